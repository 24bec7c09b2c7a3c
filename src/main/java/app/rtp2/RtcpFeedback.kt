/*
 * Serializable RTCP feedback entry: an absent type decodes as null, but an absent parameter
 * decodes as "" rather than null.
 */
package app.rtp2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
@SerialName("io.evbenor.media.utils.RtcpFeedback")
class RtcpFeedback(
    @JsonNames("type")
    val type: String? = null,

    @JsonNames("parameter")
    var parameter: String? = "",
)
