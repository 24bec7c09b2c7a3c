/*
 * Drives a host's stage controller in Robolectric, with a RecordingSocket standing in for the
 * room's socket. The test feeds that socket an encoded GET_STAGE_REQUESTS message and waits for
 * the two askers to show in the client. It then builds the participant list's rows from a
 * PlankAdapter by hand and clicks Accept all. The grant is read back from the requests the socket
 * recorded, so one socket carries both the inbound list and the outbound grant.
 */
package participants

import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import app.chat.ui.MeetingMetaAccessor
import app.chat.ui.StageSession
import app.host.control.HostController3
import app.media2.UtmTracker
import app.meeting.MeetingClient
import app.resources.IdRes
import app.resources.MeetingProvider
import app.zendanex.SelfController
import dyte.room.participants.MeetingType
import dyte.room.participants.PermissionState
import dyte.room.participants.RoomParticipantsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import socket.livestreaming.GetStageRequestsResponse
import socket.livestreaming.GrantStageAccessRequest
import socket.livestreaming.StageRequest
import socket.payloads.inbound.WebSocketMeetingPeerUser
import socket2.SocketEvents.SocketEventType
import stage.StageController2
import testsupport.MeetingSelf
import testsupport.MeetingSelf.proxy
import testsupport.RecordingSocket
import testsupport.TestApp

/** The webinar host's participant list shows who asks to go on stage, and its Accept all lets them on. */
@RunWith(RobolectricTestRunner::class)
class ParticipantListStageTest {

    /** The host of a webinar in which Ana and Ben have joined, as the room's join leaves it, with its stage on [socket]. */
    private fun host(socket: RecordingSocket): MeetingClient {
        // Work launched on this scope runs on the main looper, so the test waits with
        // TestApp.idleUntil instead of checking results at once.
        val scope = CoroutineScope(Dispatchers.Main)
        val host = proxy<HostController3> { null }
        val others = listOf(WebSocketMeetingPeerUser("peer-a", "user-a", "Ana"), WebSocketMeetingPeerUser("peer-b", "user-b", "Ben"))
        // The first webinarRights argument is the stage-managing right and isHost is set, so this
        // self may grant; Ana and Ben are already listed as joined.
        val self = MeetingSelf.joinedWebinar(
            scope, "peer-h", "user-h", "Host", others, MeetingSelf.webinarRights(true, PermissionState.ALLOWED), host, socket, isHost = true,
        )
        val participants = self.participantController
        val stage = StageController2(
            self, socket, scope, participants, proxy<SelfController> { if (it == "getSelfParticipant") self else null },
            proxy<UtmTracker> { null }, events.BaseController(), MeetingType.WEBINAR,
        )
        // This must run before the inbound message below. The test fetches the listener with
        // getValue, which throws NoSuchElementException if none was registered for
        // GET_STAGE_REQUESTS.
        stage.registerSocketEvents()
        return MeetingClient(
            self,
            StageSession(stage, scope),
            MeetingSelf.unsafe.allocateInstance(MeetingMetaAccessor::class.java) as MeetingMetaAccessor,
            MeetingSelf.unsafe.allocateInstance(RoomParticipantsManager::class.java) as RoomParticipantsManager,
        )
    }

    @Test
    fun theHostSeesWhoAsksToGoOnStageAndAcceptAllGrantsThemAll() {
        val socket = RecordingSocket()
        val meeting = host(socket)
        MeetingProvider.set(meeting)

        // the room's stage service tells the host who is asking
        val asking = GetStageRequestsResponse(listOf(StageRequest("Ana", "user-a", "peer-a"), StageRequest("Ben", "user-b", "peer-b")))
        // Calls the registered listener directly with the proto-encoded response, as the socket
        // would on receipt.
        socket.listeners.getValue(SocketEventType.GET_STAGE_REQUESTS.id)
            .onMessage(SocketEventType.GET_STAGE_REQUESTS.id, null, GetStageRequestsResponse.ADAPTER.encode(asking))
        TestApp.idleUntil { meeting.breakoutModule.getParticipants().size == 2 }
        val requests = meeting.breakoutModule.getParticipants()

        // the list's request rows and its Accept all row, as the list shows them
        val adapter = PlankAdapter({}, {}, {}, {}, {}, {})
        // Only the last request row gets true for its final flag: with two requests, Ana at index
        // 0 gets false and Ben at index 1 gets true. The Accept all row follows, making three
        // items.
        adapter.submitList(
            requests.mapIndexed { i, p -> Plank.StageAccessRequest(RequestPeer(p.id, p.name, "", p, i == requests.size - 1)) } +
                Plank.AcceptAllHost,
        )
        // submitList applies the list asynchronously, so itemCount is polled rather than read at
        // once.
        TestApp.idleUntil { adapter.itemCount == 3 }
        // Each row is created against a bare FrameLayout parent and bound in place, with no
        // RecyclerView laying them out.
        val rows = (0 until adapter.itemCount).map { position ->
            adapter.onCreateViewHolder(FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(position))
                .also { adapter.onBindViewHolder(it, position) }.itemView
        }
        assertEquals(listOf("Ana", "Ben"), rows.take(2).map { it.findViewById<TextView>(IdRes.tvParticipantName).text.toString() })

        rows[2].findViewById<Button>(IdRes.btnAcceptAll).performClick()
        TestApp.idleUntil { socket.requests.any { it.first == SocketEventType.GRANT_STAGE_REQUEST.id } }
        val grant = socket.requests.single { it.first == SocketEventType.GRANT_STAGE_REQUEST.id }
        // single also proves one grant went out for both askers, carrying their user ids rather
        // than their peer ids, in request order.
        assertEquals(listOf("user-a", "user-b"), GrantStageAccessRequest.ADAPTER.decode(grant.second!!).userIds)
    }
}
