/*
 * Serializable payload whose id and name are both required non-null strings.
 */
package socket.payloads.inbound

import kotlinx.serialization.Serializable

@Serializable
data class WebSocketWaitlistPeerAdded(val id: String, val name: String) : BaseModel()
