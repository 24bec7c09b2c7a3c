/*
 * Carries optional peer metadata, mapping the snake_case keys view_type and preset_name onto
 * nullable properties defaulting to null.
 */
package socket.payloads.inbound

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.evbenor.core.socket.events.payloadmodel.inbound.MeetingPeerMetadata")
data class MeetingPeerMetadata(
    @SerialName("view_type")
    val viewType: String? = null,
    @SerialName("preset_name")
    val presetName: String? = null
)
