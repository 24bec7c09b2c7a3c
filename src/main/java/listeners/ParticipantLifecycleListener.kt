package listeners

import room.state.payload.RoomState

/**
 * Told when the local participant has joined the room, with the room's state
 * (app.zendanex.StateForwardLambda hands the state on to it).
 */
interface ParticipantLifecycleListener {
    fun onRoomJoined(roomState: RoomState)
}
