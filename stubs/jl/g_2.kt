// The meeting kit's socket.io client under its shortened names (jl.g_2: the socket lookup,
// jl.h_2: its options, jl.i_2: a socket, jl.j_2: its manager; socketio.SocketLookup names the last three
// SocketOptions, Socket and Manager, stubs/socketio): each hands on to the served socket.io Java client.
package jl

import io.socket.client.Ack
import io.socket.client.IO
import io.socket.client.Manager
import io.socket.client.Socket
import io.ktor.http.Parameters
import io.ktor.http.formUrlEncode
import java.net.URI
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.Json

object g_2 {
    @JvmField
    val a: g_2 = this

    /** A socket for [uri] with [options] (not connected yet). */
    fun b(uri: String, options: h_2): i_2 = i_2(IO.socket(uri, options.options))
}

/**
 * Socket options: K the reconnection attempts, L the reconnection delay in ms; forceNew, multiplex and
 * the query as socketio.SocketLookup sets them.
 */
class h_2 {
    internal val options = IO.Options()

    var forceNew: Boolean?
        get() = options.forceNew
        set(value) {
            options.forceNew = value == true
        }

    var multiplex: Boolean?
        get() = options.multiplex
        set(value) {
            options.multiplex = value != false
        }

    var query: Parameters? = null
        set(value) {
            field = value
            options.query = value?.formUrlEncode()
        }

    fun K(attempts: Int) {
        options.reconnectionAttempts = attempts
    }

    fun L(delayMs: Long) {
        options.reconnectionDelay = delayMs
    }
}

class i_2(private val socket: Socket) {
    /** Connects. */
    fun m() {
        socket.connect()
    }

    /** Disconnects. */
    fun o() {
        socket.disconnect()
    }

    /** Emits [event] with [data] and hands the server's acknowledgement arguments to [ack]. */
    fun p(event: String, data: String, ack: (ArrayList<JsonElement>?) -> Unit) {
        socket.emit(event, arrayOf<Any>(data), Ack { args -> ack(args?.mapTo(ArrayList()) { toJson(it) }) })
    }

    /** Emits [event] with [data]. */
    fun b(event: String, data: String) {
        socket.emit(event, data)
    }

    /** Whether the socket is connected. */
    fun u(): Boolean = socket.connected()

    /** The manager behind the socket (its reconnection events). */
    val io: j_2 get() = j_2(socket.io())

    /** Calls [handler] with the first argument of each [event]. */
    fun onEvent(event: String, handler: (Any?) -> Unit) {
        socket.on(event) { args -> handler(args.firstOrNull()) }
    }

    /** Calls [handler] with the arguments of each [event] and, when the sender asked for one, its acknowledgement. */
    fun onEventWithAck(event: String, handler: (ArrayList<JsonElement>, ((String) -> Unit)?) -> Unit) {
        socket.on(event) { args ->
            val ack = args.lastOrNull() as? Ack
            val data = args.filter { it !is Ack }.mapTo(ArrayList()) { toJson(it) }
            handler(data, ack?.let { a -> { text: String -> a.call(text) } })
        }
    }

    private fun toJson(arg: Any?): JsonElement = when (arg) {
        null -> JsonNull
        is String -> JsonPrimitive(arg)
        is Number -> JsonPrimitive(arg)
        is Boolean -> JsonPrimitive(arg)
        else -> Json.parseToJsonElement(arg.toString())
    }
}

class j_2(private val manager: Manager) {
    private val sockets = mutableMapOf<String, i_2>()

    /** A manager of its own for [uri] (socketio.SocketLookup's). */
    constructor(uri: String, options: h_2) : this(Manager(URI(uri), options.options))

    /** The namespaces this manager has opened a socket for. */
    fun namespaces(): Map<String, i_2> = sockets

    /** The socket of namespace [nsp]. */
    fun socket(nsp: String): i_2 = sockets.getOrPut(nsp) { i_2(manager.socket(nsp)) }

    /** Calls [handler] with the first argument of each [event]. */
    fun onEvent(event: String, handler: (Any?) -> Unit) {
        manager.on(event) { args -> handler(args.firstOrNull()) }
    }
}
