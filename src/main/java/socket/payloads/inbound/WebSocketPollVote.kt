/*
 * Serializable id and name pair; decoding needs both, as neither has a default.
 */
package socket.payloads.inbound

import kotlinx.serialization.Serializable

@Serializable
data class WebSocketPollVote(
    val id: String,
    val name: String
)
