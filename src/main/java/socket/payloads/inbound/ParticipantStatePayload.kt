package socket.payloads.inbound

import kotlinx.serialization.Serializable

/**
 * Socket payload for a change of a participant's state (stage, media); names the peer it concerns.
 */
@Serializable
data class ParticipantStatePayload(val peerId: String) : BaseModel()
