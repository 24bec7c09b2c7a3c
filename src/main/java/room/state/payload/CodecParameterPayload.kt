package room.state.payload

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One RTCP feedback entry of a codec in the media server's JSON (app.media2.ZendanexMediaService
 * reads and writes key and value).
 */
@Serializable
data class CodecParameterPayload(
  @SerialName("type") val key: String? = null,
  @SerialName("parameter") val value: String? = null,
)
