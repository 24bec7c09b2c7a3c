package app.sdp

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * a=ssrc-group:<语义：FID or FEC> ssrc-id ssrc-id ...
 * ssrc-id是a=ssrc里面的
 */
@Serializable
@SerialName("io.evbenor.media.handlers.sdp.SsrcGroup")
class SsrcGroup(
    @SdpAnnotations.Names("semantics")
    val semantics: String,
    @SdpAnnotations.Names("ssrcs")
    val ssrcs: String,
)
