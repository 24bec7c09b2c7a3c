/*
 * Serializable fingerprint whose JSON key "type" maps to algorithm and "hash" to value, for both
 * encoding and decoding.
 */
package app.sdp

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
@SerialName("io.evbenor.media.handlers.sdp.Fingerprint")
data class Fingerprint(@SerialName("type") val algorithm: String, @SerialName("hash") val value: String)
