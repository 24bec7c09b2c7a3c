package app.room

import kotlinx.coroutines.flow.Flow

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

  /** Peers joining the room, as they are announced. */
  fun observeEvents(): Flow<RoomEvent>
}
