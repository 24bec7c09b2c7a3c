package app.zendanex

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.resources.IdRes
import dyte.io.uikit.screens.DyteMeetingActivity
import dyte.io.uikit.screens.MeetingViewModel
import dyte.io.uikit.view.controlbarbuttons.DyteMicToggleButton
import dyte.io.uikit.view.controlbars.DyteMeetingControlBarView
import dyte.room.participants.Participant
import androidx.core.view.children
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.meeting.MeetingServer
import testsupport.MeetingScreens
import testsupport.TestApp
import java.time.Duration

/** Joining from the class's meeting screen asks the phone for the microphone and camera that the preset allows, and waits for the answer. */
@RunWith(RobolectricTestRunner::class)
class PermissionRequesterTest {

    private val rooms = mutableListOf<MeetingContainer>()

    @After
    fun leave() {
        rooms.forEach { it.leave() }
    }

    /** [name] opens the class's meeting screen, nothing allowed yet, up to the join's request; the request's permissions. */
    private fun openUntilAsked(meeting: Intent, name: String): Pair<DyteMeetingActivity, List<String>> {
        val token = MeetingServer.participantToken("mtg-a9-heat", "user-perm-${name.lowercase()}", name)
        val screen = Robolectric.buildActivity(DyteMeetingActivity::class.java, Intent(meeting).putExtra("DYTE_PARTICIPANT_AUTH_TOKEN", token))
            .setup().visible().get()
        TestApp.idleUntil { shadowOf(screen).lastRequestedPermission != null }
        return screen to shadowOf(screen).lastRequestedPermission.requestedPermissions.toList()
    }

    private fun roomOf(screen: DyteMeetingActivity): MeetingContainer? = ViewModelProvider(screen)[MeetingViewModel::class.java].joiningMeeting()

    private fun joined(screen: DyteMeetingActivity): MeetingContainer {
        TestApp.idleUntil { roomOf(screen)?.roomStateController?.state is RoomJoinState.Connected }
        return roomOf(screen)!!.also { rooms.add(it) }
    }

    /** [name] joins from a phone that allows the devices. */
    private fun joinedAllowed(meeting: Intent, name: String): MeetingContainer =
        MeetingScreens.joined(meeting, MeetingServer.participantToken("mtg-a9-heat", "user-perm-${name.lowercase()}", name)).second.also { rooms.add(it) }

    private fun MeetingContainer.peer(name: String): Participant? =
        callController!!.joinedParticipants.getItems().firstOrNull { it.name == name }

    /** Allowed, the join goes on; her microphone, turned on from the bar, is heard by the others (the room's peers start muted). */
    @Test
    fun allowedAtTheJoinTheMicrophoneIsHeardByTheOthers() {
        val meeting = MeetingJoinTest.meetingOf("Heat meeting")
        val (screen, asked) = openUntilAsked(meeting, "Pia")
        assertEquals(listOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT), asked)
        // the join waits for the answer
        assertFalse(roomOf(screen)!!.roomStateController.state is RoomJoinState.Connected)
        // the user allows them
        MeetingScreens.allowMedia()
        val pia = joined(screen)
        assertTrue(pia.layoutController.hasPermission(DevicePermission.MICROPHONE))

        val other = joinedAllowed(meeting, "Ines")
        TestApp.idleUntil { other.peer("Pia") != null }
        val heard = other.peer("Pia")!!
        assertFalse(heard.isAudioEnabled)
        screen.findViewById<DyteMeetingControlBarView>(IdRes.dytemeetingcontrolbarview_meeting_screen).children
            .filterIsInstance<DyteMicToggleButton>().first().performClick()
        TestApp.idleUntil { heard.isAudioEnabled }
        assertTrue(heard.isAudioEnabled)

        // one who joins later hears her from her producer, and the other, who has none, muted
        val later = joinedAllowed(meeting, "Max")
        TestApp.idleUntil { later.peer("Pia")?.isAudioEnabled == true }
        assertTrue(later.peer("Pia")!!.isAudioEnabled)
        assertFalse(later.peer("Ines")!!.isAudioEnabled)
    }

    /** Refused (in part), the join goes on after the request's watch, with the microphone off. */
    @Test
    fun refusedTheMeetingStillJoinsWithTheMicrophoneOff() {
        val (screen, _) = openUntilAsked(MeetingJoinTest.meetingOf("Heat meeting"), "Rui")
        // the user allows the camera only; the request's watch ends after 30 s, refused as a whole
        shadowOf(screen.application).grantPermissions(Manifest.permission.CAMERA)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        val rui = joined(screen)
        TestApp.idleUntil { screen.findViewById<View>(IdRes.llGridView)?.isShown == true }
        assertTrue(screen.findViewById<View>(IdRes.llGridView).isShown)
        assertFalse(rui.layoutController.hasPermission(DevicePermission.MICROPHONE))
        assertFalse(rui.stateController!!.selfParticipant.isAudioEnabled)
    }
}
