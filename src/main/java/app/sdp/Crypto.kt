/*
 * Serializable crypto entry made of a numeric id, suite and config strings, and an optional
 * session config.
 */
package app.sdp

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * A missing sessionConfig key decodes to null, and the field stays mutable after decoding.
 */
@Serializable
@SerialName("io.evbenor.media.handlers.sdp.Crypto")
data class Crypto(
    @JsonNames("id") val id: Int,
    @JsonNames("suite") val suite: String,
    @JsonNames("config") val config: String,
    @JsonNames("sessionConfig") var sessionConfig: String? = null,
)
