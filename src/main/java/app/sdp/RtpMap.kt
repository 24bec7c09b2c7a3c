/*
 * Carries a payload number, codec, rate and an optional channel count as a kotlinx-serializable
 * record.
 */
package app.sdp

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * JSON keys are "payload" for payloadType and "encoding" for channels, and channels stays null
 * when "encoding" is absent.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
@SerialName("io.evbenor.media.handlers.sdp.Rtp")
class RtpMap(
    @SerialName("payload") val payloadType: Int,
    @JsonNames("codec") val codec: String,
    @JsonNames("rate") val rate: Int,
    @SerialName("encoding") var channels: Int? = null
)
