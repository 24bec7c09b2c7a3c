/*
 * Payload naming a transport by id; producing defaults to false when omitted.
 */
package socket.payloads.inbound

import kotlinx.serialization.Serializable

@Serializable
data class WebSocketConnectTransportModel(val id: String, val producing: Boolean = false) : BaseModel()
