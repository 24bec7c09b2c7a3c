/*
 * Describes one value captured from a grammar regex: the key it is stored under, its type name and
 * whether it is optional.
 */
package sdp

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.evbenor.media.utils.sdp.Field")
data class SdpField(
    val name: String,
    val type: String,
    val optional : Boolean? = null
) {
    companion object
}
