package room.state.payload

import kotlinx.serialization.Serializable
import socket.payloads.inbound.BaseModel

/**
 * The room state payload; RoomNodeController reads the room's id (the chat room id), the room-node
 * plugins its name, title, UUID, peers and plugins.
 */
@Serializable
data class WebSocketRoomStateModel(val room: Room = Room()) : BaseModel() {
    @Serializable
    data class Room(
        val id: String = "",
        val roomName: String = "",
        val displayTitle: String = "",
        val roomUUID: String = "",
        val peers: List<Peer> = emptyList(),
        val plugins: List<Plugin> = emptyList(),
    )

    @Serializable
    data class Peer(val id: String? = null, val userId: String? = null)

    @Serializable
    data class Plugin(val pluginId: String = "", val pluginInitiatorId: String? = null)
}
