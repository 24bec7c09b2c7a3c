package socket.room

import media.edge.PeerLeaveRequest
import okio.Buffer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The signalling envelope: the room messages keep fields they don't know, omit proto3 defaults, carry lists. */
class RoomMessagesTest {

    @Test
    fun unknownFieldsSurviveDecode() {
        // a peer count of 3, then field 9 (varint 1) that this client doesn't know
        val bytes = Buffer().write(RoomPeerCountResponse.ADAPTER.encode(RoomPeerCountResponse(3)))
            .writeByte(9 shl 3).writeByte(1).readByteArray()

        val decoded = RoomPeerCountResponse.ADAPTER.decode(bytes)

        assertEquals(3L, decoded.peerCount)
        assertArrayEquals(bytes, RoomPeerCountResponse.ADAPTER.encode(decoded))
    }

    @Test
    fun defaultsAreOmittedAndListsRoundTrip() {
        // proto3: a false flag writes no bytes
        assertEquals(0, PeerLeaveRequest.ADAPTER.encode(PeerLeaveRequest(false)).size)
        assertTrue(PeerLeaveRequest.ADAPTER.decode(PeerLeaveRequest.ADAPTER.encode(PeerLeaveRequest(true))).closeRoom)

        val removal = RemoveParticipantsRequest(listOf("peer-a", "peer-b"))
        val back = RemoveParticipantsRequest.ADAPTER.decode(RemoveParticipantsRequest.ADAPTER.encode(removal))
        assertEquals(listOf("peer-a", "peer-b"), back.peerIds)
    }
}
