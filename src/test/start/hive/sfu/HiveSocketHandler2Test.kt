package hive.sfu

import kotlinx.coroutines.runBlocking
import media.edge.KickPeerRequest
import media.edge.KickPeerResponse
import media.edge.PeerLeaveRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import socket2.RoomStateListener
import socket2.SocketEvent
import socket2.SocketMessageListener
import socket2.SocketService

/** J9.7's kick and the media requests on the meeting socket: what the server answers decides the result. */
class HiveSocketHandler2Test {

    /** The meeting socket as the media server answers it: every request gets [reply]'s bytes. */
    private class MediaServer(private val reply: (Int) -> ByteArray?) : SocketService {
        val requests = mutableListOf<Pair<Int, ByteArray?>>()

        override fun addStateListener(listener: RoomStateListener) {}

        override fun addListener(type: Int, listener: SocketMessageListener) {}

        override fun removeListener(type: Int, listener: SocketMessageListener) {}

        override fun updatePeerId(peerId: String) {}

        override suspend fun connect() {}

        override suspend fun disconnect() {}

        override suspend fun sendEvent(type: Int, data: ByteArray?, nonce: String?) {}

        override suspend fun requestResponse(type: Int, data: ByteArray?, nonce: String?): ByteArray? {
            requests.add(type to data)
            return reply(type)
        }
    }

    @Test
    fun aKickCountsOnlyWhenTheServerAnswersSuccess() = runBlocking {
        val server = MediaServer { KickPeerResponse.ADAPTER.encode(KickPeerResponse("success")) }

        assertTrue(HiveSocketHandler2(server).kickPeer("peer-7"))
        val (type, body) = server.requests.single()
        assertEquals(SocketEvent.Type.KICK_PEER.id, type)
        assertEquals("peer-7", KickPeerRequest.ADAPTER.decode(body!!).participant_id)

        assertFalse(HiveSocketHandler2(MediaServer { KickPeerResponse.ADAPTER.encode(KickPeerResponse("Success")) }).kickPeer("peer-7"))
        assertFalse(HiveSocketHandler2(MediaServer { null }).kickPeer("peer-7"))
    }

    @Test
    fun aFailedRequestGivesNullInsteadOfThrowing() = runBlocking {
        val handler = HiveSocketHandler2(MediaServer { throw IllegalStateException("socket closed") })

        assertNull(handler.leaveRoom(PeerLeaveRequest(false)))
    }
}
