/*
 * Serializable pairing of an integer payload type with a mutable parameters string.
 */
package app.sdp

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * JSON uses the keys "payload" and "config", and decoding also accepts "paylaod" for payloadType.
 */
@Serializable
@SerialName("io.evbenor.media.handlers.sdp.Fmtp")
data class Fmtp(@SerialName("payload") @JsonNames("paylaod") val payloadType: Int, @SerialName("config") var parameters: String)
