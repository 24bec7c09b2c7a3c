/*
 * Connects chat to the room socket. Outgoing text, file and image messages are built as JSON
 * objects and sent with a send-chat-message request. Incoming single messages and full message
 * lists arrive through listeners registered at construction; they are converted to chat items and
 * passed to addMessage or setMessages on ChatController. fetchChatMessages requests the history
 * directly and converts it the same way. A nonempty recipient list is refused with a failure
 * result, so messages go only to everyone.
 */
package chat4

import app.chat.ui.ChatItem
import app.chat.ui.FileChatItem
import app.chat.ui.ImageChatItem
import app.chat.ui.TextMessage
import app.meeting.ChatErrorCode
import app.meeting.ChatException
import app.meeting.Result
import app.video2.ConnectionProvider
import chat2.ChatController
import chat2.ChatFileUploader
import chat2.ChatMessageType
import chat2.RateLimiter
import kotlinx.coroutines.CoroutineScope
import kotlinx.datetime.Clock
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import dyte.room.participants.ContentRequest
import signaling.RoomRequest
import signaling.WebSocketEvent
import socket.RoomNodeSocket as RoomNodeSocketManager
import socket.SocketEventListener
import socket.SocketIoMessageResponseParser
import payloads.InboundSocketEvent as WebSocketMessage
import socket.payloads.inbound.WebSocketChatMessage
import socket.payloads.inbound.WebSocketChatMessagesModel
import dyte.telemetry.TelemetryLogger

/**
 * This is an implementation of socket based chat
 */
class ChatSocketHandler(
    private val platformUtilsProvider: ConnectionProvider,
    selfPermissions: ContentRequest,
    filesEnabled: Boolean,
    privateChatEnabled: Boolean,
    private val peerID: String,
    private val displayName: String,
    private val roomNodeSocket: RoomNodeSocketManager,
    private val socketIoMessageResponseParser: SocketIoMessageResponseParser,
    chatFileUploader: ChatFileUploader,
    messageRateLimiter: RateLimiter,
    scope: CoroutineScope
) : ChatController(
    platformUtilsProvider,
    selfPermissions,
    filesEnabled,
    privateChatEnabled,
    chatFileUploader,
    messageRateLimiter,
    scope
) {
    companion object {

    }

    /**
     * Listeners are registered during construction, after the ChatController constructor has run,
     * so socket events reach this instance as soon as it exists.
     */
    init {
        registerSocketListeners()
    }

    /**
     * Maps the numeric type code to the matching item kind. Each item is marked not own, with no
     * avatar or caption and an empty reaction list. A type 0 message with a null text throws
     * IllegalStateException through error(), and an unknown code throws
     * UnsupportedOperationException. Both callers catch these exceptions.
     */
    private fun toChatMessage(message: WebSocketChatMessage): ChatItem {
        // Message type codes: 0 text, 1 image, 2 file
        return when (message.type) {
            0 -> {
                TextMessage(
                    userId = message.userId,
                    displayName = message.displayName,
                    isOwn = false,
                    avatar = null,
                    message = message.message ?: error("Text message is null"),
                    time = formatMessageTime(message.time),
                    reactions = emptyList()
                )
            }
            // A missing link becomes an empty string rather than failing the conversion.
            1 -> {
                ImageChatItem(
                    userId = message.userId,
                    displayName = message.displayName,
                    isOwn = false,
                    caption = null,
                    link = message.link ?: "",
                    time = formatMessageTime(message.time),
                    reactions = emptyList()
                )
            }
            // Missing fields get defaults: an absent size becomes 0 and an absent name becomes an
            // empty string. For example, a file with a link but no size and no name yields
            // fileSize 0 and name "".
            2 -> {
                FileChatItem(
                    userId = message.userId,
                    displayName = message.displayName,
                    isOwn = false,
                    caption = null,
                    link = message.link ?: "",
                    fileSize = message.size ?: 0,
                    name = message.name ?: "",
                    time = formatMessageTime(message.time),
                    reactions = emptyList()
                )
            }
            else -> {
                throw UnsupportedOperationException("Message type ${message.type} not supported")
            }
        }
    }

    /**
     * A null list gives an empty result. Each message that fails to convert is logged and skipped,
     * so one bad entry does not lose the batch. For example, three messages where the second has
     * type 5 give a two-item list.
     */
    private fun toChatMessages(messages: List<WebSocketChatMessage>?): List<ChatItem> {
        val result = ArrayList<ChatItem>()
        messages?.let {
            messages.forEach {
                try {
                    result.add(toChatMessage(it))
                } catch (e: Exception) {
                    TelemetryLogger.errorWithCause(
                        "ChatSocketHandler::getChatMessagesSocketIO::error",
                        e
                    )
                }
            }
        }
        return result
    }

    private suspend fun sendSocketMessage(payload: JsonObject) {
        this.roomNodeSocket.sendMessage(
            RoomRequest.SEND_CHAT_MESSAGE,
            payload
        )
    }

    private fun registerSocketListeners() {
        this.roomNodeSocket.addListener(
            WebSocketEvent.WEB_SOCKET_ON_CHAT_MESSAGE,
            object : SocketEventListener {
                override suspend fun onEvent(event: WebSocketMessage) {
                    TelemetryLogger.debug("RoomChat::onMessageEvent::on chat message")
                    // This cast assumes that chat message events always carry a
                    // WebSocketChatMessage payload.
                    val payload = event.payload as WebSocketChatMessage
                    try {
                        this@ChatSocketHandler.addMessage(
                            toChatMessage(payload)
                        )
                    } catch (e: Exception) {
                        // If conversion fails, this one message is dropped and the listener
                        // returns normally.
                        e.printStackTrace()
                    }
                }
            })
        this.roomNodeSocket.addListener(
            WebSocketEvent.WEB_SOCKET_ON_CHAT_MESSAGES,
            object : SocketEventListener {
                override suspend fun onEvent(event: WebSocketMessage) {
                    TelemetryLogger.debug("RoomChat::onMessageEvent::on chat messages")
                    val payload = event.payload as WebSocketChatMessagesModel
                    val messages = toChatMessages(payload.messages)
                    // The whole converted list goes to setMessages, while the single-message
                    // listener uses addMessage.
                    this@ChatSocketHandler.setMessages(messages)
                }
            })
    }

    override suspend fun sendMessageToPeers(
        message: String,
        to: List<String>
    ): Result<Unit> {
        TelemetryLogger.debug("RoomChat::sendTextMessageToSocket::")
        // A private chat cannot be sent over this socket. Any recipient makes the method return a
        // failure before anything is sent.
        if (to.isNotEmpty()) {
            TelemetryLogger.debug("RoomChat::sendTextMessage::private_chat_unsupported")
            return Result.Failure(
                ChatException(ChatErrorCode.Chat_Not_Supported)
            )
        }
        // The time field is the sender's current clock reading in epoch milliseconds. The type id
        // tells receivers to read this as text in toChatMessage.
        val jsonMessage = buildJsonObject {
            put("userId", peerID)
            put("displayName", displayName)
            put("type", ChatMessageType.TEXT.id)
            put("message", message)
            put(
                "time",
                Clock.System.now().toEpochMilliseconds()
            )
        }
        this.sendSocketMessage(jsonMessage)
        // Success is returned once sendSocketMessage completes. No reply to the send is read here.
        return Result.Success(Unit)
    }

    override suspend fun sendFileMessageToServer(
        link: String,
        name: String,
        size: Long,
        to: List<String>
    ): Result<Unit> {
        if (to.isNotEmpty()) {
            TelemetryLogger.error("RoomChat::sendFileMessageSocket::private_chat_unsupported")
            return Result.Failure(
                ChatException(
                    ChatErrorCode.Chat_Not_Supported
                )
            )
        }
        // The link, name and size written here are the fields that toChatMessage reads back for
        // type 2 items on the receiving side.
        val jsonMessage = buildJsonObject {
            put("userId", peerID)
            put("displayName", displayName)
            put("type", ChatMessageType.FILE.id)
            put("link", link)
            put("name", name)
            put("size", size)
            put(
                "time",
                Clock.System.now().toEpochMilliseconds()
            )
        }
        this.sendSocketMessage(jsonMessage)
        return Result.Success(Unit)
    }

    override suspend fun sendImageMessageToPeers(
        link: String,
        to: List<String>
    ): Result<Unit> {
        TelemetryLogger.info("RoomChat::sendImageMessageSocket::")
        // The image path refuses recipients with Chat_Files_Not_Supported, while the text and file
        // paths use Chat_Not_Supported.
        if (to.isNotEmpty()) {
            TelemetryLogger.error("sendImageMessageSocket::private_chat_unsupported")
            return Result.Failure(
                ChatException(
                    ChatErrorCode.Chat_Files_Not_Supported
                )
            )
        }
        // Only a link is sent with an image. A receiver builds an ImageChatItem with a null
        // caption.
        val jsonMessage = buildJsonObject {
            put("userId", peerID)
            put("displayName", displayName)
            put("type", ChatMessageType.IMAGE.id)
            put("link", link)
            put(
                "time",
                Clock.System.now().toEpochMilliseconds()
            )
        }
        this.sendSocketMessage(jsonMessage)
        return Result.Success(Unit)
    }

    override suspend fun fetchChatMessages(): List<ChatItem> {
        TelemetryLogger.debug("RoomChat::getChatMessages::")
        // Sends GET_CHAT_MESSAGES with no payload and parses the raw reply. The parsed payload is
        // then cast to a message list model, and the cast throws if the reply carries a different
        // payload type.
        val response = socketIoMessageResponseParser.parse(this.roomNodeSocket.sendRequest(RoomRequest.GET_CHAT_MESSAGES, null)).payload as WebSocketChatMessagesModel
        return toChatMessages(response.messages)
    }
}
