package socket

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import signaling.RoomRequest
import signaling.WebSocketEvent

/**
 * The socket to the room node: requests to the room and their acknowledgements
 * (SocketController is the implementation).
 */
interface RoomNodeSocket {
    suspend fun sendMessage(request: RoomRequest, payload: JsonElement)

    /** Waits for the room node's answer to the request; throws when there is none. */
    suspend fun fetchRoomNodeResponse(request: RoomRequest, payload: JsonElement): String

    suspend fun emitAwaitAck(payload: JsonObject): String

    fun addListener(event: WebSocketEvent, listener: SocketEventListener)

    fun connect(peerId: String)

    fun disconnect()

    suspend fun disconnectIfActive()

    /** A request whose answer the caller reads; a null payload is sent as an empty object. */
    suspend fun sendRequest(request: RoomRequest, payload: JsonElement?): String =
        fetchRoomNodeResponse(request, payload ?: JsonObject(emptyMap()))
}
