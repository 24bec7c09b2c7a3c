/*
 * Holds one required id string; decoding fails when the payload lacks it.
 */
package socket.payloads.inbound

import kotlinx.serialization.Serializable

@Serializable
data class WebSocketConsumerResumedModel(val id: String): BaseModel()
