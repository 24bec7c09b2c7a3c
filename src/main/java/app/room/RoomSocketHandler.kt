package app.room

/**
 * The room's socket requests: stage state, peer info, and removing peers.
 */
interface RoomSocketHandler {
  /** Null when there is no response or it cannot be decoded. */
  suspend fun getRoomStageState(): RoomStageState?

  suspend fun getPeerInfo(peerId: String): RoomPeerInfo?

  suspend fun getRoomPeersInfo(): List<RoomPeerInfo>

  suspend fun kickAll()

  suspend fun kickPeer(peerId: String)
}
