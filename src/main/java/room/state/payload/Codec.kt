package room.state.payload

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import app.rtp2.RtcpFeedback

/**
 * One RTP codec of a consumer's parameters, in the media server's JSON shape. Every field has a
 * default (null, or empty parameters and feedback), so a partial codec still decodes.
 */
@Serializable
data class Codec(
  var mimeType: String? = null,
  var kind: String? = null,
  var payloadType: Int? = null,
  var preferredPayloadType: Int? = null,
  var clockRate: Int? = null,
  var channels: Int? = null,
  var parameters: JsonObject = JsonObject(emptyMap()),
  var rtcpFeedback: List<RtcpFeedback> = emptyList(),
)
