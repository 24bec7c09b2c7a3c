package socket.payloads.inbound

import kotlinx.serialization.Serializable
import socket.payloads.SocketPayload

/**
 * An absent messages field decodes to an empty list rather than failing.
 */
@Serializable
data class WebSocketChatMessagesModel(val messages: List<WebSocketChatMessage> = emptyList()) : SocketPayload()
