package socket.payloads.inbound

import kotlinx.serialization.Serializable

/**
 * The peer the server reports as speaking now.
 */
@Serializable
data class WebSocketActiveSpeakerModel(val peerId: String) : BaseModel()
