/*
 * Serializable pair of a section index and an optional mid to reuse, which is null when absent.
 */
package app.sdp

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
@SerialName("io.evbenor.media.handlers.sdp.MediaSectionIdx")
class MediaSectionIdx(
    @JsonNames("idx")
    val idx: Int,
    @JsonNames("reuseMid")
    val reuseMid: String? = null
)
