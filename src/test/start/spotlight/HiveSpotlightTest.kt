package spotlight

import app.network3.ApiClient
import app.room.RoomSocketHandler
import app.zendanex.HiveController
import app.zendanex.MeetingContainer
import app.zendanex.MeetingServices
import app.zendanex.MeetingSession
import app.zendanex.RoomController
import dyte.room.participants.TabType
import hive.sfu.HiveSocketHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.meeting.MeetingServer
import testsupport.TestApp
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy

/** J9.7's spotlight on the hive: the tab one participant spotlights reaches the other through the meeting's socket edge. */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class HiveSpotlightTest {

    /** One participant joined to the meeting's socket edge (on the replacement), with the hive room and its spotlight. */
    private fun join(meetingId: String, userId: String): Pair<MeetingContainer, HiveSpotlightController> {
        val scope = CoroutineScope(Dispatchers.IO)
        val container = MeetingContainer(MeetingServer.participantToken(meetingId, userId, userId), scope)
        onIo {
            container.loadParticipant()
            container.loadRoom()
            container.connectSocket()
        }
        val socket = container.uiController!!
        val json = Json { ignoreUnknownKeys = true }
        lateinit var hive: HiveController
        // the container's services, with the hive room (which the container doesn't build yet) as the message controller
        val services = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(MeetingServices::class.java)) { _, method, args ->
            if (method.returnType == RoomController::class.java) {
                hive
            } else {
                try {
                    method.invoke(container, *(args ?: emptyArray()))
                } catch (e: InvocationTargetException) {
                    throw e.targetException
                }
            }
        } as MeetingServices
        val room = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(RoomSocketHandler::class.java)) { _, method, _ ->
            throw UnsupportedOperationException(method.name)
        } as RoomSocketHandler
        val handler = HiveSocketHandler(socket, json, container.meetingSession as MeetingSession, container.apiClient as ApiClient)
        hive = HiveController(services, handler, json, socket, room)
        return container to HiveSpotlightController(services, scope)
    }

    /** Runs the kit's suspending calls off the main thread, as its screens do, while the main looper keeps running. */
    private fun <T> onIo(block: suspend () -> T): T {
        val result = CoroutineScope(Dispatchers.IO).async { block() }
        TestApp.idleUntil { result.isCompleted }
        return result.getCompleted()
    }

    @Test
    fun theSpotlightedTabReachesTheOtherParticipant() {
        TestApp.meetingServers()
        val before = MeetingServer.connectedPeers("mtg-a9-heat").size
        val (hostRoom, host) = join("mtg-a9-heat", "user-host")
        val (guestRoom, guest) = join("mtg-a9-heat", "user-guest")
        try {
            host.features.spotlight.enabled = true
            host.start()
            guest.start()

            onIo { host.spotlightActiveTab("plugin-7", TabType.PLUGIN) }

            TestApp.idleUntil { guest.activeTab.value != null }
            val tab = guest.activeTab.value!!
            assertEquals("plugin-7", tab.id)
            assertEquals(TabType.PLUGIN, tab.type)
        } finally {
            hostRoom.leave()
            guestRoom.leave()
            TestApp.idleUntil { MeetingServer.connectedPeers("mtg-a9-heat").size == before }
        }
    }
}
