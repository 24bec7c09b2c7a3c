/*
 * Checks HiveSocketHandler2 against a RecordingSocket whose lambda returns each reply's bytes,
 * returns null or throws. kickPeer sends one KICK_PEER request with the participant id and returns
 * true only when the reply decodes to the status "success" exactly. A reply with different casing,
 * or no reply, gives false. A socket call that throws makes leaveRoom return null instead of
 * passing the exception on.
 */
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
import socket2.SocketEvent
import testsupport.RecordingSocket
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The kick and the media requests on the meeting socket: what the server answers decides the result. */
@RunWith(RobolectricTestRunner::class)
class HiveSocketHandler2Test {

    @Test
    fun aKickCountsOnlyWhenTheServerAnswersSuccess() = runBlocking {
        val server = RecordingSocket { KickPeerResponse.ADAPTER.encode(KickPeerResponse("success")) }

        assertTrue(HiveSocketHandler2(server).kickPeer("peer-7"))
        val (type, body) = server.requests.single()
        assertEquals(SocketEvent.Type.KICK_PEER.id, type)
        // body!! fails the test if the request carried no bytes, before decoding them.
        assertEquals("peer-7", KickPeerRequest.ADAPTER.decode(body!!).participant_id)

        // The status comparison is case-sensitive: Success gives false.
        assertFalse(HiveSocketHandler2(RecordingSocket { KickPeerResponse.ADAPTER.encode(KickPeerResponse("Success")) }).kickPeer("peer-7"))
        assertFalse(HiveSocketHandler2(RecordingSocket { null }).kickPeer("peer-7"))
    }

    @Test
    fun aFailedRequestGivesNullInsteadOfThrowing() = runBlocking {
        val handler = HiveSocketHandler2(RecordingSocket { throw IllegalStateException("socket closed") })

        assertNull(handler.leaveRoom(PeerLeaveRequest(false)))
    }
}
