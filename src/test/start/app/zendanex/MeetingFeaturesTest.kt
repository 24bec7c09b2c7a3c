package app.zendanex

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import app.chat.ui.ChatPresenter
import app.chat.ui.FileChatItem
import app.chat.ui.ImageChatItem
import app.chat.ui.TextMessage
import app.meeting.ChatException
import app.meeting.RecordingError
import app.meeting.Result
import app.meeting.more.MoreOptionsDialog
import app.resources.IdRes
import app.resources.R
import chat.socket.MeetingChatTest
import dyte.io.uikit.screens.DyteMeetingActivity
import dyte.io.uikit.view.controlbars.DyteMeetingControlBarView
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
 * Recording, livestream, plugins, host controls and chat on the meeting replacement: a host and a participant joined to one room, each from the class's
 * meeting screen, whose view model hands the meeting the screen's platform. What the host starts or sends (the
 * recording and mute all from the More sheet, the livestream from the control bar) reaches the other.
 */
@RunWith(RobolectricTestRunner::class)
class MeetingFeaturesTest {

    private val joined = mutableListOf<MeetingContainer>()
    private val screens = mutableMapOf<MeetingContainer, DyteMeetingActivity>()

    /** The course's live class "Heat meeting" opens the meeting screen; each participant opens it with its own token. */
    private val meetingScreen: Intent by lazy { MeetingJoinTest.meetingOf("Heat meeting") }

    /** Joins [name] to [meetingId] (as the host, with the host's preset, or with [preset], or the meeting's) from the meeting screen and waits until it is in the room. */
    private fun join(meetingId: String, name: String, host: Boolean = false, preset: String? = if (host) "group_call_host" else null): MeetingContainer {
        // the class's meeting screen first: opening it starts the meeting replacement, which gives the token
        val opening = meetingScreen
        val token = MeetingServer.participantToken(meetingId, "user-${name.lowercase()}", name, preset)
        val (screen, meeting) = MeetingScreens.joined(opening, token)
        // the meeting's room is on the screen, with its control bar
        TestApp.idleUntil { screen.findViewById<View>(IdRes.dytemeetingcontrolbarview_meeting_screen)?.isShown == true }
        joined.add(meeting)
        screens[meeting] = screen
        assertTrue(meeting.roomStateController.state is RoomJoinState.Connected)
        return meeting
    }

    @After
    fun leave() {
        joined.forEach { it.leave() }
    }

    /** The rows of [meeting]'s More sheet, opened from its control bar. */
    private fun moreRows(meeting: MeetingContainer): List<String> {
        val screen = screens[meeting]!!
        screen.findViewById<DyteMeetingControlBarView>(IdRes.dytemeetingcontrolbarview_meeting_screen).moreToggleButton.performClick()
        TestApp.idleUntil { MeetingScreens.shown<MoreOptionsDialog>(screen) != null }
        return (MeetingScreens.shown<MoreOptionsDialog>(screen)!!.view as ViewGroup).children.filterIsInstance<TextView>().map { it.text.toString() }.toList()
    }

    @Test
    fun theHostStartsAndStopsTheRecordingFromTheMoreSheetAndTheGuestSeesIt() {
        // the screens show the meeting that joined last (one meeting runs at a time in the app): the host's
        val guest = join("mtg-a9-rec", "Gil")
        val host = join("mtg-a9-rec", "Hana", host = true)

        // the recording indicator in the guest's meeting header
        TestApp.idleUntil { screens[guest]!!.findViewById<View>(R.id.dyterecordingindicator_dyte_header) != null }
        val indicator = screens[guest]!!.findViewById<View>(R.id.dyterecordingindicator_dyte_header)
        assertEquals(View.GONE, indicator.visibility)

        MeetingScreens.tapInMore(screens[host]!!, "Start recording")
        TestApp.idleUntil { indicator.isShown && host.recording!!.state == RecordingState.RECORDING }
        assertTrue(indicator.isShown)
        assertEquals(RecordingState.RECORDING, guest.recording!!.state)

        MeetingScreens.tapInMore(screens[host]!!, "Stop recording")
        TestApp.idleUntil { !indicator.isShown && host.recording!!.state == RecordingState.IDLE }
        assertEquals(View.GONE, indicator.visibility)
        assertEquals(RecordingState.IDLE, guest.recording!!.state)
    }

    @Test
    fun theHostMutesAllFromTheMoreSheetAndTheGuestsMicrophoneGoesOff() {
        // the microphone was allowed when the app asked for it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        val guest = join("mtg-a9-mute", "Gus")
        val host = join("mtg-a9-mute", "Mona", preset = "group_call_moderator")
        val self = guest.stateController!!.selfParticipant
        val hostSelf = host.stateController!!.selfParticipant
        self.enableAudio()
        hostSelf.enableAudio()
        TestApp.idleUntil { hostSelf.isAudioEnabled && host.callController!!.joinedParticipants.getItems().any { it.name == "Gus" && it.isAudioEnabled } }
        val heard = host.callController!!.joinedParticipants.getItems().single { it.name == "Gus" }

        MeetingScreens.tapInMore(screens[host]!!, "Mute all")
        TestApp.idleUntil { !self.isAudioEnabled && !heard.isAudioEnabled }
        assertFalse(self.isAudioEnabled)
        assertFalse(heard.isAudioEnabled)
        // the host's own microphone stays on
        assertTrue(hostSelf.isAudioEnabled)
    }

    @Test
    fun theMoreSheetOffersRecordingAndMuteAllOnlyWithTheirRights() {
        // each screen's sheet is read while its meeting is the one that joined last
        val recorderRows = moreRows(join("mtg-a9-mute", "Rena", host = true))
        assertTrue("Start recording" in recorderRows)
        assertFalse("Mute all" in recorderRows)
        val guestRows = moreRows(join("mtg-a9-mute", "Gwen"))
        assertFalse("Start recording" in guestRows)
        assertFalse("Mute all" in guestRows)
        assertTrue("Participants" in guestRows)
    }

    @Test
    fun theHostGoesLiveFromTheControlBarAndTheGuestsHeaderShowsItLiveWithItsAddress() {
        val guest = join("mtg-a9-live", "Gil")
        val host = join("mtg-a9-live", "Hana", host = true)
        val indicator = screens[guest]!!.findViewById<View>(IdRes.dytelivestreamindicator_dyte_header)
        val toggle = screens[host]!!.findViewById<ViewGroup>(IdRes.dytelivestreamtoggle_dyte_meeting_controlbar)
        val label = toggle.children.filterIsInstance<TextView>().single()
        assertEquals("Go live", label.text.toString())
        // the guest's preset may not livestream: its control bar has no toggle
        assertEquals(View.GONE, screens[guest]!!.findViewById<View>(IdRes.dytelivestreamtoggle_dyte_meeting_controlbar).visibility)

        toggle.performClick()
        TestApp.idleUntil { indicator.isShown && label.text.toString() == "End live" }
        assertTrue(indicator.isShown)
        assertEquals("the host's livestream: ${host.mediaController!!.state.state}", "End live", label.text.toString())
        assertTrue(guest.mediaController!!.state.liveStreamUrl!!.endsWith("/livestreams/mtg-a9-live/index.m3u8"))

        toggle.performClick()
        TestApp.idleUntil { !indicator.isShown && label.text.toString() == "Go live" }
        assertEquals(View.GONE, indicator.visibility)
        assertEquals("Go live", label.text.toString())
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
