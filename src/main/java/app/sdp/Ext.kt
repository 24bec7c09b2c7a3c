/*
 * Serializable extension entry whose five fields are all optional, so an empty JSON object decodes
 * with every field null.
 */
package app.sdp

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Decoding reads encryptUri from either "encryptUri" or "encrypt-uri", while encoding writes it
 * under "encryptUri".
 */
@Serializable
@SerialName("io.evbenor.media.handlers.sdp.Ext")
data class Ext(
    @JsonNames("value")
    val value: Int? = null,
    @JsonNames("direction")
    val direction: String? = null,
    @JsonNames("uri")
    val uri: String? = null,
    @JsonNames("config")
    val config: String? = null,
    @JsonNames("encrypt-uri")
    val encryptUri: String? = null,
)
