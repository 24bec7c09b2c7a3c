/*
 * Extends BaseModel with a string-keyed map of WebSocketPoll values, empty when absent.
 */
package socket.payloads.inbound

import kotlinx.serialization.Serializable
import socket.payloads.inbound.BaseModel

@Serializable
data class WebSocketPollsModel(
    val polls: Map<String, WebSocketPoll> = emptyMap()
) : BaseModel()
