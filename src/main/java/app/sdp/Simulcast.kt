package app.sdp

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Every field defaults to null, so an empty JSON object decodes. The private dir2 and list2 are
 * still serialized.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
@SerialName("io.evbenor.media.handlers.sdp.Simulcast")
class Simulcast(
    @JsonNames("dir1") val dir1: String? = null,
    @JsonNames("list1") val list1: String? = null,
    @JsonNames("dir2") private val dir2: String? = null,
    @JsonNames("list2") private val list2: String? = null
)
