// The classes of the kit's socket.io client that socketio.SocketLookup names (its Manager, SocketOptions and
// Socket; not in the tree): each hands on to the served socket.io Java client.
package socketio

import io.ktor.http.Parameters
import io.ktor.http.formUrlEncode
import io.socket.client.IO
import java.net.URI

typealias Socket = io.socket.client.Socket

/** Socket options: forceNew, multiplex and the query as SocketLookup sets them. */
class SocketOptions {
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
}

class Manager(private val manager: io.socket.client.Manager) {
    private val sockets = mutableMapOf<String, Socket>()

    /** A manager of its own for [uri]. */
    constructor(uri: String, options: SocketOptions) : this(io.socket.client.Manager(URI(uri), options.options))

    /** The namespaces this manager has opened a socket for. */
    fun namespaces(): Map<String, Socket> = sockets

    /** The socket of namespace [nsp]. */
    fun socket(nsp: String): Socket = sockets.getOrPut(nsp) { manager.socket(nsp) }
}
