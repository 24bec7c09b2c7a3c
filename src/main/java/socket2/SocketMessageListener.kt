package socket2

/**
 * Gets the messages of one type from the SocketService; payload is the protobuf body or null.
 */
interface SocketMessageListener {
    fun onMessage(event: Int, messageId: String?, payload: ByteArray?)
}
