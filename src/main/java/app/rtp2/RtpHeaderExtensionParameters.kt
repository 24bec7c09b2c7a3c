/*
 * Holds one header extension's parameters; every field defaults to null, and decoding accepts
 * "encrypt" for encrypted.
 */
package app.rtp2

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
data class RtpHeaderExtensionParameters(

	@JsonNames("uri")
	val uri: String? = null,

	@JsonNames("id")
	val id: Int? = null,

	@JsonNames("encrypt")
	var encrypted: Boolean? = null,

	@JsonNames("parameters")
	val parameters: String? = null
)
