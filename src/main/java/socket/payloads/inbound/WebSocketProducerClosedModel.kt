/*
 * Carries a closed producer's id, which has no default, so decoding input without id fails.
 */
package socket.payloads.inbound

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.evbenor.core.socket.events.payloadmodel.inbound.WebSocketProducerClosedModel")
data class WebSocketProducerClosedModel(
    val id: String,
): BaseModel()
