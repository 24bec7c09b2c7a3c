package socket

import kotlinx.serialization.json.JsonElement
import signaling.RoomRequest
import signaling.WebSocketEvent
import socket.payloads.inbound.BaseModel

/**
 * The room socket as the participant controller uses it: event handlers per event type, and
 * requests whose reply is parsed into its payload model (SocketController is the implementation).
 */
interface RoomSocketHandler {
    fun addListener(event: WebSocketEvent, listener: SocketEventListener)

    suspend fun sendAndParse(request: RoomRequest, payload: JsonElement): BaseModel
}
