package app.zendanex

import android.content.Intent
import android.net.Uri
import android.view.View
import app.chat.ui.ChatPresenter
import app.chat.ui.FileChatItem
import app.chat.ui.ImageChatItem
import app.chat.ui.LiveStreamHelper
import app.chat.ui.TextMessage
import app.meeting.ChatException
import app.meeting.RecordingError
import app.meeting.Result
import app.resources.R
import chat.socket.MeetingChatTest
import dyte.io.uikit.screens.DyteMeetingActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.meeting.MeetingServer
import testsupport.MeetingScreens
import testsupport.TestApp
import java.io.ByteArrayInputStream
import java.net.URL

/**
 * J9.10 and J9.5 on the meeting replacement: a host and a participant joined to one room, each from the class's
 * meeting screen, whose view model hands the meeting the screen's platform. What the host starts or sends reaches
 * the other.
 */
@RunWith(RobolectricTestRunner::class)
class MeetingFeaturesTest {

    private val joined = mutableListOf<MeetingContainer>()
    private val screens = mutableMapOf<MeetingContainer, DyteMeetingActivity>()

    /** The course's live class "Heat meeting" opens the meeting screen; each participant opens it with its own token. */
    private val meetingScreen: Intent by lazy { MeetingJoinTest.meetingOf("Heat meeting") }

    /** Joins [name] to [meetingId] (as the host, with the host's preset, or with the meeting's) from the meeting screen and waits until it is in the room. */
    private fun join(meetingId: String, name: String, host: Boolean = false): MeetingContainer {
        val token = MeetingServer.participantToken(meetingId, "user-${name.lowercase()}", name, if (host) "group_call_host" else null)
        val (screen, meeting) = MeetingScreens.joined(meetingScreen, token)
        joined.add(meeting)
        screens[meeting] = screen
        assertTrue(meeting.roomStateController.state is RoomJoinState.Connected)
        return meeting
    }

    @After
    fun leave() {
        joined.forEach { it.leave() }
    }

    @Test
    fun theHostStartsAndStopsTheRecordingAndTheParticipantSeesIt() {
        val host = join("mtg-a9-rec", "Hana", host = true)
        val guest = join("mtg-a9-rec", "Gil")

        // the recording indicator in the guest's meeting header
        TestApp.idleUntil { screens[guest]!!.findViewById<View>(R.id.dyterecordingindicator_dyte_header) != null }
        val indicator = screens[guest]!!.findViewById<View>(R.id.dyterecordingindicator_dyte_header)
        assertEquals(View.GONE, indicator.visibility)

        assertTrue(runBlocking { host.recording!!.start() } is Result.Success)
        TestApp.idleUntil { guest.recording!!.state == RecordingState.RECORDING && indicator.isShown }
        assertEquals(RecordingState.RECORDING, host.recording!!.state)
        assertTrue(indicator.isShown)

        assertTrue(runBlocking { host.recording!!.stop() } is Result.Success)
        TestApp.idleUntil { guest.recording!!.state == RecordingState.IDLE && !indicator.isShown }
        assertEquals(RecordingState.IDLE, host.recording!!.state)
        assertEquals(View.GONE, indicator.visibility)
    }

    @Test
    fun theHostStartsAndStopsTheLivestreamAndTheParticipantSeesItLiveWithItsAddress() {
        val host = join("mtg-a9-live", "Hana", host = true)
        val guest = join("mtg-a9-live", "Gil")
        val stream = LiveStreamHelper(host)

        stream.startStream()
        TestApp.idleUntil { guest.mediaController!!.state.state == LivestreamState.LIVE }
        assertTrue(guest.mediaController!!.state.liveStreamUrl!!.endsWith("/livestreams/mtg-a9-live/index.m3u8"))
        TestApp.idleUntil { stream.roomState == LivestreamState.LIVE }

        stream.stopStream()
        TestApp.idleUntil { guest.mediaController!!.state.state == LivestreamState.STOPPED }
        assertNull(guest.mediaController!!.state.liveStreamUrl)
    }

    @Test
    fun aParticipantWithoutTheRightsCanStartNeitherRecordingNorLivestream() {
        val host = join("mtg-a9-rec", "Hana", host = true)
        val guest = join("mtg-a9-rec", "Gil")

        val recording = runBlocking { guest.recording!!.start() } as Result.Failure
        assertEquals(RecordingError.Record_Permission_Not_Given.code, (recording.error as ChatException).code)
        assertTrue(runBlocking { guest.mediaController!!.stopMedia() } is Result.Failure)
        assertEquals(RecordingState.IDLE, host.recording!!.state)
        assertEquals(LivestreamState.IDLE, guest.mediaController!!.state.state)
        assertEquals(LivestreamState.IDLE, host.mediaController!!.state.state)
    }

    @Test
    fun aMessageAFileAndAnImageTheHostSendsAppearAtTheParticipant() {
        val host = join("mtg-a9-chat", "Hana", host = true)
        val guest = join("mtg-a9-chat", "Gil")
        Robolectric.setupContentProvider(MeetingChatTest.NotesProvider::class.java, "chat.notes")
        val resolver = shadowOf(RuntimeEnvironment.getApplication().contentResolver)
        val notes = Uri.parse("content://chat.notes/notes.txt")
        val board = Uri.parse("content://chat.notes/board.png")
        resolver.registerInputStream(notes, ByteArrayInputStream(MeetingChatTest.NOTES))
        resolver.registerInputStream(board, ByteArrayInputStream(MeetingChatTest.NOTES))
        val chat = host.chatController as ChatPresenter
        val received = guest.chatController as ChatPresenter

        assertNull(chat.sendMessage("Questions now, please"))
        TestApp.idleUntil { received.pendingItems.isNotEmpty() }
        val text = received.pendingItems.single() as TextMessage
        assertEquals("Questions now, please", text.message)
        assertEquals("Hana", text.displayName)

        val errors = mutableListOf<ChatException?>()
        chat.uploadFileToDefaultPeers(notes) { errors.add(it) }
        TestApp.idleUntil { received.pendingItems.size == 2 }
        chat.uploadImageToDefaultPeers(board) { errors.add(it) }
        TestApp.idleUntil { received.pendingItems.size == 3 && errors.size == 2 }
        assertEquals(listOf(null, null), errors)
        val file = received.pendingItems[1] as FileChatItem
        assertEquals("notes.txt", file.name)
        assertEquals(String(MeetingChatTest.NOTES), URL(file.link).readText())
        val image = received.pendingItems[2] as ImageChatItem
        assertEquals(String(MeetingChatTest.NOTES), URL(image.link).readText())
    }
}
