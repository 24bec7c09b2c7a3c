/*
 * Serializable value of payload type, type and optional subtype, stored under key "payload".
 */
package app.sdp

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class RtcpFb(
    @SerialName("payload") val payloadType: Int,
    val type: String,
    val subtype: String? = null
)
