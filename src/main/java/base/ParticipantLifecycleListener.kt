package base

import roommodels.RoomJoinedModel
import roommodels.RoomStateModel

/**
 * Room lifecycle events a controller may follow; each does nothing unless overridden.
 */
interface ParticipantLifecycleListener {
    fun onRoomJoined(webSocketJoinRoomModel: RoomJoinedModel) {}

    fun onRoomStateUpdate(webSocketRoomStateModel: RoomStateModel) {}

    fun onPeerIdChanged(oldPeerId: String, newPeerId: String) {}

    /** The room's sockets are connected (again). */
    fun onConnectionEstablished() {}

    /** The room's sockets are reconnecting under a new peer id. */
    fun onReconnecting() {}

    suspend fun onStageStarted() {}
}
