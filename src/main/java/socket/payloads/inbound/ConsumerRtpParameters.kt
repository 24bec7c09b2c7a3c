/*
 * Serializable RTP parameters for a consumer; every field is nullable and defaults to null, so a
 * payload that leaves any of them out still decodes.
 */
package socket.payloads.inbound

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import room.state.payload.Codec
import room.state.payload.HeaderExtension

@Serializable
@SerialName("io.evbenor.core.socket.events.payloadmodel.inbound.ConsumerRtpParameters")
data class ConsumerRtpParameters(
    val codecs: List<Codec>? = null,
    val headerExtensions: List<HeaderExtension>? = null,
    val encodings: List<Encodings>? = null,
    val rtcp: Rtcp? = null,
    val mid: String? = null,
)
