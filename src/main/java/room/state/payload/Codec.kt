package room.state.payload

import kotlinx.serialization.Serializable

/**
 * One RTP codec in the media server's JSON shape, in a consumer's or producer's parameters and in
 * the router's capabilities (fields in the order app.media2.ZendanexMediaService builds them).
 * Every field has a default, so a partial codec still decodes.
 */
@Serializable
data class Codec(
  var kind: String? = null,
  var mimeType: String? = null,
  var preferredPayloadType: Int? = null,
  var clockRate: Int? = null,
  var channels: Int? = null,
  var rtcpFeedback: List<CodecParameterPayload>? = null,
  var parameters: CodecParametersPayload? = null,
  var payloadType: Int? = null,
)
