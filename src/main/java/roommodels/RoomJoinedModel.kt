package roommodels

import kotlinx.serialization.Serializable
import socket.payloads.inbound.WebSocketMeetingPeerUser

/**
 * The room-node's answer to a join: the peers already in the room and the pinned peer, if any.
 */
@Serializable
class RoomJoinedModel(
    private val peers: List<WebSocketMeetingPeerUser> = emptyList(),
    private val pinnedPeerId: String? = null,
) {
    fun getParticipants(): List<WebSocketMeetingPeerUser> = peers

    fun getPinnedPeerId(): String? = pinnedPeerId
}
