package app.zendanex

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import app.meeting.Result
import app.meeting.ui.DyteGroupCallFragment
import app.resources.IdRes
import dyte.io.uikit.screens.DyteMeetingActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import participants.ParticipantHostControlsSheet
import participants.ParticipantsFragment
import stubs.meeting.MeetingServer
import testsupport.MeetingScreens
import testsupport.TestApp

/**
 * Host controls on the hive edge (the meeting replacement): a host's action on one participant from the participants list's
 * host-controls sheet reaches that participant, and a participant without the right is refused; the host's "end meeting
 * for all" from the leave dialog ends every participant's screen.
 */
@RunWith(RobolectricTestRunner::class)
class ParticipantHostControlsTest {

    private val joined = mutableListOf<MeetingContainer>()
    private val screens = mutableMapOf<MeetingContainer, DyteMeetingActivity>()

    private val meetingScreen: Intent by lazy { MeetingJoinTest.meetingOf("Heat meeting") }

    /** Joins [name] to [meetingId] from the class's meeting screen, with [preset] or the meeting's. */
    private fun join(meetingId: String, name: String, preset: String? = null): MeetingContainer {
        val opening = meetingScreen
        val token = MeetingServer.participantToken(meetingId, "user-${name.lowercase()}", name, preset)
        val (screen, meeting) = MeetingScreens.joined(opening, token)
        TestApp.idleUntil { screen.findViewById<View>(IdRes.dytemeetingcontrolbarview_meeting_screen)?.isShown == true }
        joined.add(meeting)
        screens[meeting] = screen
        return meeting
    }

    @After
    fun leave() {
        joined.forEach { it.leave() }
    }

    private fun MeetingContainer.sees(name: String) = callController!!.joinedParticipants.getItems().firstOrNull { it.name == name }

    /** [meeting]'s participants list, opened from its More sheet, once it shows [name]'s row; that row. */
    private fun rowIn(meeting: MeetingContainer, name: String): View {
        val screen = screens[meeting]!!
        MeetingScreens.tapInMore(screen, "Participants")
        var row: View? = null
        TestApp.idleUntil {
            val list = MeetingScreens.shown<ParticipantsFragment>(screen)?.view?.findViewById<RecyclerView>(IdRes.rvParticipantView)
            row = list?.let { l -> (0 until l.childCount).map { l.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(IdRes.tvParticipantName)?.text?.toString() == name } }
            row != null
        }
        return row!!
    }

    /** Opens the host-controls sheet on [name]'s row of [host]'s participants list and taps its row [action]. */
    private fun tapOn(host: MeetingContainer, name: String, action: Int) {
        val screen = screens[host]!!
        rowIn(host, name).findViewById<View>(IdRes.ivParticipantHostControls)!!.performClick()
        TestApp.idleUntil { MeetingScreens.shown<ParticipantHostControlsSheet>(screen) != null }
        val row = MeetingScreens.shown<ParticipantHostControlsSheet>(screen)!!.requireView().findViewById<View>(action)!!
        assertTrue(row.visibility == View.VISIBLE)
        row.performClick()
    }

    @Test
    fun theHostMutesPinsAndRemovesAGuestAndTheGuestsScreenLeaves() {
        val guest = join("mtg-a9-kick", "Gail")
        // the screens show the meeting that joined last: the host's
        val host = join("mtg-a9-kick", "Milo", preset = "group_call_moderator")
        val self = guest.stateController!!.selfParticipant
        self.enableAudio()
        TestApp.idleUntil { host.sees("Gail")?.isAudioEnabled == true }
        val heard = host.sees("Gail")!!

        tapOn(host, "Gail", IdRes.rlAudio)
        TestApp.idleUntil { !self.isAudioEnabled && !heard.isAudioEnabled }
        assertFalse(self.isAudioEnabled)
        assertFalse(heard.isAudioEnabled)

        // the pin comes back to the host from the room
        tapOn(host, "Gail", IdRes.rlPin)
        TestApp.idleUntil { heard.isPinned }
        assertEquals("Gail", host.callController!!.findPinnedParticipant()?.name)

        tapOn(host, "Gail", IdRes.rlKick)
        val guestScreen = screens[guest]!!
        TestApp.idleUntil { guestScreen.isFinishing && host.sees("Gail") == null }
        assertTrue(guestScreen.isFinishing)
        assertFalse(screens[host]!!.isFinishing)
    }

    @Test
    fun aParticipantWhoJoinsAfterTheHostPinnedAGuestFindsTheGuestPinned() {
        // nobody is pinned when these two join: the room's state names no pinned peer
        val guest = join("mtg-a9-pin", "Gia")
        val host = join("mtg-a9-pin", "Max", preset = "group_call_moderator")
        TestApp.idleUntil { host.sees("Gia") != null }
        tapOn(host, "Gia", IdRes.rlPin)
        TestApp.idleUntil { guest.callController!!.findPinnedParticipant()?.name == "Gia" }

        // a later joiner reads the pin from the room's state at its join
        val late = join("mtg-a9-pin", "Lev")
        assertEquals("Gia", late.callController!!.findPinnedParticipant()?.name)
    }

    @Test
    fun aGuestWithoutTheRightHasNoHostControlsAndIsRefused() {
        val host = join("mtg-a9-kick-b", "Mira", preset = "group_call_moderator")
        val guest = join("mtg-a9-kick-b", "Gert")
        TestApp.idleUntil { guest.sees("Mira") != null && host.sees("Gert") != null }
        // the guest's own list offers no host controls
        assertEquals(View.GONE, rowIn(guest, "Mira").findViewById<View>(IdRes.ivParticipantHostControls)!!.visibility)

        // nor does the room take the guest's requests
        val controls = guest.stateController!!.selfParticipant.hostController
        val mira = guest.sees("Mira")!!.id
        var answers: List<Result<Unit>>? = null
        CoroutineScope(Dispatchers.IO).launch { answers = listOf(controls.muteAudio(mira), controls.kickPeer(mira)) }
        TestApp.idleUntil { answers != null }
        assertTrue(answers!!.all { it is Result.Failure })
        assertTrue(host.sees("Gert") != null && guest.sees("Mira") != null)
        assertFalse(screens[host]!!.isFinishing)
    }

    @Test
    fun theHostEndsTheMeetingForAllFromTheLeaveDialogAndEveryScreenLeaves() {
        val guest = join("mtg-a9-end", "Gus")
        val guestScreen = screens[guest]!!
        // the guest's leave dialog offers no end for all
        guestScreen.onBackPressedDispatcher.onBackPressed()
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById<View>(IdRes.dbEndCallAll).visibility)
        ShadowDialog.getLatestDialog().findViewById<View>(IdRes.dbCancel).performClick()

        val host = join("mtg-a9-end", "Mona", preset = "group_call_moderator")
        val hostScreen = screens[host]!!
        TestApp.idleUntil { host.sees("Gus") != null }
        hostScreen.onBackPressedDispatcher.onBackPressed()
        ShadowDialog.getLatestDialog().findViewById<View>(IdRes.dbEndCallAll).performClick()
        TestApp.idleUntil { guestScreen.isFinishing && hostScreen.isFinishing }
        assertTrue(guestScreen.isFinishing)
        assertTrue(hostScreen.isFinishing)
    }

    @Test
    fun theHostsMeetingScreenComesBackAfterARotationWithTheHostControlsSheetOpen() {
        join("mtg-a9-kick-b", "Gwen")
        val host = join("mtg-a9-kick-b", "Mats", preset = "group_call_moderator")
        TestApp.idleUntil { host.sees("Gwen") != null }
        val screen = screens[host]!!
        rowIn(host, "Gwen").findViewById<View>(IdRes.ivParticipantHostControls)!!.performClick()
        TestApp.idleUntil { MeetingScreens.shown<ParticipantHostControlsSheet>(screen) != null }

        // the system re-creates the meeting screen, and the fragments on it, after a rotation
        screen.recreate()
        var turned: DyteMeetingActivity? = null
        TestApp.idleUntil {
            turned = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).filterIsInstance<DyteMeetingActivity>().firstOrNull { it !in screens.values }
            turned?.let { MeetingScreens.shown<DyteGroupCallFragment>(it) } != null
        }
        assertFalse(turned!!.isFinishing)
    }
}
