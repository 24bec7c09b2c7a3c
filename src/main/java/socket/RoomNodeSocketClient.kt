package socket

import kotlinx.serialization.json.JsonElement
import signaling.RoomRequest
import signaling.WebSocketEvent

/** The room-node socket as the waitlist sees it: event listeners and request/response calls. */
interface RoomNodeSocketClient {
    fun addListener(event: WebSocketEvent, listener: SocketEventListener)

    /** Suspends until the room node answers; returns the raw response. */
    suspend fun fetchRoomNodeResponse(request: RoomRequest, payload: JsonElement): String
}
