/*
 * Decodes an inbound socket payload that holds only an id.
 */
package socket.payloads.inbound

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * When decoding as a BaseModel, this SerialName is the type discriminator that selects this class.
 */
@Serializable
@SerialName("io.evbenor.core.socket.events.payloadmodel.inbound.WebSocketConsumerClosedModel")
data class WebSocketConsumerClosedModel(val id : String) : BaseModel()
