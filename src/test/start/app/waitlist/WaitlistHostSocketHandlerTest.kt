/*
 * Checks a host-side waiting-room socket handler against RoomServer, a recording socket double
 * that keeps sent events in `sent` and registered listeners in `listeners`. It completes
 * `subscribed` once a waiting-list listener is registered, and can be made to throw on every send.
 * The first test checks that admit and deny encode the user ids into the accept and deny messages,
 * in call order, and that a throwing send comes back as Result.Failure. The second test waits for
 * the subscription before pushing an encoded list through that listener, then reads the first
 * event as participants.
 */
package app.waitlist

import app.meeting.Result
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okio.ByteString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import socket.room.AcceptWaitingRoomRequests
import socket.room.DenyWaitingRoomRequests
import socket.room.GetWaitingRoomRequests
import socket.room.WaitingRoomRequest
import socket2.SocketEventType
import socket2.SocketMessageListener
import testsupport.RecordingSocket
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The waiting room on the host's side: the host admits or denies waiting users, and sees the waiting list the server pushes. */
@RunWith(RobolectricTestRunner::class)
class WaitlistHostSocketHandlerTest {

    /** The meeting socket as the room server sees it; [subscribed] once the host listens for the waiting list. */
    private class RoomServer(private val failSends: Boolean = false) : RecordingSocket() {
        /**
         * Completed from addListener; later completions are no-ops, so any number of registrations
         * is fine.
         */
        val subscribed = CompletableDeferred<Unit>()

        override fun addListener(type: Int, listener: SocketMessageListener) {
            // The super call runs first so the map already holds the new entry when it is checked
            // below.
            super.addListener(type, listener)
            if (listeners.containsKey(SocketEventType.WaitingRoomCommand.GET_WAITING_ROOM_REQUESTS.id)) subscribed.complete(Unit)
        }

        override suspend fun sendEvent(type: Int, data: ByteArray?, nonce: String?) {
            // The throw comes before the super call, so a failed send is never recorded in `sent`.
            if (failSends) throw IllegalStateException("socket closed")
            super.sendEvent(type, data, nonce)
        }
    }

    @Test
    fun theHostsAdmitAndDenyReachTheServerWithTheUsersNamed() = runBlocking {
        val server = RoomServer()
        val handler = WaitlistHostSocketHandler(server)

        // The call order fixes the indices read below: the admit lands at sent[0] and the deny at
        // sent[1].
        assertTrue(handler.admitParticipants(listOf("user-1", "user-2")) is Result.Success)
        assertTrue(handler.rejectParticipants(listOf("user-3")) is Result.Success)

        val (admitType, admitBody) = server.sent[0]
        assertEquals(SocketEventType.WaitingRoomCommand.ACCEPT_WAITING_ROOM_REQUESTS.id, admitType)
        assertEquals(listOf("user-1", "user-2"), AcceptWaitingRoomRequests.ADAPTER.decode(admitBody!!).user_ids)
        val (denyType, denyBody) = server.sent[1]
        assertEquals(SocketEventType.WaitingRoomCommand.DENY_WAITING_ROOM_REQUESTS.id, denyType)
        assertEquals(listOf("user-3"), DenyWaitingRoomRequests.ADAPTER.decode(denyBody!!).user_ids)

        // a closed socket is reported to the host, not thrown
        assertTrue(WaitlistHostSocketHandler(RoomServer(failSends = true)).admitParticipants(listOf("user-1")) is Result.Failure)
    }

    @Test
    fun thePushedWaitingListReachesTheHost() = runBlocking {
        val server = RoomServer()
        val handler = WaitlistHostSocketHandler(server)
        // Under runBlocking's single thread, this body only starts once the test suspends at
        // subscribed.await(). That await is what lets the collector register its listener before
        // the push; without it, getValue below would throw.
        val update = async { handler.events().first() }
        server.subscribed.await()

        val list = GetWaitingRoomRequests(listOf(WaitingRoomRequest("peer-9", "user-9", "Asha")), ByteString.EMPTY)
        // The server push is simulated by calling the registered listener directly with the event
        // id, a null second argument and the encoded list.
        server.listeners.getValue(SocketEventType.WaitingRoomCommand.GET_WAITING_ROOM_REQUESTS.id)
            .onMessage(SocketEventType.WaitingRoomCommand.GET_WAITING_ROOM_REQUESTS.id, null, GetWaitingRoomRequests.ADAPTER.encode(list))

        // The cast throws ClassCastException if the first emitted event is not a Success.
        val waiting = (update.await() as WaitlistHostEvent.Success).value
        // The request's "peer-9", "user-9" and "Asha" must come out as id, userId and name
        // respectively.
        assertEquals(listOf(MeetingParticipant(id = "peer-9", userId = "user-9", name = "Asha")), waiting)
    }
}
