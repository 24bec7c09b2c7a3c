/*
 * Serializable pair of semantic and token strings, both required; the fixed class serial name
 * identifies it in polymorphic JSON.
 */
package app.rtp

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
@SerialName("io.evbenor.media.MsidSemantic")
class MsidSemantic(
    @JsonNames("semantic")
    val semantic: String,

    @JsonNames("token")
    val token: String
)
