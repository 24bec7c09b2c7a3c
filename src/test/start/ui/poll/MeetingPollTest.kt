package ui.poll

import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.chat.ui.MeetingMetaAccessor
import app.chat.ui.ParticipantFlags
import app.chat.ui.PollActions
import app.chat.ui.StageSession
import app.host.control.HostController3
import app.meeting.MeetingClient
import app.permissions.ChatPermissions
import app.permissions.HostPermissions
import app.permissions.LiveStreamPermissions
import app.permissions.MediaPermissions
import app.permissions.MiscellaneousPermissions
import app.permissions.PluginPermissions
import app.permissions.PollPermissions
import app.permissions.PrivateChatPermissions
import app.permissions.RecorderType
import app.permissions.SelfPermissions
import app.permissions.VideoPermissions
import app.permissions.WaitingRoomPermissions
import app.polls.GetPollsResponse
import app.polls.NewPollRequest
import app.polls.Poll
import app.polls.PollOption
import app.polls.PollVote
import app.polls.UpdatePollResponse
import app.polls.VotePollRequest
import app.resources.IdRes
import app.resources.MeetingProvider
import app.zendanex.ParticipantController
import chat2.PollSocketHandler
import dyte.io.uikit.view.DyteCheckBox
import dyte.room.participants.ContentRequest
import dyte.room.participants.PermissionState
import dyte.room.participants.RoomParticipantsManager
import io.evbenor.core.network.models.WaitingRoomType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import okio.ByteString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import socket2.RoomStateListener
import socket2.SocketEvent
import socket2.SocketMessageListener
import socket2.SocketService
import testsupport.TestApp
import java.lang.reflect.Proxy

/** J9.6: a poll in the meeting between two participants, on the kit's socket service. */
@RunWith(RobolectricTestRunner::class)
class MeetingPollTest {

    /** The room as the socket service sees it: it keeps each poll, adds each vote it is sent, and pushes the poll to every peer. */
    private class Room {
        val peers = mutableListOf<PeerSocket>()
        val polls = linkedMapOf<String, Poll>()
        var votesSent = 0

        fun update(poll: Poll) {
            polls[poll.pollId] = poll
            val bytes = UpdatePollResponse.ADAPTER.encode(UpdatePollResponse(poll, ByteString.EMPTY))
            peers.forEach { peer -> peer.listeners[SocketEvent.UPDATE_POLL.id]?.forEach { it.onMessage(SocketEvent.UPDATE_POLL.id, null, bytes) } }
        }
    }

    private class PeerSocket(val room: Room, val userId: String, val name: String) : SocketService {
        val listeners = mutableMapOf<Int, MutableList<SocketMessageListener>>()

        init {
            room.peers.add(this)
        }

        override suspend fun sendEvent(type: Int, data: ByteArray?, nonce: String?) = synchronized(room) {
            if (type == SocketEvent.CREATE_POLL.id) {
                val asked = NewPollRequest.ADAPTER.decode(data!!)
                val options = asked.options.map { PollOption(it, 0L, emptyList(), ByteString.EMPTY) }
                room.update(Poll("poll-${room.polls.size + 1}", asked.createdBy!!, asked.createdByUserId!!, asked.question, options, asked.hideVotes, asked.anonymous, emptyList(), ByteString.EMPTY))
            } else if (type == SocketEvent.VOTE_POLL.id) {
                room.votesSent++
                val vote = VotePollRequest.ADAPTER.decode(data!!)
                val poll = room.polls.getValue(vote.pollId)
                val options = poll.options.mapIndexed { i, option ->
                    if (i.toLong() != vote.index) option
                    else PollOption(option.text, (option.count ?: 0L) + 1, option.votes + PollVote(userId, name, ByteString.EMPTY), ByteString.EMPTY)
                }
                room.update(Poll(poll.pollId, poll.createdBy, poll.createdByUserId, poll.question, options, poll.hideVotes, poll.anonymous, poll.votes + userId, ByteString.EMPTY))
            }
        }

        override suspend fun requestResponse(type: Int, data: ByteArray?, nonce: String?): ByteArray? =
            if (type == SocketEvent.GET_POLLS.id) GetPollsResponse.ADAPTER.encode(GetPollsResponse(room.polls.values.toList(), ByteString.EMPTY)) else null

        override fun addListener(type: Int, listener: SocketMessageListener) {
            listeners.getOrPut(type) { mutableListOf() }.add(listener)
        }

        override fun removeListener(type: Int, listener: SocketMessageListener) {
            listeners[type]?.remove(listener)
        }

        override fun addStateListener(listener: RoomStateListener) {}
        override fun updatePeerId(peerId: String) {}
        override suspend fun connect() {}
        override suspend fun disconnect() {}
    }

    private val unsafe = sun.misc.Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as sun.misc.Unsafe

    /** The local participant, who may vote; its room-side controllers take no part in polls beyond its listeners. */
    private fun self(userId: String, name: String): ContentRequest {
        val permissions = SelfPermissions(
            MiscellaneousPermissions(true, false, false, RecorderType.NONE, false, false, PermissionState.ALLOWED),
            HostPermissions(false, false, false, false, false, false, false),
            PluginPermissions(false, false, false, emptyMap<String, Any>()),
            PollPermissions(true, true, true),
            MediaPermissions(VideoPermissions(PermissionState.ALLOWED, "hd", 30), PermissionState.ALLOWED, PermissionState.NOT_ALLOWED),
            ChatPermissions(true, true, true),
            PrivateChatPermissions(true, true, true, true),
            WaitingRoomPermissions(false, WaitingRoomType.SKIP),
            LiveStreamPermissions(false),
        )
        val participants = unsafe.allocateInstance(ParticipantController::class.java) as ParticipantController
        ParticipantController::class.java.getDeclaredField("participantUpdateMulticaster").apply { isAccessible = true }
            .set(participants, base.ParticipantUpdateMulticaster())
        val host = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(HostController3::class.java)) { _, _, _ -> null } as HostController3
        return ContentRequest(
            "peer-$userId", userId, name, null, false, "client-$userId",
            ParticipantFlags(false, false, false), "participant", participants, host, permissions,
        )
    }

    /** The meeting as the poll list reads it: the local participant and the polls it votes through. */
    private fun joinAs(userId: String, name: String, polls: PollSocketHandler) {
        val meeting = MeetingClient(
            self(userId, name),
            unsafe.allocateInstance(StageSession::class.java) as StageSession,
            unsafe.allocateInstance(MeetingMetaAccessor::class.java) as MeetingMetaAccessor,
            unsafe.allocateInstance(RoomParticipantsManager::class.java) as RoomParticipantsManager,
        )
        meeting.selfModule = PollActions(polls)
        MeetingProvider.set(meeting)
    }

    /** The poll list's row for the first poll, as the participant set up last sees it. */
    private fun row(polls: PollSocketHandler): LinearLayout {
        val adapter = PollMessageAdapter()
        adapter.submitList(polls.getPolls())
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
        val room = Room()
        val scope = CoroutineScope(Dispatchers.Unconfined)
        val alice = PollSocketHandler(PeerSocket(room, "user-a", "Alice"), "Alice", "user-a", scope)
        val bob = PollSocketHandler(PeerSocket(room, "user-b", "Bob"), "Bob", "user-b", scope)

        PollActions(alice).createPoll("Which chapter next?", listOf("Algebra", "Geometry"), false, false)
        TestApp.idleUntil { bob.getPolls().isNotEmpty() }

        joinAs("user-b", "Bob", bob)
        val seen = row(bob)
        assertEquals("Poll by Alice", seen.findViewById<TextView>(IdRes.poll_text_view_creator).text.toString())
        assertEquals("Which chapter next?", seen.findViewById<TextView>(IdRes.poll_text_view_question).text.toString())
        assertEquals(listOf("(0)", "(0)"), seen.counts())

        // Bob ticks Geometry; the vote reaches the room and comes back to both.
        seen.options()[1].findViewById<DyteCheckBox>(IdRes.poll_option_checkbox).performClick()
        TestApp.idleUntil { alice.getPolls().single().options[1].count == 1 }

        joinAs("user-a", "Alice", alice)
        assertEquals(listOf("(0)", "(1)"), row(alice).counts())

        // Bob's list now shows his vote, and a tap on the other option casts no second one: a poll
        // he creates after the tap reaches the room after any vote the tap would have sent.
        joinAs("user-b", "Bob", bob)
        val voted = row(bob).options().map { it.findViewById<DyteCheckBox>(IdRes.poll_option_checkbox) }
        assertTrue(voted[1].isChecked)
        assertFalse(voted[0].isClickable)
        voted[0].performClick()
        MeetingProvider.get().selfModule.createPoll("Homework on Friday?", listOf("Yes", "No"), false, false)
        TestApp.idleUntil { bob.getPolls().size == 2 }
        assertEquals(1, room.votesSent)
        assertEquals(listOf(0, 1), bob.getPolls().first().options.map { it.count })
    }
}
