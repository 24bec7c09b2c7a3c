package app.sdp

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
@SerialName("io.evbenor.media.handlers.sdp.Imageattrs")
class Imageattrs (
    @JsonNames("pt")
    val pt: Int,
    @JsonNames("dir1")
    private val dir1: String,
    @JsonNames("attrs1")
    private val attrs1: String,
    @JsonNames("dir2")
    private val dir2: String,
    @JsonNames("attrs2")
    private val attrs2: String
)
