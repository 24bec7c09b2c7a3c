package room.listeners

import room.state.payload.WebSocketJoinRoomModel

/**
 * Told when the room node answers the local participant's join, with the peers already in the
 * room (app.zendanex.WebSocketPeerController overrides it and calls the default).
 */
interface ParticipantLifecycleListener {
    fun onJoinRoom(model: WebSocketJoinRoomModel) {}
}
