/*
 * Checks HostController's kick paths against two recording doubles: RoomNode stands in for the
 * room node socket and logs each awaited request with its JSON payload, or throws when set to
 * refuse, and Room logs removals from the room's peer list. A controller is built per case from
 * fixed rights, the node and the room, and each suspend call runs inside runBlocking. The tests
 * expect a missing kick right to stop kickAll before the node is asked, a granted kickPeer to send
 * KICK_PEER with the peer's id and then drop that peer, and a node that fails to answer to leave
 * the list as it was.
 */
package app.host.control

import app.meeting.ChatException
import app.meeting.ErrorCode
import app.meeting.Result
import app.permissions.HostPermissions
import app.room.RoomPeerInfo
import app.room.RoomSocketHandler
import app.room.RoomStageState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import signaling.RoomRequest
import signaling.WebSocketEvent
import socket.RoomNodeSocket
import socket.SocketEventListener
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The host controls on the room node: a host action reaches the peer it names; a participant without the right is refused. */
@RunWith(RobolectricTestRunner::class)
class HostControllerTest {

    /** The room node as it answers the host: what was asked, or a refusal. */
    private class RoomNode(private val refuse: Boolean = false) : RoomNodeSocket {
        /**
         * Only fetchRoomNodeResponse records here; sendMessage and emitAwaitAck drop their input,
         * so asked shows just the requests that waited for a reply.
         */
        val asked = mutableListOf<Pair<RoomRequest, JsonElement>>()

        override suspend fun sendMessage(request: RoomRequest, payload: JsonElement) {}

        override suspend fun fetchRoomNodeResponse(request: RoomRequest, payload: JsonElement): String {
            // Throws before recording, so a refusing node leaves asked empty and the controller
            // meets an exception instead of an answer.
            if (refuse) throw IllegalStateException("no answer from the room node")
            asked.add(request to payload)
            // The reply is an empty JSON object; the kick test expects Success with no more than
            // this.
            return "{}"
        }

        override suspend fun emitAwaitAck(payload: JsonObject): String = "{}"

        override fun addListener(event: WebSocketEvent, listener: SocketEventListener) {}

        override fun connect(peerId: String) {}

        override fun disconnect() {}

        override suspend fun connectIfInactive() {}
    }

    /** The room's peer list on the socket service: who was removed from it. */
    private class Room : RoomSocketHandler {
        val removed = mutableListOf<String>()

        override suspend fun getRoomStageState(): RoomStageState? = null

        override suspend fun getPeerInfo(peerId: String): RoomPeerInfo? = null

        override suspend fun getRoomPeersInfo(): List<RoomPeerInfo> = emptyList()

        /**
         * "*" stands for everyone, so kickAll and kickPeer share one list.
         */
        override suspend fun kickAll() {
            removed.add("*")
        }

        override suspend fun kickPeer(peerId: String) {
            removed.add(peerId)
        }

        override fun observeEvents(): Flow<app.room.RoomEvent> = emptyFlow()
    }

    /**
     * Only the first argument varies between tests; the other six stay fixed.
     */
    private fun rights(canKick: Boolean) = HostPermissions(canKick, true, true, true, false, false, false)

    /**
     * Casts straight to Failure and ChatException, so a Success or another error type fails with a
     * ClassCastException rather than a wrong code.
     */
    private fun Result<Unit>.errorCode() = ((this as Result.Failure).error as ChatException).code

    @Test
    fun aParticipantWithoutTheKickRightCannotEndTheMeetingForAll() = runBlocking {
        val node = RoomNode()
        val room = Room()

        // Without the right, the expected result is a Kick_All failure with neither double
        // touched.
        val result = HostController(rights(canKick = false), node, room).kickAll()

        assertEquals(ErrorCode.Kick_All.code, result.errorCode())
        assertTrue(node.asked.isEmpty())
        assertTrue(room.removed.isEmpty())
    }

    @Test
    fun theHostsKickReachesTheNamedPeerAndARefusedKickRemovesNoOne() = runBlocking {
        val node = RoomNode()
        val room = Room()

        assertTrue(HostController(rights(canKick = true), node, room).kickPeer("peer-2") is Result.Success)
        // single() also fails if more than one request waited for a reply, so the kick must be
        // exactly one round trip.
        val (request, payload) = node.asked.single()
        assertEquals(RoomRequest.KICK_PEER, request)
        // The peer is read from the payload's "id" key; jsonPrimitive.content gives the string
        // without JSON quotes.
        assertEquals("peer-2", (payload as JsonObject).getValue("id").jsonPrimitive.content)
        assertEquals(listOf("peer-2"), room.removed)

        val refusedRoom = Room()
        // The refusing node throws, so the expected Kick_Peer code comes from that failure, and
        // the fresh room must stay empty.
        val refused = HostController(rights(canKick = true), RoomNode(refuse = true), refusedRoom).kickPeer("peer-3")
        assertEquals(ErrorCode.Kick_Peer.code, refused.errorCode())
        assertTrue(refusedRoom.removed.isEmpty())
    }
}
