/*
 * Exercises the webinar stage two ways. The first two tests open real webinar screens for a guest
 * and a host against the meeting server stub. They drive the stage toggle, the host's participants
 * list and the join dialog by clicks. The rest build controllers directly: one over a
 * RecordingSocket, the others over RoomNode, an in-memory relay whose peers implement
 * RoomNodeSocket and push stage events to one another synchronously. join wires one Side per peer,
 * and a peer must be constructed before a Side can list it among the others.
 */
package stage

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import app.host.control.HostController
import app.media2.UtmTracker
import app.meeting.more.MoreOptionsDialog
import app.meeting.ui.DyteGroupCallFragment
import app.resources.IdRes
import app.resources.MeetingProvider
import app.webinar.WebinarFragment
import app.zendanex.MeetingJoinTest
import app.zendanex.SelfController
import app.zendanex.StageStatus
import dyte.io.uikit.screens.DyteMeetingActivity
import dyte.io.uikit.view.controlbarbuttons.webinarstagetogglebutton.DyteWebinarStageToggleButton
import dyte.io.uikit.view.controlbars.DyteMeetingControlBarView
import dyte.io.uikit.view.controlbars.DyteWebinarControlBarView
import dyte.room.participants.ContentRequest
import dyte.room.participants.MeetingType
import dyte.room.participants.PermissionState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import participants.ParticipantsFragment
import room.state.payload.WebSocketJoinRoomModel
import payloads.InboundSocketEvent
import signaling.RoomRequest
import signaling.WebSocketEvent
import socket.RoomNodeSocket
import socket.SocketEventListener
import socket.payloads.inbound.WebSocketMeetingPeerUser
import socket.payloads.inbound.WebSocketStageStatus
import socket.payloads.inbound.WebSocketWebinarRequestToJoinPeerAdded
import socket.payloads.inbound.WebSocketWebinarStagePeer
import stubs.meeting.MeetingServer
import testsupport.MeetingScreens
import testsupport.MeetingSelf
import testsupport.MeetingSelf.proxy
import testsupport.RecordingSocket
import testsupport.TestApp
import ui.JoinWebinarStageDialog

/** The webinar stage between a host and a participant: from their webinar screens on the meeting replacement, and on the room node. */
@RunWith(RobolectricTestRunner::class)
class WebinarStageTest {

    /** The room node's stage as it relays it: a request to the others, an acceptance to the peer named, going on stage to all. */
    private class RoomNode {
        /**
         * Filled by each Peer's init, in construction order; push targets and join's list of
         * others are read from it at call time.
         */
        val peers = mutableListOf<Peer>()
        /**
         * Every request any peer sends, so a test can check that a request never went out.
         */
        val asked = mutableListOf<RoomRequest>()

        inner class Peer(val peerId: String, val userId: String, val name: String) : RoomNodeSocket {
            val listeners = mutableMapOf<WebSocketEvent, MutableList<SocketEventListener>>()

            init {
                peers.add(this)
            }

            // Delivers synchronously to each target's listeners for the event; a peer with none is
            // skipped.
            suspend fun push(event: WebSocketEvent, payload: Any, to: List<Peer>) =
                to.forEach { peer -> peer.listeners[event].orEmpty().forEach { it.onEvent(InboundSocketEvent(event, payload)) } }

            override suspend fun fetchRoomNodeResponse(request: RoomRequest, payload: JsonElement): String {
                asked.add(request)
                val others = peers.filter { it !== this }
                when (request) {
                    // The request payload must be a JSON primitive, and its content becomes the
                    // added event's third field. The event goes to every other peer, not to the
                    // sender.
                    RoomRequest.REQUEST_TO_JOIN_STAGE -> push(
                        WebSocketEvent.WEB_SOCKET_REQUEST_TO_JOIN_STAGE_PEER_ADDED,
                        WebSocketWebinarRequestToJoinPeerAdded(peerId, name, payload.jsonPrimitive.content), others,
                    )
                    // The payload is an array of objects with an id. For [{"id":"peer-g"}], peer-g
                    // gets the acceptance and every other peer, the sender included, gets
                    // PEER_ADDED_TO_STAGE. An entry without an id throws from getValue.
                    RoomRequest.ACCEPT_PRESENTING_REQUEST -> payload.jsonArray.map { it.jsonObject.getValue("id").jsonPrimitive.content }.forEach { id ->
                        push(WebSocketEvent.WEB_SOCKET_REQUEST_TO_JOIN_STAGE_ACCEPTED, WebSocketWebinarStagePeer(id), peers.filter { it.peerId == id })
                        push(WebSocketEvent.WEB_SOCKET_PEER_ADDED_TO_STAGE, WebSocketWebinarStagePeer(id), peers.filter { it.peerId != id })
                    }
                    // The sender hears STARTED_PRESENTING about itself, and the others hear
                    // PEER_STARTED_PRESENTING about the sender.
                    RoomRequest.START_PRESENTING -> {
                        push(WebSocketEvent.WEB_SOCKET_STARTED_PRESENTING, WebSocketWebinarStagePeer(peerId), listOf(this))
                        push(WebSocketEvent.WEB_SOCKET_PEER_STARTED_PRESENTING, WebSocketWebinarStagePeer(peerId), others)
                    }
                    else -> {}
                }
                return "{}"
            }

            override fun addListener(event: WebSocketEvent, listener: SocketEventListener) {
                listeners.getOrPut(event) { mutableListOf() }.add(listener)
            }

            // These calls neither record nor relay anything.
            override suspend fun sendMessage(request: RoomRequest, payload: JsonElement) {}
            override suspend fun emitAwaitAck(payload: JsonObject): String = "{}"
            override fun connect(peerId: String) {}
            override fun disconnect() {}
            override suspend fun connectIfInactive() {}
        }
    }

    /** One participant's side of a room-node meeting: itself and its stage controller. */
    private class Side(val self: ContentRequest, val stage: BaseStageController)

    private fun selfController(self: ContentRequest) = proxy<SelfController> { if (it == "getSelfParticipant") self else null }

    /**
     * The others are the room's peers at call time, so a peer must be constructed before this runs
     * to be listed. canManageStage becomes the first webinarRights argument, with CAN_REQUEST as
     * the permission.
     */
    private fun join(scope: CoroutineScope, room: RoomNode, peer: RoomNode.Peer, canManageStage: Boolean): Side {
        val rights = MeetingSelf.webinarRights(canManageStage, PermissionState.CAN_REQUEST)
        val others = room.peers.filter { it !== peer }.map { WebSocketMeetingPeerUser(it.peerId, it.userId, it.name) }
        val host = HostController(rights.host, peer, proxy { null })
        // No socket is passed here, unlike the RecordingSocket in the controller-only test.
        val self = MeetingSelf.joinedWebinar(scope, peer.peerId, peer.userId, peer.name, others, rights, host, null)
        val stage = StageController(self, self.participantController, host, selfController(self), rights, peer, scope)
        // This must precede any relay, because push drops events for peers that have no listener
        // yet.
        stage.registerSocketEvents()
        return Side(self, stage)
    }

    /** [name]'s webinar screen in mtg-a9-stage with [preset], opened as the live class opens it, once it shows the webinar. */
    private fun webinar(meeting: Intent, userId: String, name: String, preset: String): DyteMeetingActivity {
        val (screen, _) = MeetingScreens.joined(meeting, MeetingServer.participantToken("mtg-a9-stage", userId, name, preset))
        // Waits on isShown rather than mere attachment, so the control bar's buttons are on screen
        // before anything is clicked.
        TestApp.idleUntil { MeetingScreens.shown<WebinarFragment>(screen)?.view?.isShown == true }
        return screen
    }

    private fun DyteMeetingActivity.stageToggle() = findViewById<DyteWebinarStageToggleButton>(IdRes.dytewebinarstagetoggle_dyte_webinar_controlbar)

    /**
     * The label is the first TextView child of the toggle. The tests read it to follow the stage
     * state: Join stage, Cancel request, Leave stage.
     */
    private fun DyteMeetingActivity.stageLabel() = stageToggle().children.filterIsInstance<TextView>().first().text.toString()

    /** The host's participants list: the webinar's More opens the group call, whose More sheet opens the list. */
    private fun participantsOf(host: DyteMeetingActivity): RecyclerView {
        // Each click is handled on the main looper, so each step waits for the next screen before
        // clicking on it.
        host.findViewById<DyteWebinarControlBarView>(IdRes.dytewebinarcontrolbarview_webinar_screen).getMoreToggleButton()!!.performClick()
        TestApp.idleUntil { MeetingScreens.shown<DyteGroupCallFragment>(host) != null }
        MeetingScreens.shown<DyteGroupCallFragment>(host)!!.requireView()
            .findViewById<DyteMeetingControlBarView>(IdRes.dytemeetingcontrolbarview_meeting_screen).moreToggleButton.performClick()
        TestApp.idleUntil { MeetingScreens.shown<MoreOptionsDialog>(host) != null }
        (MeetingScreens.shown<MoreOptionsDialog>(host)!!.view as ViewGroup).children.filterIsInstance<TextView>().first { it.text == "Participants" }.performClick()
        TestApp.idleUntil { MeetingScreens.shown<ParticipantsFragment>(host) != null }
        return MeetingScreens.shown<ParticipantsFragment>(host)!!.requireView().findViewById(IdRes.rvParticipantView)
    }

    /**
     * Returns only the children the RecyclerView has currently laid out; rows outside its viewport
     * are not included.
     */
    private fun RecyclerView.rows(): List<View> = (0 until childCount).map { getChildAt(it) }

    /**
     * Section headers carry tvLable; rows without one drop out through mapNotNull.
     */
    private fun RecyclerView.labels(): List<String> = rows().mapNotNull { it.findViewById<TextView>(IdRes.tvLable)?.text?.toString() }

    /**
     * Null when no laid-out row shows that name.
     */
    private fun RecyclerView.rowOf(name: String): View? = rows().firstOrNull { it.findViewById<TextView>(IdRes.tvParticipantName)?.text?.toString() == name }

    @Test
    fun theGuestAsksFromTheStageButtonTheHostGrantsFromTheParticipantsListAndTheGuestGoesOnStageThenLeaves() {
        // Both screens open from this one intent, so host and guest are in the same meeting.
        val meeting = MeetingJoinTest.meetingOf("Heat meeting")
        val guest = webinar(meeting, "user-stage-gwen", "Gwen Guest", "webinar_participant")
        val host = webinar(meeting, "user-stage-hal", "Hal Host", "webinar_host")
        val requests = participantsOf(host)

        // off stage, the guest asks to join from the control bar
        assertEquals("Join stage", guest.stageLabel())
        guest.stageToggle().performClick()
        // Waits on both sides, since the request reaches the host's list only through the meeting
        // server stub.
        TestApp.idleUntil { guest.stageLabel() == "Cancel request" && requests.rowOf("Gwen Guest")?.findViewById<View>(IdRes.ivAccept) != null }
        assertEquals("Cancel request", guest.stageLabel())
        // The list opens with the requests header counting Gwen, then an empty on-stage header.
        assertEquals(listOf("Join stage requests (1)", "On stage (0)"), requests.labels().take(2))

        // the host lets her on; she confirms in the join dialog that her screen offers
        requests.rowOf("Gwen Guest")!!.findViewById<View>(IdRes.ivAccept).performClick()
        // The acceptance opens the join dialog on Gwen's screen; the latest shown dialog is polled
        // until it is one and is showing.
        TestApp.idleUntil { (ShadowDialog.getLatestDialog() as? JoinWebinarStageDialog)?.isShowing == true }
        val join = ShadowDialog.getLatestDialog() as JoinWebinarStageDialog
        // Exactly one such dialog has been shown, so the acceptance did not open it twice.
        assertEquals(1, ShadowDialog.getShownDialogs().count { it is JoinWebinarStageDialog })
        join.findViewById<View>(IdRes.dytebutton_join_webinar_stage_confirmation_confirm)!!.performClick()

        // on stage: her mic shows, and the host's list has her on stage
        TestApp.idleUntil { guest.stageLabel() == "Leave stage" && "On stage (1)" in requests.labels() }
        // Confirming closed the dialog, the mic toggle is shown while she is on stage, and the
        // requests header no longer leads the list once no request is pending.
        assertFalse(join.isShowing)
        assertTrue(guest.findViewById<View>(IdRes.dytemictoggle_dyte_webinar_controlbar).isShown)
        assertEquals(listOf("On stage (1)"), requests.labels().take(1))
        assertNotNull(requests.rowOf("Gwen Guest"))

        // she leaves the stage; the host's list follows
        guest.stageToggle().performClick()
        // Leaving needs no host action: her label returns to Join stage and the host's on-stage
        // count drops back to zero.
        TestApp.idleUntil { guest.stageLabel() == "Join stage" && "On stage (0)" in requests.labels() }
        assertFalse(guest.findViewById<View>(IdRes.dytemictoggle_dyte_webinar_controlbar).isShown)
        // The provider's meeting lists Gwen as OFF_STAGE, the state after leaving rather than a
        // pending or accepted one.
        assertEquals(StageStatus.OFF_STAGE, MeetingProvider.get().stageModule.getParticipantList().single { it.name == "Gwen Guest" }.stageState)
    }

    @Test
    fun aHostWhoJoinsAfterTheGuestAskedFindsHerRequestInTheParticipantsList() {
        val meeting = MeetingJoinTest.meetingOf("Heat meeting")
        val guest = webinar(meeting, "user-stage-gina", "Gina Guest", "webinar_participant")
        // Gina asks before any host is in the meeting.
        guest.stageToggle().performClick()
        TestApp.idleUntil { guest.stageLabel() == "Cancel request" }

        // the host joins after she asked: its join fetches the pending requests
        val host = webinar(meeting, "user-stage-hugo", "Hugo Host", "webinar_host")
        val requests = participantsOf(host)
        TestApp.idleUntil { requests.rowOf("Gina Guest")?.findViewById<View>(IdRes.ivAccept) != null }
        assertEquals("Join stage requests (1)", requests.labels().first())
        assertNotNull(requests.rowOf("Gina Guest")?.findViewById<View>(IdRes.ivAccept))

        // she takes it back (the meeting's stage is as it was), and the host's list follows
        guest.stageToggle().performClick()
        // Withdrawing removes her accept button from the host's list while her label returns to
        // Join stage.
        TestApp.idleUntil { guest.stageLabel() == "Join stage" && requests.rowOf("Gina Guest")?.findViewById<View>(IdRes.ivAccept) == null }
        assertNull(requests.rowOf("Gina Guest")?.findViewById<View>(IdRes.ivAccept))
    }

    /**
     * A controller-level check on a RecordingSocket. The guest lacks the stage-managing right and
     * has not asked, so neither a grant nor a join may send anything or change her stage status.
     */
    @Test
    fun aParticipantWithoutTheStageRightCannotGrantAndIsNotLetOnStageUnasked() = runBlocking {
        val socket = RecordingSocket()
        val others = listOf(WebSocketMeetingPeerUser("peer-h", "user-h", "Host"))
        val self = MeetingSelf.joinedWebinar(
            this, "peer-g", "user-g", "Guest", others, MeetingSelf.webinarRights(false, PermissionState.CAN_REQUEST), proxy { null }, socket,
        )
        val stage = StageController2(self, socket, this, self.participantController, selfController(self), proxy<UtmTracker> { null }, events.BaseController(), MeetingType.WEBINAR)
        stage.registerSocketEvents()

        stage.grantAccess("peer-h")
        stage.join()

        // An empty list means no request of any kind left the socket.
        assertTrue(socket.requests.isEmpty())
        assertEquals(StageStatus.OFF_STAGE, self.stageStatus)
    }

    @Test
    fun onTheRoomNodeAHostJoiningListsOnlyThePeersWhoAskedForTheStage() = runBlocking {
        val room = RoomNode()
        room.Peer("peer-g", "user-g", "Guest")
        room.Peer("peer-o", "user-o", "Olga")
        val host = join(this, room, room.Peer("peer-h", "user-h", "Host"), canManageStage = true)

        // The join model marks only Guest as asking; Olga's entry leaves stageStatus at its
        // default, so the host's request list holds peer-g alone.
        host.stage.onRoomJoined(WebSocketJoinRoomModel(listOf(
            WebSocketMeetingPeerUser("peer-g", "user-g", "Guest", stageStatus = WebSocketStageStatus.REQUESTED_TO_JOIN_STAGE),
            WebSocketMeetingPeerUser("peer-o", "user-o", "Olga"),
        )))

        assertEquals(listOf("peer-g"), host.stage.getStageRequests().map { it.id })
    }

    /**
     * Each step is asserted right after its call with no waiting, so these checks depend on
     * RoomNode relaying synchronously.
     */
    @Test
    fun onTheRoomNodeTheHostsGrantPutsTheAskingParticipantOnStageAndOnlyTheHostMayGrant() = runBlocking {
        val room = RoomNode()
        val hostPeer = room.Peer("peer-h", "user-h", "Host")
        val guestPeer = room.Peer("peer-g", "user-g", "Guest")
        val host = join(this, room, hostPeer, canManageStage = true)
        val guest = join(this, room, guestPeer, canManageStage = false)

        guest.stage.requestAccess()
        // Both sides change at once: the guest's own status and, through the node's relay, the
        // host's request list.
        assertEquals(StageStatus.REQUESTED_TO_JOIN_STAGE, guest.self.stageStatus)
        assertEquals(listOf("peer-g"), host.stage.getStageRequests().map { it.id })

        guest.stage.grantAccess("peer-h")
        // The guest lacks the right, so its grant never reaches the node: the accept request is
        // absent from asked.
        assertFalse(RoomRequest.ACCEPT_PRESENTING_REQUEST in room.asked)

        // Once the host's grant reaches the node, peer-g is told it is accepted and the host that
        // it joined the stage; the host's pending list is then empty.
        host.stage.grantAccess("peer-g")
        assertEquals(StageStatus.ACCEPTED_TO_JOIN_STAGE, guest.self.stageStatus)
        assertTrue(host.stage.getStageRequests().isEmpty())

        guest.stage.join()
        assertEquals(StageStatus.ON_STAGE, guest.self.stageStatus)
        // The host's own record of peer-g, updated only by the events the node relays to the host.
        val guestAtHost = host.self.participantController.joinedParticipants.getItems().single { it.id == "peer-g" }
        assertEquals(StageStatus.ON_STAGE, guestAtHost.getStage())
    }
}
