/*
 * Keeps a room's chat messages in a locked list and checks outgoing text, file and image messages
 * before handing them to subclass hooks. Each send checks permissions for its public or
 * peer-directed case, then asks the shared rate limiter, then checks the content. Text is sent in
 * a launched coroutine. Files and images are read from a Uri, uploaded through the file uploader
 * and announced through a subclass method that returns a Result. Incoming messages flow through
 * addMessage or setMessages into the store and out to listeners as the current public list, and a
 * rate limiter event makes listeners get onChatClosed while the self participant is present.
 */
package chat2

import android.net.Uri
import app.chat.ui.ChatItem
import app.meeting.ChatErrorCode
import app.meeting.ChatException
import app.meeting.Result
import app.support.GraphemeCounter
import app.support.LockedList
import app.video2.ConnectionProvider
import app.video2.PlatformFile
import controller.BaseController
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import plugin.ChatPlugin
import ratelimit.RateLimitConfig
import dyte.room.participants.ContentRequest
import dyte.room.participants.Participant
import dyte.telemetry.TelemetryLogger

/**
 * Subclasses supply fetching and the actual network sends. Throughout, an empty toPeers list means
 * a public message and a non-empty one means a message to those peers.
 */
abstract class ChatController(
    private val platformUtilsProvider: ConnectionProvider,
    private val selfParticipant: ContentRequest,
    private val privateChatEnabled: Boolean,
    private val peerChatEnabled: Boolean,
    private val chatFileUploader: ChatFileUploader,
    private val messageRateLimiter: RateLimiter,
    private val scope: CoroutineScope,
) : BaseController(), UtmTracker, ChatPlugin {

    /**
     * Room id given to setChatUuid, which also passes it on to the file uploader.
     */
    private var chatUuid: String? = null

    /**
     * The limit is counted with GraphemeCounter rather than String.length, so a message of 2000
     * graphemes passes and one of 2001 is rejected.
     */
    var maxMessageLength = 2000
        private set

    /**
     * Holds every received message, public or not; the get methods below split it by the reactions
     * field.
     */
    private val messageStore = LockedList<ChatItem>()
    private val messageList = mutableListOf<ChatItem>()
    open val rateLimitConfig: RateLimitConfig get() = messageRateLimiter.config

    /**
     * Collected in scope for as long as that scope lives. Every event from the limiter, whatever
     * it carries, triggers onChatClosed, but only while selfParticipant.isPresent is true.
     */
    init {
        messageRateLimiter.events
            .onEach {
                if (selfParticipant.isPresent) {
                    notifyListeners { l -> l.onChatClosed() }
                }
            }
            .launchIn(scope)
    }

    /**
     * A message counts as public only when reactions is non-null and empty. A null reactions list
     * puts it in neither this list nor getPrivateMessages.
     */
    open fun getPublicMessages(): List<ChatItem> = messageStore.filterToList { it.reactions?.isEmpty() ?: false }

    open fun getPrivateMessages(): List<ChatItem> = messageStore.filterToList { it.reactions?.isNotEmpty() ?: false }

    /**
     * Keeps messages whose reactions list holds both the participant's id and the self id. Null
     * reactions are excluded.
     */
    open fun getMessagesWith(participant: Participant): List<ChatItem> = messageStore.filterToList { chatItem ->
        chatItem.reactions?.run {
            contains(participant.id) && contains(selfParticipant.id)
        } ?: false
    }

    override suspend fun loadChatMessages() {
        try {
            val fetchedMessages = fetchChatMessages()
            setMessages(fetchedMessages)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            TelemetryLogger.errorWithCause("DyteChat::loadChatMessages::error", e)
        }
    }

    protected fun addMessage(newMessage: ChatItem) {
        messageStore.add(newMessage)

        // Listeners get the new message first, then the whole public list, which leaves the new
        // one out when it is not public.
        notifyListeners { l ->
            l.onMessageReceived(newMessage)
            l.onMessagesReceived(getPublicMessages())
        }
    }

    /**
     * The store is replaced, not merged. An empty list still clears it, and listeners are told
     * unless the store was already empty.
     */
    protected fun setMessages(newMessages: List<ChatItem>) {
        // Captured before clear, because afterwards the store is always empty.
        val hadMessages = messageStore.isNotEmpty()
        messageStore.clear()
        messageStore.addAll(newMessages)
        if (messageStore.isNotEmpty() || hadMessages) {
            notifyListeners { l ->
                l.onMessagesReceived(getPublicMessages())
            }
        }
    }

    protected fun formatMessageTime(time: Long?): String {
        val utils = platformUtilsProvider.getAudio()
        // Seconds are multiplied by 1000 before formatting, so 90 becomes 90000. A null time
        // throws IllegalStateException from checkNotNull.
        return utils.formatDuration(checkNotNull(time) { "Message time is null" } * 1000)
    }

    /**
     * Returns the rejection instead of throwing it. The checks run in order: permission, rate
     * limit, then content, so the first failing check decides the error.
     */
    open fun sendTextMessage(
        message: String,
        toPeers: List<String>,
    ): ChatException? {
        TelemetryLogger.debug("DyteChat::sendTextMessage")
        when {
            // Public sends need the self participant's text permission. Peer sends need
            // privateChatEnabled instead, and that permission is not looked at.
            toPeers.isEmpty() && !selfParticipant.permissions.chat.canSendText -> {
                TelemetryLogger.debug("DyteChat::sendMessageToPeers::public_chat_permission_denied")
                return ChatException(ChatErrorCode.Chat_Not_Supported)
            }

            toPeers.isNotEmpty() && !privateChatEnabled -> {
                TelemetryLogger.debug("DyteChat::sendMessageToPeers::private_chat_permission_denied")
                return ChatException(ChatErrorCode.Chat_Not_Supported)
            }
        }

        // Check rate limit
        messageRateLimiter.tryAcquire().let { result ->
            when (result) {
                is RateLimiter.Result.LimitBreached -> {
                    // A breach returns Rate_Limit_Breached with the configured limits in the text
                    // and the limiter's secondsUntilReset in the extra map. This runs before the
                    // blank and length checks, so a message that later fails them has still been
                    // through tryAcquire.
                    val config = rateLimitConfig
                    TelemetryLogger.warn(
                        "DyteChat::sendTextMessage::rate limit reached",
                        mapOf(
                            "MaxMessages" to config.maxEvents.toString(),
                            "Interval" to config.windowSeconds.toString(),
                        ),
                    )
                    return ChatException(
                        ChatErrorCode.Rate_Limit_Breached.code,
                        "Rate limit of ${config.maxEvents} messages per ${config.windowSeconds} seconds reached.",
                        mapOf("dytechat_seconds_until_reset" to result.secondsUntilReset),
                    )
                }

                RateLimiter.Result.Allowed -> {}
            }
        }

        when {
            // isBlank rejects empty text and whitespace-only text such as three spaces.
            message.isBlank() -> return ChatException(
                ChatErrorCode.Invalid_Argument,
                "Message cannot be blank or empty.",
            )

            GraphemeCounter.countGraphemes(message) > maxMessageLength -> return ChatException(
                ChatErrorCode.Character_Limit_Exceeded,
                "Message exceeds character limit of $maxMessageLength characters.",
            )
        }
        // The send runs in the background. The null return only means the checks passed, so a
        // failure of the send, returned or thrown, goes to the listeners' onMessageNotSent.
        scope.launch {
            // A Result.Failure yields its value, a success yields null through the safe cast, and
            // a thrown exception becomes the failure itself.
            val failure = try {
                (sendMessageToPeers(message = message, toPeers = toPeers) as? Result.Failure)?.value
            } catch (e: Exception) {
                e
            }
            if (failure != null) notifyListeners { l -> l.onMessageNotSent(message, failure) }
        }
        return null
    }

    override suspend fun sendTextMessage(message: String) {
        // The suspend overload always sends publicly; a rejection is thrown, as it returns nothing.
        sendTextMessage(message, emptyList())?.let { throw it }
    }

    /**
     * Only a Result.Failure from this is looked at by sendTextMessage; its success value is
     * ignored.
     */
    protected abstract suspend fun sendMessageToPeers(
        message: String,
        toPeers: List<String>,
    ): Result<Unit>

    /**
     * Its result replaces the whole store through setMessages in loadChatMessages.
     */
    protected abstract suspend fun fetchChatMessages(): List<ChatItem>

    /**
     * Called only after a successful upload, with the uploaded URL and the PlatformFile's name and
     * size.
     */
    protected abstract suspend fun sendFileMessageToServer(
        fileUrl: String,
        fileName: String,
        fileSize: Long,
        toPeers: List<String>,
    ): Result<Unit>

    override fun setChatUuid(roomUuid: String) {
        chatUuid = roomUuid
        chatFileUploader.setRoomUuid(roomUuid)
    }

    /**
     * The checks mirror sendTextMessage, but use canSendFiles and peerChatEnabled. Every rejection
     * comes back as Result.Failure.
     */
    open suspend fun sendFileMessage(
        uri: Uri,
        toPeers: List<String>,
    ): Result<Unit> {
        TelemetryLogger.debug("DyteChat::sendFileMessage")
        if (toPeers.isEmpty() && !selfParticipant.permissions.chat.canSendFiles) {
            TelemetryLogger.debug("DyteChat::sendFileMessageToPeers::chat_permission_denied")
            return Result.Failure(ChatException(ChatErrorCode.Chat_Files_Not_Supported))
        }

        if (toPeers.isNotEmpty() && !peerChatEnabled) {
            TelemetryLogger.debug("DyteChat::sendFileMessageToPeers::private_chat_permission_denied")
            return Result.Failure(ChatException(ChatErrorCode.Chat_Files_Not_Supported))
        }
        messageRateLimiter.tryAcquire().let { result ->
            when (result) {
                is RateLimiter.Result.LimitBreached -> {
                    val config = rateLimitConfig
                    TelemetryLogger.warn(
                        "DyteChat::sendFileMessage::rate limit reached",
                        mapOf(
                            "MaxMessages" to config.maxEvents.toString(),
                            "Interval" to config.windowSeconds.toString(),
                        ),
                    )
                    return Result.Failure(
                        ChatException(
                            ChatErrorCode.Rate_Limit_Breached.code,
                            "Rate limit of ${config.maxEvents} messages per ${config.windowSeconds} seconds reached.",
                            mapOf("dytechat_seconds_until_reset" to result.secondsUntilReset),
                        ),
                    )
                }

                RateLimiter.Result.Allowed -> {}
            }
        }
        // The Uri is resolved through the provider's getAudio() utilities. A null means the file
        // could not be read, and nothing is uploaded.
        val platformFile = platformUtilsProvider.getAudio().parseDeepLink(uri)
        if (platformFile == null) {
            TelemetryLogger.debug("DyteChat::sendFileMessageToPeers::chat_read_file_failed")
            return Result.Failure(
                ChatException(
                    ChatErrorCode.Invalid_Argument,
                    "Unable to read file from storage.",
                ),
            )
        }

        return uploadAndSendFile(platformFile, toPeers)
    }

    /**
     * Same checks and error codes as sendFileMessage, with the permission rejections logged at
     * info level. The image type check happens later, inside uploadAndSendImage, before upload.
     */
    open suspend fun sendImageMessage(
        uri: Uri,
        toPeers: List<String>,
    ): Result<Unit> {
        TelemetryLogger.debug("DyteChat::sendImageMessage")
        if (toPeers.isEmpty() && !selfParticipant.permissions.chat.canSendFiles) {
            TelemetryLogger.info("DyteChat::sendImageMessageToPeers::permission_denied")
            return Result.Failure(ChatException(ChatErrorCode.Chat_Files_Not_Supported))
        }
        if (toPeers.isNotEmpty() && !peerChatEnabled) {
            TelemetryLogger.info("DyteChat::sendImageMessageToPeers::permission_denied")
            return Result.Failure(ChatException(ChatErrorCode.Chat_Files_Not_Supported))
        }
        messageRateLimiter.tryAcquire().let { result ->
            when (result) {
                is RateLimiter.Result.LimitBreached -> {
                    val config = rateLimitConfig
                    TelemetryLogger.warn(
                        "DyteChat::sendImageMessage::rate limit reached",
                        mapOf(
                            "MaxMessages" to config.maxEvents.toString(),
                            "Interval" to config.windowSeconds.toString(),
                        ),
                    )
                    return Result.Failure(
                        ChatException(
                            ChatErrorCode.Rate_Limit_Breached.code,
                            "Rate limit of ${config.maxEvents} messages per ${config.windowSeconds} seconds reached.",
                            mapOf("dytechat_seconds_until_reset" to result.secondsUntilReset),
                        ),
                    )
                }

                RateLimiter.Result.Allowed -> {}
            }
        }
        val platformFile = platformUtilsProvider.getAudio().parseDeepLink(uri)
        if (platformFile == null) {
            TelemetryLogger.debug("DyteChat::sendImageMessage::cannot read file")
            return Result.Failure(
                ChatException(
                    ChatErrorCode.Invalid_Argument,
                    "Unable to read image file from storage.",
                ),
            )
        }

        return uploadAndSendImage(platformFile, toPeers)
    }

    private suspend fun uploadAndSendFile(
        platformFile: PlatformFile,
        toPeers: List<String>,
    ): Result<Unit> {
        // Any exception thrown by uploadFile becomes an Upload_Failed result carrying its message,
        // so it does not escape this method.
        val uploadResult = try {
            chatFileUploader.uploadFile(platformFile)
        } catch (e: Exception) {
            return Result.Failure(ChatException(ChatErrorCode.Upload_Failed, e.message))
        }
        return when (uploadResult) {
            is ChatFileUploader.UploadResult.Success -> {
                // A failure from sendFileMessageToServer is returned as is. Otherwise success is
                // reported.
                val sendResult = sendFileMessageToServer(
                    uploadResult.url,
                    platformFile.name,
                    platformFile.size,
                    toPeers,
                )
                // Only a failure from the server send is passed through; any other result
                // collapses to Success(Unit).
                if (sendResult is Result.Failure) sendResult else Result.Success(Unit)
            }

            is ChatFileUploader.UploadResult.Failure -> {
                TelemetryLogger.debug("DyteChat::sendFileMessage::failure_upload_file")
                // The uploader's own message is kept as the error text.
                Result.Failure(ChatException(ChatErrorCode.Upload_Failed, uploadResult.message))
            }
        }
    }

    private suspend fun uploadAndSendImage(
        platformFile: PlatformFile,
        toPeers: List<String>,
    ): Result<Unit> {
        // Exact string match against the companion list, so a type such as image/gif or image/webp
        // is rejected here before any upload happens.
        if (platformFile.mimeType !in allowedImageTypes) {
            TelemetryLogger.debug("sendImageMessage::image type ${platformFile.mimeType} supported")
            return Result.Failure(
                ChatException(
                    ChatErrorCode.Invalid_Argument,
                    "Only JPEG and PNG images are supported.",
                ),
            )
        }
        val uploadResult = try {
            chatFileUploader.uploadFile(platformFile)
        } catch (e: Exception) {
            // As with files, an exception from uploadFile is turned into an Upload_Failed result
            // rather than thrown.
            return Result.Failure(ChatException(ChatErrorCode.Upload_Failed, e.message))
        }
        return when (uploadResult) {
            is ChatFileUploader.UploadResult.Success -> {
                // As with files, a failure from sending to peers is returned as is.
                val sendResult = sendImageMessageToPeers(uploadResult.url, toPeers)
                if (sendResult is Result.Failure) sendResult else Result.Success(Unit)
            }

            is ChatFileUploader.UploadResult.Failure -> {
                TelemetryLogger.debug("DyteChat::sendImageMessage::${uploadResult.message}")
                Result.Failure(ChatException(ChatErrorCode.Upload_Failed, uploadResult.message))
            }
        }
    }

    /**
     * Receives only the uploaded URL. Unlike sendFileMessageToServer, no file name or size is
     * passed.
     */
    protected abstract suspend fun sendImageMessageToPeers(
        attachmentUrl: String,
        toPeers: List<String>,
    ): Result<Unit>

    companion object {
        // Compared exactly with PlatformFile.mimeType. Adding a type here widens what
        // uploadAndSendImage accepts, while the error text still names only JPEG and PNG.
        private val allowedImageTypes = listOf("image/jpeg", "image/png")
    }
}
