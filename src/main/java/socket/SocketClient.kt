/*
 * Wraps one Socket.IO client, built at construction with fixed reconnection settings, and offers
 * connect, disconnect, a plain emit and a suspending emit that waits for the server's
 * acknowledgement.
 */
package socket

import io.socket.client.Ack
import io.socket.client.IO
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class SocketClient(
    endpoint: String,
    options: SocketOptions?
) {
    val socket = IO.socket(endpoint, IO.Options().apply {
        reconnectionAttempts = 100
        reconnectionDelay = 500L
    })

    fun connect() {
        socket.connect()
    }

    fun disconnect() {
        socket.disconnect()
    }

    /**
     * Suspends with no timeout until the ack callback runs, then resumes with the first ack
     * argument as text, or an empty string when the ack carries no arguments.
     */
    suspend fun emitAwaitAck(event: String, data: String) =
        suspendCoroutine<String> { continuation ->
            socket.emit(event, arrayOf<Any>(data), Ack { acks: Array<Any?>? ->
                continuation.resume(
                    acks?.map { it.toString() }
                        ?.firstOrNull()
                        .orEmpty()
                )
            })
        }


    fun emit(event: String, data: String) {
        socket.emit(event, data)
    }

    fun isConnected(): Boolean {
        return socket.connected()
    }
}
