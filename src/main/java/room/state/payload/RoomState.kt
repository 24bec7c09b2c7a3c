/*
 * Serializable snapshot of a room: title, identifiers, lock flag, peers, plugins, nested config
 * and an optional current peer id, the only field that can be null.
 */
package room.state.payload

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import socket.payloads.inbound.WebSocketMeetingPeerUser

/**
 * Every field has a default, so decoding accepts input that leaves any of them out.
 */
@Serializable
@SerialName("io.evbenor.core.socket.events.payloadmodel.outbound.RoomState")
data class RoomState(
    val displayTitle: String = "",
    val peers: List<WebSocketMeetingPeerUser> = listOf(),
    val lockedMode: Boolean = false,
    val roomUUID: String = "",
    val config: RoomStateConfig = RoomStateConfig(),
    val plugins: List<WebSocketRoomPeer> = listOf(),
    val roomName: String = "",
    val currentPeerId: String? = null
)
