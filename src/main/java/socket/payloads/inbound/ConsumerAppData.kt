/*
 * Serializable consumer app data holding a peer id and a screen-share flag that defaults to false.
 */
package socket.payloads.inbound

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.evbenor.core.socket.events.payloadmodel.inbound.ConsumerAppData")
data class ConsumerAppData(
    var screenShare: Boolean = false,
    val peerId: String,
)
