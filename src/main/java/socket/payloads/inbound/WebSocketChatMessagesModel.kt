/*
 * Wraps a list of chat messages; a missing list decodes as empty.
 */
package socket.payloads.inbound

import kotlinx.serialization.Serializable

@Serializable
data class WebSocketChatMessagesModel(val messages: List<WebSocketChatMessage> = emptyList()) : BaseModel()
