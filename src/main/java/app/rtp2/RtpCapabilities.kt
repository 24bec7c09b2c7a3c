/*
 * Holds the codec, header-extension and FEC lists for serialization; the first two start empty and
 * mutable so callers can append entries.
 */
package app.rtp2

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
data class RtpCapabilities(

	@JsonNames("codecs")
	val codecs: MutableList<LocalRtpCodecParameters>? = mutableListOf(),

	@JsonNames("headerExtentions")
	val headerExtensions: MutableList<RtpHeaderExtension> = mutableListOf(),

	@JsonNames("fecMechanisms")
	val fecMechanisms: List<String> = emptyList(),
)
