/*
 * Decodes an inbound socket payload that carries a single id.
 */
package socket.payloads.inbound

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding picks this class when the discriminator equals its SerialName.
 */
@Serializable
@SerialName("io.evbenor.core.socket.events.payloadmodel.inbound.WebSocketWaitlistPeerClosed")
data class WebSocketWaitlistPeerClosed(val id : String) : BaseModel()
