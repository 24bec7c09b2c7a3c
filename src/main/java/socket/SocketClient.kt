package socket

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.serialization.json.JsonElement

class SocketClient(
    endpoint: String,
    options: SocketOptions?
) {
    /**
     * The options argument is never read, so every client gets the same reconnection settings
     * regardless of what the caller passes.
     */
    val socket = jl.g_2.a.b(endpoint, jl.h_2().apply {
        // reconnection attempts: 100, reconnection delay: 500
        K(100)
        L(500L)
    })

    fun connect() {
        socket.m()
    }

    fun disconnect() {
        socket.o()
    }

    /**
     * Suspends until the server acknowledges; resumes with the first ack argument as a string, or
     * an empty string when the ack carries no arguments.
     */
    suspend fun emitAwaitAck(event: String, data: String) =
        suspendCoroutine<String> { continuation ->
            socket.p(event, data, { acks: ArrayList<JsonElement>? ->
                continuation.resume(
                    acks?.firstOrNull()
                        ?.let { args -> kl.e_2.a(args) }
                        .orEmpty()
                )
            })
        }


    fun emit(event: String, data: String) {
        socket.b(event, data)
    }

    fun isConnected(): Boolean {
        return socket.u()
    }
}
