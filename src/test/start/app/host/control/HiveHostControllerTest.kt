/*
 * Checks HostController2's kick paths against hand-made doubles: a reflective proxy stands in for
 * the SocketHandler and records each kick while answering with a fixed yes or no, a Room double
 * records removals from the peer list, and NoSocket answers every socket call with nothing. Each
 * test builds a fresh controller from these parts, calls kickPeer or kickAll inside runBlocking,
 * then reads the recorded lists. The first test expects both lists to follow successful kicks in
 * call order, and a refused media kick to leave the peer list untouched. The second expects a
 * missing kick right to stop a kick before either double is reached.
 */
package app.host.control

import app.meeting.ChatException
import app.meeting.ErrorCode
import app.meeting.Result
import app.permissions.HostPermissions
import app.room.RoomPeerInfo
import app.room.RoomSocketHandler
import app.room.RoomStageState
import hive.sfu.SocketHandler
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import socket2.RoomStateListener
import socket2.SocketMessageListener
import socket2.SocketService
import java.lang.reflect.Proxy
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The host controls on the hive: a kick goes to the media room first, and the room's peer list follows only when it took. */
@RunWith(RobolectricTestRunner::class)
class HiveHostControllerTest {

    /** The media room (the hive's socket handler): whom it was asked to remove, and whether it agrees. */
    private class MediaRoom(val agrees: Boolean) {
        /**
         * Target of each kick in call order; "*" marks a kickAll so both kinds share one list and
         * a whole sequence can be compared at once.
         */
        val kicked = mutableListOf<String>()

        /**
         * The proxy implements SocketHandler at run time, so only the two kick methods need
         * answers; each records its target and returns agrees, and any other call throws
         * UnsupportedOperationException, so a controller that touches more of the handler fails
         * the test.
         */
        val handler = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SocketHandler::class.java)) { _, method, args ->
            when (method.name) {
                "kickAll" -> agrees.also { kicked.add("*") }
                "kickPeer" -> agrees.also { kicked.add(args[0] as String) }
                else -> throw UnsupportedOperationException(method.name)
            }
        } as SocketHandler
    }

    /** The room's peer list on the socket service: who was removed from it. */
    private class Room : RoomSocketHandler {
        /**
         * Uses the same "*" convention as MediaRoom.kicked, so both lists can be checked against
         * one expected list.
         */
        val removed = mutableListOf<String>()

        /**
         * The reads return nothing, so any outcome in these tests comes from the kick calls alone.
         */
        override suspend fun getRoomStageState(): RoomStageState? = null
        override suspend fun getPeerInfo(peerId: String): RoomPeerInfo? = null
        override suspend fun getRoomPeersInfo(): List<RoomPeerInfo> = emptyList()
        override suspend fun kickAll() { removed.add("*") }
        override suspend fun kickPeer(peerId: String) { removed.add(peerId) }
        override fun observeEvents(): Flow<app.room.RoomEvent> = emptyFlow()
    }

    /**
     * Every call is a no-op or returns null, so no socket traffic can shape the result of a kick.
     */
    private object NoSocket : SocketService {
        override fun addStateListener(listener: RoomStateListener) {}
        override fun addListener(type: Int, listener: SocketMessageListener) {}
        override fun removeListener(type: Int, listener: SocketMessageListener) {}
        override fun updatePeerId(peerId: String) {}
        override suspend fun connect() {}
        override suspend fun disconnect() {}
        override suspend fun sendEvent(type: Int, data: ByteArray?, nonce: String?) {}
        override suspend fun requestResponse(type: Int, data: ByteArray?, nonce: String?): ByteArray? = null
    }

    /**
     * Only the first argument varies between tests; the other six stay fixed.
     */
    private fun rights(canKick: Boolean) = HostPermissions(canKick, true, true, true, false, false, false)

    /**
     * Casts straight to Failure and ChatException, so a Success or another error type fails the
     * test with a ClassCastException instead of a wrong code.
     */
    private fun Result<Unit>.errorCode() = ((this as Result.Failure).error as ChatException).code

    @Test
    fun theHostsKickLeavesTheMediaRoomThenTheRoomAndARefusedOneRemovesNoOne() = runBlocking {
        val media = MediaRoom(agrees = true)
        val room = Room()
        val host = HostController2(rights(canKick = true), NoSocket, media.handler, room)

        // With agrees = true, kickPeer("peer-2") then kickAll() leave ["peer-2", "*"] in both
        // lists, the order of the calls.
        assertTrue(host.kickPeer("peer-2") is Result.Success)
        assertTrue(host.kickAll() is Result.Success)
        assertEquals(listOf("peer-2", "*"), media.kicked)
        assertEquals(listOf("peer-2", "*"), room.removed)

        // A fresh Room for the refusing controller, so its emptiness shows that a refused media
        // kick removes no one from the peer list.
        val refusedRoom = Room()
        val refused = HostController2(rights(canKick = true), NoSocket, MediaRoom(agrees = false).handler, refusedRoom)
        // Each refusal carries its own code: Kick_Peer for one peer, Kick_All for everyone.
        assertEquals(ErrorCode.Kick_Peer.code, refused.kickPeer("peer-3").errorCode())
        assertEquals(ErrorCode.Kick_All.code, refused.kickAll().errorCode())
        assertTrue(refusedRoom.removed.isEmpty())
    }

    @Test
    fun aParticipantWithoutTheKickRightCannotEndTheMeetingForAll() = runBlocking {
        val media = MediaRoom(agrees = true)
        val room = Room()

        // The media room here would agree, so only the missing right can account for the failure
        // and the two empty lists.
        val result = HostController2(rights(canKick = false), NoSocket, media.handler, room).kickAll()

        assertEquals(ErrorCode.Kick_All.code, result.errorCode())
        assertTrue(media.kicked.isEmpty())
        assertTrue(room.removed.isEmpty())
    }
}
