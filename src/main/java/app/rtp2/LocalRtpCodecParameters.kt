package app.rtp2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames
import kotlinx.serialization.json.JsonElement

/**
 * Missing fields take the defaults shown, so an absent channel count reads as 1.
 */
@Serializable
@SerialName("io.evbenor.media.utils.LocalRtpCodecParameters")
class LocalRtpCodecParameters(
    @JsonNames("kind")
    var kind: MediaKind? = null,

    @JsonNames("mimeType")
    val mimeType: String = "",

    @JsonNames("preferredPayloadType")
    val preferredPayloadType: Int? = null,

    @JsonNames("clockRate")
    val clockRate: Int? = null,

    @JsonNames("channels")
    var channels: Int? = 1,

    @JsonNames("parameters")
    var parameters: MutableMap<String, JsonElement> = mutableMapOf(),

    @JsonNames("rtcpFeedback")
    var rtcpFeedback: MutableList<RtcpFeedback> = mutableListOf(),

    @JsonNames("payloadType")
    var payloadType: Int? = null
)
