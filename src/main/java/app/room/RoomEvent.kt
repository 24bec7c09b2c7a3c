package app.room

/**
 * Events seen on the room socket; a peer joining carries its decoded info.
 */
sealed class RoomEvent {
  data class JoinRoom(val peerInfo: RoomPeerInfo) : RoomEvent()
}
