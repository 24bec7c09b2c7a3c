package room.state.payload

import kotlinx.serialization.Serializable

/**
 * A plugin that is active in the room, as the room state lists it: its id and the peer that
 * enabled it.
 */
@Serializable
data class WebSocketRoomPeer(
    val id: String = "",
    val enabledBy: String? = null,
)
