/*
 * Carries a peer id declared var, so it can be reassigned after decoding.
 */
package socket.payloads.inbound

import kotlinx.serialization.Serializable

@Serializable
data class WebSocketPeerLeftModel(var id: String): BaseModel()
