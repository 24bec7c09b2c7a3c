/*
 * Carries a required kickType string taken from an inbound socket payload.
 */
package socket.payloads.inbound

import kotlinx.serialization.Serializable

@Serializable
data class WebSocketKickMessage(val kickType: String): BaseModel()
