/*
 * Keeps an in-memory list of chat channels in step with the socket and reports each change to
 * listeners through the event emitter. loadChatChannels requests every channel and replaces the
 * list wholesale. Create, update and room-message events, registered in init, each start a
 * coroutine on scope that runs handleSocketEvent. That handler decodes the payload, maps it to a
 * model, edits the same list and then notifies listeners. The list is shared by loading, the
 * socket handlers and anyone holding the result of getChaChannels, and no lock guards it.
 */
package chat3

import app.permissions.ChatChannelPermissions
import app.video2.PlatformInfo
import events.BaseController
import service.ChatPublicService as ChatChannelSource
import chat.model.ChatChannelModel
import chat.ChatChannel
import chat.GetChatChannelResponse
import chat.SendChatMessageToRoomResponse
import chat.socket.SocketEvent
import chat2.ChatFileUploader
import chat2.ChatMessageMapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import socket2.SocketMessageListener
import socket2.SocketService

class ChatChannelController(
    /**
     * The ID of the user.
     */
    private val selfUserId: String,
    /**
     * Permissions for the chat channel.
     */
    private val chatChannelPermissions: ChatChannelPermissions,
    /**
     * The file uploader for chat messages.
     */
    private val chatFileUploader: ChatFileUploader,
    /**
     * The platform file provider.
     */
    private val platformFileProvider: PlatformInfo,
    /**
     * The socket service for real-time communication.
     */
    private val socketService: SocketService,
    /**
     * The mapper for converting chat messages.
     */
    private val chatMessageMapper: ChatMessageMapper,
    /**
     * The emitter for chat channel events.
     */
    private val chatChannelEventEmitter: BaseController,
    private val scope: CoroutineScope,
) : ChatChannelSource {

    private val logger = dyte.telemetry.TelemetryLogger

    /**
     * Every registered event goes through this one listener; the event name is ignored and only
     * the id decides the branch. Launching a coroutine lets the socket callback return without
     * waiting for decoding or notification.
     */
    private val socketListener: SocketMessageListener =
        object : SocketMessageListener {
            override fun onMessage(
                eventId: Int,
                name: String?,
                payload: ByteArray?
            ) {
                scope.launch { handleSocketEvent(eventId, payload) }
            }
        }

    init {
        // The same listener serves all three ids, so handleSocketEvent must have a branch for each
        // id registered here.
        socketService.addListener(ChannelSocketEvent.CREATE_CHAT_CHANNEL.id, socketListener)
        socketService.addListener(ChannelSocketEvent.UPDATE_CHAT_CHANNEL.id, socketListener)
        socketService.addListener(SocketEvent.SEND_MESSAGE_TO_ROOM.id, socketListener)
    }

    private val channels = mutableListOf<ChatChannelModel>()

    /**
     * Retrieves the list of chat channels.
     *
     * @return The list of chat channels.
     */
    override fun getChaChannels(): MutableList<ChatChannelModel> {
        // Returns the cached list itself, not a copy, so a caller who changes it also changes what
        // the socket handlers update.
        return channels
    }

    /**
     * Loads all chat channels from the socket and replaces the cached list.
     *
     */
    override suspend fun loadChatChannels() {
        // The outer try only logs failures from the request or from the steps below it, so callers
        // of this suspend function receive no error.
        try {
            val payload = socketService.request(SocketEvent.GET_ALL_CHAT_CHANNELS.id, null)
            // A null response leaves the cached channels as they were and sends no notification.
            if (payload == null) {
                logger.warn("ChatChannelController::loadChatChannels::socket response is null")
                return
            }
            val response = try {
                GetChatChannelResponse.ADAPTER.decode(payload)
            } catch (ex: Exception) {
                logger.warn("ChatChannelController::loadChatChannels::failed to decode getAllChatChannelResponse")
                return
            }
            val chatChannels = mutableListOf<ChatChannelModel>()
            // Each channel is mapped on its own, so a bad entry is only logged and skipped; five
            // channels with one that fails to map leave four in the cache.
            for (socketChatChannel in response.chatChannels) {
                    try {
                        chatChannels.add(socketChatChannel.toModel(chatMessageMapper))
                    } catch (ex: Exception) {
                        logger.warn("ChatChannelController::loadChatChannels::socketChatChannel parsing failed", mapOf("error" to (ex.message ?: "")))
                    }
            }
            // This must be read before clear() so the code can still tell whether listeners were
            // showing channels.
            val hadChannels = channels.isNotEmpty()
            channels.clear()
            channels.addAll(chatChannels)

            // Listeners are told unless the list was empty before and after. Going from 0 to 0
            // channels sends nothing, while going from 3 to 0 sends an empty list so listeners can
            // clear their view.
            if (chatChannels.isNotEmpty() || hadChannels) {
                chatChannelEventEmitter.notifyListeners { it.onChannelsLoaded(channels) }
            }
        } catch (e: Exception) {
            logger.errorWithCause("ChatChannelController::loadChatChannels::error", e)
        }
    }

    /**
     * Every branch returns early and leaves the cache untouched on a null payload, a decode
     * failure, an empty channel list or a mapping failure. Listeners are only notified after the
     * list has been changed.
     */
    private fun handleSocketEvent(eventId: Int, payload: ByteArray?) {
        when (eventId) {
            ChannelSocketEvent.CREATE_CHAT_CHANNEL.id -> {
                if (payload == null) return
                val response = try {
                    GetChatChannelResponse.ADAPTER.decode(payload)
                } catch (ex: Exception) {
                    logger.warn("ChatChannelController::handle CREATE_CHAT_CHANNEL event::failed to decode GetChatChannelResponse")
                    return
                }
                // Only the first channel in the response is used, and any others are ignored.
                if (response.chatChannels.isEmpty()) {
                    logger.error("ChatChannelController::handle CREATE_CHAT_CHANNEL event::response missing created channel")
                    return
                }
                val createdChannel = try {
                    response.chatChannels[0].toModel(chatMessageMapper)
                } catch (ex: Exception) {
                    logger.warn("ChatChannelController::handle CREATE_CHAT_CHANNEL event::failed to map chat channel", mapOf("error" to (ex.message ?: "")))
                    return
                }
                // The channel is appended without checking its id, so a repeated create event for
                // one channel leaves two entries.
                channels.add(createdChannel)
                // Listeners get the single new channel first and then the whole refreshed list.
                chatChannelEventEmitter.notifyListeners {
                    it.onChannelCreated(createdChannel)
                    it.onChannelsLoaded(channels)
                }
            }

            ChannelSocketEvent.UPDATE_CHAT_CHANNEL.id -> {
                if (payload ==  null) return
                val response = try {
                    GetChatChannelResponse.ADAPTER.decode(payload)
                } catch (ex: Exception) {
                    logger.warn("ChatChannelController::handle UPDATE_CHAT_CHANNEL event::failed to decode GetChatChannelResponse")
                    return
                }
                if (response.chatChannels.isEmpty()) {
                    logger.error("ChatChannelController::handle UPDATE_CHAT_CHANNEL event::response missing updated channel")
                    return
                }
                val updatedChannel = try {
                    response.chatChannels[0].toModel(chatMessageMapper)
                } catch (ex: Exception) {
                    logger.warn("ChatChannelController::handle UPDATE_CHAT_CHANNEL event::failed to map chat channel", mapOf("error" to (ex.message ?: "")))
                    return
                }
                // An update is applied by replacing the entry with the same channel id in place.
                // An update for an unknown id is dropped rather than added.
                val index = channels.indexOfFirst { it.chatChannelId == updatedChannel.chatChannelId }
                if (index == -1) return
                channels[index] = updatedChannel
                chatChannelEventEmitter.notifyListeners {
                    it.onChannelUpdated(updatedChannel)
                    it.onChannelsLoaded(channels)
                }
            }

            SocketEvent.SEND_MESSAGE_TO_ROOM.id -> {
                if (payload == null) return
                val response = try {
                    SendChatMessageToRoomResponse.ADAPTER.decode(payload)
                } catch (ex: Exception) {
                    logger.warn("ChatChannelController::handle SEND_MESSAGE_TO_ROOM event::failed to decode SendChatMessageToRoomResponse")
                    return
                }
                // A response without a message changes nothing.
                val message = response.message ?: return
                // Only messages addressed to a channel update the channel list
                val directChannelId = message.channelId
                // Room messages with a null, empty or whitespace-only channel id do not affect the
                // channel list.
                if (directChannelId == null || directChannelId.isBlank()) return
                val chatMessage = try {
                    chatMessageMapper.toChatMessage(message)
                } catch (ex: Exception) {
                    logger.warn("ChatChannelController::handle SEND_MESSAGE_TO_ROOM event::failed to map chat message", mapOf("error" to (ex.message ?: "")))
                    return
                }
                val index = channels.indexOfFirst { it.chatChannelId == chatMessage.attachmentUrl }
                // If no cached channel matches, the message is dropped and no listener is called.
                if (index == -1) return
                // The channel keeps its other fields, takes this message as its latest and gains
                // one unread; an unread count of 2 becomes 3.
                val updatedChannel = channels[index].copy(latestMessage = chatMessage, unreadCount = channels[index].unreadCount + 1)
                channels[index] = updatedChannel
                // Listeners are called in a fixed order: the message, then the changed channel,
                // then the full list.
                chatChannelEventEmitter.notifyListeners {
                    it.onMessageSent(updatedChannel.chatChannelId, chatMessage)
                    it.onChannelUpdated(updatedChannel)
                    it.onChannelsLoaded(channels)
                }
            }

            else -> {
                // Any id not handled above is only logged.
                logger.error("ChatChannelController::handleChatChannelSocketEvent::invalid event $eventId")
            }
        }
    }

    companion object {
        /**
         * Converts a socket channel into the cached model. The latest message is set only when
         * both the wrapper and its message are present, and the unread count falls back to 0 when
         * the wrapper is missing. Errors from the mapper are thrown to the caller, and each caller
         * catches and logs them.
         */
        private fun ChatChannel.toModel(chatMessageMapper: ChatMessageMapper): ChatChannelModel {
            val message = latestMessageAndUnreadCount?.message
            return ChatChannelModel(
                chatChannelId = chatChannelId,
                displayName = displayName,
                displayPictureUrl = displayPictureUrl,
                visibility = visibility.parseVisibility(),
                isDirectMessage = isDirectMessage,
                latestMessage = if (latestMessageAndUnreadCount == null || message == null) null else chatMessageMapper.toChatMessage(message),
                unreadCount = latestMessageAndUnreadCount?.unreadCount ?: 0L,
                targetUserIds =  targetUserIds
            )
        }

        /**
         * Only the exact lowercase "public" gives PUBLIC; any other value, such as "Public" or an
         * empty string, gives PRIVATE.
         */
        private fun String.parseVisibility(): ChatChannelModel.Visibility {
            return when(this) {
                "public" -> ChatChannelModel.Visibility.PUBLIC
                else -> ChatChannelModel.Visibility.PRIVATE
            }
        }

        private val SUPPORTED_MIME_TYPES = listOf("image/jpeg", "image/png")
    }
}
