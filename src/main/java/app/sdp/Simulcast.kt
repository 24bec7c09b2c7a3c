package app.sdp

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Every field defaults to null, so an empty JSON object decodes.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
@SerialName("io.evbenor.media.handlers.sdp.Simulcast")
class Simulcast(
    @JsonNames("dir1") val dir1: String? = null,
    @JsonNames("list1") val list1: String? = null,
    @JsonNames("dir2") val dir2: String? = null,
    @JsonNames("list2") val list2: String? = null
)
