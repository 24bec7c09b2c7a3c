/*
 * Records what the client sends through SocketService: sendEvent appends to sent, and
 * requestResponse appends to requests and returns reply(type), which is null by default. State
 * listeners, peer ids, connect and disconnect are ignored.
 */
package testsupport

import socket2.RoomStateListener
import socket2.SocketMessageListener
import socket2.SocketService

/** The meeting socket as a test's server sees it: what the client sends and asks ([reply] answers), and its listeners. */
open class RecordingSocket(private val reply: (Int) -> ByteArray? = { null }) : SocketService {
    val sent = mutableListOf<Pair<Int, ByteArray?>>()
    val requests = mutableListOf<Pair<Int, ByteArray?>>()
    // Keeps one listener per type: adding again replaces it, and removeListener drops that type's
    // entry whatever listener is passed.
    val listeners = mutableMapOf<Int, SocketMessageListener>()

    override fun addStateListener(listener: RoomStateListener) {}

    override fun addListener(type: Int, listener: SocketMessageListener) {
        listeners[type] = listener
    }

    override fun removeListener(type: Int, listener: SocketMessageListener) {
        listeners.remove(type)
    }

    override fun updatePeerId(peerId: String) {}

    override suspend fun connect() {}

    override suspend fun disconnect() {}

    override suspend fun sendEvent(type: Int, data: ByteArray?, nonce: String?) {
        sent.add(type to data)
    }

    override suspend fun requestResponse(type: Int, data: ByteArray?, nonce: String?): ByteArray? {
        requests.add(type to data)
        return reply(type)
    }
}
