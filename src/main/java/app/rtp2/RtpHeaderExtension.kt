/*
 * Describes one RTP header extension with every field optional and null by default, so a decoded
 * object may hold only preferred values or only an assigned id.
 */
package app.rtp2

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
data class RtpHeaderExtension(

	@JsonNames("kind")
	val kind: MediaKind? = null,

	@JsonNames("uri")
	var uri: String? = null,

	@JsonNames("preferredId")
	val preferredId: Int? = null,

	@JsonNames("preferredEncrypt")
	var preferredEncrypt: Boolean? = null,

	@JsonNames("direction")
	var direction: MediaDirection? = null,

	@JsonNames("id")
	val id: Int? = null,

	@JsonNames("encrypt")
	val encrypted: Boolean? = null
)
