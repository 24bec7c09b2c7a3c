package room.state.payload

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * One RTP codec of a consumer's parameters, in the media server's JSON shape. Every field defaults
 * to null, so a partial codec still decodes.
 */
@Serializable
data class Codec(
  var mimeType: String? = null,
  var kind: String? = null,
  var payloadType: Int? = null,
  var preferredPayloadType: Int? = null,
  var clockRate: Int? = null,
  var channels: Int? = null,
  var parameters: JsonObject? = null,
  var rtcpFeedback: List<JsonObject>? = null,
)
