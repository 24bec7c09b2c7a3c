package socket.payloads.inbound

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One poll as the meeting socket sends it: the fields of the kit's PollMessage, with the options
 * as sent.
 */
@Serializable
@SerialName("io.evbenor.core.socket.events.payloadmodel.inbound.WebSocketPoll")
data class WebSocketPoll(
    val id: String,
    val question: String,
    val anonymous: Boolean,
    val hideVotes: Boolean,
    val createdBy: String,
    val options: List<WebSocketPollOption>,
    val voted: List<String> = emptyList(),
) : BaseModel()
