package io.evbenor.core.media

import android.app.Activity
import android.content.Intent
import app.callbacks.ParticipantListener
import app.meeting.more.MoreOptionsDialog
import app.zendanex.MeetingJoinTest
import app.zendanex.SelfController
import dyte.room.participants.Participant
import io.evbenor.webrtc.ApplicationContextHolder
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.meeting.MeetingServer
import testsupport.MeetingScreens
import testsupport.TestApp
import java.lang.reflect.Proxy

/**
 * The screen share, offered in the group call's More sheet where the preset allows it and started there, through the kit's own source, prompt and capture service and the local
 * participant's media session: the user's answer to the system prompt starts a screen producer that
 * the room's other participant is told of, and stopping it ends it there.
 */
@RunWith(RobolectricTestRunner::class)
class ScreenShareSourceTest {


    /** Starts the share through [start] and answers the system prompt that the capture screen opens. */
    private fun answerPrompt(start: () -> Unit, result: Int, data: Intent?): Activity {
        // the kit keeps the first application it reads; each test runs on a new one
        ApplicationContextHolder.setApplicationContext(TestApp.app())
        start()
        val app = shadowOf(TestApp.app() as android.app.Application)
        val opened = app.nextStartedActivity
        assertEquals(ScreenCaptureActivity::class.java.name, opened.component?.className)
        val screen = Robolectric.buildActivity(ScreenCaptureActivity::class.java, opened).setup().get()
        val prompt = shadowOf(screen).nextStartedActivityForResult
        shadowOf(screen).receiveResult(prompt.intent, result, data)
        return screen
    }

    @Test
    fun theConsentSharesTheScreenWithTheRoomUntilItIsStopped() {
        val first = MeetingJoinTest.meetingOf("Heat meeting")
        val (linaScreen, lina) = MeetingScreens.joined(first)
        // her preset shares no screen: her More sheet offers none; the host's preset does
        assertFalse(MeetingScreens.moreRows(linaScreen).any { it.text == "Share screen" })
        MeetingScreens.shown<MoreOptionsDialog>(linaScreen)!!.dismissNow()
        val token = MeetingServer.participantToken("mtg-a9-heat", "user-share-omar", "Omar Screen", "group_call_host")
        val (omarScreen, omar) = MeetingScreens.joined(first, token)
        val self = omar.stateController!!
        // in the room, the media session has negotiated its send and receive transports
        TestApp.idleUntil { MeetingServer.negotiatedTransports("mtg-a9-heat", omar.meetingSession.getPeerId()) == 2 }
        val started = CopyOnWriteArrayList<String>()
        val ended = CopyOnWriteArrayList<String>()
        lina.meetingClient().addParticipantEventListener(object : ParticipantListener {
            override fun onScreenShareStarted(participant: Participant) {
                started.add(participant.name)
            }

            override fun onScreenShareEnded(participant: Participant) {
                ended.add(participant.name)
            }
        })

        val screen = answerPrompt({ MeetingScreens.tapInMore(omarScreen, "Share screen") }, Activity.RESULT_OK, Intent("projection-grant"))
        assertTrue(screen.isFinishing)
        // the capture screen hands the grant to the foreground service, which passes it on to the source
        val serviceIntent = shadowOf(TestApp.app() as android.app.Application).nextStartedService
        assertEquals(ScreenCaptureService::class.java.name, serviceIntent.component?.className)
        Robolectric.buildService(ScreenCaptureService::class.java, serviceIntent).create().startCommand(0, 1)
        TestApp.idleUntil { "Omar Screen" in started }
        assertEquals(listOf("Omar Screen"), started)
        assertNotNull(self.selfParticipant.secondaryTrack)

        MeetingScreens.tapInMore(omarScreen, "Stop sharing the screen")
        TestApp.idleUntil { "Omar Screen" in ended }
        assertEquals(listOf("Omar Screen"), ended)
        assertNull(self.selfParticipant.secondaryTrack)
    }

    @Test
    fun aRefusedPromptStartsNoServiceAndNoShare() {
        val asked = mutableListOf<String>()
        val self = Proxy.newProxyInstance(SelfController::class.java.classLoader, arrayOf(SelfController::class.java)) { _, method, _ ->
            asked.add(method.name)
            if (method.returnType == java.lang.Boolean.TYPE) false else null
        } as SelfController
        val screen = answerPrompt({ ScreenShareSource.start(self) }, Activity.RESULT_CANCELED, null)
        assertTrue(screen.isFinishing)
        assertNull(shadowOf(TestApp.app() as android.app.Application).nextStartedService)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(asked.none { it == "getMediaSession" })
    }
}
