package room.state.payload

import kotlinx.serialization.Serializable
import socket.payloads.inbound.BaseModel

/** The room state payload; RoomNodeController reads the room's id (the chat room id). */
@Serializable
data class WebSocketRoomStateModel(val room: Room = Room()) : BaseModel() {
    @Serializable
    data class Room(val id: String = "")
}
