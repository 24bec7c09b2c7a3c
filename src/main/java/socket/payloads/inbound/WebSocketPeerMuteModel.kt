/*
 * Carries a required peerId string; decoding fails if the field is missing.
 */
package socket.payloads.inbound

import kotlinx.serialization.Serializable

@Serializable
data class WebSocketPeerMuteModel(val peerId: String): BaseModel()
