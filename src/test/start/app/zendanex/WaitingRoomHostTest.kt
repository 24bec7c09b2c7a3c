/*
 * Drives the waiting room on real meeting screens under Robolectric, with each participant on its
 * own DyteMeetingActivity. The host joins with the waiting_host preset, and guests land in the
 * waitlist. Tests open the host's participants list from the More sheet and find its RecyclerView
 * rows by name. They tap accept, reject or accept all, then wait with TestApp.idleUntil for the
 * guests' state, their screens and the host's waitlist to follow. deskWithTwoGuestsWaiting builds
 * the shared starting point: media is granted before each screen opens, and the host's join is
 * awaited before any guest is opened.
 */
package app.zendanex

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.resources.IdRes
import app.resources.MeetingProvider
import app.resources.R
import dyte.io.uikit.screens.DyteMeetingActivity
import dyte.io.uikit.screens.MeetingViewModel
import dyte.room.participants.WaitlistStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import participants.ParticipantsFragment
import stubs.meeting.MeetingServer
import testsupport.MeetingScreens
import testsupport.TestApp

/** The host lets a waiting guest in from the participants list and turns another away. */
@RunWith(RobolectricTestRunner::class)
class WaitingRoomHostTest {

    private fun open(meeting: Intent, token: String): Pair<DyteMeetingActivity, MeetingContainer> {
        // Granting the devices first keeps the join from waiting on the permission answer, which
        // PermissionRequesterTest shows it otherwise does.
        MeetingScreens.allowMedia()
        val screen = Robolectric.buildActivity(DyteMeetingActivity::class.java, Intent(meeting).putExtra("DYTE_PARTICIPANT_AUTH_TOKEN", token))
            .setup().visible().get()
        // The view model holds no meeting until the join starts, so its meeting is read only once
        // idling has made it non-null.
        TestApp.idleUntil { ViewModelProvider(screen)[MeetingViewModel::class.java].joiningMeeting() != null }
        return screen to ViewModelProvider(screen)[MeetingViewModel::class.java].joiningMeeting()!!
    }

    /**
     * Looks only at the list's attached child views, so a row scrolled out of view is not found.
     * The accept-button check skips any row with the same name that offers no accept button.
     */
    private fun rowOf(list: RecyclerView, name: String): View? =
        (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { row -> row.findViewById<TextView>(IdRes.tvParticipantName)?.text?.toString() == name && row.findViewById<View>(IdRes.ivAccept) != null }

    /** The host of [meetingId], joined, with Gina and Omar waiting (each on its own screen); then the host's participants list, opened on its meeting screen. */
    private class Desk(
        val host: MeetingContainer, val gina: MeetingContainer, val omar: MeetingContainer, val rows: RecyclerView,
        val ginaScreen: DyteMeetingActivity, val omarScreen: DyteMeetingActivity,
    )

    private inline fun <reified T : Fragment> DyteMeetingActivity.shown(): T? = MeetingScreens.shown<T>(this)

    private fun DyteMeetingActivity.openParticipants() = MeetingScreens.tapInMore(this, "Participants")

    /**
     * isShown is true only when the waiting container and all its ancestors are visible;
     * findViewById is not null-checked here, so a screen without the container throws.
     */
    private fun DyteMeetingActivity.showsWaiting() = findViewById<View>(R.id.clWaitingContainer).isShown

    private fun deskWithTwoGuestsWaiting(meetingId: String): Desk {
        val meeting = MeetingJoinTest.meetingOf("Heat meeting")
        val (hostScreen, host) = open(meeting, MeetingServer.participantToken(meetingId, "user-desk-host", "Hana Host", "waiting_host"))
        // the joined host's meeting goes to the meeting screens
        val hostId = { host.stateController?.selfParticipant?.id }
        // runCatching covers MeetingProvider.get() failing before any meeting is set. Matching the
        // recording module's id to the host's own id waits until the provider holds this host's
        // meeting rather than another one.
        TestApp.idleUntil { runCatching { MeetingProvider.get().recordingModule.id }.getOrNull().let { it != null && it == hostId() } }
        assertTrue(host.roomStateController.state is RoomJoinState.Connected)
        val (ginaScreen, gina) = open(meeting, MeetingServer.participantToken(meetingId, "user-desk-gina", "Gina Guest"))
        val (omarScreen, omar) = open(meeting, MeetingServer.participantToken(meetingId, "user-desk-omar", "Omar Guest"))
        // Both guests must report waiting, and the host's waitlist must hold exactly two entries,
        // one per guest, before the screens are checked.
        TestApp.idleUntil { gina.isWaiting() && omar.isWaiting() && host.roomSettings!!.getWaitlist().size == 2 }
        assertTrue(gina.isWaiting() && omar.isWaiting())
        TestApp.idleUntil { ginaScreen.showsWaiting() && omarScreen.showsWaiting() }
        assertTrue(ginaScreen.showsWaiting() && omarScreen.showsWaiting())

        var list: RecyclerView? = null
        hostScreen.openParticipants()
        // The list fills asynchronously, so idling repeats the lookup until both waiting rows are
        // laid out; list keeps the last RecyclerView found.
        TestApp.idleUntil {
            list = hostScreen.shown<ParticipantsFragment>()?.view?.findViewById(IdRes.rvParticipantView)
            list?.let { rowOf(it, "Gina Guest") != null && rowOf(it, "Omar Guest") != null } == true
        }
        return Desk(host, gina, omar, list!!, ginaScreen, omarScreen)
    }

    /** The host's open list follows the waiting room: a guest arriving shows in it, and one going away leaves it. */
    @Test
    fun theHostsOpenListShowsAGuestArrivingAndLeaving() {
        val meeting = MeetingJoinTest.meetingOf("Heat meeting")
        val (hostScreen, host) = open(meeting, MeetingServer.participantToken("mtg-a9-lobby", "user-lobby-host", "Lea Host", "waiting_host"))
        // This is the same binding wait as in deskWithTwoGuestsWaiting, done before the host's
        // list is opened.
        TestApp.idleUntil { runCatching { MeetingProvider.get().recordingModule.id }.getOrNull().let { it != null && it == host.stateController?.selfParticipant?.id } }
        var list: RecyclerView? = null
        hostScreen.openParticipants()
        TestApp.idleUntil {
            list = hostScreen.shown<ParticipantsFragment>()?.view?.findViewById(IdRes.rvParticipantView)
            list != null
        }
        val rows = list!!
        // Before Wes opens his screen, the list has no waiting row for him.
        assertNull(rowOf(rows, "Wes Guest"))

        val (_, wes) = open(meeting, MeetingServer.participantToken("mtg-a9-lobby", "user-lobby-wes", "Wes Guest"))
        TestApp.idleUntil { rowOf(rows, "Wes Guest") != null }
        assertNotNull(rowOf(rows, "Wes Guest"))
        // Child 0 is the list's header, whose label counts the waitlist: one guest waiting gives
        // Waiting (1).
        assertEquals("Waiting (1)", rows.getChildAt(0).findViewById<TextView>(IdRes.tvLable).text.toString())
        // his row's avatar, with no picture, shows his initials
        val initials = rowOf(rows, "Wes Guest")!!.findViewById<TextView>(IdRes.textview_dyte_avatar_name_initials)
        TestApp.idleUntil { initials.isShown }
        // The initials take the first letter of each word of the name: Wes Guest gives WG.
        assertEquals("WG", initials.text.toString())

        // Leaving from the waitlist, with no admit or reject, is enough for the host's list to
        // drop his row.
        wes.leave()
        TestApp.idleUntil { rowOf(rows, "Wes Guest") == null }
        assertNull(rowOf(rows, "Wes Guest"))
    }

    /**
     * Reads the joined participants, not the waitlist, so a guest counts only once admitted.
     */
    private fun MeetingContainer.seesInTheRoom(name: String) = callController!!.joinedParticipants.getItems().any { it.name == name }

    @Test
    fun theHostAdmitsOneWaitingGuestFromTheParticipantsListAndDeniesAnother() {
        val desk = deskWithTwoGuestsWaiting("mtg-a9-desk")
        val rows = desk.rows
        // Two guests waiting give Waiting (2) in the header.
        assertEquals("Waiting (2)", rows.getChildAt(0).findViewById<TextView>(IdRes.tvLable).text.toString())

        // admitted, Gina joins the room and the host sees her in it
        rowOf(rows, "Gina Guest")!!.findViewById<View>(IdRes.ivAccept).performClick()
        // Admission is checked from both ends: Gina's room state reaches Connected, and the host
        // finds her among the joined participants.
        TestApp.idleUntil { desk.gina.roomStateController.state is RoomJoinState.Connected && desk.host.seesInTheRoom("Gina Guest") }
        assertTrue(desk.gina.stateController!!.isRoomJoined())
        assertTrue(desk.host.seesInTheRoom("Gina Guest"))
        // and her screen leaves the waiting screen for the meeting
        TestApp.idleUntil { !desk.ginaScreen.showsWaiting() && desk.ginaScreen.findViewById<View>(R.id.fragmentContainer).isShown }
        assertFalse(desk.ginaScreen.showsWaiting())
        assertTrue(desk.ginaScreen.findViewById<View>(R.id.fragmentContainer).isShown)

        // denied, Omar is told and stays out
        rowOf(rows, "Omar Guest")!!.findViewById<View>(IdRes.ivReject).performClick()
        // A rejected guest's own waitlist status turns to REJECTED instead of the guest joining.
        TestApp.idleUntil { desk.omar.stateController!!.selfParticipant.waitlistStatus == WaitlistStatus.REJECTED }
        assertEquals(WaitlistStatus.REJECTED, desk.omar.stateController!!.selfParticipant.waitlistStatus)
        assertFalse(desk.omar.stateController!!.isRoomJoined())
        // his screen tells him so
        val rejected = desk.omarScreen.findViewById<ViewGroup>(R.id.clRejectedContainer)
        TestApp.idleUntil { rejected.isShown }
        assertTrue(rejected.isShown && !desk.omarScreen.showsWaiting())
        assertEquals("The host did not let you in.", (rejected.getChildAt(0) as TextView).text.toString())
        // With Gina admitted and Omar rejected, the host's waitlist ends empty.
        TestApp.idleUntil { desk.host.roomSettings!!.getWaitlist().isEmpty() }
        assertTrue(desk.host.roomSettings!!.getWaitlist().isEmpty())
    }

    /** The list's "Accept all" row lets every waiting guest in at once. */
    @Test
    fun acceptAllLetsEveryWaitingGuestIn() {
        val desk = deskWithTwoGuestsWaiting("mtg-a9-clinic")
        // single fails unless exactly one attached child carries the Accept all button.
        val acceptAll = (0 until desk.rows.childCount).map { desk.rows.getChildAt(it).findViewById<Button>(IdRes.btnAcceptAll) }.single { it != null }
        acceptAll.performClick()
        // Both guests must be joined on their own side and also seen in the room by the host.
        TestApp.idleUntil {
            desk.gina.stateController!!.isRoomJoined() && desk.omar.stateController!!.isRoomJoined() &&
                desk.host.seesInTheRoom("Gina Guest") && desk.host.seesInTheRoom("Omar Guest")
        }
        assertTrue(desk.gina.stateController!!.isRoomJoined() && desk.omar.stateController!!.isRoomJoined())
        assertTrue(desk.host.seesInTheRoom("Gina Guest") && desk.host.seesInTheRoom("Omar Guest"))
    }
}
