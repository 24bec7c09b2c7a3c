/*
 * Serializable record of a payload type and two direction and attribute string pairs, stored under
 * a fixed serial name with JSON keys matching the property names.
 */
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
    val dir1: String,
    @JsonNames("attrs1")
    val attrs1: String,
    @JsonNames("dir2")
    val dir2: String,
    @JsonNames("attrs2")
    val attrs2: String
)
