/*
 * Connects the chat controller to a socket service. On construction it registers one listener for
 * room messages and one for peer messages. Each listener launches a coroutine that decodes the
 * bytes with the response's ADAPTER, converts the message and passes it to addMessage. Outgoing
 * text, image and file messages go only to the given peers plus the sender when any peer ids are
 * given; otherwise they go to the whole room. fetchChatMessages loads history through a
 * request/response call and converts each message on its own.
 */
package chat.socket

import app.chat.ui.ChatItem
import app.chat.ui.FileChatItem
import app.chat.ui.ImageChatItem
import app.chat.ui.TextMessage
import app.meeting.Result
import app.video2.ConnectionProvider
import chat.ChatMessage as ChatMessage2
import chat.GetChatMessagesResponse
import chat.SendChatMessageToPeersRequest
import chat.SendChatMessageToPeersResponse
import chat.SendChatMessageToRoomRequest
import chat.SendChatMessageToRoomResponse
import chat.payload.FileMessagePayload
import chat2.ChatController
import chat2.ChatFileUploader
import chat2.ChatMessageType
import chat2.RateLimiter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import dyte.room.participants.ContentRequest
import socket2.SocketService
import socket2.SocketMessageListener
import dyte.telemetry.TelemetryLogger

/**
 * Every constructor argument except socketService is passed straight to ChatController;
 * socketService is kept for sending events, request/response calls and registering listeners.
 */
internal class ChatSocketHandler(
    private val platformUtilsProvider: ConnectionProvider,
    private val selfParticipant: ContentRequest,
    private val isSelfPrivate: Boolean,
    private val isReadOnly: Boolean,
    private val socketService: SocketService,
    chatFileUploader: ChatFileUploader,
    messageRateLimiter: RateLimiter,
    scope: CoroutineScope
) : ChatController(
    platformUtilsProvider,
    selfParticipant,
    isSelfPrivate,
    isReadOnly,
    chatFileUploader,
    messageRateLimiter,
    scope
) {

    private val chatMessagesListener = ChatMessagesListener(scope, this)
    private val privateMessagesListener = PrivateMessagesListener(scope, this)

    /**
     * This block must stay below the two listener properties, because Kotlin runs property
     * initializers and init blocks from top to bottom and the listeners must already be set when
     * they are registered.
     */
    init {
        subscribeSocketListeners()
    }

    /**
     * Each branch passes false and null as the third and fourth arguments and formats createdAt
     * with formatMessageTime; a payloadType other than 0, 1 or 2 throws, so every caller wraps
     * this in try/catch.
     */
    private fun ChatMessage2.toChatMessage(): ChatItem {
        // payload types: 0 text, 1 image, 2 file
        return when (payloadType) {
            0 -> {
                TextMessage(
                    userId,
                    displayName,
                    false,
                    null,
                    payload,
                    formatMessageTime(createdAt),
                    reactions = targetUserIds
                )
            }
            1 -> {
                ImageChatItem(
                    userId,
                    displayName,
                    false,
                    null,
                    payload,
                    formatMessageTime(createdAt),
                    reactions = targetUserIds
                )
            }
            2 -> {
                // A file payload is JSON text. getValue throws if name, size or link is missing,
                // and .long throws if size is not a number; for example
                // {"name":"a.pdf","size":2048,...} yields a FileChatItem for a.pdf of 2048 bytes.
                val messageData = Json.parseToJsonElement(payload).jsonObject
                val fileName = messageData.getValue("name").jsonPrimitive.content
                val fileSize = messageData.getValue("size").jsonPrimitive.long
                val fileUrl = messageData.getValue("link").jsonPrimitive.content
                FileChatItem(
                    userId,
                    displayName,
                    false,
                    null,
                    fileName,
                    formatMessageTime(createdAt),
                    fileUrl,
                    fileSize,
                    reactions = targetUserIds
                )
            }
            else -> {
                throw UnsupportedOperationException("Message type $payloadType not supported")
            }
        }
    }

    /**
     * Runs inside a launched coroutine, so every decode or conversion failure is logged here
     * rather than rethrown; a response with no message is dropped silently.
     */
    private fun processPrivateMessage(response: ByteArray) {
        try {
            val privateChatMessage =
                SendChatMessageToPeersResponse.ADAPTER.decode(response).message ?: return
            // Messages that carry a channelId are skipped, so only messages without one reach
            // addMessage.
            if (privateChatMessage.channelId != null) return
            addMessage(privateChatMessage.toChatMessage())
        } catch (e: Exception) {
            TelemetryLogger.errorWithCause(
                "ChatSocketHandler::getPrivateChatMessagesSocketService::error",
                e
            )
        }
    }

    /**
     * Mirrors processPrivateMessage but decodes room responses and logs under its own tag.
     */
    private fun processChatMessage(roomResponse: ByteArray) {
        try {
            val chatMessage = SendChatMessageToRoomResponse.ADAPTER.decode(roomResponse).message
                ?: return
            if (chatMessage.channelId != null) return
            addMessage(chatMessage.toChatMessage())
        } catch (e: Exception) {
            TelemetryLogger.errorWithCause(
                "ChatSocketHandler::getChatMessagesSocketService::error",
                e
            )
        }
    }

    private suspend fun sendToPeers(textType: Int, message: String, peerIds: List<String>): Result<Unit> {
        // The sender's own peerId is appended so the sender also receives the message; peerIds [a,
        // b] with self s gives [a, b, s], and nothing removes duplicates if s is already present.
        val allPeers = mutableListOf<String>().apply {
            addAll(peerIds)
            add(selfParticipant.peerId)
        }
        SendChatMessageToPeersRequest(allPeers, textType, message).also {
            socketService.sendEvent(
                ControllerBase.SEND_MESSAGE_TO_PEERS.id,
                SendChatMessageToPeersRequest.ADAPTER.encode(it)
            )
        }
        // Success is returned as soon as sendEvent returns; an exception from sendEvent propagates
        // to the caller instead of becoming a failure Result.
        return Result.Success(Unit)
    }

    private suspend fun sendToRoom(textType: Int, message: String): Result<Unit> {
        SendChatMessageToRoomRequest(textType, message).also { input ->
            socketService.sendEvent(
                ControllerBase.SEND_MESSAGE_TO_ROOM.id,
                SendChatMessageToRoomRequest.ADAPTER.encode(input)
            )
        }
        return Result.Success(Unit)
    }

    /**
     * The same event ids used for sending serve as listener keys, so incoming room and peer
     * messages reach the matching listener.
     */
    private fun subscribeSocketListeners() {
        socketService.addListener(ControllerBase.SEND_MESSAGE_TO_ROOM.id, chatMessagesListener)
        socketService.addListener(ControllerBase.SEND_MESSAGE_TO_PEERS.id, privateMessagesListener)
    }

    override suspend fun sendMessageToPeers(message: String, peerIds: List<String>): Result<Unit> {
        // An empty peer list means a room-wide broadcast, not a no-op; the file and image senders
        // below follow the same rule.
        return if (peerIds.isNotEmpty()) {
            sendToPeers(ChatMessageType.TEXT.id, message, peerIds)
        } else {
            sendToRoom(ChatMessageType.TEXT.id, message)
        }
    }

    override suspend fun sendFileMessageToServer(
        url: String,
        name: String,
        size: Long,
        peerIds: List<String>
    ): Result<Unit> {
        // The file's name, url and size are sent as a JSON string in the message body.
        val payload = FileMessagePayload(name, url, size)
        return if (peerIds.isNotEmpty()) {
            sendToPeers(ChatMessageType.FILE.id, Json.encodeToString(payload), peerIds)
        } else {
            sendToRoom(ChatMessageType.FILE.id, Json.encodeToString(payload))
        }
    }

    override suspend fun sendImageMessageToPeers(message: String, peerIds: List<String>): Result<Unit> {
        return if (peerIds.isNotEmpty()) {
            sendToPeers(ChatMessageType.IMAGE.id, message, peerIds)
        } else {
            sendToRoom(ChatMessageType.IMAGE.id, message)
        }
    }

    override suspend fun fetchChatMessages(): List<ChatItem> {
        // The request has no body, and a null response gives an empty history.
        val response = socketService.requestResponse(
            ControllerBase.GET_MESSAGES.id,
            null
        ) ?: return emptyList()
        // A failure to decode the whole response is not caught here and reaches the caller.
        val chatMessages = GetChatMessagesResponse.ADAPTER.decode(response)
        val messages: MutableList<ChatItem> = mutableListOf()
        // Each message is converted separately, so an unsupported or malformed entry is logged and
        // skipped instead of discarding the whole history.
        for (chatMessage in chatMessages.messages) {
            try {
                messages.add(chatMessage.toChatMessage())
            } catch (e: Exception) {
                TelemetryLogger.errorWithCause("ChatSocketHandler::getChatMessages::error", e)
            }
        }
        return messages.toList()
    }

    /**
     * Ignores type and name; null bytes lead to no work, and processing runs in the scope so
     * onMessage returns at once.
     */
    internal class PrivateMessagesListener(
        private val scope: CoroutineScope,
        private val handler: ChatSocketHandler
    ) : SocketMessageListener {
        override fun onMessage(type: Int, name: String?, bytes: ByteArray?) {
            scope.launch { bytes?.let { handler.processPrivateMessage(it) } }
        }
    }

    internal class ChatMessagesListener(
        private val scope: CoroutineScope,
        private val handler: ChatSocketHandler
    ) : SocketMessageListener {
        override fun onMessage(type: Int, name: String?, bytes: ByteArray?) {
            scope.launch { bytes?.let { handler.processChatMessage(it) } }
        }
    }
}
