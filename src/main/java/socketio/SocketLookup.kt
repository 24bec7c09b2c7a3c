package socketio

import io.ktor.http.URLBuilder
import io.ktor.http.encodedPath

object SocketLookup {
    private val clients = mutableMapOf<String, Manager>()

    private fun resolve(str: String, opts: SocketOptions): Socket {
        val local = URLBuilder(str)

        // Managers are keyed by scheme, host and port only, so different paths on one server share
        // a connection.
        val id = "${local.protocol}://${local.host}:${local.port}"
        val path = local.encodedPath

        // A namespace already open on the cached manager forces a fresh manager instead of reusing
        // that socket.
        val sameNamespace = clients[id]?.namespaces()?.containsKey(path) == true
        val newConnection = opts.forceNew == true || opts.multiplex == false || sameNamespace

        val io = if (newConnection) Manager(str, opts) else clients.getOrPut(id) { Manager(str, opts) }

        if (!local.parameters.isEmpty()) {
            // Query parameters from the URI replace opts.query, which the caller's options object
            // then carries.
            opts.query = local.parameters.build()
        }

        // An empty path maps to the root namespace "/".
        return io.socket((if (local.pathSegments.isEmpty()) "/" else local.encodedPath))
    }

    /**
     * Looks up an existing `Manager` for multiplexing.
     * If the user summons:
     *
     *   `socket = SocketLookup.lookup("http://localhost/chat")`
     *
     * We reuse the existing instance based on same scheme/port/host,
     * and we initialize sockets for each namespace.
     */
    fun lookup(uri: String, opts: SocketOptions): Socket {
        return resolve(uri, opts)
    }

}
