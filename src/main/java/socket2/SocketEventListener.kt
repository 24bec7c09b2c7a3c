package socket2

/**
 * A [SocketMessageListener] under the form the waitlist host handler writes: each message of a
 * subscribed type as (type, message id, protobuf body).
 */
interface SocketEventListener : SocketMessageListener {
    fun onEvent(id: Int, s: String?, bs: ByteArray?)

    override fun onMessage(event: Int, messageId: String?, payload: ByteArray?) = onEvent(event, messageId, payload)
}
