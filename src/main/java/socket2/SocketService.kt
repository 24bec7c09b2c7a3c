package socket2

/**
 * The meeting's signalling socket: typed binary messages out, listeners per message type in, and
 * request/response pairs tied together by a nonce.
 */
interface SocketService {
    fun addStateListener(listener: RoomStateListener)

    fun addListener(type: Int, listener: SocketMessageListener)

    fun removeListener(type: Int, listener: SocketMessageListener)

    fun updatePeerId(peerId: String)

    suspend fun connect()

    suspend fun disconnect()

    suspend fun sendEvent(type: Int, data: ByteArray? = null, nonce: String? = null)

    suspend fun requestResponse(type: Int, data: ByteArray? = null, nonce: String? = null): ByteArray?

    /** The same request under the name the media and waitlist handlers use. */
    suspend fun request(type: Int, data: ByteArray? = null): ByteArray? = requestResponse(type, data)

    /** The same event under the name the media handlers use. */
    suspend fun send(type: Int, data: ByteArray? = null) = sendEvent(type, data)

    /** The same event under the name the waitlist host handler uses. */
    suspend fun sendRequest(type: Int, data: ByteArray? = null) = sendEvent(type, data)

    /** [addListener] under the name the waitlist host handler uses. */
    fun subscribe(type: Int, listener: SocketMessageListener) = addListener(type, listener)

    /** [addListener] under the name the media room's broadcast handlers use. */
    fun on(type: Int, listener: SocketMessageListener) = addListener(type, listener)

    /** [sendEvent] under the name the socket controller's join uses. */
    suspend fun emit(type: Int, data: ByteArray? = null) = sendEvent(type, data)

    /** Closes the connection and returns once it is down (the socket controller's reconnect, before a new peer id). */
    suspend fun awaitDisconnect() = disconnect()

    /** [removeListener] under the name the waitlist host handler uses. */
    fun unsubscribe(type: Int, listener: SocketMessageListener) = removeListener(type, listener)
}
