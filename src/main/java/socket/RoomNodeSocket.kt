package socket

import app.meeting.Result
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

    /** Connects under the peer id last given to [updatePeerId] (a reconnect); a socket that keeps none does nothing. */
    fun connect() {}

    /** The peer id the next [connect] joins under; a socket that keeps none ignores it. */
    fun updatePeerId(peerId: String) {}

    /** Adds a listener of the socket's connection changes; a socket that reports none ignores it. */
    fun addEventListener(listener: ConnectionListener) {}

    fun disconnect()

    suspend fun connectIfInactive()

    /** A request whose answer the caller reads; a null payload is sent as an empty object. */
    suspend fun sendRequest(request: RoomRequest, payload: JsonElement?): String =
        fetchRoomNodeResponse(request, payload ?: JsonObject(emptyMap()))

    /** [sendRequest] whose failure comes back as a [Result.Failure] rather than thrown (the host controls). */
    suspend fun send(request: RoomRequest, payload: JsonElement?): Result<String> =
        try {
            Result.Success(sendRequest(request, payload))
        } catch (e: Exception) {
            Result.Failure(e)
        }
}
