/*
 * Builds the chat presenter for one meeting from the identity, permission and socket dependencies
 * held in the constructor. createChat creates one single-threaded coroutine scope, one file
 * uploader and one rate limiter. It hands the scope and uploader to both the message handler and,
 * when present, the channel controller. The chatSocketServer string chooses which message handler
 * is built, and the meeting type plus two nullable dependencies decide whether a channel
 * controller exists. Each call builds fresh instances, so two presenters from one factory share no
 * chat state.
 */
package chat2

import app.network3.PresignedUrlService
import chat3.ChatChannelController
import events.BaseController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.newSingleThreadContext
import dyte.telemetry.TelemetryLogger
import app.chat.ui.ChatPresenter
import dyte.room.participants.ContentRequest
import dyte.room.participants.MeetingType
import app.permissions.ChatChannelPermissions
import app.permissions.ChatMessagePermissions
import app.permissions.PrivateChatPermissions
import app.video2.ConnectionProvider
import chat4.ChatSocketHandler as RoomNodeChatHandler
import socket.RoomNodeSocket as RoomNodeSocketImpl
import socket.SocketIoMessageResponseParser
import chat.socket.ChatSocketHandler
import socket2.SockratesSocketService

class ChatFactory(
  private val selfPeerId: String,
  private val selfUserId: String,
  private val selfDisplayName: String,
  private val selfParticipant: ContentRequest,
  private val privateChatPermissions: PrivateChatPermissions,
  private val chatConfig: ChatChannelPermissions?,
  private val chatSocketConfig: ChatMessagePermissions?,
  private val roomNodeSocket: RoomNodeSocketImpl,
  private val sockratesSocketService: SockratesSocketService,
  private val apiBaseUrl: String,
  private val platformUtilsProvider: ConnectionProvider,
  private val socketIoMessageResponseParser: SocketIoMessageResponseParser,
  private val meetingType: MeetingType,
  private val roomUUID: String,
  private val eventsEmitter: BaseController?,
) {
  /**
   * Create Chat Instance
   */
  fun createChat(chatSocketServer: String): ChatPresenter {
    // Each call starts a new dedicated thread, and the handler, the channel controller and the
    // presenter all run their coroutines on it.
    val mainScope = CoroutineScope(newSingleThreadContext("NimboChat"))
    val chatFileUploader = ChatFileUploader2(
      roomUUID, PresignedUrlService(apiBaseUrl),
    )

    // Only the message handler receives this limiter, so the channel controller's sends are not
    // counted against it.
    val rateLimiter = RateLimiter()

    // Only the exact string "socket-service" selects this handler; any other value falls through
    // to the room-node handler.
    val chatSocket: ChatController = if (chatSocketServer == "socket-service") {
      TelemetryLogger.info("NimboChat::create::using socket-service-chat")
      ChatSocketHandler(
        platformUtilsProvider = platformUtilsProvider,
        selfParticipant = selfParticipant,
        isSelfPrivate = privateChatPermissions.canSendText,
        isReadOnly = privateChatPermissions.canSendFiles,
        socketService = sockratesSocketService,
        chatFileUploader = chatFileUploader,
        messageRateLimiter = rateLimiter,
        scope = mainScope
      )
    } else {
      TelemetryLogger.info("NimboChat::create::using room-node-chat")
      // Arguments are positional here, so their order must match the handler's constructor
      // exactly.
      RoomNodeChatHandler(
        platformUtilsProvider,
        selfParticipant,
        privateChatPermissions.canSendText,
        privateChatPermissions.canSendFiles,
        selfPeerId,
        selfDisplayName,
        roomNodeSocket,
        socketIoMessageResponseParser,
        chatFileUploader,
        rateLimiter,
        mainScope,
      )
    }

    val chatChannel = if (meetingType == MeetingType.CHAT) {
      // A CHAT meeting still gets no channel controller if either the channel permissions or the
      // event emitter is missing, so the presenter must accept a null channel.
      if (chatConfig == null || eventsEmitter == null) {
        null
      } else {
        // The same object returned by getAudio() serves both as the file provider and as the
        // mapper's time formatter.
        ChatChannelController(
          selfUserId = selfUserId,
          chatChannelPermissions = chatConfig,
          chatFileUploader = chatFileUploader,
          platformFileProvider = platformUtilsProvider.getAudio(),
          socketService = sockratesSocketService,
          chatMessageMapper = ChatMessageMapper(
            timeFormatter = platformUtilsProvider.getAudio(),
          ),
          chatChannelEventEmitter = eventsEmitter,
          scope = mainScope,
        )
      }
    } else {
      null
    }
    return ChatPresenter(chatSocket, chatChannel, mainScope)
  }
}
