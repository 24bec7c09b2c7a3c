package io.evbenor.core.media

import android.app.Activity
import android.content.Intent
import app.zendanex.SelfController
import io.evbenor.webrtc.ApplicationContextHolder
import media.MediaController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.TestApp
import transform.MediaStream
import transform.VideoTrack
import java.lang.reflect.Proxy

/**
 * J9.4: the screen share's consent flow through the kit's own source, prompt and capture service: the user's
 * answer to the system prompt reaches the local media session, which then reads a screen stream.
 */
@RunWith(RobolectricTestRunner::class)
class ScreenShareSourceTest {

    /** The local participant's media session; it records what the source asks of it. */
    private class Session : MediaController {
        var streamWhenShared: MediaStream? = null
        var shares = 0
        val stops = mutableListOf<String>()
        override suspend fun shareScreenVideo() {
            streamWhenShared = ScreenShareSource.stream
            shares++
        }
        override suspend fun stopScreenShare(reason: String): Boolean = stops.add(reason)
        override fun switchCamera(deviceId: String) {}
    }

    private fun self(session: Session) = Proxy.newProxyInstance(
        SelfController::class.java.classLoader, arrayOf(SelfController::class.java)
    ) { _, method, _ ->
        when {
            method.name == "getMediaSession" -> session
            method.returnType == java.lang.Boolean.TYPE -> false
            else -> null
        }
    } as SelfController

    /** Starts the share and answers the system prompt that the capture screen opens. */
    private fun answerPrompt(self: SelfController, result: Int, data: Intent?): Activity {
        // the kit keeps the first application it reads; each test runs on a new one
        ApplicationContextHolder.setApplicationContext(TestApp.app())
        ScreenShareSource.start(self)
        val app = shadowOf(TestApp.app() as android.app.Application)
        val opened = app.nextStartedActivity
        assertEquals(ScreenCaptureActivity::class.java.name, opened.component?.className)
        val screen = Robolectric.buildActivity(ScreenCaptureActivity::class.java, opened).setup().get()
        val prompt = shadowOf(screen).nextStartedActivityForResult
        shadowOf(screen).receiveResult(prompt.intent, result, data)
        return screen
    }

    @Test
    fun theConsentStartsTheCaptureServiceAndTheSessionSharesTheScreenStream() {
        val session = Session()
        val self = self(session)
        val screen = answerPrompt(self, Activity.RESULT_OK, Intent("projection-grant"))
        assertTrue(screen.isFinishing)

        // the capture screen hands the grant to the foreground service, which passes it on to the source
        val serviceIntent = shadowOf(TestApp.app() as android.app.Application).nextStartedService
        assertEquals(ScreenCaptureService::class.java.name, serviceIntent.component?.className)
        Robolectric.buildService(ScreenCaptureService::class.java, serviceIntent).create().startCommand(0, 1)
        TestApp.idleUntil { session.shares > 0 }

        assertEquals(1, session.shares)
        val shared = session.streamWhenShared
        assertNotNull(shared)
        assertEquals(1, shared!!.tracks.size)
        assertTrue(shared.tracks[0] is VideoTrack)

        kotlinx.coroutines.runBlocking { ScreenShareSource.awaitStop(self) }
        assertEquals(listOf("Stopped by user"), session.stops)
    }

    @Test
    fun aRefusedPromptStartsNoServiceAndNoShare() {
        val session = Session()
        val screen = answerPrompt(self(session), Activity.RESULT_CANCELED, null)
        assertTrue(screen.isFinishing)
        assertNull(shadowOf(TestApp.app() as android.app.Application).nextStartedService)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(0, session.shares)
    }
}
