package ui.poll

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import app.resources.IdRes
import app.zendanex.MeetingContainer
import app.zendanex.MeetingJoinTest
import dyte.io.uikit.screens.DyteMeetingActivity
import dyte.io.uikit.view.DyteCheckBox
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.meeting.MeetingServer
import testsupport.MeetingScreens
import testsupport.TestApp

/** Polls in the meeting, from the group call's More sheet, between two participants of one room on the meeting replacement. */
@RunWith(RobolectricTestRunner::class)
class MeetingPollTest {

    private val joined = mutableListOf<MeetingContainer>()

    /** [name]'s meeting screen in the quiz room (with [preset], if given, else the room's), joined as the live class opens it. */
    private fun join(meeting: Intent, name: String, preset: String? = null): DyteMeetingActivity {
        val token = MeetingServer.participantToken(ROOM, "user-${name.lowercase().replace(' ', '-')}", name, preset)
        val (screen, container) = MeetingScreens.joined(meeting, token)
        joined.add(container)
        // the group call's screen, with its control bar, shows once the joined meeting reached the screens
        TestApp.idleUntil { screen.findViewById<View>(IdRes.dytemeetingcontrolbarview_meeting_screen)?.isShown == true }
        return screen
    }

    @After
    fun leave() {
        joined.forEach { it.leave() }
    }

    private fun DyteMeetingActivity.openPolls(): View {
        MeetingScreens.tapInMore(this, "Polls")
        TestApp.idleUntil { MeetingScreens.shown<PollsBottomSheet>(this) != null }
        return MeetingScreens.shown<PollsBottomSheet>(this)!!.requireView()
    }

    /** The rows of the open poll sheet's list. */
    private fun View.polls(): List<View> = findViewById<RecyclerView>(IdRes.polls_list).children.toList()

    private fun View.options(): List<View> = findViewById<LinearLayout>(IdRes.poll_options_container).children.toList()

    private fun View.counts() = options().map { it.findViewById<TextView>(IdRes.poll_option_text_view_vote_count).text.toString() }

    private fun View.box(option: Int) = options()[option].findViewById<DyteCheckBox>(IdRes.poll_option_checkbox)

    @Test
    fun aPollTheHostCreatesInTheSheetIsVotedOnceByTheGuestAndTheHostSeesTheCount() {
        val meeting = MeetingJoinTest.meetingOf("Heat meeting")
        val host = join(meeting, "Hana Host", "poll_host")
        val hostSheet = host.openPolls()
        assertTrue(hostSheet.findViewById<View>(IdRes.polls_text_view_no_polls).isShown)

        hostSheet.findViewById<View>(IdRes.polls_button_create_poll).performClick()
        TestApp.idleUntil { MeetingScreens.shown<CreatePollBottomSheet>(host) != null }
        val create = MeetingScreens.shown<CreatePollBottomSheet>(host)!!.requireView()
        create.findViewById<EditText>(IdRes.create_poll_edit_text_question).setText("Which chapter next?")
        val options = create.findViewById<LinearLayout>(IdRes.create_poll_options_container).children.toList()
        options.zip(listOf("Algebra", "Geometry")).forEach { (row, text) ->
            row.findViewById<EditText>(IdRes.create_poll_option_edit_text).setText(text)
        }
        create.findViewById<View>(IdRes.create_poll_button).performClick()
        // the room sends the new poll back, and the host's open sheet lists it
        TestApp.idleUntil { hostSheet.polls().size == 1 && MeetingScreens.shown<CreatePollBottomSheet>(host) == null }
        assertEquals(listOf("(0)", "(0)"), hostSheet.polls().single().counts())
        assertFalse(hostSheet.findViewById<View>(IdRes.polls_text_view_no_polls).isShown)

        // the guest's preset may vote but not create
        val guest = join(meeting, "Gil Guest")
        val guestSheet = guest.openPolls()
        TestApp.idleUntil { guestSheet.polls().size == 1 }
        assertFalse(guestSheet.findViewById<View>(IdRes.polls_button_create_poll).isShown)
        val poll = guestSheet.polls().single()
        assertEquals("Poll by Hana Host", poll.findViewById<TextView>(IdRes.poll_text_view_creator).text.toString())
        assertEquals("Which chapter next?", poll.findViewById<TextView>(IdRes.poll_text_view_question).text.toString())
        assertEquals(listOf("Algebra", "Geometry"), poll.options().map { it.findViewById<TextView>(IdRes.poll_option_text_view).text.toString() })

        // the guest ticks Geometry; once the room sends the poll back, its own list shows that vote with no box left to tick
        poll.box(1).performClick()
        // a changed row is animated in beside the old one: wait until each list holds the one row again
        TestApp.idleUntil {
            guestSheet.polls().size == 1 && hostSheet.polls().size == 1 &&
                !guestSheet.polls().single().box(0).isClickable && hostSheet.polls().single().counts() == listOf("(0)", "(1)")
        }
        val voted = guestSheet.polls().single()
        assertTrue(voted.box(1).isChecked)
        assertFalse(voted.box(0).isClickable || voted.box(1).isClickable)
        assertEquals(listOf("(0)", "(1)"), voted.counts())
        assertEquals(listOf("(0)", "(1)"), hostSheet.polls().single().counts())
    }

    companion object {
        const val ROOM = "mtg-a9-poll"
    }
}
