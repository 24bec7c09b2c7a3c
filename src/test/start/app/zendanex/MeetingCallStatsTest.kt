package app.zendanex

import android.view.View
import app.resources.IdRes
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.meeting.MeetingServer
import testsupport.MeetingScreens
import testsupport.TestApp

/** Call stats in the room: a joined participant's call stats and telemetry logs reach the meeting's servers. */
@RunWith(RobolectricTestRunner::class)
class MeetingCallStatsTest {

    private fun events(token: String): List<List<String>> = MeetingServer.stats().messages()
        .filter { it.get("token").asString == token }
        .map { m -> m.getAsJsonObject("payload").getAsJsonArray("entries").map { it.asJsonObject.get("event").asString } }

    private fun logsOf(participantId: String): List<JsonObject> =
        MeetingServer.stats().logs().filter { it.get("participantId").asString == participantId }

    @Test
    fun joinedParticipantsStatsAndLogsReachTheMeetingServers() {
        val first = MeetingJoinTest.meetingOf("Heat meeting")
        // the microphone was allowed when the app asked for it
        org.robolectric.Shadows.shadowOf(TestApp.app() as android.app.Application).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        val token = MeetingServer.participantToken("mtg-a9-heat", "user-stats-ina", "Ina Stats")
        val (screen, room) = MeetingScreens.joined(first, token)
        val self = room.stateController!!.selfParticipant

        // the periodic ping carries the participant's stats, signed with its token; its logs go up with the meeting's metadata
        TestApp.idleUntil { events(token).any { "ping_stat" in it } && logsOf(self.userId).isNotEmpty() }
        assertTrue(events(token).any { "ping_stat" in it })
        val upload = logsOf(self.userId).first()
        assertEquals(room.meetingSession.getPeerId(), upload.getAsJsonObject("meetingMetadata").get("meetingMetadata.peerId").asString)
        assertTrue(upload.getAsJsonArray("logs").size() > 0)

        // unmuting goes up with the next message, and leaving (back, then Leave) sends its disconnect
        self.enableAudio()
        TestApp.idleUntil { events(token).any { "audio_on" in it } }
        assertTrue(events(token).any { "audio_on" in it })
        screen.onBackPressedDispatcher.onBackPressed()
        ShadowDialog.getLatestDialog().findViewById<View>(IdRes.dbEndCall).performClick()
        TestApp.idleUntil { events(token).any { "disconnect" in it } }
        assertTrue(events(token).any { "disconnect" in it })
    }
}
