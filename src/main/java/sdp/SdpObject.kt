package sdp

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// object like the 'm' in m=audio 45256 RTP/AVP 8 0 96 98
// push means we are building an array.
@Serializable
@SerialName("io.evbenor.media.utils.sdp.SDPObject")
data class SdpObject (
	val name: String? = null,
	val reg: String,
	val format: String,
	val fields : List<SdpField>,
	val push: String? = null
) {
	/**
	 * Name nests the result under a key, push appends it to an array instead.
	 */
	companion object {
	}
}
