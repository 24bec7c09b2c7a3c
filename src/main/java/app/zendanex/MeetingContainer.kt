package app.zendanex

import app.media2.SfuUtils
import app.meeting.MeetingIdParser
import app.network3.AnalyticsTracker
import app.network3.ApiClient
import app.network3.ErrorController
import app.network3.MeetingUrls
import app.permissions.MeetingSessionInfo
import app.permissions.ParticipantInfo
import app.support.UuidProvider
import app.video2.ConnectionProvider
import chat.BaseController
import chat2.PollController
import chat2.PollSocketHandler
import dyte.room.participants.RoomParticipantsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import permission.PermissionController
import plugin.PluginManager
import socket.RoomNodeSocket
import socket.SocketIoMessageResponseParser
import socket2.SockratesSocketService
import stage.BaseStageController
import telritra.FeatureRepository

/**
 * The meeting's collaborators for one participant token, each handed out under the getter whose
 * return type it has (see [MeetingServices]). The getters answer null for a collaborator whose
 * class is not in the build yet (the participants, self, stage, chat, plugins and media
 * controllers, and the hive room controller that needs them).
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

    private var pollController: PollController? = null

    /** The participant the token stands for and its preset; a refused token throws. */
    suspend fun loadParticipant(): ParticipantInfo {
        val participant = apiClient.getParticipantInfo()
        session.initializeSession(participant)
        return participant
    }

    /** The room the participant joins: its title, and whether it runs on the hive edge. */
    suspend fun loadRoom(): MeetingSessionInfo {
        val room = apiClient.getRoomNodeDetails()
        session.setMeetingTitle(room.title)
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

    /** Lets go of the room's socket, if it was opened. */
    fun leave() {
        val socket = socketService ?: return
        CoroutineScope(Dispatchers.IO).launch { socket.disconnect() }
    }

    val meetingSession: MeetingConfigSource get() = session

    override fun getCallController(): ParticipantController? = null

    override fun getMessageController(): RoomController? = null

    override fun getMediaController(): MediaController2? = null

    override fun getRoomController(): RoomSocketHandler = roomEventDispatcher

    override fun getRoomSettings(): RoomParticipantsManager? = null

    override fun getChatController(): BaseController? = null

    override fun getPollController(): PollController? = pollController

    override fun getPermissionController(): PermissionController? = null

    override fun getStageController(): RoomNodeSocket? = null

    override fun getStateController(): SelfController? = null

    override fun getTransportController(): ConnectionProvider? = null

    override fun getWaitlistController(): SocketIoMessageResponseParser? = null

    override fun getPresentationController(): FeatureRepository? = null

    override fun getPeerController(): SfuUtils? = null

    override fun getAnalyticsController(): BaseStageController? = null

    override fun getRecordingController(): PluginManager? = null

    override fun getRecording(): RecordingController? = null

    override fun getUiController(): SockratesSocketService? = socketService

    override fun getLayoutController(): PermissionChecker? = null

    override fun getErrorController(): ErrorController? = null

    override fun getConnectionController(): MeetingConfigSource = session

    override fun getSessionController(): SessionController = sessionController

    override fun getPlatformProvider(): PlatformProvider? = null

    override fun getRoomStateController(): RoomStateController = roomStateController

    override fun getRoomEvents(): RoomEvents = roomEvents

    override fun getLiveStreamController(): LiveStreamController? = null

    override fun getJoinedRoomSync(): JoinedRoomSync? = null

    override fun getJoinedRoomLoader(): JoinedRoomLoader? = null

    override fun getApiClient(): AnalyticsTracker = apiClient
}
