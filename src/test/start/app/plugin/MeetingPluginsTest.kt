package app.plugin

import app.chat.ui.MeetingPlugin
import app.meeting.Result
import app.network3.ApiClient
import app.permissions.PluginPermissions
import app.video2.ConnectionProvider
import app.zendanex.LivestreamEvent
import app.zendanex.RoomSocketHandler
import dyte.room.participants.RoomParticipantsManager
import kotlinx.coroutines.runBlocking
import okio.ByteString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import plugin.PluginChatSender
import plugins.PluginsLoader
import socket.SocketMessageParser
import socket.plugin.AddPluginRequest
import socket.plugin.EnablePluginResponse
import socket.plugin.EnablePluginsResponse
import socket2.SocketEvent
import stubs.meeting.MeetingServer
import testsupport.RecordingSocket
import testsupport.TestApp
import java.lang.reflect.Proxy
import android.app.Activity
import app.video2.PlatformUtils
import app.video2.WebViewController
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.int
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import socket.plugin.PluginEventResponse
import socket.plugin.PluginEventToRoomRequest
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import payloads.InboundSocketEvent
import signaling.RoomRequest
import signaling.WebSocketEvent
import socket.SocketEventListener
import socket.payloads.inbound.WebSocketPluginEnabled
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import testsupport.MeetingSelf

/**
 * J9.10's plugins on the socket service and on the room node: the room's plugins listed, one enabled by the host
 * reaching the other participant, and what one participant's plugin page sends the room reaching the other's page.
 */
@RunWith(RobolectricTestRunner::class)
class MeetingPluginsTest {

    /** The socket service's room: a plugin added by one participant is pushed to everyone and stays active. */
    private class Room {
        val peers = mutableListOf<PeerSocket>()
        val active = mutableListOf<EnablePluginResponse>()
    }

    /** One participant's socket: a plugin added or a plugin event to the room is pushed to every participant. */
    private class PeerSocket(val room: Room, val peerId: String) : RecordingSocket({ type ->
        if (type == SocketEvent.GET_ACTIVE_PLUGINS.id) EnablePluginsResponse.ADAPTER.encode(EnablePluginsResponse(room.active)) else null
    }) {
        init {
            room.peers.add(this)
        }

        fun push(type: Int, nonce: String?, bytes: ByteArray) = room.peers.forEach { it.listeners[type]?.onMessage(type, nonce, bytes) }

        override suspend fun sendEvent(type: Int, data: ByteArray?, nonce: String?) {
            super.sendEvent(type, data, nonce)
            if (type == SocketEvent.CUSTOM_PLUGIN_EVENT_TO_ROOM.id) {
                val request = PluginEventToRoomRequest.ADAPTER.decode(data!!)
                push(type, nonce, PluginEventResponse.ADAPTER.encode(PluginEventResponse(request.plugin_id, request.plugin_data, ByteString.EMPTY)))
            }
            if (type == SocketEvent.ADD_PLUGIN.id) {
                val request = AddPluginRequest.ADAPTER.decode(data!!)
                val enabled = EnablePluginResponse(request.pluginId, peerId, ByteString.EMPTY)
                room.active.add(enabled)
                push(type, nonce, EnablePluginResponse.ADAPTER.encode(enabled))
            }
        }
    }

    /** The room node: a plugin added by one participant is announced to everyone with its page address. */
    private class RoomNode : socket.RoomNodeSocket {
        val listeners = mutableListOf<SocketEventListener>()
        val added = mutableListOf<String>()

        override suspend fun fetchRoomNodeResponse(request: RoomRequest, payload: JsonElement): String {
            if (request != RoomRequest.ADD_ROOM_PLUGIN) throw IllegalStateException("no answer to $request")
            val pluginId = payload.jsonObject.getValue("id").jsonPrimitive.content
            added.add(pluginId)
            val enabled = InboundSocketEvent(WebSocketEvent.WEB_SOCKET_PLUGIN_ENABLED, WebSocketPluginEnabled(pluginId, "/plugins/$pluginId"))
            listeners.toList().forEach { it.onEvent(enabled) }
            return """{"success":true}"""
        }

        override fun addListener(event: WebSocketEvent, listener: SocketEventListener) {
            if (event == WebSocketEvent.WEB_SOCKET_PLUGIN_ENABLED) listeners.add(listener)
        }

        override suspend fun sendMessage(request: RoomRequest, payload: JsonElement) {}
        override suspend fun emitAwaitAck(payload: JsonObject): String = "{}"
        override fun connect(peerId: String) {}
        override fun disconnect() {}
        override suspend fun disconnectIfActive() {}
    }

    /** The meeting's listener: each time the active plugins change, what they are. */
    private class Notifier : RoomSocketHandler {
        val changed = CountDownLatch(1)
        @Volatile var active: List<*> = emptyList<Any>()

        override fun onStateChange(event: LivestreamEvent) {
            if (event is LivestreamEvent.ActivePluginsUpdated) {
                active = event.activePlugins
                changed.countDown()
            }
        }

        override fun dispose() {}
        override fun onRoomState(listener: app.callbacks.MeetingListener) {}
        override fun onPeerJoined(listener: app.callbacks.DataChannelListener) {}
        override fun onPeerLeft(listener: app.callbacks.DataChannelListener) {}
        override fun onRoomUpdate(listener: app.callbacks.MeetingListener) {}
    }

    private fun <T> nothing(type: Class<T>): T = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(type)) { _, method, _ ->
        throw UnsupportedOperationException(method.name)
    } as T

    /** A participant's plugins as the meeting loads them, with the participant's own token on the meeting API. */
    private fun plugins(
        peer: PeerSocket, notifier: Notifier, canLaunch: Boolean, node: socket.RoomNodeSocket = nothing(socket.RoomNodeSocket::class.java),
        server: String = "socket-service", ids: String = "", pages: ConnectionProvider = nothing(ConnectionProvider::class.java),
    ): app.chat.ui.PluginManager = runBlocking {
        val token = MeetingServer.participantToken("mtg-a9-heat", "user-${peer.peerId}", "Peer ${peer.peerId}")
        val api = ApiClient("localhost", token, peer.peerId, "heat-room", "mtg-a9-heat", "org-a9", true)
        PluginsLoader(
            "Heat meeting", "heat-room", "org-a9", PluginPermissions(canLaunch, canLaunch, false, emptyMap<String, Any>()),
            node, peer, api, MeetingServer.baseUrl(), pages,
            events.BaseController(), SocketMessageParser(), nothing(PluginChatSender::class.java),
            MeetingSelf.unsafe.allocateInstance(RoomParticipantsManager::class.java) as RoomParticipantsManager,
            MeetingSelf.of(peer.peerId, "user-${peer.peerId}", "Peer ${peer.peerId}", isHost = canLaunch, canLaunchPlugins = canLaunch), notifier,
        ).loadPlugins(server, ids)
    }

    @Test
    fun aPluginTheHostEnablesIsActiveAtTheOtherParticipantWithTheHostAsItsInitiator() {
        TestApp.meetingServers()
        val room = Room()
        val guestNotifier = Notifier()
        val host = plugins(PeerSocket(room, "host"), Notifier(), canLaunch = true)
        val guest = plugins(PeerSocket(room, "guest"), guestNotifier, canLaunch = false)

        // The room's plugins come from the meeting API; nothing is active yet.
        val listed = host.fetchPollResults().map { it as MeetingPlugin }
        assertEquals(setOf("Whiteboard", "Shared notes"), listed.map { it.name }.toSet())
        assertTrue(guest.fetchPolls().isEmpty())

        listed.single { it.name == "Whiteboard" }.loadSession()

        assertTrue(guestNotifier.changed.await(10, TimeUnit.SECONDS))
        val active = guest.fetchPolls().single() as MeetingPlugin
        assertEquals("plg-whiteboard", active.id)
        assertEquals(listOf(active), guestNotifier.active)
        assertEquals("host", active.fetchFileName())
        assertTrue(active.isReady())
    }

    /** What shows a participant's plugin pages: a web view of the plugin's page each, on this screen. */
    private fun pages(): ConnectionProvider {
        val platform = PlatformUtils(Robolectric.buildActivity(Activity::class.java).setup().get())
        lateinit var provider: ConnectionProvider
        provider = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ConnectionProvider::class.java)) { _, method, _ ->
            when (method.name) {
                "getAudio" -> platform
                "getState" -> WebViewController(provider)
                else -> throw UnsupportedOperationException(method.name)
            }
        } as ConnectionProvider
        return provider
    }

    @Test
    fun anEventThatAPluginPageSendsToTheRoomReachesThePluginPageOfTheOtherParticipant() {
        TestApp.meetingServers()
        val room = Room()
        val guestNotifier = Notifier()
        val host = plugins(PeerSocket(room, "host"), Notifier(), true, pages = pages())
        val guest = plugins(PeerSocket(room, "guest"), guestNotifier, false, pages = pages())
        val whiteboard = host.fetchPollResults().map { it as MeetingPlugin }.single { it.name == "Whiteboard" }
        whiteboard.loadSession()
        assertTrue(guestNotifier.changed.await(10, TimeUnit.SECONDS))
        TestApp.idleUntil { host.fetchPolls().isNotEmpty() }
        val guestPage = shadowOf((guest.fetchPolls().single() as MeetingPlugin).webView)
        val hostPage = shadowOf(whiteboard.webView)

        // The host's page posts a stroke to the room, as its script does through the bridge.
        val bridge = hostPage.getJavascriptInterface("WebViewInterface")
        val toRoom = """{"type":${PluginOperationType.CUSTOM_PLUGIN_EVENT_TO_ROOM.id},"uuid":"u-1","payload":{"stroke":[1,2,3]}}"""
        bridge.javaClass.getMethod("postMessage", String::class.java).apply { isAccessible = true }.invoke(bridge, toRoom)

        TestApp.idleUntil { guestPage.lastEvaluatedJavascript?.contains("stroke") == true }
        val posted = guestPage.lastEvaluatedJavascript.substringAfter("window.postMessage(").substringBeforeLast(");")
        val message = Json.parseToJsonElement(posted).jsonObject
        assertEquals(PluginOperationType.CUSTOM_PLUGIN_EVENT_TO_ROOM.id, message.getValue("type").jsonPrimitive.int)
        assertEquals("u-1", message.getValue("uuid").jsonPrimitive.content)
        assertEquals("""{"data":{"stroke":[1,2,3]}}""", message.getValue("payload").toString())
    }

    @Test
    fun onTheRoomNodeOnlyTheNamedPluginsLoadAndOneTheHostAddsBecomesActiveAtTheOther() {
        TestApp.meetingServers()
        val room = Room()
        val node = RoomNode()
        val guestNotifier = Notifier()
        val host = plugins(PeerSocket(room, "host"), Notifier(), true, node, "room-node", "plg-notes")
        val guest = plugins(PeerSocket(room, "guest"), guestNotifier, false, node, "room-node", "plg-notes")

        val listed = host.fetchPollResults().map { it as MeetingPlugin }
        assertEquals(listOf("Shared notes"), listed.map { it.name })

        listed.single().loadSession()

        assertTrue(guestNotifier.changed.await(10, TimeUnit.SECONDS))
        assertEquals(listOf("plg-notes"), node.added)
        val active = guest.fetchPolls().single() as MeetingPlugin
        assertEquals("plg-notes", active.id)
        assertTrue(active.isReady())
    }

    @Test
    fun aParticipantWithoutTheLaunchRightCannotEnableAPlugin() = runBlocking {
        TestApp.meetingServers()
        val room = Room()
        val guest = plugins(PeerSocket(room, "guest"), Notifier(), canLaunch = false)
        val controller = guest.pluginsController

        val result = controller.activatePlugin("plg-whiteboard", false)

        assertTrue(result is Result.Failure)
        assertTrue(room.active.isEmpty())
        assertTrue(guest.fetchPolls().isEmpty())
    }
}
