/*
 * Tests meeting plugins end to end. join opens the "Heat meeting" screen with a server token per
 * participant, waits for its control bar, and records the container so leave ends every one after
 * the test. openPlugins and buttonOf drive the plugins sheet, whose rows show each participant's
 * activate state and rights. activeWhiteboard and postFromPage load a plugin session and call its
 * page's JavaScript bridge directly, and posted parses what the app then evaluates in a page. For
 * the room node, RoomNode answers plugin additions by broadcasting a plugin-enabled event to every
 * listener it holds. roomNodePlugins builds each participant's loader on that shared node, with
 * nothing filling dependencies that must stay untouched.
 */
package app.plugin

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.PluginListener
import app.chat.ui.MeetingPlugin
import app.chat.ui.PluginHost
import app.meeting.Result
import app.network3.ApiClient
import app.permissions.PluginPermissions
import app.resources.IdRes
import app.zendanex.LivestreamEvent
import app.zendanex.MeetingContainer
import app.zendanex.MeetingJoinTest
import app.zendanex.RoomSocketHandler
import dyte.io.uikit.screens.DyteMeetingActivity
import dyte.io.uikit.screens.plugins.PluginsBottomSheet
import dyte.room.participants.RoomParticipantsManager
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import payloads.InboundSocketEvent
import plugin.PluginChatSender
import plugin.ControllerBase as PluginMessageType
import plugins.PluginsLoader
import signaling.RoomRequest
import signaling.WebSocketEvent
import socket.SocketEventListener
import socket.SocketMessageParser
import socket.payloads.inbound.WebSocketPluginEnabled
import stubs.meeting.MeetingServer
import testsupport.MeetingScreens
import testsupport.MeetingSelf
import testsupport.RecordingSocket
import testsupport.TestApp
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The meeting's plugins: on the meeting replacement, from the group call's plugins sheet (the More sheet's Plugins row), a
 * plugin the host activates is active at the other participants, and a plugin page's message to the room reaches the
 * other's page; on the room node (which the replacement doesn't serve, a double here) only the named plugins load.
 */
@RunWith(RobolectricTestRunner::class)
class MeetingPluginsTest {

    /**
     * Every container join produced, including ones joined mid-test, so leave can end them all.
     */
    private val joined = mutableListOf<MeetingContainer>()

    /** The course's live class "Heat meeting" opens the meeting screen; each participant opens it with its own token. */
    private val meetingScreen: Intent by lazy { MeetingJoinTest.meetingOf("Heat meeting") }

    /** [name]'s meeting screen in [meetingId] (as the host, with the host's preset), once joined. */
    private fun join(meetingId: String, name: String, host: Boolean = false): Pair<DyteMeetingActivity, MeetingContainer> {
        // Only a host gets the "group_call_host" preset, and others pass none. The user id is the
        // lowercased name, so "Gil" becomes "user-gil".
        val token = MeetingServer.participantToken(meetingId, "user-${name.lowercase()}", name, if (host) "group_call_host" else null)
        val (screen, meeting) = MeetingScreens.joined(meetingScreen, token)
        joined.add(meeting)
        // The control bar being shown marks the participant as joined and its meeting UI as laid
        // out.
        TestApp.idleUntil { screen.findViewById<View>(IdRes.dytemeetingcontrolbarview_meeting_screen)?.isShown == true }
        return screen to meeting
    }

    @After
    fun leave() {
        // Each container leaves in the order it joined.
        joined.forEach { it.leave() }
    }

    /** Opens the plugins sheet from [screen]'s More sheet. */
    private fun openPlugins(screen: DyteMeetingActivity) {
        MeetingScreens.tapInMore(screen, "Plugins")
        // The sheet appears asynchronously after the More sheet's row is tapped, so this waits
        // until it is shown.
        TestApp.idleUntil { MeetingScreens.shown<PluginsBottomSheet>(screen) != null }
    }

    /** The activate button of the plugin named [name] in [screen]'s open plugins sheet. */
    private fun buttonOf(screen: DyteMeetingActivity, name: String): Button? {
        // The !! throws if the sheet isn't open.
        val list = MeetingScreens.shown<PluginsBottomSheet>(screen)!!.requireView().findViewById<RecyclerView>(IdRes.plugins_recycler_view)
        // Matches the name exactly, and only among rows the RecyclerView has laid out as children,
        // so a row not attached yields null.
        return list.children.firstOrNull { it.findViewById<TextView>(IdRes.plugin_text_view_name).text == name }
            ?.findViewById(IdRes.plugin_dyteimagebutton_activate)
    }

    @Test
    fun aPluginTheHostActivatesInTheSheetIsActiveAtTheParticipantsAndDeactivatedAgain() {
        // The plain participant joins first, so the sheet opens before any plugin is active.
        val (gil, guest) = join("mtg-a9-plug", "Gil")
        openPlugins(gil)
        // The list fills asynchronously, so this waits for the row before reading it.
        TestApp.idleUntil { buttonOf(gil, "Whiteboard") != null }
        // the participant may not launch plugins: each shows greyed out
        assertEquals("Activate", buttonOf(gil, "Whiteboard")!!.text.toString())
        assertFalse(buttonOf(gil, "Whiteboard")!!.isEnabled)
        assertFalse(buttonOf(gil, "Shared notes")!!.isEnabled)
        // The list has entries, so the empty-list text stays hidden.
        assertFalse(MeetingScreens.shown<PluginsBottomSheet>(gil)!!.requireView().findViewById<TextView>(IdRes.plugins_text_view_no_plugins).isShown)

        // The host joins second, and the click below activates Whiteboard from the host's sheet.
        val (hana, host) = join("mtg-a9-plug", "Hana", host = true)
        openPlugins(hana)
        TestApp.idleUntil { buttonOf(hana, "Whiteboard") != null }
        buttonOf(hana, "Whiteboard")!!.performClick()

        // the participant's open sheet follows: Whiteboard is active (the participant may not close it)
        TestApp.idleUntil { buttonOf(gil, "Whiteboard")!!.text == "Deactivate" && buttonOf(hana, "Whiteboard")!!.text == "Deactivate" }
        // The participant's button reads Deactivate yet stays disabled; only the host's is
        // enabled.
        assertFalse(buttonOf(gil, "Whiteboard")!!.isEnabled)
        assertEquals("Activate", buttonOf(gil, "Shared notes")!!.text.toString())
        assertTrue(buttonOf(hana, "Whiteboard")!!.isEnabled)
        // single() requires exactly one active plugin at the participant.
        val active = guest.recordingController!!.getActivePlugins().single() as MeetingPlugin
        // What fetchFileName returns on the participant's copy must equal the host's peer id.
        assertEquals(host.connectionController.peerId, active.fetchFileName())

        // one who joins later finds it active
        val (lea, _) = join("mtg-a9-plug", "Lea")
        // A participant who joins after activation must see Whiteboard already active in its own
        // sheet.
        openPlugins(lea)
        TestApp.idleUntil { buttonOf(lea, "Whiteboard")?.text == "Deactivate" }

        // A second click by the host deactivates it, and every open sheet must return to Activate.
        buttonOf(hana, "Whiteboard")!!.performClick()
        TestApp.idleUntil { listOf(gil, hana, lea).all { buttonOf(it, "Whiteboard")!!.text == "Activate" } }
        // joined holds all three containers, so each must have no active plugin.
        assertTrue(joined.all { it.recordingController!!.getActivePlugins().isEmpty() })
    }

    @Test
    fun anEventThatAPluginPageSendsToTheRoomReachesThePluginPageOfTheOtherParticipant() {
        // Both participants join the same meeting, and the host activates Whiteboard by loading
        // its session.
        val (_, host) = join("mtg-a9-page", "Hana", host = true)
        val (_, guest) = join("mtg-a9-page", "Gil")
        val whiteboard = activeWhiteboard(host)
        // The participant's active list fills through the meeting, so this waits before taking its
        // single plugin.
        TestApp.idleUntil { guest.recordingController!!.getActivePlugins().isNotEmpty() }
        // Each page's shadow records the last script the app evaluated in it.
        val guestPage = shadowOf((guest.recordingController!!.getActivePlugins().single() as MeetingPlugin).webView)
        val hostPage = shadowOf(whiteboard.webView)

        // The host's page posts a stroke to the room.
        postFromPage(whiteboard, """{"type":${PluginOperationType.CUSTOM_PLUGIN_EVENT_TO_ROOM.id},"uuid":"u-1","payload":{"stroke":[1,2,3]}}""")

        // Both pages must have run a script with "stroke": the participant receives the event and
        // the host receives its answer.
        TestApp.idleUntil { guestPage.lastEvaluatedJavascript?.contains("stroke") == true && hostPage.lastEvaluatedJavascript?.contains("stroke") == true }
        val message = posted(guestPage.lastEvaluatedJavascript)
        // The type is kept, and the page's payload arrives wrapped under "data".
        assertEquals(PluginOperationType.CUSTOM_PLUGIN_EVENT_TO_ROOM.id, message.getValue("type").jsonPrimitive.int)
        assertEquals("""{"data":{"stroke":[1,2,3]}}""", message.getValue("payload").toString())
        // the sender's page has its answer under its own message id
        assertEquals("u-1", posted(hostPage.lastEvaluatedJavascript).getValue("uuid").jsonPrimitive.content)
    }

    /**
     * Strips the window.postMessage( … ); wrapper and parses the argument. substringBeforeLast
     * keeps a ");" inside the JSON from cutting it short, and a non-object argument throws.
     */
    private fun posted(script: String): JsonObject =
        Json.parseToJsonElement(script.substringAfter("window.postMessage(").substringBeforeLast(");")).jsonObject

    /** The host's whiteboard, its session loaded and active at the host. */
    private fun activeWhiteboard(host: MeetingContainer): MeetingPlugin {
        // single fails unless exactly one plugin is named Whiteboard.
        val whiteboard = host.recordingController!!.getPlugins().map { it as MeetingPlugin }.single { it.name == "Whiteboard" }
        whiteboard.loadSession()
        // Loading the session makes the plugin active at the host; this waits until it is listed.
        TestApp.idleUntil { host.recordingController!!.getActivePlugins().isNotEmpty() }
        return whiteboard
    }

    /** The plugin's page posts this message to the meeting, as its script does through the bridge. */
    private fun postFromPage(plugin: MeetingPlugin, message: String) {
        // The object registered under "WebViewInterface" is called reflectively, and setAccessible
        // lets the call reach a method whose class isn't public.
        val bridge = shadowOf(plugin.webView).getJavascriptInterface("WebViewInterface")
        bridge.javaClass.getMethod("postMessage", String::class.java).apply { isAccessible = true }.invoke(bridge, message)
    }

    @Test
    fun aTimestampInAnEventThatAPluginPageSendsToTheMeetingReachesItsListenerAsALong() {
        val (_, host) = join("mtg-a9-page", "Hana", host = true)
        val whiteboard = activeWhiteboard(host)
        // A thread-safe list in case the listener runs on a thread other than the one idleUntil
        // polls from.
        val heard = CopyOnWriteArrayList<Any?>()
        host.recordingController!!.addListener(object : PluginListener {
            override fun onPluginEvent(plugin: PluginHost, eventName: String, data: Any?) {
                heard.add(data)
            }
        })

        // The page tells the meeting when it saved, in epoch milliseconds.
        postFromPage(whiteboard, """{"type":${PluginMessageType.CUSTOM_PLUGIN_EVENT_TO_PARENT.id},"uuid":"u-2","payload":{"eventName":"saved","data":{"at":1700000000123}}}""")

        TestApp.idleUntil { heard.isNotEmpty() }
        // 1700000000123 exceeds Int's maximum of 2147483647, and the map holds a Long, so an Int
        // or Double in its place fails the equality.
        assertEquals(listOf(mapOf("at" to 1700000000123L)), heard)
    }

    @Test
    fun aBlankChatMessageThatAPluginPageSendsIsAnsweredWithItsErrorAndNotAsSent() {
        val (_, host) = join("mtg-a9-page", "Hana", host = true)
        val whiteboard = activeWhiteboard(host)
        val page = shadowOf(whiteboard.webView)

        // The page sends an empty text to the meeting chat.
        postFromPage(whiteboard, """{"type":${PluginMessageType.CHAT_MESSAGE.id},"uuid":"u-3","payload":{"messagePayload":{"type":"text","message":" "}}}""")

        // The message is a single space, so it is blank. The answer is found by its uuid in the
        // page's last script.
        TestApp.idleUntil { page.lastEvaluatedJavascript?.contains("u-3") == true }
        // Only the error comes back in the payload, with no sent message.
        assertEquals("""{"error":"Message cannot be blank or empty."}""", posted(page.lastEvaluatedJavascript).getValue("payload").toString())
    }

    @Test
    fun aFileInputThatAPluginPageOpensIsAnsweredSoItCanOpenAgain() {
        val (_, host) = join("mtg-a9-page", "Hana", host = true)
        // The page is taken without loading a session, so the file chooser is reached on an
        // inactive plugin.
        val page = host.recordingController!!.getPlugins().map { it as MeetingPlugin }.single { it.name == "Whiteboard" }.webView
        val answers = mutableListOf<Array<Uri>?>()

        // Calls the page's chrome client as a file input would, collecting each answer the
        // callback receives.
        shadowOf(page).webChromeClient.onShowFileChooser(page, { answers.add(it) }, null)

        // Exactly one answer, null, the cancel value that frees the page's file input to open
        // again.
        assertEquals(listOf<Array<Uri>?>(null), answers)
    }

    @Test
    fun aParticipantWithoutTheLaunchRightCannotActivateAPlugin() {
        val (_, guest) = join("mtg-a9-plug", "Gil")

        // activatePlugin suspends, so runBlocking waits for its result.
        val result = runBlocking { guest.recordingController!!.activatePlugin("plg-whiteboard", false) }

        assertTrue(result is Result.Failure)
        assertTrue(guest.recordingController!!.getActivePlugins().isEmpty())
    }

    /** The room node: a plugin added by one participant is announced to everyone with its page address. */
    private class RoomNode : socket.RoomNodeSocket {
        /**
         * Holds only listeners for plugin-enabled events; addListener ignores all others.
         */
        val listeners = mutableListOf<SocketEventListener>()
        val added = mutableListOf<String>()

        /**
         * Only an add-plugin request is answered, and any other throws so an unexpected call fails
         * the test. The id is recorded, then a plugin-enabled event with page path "/plugins/<id>"
         * goes synchronously to every listener. toList() copies the list so a listener added
         * during dispatch doesn't disturb the loop.
         */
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

        /**
         * The remaining socket calls do nothing; plugin loading here needs only the answer above.
         */
        override suspend fun sendMessage(request: RoomRequest, payload: JsonElement) {}
        override suspend fun emitAwaitAck(payload: JsonObject): String = "{}"
        override fun connect(peerId: String) {}
        override fun disconnect() {}
        override suspend fun connectIfInactive() {}
    }

    /** The meeting's listener: each time the active plugins change, what they are. */
    private class Notifier : RoomSocketHandler {
        /**
         * One count: the first ActivePluginsUpdated opens it, and later updates have no further
         * effect.
         */
        val changed = CountDownLatch(1)

        override fun onStateChange(event: LivestreamEvent) {
            if (event is LivestreamEvent.ActivePluginsUpdated) changed.countDown()
        }

        /**
         * The other room callbacks are ignored, since only plugin changes matter here.
         */
        override fun dispose() {}
        override fun onRoomState(listener: app.callbacks.MeetingListener) {}
        override fun onPeerJoined(listener: app.callbacks.DataChannelListener) {}
        override fun onPeerLeft(listener: app.callbacks.DataChannelListener) {}
        override fun onRoomUpdate(listener: app.callbacks.MeetingListener) {}
    }

    /**
     * A dynamic proxy whose every method throws UnsupportedOperationException naming the method,
     * so any use of that dependency fails loudly.
     */
    private fun <T> nothing(type: Class<T>): T = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(type)) { _, method, _ ->
        throw UnsupportedOperationException(method.name)
    } as T

    /** A participant's plugins on the room node, loaded as the meeting loads them, with its own token on the meeting API. */
    private fun roomNodePlugins(peerId: String, node: RoomNode, notifier: Notifier, canLaunch: Boolean, ids: String): app.chat.ui.PluginManager = runBlocking {
        // Each participant gets its own token for the same meeting, and its ApiClient uses that
        // token.
        val token = MeetingServer.participantToken("mtg-a9-heat", "user-$peerId", "Peer $peerId")
        val api = ApiClient("localhost", token, peerId, "heat-room", "mtg-a9-heat", "org-a9", true)
        // canLaunch fills the first two permission flags as well as isHost and canLaunchPlugins,
        // so the host has every launch right and the guest none. loadPlugins receives the ids
        // named by the caller.
        PluginsLoader(
            "Heat meeting", "heat-room", "org-a9", PluginPermissions(canLaunch, canLaunch, false, emptyMap<String, Any>()),
            node, RecordingSocket(), api, MeetingServer.baseUrl(), nothing(app.video2.ConnectionProvider::class.java),
            events.BaseController(), SocketMessageParser(), nothing(PluginChatSender::class.java),
            MeetingSelf.unsafe.allocateInstance(RoomParticipantsManager::class.java) as RoomParticipantsManager,
            MeetingSelf.of(peerId, "user-$peerId", "Peer $peerId", isHost = canLaunch, canLaunchPlugins = canLaunch), notifier,
        ).loadPlugins("room-node", ids)
    }

    @Test
    fun onTheRoomNodeOnlyTheNamedPluginsLoadAndOneTheHostAddsBecomesActiveAtTheOther() {
        // Called before the loaders are built, because they use MeetingServer's base URL.
        TestApp.meetingServers()
        val node = RoomNode()
        val guestNotifier = Notifier()
        // Both participants share one node, so a plugin added by one is announced to the other;
        // the host's notifier is not checked.
        val host = roomNodePlugins("host", node, Notifier(), true, "plg-notes")
        val guest = roomNodePlugins("guest", node, guestNotifier, false, "plg-notes")

        val listed = host.fetchPollResults().map { it as MeetingPlugin }
        // Only plg-notes is named, so the listing holds just that plugin's name.
        assertEquals(listOf("Shared notes"), listed.map { it.name })

        // Loading the host's session sends the add request to the node, whose broadcast reaches
        // the guest.
        listed.single().loadSession()

        // Waits up to 10 s of real time; await returns false on timeout, failing the test.
        assertTrue(guestNotifier.changed.await(10, TimeUnit.SECONDS))
        // The node must have received exactly one add, for plg-notes.
        assertEquals(listOf("plg-notes"), node.added)
        // What fetchPolls returns at the guest must hold that single plugin, with its id set and
        // ready.
        val active = guest.fetchPolls().single() as MeetingPlugin
        assertEquals("plg-notes", active.id)
        assertTrue(active.isReady())
    }
}
