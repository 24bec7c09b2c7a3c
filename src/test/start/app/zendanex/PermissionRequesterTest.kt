package app.zendanex

import android.Manifest
import android.os.Looper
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
import org.robolectric.Shadows.shadowOf
import stubs.meeting.MeetingServer
import testsupport.MeetingScreens
import testsupport.TestApp
import java.time.Duration

/** J9.3: the meeting asks the device for the camera and microphone before it sends them, on the meeting screen's platform. */
@RunWith(RobolectricTestRunner::class)
class PermissionRequesterTest {

    private lateinit var screen: DyteMeetingActivity
    private var meeting: MeetingContainer? = null

    /** The meeting's permission checker, once [name] has joined from the class's meeting screen (which hands the meeting its platform). */
    private fun requester(name: String): PermissionRequester {
        val meetingScreen = MeetingJoinTest.meetingOf("Heat meeting")
        val token = MeetingServer.participantToken("mtg-a9-heat", "user-perm-${name.lowercase()}", name)
        val (opened, joined) = MeetingScreens.joined(meetingScreen, token)
        screen = opened
        meeting = joined
        return meeting!!.layoutController as PermissionRequester
    }

    @After
    fun leave() {
        meeting?.leave()
    }

    private fun ask(requester: PermissionRequester, microphone: Boolean, camera: Boolean): MutableList<String> {
        val answers = mutableListOf<String>()
        CoroutineScope(Dispatchers.Main).launch {
            requester.requestMediaAccess(microphone, camera, { answers.add("granted") }, { answers.add("denied") })
        }
        return answers
    }

    @Test
    fun theCameraAndMicrophoneAreAskedForAndGrantedOnce() {
        val requester = requester("Pia")
        assertFalse(requester.hasPermission(DevicePermission.CAMERA))
        val answers = ask(requester, microphone = true, camera = true)
        TestApp.idleUntil { shadowOf(screen).lastRequestedPermission != null }
        assertEquals(
            listOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT),
            shadowOf(screen).lastRequestedPermission.requestedPermissions.toList(),
        )
        // the user allows both
        shadowOf(screen.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT)
        TestApp.idleUntil { answers.isNotEmpty() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        assertEquals(listOf("granted"), answers)
        assertTrue(requester.hasPermission(DevicePermission.MICROPHONE))
    }

    @Test
    fun oneRefusalDeniesTheWholeRequest() {
        val requester = requester("Rui")
        val answers = ask(requester, microphone = true, camera = true)
        TestApp.idleUntil { shadowOf(screen).lastRequestedPermission != null }
        // the user allows the camera only; the request's watch ends after 30 s
        shadowOf(screen.application).grantPermissions(Manifest.permission.CAMERA)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        assertEquals(listOf("denied"), answers)
    }
}
