package socket

import kotlinx.serialization.json.JsonElement
import signaling.RoomRequest
import signaling.WebSocketEvent
import socket.payloads.inbound.WebSocketGetPageModel

/**
 * The room socket as the participant controller uses it: event handlers per event type, and
 * requests whose reply is parsed into a page model.
 */
interface RoomSocketHandler {
    fun registerHandler(event: WebSocketEvent, listener: SocketEventListener)

    suspend fun sendAndParse(request: RoomRequest, payload: JsonElement): WebSocketGetPageModel
}
