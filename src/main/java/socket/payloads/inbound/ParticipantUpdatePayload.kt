package socket.payloads.inbound

import kotlinx.serialization.Serializable

/**
 * Socket payload for an update to a participant's details; names the peer it concerns.
 */
@Serializable
data class ParticipantUpdatePayload(val peerId: String) : BaseModel()
