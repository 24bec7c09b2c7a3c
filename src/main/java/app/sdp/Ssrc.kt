package app.sdp

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * a=ssrc:<ssrc-id> <attribute>:<value>
 */
@Serializable
@SerialName("io.evbenor.media.handlers.sdp.Ssrc")
class Ssrc(

    /**
     * Synchronization source (SSRC) ID.
     * 0-2**32-1的整数
     */
    @SdpAnnotations.Names("id")
    val id: Long = 0,

    /**
     * Attribute part of ssrc-attribute, e.g. "cname"
     * 属性名
     */
    @SdpAnnotations.Names("attribute")
    val attribute: String? = null,

    /**
     * 属性值
     */
    @SdpAnnotations.Names("value")
    val value: String,

) {
    /**
     * Empty companion object, adding no members; it gives a receiver so extension functions can be
     * declared on it and called as Ssrc.name(...).
     */
    companion object
}
