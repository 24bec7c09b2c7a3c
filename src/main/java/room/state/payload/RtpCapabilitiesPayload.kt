package room.state.payload

import kotlinx.serialization.Serializable

/**
 * The router's RTP capabilities as the room node sends them: its codecs and header extensions
 * (app.media2.ZendanexMediaService.loadDevice reads them).
 */
@Serializable
data class RtpCapabilitiesPayload(
  val codecs: List<Codec>? = null,
  val headerExtensions: List<HeaderExtension>? = null,
)
