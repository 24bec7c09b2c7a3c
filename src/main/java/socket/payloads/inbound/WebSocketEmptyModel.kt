/*
 * Decodes a payload whose only field, any, is optional and defaults to null.
 */
package socket.payloads.inbound

import kotlinx.serialization.Serializable

@Serializable
data class WebSocketEmptyModel(val any: String? = null): BaseModel()
