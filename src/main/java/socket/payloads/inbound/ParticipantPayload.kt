package socket.payloads.inbound

import kotlinx.serialization.Serializable

/**
 * Socket payload for a participant's arrival or departure; names the peer it concerns.
 */
@Serializable
data class ParticipantPayload(val peerId: String) : BaseModel()
