package app.sdp

import kotlinx.serialization.Serializable

/**
 * A serializable feedback entry for one payload; subtype is optional.
 */
@Serializable
class RtcpFb(
    val payload: Int,
    val type: String,
    val subtype: String? = null
)
