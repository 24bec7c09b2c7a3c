/*
 * Holds three serializable boolean peer flags, each defaulting to false when its key is absent
 * from input.
 */
package socket.payloads.inbound

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.evbenor.core.socket.events.payloadmodel.inbound.MeetingPeerFlags")
data class MeetingPeerFlags(
    val hiddenParticipant: Boolean = false,
    val recorder: Boolean = false,
    val webinarHiddenParticipant: Boolean = false
)
