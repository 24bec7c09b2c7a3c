/*
 * Serializable chat message: userId, displayName and type are required; the other fields default
 * to null when absent.
 */
package socket.payloads.inbound

import kotlinx.serialization.Serializable

@Serializable
data class WebSocketChatMessage(
    val message: String? = null,
    val userId: String,
    val displayName: String,
    val type: Int,
    val link: String? = null,
    val time: Long? = null,
    val name: String? = null,
    val size: Long? = null
) : BaseModel()
