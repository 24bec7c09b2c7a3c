package app.zendanex

import app.meeting.MeetingIdParser
import app.permissions.PriroVan
import app.permissions.ParticipantInfo
import app.support.UuidProvider
import dyte.room.participants.MeetingInitState
import dyte.room.participants.MeetingType
import dyte.room.participants.TabType
import dyte.telemetry.TelemetryLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import spotlight.ActiveTab
import spotlight.SpotlightController

/**
 * Holds mutable meeting-lifecycle state and provides controlled access to it.
 */
internal class MeetingSession(
    private val meetingInfo: MeetingInfo,
    private val controllerContainer: MeetingServices,
    private val peerIdGenerator: UuidProvider,
    private val scope: CoroutineScope
) : MeetingConfigSource {

    // region state

    private var enabled: Boolean? = null

    private lateinit var roomUuid: String

    private var peerId: String = peerIdGenerator.generateId()

    private lateinit var priroVan: PriroVan

    private lateinit var participantInfo: ParticipantInfo

    private var spotlightController: SpotlightController? = null

    var initState: MeetingInitState = MeetingInitState.NotInitialised

    // endregion

    // region setters

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun setPriroVan(priroVan: PriroVan) {
        this.priroVan = priroVan
    }

    /**
     * Replaces the id returned by getDisplayName; callers holding the old value keep it.
     */
    override fun regeneratePeerId(): String {
        peerId = peerIdGenerator.generateId()
        return peerId
    }

    fun setSpotlightController(spotlightController: SpotlightController) {
        this.spotlightController = spotlightController
        if (spotlightController != null) {
            spotlightController.start()
            // Each call starts another collection in scope, so setting a controller twice leaves
            // both flows dispatching.
            spotlightController.activeTab
                .onEach { dispatchSpotlight(it) }
                .launchIn(scope)
        }
    }

    private fun dispatchSpotlight(activeTab: ActiveTab?) {
        // A null tab is ignored, so nothing is sent until the controller reports a tab.
        val tab = activeTab ?: return
        val isSpotlightActive = controllerContainer.stateController.isRoomJoined()
        // The tab change is broadcast only while self is in the room; other changes are dropped,
        // not queued.
        if (isSpotlightActive) {
            controllerContainer.roomController.onStateChange(LivestreamEvent.ActiveTabChanged(tab))
        }
    }

    /**
     * Must run before getMeetingType or participantId is read; both touch the lateinit
     * participantInfo and throw until it is set.
     */
    fun initializeSession(participantInfo: ParticipantInfo) {
        this.participantInfo = participantInfo
        // the participant's id is its user id (getUserId), which the spotlight names as its sender
        meetingInfo.meetingId = participantInfo.id
    }

    // endregion

    override fun getMeetingConfig() = meetingInfo.config

    override fun getPeerId() = peerId

    /**
     * Throws until setPriroVan has been called.
     */
    override fun getMeetingProtocol() = priroVan

    /**
     * Throws until setRoomUuid has stored a value.
     */
    override fun getRoomUuid() = roomUuid

    override fun setMeetingTitle(title: String) {
        meetingInfo.roomName = title
    }

    /** The meeting's title, as setMeetingTitle keeps it. */
    val meetingTitle: String get() = meetingInfo.roomName ?: ""

    override fun setRoomUuid(roomUuid: String) {
        this.roomUuid = roomUuid
    }

    override fun setRoomName(timestamp: String) {
        meetingInfo.roomName = timestamp
    }

    /** When the meeting started, as an ISO timestamp; null until the room reports it. */
    var meetingStartedTimestamp: String? = null
        private set

    override fun setMeetingStartedTimestamp(timestamp: String) {
        meetingStartedTimestamp = timestamp
    }

    override fun getAuthToken() = meetingInfo.authToken

    /** The meeting's id, read from the auth token by syncMeetingState; empty for a token without one. */
    override fun getMeetingId() = meetingInfo.parsedMeetingId ?: ""

    override fun getOrganizationId() = participantInfo.organizationId

    override fun getMeetingType(): MeetingType {
        val viewType = participantInfo.presetInfo.config.viewType
        return MeetingType.Companion.parseViewType(viewType)
    }

    override fun getRoomName() = meetingInfo.displayName

    /**
     * Null is mapped to an empty string so callers never see null.
     */
    override fun getUserId() = meetingInfo.meetingId ?: ""

    override fun getRegion() = meetingInfo.hostToken ?: ""

    /**
     * Throws if setEnabled has not been called, since enabled starts as null.
     */
    override fun getEnabled() = enabled!!

    /** A participant who has not signed in is a guest. */
    override fun isGuest() = !participantInfo.loggedIn

    val participantId: String get() = participantInfo.id

    // empty until the participant info has been set
    val participantName: String
        get() = if (this::participantInfo.isInitialized) participantInfo.name else ""

    val spotlight: ActiveTab?
        get() = spotlightController?.activeTab?.value

    fun syncMeetingState() {
        // A parse result of null leaves the session marked not connected, so isConnected follows
        // the current authToken after each sync.
        meetingInfo.parsedMeetingId = MeetingIdParser.parseMeetingId(meetingInfo.authToken)
        meetingInfo.isConnected = meetingInfo.parsedMeetingId != null
    }

    fun isConnected(): Boolean = meetingInfo.isConnected

    fun syncTab(id: String, tabType: TabType) {
        TelemetryLogger.debug("DyteMeta::syncTab::$id for ${tabType::class.simpleName}")
        // The call runs in scope, so it completes after syncTab returns and does nothing when no
        // controller is set.
        scope.launch {
            spotlightController?.spotlightActiveTab(id, tabType)
        }
    }
}
