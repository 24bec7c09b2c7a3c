package hive.sfu

import kotlinx.serialization.json.JsonElement
import media.edge.PeerJoinCompleteResponse
import socket2.SocketMessageListener

/**
 * The media room's side of the socket: joining and completing the join, the room's broadcast
 * listeners, and broadcast messages to the room or to chosen peers.
 */
interface SocketRoomHandler {
    fun registerBroadcastHandlers(
        onPeerJoinedBroadcast: SocketMessageListener,
        onPeerProducerCreateBroadcast: SocketMessageListener,
        onPeerProducerToggleBroadcast: SocketMessageListener,
        onSelectedPeer: SocketMessageListener,
        onSelectedPeerDiff: SocketMessageListener,
        onPeerLeaveBroadcast: SocketMessageListener,
        onPeerProducerCloseBroadcast: SocketMessageListener,
        onGlobalPeerPinBroadcast: SocketMessageListener,
        onBroadcastMessage: SocketMessageListener,
        onMediaRoomTerminationBroadcast: SocketMessageListener
    )

    suspend fun broadcastToPeers(type: String, peerIds: List<String>, payload: JsonElement)

    suspend fun broadcastMessage(type: String, payload: JsonElement)

    /** Null when the join could not be completed. */
    suspend fun completeJoinRoom(): PeerJoinCompleteResponse?

    suspend fun joinRoom(displayName: String, roomUuid: String, prejoined: Boolean)
}
