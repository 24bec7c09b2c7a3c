/*
 * Models RTCP settings with three nullable fields, each left null when missing from the serialized
 * input.
 */
package socket.payloads.inbound

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.evbenor.core.socket.events.payloadmodel.inbound.Rtcp")
data class Rtcp(
    val cname: String? = null,
    val reducedSize: Boolean? = null,
    val mux: Boolean? = null
)
