/*
 * Runs two RoomMessageSpotlightControllers against an in-memory room whose peers implement
 * RoomNodeSocket. Each peer records every request in the room's sent list. For ROOM_MESSAGE it
 * also hands the payload, wrapped in a WebSocketRoomMessage, to every other peer's room-message
 * listeners, synchronously. services wraps a peer in JDK dynamic proxies, so the controller sees
 * only a socket and a user and peer id. One test shows a spotlighted tab reaching the guest; the
 * other shows that without the spotlight feature nothing is sent at all.
 */
package spotlight

import app.zendanex.MeetingConfigSource
import app.zendanex.MeetingServices
import dyte.room.participants.TabType
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import payloads.InboundSocketEvent
import signaling.RoomRequest
import signaling.WebSocketEvent
import socket.RoomNodeSocket
import socket.SocketEventListener
import socket.payloads.inbound.WebSocketRoomMessage
import java.lang.reflect.Proxy
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The spotlight on the room node: the tab one participant spotlights reaches the others in the room. */
@RunWith(RobolectricTestRunner::class)
class RoomMessageSpotlightControllerTest {

    /** One room on the room node: a room message one peer sends reaches every other peer's listeners. */
    private class Room {
        val peers = mutableListOf<Peer>()
        /**
         * Holds every request from any peer, room messages or not, so an empty list means the
         * controller never reached the node.
         */
        val sent = mutableListOf<RoomRequest>()

        inner class Peer(val userId: String, val peerId: String) : RoomNodeSocket {
            val listeners = mutableMapOf<WebSocketEvent, MutableList<SocketEventListener>>()

            override suspend fun fetchRoomNodeResponse(request: RoomRequest, payload: JsonElement): String {
                sent.add(request)
                if (request == RoomRequest.ROOM_MESSAGE) {
                    // Identity comparison keeps the sender from hearing its own message, and
                    // orEmpty skips peers that registered no room-message listener.
                    for (other in peers.filter { it !== this }) {
                        other.listeners[WebSocketEvent.WEB_SOCKET_ROOM_MESSAGE].orEmpty()
                            .forEach { it.onEvent(InboundSocketEvent(WebSocketEvent.WEB_SOCKET_ROOM_MESSAGE, WebSocketRoomMessage(payload))) }
                    }
                }
                return "{}"
            }

            // Calls here are neither recorded nor delivered; only fetchRoomNodeResponse carries
            // traffic in this room.
            override suspend fun sendMessage(request: RoomRequest, payload: JsonElement) {}

            override suspend fun emitAwaitAck(payload: JsonObject): String = "{}"

            override fun addListener(event: WebSocketEvent, listener: SocketEventListener) {
                listeners.getOrPut(event) { mutableListOf() }.add(listener)
            }

            override fun connect(peerId: String) {}

            override fun disconnect() {}

            override suspend fun connectIfInactive() {}
        }

        fun join(userId: String, peerId: String) = Peer(userId, peerId).also { peers.add(it) }
    }

    /** The meeting's services as the spotlight reads them: the room node and who this peer is. */
    private fun services(peer: Room.Peer): MeetingServices {
        // Answers only getUserId and getPeerId; any other call throws
        // UnsupportedOperationException, failing the test if the controller reads more of its
        // config.
        val config = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(MeetingConfigSource::class.java)) { _, method, _ ->
            when (method.name) {
                "getUserId" -> peer.userId
                "getPeerId" -> peer.peerId
                else -> throw UnsupportedOperationException(method.name)
            }
        } as MeetingConfigSource
        // Dispatches on the method's return type, not its name, so whatever accessor returns a
        // RoomNodeSocket gets the peer.
        return Proxy.newProxyInstance(javaClass.classLoader, arrayOf(MeetingServices::class.java)) { _, method, _ ->
            when (method.returnType) {
                RoomNodeSocket::class.java -> peer
                MeetingConfigSource::class.java -> config
                else -> throw UnsupportedOperationException(method.name)
            }
        } as MeetingServices
    }

    @Test
    fun theSpotlightedTabReachesTheOtherParticipant() = runBlocking {
        val room = Room()
        val host = RoomMessageSpotlightController(services(room.join("user-a", "peer-a")), this)
        val guest = RoomMessageSpotlightController(services(room.join("user-b", "peer-b")), this)
        // Only the host's flag is set; the guest is left as constructed and still receives.
        host.features.spotlight.enabled = true
        // Both controllers start before the spotlight, so the guest's listener is in place when
        // the host's message is delivered.
        host.start()
        guest.start()

        host.spotlightActiveTab("plugin-7", TabType.PLUGIN)

        // Waits for the first non-null tab and fails after 5,000 ms. The tab carries user-a, the
        // host's user id from its config, not its peer id.
        val tab = withTimeout(5_000) { guest.activeTab.first { it != null } }
        assertEquals(ActiveTab("plugin-7", TabType.PLUGIN, "user-a"), tab)
    }

    @Test
    fun withoutTheSpotlightFeatureNothingIsSent() = runBlocking {
        val room = Room()
        val host = RoomMessageSpotlightController(services(room.join("user-a", "peer-a")), this)
        val guest = RoomMessageSpotlightController(services(room.join("user-b", "peer-b")), this)
        host.start()
        guest.start()

        host.spotlightActiveTab("plugin-7", TabType.PLUGIN)

        // With the feature off, no request of any kind reaches the node, and the guest's tab stays
        // at its null start.
        assertTrue(room.sent.isEmpty())
        assertNull(guest.activeTab.value)
    }
}
