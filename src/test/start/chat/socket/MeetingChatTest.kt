/*
 * Runs the meeting chat handlers of two socket stacks against in-memory fakes, with several
 * participants in one room. For the socket service, each handler built by chat gets its own
 * PeerSocket in a shared Room. A send is decoded, turned into a ChatMessage and pushed back as a
 * response to the listeners of the receiving peers. RoomNode does the same for the room-node
 * socket under chat4.ChatSocketHandler. Handlers run on Dispatchers.Unconfined and the fakes never
 * suspend, so a message has reached its receivers by the time the send returns. The file and image
 * tests add a content provider and the stub meeting server for uploads.
 */
package chat.socket

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.provider.OpenableColumns
import app.chat.ui.FileChatItem
import app.chat.ui.ImageChatItem
import app.meeting.Result
import app.network3.PresignedUrlService
import chat2.ChatFileUploader2
import stubs.meeting.MeetingServer
import testsupport.TestApp
import java.io.ByteArrayInputStream
import java.net.URL
import app.chat.ui.TextMessage
import app.meeting.ChatErrorCode
import app.video2.ConnectionProvider
import app.video2.PlatformUtils
import chat.ChatChannel
import chat.ChatMessage
import chat.GetChatChannelResponse
import chat.model.ChatChannelModel
import chat2.ChatMessageMapper
import chat3.ChatChannelController
import app.permissions.ChatChannelPermissions
import app.permissions.ChatChannelPermissions.ChatChannelPermissionLevel
import chat.SendChatMessageToPeersRequest
import chat.SendChatMessageToPeersResponse
import chat.SendChatMessageToRoomRequest
import chat.SendChatMessageToRoomResponse
import chat2.ChatFileUploader
import chat2.RateLimiter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okio.ByteString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import socket2.RoomStateListener
import socket2.SocketEvent
import socket2.SocketMessageListener
import socket2.SocketService
import java.lang.reflect.Proxy
import testsupport.MeetingSelf

/** The meeting chat on the socket service, with two participants in one room. */
@RunWith(RobolectricTestRunner::class)
class MeetingChatTest {

    /** The socket service as the room sees it: each message sent is stamped and pushed to its receivers. */
    private class Room {
        /**
         * Holds every PeerSocket of the room in creation order; room-wide messages go to all of
         * them, the sender included.
         */
        val peers = mutableListOf<PeerSocket>()
        /**
         * Holds the event type of each send that got past the lost check, in order; its size also
         * supplies the counter in message ids.
         */
        val sent = mutableListOf<Int>()
        /**
         * Holds the channels handed back for GET_ALL_CHAT_CHANNELS requests.
         */
        val channels = mutableListOf<ChatChannel>()
    }

    private class PeerSocket(val room: Room, val peerId: String, val name: String) : SocketService {
        /**
         * Maps each event type to its listeners; push calls only the ones registered for the
         * pushed type.
         */
        val listeners = mutableMapOf<Int, MutableList<SocketMessageListener>>()

        init {
            room.peers.add(this)
        }

        /**
         * Builds the stamped message the room sends back: id chat-N, with N the number of sends
         * recorded so far. It carries user id user- plus the peer id, the peer's name, and the
         * given type, payload, receivers and channel. Since sendEvent records first, the first
         * send's message is chat-1.
         */
        fun message(type: Int, payload: String, to: List<String>, channelId: String? = null) = ChatMessage(
            "chat-${room.sent.size}", peerId, "user-$peerId", name, false, false, type, payload, null, to,
            1_700_000_000L, null, channelId, null, ByteString.EMPTY,
        )

        /**
         * Delivers the bytes to each receiver's listeners for that type; a receiver with no
         * listener for it gets nothing.
         */
        fun push(type: Int, bytes: ByteArray, receivers: List<PeerSocket>) =
            receivers.forEach { peer -> peer.listeners[type]?.forEach { it.onMessage(type, null, bytes) } }

        /** The connection dropped: a send fails with a network error. */
        var lost = false

        /**
         * A lost connection throws before anything is recorded, so room.sent shows only sends the
         * socket accepted. Other event types are recorded but pushed nowhere.
         */
        override suspend fun sendEvent(type: Int, data: ByteArray?, nonce: String?) {
            if (lost) throw java.io.IOException("connection lost")
            room.sent.add(type)
            if (type == SocketEvent.SEND_MESSAGE_TO_ROOM.id) {
                val request = SendChatMessageToRoomRequest.ADAPTER.decode(data!!)
                // The room response goes to every peer, the sender among them, with an empty
                // receiver list.
                val response = SendChatMessageToRoomResponse(message(request.payload_type, request.payload, emptyList()), ByteString.EMPTY)
                push(type, SendChatMessageToRoomResponse.ADAPTER.encode(response), room.peers)
            } else if (type == SocketEvent.SEND_MESSAGE_TO_PEERS.id) {
                val request = SendChatMessageToPeersRequest.ADAPTER.decode(data!!)
                val response = SendChatMessageToPeersResponse(message(request.payload_type, request.payload, request.peer_ids))
                // Only peers named in peer_ids get the private response, and the sender is left
                // out unless it names itself. So the sender's own copy checked in the
                // private-message test does not come from this push.
                push(type, SendChatMessageToPeersResponse.ADAPTER.encode(response), room.peers.filter { it.peerId in request.peer_ids })
            }
        }

        override fun addListener(type: Int, listener: SocketMessageListener) {
            listeners.getOrPut(type) { mutableListOf() }.add(listener)
        }

        override fun removeListener(type: Int, listener: SocketMessageListener) {
            listeners[type]?.remove(listener)
        }

        override fun addStateListener(listener: RoomStateListener) {}
        override fun updatePeerId(peerId: String) {}
        override suspend fun connect() {}
        override suspend fun disconnect() {}
        /**
         * Only the channel-list request gets an answer; every other request returns null.
         */
        override suspend fun requestResponse(type: Int, data: ByteArray?, nonce: String?): ByteArray? =
            if (type == SocketEvent.GET_ALL_CHAT_CHANNELS.id) GetChatChannelResponse.ADAPTER.encode(GetChatChannelResponse(room.channels)) else null
    }

    /**
     * PlatformUtils over an activity instance that has had no lifecycle calls; the provider
     * returns it for getAudio, and the channel controller and mapper take it directly.
     */
    private val platform = PlatformUtils(Robolectric.buildActivity(Activity::class.java).get())

    /**
     * The provider answers only getAudio; any other method throws with its own name, so a handler
     * that reaches for more of the provider fails the test at once.
     */
    private val provider = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ConnectionProvider::class.java)) { _, method, _ ->
        if (method.name == "getAudio") platform else throw UnsupportedOperationException(method.name)
    } as ConnectionProvider

    /**
     * Refuses every upload; the tests that really send files pass a ChatFileUploader2 instead.
     */
    private val uploader = object : ChatFileUploader {
        override fun setRoomUuid(uuid: String) {}
        override suspend fun uploadFile(file: app.video2.PlatformFile) = ChatFileUploader.UploadResult.Failure("no uploads here")
    }

    /**
     * canSend becomes the self participant's chat right. Unconfined starts the handler's
     * coroutines on the caller's thread, so with non-suspending fakes each send and push completes
     * inside the call.
     */
    private fun chat(socket: PeerSocket, canSend: Boolean = true, files: ChatFileUploader = uploader) = ChatSocketHandler(
        provider, MeetingSelf.of(socket.peerId, "user-${socket.peerId}", "Peer ${socket.peerId}", canChat = canSend), true, true, socket, files, RateLimiter(),
        CoroutineScope(Dispatchers.Unconfined),
    )

    @Test
    fun aRoomMessageSentByOneParticipantAppearsAtTheOther() {
        val room = Room()
        val alice = chat(PeerSocket(room, "a", "Alice"))
        val bob = chat(PeerSocket(room, "b", "Bob"))

        // A null result means the send passed the handler's checks; the message itself arrives
        // through the room's push.
        assertNull(alice.sendTextMessage("Hello, class", emptyList()))

        val received = bob.getPublicMessages().single() as TextMessage
        assertEquals("Hello, class", received.message)
        assertEquals("Alice", received.displayName)
        assertEquals("user-a", received.userId)
        // Alice holds the message once, even though the room push reaches her as well.
        assertEquals(1, alice.getPublicMessages().size)
    }

    @Test
    fun aPrivateMessageReachesOnlyItsPeerAndTheSender() {
        val room = Room()
        val alice = chat(PeerSocket(room, "a", "Alice"))
        val bob = chat(PeerSocket(room, "b", "Bob"))
        val carol = chat(PeerSocket(room, "c", "Carol"))

        assertNull(alice.sendTextMessage("Just for you", listOf("b")))

        assertEquals("Just for you", (bob.getPrivateMessages().single() as TextMessage).message)
        assertEquals(1, alice.getPrivateMessages().size)
        assertTrue(bob.getPublicMessages().isEmpty())
        // Carol, not named as a receiver, gets neither a private nor a public copy.
        assertTrue(carol.getPrivateMessages().isEmpty() && carol.getPublicMessages().isEmpty())
    }

    @Test
    fun aParticipantWithoutTheChatRightOrWithABlankMessageIsRefusedAndNothingIsSent() {
        val room = Room()
        val muted = chat(PeerSocket(room, "a", "Alice"), canSend = false)
        val bob = chat(PeerSocket(room, "b", "Bob"))

        assertEquals(ChatErrorCode.Chat_Not_Supported.code, muted.sendTextMessage("Hello", emptyList())!!.code)
        assertEquals(ChatErrorCode.Invalid_Argument.code, bob.sendTextMessage("   ", emptyList())!!.code)
        // Both refusals happen before the socket is used: nothing was recorded as sent.
        assertTrue(room.sent.isEmpty())
        assertTrue(bob.getPublicMessages().isEmpty())
    }

    @Test
    fun aMessageWhoseSendFailsIsReportedAsNotSent() {
        val room = Room()
        val socket = PeerSocket(room, "a", "Alice")
        val alice = chat(socket)
        val notSent = mutableListOf<String>()
        alice.addListener(object : app.callbacks.ChatListener {
            override fun onMessageNotSent(message: String, error: Throwable) { notSent.add(message) }
        })
        socket.lost = true

        // The send still passes the checks and returns null; the socket's IOException surfaces
        // only through onMessageNotSent, carrying the original text.
        assertNull(alice.sendTextMessage("Hello, class", emptyList()))

        assertEquals(listOf("Hello, class"), notSent)
    }

    @Test
    fun aMessageToAChannelBecomesItsLatestMessageAndCountsAsUnread() = runBlocking {
        val room = Room()
        val socket = PeerSocket(room, "b", "Bob")
        // A public channel whose members are user-a and user-b; the controller below is created
        // for user-b.
        room.channels.add(ChatChannel("ch-1", "Maths", null, "public", false, null, listOf("user-a", "user-b"), ByteString.EMPTY))
        val level = ChatChannelPermissionLevel.PUBLIC
        val channels = ChatChannelController(
            "user-b", ChatChannelPermissions(level, level, level, true), uploader, platform, socket,
            ChatMessageMapper(platform), events.BaseController(), CoroutineScope(Dispatchers.Unconfined),
        )

        // Fetches the channel list through requestResponse, which returns room.channels.
        channels.loadChatChannels()
        assertEquals(ChatChannelModel.Visibility.PUBLIC, channels.getChaChannels().single().visibility)

        // The room pushes Alice's message to the channel, and a room message outside any channel.
        val alice = PeerSocket(room, "a", "Alice")
        val type = SocketEvent.SEND_MESSAGE_TO_ROOM.id
        // Pushed straight to Bob's socket with no send, so room.sent stays empty and both pushed
        // messages get the id chat-0.
        alice.push(type, SendChatMessageToRoomResponse.ADAPTER.encode(SendChatMessageToRoomResponse(alice.message(0, "Is the test on Friday?", emptyList(), "ch-1"), ByteString.EMPTY)), listOf(socket))
        alice.push(type, SendChatMessageToRoomResponse.ADAPTER.encode(SendChatMessageToRoomResponse(alice.message(0, "Hello all", emptyList()), ByteString.EMPTY)), listOf(socket))

        val channel = channels.getChaChannels().single()
        assertEquals("Is the test on Friday?", (channel.latestMessage as TextMessage).message)
        assertEquals("Alice", channel.latestMessage!!.displayName)
        // Only the message carrying channel id ch-1 changes the channel: it becomes the latest
        // message and the unread count is 1. The room message outside any channel leaves both
        // alone.
        assertEquals(1L, channel.unreadCount)
    }

    /** A file on the phone that the chat's file picker hands over. */
    class NotesProvider : ContentProvider() {
        override fun onCreate() = true
        /**
         * Takes the MIME type from the text after the first dot of the last path segment:
         * notes.txt gives text/plain and board.gif gives image/gif. An extension outside the map
         * gives null.
         */
        override fun getType(uri: Uri) = mapOf("txt" to "text/plain", "png" to "image/png", "gif" to "image/gif")[uri.lastPathSegment!!.substringAfter('.')]
        /**
         * Always returns one row, whatever the uri: the last path segment as display name and the
         * size of NOTES.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?) =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply { addRow(arrayOf<Any>(uri.lastPathSegment!!, NOTES.size.toLong())) }
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @Test
    fun aFileSentByOneParticipantIsUploadedAndAppearsAtTheOtherWithItsLink() = runBlocking {
        TestApp.meetingServers()
        // base is the stub meeting server's address: the presigned-url service gets it without the
        // trailing slash, and file links must start with it.
        val base = MeetingServer.baseUrl()
        Robolectric.setupContentProvider(NotesProvider::class.java, "chat.notes")
        val notes = Uri.parse("content://chat.notes/notes.txt")
        // The resolver hands these bytes to anyone opening the notes uri; the provider supplies
        // only its type, name and size.
        shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStream(notes, ByteArrayInputStream(NOTES))
        val room = Room()
        // Only Alice uploads, so only she gets a working uploader; Bob's handler keeps the
        // refusing one.
        val alice = chat(PeerSocket(room, "a", "Alice"), files = ChatFileUploader2("room-1", PresignedUrlService(base.trimEnd('/'))))
        val bob = chat(PeerSocket(room, "b", "Bob"))

        assertTrue(alice.sendFileMessage(notes, emptyList()) is Result.Success)

        val file = bob.getPublicMessages().single() as FileChatItem
        assertEquals("notes.txt", file.name)
        assertEquals(NOTES.size.toLong(), file.fileSize)
        assertTrue(file.link.startsWith(base))
        // Reading the link back yields the original bytes, so the file went through the server
        // unchanged.
        assertEquals(String(NOTES), URL(file.link).readText())
    }

    @Test
    fun anImageIsSentOnlyAsJpegOrPngAndArrivesWithItsLink() = runBlocking {
        TestApp.meetingServers()
        val base = MeetingServer.baseUrl()
        Robolectric.setupContentProvider(NotesProvider::class.java, "chat.notes")
        val resolver = shadowOf(RuntimeEnvironment.getApplication().contentResolver)
        val board = Uri.parse("content://chat.notes/board.png")
        val animation = Uri.parse("content://chat.notes/board.gif")
        resolver.registerInputStream(board, ByteArrayInputStream(NOTES))
        resolver.registerInputStream(animation, ByteArrayInputStream(NOTES))
        val room = Room()
        val alice = chat(PeerSocket(room, "a", "Alice"), files = ChatFileUploader2("room-1", PresignedUrlService(base.trimEnd('/'))))
        val bob = chat(PeerSocket(room, "b", "Bob"))

        // Both uris serve the same bytes, so refusing the gif and taking the png depends on the
        // uri's type or name, not on the content.
        val refused = alice.sendImageMessage(animation, emptyList()) as Result.Failure
        assertEquals(ChatErrorCode.Invalid_Argument.code, (refused.error as app.meeting.ChatException).code)
        assertTrue(bob.getPublicMessages().isEmpty())

        assertTrue(alice.sendImageMessage(board, emptyList()) is Result.Success)
        val image = bob.getPublicMessages().single() as ImageChatItem
        assertTrue(image.link.startsWith(base) && image.link.endsWith("board.png"))
        assertEquals(String(NOTES), URL(image.link).readText())
    }

    /** The room node as the room sees it: a chat message sent is stamped and pushed to every peer's listeners. */
    private class RoomNode(val peers: MutableList<RoomNode>) : socket.RoomNodeSocket {
        val listeners = mutableMapOf<signaling.WebSocketEvent, MutableList<socket.SocketEventListener>>()
        val sent = mutableListOf<kotlinx.serialization.json.JsonElement>()

        init {
            peers.add(this)
        }

        /**
         * Records the payload, decodes it as a WebSocketChatMessage and hands it to the
         * chat-message listeners of every peer, the sender included.
         */
        override suspend fun sendMessage(request: signaling.RoomRequest, payload: kotlinx.serialization.json.JsonElement) {
            sent.add(payload)
            val message = app.network3.BaseApiClient.json.decodeFromJsonElement(socket.payloads.inbound.WebSocketChatMessage.serializer(), payload)
            val event = signaling.WebSocketEvent.WEB_SOCKET_ON_CHAT_MESSAGE
            peers.forEach { peer -> peer.listeners[event]?.forEach { it.onEvent(payloads.InboundSocketEvent(event, message)) } }
        }

        override fun addListener(event: signaling.WebSocketEvent, listener: socket.SocketEventListener) {
            listeners.getOrPut(event) { mutableListOf() }.add(listener)
        }

        /**
         * Request-response calls and acknowledgements all answer with an empty JSON object.
         */
        override suspend fun fetchRoomNodeResponse(request: signaling.RoomRequest, payload: kotlinx.serialization.json.JsonElement) = "{}"
        override suspend fun emitAwaitAck(payload: kotlinx.serialization.json.JsonObject) = "{}"
        override fun connect(peerId: String) {}
        override fun disconnect() {}
        override suspend fun connectIfInactive() {}
    }

    private fun roomNodeChat(node: RoomNode, peerId: String, name: String) = chat4.ChatSocketHandler(
        provider, MeetingSelf.of(peerId, "user-$peerId", "Peer $peerId"), true, true, peerId, name, node,
        object : socket.SocketIoMessageResponseParser {
            // Every parse throws, so a chat path that waits on a parsed room-node answer fails the
            // test.
            override fun parse(response: String) = throw UnsupportedOperationException(response)
        },
        uploader, RateLimiter(), CoroutineScope(Dispatchers.Unconfined),
    )

    @Test
    fun onTheRoomNodeARoomMessageReachesTheOtherAndAPrivateOneIsNotSent() = runBlocking {
        val peers = mutableListOf<RoomNode>()
        val aliceNode = RoomNode(peers)
        val alice = roomNodeChat(aliceNode, "a", "Alice")
        val bob = roomNodeChat(RoomNode(peers), "b", "Bob")

        assertNull(alice.sendTextMessage("Hello, class", emptyList()))
        val received = bob.getPublicMessages().single() as TextMessage
        assertEquals("Hello, class", received.message)
        assertEquals("Alice", received.displayName)

        // The room node carries no private chat: the message is accepted by the checks but never sent.
        assertNull(alice.sendTextMessage("Just for you", listOf("b")))
        // Only one payload was sent: the private message passed the checks yet never reached the
        // room node.
        assertEquals(1, aliceNode.sent.size)
        assertEquals(1, bob.getPublicMessages().size)
    }

    companion object {
        /**
         * These are the bytes every test file serves, and what the upload links must return.
         */
        val NOTES = "Chapter 3: bring the worked examples".toByteArray()
    }
}
