package hive.sfu

import app.network3.ApiClient
import app.zendanex.MeetingContainer
import app.zendanex.MeetingSession
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import socket.room.BroadcastMessage
import socket2.SocketEvent
import testsupport.RecordingSocket

/** The media room's broadcasts on the meeting socket: to the whole room, or only to the peers chosen. */
class HiveSocketHandlerTest {

    @Test
    fun aBroadcastToChosenPeersCarriesTheirIdsWhileARoomBroadcastCarriesNone() = runBlocking {
        val socket = RecordingSocket()
        val session = MeetingContainer("token-1", GlobalScope).meetingSession as MeetingSession
        val api = ApiClient("meeting.invalid", "token-1", "peer-1", "room-1", "meeting-1", "org-1", true)
        val handler = HiveSocketHandler(socket, Json, session, api)

        handler.broadcastToPeers("hand-raise", listOf("peer-2", "peer-3"), buildJsonObject { put("raised", true) })
        handler.broadcastMessage("reaction", JsonPrimitive("clap"))

        val (toPeers, toRoom) = socket.sent
        assertEquals(SocketEvent.SocketRoomEvent.BROADCAST_TO_PEERS.id, toPeers.first)
        val peers = BroadcastMessage.ADAPTER.decode(toPeers.second!!)
        assertEquals("hand-raise", peers.type)
        assertEquals(listOf("peer-2", "peer-3"), peers.peer_ids)
        assertEquals("""{"raised":true}""", peers.payload.utf8())
        assertTrue(peers.timestamp > 0)

        assertEquals(SocketEvent.SocketRoomEvent.BROADCAST_MESSAGE.id, toRoom.first)
        val room = BroadcastMessage.ADAPTER.decode(toRoom.second!!)
        assertEquals("reaction" to emptyList<String>(), room.type to room.peer_ids)
        assertEquals("\"clap\"", room.payload.utf8())
    }
}
