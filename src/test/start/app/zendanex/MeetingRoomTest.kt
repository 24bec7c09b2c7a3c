/*
 * Drives DyteMeetingActivity under Robolectric. `open` builds the screen after allowing media and
 * polls the activity's MeetingViewModel until the joining meeting's room state is Connected.
 * `peer` finds a joined participant by display name. One test swaps in a token for a meeting with
 * a waiting room and checks the waiting text and room flags. The other opens two screens on one
 * meeting with different tokens, drives the second participant's audio and leave from its own
 * side, and polls the first participant's view of it.
 */
package app.zendanex

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import dyte.io.uikit.screens.DyteMeetingActivity
import dyte.io.uikit.screens.MeetingViewModel
import dyte.room.participants.Participant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import app.resources.R
import stubs.meeting.MeetingServer
import testsupport.MeetingScreens
import testsupport.TestApp

/** Joining, audio and video in the room: the waiting room, and participants of one room seeing each other join, mute and leave. */
@RunWith(RobolectricTestRunner::class)
class MeetingRoomTest {

    private fun open(meeting: Intent): Pair<DyteMeetingActivity, MeetingContainer> {
        // Media is allowed before the activity is built, so setup runs with the permission already
        // in place.
        MeetingScreens.allowMedia()
        val screen = Robolectric.buildActivity(DyteMeetingActivity::class.java, meeting).setup().visible().get()
        // A provider scoped to the activity returns the same view model instance the screen itself
        // uses.
        val model = ViewModelProvider(screen)[MeetingViewModel::class.java]
        // The safe calls keep the poll false, rather than throwing, while no meeting has been
        // created yet.
        TestApp.idleUntil { model.joiningMeeting()?.roomStateController?.state is RoomJoinState.Connected }
        return screen to model.joiningMeeting()!!
    }

    /**
     * Returns the first joined participant with that name, or null when none matches; it throws if
     * callController is null.
     */
    private fun MeetingContainer.peer(name: String): Participant? =
        callController!!.joinedParticipants.getItems().firstOrNull { it.name == name }

    /** A meeting whose preset has a waiting room keeps the joiner waiting: the screen says so, and the room has not taken it in. */
    @Test
    fun waitingRoomShowsTheWaitingScreen() {
        val token = MeetingServer.participantToken("mtg-a9-wait", "user-a8-lina", "Lina")
        // Copying the class's intent and overriding the token extra makes the screen join
        // "mtg-a9-wait" instead of the class's own meeting.
        val meeting = Intent(MeetingJoinTest.meetingOf("Heat meeting")).putExtra("DYTE_PARTICIPANT_AUTH_TOKEN", token)
        MeetingScreens.allowMedia()
        // The activity is built inline rather than through `open`, because `open` polls for
        // Connected while this test waits for the waiting text instead.
        val screen = Robolectric.buildActivity(DyteMeetingActivity::class.java, meeting).setup().visible().get()
        val waiting = screen.findViewById<TextView>(R.id.clWaitingContainer)
        TestApp.idleUntil { waiting.isShown }
        assertEquals("Waiting for the host to let you in…", waiting.text.toString())
        val room = ViewModelProvider(screen)[MeetingViewModel::class.java].joiningMeeting()!!
        assertFalse(room.stateController!!.isRoomJoined())
        assertTrue(room.isWaiting())
    }

    /** A second participant is seen joining, unmuting, muting and leaving by the first. */
    @Test
    fun participantsOfOneRoomSeeEachOtherJoinMuteAndLeave() {
        val first = MeetingJoinTest.meetingOf("Heat meeting")
        val (_, lina) = open(first)
        val token = MeetingServer.participantToken("mtg-a9-heat", "user-omar", "Omar Second")
        // Intent(first) copies the intent, so putting the token extra leaves the first screen's
        // intent unchanged.
        val (omarScreen, omar) = open(Intent(first).putExtra("DYTE_PARTICIPANT_AUTH_TOKEN", token))
        // The join reaches the first participant asynchronously, so the test polls before reading
        // it.
        TestApp.idleUntil { lina.peer("Omar Second") != null }
        val seen = lina.peer("Omar Second")!!
        assertFalse(seen.isAudioEnabled)
        assertTrue(omar.callController!!.joinedParticipants.getItems().any { it.name == lina.stateController!!.selfParticipant.name })

        val self = omar.stateController!!.selfParticipant
        // The polls below keep reading the same Participant object captured as `seen`, so they
        // pass only if that object is updated in place.
        self.enableAudio()
        TestApp.idleUntil { seen.isAudioEnabled }
        assertTrue(seen.isAudioEnabled)
        self.disableAudio()
        TestApp.idleUntil { !seen.isAudioEnabled }
        assertFalse(seen.isAudioEnabled)

        omarScreen.onBackPressedDispatcher.onBackPressed()
        // Leaving takes two steps: back opens the leave dialog, and its end-call button confirms.
        ShadowDialog.getLatestDialog().findViewById<View>(app.resources.IdRes.dbEndCall).performClick()
        // Once the second participant has left, the name lookup returns null.
        TestApp.idleUntil { lina.peer("Omar Second") == null }
        assertNull(lina.peer("Omar Second"))
    }
}
