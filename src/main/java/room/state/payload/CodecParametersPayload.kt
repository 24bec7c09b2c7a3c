package room.state.payload

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The format parameters of a codec in the media server's JSON, under their wire keys
 * (app.media2.ZendanexMediaService fills them from a local codec's parameters and reads them from
 * a consumer's codecs). A parameter the codec lacks stays null.
 */
@Serializable
data class CodecParametersPayload(
  @SerialName("x-google-start-bitrate") val xGoogleStartBitrate: Int? = null,
  val apt: Int? = null,
  @SerialName("profile-id") val profileId: Int? = null,
  @SerialName("packetization-mode") val packetizationMode: Int? = null,
  @SerialName("level-asymmetry-allowed") val levelAsymmetryAllowed: Int? = null,
  @SerialName("profile-level-id") val profileLevelId: String? = null,
)
