package room.state.payload

import kotlinx.serialization.Serializable
import socket.payloads.inbound.BaseModel
import socket.payloads.inbound.WebSocketMeetingPeerUser
import socket.payloads.inbound.WebSocketStageStatus

/**
 * The room node's answer to joining the room: the peers already in it, whether this participant
 * was put in the waiting room, its stage status and when the meeting started.
 */
@Serializable
data class WebSocketJoinRoomModel(
    val peers: List<WebSocketMeetingPeerUser> = emptyList(),
    val isWaitingRoom: Boolean = false,
    val stage: WebSocketStageStatus? = null,
    val startedAt: String? = null,
) : BaseModel()
