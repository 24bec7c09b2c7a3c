package room.state.payload

import kotlinx.serialization.Serializable

/**
 * The router's RTP capabilities as the room node sends them: its codecs and header extensions
 * (missing in the tree; written from app.media2.ZendanexMediaService.loadDevice, which reads them).
 */
@Serializable
data class RtpCapabilitiesPayload(
  val codecs: List<Codec>? = null,
  val headerExtensions: List<HeaderExtension>? = null,
)
