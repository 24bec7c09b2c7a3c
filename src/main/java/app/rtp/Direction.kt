/*
 * Enumerates the send and receive directions, with private maps between constants and names.
 */
package app.rtp

enum class Direction {
    send, recv;

    companion object {
        private val byName = mapOf("send" to send, "recv" to recv)
        private val byValue = mapOf(send to "send", recv to "recv")
    }
}
