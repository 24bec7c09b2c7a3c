/*
 * Serializable poll option carrying its text, the votes cast for it, and a count.
 */
package socket.payloads.inbound

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.evbenor.core.socket.events.payloadmodel.inbound.WebSocketPollOption")
data class WebSocketPollOption(
    val text: String,
    val votes: List<WebSocketPollVote>,
    val count: Int,
)
