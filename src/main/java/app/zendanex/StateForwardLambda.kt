/*
 * Passes a captured room state to a participant lifecycle listener as its room-joined event.
 */
package app.zendanex

import listeners.ParticipantLifecycleListener
import room.state.payload.RoomState

class StateForwardLambda(private val state: RoomState) {
    fun applyTo(listener: ParticipantLifecycleListener) {
        listener.onRoomJoined(state)
    }
}
