package app.zendanex

import android.Manifest
import android.app.Activity
import android.os.Looper
import app.video2.ConnectionProvider
import app.video2.PlatformPermissionsUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.MeetingSelf.proxy
import testsupport.TestApp
import java.time.Duration

/** J9.3: the meeting asks the device for the camera and microphone before it sends them. */
@RunWith(RobolectricTestRunner::class)
class PermissionRequesterTest {

    private val screen = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** The meeting's permission checker on the screen's device permissions, as the meeting's platform hands them. */
    private fun requester(): PermissionRequester {
        val device = PlatformPermissionsUtils(screen)
        val platform = proxy<ConnectionProvider> { if (it == "getVideo") device else null }
        return PermissionRequester(proxy<MeetingServices> { if (it == "getTransportController") platform else null })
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
        val requester = requester()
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
        val requester = requester()
        val answers = ask(requester, microphone = true, camera = true)
        TestApp.idleUntil { shadowOf(screen).lastRequestedPermission != null }
        // the user allows the camera only; the request's watch ends after 30 s
        shadowOf(screen.application).grantPermissions(Manifest.permission.CAMERA)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        assertEquals(listOf("denied"), answers)
    }
}
