/*
 * Carries a connecting producer's id, which has no default, so decoding input lacking id fails.
 */
package socket.payloads.inbound

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.evbenor.core.socket.events.payloadmodel.inbound.WebSocketProducerConnectModel")
data class WebSocketProducerConnectModel(
    val id: String,
): BaseModel()
