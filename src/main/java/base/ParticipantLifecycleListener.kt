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

    suspend fun onStageStarted() {}
}
