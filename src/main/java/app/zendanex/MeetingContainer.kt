package app.zendanex

import app.chat.ui.ChatPresenter
import app.chat.ui.LiveStreamHelper
import app.chat.ui.MeetingMetaAccessor
import app.chat.ui.ParticipantFlags
import app.chat.ui.PollActions
import app.callbacks.RoomListener
import app.chat.ui.StageSession
import app.meeting.ChatException
import app.meeting.MeetingClient
import app.host.control.HostController
import app.host.control.HostController2
import app.host.control.HostController3
import app.media2.HiveMediaController
import app.media2.MediaEventListener
import app.media2.SfuUtils
import app.meeting.MeetingIdParser
import app.network3.AnalyticsTracker
import app.network3.ApiClient
import app.network3.ErrorController
import app.network3.MeetingUrls
import app.permissions.MediaRoomType
import app.permissions.MeetingSessionInfo
import app.permissions.ParticipantInfo
import app.room.RoomSocketHandler2
import app.sdk.SdkInfo
import app.support.UuidProvider
import app.video2.ConnectionProvider
import app.waitlist.WaitlistController
import app.waitlist.WaitlistHostSocketHandler
import app.waitlist.WaitlistSocketSubscription
import authdata.AuthEnvironment
import base.ParticipantUpdateMulticaster
import callstats.CallStatsClient
import chat.BaseController
import chat2.ChatFactory
import chat2.PollController
import dyte.room.participants.ContentRequest
import chat2.PollSocketHandler
import dyte.room.participants.RoomParticipantsManager
import dyte.room.participants.WaitlistStatus
import hive.sfu.HiveSocketHandler
import hive.sfu.HiveSocketHandler2
import io.evbenor.core.media.MediaSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import permission.PermissionController
import room.state.models.RoomState
import room.state.payload.WebSocketJoinRoomModel
import plugin.PluginManager
import plugins.PluginsLoader
import socket.RoomNodeSocket
import socket.SocketController
import socket.SocketIoMessageResponseParser
import socket.SocketMessageParser
import socket.payloads.inbound.WebSocketStageStatus
import socket2.SockratesSocketService
import spotlight.HiveSpotlightController
import stage.BaseStageController
import stage.StageController2
import telritra.FeatureRepository
import telritra.TelritraRepository

/**
 * The meeting's collaborators for one participant token, each handed out under the getter whose
 * return type it has (see [MeetingServices]). The room's controllers (the local participant, the
 * participants, the hive room and its media, the room-node socket) are made once the room's socket
 * is connected, by [joinRoom], with the recording, the livestream, and (once the screen has handed its
 * [connectionProvider]) the meeting chat and the plugins. The getters answer null for a collaborator that
 * the container does not make.
 */
internal class MeetingContainer(authToken: String, private val scope: CoroutineScope) : MeetingServices {

    private val session = MeetingSession(
        MeetingInfo(authToken, MeetingConfig(false, false), MeetingUrls.api ?: "https://api.${MeetingUrls.baseDomain}"),
        this,
        UuidProvider(),
        scope,
    )

    private val roomStateController = RoomStateController()
    private val roomEvents = RoomEvents()
    private val sessionController = ZendanexController(this)
    private val roomEventDispatcher = RoomEventDispatcher(this)
    private val permissionRequester = PermissionRequester(this)
    /** The meeting's internal events: the room's and the stage's decisions (the hive room listens) and the room's connection. */
    private val internalEmitter = events.BaseController()

    init {
        // the meeting id comes from the token itself
        session.syncMeetingState()
    }

    private val apiClient = ApiClient(
        MeetingUrls.baseDomain,
        authToken,
        session.getPeerId(),
        session.getRoomName(),
        MeetingIdParser.parseMeetingId(authToken) ?: "",
        "",
        true,
    )

    private var socketService: SockratesSocketService? = null
    private var participant: ParticipantInfo? = null
    private val platform = DevicePlatform()
    private var socketController: SocketController? = null
    /** Reconnects the room's sockets when they or the platform's network drop; released at the leave. */
    private var roomConnection: app.zendanex.SocketController? = null
    private var participantController: ParticipantController? = null
    private var selfController: SelfParticipantController? = null
    private var mediaController: HiveMediaController? = null
    private var hiveController: HiveController? = null
    private var participants: RoomParticipantsManager? = null
    private var stageController: BaseStageController? = null
    /** The participants' own work, off the main thread (their lookups block until answered). */
    private val roomScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    private var pollController: PollController? = null
    private var recording: RecordingController? = null
    private var livestream: LivestreamController? = null
    private var chat: ChatPresenter? = null
    private var plugins: app.chat.ui.PluginManager? = null

    /** The meeting's feature flags (none known until the flag service identifies the participant). */
    private val features = TelritraRepository("", apiClient.getHttpClient())

    /**
     * The screen's platform (files, times, the plugins' web views, the device's media and permissions), which
     * the chat, the plugins and the permission request need; handed in, it is set up for this meeting.
     */
    var connectionProvider: ConnectionProvider? = null
        set(value) {
            field = value
            value?.listener = this
        }
    /** The meeting's log session (its uploads run in its scope until the leave). */
    private var telemetry: MeetingController? = null

    /** The participant the token stands for and its preset; a refused token throws. */
    suspend fun loadParticipant(): ParticipantInfo {
        val participant = apiClient.getParticipantInfo()
        session.initializeSession(participant)
        this.participant = participant
        return participant
    }

    /** The room the participant joins: its title, and whether it runs on the hive edge. */
    suspend fun loadRoom(): MeetingSessionInfo {
        val room = apiClient.getRoomNodeDetails()
        session.setMeetingTitle(room.title)
        participant!!.presetInfo.permissions.mediaRoomType = if (room.useHive) MediaRoomType.HIVE else MediaRoomType.CF
        socketService = SockratesSocketService(
            MeetingUrls.baseDomain,
            session.getPeerId(),
            MeetingIdParser.parseMeetingId(session.getAuthToken()) ?: "",
            session.getAuthToken(),
            true,
        )
        return room
    }

    /** Connects the room's signalling socket (the socket edge); a connection that fails throws. */
    suspend fun connectSocket() {
        socketService!!.connect()
        pollController = PollSocketHandler(socketService!!, session.participantName, session.participantId, scope)
    }

    /**
     * Makes the room's controllers around the local participant and joins the room through the
     * hive room controller: the room's socket, then the media room. True once the room is joined,
     * false when the join failed or waits in the waiting room. The room calls [onJoined] once joined (for a
     * waiting guest, once the host admits it) and [onFailure] when the join fails or the host turns it away.
     */
    suspend fun joinRoom(onJoined: (() -> Unit)? = null, onFailure: ((ChatException) -> Unit)? = null): Boolean {
        val socket = socketService!!
        val info = participant!!
        val roomSocket = RoomSocketHandler2(socket)
        val nodeSocket = SocketController(this)
        // the host's controls go over the room's socket: the hive edge's (socket service), else the room node's
        val hostController: HostController3 = if (info.presetInfo.permissions.mediaRoomType == MediaRoomType.HIVE) {
            HostController2(info.presetInfo.permissions.host, socket, HiveSocketHandler2(socket), roomSocket)
        } else {
            HostController(info.presetInfo.permissions.host, nodeSocket, roomSocket)
        }
        // the call stats look the device's location up as they start: off the main thread
        val callStats = withContext(Dispatchers.Default) {
            CallStatsClient(SdkInfo.isDebug(), MediaEventListener(), AuthEnvironment.PRODUCTION, roomScope)
        }
        val media = HiveMediaController(this, HiveSocketHandler2(socket), callStats)
        val hive = HiveController(this, HiveSocketHandler(socket, Json, session, apiClient), Json, socket, roomSocket)
        val participantController = ParticipantController(
            null, true, info, connectionProvider?.config, nodeSocket, hostController, hive, roomScope, roomEventDispatcher,
            session.getMeetingType(), socket, roomSocket, ParticipantUpdateMulticaster(),
        )
        val self = ContentRequest(
            session.getPeerId(), info.id, info.name, info.picture, false, info.clientSpecificId,
            ParticipantFlags(info.hiddenParticipant, info.isRecorder, false), info.presetInfo.name,
            participantController, hostController, info.presetInfo.permissions,
        )
        participantController.selfParticipant = self
        val waitlist = WaitlistController(
            WaitlistHostSocketHandler(socket), WaitlistSocketSubscription(socket), internalEmitter.also { it.addListener(hive) },
            self, roomScope, participantController, hostController,
        )
        participantController.waitlistController = waitlist
        socketController = nodeSocket
        // the room's connection: a socket lost abnormally comes back under a new peer id
        roomConnection = app.zendanex.SocketController(this).also { it.initialize(info.presetInfo.permissions.mediaRoomType == MediaRoomType.HIVE) }
        mediaController = media
        hiveController = hive
        this.participantController = participantController
        val selfController = SelfParticipantController(this, self)
        this.selfController = selfController
        stageController = StageController2(
            self, socket, roomScope, participantController, selfController, self, internalEmitter, session.getMeetingType(),
        ).also { stage ->
            stage.registerSocketEvents()
            // the hive room's join hands the stage the local participant's stage status; a host then fetches the pending requests
            roomEvents.addListener(object : RoomEventsListener {
                override fun onJoined(roomState: RoomState) =
                    stage.onRoomJoined(WebSocketJoinRoomModel(stage = WebSocketStageStatus.valueOf(roomState.stageStatus.name)))
            })
        }
        participants = RoomParticipantsManager(participantController, hostController, waitlist).also { hive.data = it }
        // the local participant's media session, on the device's media that the screen hands in
        connectionProvider?.let { selfController.setMediaSession(MediaSession(participants!!, this, HiveSocketHandler2(socket), callStats)) }
        val rights = info.presetInfo.permissions
        recording = RecordingController2(apiClient, rights.host.canTriggerRecording, socket, roomScope).also { it.release() }
        livestream = LivestreamController(apiClient, rights.liveStream.canLiveStream, session.getRoomName(), socket, roomEventDispatcher, roomScope)
        // the tab a participant spotlights goes to the others through the hive room; the preset says if it may send one
        session.setSpotlightController(HiveSpotlightController(this, scope).also { it.features.spotlight.enabled = rights.miscellaneous.canSpotlight })
        connectionProvider?.let { provider -> joinChatAndPlugins(provider, self, nodeSocket, socket) }
        // the meeting's log session, now that its settings know the peer and the room
        MeetingController.sendCallStatsInitOf(MeetingController().also { it.controllerContainer = this; telemetry = it })
        // the screen asks for the camera and microphone that the preset lets this participant produce, and the join
        // waits for the answer; refused, it joins all the same and the media session starts without them
        if (connectionProvider != null && (selfController.canProduceAudio() || selfController.canProduceVideo())) {
            permissionRequester.requestMediaAccess(
                selfController.canProduceAudio(), selfController.canProduceVideo(),
                MeetingController.LogBothPermissionsGranted(), MeetingController.LogNoMediaPermission(),
            )
        }
        hive.init()
        // off the main thread: the socket's answers come on it
        withContext(Dispatchers.Default) { hive.joinRoom(onJoined, onFailure) }
        return roomStateController.state is RoomJoinState.Connected
    }

    /**
     * The meeting chat and the plugins on the room's socket service (this container joins through it). A
     * plugin's chat message goes to the meeting chat; plugins that can't be listed leave the meeting without them.
     */
    private suspend fun joinChatAndPlugins(provider: ConnectionProvider, self: ContentRequest, nodeSocket: SocketController, socket: SockratesSocketService) {
        val rights = participant!!.presetInfo.permissions
        val api = MeetingUrls.api ?: "https://api.${MeetingUrls.baseDomain}"
        val meetingId = MeetingIdParser.parseMeetingId(session.getAuthToken()) ?: ""
        val chat = ChatFactory(
            self.peerId, self.userId, self.name, self, rights.privateChat, rights.chatChannel, rights.chatMessage, nodeSocket, socket,
            api, provider, SocketMessageParser(), session.getMeetingType(), meetingId,
            events.BaseController(),
        ).createChat(SOCKET_SERVICE)
        this.chat = chat
        plugins = try {
            PluginsLoader(
                session.getRoomName(), meetingId, participant!!.organizationId, rights.plugins, nodeSocket, socket,
                apiClient, api, provider, events.BaseController(), SocketMessageParser(), chat, participants!!, self, roomEventDispatcher,
            ).loadPlugins(SOCKET_SERVICE, "")
        } catch (e: Exception) {
            dyte.telemetry.TelemetryLogger.errorWithCause("MeetingContainer::plugins", e)
            null
        }
    }

    /** Whether the room keeps the local participant in its waiting room. */
    fun isWaiting(): Boolean = selfController?.selfParticipant?.waitlistStatus == WaitlistStatus.WAITING

    /** The joined meeting as the meeting screens see it. */
    fun meetingClient(): MeetingClient =
        MeetingClient(selfController!!.selfParticipant, StageSession(stageController!!, scope), MeetingMetaAccessor(session), participants!!)
            .also { client -> pollController?.let { client.selfModule = PollActions(it); client.polls = it } }
            .also { client -> client.chat = chat; client.recording = recording }
            .also { client -> client.liveStream = LiveStreamHelper(this); client.liveStreamEvents = roomEventDispatcher }
            .also { client -> client.plugins = plugins }
            // a host's removal of the local participant (HiveController) leaves the meeting as the screen's leave does
            .also { client -> selfController!!.addListener(object : RoomListener { override fun onRoomLeft() = client.leaveRoom() }) }
            // the local microphone and camera as the self controller and its media session turn them on or off
            .also { client -> selfController!!.addListener(client.selfMediaEvents) }

    /** Lets go of the room: its media room, if joined, then its socket, if it was opened. */
    fun leave() {
        val socket = socketService ?: return
        val media = mediaController
        telemetry?.scope?.cancel()
        roomConnection?.release()
        CoroutineScope(Dispatchers.IO).launch {
            if (selfController?.isRoomJoined() == true) media?.leave()
            socket.disconnect()
            roomScope.cancel()
        }
    }

    val meetingSession: MeetingConfigSource get() = session

    override fun getCallController(): ParticipantController? = participantController

    override fun getMessageController(): RoomController? = hiveController

    override fun getMediaController(): MediaController2? = livestream

    override fun getRoomController(): RoomSocketHandler = roomEventDispatcher

    override fun getRoomSettings(): RoomParticipantsManager? = participants

    override fun getChatController(): BaseController? = chat

    override fun getPollController(): PollController? = pollController

    override fun getPermissionController(): PermissionController? = null

    override fun getStageController(): RoomNodeSocket? = socketController

    override fun getStateController(): SelfParticipantController? = selfController

    override fun getTransportController(): ConnectionProvider? = connectionProvider

    override fun getWaitlistController(): SocketIoMessageResponseParser? = null

    override fun getPresentationController(): FeatureRepository = features

    override fun getPeerController(): SfuUtils? = mediaController

    override fun getAnalyticsController(): BaseStageController? = stageController

    override fun getRecordingController(): PluginManager? = plugins?.pluginsController

    override fun getRecording(): RecordingController? = recording

    override fun getUiController(): SockratesSocketService? = socketService

    override fun getLayoutController(): PermissionChecker = permissionRequester

    override fun getErrorController(): ErrorController? = null

    override fun getConnectionController(): MeetingConfigSource = session

    override fun getSessionController(): SessionController = sessionController

    override fun getPlatformProvider(): PlatformProvider = platform

    override fun getRoomStateController(): RoomStateController = roomStateController

    override fun getRoomEvents(): RoomEvents = roomEvents

    override fun getLiveStreamController(): LiveStreamController? = livestream

    // A joined room reads the chat's messages so far (before its join ends, as the read replaces the chat's list)
    // and the plugins active in it.
    override fun getJoinedRoomSync(): JoinedRoomSync = JoinedRoomSync { chat?.let { runBlocking { it.chatController.loadChatMessages() } } }

    override fun getJoinedRoomLoader(): JoinedRoomLoader = JoinedRoomLoader { plugins?.pluginsController?.loadActivePlugins() }

    override fun getApiClient(): AnalyticsTracker = apiClient

    override fun getInternalEmitter(): events.BaseController = internalEmitter

    private companion object {
        /** The chat's and the plugins' server: the room's socket service. */
        const val SOCKET_SERVICE = "socket-service"
    }
}
