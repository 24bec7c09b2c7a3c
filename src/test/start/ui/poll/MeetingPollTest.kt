package ui.poll

import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.chat.ui.MeetingMetaAccessor
import app.chat.ui.PollActions
import app.chat.ui.StageSession
import app.meeting.MeetingClient
import app.resources.IdRes
import app.resources.MeetingProvider
import app.zendanex.MeetingContainer
import app.zendanex.MeetingSession
import chat2.PollController
import dyte.io.uikit.view.DyteCheckBox
import dyte.room.participants.RoomParticipantsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testsupport.TestApp
import stubs.meeting.MeetingServer
import testsupport.MeetingSelf

/** J9.6: a poll in the meeting between two participants who joined one room on the meeting replacement. */
@RunWith(RobolectricTestRunner::class)
class MeetingPollTest {

    /** A participant of the study room, joined as the meeting screen joins: participant, room, socket. */
    private fun join(name: String): MeetingContainer {
        val meeting = MeetingContainer(MeetingServer.participantToken(ROOM, "user-$name", name), CoroutineScope(Dispatchers.Main))
        CoroutineScope(Dispatchers.Main).launch {
            meeting.loadParticipant()
            meeting.loadRoom()
            meeting.connectSocket()
        }
        TestApp.idleUntil { meeting.getPollController() != null }
        return meeting
    }

    /** The meeting as the poll list reads it: the local participant and the polls it votes through. */
    private fun joinAs(container: MeetingContainer, polls: PollController) {
        val session = container.meetingSession as MeetingSession
        val meeting = MeetingClient(
            MeetingSelf.of("peer-${session.participantId}", session.participantId, session.participantName),
            MeetingSelf.unsafe.allocateInstance(StageSession::class.java) as StageSession,
            MeetingSelf.unsafe.allocateInstance(MeetingMetaAccessor::class.java) as MeetingMetaAccessor,
            MeetingSelf.unsafe.allocateInstance(RoomParticipantsManager::class.java) as RoomParticipantsManager,
        )
        meeting.selfModule = PollActions(polls)
        MeetingProvider.set(meeting)
    }

    /** The poll list's row for the poll asking [question], as the participant set up last sees it. */
    private fun row(polls: PollController, question: String): LinearLayout {
        val adapter = PollMessageAdapter()
        adapter.submitList(polls.getPolls().filter { it.question == question })
        val holder = adapter.onCreateViewHolder(FrameLayout(RuntimeEnvironment.getApplication()), 0)
        adapter.onBindViewHolder(holder, 0)
        return holder.itemView as LinearLayout
    }

    private fun LinearLayout.options() = (findViewById<LinearLayout>(IdRes.poll_options_container)).let { list ->
        (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun LinearLayout.counts() = options().map { it.findViewById<TextView>(IdRes.poll_option_text_view_vote_count).text.toString() }

    @Test
    fun aPollCreatedByOneIsVotedByTheOtherOnceAndBothSeeTheResult() {
        TestApp.meetingServers()
        val connected = MeetingServer.connectedPeers(ROOM).size
        val aliceMeeting = join("Alice")
        val bobMeeting = join("Bob")
        val alice = aliceMeeting.getPollController()!!
        val bob = bobMeeting.getPollController()!!
        val question = "Which chapter next? (${System.nanoTime()})"

        PollActions(alice).createPoll(question, listOf("Algebra", "Geometry"), false, false)
        TestApp.idleUntil { bob.getPolls().any { it.question == question } }

        joinAs(bobMeeting, bob)
        val seen = row(bob, question)
        assertEquals("Poll by Alice", seen.findViewById<TextView>(IdRes.poll_text_view_creator).text.toString())
        assertEquals(question, seen.findViewById<TextView>(IdRes.poll_text_view_question).text.toString())
        assertEquals(listOf("(0)", "(0)"), seen.counts())

        // Bob ticks Geometry; the vote reaches the room and comes back to both.
        seen.options()[1].findViewById<DyteCheckBox>(IdRes.poll_option_checkbox).performClick()
        TestApp.idleUntil { alice.getPolls().single { it.question == question }.options[1].count == 1 }

        joinAs(aliceMeeting, alice)
        assertEquals(listOf("(0)", "(1)"), row(alice, question).counts())

        // Bob's list now shows his vote, and a tap on the other option casts no second one: a poll
        // he creates after the tap reaches the room after any vote the tap would have sent.
        joinAs(bobMeeting, bob)
        val voted = row(bob, question).options().map { it.findViewById<DyteCheckBox>(IdRes.poll_option_checkbox) }
        assertTrue(voted[1].isChecked)
        assertFalse(voted[0].isClickable)
        voted[0].performClick()
        MeetingProvider.get().selfModule.createPoll("Homework on Friday?", listOf("Yes", "No"), false, false)
        TestApp.idleUntil { alice.getPolls().any { it.question == "Homework on Friday?" } }
        assertEquals(listOf(0, 1), alice.getPolls().single { it.question == question }.options.map { it.count })

        aliceMeeting.leave()
        bobMeeting.leave()
        TestApp.idleUntil { MeetingServer.connectedPeers(ROOM).size == connected }
    }

    companion object {
        const val ROOM = "mtg-a9-session"
    }
}
