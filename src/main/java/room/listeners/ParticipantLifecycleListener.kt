package room.listeners

import room.state.payload.WebSocketJoinRoomModel

/**
 * Told when the room node answers the local participant's join, with the peers already in the
 * room (missing in the tree, written from app.zendanex.WebSocketPeerController, which overrides it
 * and calls the default).
 */
interface ParticipantLifecycleListener {
    fun onJoinRoom(model: WebSocketJoinRoomModel) {}
}
