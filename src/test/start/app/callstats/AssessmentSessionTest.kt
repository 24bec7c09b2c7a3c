/*
 * Checks how an AssessmentSession batches call events for the stats collector, using the
 * MeetingServer stub in its place. Before each test, the collector address is set to the stub's
 * message endpoint. session() wires a session to an AuthService holding a per-test token and to an
 * observer proxy that logs every observer call into heard. Tests dispatch entries, wait on the
 * main looper until the stub has recorded messages, then read them back through sent().
 */
package app.callstats

import app.auth.AuthService
import app.callstats2.AuthLogger
import app.network.AnalyticsClient
import app.observer.CallStatsObserver
import authdata.AuthEnvironment
import authdata.AuthInfo
import com.google.gson.JsonObject
import kotlinx.datetime.Clock
import logging.Provider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.meeting.MeetingServer
import testsupport.TestApp
import java.lang.reflect.Proxy

/** The call-stats session buffers entries and sends them, signed in, to the collector on each major event. */
@RunWith(RobolectricTestRunner::class)
class AssessmentSessionTest {

    private val heard = mutableListOf<String>()

    @Before
    fun collector() {
        AnalyticsClient.nonProductionCollectorUrl = MeetingServer.start() + "/callstats/api/v1/message"
    }

    private fun session(token: String): AssessmentSession {
        // A dynamic proxy stands in for the observer. Each call is recorded by method name and
        // answers null, so tests can check which callbacks fired and in what order.
        val observer = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(CallStatsObserver::class.java)) { _, method, _ ->
            heard.add(method.name)
            null
        } as CallStatsObserver
        val sink = AuthService(AuthLogger(true), AuthEnvironment.NON_PRODUCTION)
        sink.setAuthInfo(AuthInfo(token))
        return AssessmentSession(sink, observer, Provider(true))
    }

    /**
     * Keeps only messages sent under this token, so tests sharing the stub do not see each other's
     * traffic. Each message is turned into the list of entries in its payload.
     */
    private fun sent(token: String): List<List<JsonObject>> = MeetingServer.stats().messages()
        .filter { it.get("token").asString == token }
        .map { m -> m.getAsJsonObject("payload").getAsJsonArray("entries").map { it.asJsonObject } }

    /**
     * A fixed peer description; the join test reads its peerId back from the sent metadata.
     */
    private fun peer() = PeerMetaData(mutableMapOf(), DeviceInfo(osName = "Android", osVersionName = "15", cpus = 8, memory = null),
        "Learner", null, "peer-1", "user-1", null, "room-1", "room-uuid-1", mutableMapOf(), null, "grid", "android-core", "1")

    @Test
    fun entriesWaitForAMajorEventThenReachTheCollectorWithTheToken() {
        val session = session("token-join")
        val now = Clock.System.now()

        session.dispatch(EventEntry.AudioOnEntry(now, EventData.EmptyData), now)
        // Audio-on alone is only buffered, so nothing has reached the stub yet.
        assertTrue(sent("token-join").isEmpty())
        // The join-begin entry sends the buffered audio_on together with itself, in one message.
        session.dispatch(EventEntry.CallJoinBeginEntry(now, EventData.CallJoinData(peer())), now)
        TestApp.idleUntil { sent("token-join").isNotEmpty() }

        val entries = sent("token-join").single()
        assertEquals(listOf("audio_on", "call_join"), entries.map { it.get("event").asString })
        // Neither an entry nor its metaData may carry a type field.
        assertFalse(entries.any { it.has("type") || it.getAsJsonObject("metaData").has("type") })
        assertEquals("peer-1", entries[1].getAsJsonObject("metaData").getAsJsonObject("peerMetaData").get("peerId").asString)
        assertEquals(listOf("onAudioOn", "onCallJoinBegin"), heard)
    }

    @Test
    fun eachMessageHoldsOnlyTheEntriesSinceTheLastOne() {
        val session = session("token-ping")
        val now = Clock.System.now()

        session.dispatch(EventEntry.VideoOffEntry(now, EventData.EmptyData), now)
        session.dispatch(EventEntry.DisconnectEntry(now, EventData.EmptyData), now)
        // The disconnect sends video_off and itself. Waiting for exactly one message makes sure
        // the next two entries cannot join that message.
        TestApp.idleUntil { sent("token-ping").size == 1 }
        session.dispatch(EventEntry.AudioOffEntry(now, EventData.EmptyData), now)
        session.dispatch(EventEntry.PingStatsEntry(now, EventData.PingStatsData(null, null, null, null)), now)
        // The ping stat sends only audio_off and itself; entries already sent are not repeated.
        TestApp.idleUntil { sent("token-ping").size == 2 }

        assertEquals(listOf(listOf("video_off", "disconnect"), listOf("audio_off", "ping_stat")),
            sent("token-ping").map { m -> m.map { it.get("event").asString } })
    }
}
