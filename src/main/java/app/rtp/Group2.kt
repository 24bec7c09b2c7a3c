/*
 * Serializable group of a type string and a mutable mids string; JSON aliases equal the property
 * names.
 */
package app.rtp

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@OptIn(ExperimentalSerializationApi::class)
@Serializable
@SerialName("io.evbenor.media.Group")
class Group2(
    @JsonNames("type")
    val type: String,
    @JsonNames("mids")
    var mids: String
)
