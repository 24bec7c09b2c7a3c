/*
 * Checks the joined group call screen under Robolectric: open starts the meeting activity from an
 * intent and waits until its grid is shown, and small lookups read tiles by the name they show,
 * the mic indicator's drawable resource, and control bar buttons by type with their labels. One
 * test opens two screens in one process on the same meeting, the second with its own token, and
 * follows a mic and camera toggle, the More sheet's participant list and leaving. The other
 * detaches and reattaches the header clock, then advances the main looper to see it tick.
 */
package app.meeting.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider
import app.meeting.more.MoreOptionsDialog
import app.resources.DrawableRes
import app.resources.IdRes
import app.zendanex.MeetingJoinTest
import dyte.io.uikit.screens.DyteMeetingActivity
import dyte.io.uikit.screens.MeetingViewModel
import dyte.io.uikit.view.DyteParticipantAudioIndicator
import dyte.io.uikit.view.controlbarbuttons.DyteCameraToggleButton
import dyte.io.uikit.view.controlbarbuttons.DyteLeaveButton
import dyte.io.uikit.view.controlbarbuttons.DyteMicToggleButton
import dyte.io.uikit.view.controlbars.DyteMeetingControlBarView
import dyte.io.uikit.view.dytegrid.DyteGridViewV2
import dyte.io.uikit.view.participanttile.DyteParticipantTileView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.meeting.MeetingServer
import testsupport.MeetingScreens
import testsupport.TestApp
import java.time.Duration

/** The joined group call's screen: the participants' tiles with their mic state, more options, and leaving. */
@RunWith(RobolectricTestRunner::class)
class GroupCallScreenTest {

    /**
     * Waits for the grid to be shown so callers can read tiles straight away.
     */
    private fun open(meeting: Intent): DyteMeetingActivity {
        MeetingScreens.allowMedia()
        val screen = Robolectric.buildActivity(DyteMeetingActivity::class.java, meeting).setup().visible().get()
        TestApp.idleUntil { screen.findViewById<View>(IdRes.llGridView)?.isShown == true }
        return screen
    }

    /** Each tile of the screen's grid by the name it shows. */
    private fun tiles(screen: DyteMeetingActivity): Map<String, DyteParticipantTileView> =
        screen.findViewById<DyteGridViewV2>(IdRes.llGridView).children.flatMap { (it as ViewGroup).children }
            .filterIsInstance<DyteParticipantTileView>()
            .associateBy { tile -> tile.children.filterIsInstance<TextView>().first().text.toString() }

    /**
     * Gives the resource id the indicator's drawable was made from, compared as ic_mic or
     * ic_mic_off; a null tile gives null, so polling while a tile is still missing doesn't throw.
     */
    private fun micOf(tile: DyteParticipantTileView?): Int? =
        tile?.children?.filterIsInstance<DyteParticipantAudioIndicator>()?.first()?.let { shadowOf(it.drawable).createdFromResId }

    private fun label(button: View): String = (button as ViewGroup).children.filterIsInstance<TextView>().first().text.toString()

    /**
     * Takes the first child of type T on the control bar, and throws if there is none.
     */
    private inline fun <reified T : View> button(screen: DyteMeetingActivity): T =
        screen.findViewById<DyteMeetingControlBarView>(IdRes.dytemeetingcontrolbarview_meeting_screen).children.filterIsInstance<T>().first()

    /** Two participants see both tiles; one unmutes from its bar and the other's tile shows it, his bar's labels follow his mic and camera; leaving ends its screen and its tile. */
    @Test
    fun joinedScreenShowsTheParticipantsMicStateAndLeaves() {
        val first = MeetingJoinTest.meetingOf("Heat meeting")
        val lina = open(first)
        // A second participant on the same meeting id, whose token goes onto a copy of the first
        // intent.
        val token = MeetingServer.participantToken("mtg-a9-heat", "user-omar-ui", "Omar Grid")
        val omar = open(Intent(first).putExtra("DYTE_PARTICIPANT_AUTH_TOKEN", token))
        // The first screen's display name is read from its meeting client, so the test needs no
        // fixed name for it.
        val linaName = ViewModelProvider(lina)[MeetingViewModel::class.java].meetingClient().recordingModule.displayName
        // Waits until each screen sees the other's tile before comparing the two grids.
        TestApp.idleUntil { tiles(lina).containsKey("Omar Grid") && tiles(omar).containsKey(linaName) }
        assertTrue(tiles(lina).keys.containsAll(listOf(linaName, "Omar Grid")))
        assertEquals(tiles(lina).keys, tiles(omar).keys)
        // Joined with the mic off, the other's tile shows the mic-off drawable.
        assertEquals(DrawableRes.ic_mic_off, micOf(tiles(lina)["Omar Grid"]))
        // the header names the meeting
        assertEquals("Heat meeting", omar.findViewById<TextView>(IdRes.dytemeetingtitletextview_dyte_header).text.toString())

        assertEquals("Mic off", label(button<DyteMicToggleButton>(omar)))
        button<DyteMicToggleButton>(omar).performClick()
        TestApp.idleUntil { micOf(tiles(lina)["Omar Grid"]) == DrawableRes.ic_mic }
        assertEquals(DrawableRes.ic_mic, micOf(tiles(lina)["Omar Grid"]))
        // his own bar follows his microphone and camera
        TestApp.idleUntil { label(button<DyteMicToggleButton>(omar)) == "Mic on" }
        assertEquals("Mic on", label(button<DyteMicToggleButton>(omar)))
        assertEquals("Video off", label(button<DyteCameraToggleButton>(omar)))
        button<DyteCameraToggleButton>(omar).performClick()
        TestApp.idleUntil { label(button<DyteCameraToggleButton>(omar)) == "Video on" }
        assertEquals("Video on", label(button<DyteCameraToggleButton>(omar)))

        // more options lists who is in the meeting
        omar.findViewById<DyteMeetingControlBarView>(IdRes.dytemeetingcontrolbarview_meeting_screen).moreToggleButton.performClick()
        // The More sheet lives as a child fragment of one of the activity's fragments, so the
        // search goes one level down.
        TestApp.idleUntil { omar.supportFragmentManager.fragments.any { f -> f.childFragmentManager.fragments.any { it is MoreOptionsDialog } } }
        val more = omar.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<MoreOptionsDialog>().first()
        // Every child of the sheet's root is cast to TextView; one of them must show the
        // participant's name.
        assertTrue((more.view as ViewGroup).children.any { (it as TextView).text == "Omar Grid" })
        // dismissNow removes the sheet at once, before the leave button is tapped.
        more.dismissNow()

        button<DyteLeaveButton>(omar).performClick()
        // Leaving asks first; the end-call button on the latest dialog confirms it.
        ShadowDialog.getLatestDialog().findViewById<View>(IdRes.dbEndCall).performClick()
        // Waits for both ends: this screen finishing and the other screen dropping its tile.
        TestApp.idleUntil { omar.isFinishing && !tiles(lina).containsKey("Omar Grid") }
        assertTrue(omar.isFinishing)
        assertFalse(tiles(lina).containsKey("Omar Grid"))
    }

    /** The header's clock goes on ticking once its view has left the window and come back. */
    @Test
    fun theHeadersClockTicksAgainOnceReattached() {
        val screen = open(MeetingJoinTest.meetingOf("Heat meeting"))
        val clock = screen.findViewById<TextView>(IdRes.dyteclockview_dyte_header)
        val header = clock.parent as ViewGroup
        val at = header.indexOfChild(clock)
        // Removing and re-adding at the old index detaches the clock from the window and attaches
        // it again in the same place.
        header.removeView(clock)
        header.addView(clock, at)
        val shown = clock.text.toString()
        // Advances the main looper three seconds; a clock that ticks again has changed its text by
        // then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertNotEquals(shown, clock.text.toString())
    }
}
