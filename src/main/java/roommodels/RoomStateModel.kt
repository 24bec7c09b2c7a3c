package roommodels

import kotlinx.serialization.Serializable
import socket.payloads.inbound.WebSocketMeetingPeerUser

/**
 * A room-state update from the room-node: the peers now in the room.
 */
@Serializable
class RoomStateModel(private val roomState: RoomPeers = RoomPeers()) {
    fun getRoomState(): RoomPeers = roomState

    @Serializable
    class RoomPeers(private val peers: List<WebSocketMeetingPeerUser> = emptyList()) {
        fun getPeers(): List<WebSocketMeetingPeerUser> = peers
    }
}
