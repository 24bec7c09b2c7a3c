/*
 * Keeps the room's participant state and turns socket and room events into listener callbacks.
 * joinedParticipants holds visible joiners including self, hiddenParticipants holds hidden and
 * recorder peers, and activeParticipants holds the grid of the current page. Construction
 * registers one of two listener sets: CHAT meetings get a JOIN_ROOM listener that reloads the chat
 * participant list, and all other meetings get handlers for joins, leaves, selection, pinning,
 * speaking, muting and consumers. setPage, refreshGridParticipants and updateActiveParticipants
 * rebuild the grid and recompute gridState, and with Hive they activate or deactivate peers on a
 * HiveController. selfParticipant and waitlistController must be assigned before events arrive.
 */
package app.zendanex

import base.BaseController
import base.ParticipantLifecycleListener
import base.ParticipantUpdateMulticaster
import app.host.control.HostController3
import socket.payloads.inbound.MeetingPeerFlags as PeerFlags
import socket.payloads.inbound.WebSocketStageStatus
import socket.payloads.inbound.WebSocketActiveSpeakerModel
import socket.payloads.inbound.WebSocketConsumerClosedModel
import socket.payloads.inbound.WebSocketConsumerResumedModel
import socket.payloads.inbound.WebSocketMeetingPeerUser
import socket.payloads.inbound.WebSocketPeerLeftModel
import socket.payloads.inbound.WebSocketPeerMuteModel
import socket.payloads.inbound.WebSocketPeerPinnedModel
import socket.payloads.inbound.WebSocketGetPageModel
import socket.payloads.inbound.WebSocketSelectedPeersModel
import io.evbenor.core.VideoView
import kotlin.math.ceil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import app.callbacks.LocalMediaListener
import app.callbacks.ParticipantListener
import dyte.telemetry.TelemetryLogger
import app.video2.VideoUtils
import models.ChatParticipant
import dyte.room.participants.MeetingType
import dyte.room.participants.Participant
import models.ParticipantSnapshot
import dyte.room.participants.PeerSetTracker
import dyte.room.participants.ContentRequest
import dyte.room.participants.RoomParticipantsManager as RoomParticipants
import app.chat.ui.MeetingParticipant
import payloads.InboundSocketEvent
import app.permissions.ParticipantInfo
import socket.room.AddedParticipant
import socket.room.GetAllAddedParticipantsResponse
import socket.room.PeerInfoResponse
import app.room.RoomEvent
import app.room.RoomPeerInfo
import app.room.RoomSocketHandler
import roommodels.RoomJoinedModel
import roommodels.RoomStateModel
import socket.SocketEventListener
import signaling.RoomRequest
import signaling.WebSocketEvent
import socket2.SocketMessageListener
import socket2.SocketService
import sockets.SocketServiceEvents
import app.support.LockedList
import app.support.CallTypeRules.isCallable
import app.support.ThreadSafeCopyOnWriteList
import app.waitlist.WaitlistController
import app.state.transform.VideoTrack
import socket.payloads.inbound.ParticipantPayload
import socket.payloads.inbound.ParticipantStatePayload
import socket.payloads.inbound.ParticipantUpdatePayload

/**
 * UiStageStatus is only another name for StageStatus, so mapStageStatus maps values within the
 * same enum rather than between two types.
 */
private typealias UiStageStatus = StageStatus

/**
 * controller is nullable and typed as RoomController; every Hive activation or deactivation
 * reaches it by casting to HiveController, so Hive mode relies on that concrete type being passed
 * in.
 */
class ParticipantController(
    private val mediaController: ZendanexController?,
    private val isHiveEnabled: Boolean,
    private val participantInfo: ParticipantInfo,
    private val videoUtils: VideoUtils?,
    private val socketController: socket.RoomSocketHandler,
    private val hostController: HostController3,
    private val controller: RoomController?,
    private val scope: CoroutineScope,
    private val flutterNotifier: app.zendanex.RoomSocketHandler,
    private val meetingType: MeetingType,
    private val socketService: SocketService?,
    private val roomSocketHandler: RoomSocketHandler,
    private val participantUpdateMulticaster: ParticipantUpdateMulticaster
) : BaseController(), AppConfig, ParticipantLifecycleListener {

    /**
     * Page index used only by the non-Hive branch of setPage and read by onSelectedPeersChanged.
     * It is separate from gridState.currentPageNumber, and the Hive branch of setPage never
     * changes it, so in Hive mode it stays 0.
     */
    private var page = 0

    companion object {
        /**
         * Copies id, name, picture and custom participant id from the socket record into the chat
         * model; no other fields are carried over.
         */
        private fun createParticipantFromAdded(participant: AddedParticipant): ChatParticipant {
            return ChatParticipant(participant.id, participant.name, participant.picture, participant.custom_participant_id)
        }

        /**
         * ON_STAGE, REQUESTED_TO_JOIN_STAGE and ACCEPTED_TO_JOIN_STAGE keep their value; any other
         * status, including OFF_STAGE, becomes OFF_STAGE.
         */
        private fun mapStageStatus(status: StageStatus): UiStageStatus {
            return when (status) {
                StageStatus.ON_STAGE -> UiStageStatus.ON_STAGE
                StageStatus.REQUESTED_TO_JOIN_STAGE -> UiStageStatus.REQUESTED_TO_JOIN_STAGE
                StageStatus.ACCEPTED_TO_JOIN_STAGE -> UiStageStatus.ACCEPTED_TO_JOIN_STAGE
                else -> UiStageStatus.OFF_STAGE
            }
        }
    }

    /**
     * Must be assigned before peer, room or stage events are handled; most handlers read it
     * directly and would throw while it is unset. notifyListeners and the Hive priority flow check
     * isInitialized and skip their work until then.
     */
    lateinit var selfParticipant: ContentRequest

    /**
     * Participants shown on the grid of the current page, kept in slot order. Listeners always
     * receive it deduplicated by id through distinctBy.
     */
    val activeParticipants = ThreadSafeCopyOnWriteList<Participant>()

    /**
     * Every visible participant of the room, with self added once by onRoomJoined. Peers flagged
     * hidden or recorder never enter it. Lookups by peer id throughout the class search this list.
     */
    val joinedParticipants = LockedList<Participant>()

    /**
     * Read each time notifyListeners or notifyParticipantsChanged builds a RoomParticipants, so it
     * must be set before the first notification.
     */
    lateinit var waitlistController: WaitlistController
    /**
     * Holds peers that joined with the hidden or recorder flag. It is consulted only when a peer
     * leaves, to tell a hidden departure from an unknown one.
     */
    private val hiddenParticipants = ThreadSafeCopyOnWriteList<Participant>()

    /**
     * Peer ids last sent for the grid. updatePagedParticipants and updateActiveParticipants
     * replace it, and updateActiveParticipants compares the new request against it to decide which
     * peers to activate or deactivate.
     */
    override var selectedPeers: Set<String> = LinkedHashSet()
    var activeSpeakerId: String? = null
        private set
    /**
     * Set from the room-join model or pin events; cleared when the pinned peer is unpinned or
     * leaves.
     */
    private var pinnedPeerId: String? = null
    /**
     * Collects (peerId, priority) pairs through applyPeerEvent. getCombinedPeers supplies the
     * ordered ids used to fill the grid, and in Hive mode each emission of its state flow is
     * treated as the active speaker id.
     */
    private val peerPriorities = PeerSetTracker()
    /**
     * Positional fields are page count, current page number, whether a later page exists and
     * whether an earlier page exists; it starts at zero pages on page 0 with neither direction
     * open.
     */
    private var gridState = GridInfo(0, 0, false, false)
    /**
     * Hive room peer info keyed by peer id, filled by cacheHiveRoomPeersInfo and by JoinRoom room
     * events. toParticipant removes an entry when it uses it, so each cached entry serves one
     * join; clearParticipants empties it.
     */
    private val peerInfoCache = LinkedHashMap<String, RoomPeerInfo>()
    /**
     * Chat-meeting participant list; refreshAllParticipants replaces its whole content after each
     * successful fetch.
     */
    private val chatParticipants = ArrayList<ChatParticipant>()
    /**
     * Used only by notifyParticipantUpdate, so per-participant callbacks run on the main
     * dispatcher of MainScope and not in the injected scope.
     */
    private val sessionScope = MainScope()

    /**
     * Runs during construction. The branches are exclusive: a CHAT meeting gets no WebSocket or
     * room-event handlers, and other meeting types get no JOIN_ROOM listener.
     */
    init {
        if (meetingType == MeetingType.CHAT) registerChatListeners() else registerWebSocketListeners()
    }

    /**
     * Stores every returned peer under its peerId; a later entry with the same id overwrites an
     * earlier one. Failures are logged as warnings and not rethrown, so callers continue without
     * the cache.
     */
    private suspend fun cacheHiveRoomPeersInfo() {
        try {
            roomSocketHandler.getRoomPeersInfo().forEach { peerInfoCache[it.peerId] = it }
        } catch (e: Exception) {
            TelemetryLogger.warn(
                "ParticipantController::cacheHiveRoomPeersInfo::failed to cache Hive RoomPeersInfo, ${e.message}"
            )
        }
    }

    /**
     * Launches a new coroutine for each call, so the caller does not wait for delivery; the lambda
     * is run by the multicaster on the listeners registered for peerId.
     */
    private fun notifyParticipantUpdate(peerId: String, notify: LocalMediaListener.() -> Unit) {
        sessionScope.launch { participantUpdateMulticaster.notify(peerId, notify) }
    }

    private fun registerChatListeners() {
        // If socketService is null, no listener is registered and chat joins are never seen. Each
        // message is handled in its own coroutine in scope.
        socketService?.addListener(SocketServiceEvents.EventType.JOIN_ROOM.id, object : SocketMessageListener {
            override fun onMessage(event: Int, requestId: String?, payload: ByteArray?) {
                scope.launch { handleJoinRoomEvent(event, payload) }
            }
        })
    }

    /**
     * Each handler casts the payload to the model of its event type; a payload of another type
     * throws ClassCastException inside that handler.
     */
    private fun registerWebSocketListeners() {
        socketController.addListener(WebSocketEvent.WEB_SOCKET_PEER_JOINED, object : SocketEventListener {
            override suspend fun onEvent(event: InboundSocketEvent) {
                onPeerJoined(event.payload as WebSocketMeetingPeerUser)
            }
        })
        socketController.addListener(WebSocketEvent.WEB_SOCKET_PEER_LEFT, object : SocketEventListener {
            override suspend fun onEvent(event: InboundSocketEvent) {
                onPeerLeft(event.payload as WebSocketPeerLeftModel)
            }
        })
        socketController.addListener(WebSocketEvent.WEB_SOCKET_SELECTED_PEERS, object : SocketEventListener {
            override suspend fun onEvent(event: InboundSocketEvent) {
                onSelectedPeersChanged(event.payload as WebSocketSelectedPeersModel)
            }
        })
        socketController.addListener(WebSocketEvent.WEB_SOCKET_PEER_PINNED, object : SocketEventListener {
            override suspend fun onEvent(event: InboundSocketEvent) {
                onPinPeer((event.payload as WebSocketPeerPinnedModel).peerId)
            }
        })
        socketController.addListener(WebSocketEvent.WEB_SOCKET_ACTIVE_SPEAKER, object : SocketEventListener {
            override suspend fun onEvent(event: InboundSocketEvent) {
                onActiveSpeaker((event.payload as WebSocketActiveSpeakerModel).peerId)
            }
        })
        socketController.addListener(WebSocketEvent.WEB_SOCKET_NO_ACTIVE_SPEAKER, object : SocketEventListener {
            override suspend fun onEvent(event: InboundSocketEvent) {
                onNoActiveSpeaker()
            }
        })
        socketController.addListener(WebSocketEvent.WEB_SOCKET_PEER_MUTED, object : SocketEventListener {
            override suspend fun onEvent(event: InboundSocketEvent) {
                onPeerAudioMuted(event.payload as WebSocketPeerMuteModel)
            }
        })
        socketController.addListener(WebSocketEvent.WEB_SOCKET_PEER_UNMUTED, object : SocketEventListener {
            override suspend fun onEvent(event: InboundSocketEvent) {
                onPeerAudioUnmuted(event.payload as WebSocketPeerMuteModel)
            }
        })
        // Paused and closed consumers are handled alike: both turn the peer's video off through
        // onPeerVideoMuted.
        socketController.addListener(WebSocketEvent.WEB_SOCKET_PAUSE_CONSUMER, object : SocketEventListener {
            override suspend fun onEvent(event: InboundSocketEvent) {
                onPeerVideoMuted(event.payload as WebSocketConsumerClosedModel)
            }
        })
        socketController.addListener(WebSocketEvent.WEB_SOCKET_CLOSE_CONSUMER, object : SocketEventListener {
            override suspend fun onEvent(event: InboundSocketEvent) {
                onPeerVideoMuted(event.payload as WebSocketConsumerClosedModel)
            }
        })
        // Changes only self's stage status; no listener is notified here.
        socketController.addListener(WebSocketEvent.WEB_SOCKET_REMOVED_FROM_STAGE, object : SocketEventListener {
            override suspend fun onEvent(event: InboundSocketEvent) {
                selfParticipant.setStage(StageStatus.OFF_STAGE)
            }
        })
        socketController.addListener(WebSocketEvent.WEB_SOCKET_STARTED_PRESENTING, object : SocketEventListener {
            override suspend fun onEvent(event: InboundSocketEvent) {
                selfParticipant.setStage(StageStatus.ON_STAGE)
            }
        })
        // Collected in scope for as long as that scope lives; onRoomEvent ignores every event
        // except JoinRoom.
        roomSocketHandler.observeEvents().onEach { event -> onRoomEvent(event) }.launchIn(scope)
        if (isHiveEnabled) {
            // Hive only. Any id from the priority tracker is treated as the active speaker, and a
            // null or blank id clears it. Emissions that arrive before selfParticipant is assigned
            // are dropped, not queued.
            peerPriorities.state.onEach { peerId ->
                if (!::selfParticipant.isInitialized) return@onEach
                handleActiveSpeakerChange(peerId)
            }.launchIn(scope)
        }
    }

    /**
     * Caches room info of other peers whose stage status is known, so toParticipant can use it
     * when the matching WebSocket join arrives without asking the server.
     */
    private fun onRoomEvent(event: RoomEvent) {
        if (event !is RoomEvent.JoinRoom) return
        val peerInfo = event.peerInfo
        // Self and peers without a stage status are not cached; for them toParticipant falls back
        // to getHiveRoomPeerInfoFallback.
        if (peerInfo.peerId != selfParticipant.id && peerInfo.stageStatus != null) {
            peerInfoCache[peerInfo.peerId] = peerInfo
        }
    }

    /**
     * Any failing guard returns quietly: wrong event code, missing bytes, undecodable payload,
     * null peer or a peer with self's userId. A passing join reloads the full participant list
     * instead of adding one peer.
     */
    private suspend fun handleJoinRoomEvent(event: Int, data: ByteArray?) {
        if (event != SocketServiceEvents.EventType.JOIN_ROOM.id || data == null) return
        val peerInfo = try { PeerInfoResponse.ADAPTER.decode(data) } catch (e: Exception) {
            TelemetryLogger.info("ParticipantController::handle JOIN_ROOM event::failed to decode PeerInfoResponse"); return
        }
        val peer = peerInfo.peer
        if (peer == null) { TelemetryLogger.info("ParticipantController::handle JOIN_ROOM event::received peer is null"); return }
        // Compares userId, not peer id, so another session of the same user is also skipped.
        if (peer.userId == selfParticipant.userId) return
        refreshAllParticipants()
    }

    /**
     * Self maps to selfParticipant unchanged. For other peers the room info is taken from the
     * cache or fetched, then merged into the payload before conversion.
     */
    private fun toParticipant(meetingPeerUser: WebSocketMeetingPeerUser): Participant {
        if (meetingPeerUser.id == selfParticipant.id) return selfParticipant
        // Prefer the cached hive peer info, otherwise look it up
        val peerInfo = runBlocking(scope.coroutineContext) {
            val cached = peerInfoCache[meetingPeerUser.id]
            if (cached != null) {
                // Removing the entry means a second join with the same id goes through the
                // fallback lookup.
                peerInfoCache.remove(meetingPeerUser.id)
                return@runBlocking cached
            }
            getHiveRoomPeerInfoFallback(meetingType, meetingPeerUser)
        }
        // Null when there is no room info or it has no stage status; the peer is then treated as
        // OFF_STAGE below.
        val stageType = peerInfo?.stageStatus?.let { mapStageStatus(it) }
        if (stageType == null) {
            TelemetryLogger.warn("ParticipantController::onPeerJoined::hive stageStatus received for ${meetingPeerUser.id} is null")
        }
        val hidden = peerInfo?.flags?.hiddenParticipant ?: false
        // Only the exact string RECORDER marks a recorder; a missing info or any other value gives
        // false.
        val recorder = peerInfo?.flags?.recorderType == "RECORDER"
        val flags = PeerFlags(hidden, recorder)
        // Picture, client-specific id, flags, preset name and stage come from the room info. When
        // that info is null, picture, client-specific id and preset name are set to null as well.
        val updatedPeerUser = meetingPeerUser.copy(
            picture = peerInfo?.displayPictureUrl,
            clientSpecificId = peerInfo?.customParticipantId,
            flags = flags,
            participantMetadata = meetingPeerUser.participantMetadata.copy(presetName = peerInfo?.presetName),
            stageStatus = WebSocketStageStatus.valueOf((stageType ?: UiStageStatus.OFF_STAGE).name)
        )
        return WebSocketMeetingPeerUser.toParticipant(updatedPeerUser, selfParticipant, this, hostController)
    }

    /**
     * LIVESTREAM asks the server and may return null. Every other type logs an error and builds a
     * local record from the payload: WEBINAR peers start OFF_STAGE, all others ON_STAGE, and a
     * null name becomes an empty string.
     */
    private suspend fun getHiveRoomPeerInfoFallback(type: MeetingType, peer: WebSocketMeetingPeerUser): RoomPeerInfo? {
        if (type == MeetingType.LIVESTREAM) {
            return getHiveRoomPeerInfo(peer.id)
        }
        TelemetryLogger.error("ParticipantController::getHiveRoomPeerInfoFallback::peer info not found ${peer.id}")
        val stageStatus = if (type == MeetingType.WEBINAR) StageStatus.OFF_STAGE else StageStatus.ON_STAGE
        return RoomPeerInfo(peer.id, peer.userId, peer.name ?: "", stageStatus, null, null, null, null, true, null)
    }

    /**
     * Any exception from the request becomes null, which the caller handles like missing info.
     */
    private suspend fun getHiveRoomPeerInfo(peerId: String): RoomPeerInfo? {
        return try {
            roomSocketHandler.getPeerInfo(peerId)
        } catch (e: Exception) {
            TelemetryLogger.warn("ParticipantController::getHiveRoomPeerInfo::failed, ${e.message}")
            null
        }
    }

    /**
     * Keeps receiver order and drops entries whose id appears in other. Example: [a, b, c] minus
     * [b] gives [a, c]. Each element scans other, so the cost is the product of both sizes.
     */
    private fun List<Participant>.subtractParticipants(other: List<Participant>): List<Participant> {
        val result = ArrayList<Participant>()
        for (participant in this) {
            if (other.firstOrNull { it.id == participant.id } == null) result.add(participant)
        }
        return result
    }

    /**
     * Resolves ids in the given order; ids with no joined participant are skipped without logging.
     */
    private fun List<String>.getParticipantsByIds(): List<Participant> {
        val result = ArrayList<Participant>()
        for (peerId in this) {
            val participant = joinedParticipants.find { it.id == peerId } ?: continue
            result.add(participant)
        }
        return result
    }

    /**
     * Only a joined participant can become active speaker; an unknown id logs a warning and leaves
     * activeSpeakerId as it was.
     */
    private fun onActiveSpeaker(peerId: String) {
        TelemetryLogger.debug("ParticipantController::onActiveSpeaker::")
        val participant = joinedParticipants.getItems().firstOrNull { it.id == peerId }
        if (participant != null) {
            activeSpeakerId = participant.id
            notifyListeners { onActiveSpeakerChanged(participant) }
        } else {
            TelemetryLogger.warn("ParticipantController::onActiveSpeaker::did not find active")
        }
    }

    /**
     * Null, empty and whitespace-only ids all clear the active speaker.
     */
    private fun handleActiveSpeakerChange(peerId: String?) {
        if (peerId.isNullOrBlank()) onNoActiveSpeaker() else onActiveSpeaker(peerId)
    }

    private fun onNoActiveSpeaker() {
        TelemetryLogger.debug("ParticipantController::onNoActiveSpeaker::")
        activeSpeakerId = null
        notifyListeners { onActiveSpeakerCleared() }
    }

    /**
     * Example with maxVideoCount 9: 20 joined gives lastIndex 19 >= 9, so pageCount is ceil(20 /
     * 9) + 1 = 4; 10 joined gives ceil(10 / 9) + 1 = 3; 9 joined gives lastIndex 8, so one page. A
     * Hive webinar always has one page and neither direction open.
     */
    private fun updateGridState(pageNumber: Int = gridState.currentPageNumber) {
        val lastIndex = joinedParticipants.size - 1
        val isHiveWebinar = meetingType == MeetingType.WEBINAR && isHiveEnabled
        val maxParticipants = participantInfo.presetInfo.gridInfo.maxVideoCount
        val pageCount = if (lastIndex >= maxParticipants && !isHiveWebinar) {
            ceil(joinedParticipants.size.toFloat() / maxParticipants).toInt() + 1
        } else {
            1
        }
        val newGridState = gridState.copy(
            pageCount,
            pageNumber,
            pageNumber < pageCount - 1 && !isHiveWebinar,
            pageNumber > 0 && !isHiveWebinar
        )
        // gridState is replaced only when the computed value differs from the stored one.
        if (newGridState != gridState) gridState = newGridState
    }

    /**
     * Builds the grid for newPage from peerIds, adding self on page 0 (in a webinar only while
     * self is on stage). A page change replaces the grid wholesale; a refresh of the same page
     * edits it in place. Listeners are notified unless a same-page refresh changed nothing.
     */
    private fun updatePagedParticipants(peerIds: List<String>, newPage: Int, currentPageNumber: Int) {
        val newActiveParticipants = peerIds.getParticipantsByIds().toMutableList()
        var pageUpdated = true
        var selfAdded = false
        if (newPage == 0) {
            if (meetingType == MeetingType.WEBINAR) {
                if (selfParticipant.getStage() == StageStatus.ON_STAGE) { newActiveParticipants.add(selfParticipant); selfAdded = true }
            } else { newActiveParticipants.add(selfParticipant); selfAdded = true }
        }
        // Snapshot taken before the grid is touched, so the Hive branch below can tell which peers
        // left the grid.
        val previousPeerIdsSet = activeParticipants.getItems().map { it.id }.toSet()
        val newActivePeerIdsSet = peerIds.toSet()
        // Self belongs only to page 0, so it is taken off the grid whenever a later page is built.
        if (newPage > 0) { activeParticipants.removeIf { it.id == selfParticipant.id } }
        if (currentPageNumber != newPage) {
            // A page change discards the old slot order completely.
            activeParticipants.clear(); activeParticipants.addAll(newActiveParticipants.toList())
            if (isHiveEnabled) {
                selectedPeers = newActivePeerIdsSet.toMutableSet()
                // Peers that were on the old grid and are missing from the new one are deactivated
                // and lose their camera view; then every new id except self is activated,
                // including ids that were already active.
                scope.launch {
                    joinedParticipants.getItems().forEach { old ->
                        val peerId = old.id
                        // Peers are deactivated only when they left the grid. Self is never
                        // deactivated.
                        if (previousPeerIdsSet.contains(peerId) && !newActivePeerIdsSet.contains(peerId) && peerId != selfParticipant.id) {
                            (controller as? HiveController)?.deactivatePeer(peerId)
                            videoUtils?.removeCameraView(old)
                        }
                    }
                    newActivePeerIdsSet.forEach { peerId ->
                        if (peerId != selfParticipant.id) (controller as? HiveController)?.activatePeer(peerId)
                    }
                }
            }
        } else {
            // Same page: compute which participants enter and leave by id, keeping the order of
            // each list.
            val addedParticipants = newActiveParticipants.subtractParticipants(activeParticipants.getItems()).toMutableList()
            val participantsToActivate = addedParticipants.toList()
            val removedParticipants = activeParticipants.getItems().subtractParticipants(newActiveParticipants)
            // In a webinar with nothing requested and nothing removed, the grid is cleared.
            // Otherwise, when nothing changed, listeners are notified only if self was appended
            // above.
            if (meetingType == MeetingType.WEBINAR && newActiveParticipants.isEmpty() && removedParticipants.isEmpty()) activeParticipants.clear()
            else if (addedParticipants.isEmpty() && removedParticipants.isEmpty()) pageUpdated = selfAdded
            // Put newly added participants into the slots of the removed ones
            removedParticipants.forEach { removed ->
                var removedIndex = 0
                // Linear search for the slot the removed participant occupies.
                while (removedIndex < activeParticipants.size && activeParticipants[removedIndex].id != removed.id) removedIndex++
                activeParticipants.removeAt(removedIndex); videoUtils?.removeCameraView(removed)
                val added = addedParticipants.firstOrNull()
                // The first waiting newcomer takes the freed slot, so remaining tiles keep their
                // places. Example: grid [a, b, c] refreshed with [a, c, d] removes b at index 1
                // and puts d there, giving [a, d, c].
                if (added != null) { activeParticipants.add(removedIndex, added); addedParticipants.remove(added) }
            }
            // Newcomers left after all freed slots are used are appended at the end.
            addedParticipants.forEach { participant -> activeParticipants.add(participant) }
            // selectedPeers becomes the ids now on the grid, and the activation changes are sent
            // in the background.
            if (controller is HiveController) {
                val activePeerIds = activeParticipants.getItems().map { it.id }
                selectedPeers = activePeerIds.toMutableSet()
                scope.launch { syncItems(participantsToActivate, removedParticipants) }
            }
        }
        // Run even when the page is unchanged, because the joined count may have changed the page
        // count.
        updateGridState(newPage)
        if (pageUpdated) notifyListeners { onParticipantsUpdated(activeParticipants.distinctBy { it.id }) }
    }

    /**
     * Fetches every added participant over socketService and replaces chatParticipants with them.
     * A missing service, a failed request, a null response or a decode failure each log and return
     * with the previous list untouched.
     */
    private suspend fun refreshAllParticipants() {
        val service = socketService
        if (service == null) { TelemetryLogger.info("ParticipantController::refreshAllParticipants::socketService not provided"); return }
        val responseBytes = try { service.requestResponse(SocketServiceEvents.EventType.GET_ALL_ADDED_PARTICIPANTS.id, null) } catch (e: Exception) {
            TelemetryLogger.error("ParticipantController::refreshAllParticipants::socket request failed ${e.message}"); return
        }
        if (responseBytes == null) { TelemetryLogger.warn("ParticipantController::refreshAllParticipants::socket response is null"); return }
        val response = try { GetAllAddedParticipantsResponse.ADAPTER.decode(responseBytes) } catch (e: Exception) {
            TelemetryLogger.warn("ParticipantController::refreshAllParticipants::failed to decode getAllChatChannelResponse"); return
        }
        chatParticipants.clear(); response.participants.forEach { p -> chatParticipants.add(createParticipantFromAdded(p)) }
        notifyListeners { onParticipantsRefreshed() }
    }

    /**
     * Clears only the peer info cache and the per-participant listeners; joined, hidden and grid
     * lists stay as they are.
     */
    fun clearParticipants() { peerInfoCache.clear(); participantUpdateMulticaster.clear() }
    override fun removeParticipantListener(dyteMeetingParticipant: MeetingParticipant, dyteParticipantUpdateListener: LocalMediaListener) { participantUpdateMulticaster.remove(dyteMeetingParticipant.id, dyteParticipantUpdateListener) }

    /**
     * Negative pages throw. With Hive, page 0 reapplies selectedPeers and later pages are built
     * locally from priority peers plus a slice of all joined ids; without Hive the server returns
     * the ids of the page.
     */
    override suspend fun setPage(pageNum: Int) {
        TelemetryLogger.info("ParticipantController::setPage::$pageNum::current::${currentPage}")
        if (pageNum < 0) throw IllegalArgumentException("page number cant be less than 0")
        if (isHiveEnabled) {
            if (pageNum == 0) { updatePagedParticipants(selectedPeers.toList(), pageNum, gridState.currentPageNumber); return }
            // Priority peers that have not joined are dropped.
            val newSelectedPeers = peerPriorities.getCombinedPeers().filter { peerId -> joinedParticipants.any { it.id == peerId } }
            // Contains the pinned id only when it is also a priority peer, so that id appears
            // twice in the list passed on.
            val pinnedSelectedPeerIds = newSelectedPeers.filter { it == pinnedPeerId }
            val allPeerIds = joinedParticipants.map { it.id }
            // Example: maxVideoCount 9, 3 priority peers, none pinned gives 6 slots per page. Page
            // 1 takes joined indices 0 until 6, page 2 takes 6 until 12, capped at the number of
            // joined peers.
            val restParticipantsThatCanBeAdded = participantInfo.presetInfo.gridInfo.maxVideoCount - newSelectedPeers.size - pinnedSelectedPeerIds.size
            val startIdx = (pageNum - 1) * restParticipantsThatCanBeAdded
            val endIdx = restParticipantsThatCanBeAdded * pageNum
            // When the start lies past the end, the range is empty and only the priority peers are
            // used.
            val actualIdx = if (endIdx > allPeerIds.size) allPeerIds.size else endIdx
            updatePagedParticipants(newSelectedPeers + pinnedSelectedPeerIds + allPeerIds.slice(startIdx until actualIdx), pageNum, gridState.currentPageNumber)
        } else {
            page = pageNum
            val pageData = HashMap<String, JsonElement>()
            pageData["pageNum"] = JsonPrimitive(pageNum)
            // The response is cast to WebSocketGetPageModel; another model type throws
            // ClassCastException.
            val response = socketController.sendAndParse(RoomRequest.GET_PAGE, JsonObject(pageData)) as WebSocketGetPageModel
            // An empty id list leaves the grid and gridState unchanged.
            if (response.peerIds.isNotEmpty()) updatePagedParticipants(response.peerIds, pageNum, gridState.currentPageNumber)
        }
    }

    /**
     * Only page 0 is refreshed. Candidates are joined on-stage participants other than self;
     * priority peers come first, and free slots are filled with other on-stage peers in joined
     * order.
     */
    override suspend fun refreshGridParticipants(shouldSetPage: Boolean) {
        if (currentPage != 0) return
        val joinedOnStageParticipants = joinedParticipants.getItems().filter { it.getStage() == StageStatus.ON_STAGE }
        val joinedPeersInfo = joinedOnStageParticipants.map { it.id }.toSet()
        val priorityPeers = peerPriorities.getCombinedPeers()
        if (currentPage != 0) {
            TelemetryLogger.info("ParticipantController::refreshGridParticipants::not_refreshing_grid_in_not_active_grid_mode"); return
        }
        // Self on stage takes one slot. Example: maxVideoCount 9 with self on stage leaves 8
        // selectable.
        val selfOnStage = if (selfParticipant.getStage() == StageStatus.ON_STAGE) 1 else 0
        val maxSelectableParticipants = participantInfo.presetInfo.gridInfo.maxVideoCount - selfOnStage
        // Keeps priority order; toSet preserves the insertion order of the list.
        val selectedPeersList = priorityPeers.filter { peerId -> peerId != selfParticipant.id && joinedPeersInfo.contains(peerId) }.toSet()
        val peersToAdd = maxSelectableParticipants - selectedPeersList.size
        // Example with 8 selectable slots: 5 priority peers leave 3 slots for other on-stage
        // peers; 10 priority peers give peersToAdd -2, so only the first 8 priority peers are
        // kept.
        val finalSelectedPeers = if (peersToAdd >= 0) {
            TelemetryLogger.info("ParticipantController::refreshGridParticipants::adding_peers")
            val canBeAdded = joinedPeersInfo.filter { !selectedPeersList.contains(it) && it != selfParticipant.id }
            (selectedPeersList + canBeAdded.take(peersToAdd)).toMutableList()
        } else selectedPeersList.take(maxSelectableParticipants).toMutableList()
        // shouldSetPage is passed as isPageInitial, which resets selectedPeers before the
        // activation diff.
        updateActiveParticipants(finalSelectedPeers, shouldSetPage)
    }

    /**
     * Calls the base notifier directly, so unlike the overridden notifyListeners it sends even
     * before selfParticipant is assigned.
     */
    fun notifyParticipantsChanged() {
        super.notifyListeners { onParticipantList(RoomParticipants(this@ParticipantController, hostController, waitlistController)) }
    }

    /**
     * Applies a requested id list to the grid while keeping slots of peers that stay. It then adds
     * self if room remains, notifies when the id set changed and, with Hive, activates or
     * deactivates peers by comparing against selectedPeers.
     */
    override suspend fun updateActiveParticipants(updateActiveParticipantsIds: List<String>, isPageInitial: Boolean) {
        val gridPeerIds = activeParticipants.getItems().map { it.id }.distinct().toMutableList()
        val currentGridPeerIds = gridPeerIds.toSet()
        val requestedPeers = LinkedHashMap<String, Boolean>()
        updateActiveParticipantsIds.forEach { requestedPeers[it] = true }
        // Grid slots that may be taken over by newly requested peers
        val replaceableIndices = ArrayList<Int>()
        // A slot is replaceable when its peer is not requested or is no longer joined.
        gridPeerIds.forEachIndexed { index, peerId ->
            if (!requestedPeers.containsKey(peerId) || joinedParticipants.none { it.id == peerId }) replaceableIndices.add(index)
        }
        // A new id is appended while the grid holds fewer ids than were requested; otherwise it
        // takes the first replaceable slot, and when none is left it is dropped. Example: grid [a,
        // b, self] with request [a, c] puts c at index 1, giving [a, c, self].
        updateActiveParticipantsIds.forEach { peerId ->
            if (!currentGridPeerIds.contains(peerId)) {
                if (gridPeerIds.size < updateActiveParticipantsIds.size) {
                    gridPeerIds.add(peerId)
                    return@forEach
                }
                val index = replaceableIndices.removeFirstOrNull()
                if (index != null) gridPeerIds[index] = peerId
            }
        }
        // Removes every id that was not requested, including self and stale ids whose slot was not
        // reused. The example above becomes [a, c].
        gridPeerIds.removeAll { !requestedPeers.containsKey(it) }
        activeParticipants.clear()
        gridPeerIds.forEach { peerId ->
            val participant = joinedParticipants.find { it.id == peerId }
            // Requested ids with no joined participant are logged and left off the grid.
            if (participant == null) { TelemetryLogger.info("updateActiveParticipants::participant_not_in_joined_list $peerId "); return@forEach }
            activeParticipants.add(participant)
        }
        // Self is added back at the end while there is room; in a webinar only while on stage. The
        // example becomes [a, c, self].
        if (gridPeerIds.size < participantInfo.presetInfo.gridInfo.maxVideoCount) {
            if (meetingType == MeetingType.WEBINAR) {
                if (selfParticipant.getStage() == StageStatus.ON_STAGE) { activeParticipants.add(selfParticipant); gridPeerIds.add(selfParticipant.id) }
            } else { activeParticipants.add(selfParticipant); gridPeerIds.add(selfParticipant.id) }
        }
        updateGridState()
        // Listeners are told only when the set of ids changed; a change of order alone is not
        // reported.
        if (gridPeerIds.size != currentGridPeerIds.size || !gridPeerIds.all { currentGridPeerIds.contains(it) }) {
            notifyListeners { onParticipantsUpdated(activeParticipants.distinctBy { it.id }) }
        }
        // An initial page clears selectedPeers, so every requested id is treated as new and
        // nothing is deactivated.
        if (isPageInitial) selectedPeers = LinkedHashSet()
        val newPeersIdToBeAdded = updateActiveParticipantsIds.toMutableSet()
        val peersToBeRemoved = ArrayList<String>(); val peersToBeAdded = ArrayList<String>()
        selectedPeers.forEach { id -> if (!newPeersIdToBeAdded.contains(id)) peersToBeRemoved.add(id) }
        newPeersIdToBeAdded.forEach { id -> if (!selectedPeers.contains(id)) peersToBeAdded.add(id) }
        // Replaced before the Hive calls, so the next call compares against this request.
        selectedPeers = newPeersIdToBeAdded
        if (peersToBeAdded.size == 0 && peersToBeRemoved.size == 0) { TelemetryLogger.info("ParticipantController::updateActiveParticipants::current_selected_peers_are_same"); return }
        // Without Hive only the bookkeeping above is done.
        if (!isHiveEnabled) return
        // The own peer is never deactivated.
        val peerInGridRemovedFromPage = peersToBeRemoved.filter { it != selfParticipant.id }
        // Casts controller to HiveController for each peer; when Hive is enabled with another
        // controller type or none, the cast throws.
        peerInGridRemovedFromPage.forEach { peerId ->
            (controller as HiveController).deactivatePeer(peerId)
            joinedParticipants.find { it.id == peerId }?.let { videoUtils?.removeCameraView(it) }
        }
        peersToBeAdded.forEach { peerId -> (controller as HiveController).activatePeer(peerId) }
    }

    /**
     * Blocks the caller until done. Returns null when the peer has not joined or already has that
     * status; otherwise stores the new status, notifies the peer's listeners and the list
     * listeners, and returns the old status with the participant.
     */
    override fun updatePeerStageStatus(peerId: String, updatedStageStatus: StageStatus): AppConfig.ParticipantUpdateResult? {
        return runBlocking(scope.coroutineContext) {
            val joinedParticipant = joinedParticipants.find { it.id == peerId } ?: return@runBlocking null
            val oldStageStatus = joinedParticipant.getStage()
            if (oldStageStatus == updatedStageStatus) return@runBlocking null
            joinedParticipant.setStage(updatedStageStatus)
            notifyParticipantUpdate(peerId) { onParticipantUpdated(joinedParticipant) }
            notifyParticipantsChanged()
            AppConfig.ParticipantUpdateResult(oldStageStatus, joinedParticipant)
        }
    }

    /**
     * Self is added first and only once; each listed peer then goes through onPeerJoined.
     * pinnedPeerId is stored even when the pinned peer is not joined yet, but pin callbacks are
     * sent only if it is.
     */
    override fun onRoomJoined(webSocketJoinRoomModel: RoomJoinedModel) {
        if (joinedParticipants.find { it.id == selfParticipant.id } == null) joinedParticipants.add(selfParticipant)
        if (webSocketJoinRoomModel.getParticipants().isNotEmpty()) webSocketJoinRoomModel.getParticipants().forEach { p -> onPeerJoined(p) }
        if (!webSocketJoinRoomModel.getPinnedPeerId().isNullOrEmpty()) {
            pinnedPeerId = webSocketJoinRoomModel.getPinnedPeerId()
            val pinned = joinedParticipants.find { it.id == pinnedPeerId }
            if (pinned != null) { notifyParticipantUpdate(pinned.id) { onPinned() }; notifyListeners { onPinned(pinned) } }
        }
    }

    /**
     * Every peer of the state goes through onPeerJoined; already-joined ids are not added twice,
     * but onParticipantAdded is still sent for them.
     */
    override fun onRoomStateUpdate(webSocketRoomStateModel: RoomStateModel) { webSocketRoomStateModel.getRoomState().getPeers().forEach { p -> onPeerJoined(p) } }

    /**
     * Listeners are moved to the new id before pending work of the old id is cleared.
     */
    override fun onPeerIdChanged(oldPeerId: String, newPeerId: String) {
        participantUpdateMulticaster.update(oldPeerId, newPeerId); participantUpdateMulticaster.clearPending(oldPeerId)
    }

    /**
     * Runs in the injected scope's context: livestreams do nothing, chat meetings reload the chat
     * list, and other types prefetch Hive peer info so later joins can use the cache.
     */
    override suspend fun onStageStarted() {
        withContext(scope.coroutineContext) {
            when (meetingType) {
                MeetingType.LIVESTREAM -> Unit
                MeetingType.CHAT -> refreshAllParticipants()
                else -> { if (isHiveEnabled) cacheHiveRoomPeersInfo() }
            }
        }
    }

    /**
     * The flag is cleared and the camera view removed before listeners are told; that notification
     * runs asynchronously.
     */
    override fun onVideoDisabled(participant: Participant) {
        participant.setVideoEnabled(false)
        videoUtils?.removeCameraView(participant)
        notifyParticipantChanged(participant)
    }

    /**
     * The given track becomes the participant's primary track and video counts as enabled.
     */
    override fun onParticipantVideoChanged(participant: Participant, videoTrack: VideoTrack) {
        participant.setVideoEnabled(true)
        participant.primaryTrack = videoTrack
        notifyParticipantChanged(participant)
    }

    /**
     * An unknown peer id is logged and ignored; otherwise the audio flag changes and the peer's
     * listeners are notified.
     */
    fun onPeerAudioMuted(webSocketPeerMuteModel: WebSocketPeerMuteModel) {
        val muted = joinedParticipants.find { it.id == webSocketPeerMuteModel.peerId }
        if (muted == null) { TelemetryLogger.warn("ParticipantController::onPeerAudioMuted::joinedParticipant with peerId ${webSocketPeerMuteModel.peerId} not found"); return }
        muted.setAudioEnabled(false); notifyParticipantUpdated(muted)
    }

    /**
     * Same as onPeerAudioMuted but sets audio back on.
     */
    fun onPeerAudioUnmuted(webSocketPeerMuteModel: WebSocketPeerMuteModel) {
        val unmuted = joinedParticipants.find { it.id == webSocketPeerMuteModel.peerId }
        if (unmuted == null) { TelemetryLogger.warn("ParticipantController::onPeerAudioUnmuted::joinedParticipant with peerId ${webSocketPeerMuteModel.peerId} not found"); return }
        unmuted.setAudioEnabled(true); notifyParticipantUpdated(unmuted)
    }

    /**
     * With Hive the payload is merged with room info first, which can block; without Hive it is
     * converted directly. Visible peers (and self) join the list and are announced; hidden or
     * recorder peers go to hiddenParticipants with no callback.
     */
    fun onPeerJoined(meetingPeerUser: WebSocketMeetingPeerUser) {
        val participant = if (isHiveEnabled) toParticipant(meetingPeerUser) else WebSocketMeetingPeerUser.toParticipant(meetingPeerUser, selfParticipant, this, hostController)
        if ((!participant.flags.hiddenParticipant && !participant.flags.recorder) || participant.id == selfParticipant.id) {
            // Adds each id only once; onParticipantAdded is still sent for a repeated id.
            if (joinedParticipants.find { it.id == participant.id } == null) joinedParticipants.add(participant)
            updateGridState()
            notifyListeners { onParticipantAdded(participant) }
            // Without Hive, a joiner fills a free grid slot unless hidden in a webinar. In Hive mode the
            // grid is left to priority refreshes.
            if (activeParticipants.size < participantInfo.presetInfo.gridInfo.maxVideoCount && !participant.flags.webinarHiddenParticipant) {
                // Only without Hive does a joiner fill a free slot, and only if it is not already
                // on the grid.
                if (activeParticipants.firstOrNull { it.id == participant.id } == null && !isHiveEnabled) {
                    activeParticipants.add(participant)
                    notifyListeners { onParticipantsUpdated(activeParticipants.distinctBy { it.id }) }
                }
                return
            }
        } else {
            hiddenParticipants.add(participant)
        }
    }

    /**
     * A departure first looks in joinedParticipants, then in hiddenParticipants. A visible peer is
     * unpinned if needed, removed with its views, the page is reloaded, and onParticipantLeft
     * follows. A hidden peer is only removed from the hidden list.
     */
    fun onPeerLeft(webSocketPeerLeftModel: WebSocketPeerLeftModel) {
        val leftParticipant = joinedParticipants.find { it.id == webSocketPeerLeftModel.id }
        val hidden = leftParticipant == null && hiddenParticipants.removeIf { it.id == webSocketPeerLeftModel.id }
        var needPageUpdate = false
        // Only a peer on the page-0 grid triggers the Hive grid refresh below.
        if (activeParticipants.getItems().any { it.id == leftParticipant?.id } && currentPage == 0) needPageUpdate = true
        if (!hidden && leftParticipant != null) {
            // A peer with a screen-share track also loses its screen-share view, and
            // onParticipantRemoved is sent.
            if (leftParticipant.secondaryTrack != null) {
                videoUtils?.removeScreenShareView(leftParticipant)
                notifyListeners { onParticipantRemoved(leftParticipant) }
            }
            if (pinnedPeerId != null && leftParticipant.id == pinnedPeerId) {
                val pinnedParticipant = joinedParticipants.find { it.id == pinnedPeerId }
                pinnedPeerId = null
                if (pinnedParticipant != null) { notifyParticipantUpdate(pinnedParticipant.id) { onUnpinned() }; notifyListeners { onUnpinned(pinnedParticipant) } }
            }
            joinedParticipants.remove(leftParticipant); videoUtils?.removeCameraView(leftParticipant)
            val removed = activeParticipants.removeIf { it.id == leftParticipant.id }
            updateGridState()
            if (removed) {
                // An emptied grid moves back one page when past page 1 with more than one page,
                // else to page 0. Example: currentPage 3 with 4 pages reloads page 2; currentPage
                // 1 reloads page 0. Otherwise the current page is reloaded.
                if (activeParticipants.isEmpty()) scope.launch { if (currentPage > 1 && gridState.pageCount > 1) setPage(currentPage - 1) else setPage(0) }
                else scope.launch { setPage(currentPage) }
            } else scope.launch { setPage(currentPage) }
            notifyListeners { onParticipantLeft(leftParticipant) }
        }
        // Hive grids on page 0 are rebuilt from priorities, asynchronously.
        if (isHiveEnabled && needPageUpdate) scope.launch { refreshGridParticipants(false) }
    }

    /**
     * Three notifications in order: list listeners, the peer's own listeners, and flutterNotifier
     * with a snapshot of joined peers that hold a screen-share track at this moment.
     */
    override fun onPeerScreenShareStarted(participant: Participant) {
        notifyListeners { onScreenShareStarted(participant) }
        notifyParticipantUpdate(participant.id) { onScreenShareStarted() }
        flutterNotifier.onStateChange(LivestreamEvent.ScreenSharesUpdated(getParticipantsSnapshot()))
    }

    /**
     * A peer that has not joined is logged and ignored with no notification. Otherwise the same
     * three notifications are sent, and the screen-share view is removed last.
     */
    override fun onPeerScreenShareEnded(participant: Participant) {
        val screenSharingParticipant = joinedParticipants.find { it.id == participant.id }
        if (screenSharingParticipant == null) { TelemetryLogger.warn("ParticipantController::onPeerScreenSharedEnded::screenSharingParticipant with peerId ${participant.id} not found"); return }
        notifyListeners { onScreenShareEnded(participant) }
        notifyParticipantUpdate(screenSharingParticipant.id) { onScreenShareEnded() }
        flutterNotifier.onStateChange(LivestreamEvent.ScreenSharesUpdated(getParticipantsSnapshot()))
        videoUtils?.removeScreenShareView(screenSharingParticipant)
    }

    /**
     * Per-participant update callback, delivered asynchronously.
     */
    fun notifyParticipantUpdated(participant: MeetingParticipant) { notifyParticipantUpdate(participant.id) { onParticipantUpdated(participant) } }

    /**
     * Per-participant video callback, delivered asynchronously.
     */
    fun notifyParticipantChanged(participant: MeetingParticipant) { notifyParticipantUpdate(participant.id) { onVideoUpdated(participant) } }

    /**
     * Drops all events until selfParticipant is set. Every delivered event is followed by
     * onParticipantList with a fresh RoomParticipants, so listeners get two callbacks per event.
     */
    override fun notifyListeners(event: ParticipantListener.() -> Unit) {
        if (!::selfParticipant.isInitialized) return
        super.notifyListeners(event)
        super.notifyListeners { onParticipantList(RoomParticipants(this@ParticipantController, hostController, waitlistController)) }
    }

    /**
     * Page index of the grid, as recorded by updateGridState; distinct from the page field.
     */
    override val currentPage: Int
        get() = gridState.currentPageNumber

    override val currentGridState: GridInfo
        get() = gridState

    /**
     * Returns null when no joined participant has the pinned id.
     */
    fun findPinnedParticipant(): Participant? { return joinedParticipants.find { it.id == pinnedPeerId } }

    /**
     * Includes only joined participants holding a screen-share track.
     */
    fun getParticipantsSnapshot(): List<ParticipantSnapshot> {
        return joinedParticipants.filter { it.secondaryTrack != null }.map { ParticipantSnapshot.fromParticipant(it) }
    }

    /**
     * Throws for meeting types that are not callable, and also when videoUtils is null or returns
     * no view.
     */
    override fun getScreenShareView(dyteMeetingParticipant: Participant): VideoView {
        if (!meetingType.isCallable()) {
            TelemetryLogger.error("ParticipantController::getScreenShareView::cannot create screenShareView in a CHAT meeting")
            throw IllegalStateException("ScreenShareView not available in CHAT meeting")
        }
        return videoUtils?.getScreenShareView(dyteMeetingParticipant)
            ?: run {
                TelemetryLogger.error("ParticipantController::getScreenShareView::videoUtils is null")
                throw IllegalStateException("Failed to get screenShareView")
            }
    }
    /**
     * Null when videoUtils is null.
     */
    override fun getVideoView(dyteMeetingParticipant: Participant): VideoView? { return videoUtils?.getCameraView(dyteMeetingParticipant) }

    /**
     * The previous pin is released first, and pinnedPeerId is cleared only when that participant
     * is found. A null argument only unpins. A new id is stored even if not joined; callbacks need
     * a joined participant, and with Hive the peer is activated either way.
     */
    fun onPinPeer(peerPinnedId: String?) {
        TelemetryLogger.info("ParticipantController::onPinPeer")
        val currentPinnedPeerId = pinnedPeerId
        if (currentPinnedPeerId != null) {
            TelemetryLogger.info("ParticipantController::onPinPeer::unpinning $currentPinnedPeerId")
            val unpinnedParticipant = joinedParticipants.find { it.id == currentPinnedPeerId }
            if (unpinnedParticipant != null) { pinnedPeerId = null; notifyParticipantUpdate(unpinnedParticipant.id) { onUnpinned() }; notifyListeners { onUnpinned(unpinnedParticipant) } }
        }
        if (peerPinnedId != null) {
            TelemetryLogger.info("ParticipantController::onPinPeer::pinning $peerPinnedId")
            pinnedPeerId = peerPinnedId
            val pinnedParticipant = joinedParticipants.find { it.id == pinnedPeerId }
            if (pinnedParticipant != null) { notifyParticipantUpdate(pinnedParticipant.id) { onPinned() }; notifyListeners { onPinned(pinnedParticipant) } }
            if (controller is HiveController) {
                scope.launch { (controller as HiveController).activatePeer(peerPinnedId) }
            }
        }
    }

    /**
     * Ignored unless the page field is 0. Without Hive the ids become the page-0 grid; with Hive
     * they only update priorities and the grid is not refreshed here.
     */
    fun onSelectedPeersChanged(webSocketSelectedPeersModel: WebSocketSelectedPeersModel) {
        if (page == 0) {
            val selectedPeerIds = ArrayList<String>(); selectedPeerIds.addAll(webSocketSelectedPeersModel.getPeerIds())
            val pinnedPeers = ArrayList<String>(); pinnedPeers.addAll(webSocketSelectedPeersModel.getSelected() ?: emptyList())
            if (!isHiveEnabled) {
                // Self is appended while on stage if it is missing and the list is shorter than
                // maxVideoCount; if self is already listed or the list is full, self is appended
                // anyway. Example: [a, b] with self off stage stays [a, b].
                if (!webSocketSelectedPeersModel.getPeerIds().contains(selfParticipant.id) && webSocketSelectedPeersModel.getPeerIds().size < participantInfo.presetInfo.gridInfo.maxVideoCount) {
                    if (selfParticipant.getStage() == StageStatus.ON_STAGE) selectedPeerIds.add(selfParticipant.id)
                } else selectedPeerIds.add(selfParticipant.id)
                updatePagedParticipants(selectedPeerIds, 0, gridState.currentPageNumber)
            } else {
                // Selected peers get positive priorities, pinned peers negative ones
                val peerPriorityList = selectedPeerIds.mapIndexed { index, peerId -> PeerPriority(peerId, index + 1) }.toMutableList()
                peerPriorityList.addAll(pinnedPeers.mapIndexed { index, peerId -> PeerPriority(peerId, -(index + 1)) })
                if (peerPriorityList.size > 0) addPeersWithPriority(peerPriorityList, false)
            }
        }
    }

    /**
     * With Hive the model id is treated as a peer id and video is turned off. Without Hive it is a
     * consumer id looked up on mediaController; audio consumers are ignored and the consumer's
     * appData names the peer.
     */
    fun onPeerVideoMuted(webSocketConsumerClosedModel: WebSocketConsumerClosedModel) {
        val consumerId = webSocketConsumerClosedModel.id
        if (isHiveEnabled) {
            val joinedParticipant = joinedParticipants.find { it.id == consumerId }
            if (joinedParticipant == null) { TelemetryLogger.warn("ParticipantController::onPeerVideoMuted::joinedParticipant with peerId $consumerId not found"); return }
            joinedParticipant.setVideoEnabled(false); videoUtils?.removeCameraView(joinedParticipant); notifyParticipantChanged(joinedParticipant); return
        }
        if ("audio" == mediaController?.getConsumer(consumerId)?.kind) return
        val appData = mediaController?.getConsumer(consumerId)?.appData
        if (appData != null) {
            val appDataPeerId = appData.peerId; val joinedParticipant = joinedParticipants.find { it.id == appDataPeerId }
            if (joinedParticipant == null) { TelemetryLogger.warn("ParticipantController::onPeerVideoMuted::joinedParticipant with peerId $appDataPeerId not found"); return }
            // A camera consumer turns the peer's video off. A screen-share one ends the screen
            // share and clears its track.
            if (!appData.screenShare) { joinedParticipant.setVideoEnabled(false); videoUtils?.removeCameraView(joinedParticipant); notifyParticipantChanged(joinedParticipant) }
            else { joinedParticipant.secondaryTrack = null; videoUtils?.removeScreenShareView(joinedParticipant); notifyListeners { onScreenShareEnded(joinedParticipant) } }
        } else { TelemetryLogger.warn("ParticipantController::onPeerVideoMuted::appData for consumerId $consumerId not found") }
    }

    /**
     * Only Hive mode reacts; without Hive this method does nothing.
     */
    fun onPeerVideoUnmuted(webSocketConsumerClosedModel: WebSocketConsumerResumedModel) {
        if (isHiveEnabled) {
            val joinedParticipant = joinedParticipants.find { it.id == webSocketConsumerClosedModel.id }
            if (joinedParticipant == null) { TelemetryLogger.warn("ParticipantController::onPeerVideoUnmuted::joinedParticipant with peerId ${webSocketConsumerClosedModel.id} not found"); return }
            joinedParticipant.setVideoEnabled(true); notifyParticipantChanged(joinedParticipant)
        }
    }

    /**
     * Ignored off page 0; otherwise the priorities are applied and a grid refresh is launched.
     */
    override fun setGridPeerPriorities(entries: List<PeerPriority>) {
        if (currentPage != 0) return
        addPeersWithPriority(entries.toMutableList(), true)
    }

    /**
     * Entries are applied in list order, so a later entry for the same peer is applied after an
     * earlier one. The grid refresh, when requested, runs asynchronously.
     */
    override fun addPeersWithPriority(peersWithPriority: List<PeerPriority>, refreshGrid: Boolean) {
        for (entry in peersWithPriority) {
            peerPriorities.applyPeerEvent(entry.peerId, entry.priority)
        }
        if (refreshGrid) scope.launch { refreshGridParticipants(false) }
    }

    /**
     * Registers the listener under the participant's id in the multicaster.
     */
    override fun addParticipantListener(dyteMeetingParticipant: MeetingParticipant, dyteParticipantUpdateListener: LocalMediaListener) { participantUpdateMulticaster.add(dyteMeetingParticipant.id, dyteParticipantUpdateListener) }

    /**
     * Every activation is made before any deactivation, so a participant in both lists is
     * activated first and then deactivated. The controller is looked up again for each
     * participant. Empty lists send nothing.
     */
    private suspend fun syncItems(toActivate: List<Participant>, toDeactivate: List<Participant>) {
        for (participant in toActivate) (controller as HiveController).activatePeer(participant.id)
        for (participant in toDeactivate) (controller as HiveController).deactivatePeer(participant.id)
    }

    /**
     * Passes the code and raw bytes to handleJoinRoomEvent unchanged, with the given controller
     * rather than this one.
     */
    private suspend fun syncStep(controller: ParticipantController, code: Int, data: ByteArray) {
        controller.handleJoinRoomEvent(code, data)
    }

    /**
     * Matches a participant whose id equals the given string.
     */
    private class NameEqualsPredicate(private val name: String) {
        fun matches(participant: Participant) = participant.id == name
    }

    /**
     * Forwards the held participant to onParticipantLeft.
     */
    private class AddItemAction(private val participant: Participant) {
        fun addItem(listener: ParticipantListener) = listener.onParticipantLeft(
            participant
        )
    }

    /**
     * True when the key is absent from the map.
     */
    private class MissingKeyPredicate(private val map: Map<String, *>) {
        fun matches(key: String) = !map.containsKey(key)
    }

    /**
     * Matches by id against the held participant.
     */
    private class SameNameAsItemPredicate(private val item: Participant) {
        fun matches(participant: Participant) = participant.id == item.id
    }

    /**
     * Passes the joined list as it is at the time of the call, not when the action was created.
     */
    private class ApplyStoredStateAction(private val controller: ParticipantController) {
        fun applyState(listener: ParticipantListener) = listener.onAllParticipantsUpdated(
            controller.joinedParticipants.getItems()
        )
    }

    private class NameMatchesPredicate(private val name: String) {
        fun matches(participant: Participant) = participant.id == name
    }

    /**
     * Matches participants that hold a screen-share (secondary) track.
     */
    private object HasExtraPredicate {
        fun hasExtra(participant: Participant) = participant.secondaryTrack != null
    }

    /**
     * Matches a participant whose id equals the payload's peerId.
     */
    private class MatchesTypeNamePredicate(private val payload: ParticipantPayload) {
        fun matches(participant: Participant) = participant.id == payload.peerId
    }

    /**
     * Forwards the held participant to onSpeakingChanged.
     */
    private class AddItemToSessionAction(private val participant: Participant) {
        fun add(listener: LocalMediaListener) = listener.onSpeakingChanged(participant)
    }

    private class SpeakerNamePredicate(private val name: String) {
        fun matches(participant: Participant) = participant.id == name
    }

    private class NameLookupPredicate(private val name: String) {
        fun matches(participant: Participant) = participant.id == name
    }

    /**
     * Calls onParticipantUpdated, then onParticipantsCleared, in that order.
     */
    private class InsertAndCommitAction(private val participant: Participant) {
        fun insertAndCommit(listener: ParticipantListener) {
            listener.onParticipantUpdated(participant)
            listener.onParticipantsCleared()
        }
    }

    private class NameFilterPredicate(private val name: String) {
        fun matches(participant: Participant) = participant.id == name
    }

    /**
     * Calls onReady on the listener.
     */
    private object CommitAction {
        fun commit(listener: LocalMediaListener) = listener.onReady()
    }

    /**
     * Maps a participant to its id.
     */
    private object ItemNameMapper {
        fun getName(participant: Participant) = participant.id
    }

    /**
     * Calls onUnmuted on the listener.
     */
    private object ClearSessionAction {
        fun clear(listener: LocalMediaListener) = listener.onUnmuted()
    }

    /**
     * Calls onParticipantPinned, then onParticipantsCleared, in that order.
     */
    private class UpdateAndCommitAction(private val participant: Participant) {
        fun updateAndCommit(listener: ParticipantListener) {
            listener.onParticipantPinned(participant)
            listener.onParticipantsCleared()
        }
    }

    /**
     * Forwards the held participant to onParticipantJoined.
     */
    private class DeleteItemAction(private val participant: Participant) {
        fun deleteItem(listener: ParticipantListener) =
            listener.onParticipantJoined(participant)
    }

    /**
     * Calls onMuted on the listener.
     */
    private object FlushAction {
        fun flush(listener: LocalMediaListener) = listener.onMuted()
    }

    private class SameNameAsValuePredicate(private val participant: Participant) {
        fun matches(other: Participant) = other.id == participant.id
    }

    /**
     * Calls onParticipantPinned, then onParticipantsCleared, in that order.
     */
    private class SaveAndCommitAction(private val participant: Participant) {
        fun saveAndCommit(listener: ParticipantListener) {
            listener.onParticipantPinned(participant)
            listener.onParticipantsCleared()
        }
    }

    /**
     * Forwards the held participant to onParticipantRemoved.
     */
    private class RemoveItemAction(private val participant: Participant) {
        fun removeItemAt(listener: ParticipantListener) = listener.onParticipantRemoved(
            participant
        )
    }

    private class MatchingNamePredicate(private val name: String) {
        fun matches(participant: Participant) = participant.id == name
    }

    /**
     * Reads isAudioEnabled at call time and passes it to onAudioChanged.
     */
    private class PutKeyAction(private val meeting: MeetingParticipant) {
        fun putKey(listener: LocalMediaListener) = listener.onAudioChanged(
            meeting.isAudioEnabled
        )
    }

    private class SameNamePredicate(private val name: String) {
        fun matches(participant: Participant) = participant.id == name
    }

    /**
     * Calls onParticipantsRefreshed on the listener.
     */
    private object ClearAllAction {
        fun clearAll(listener: ParticipantListener) = listener.onParticipantsRefreshed()
    }

    /**
     * Matches a participant whose id equals the update payload's peerId.
     */
    private class MatchesTypeValuePredicate(private val payload: ParticipantUpdatePayload) {
        fun matches(participant: Participant) = participant.id == payload.peerId
    }

    /**
     * Matches a participant whose id equals the state payload's peerId.
     */
    private class MatchesStatePayloadPredicate(private val payload: ParticipantStatePayload) {
        fun matches(participant: Participant) = participant.id == payload.peerId
    }

    /**
     * Calls onStopped on the listener.
     */
    private object FinishAction {
        fun finish(listener: LocalMediaListener) = listener.onStopped()
    }

    private class MatchesStateValuePredicate(private val payload: ParticipantStatePayload) {
        fun matches(participant: Participant) = participant.id == payload.peerId
    }

    /**
     * Forwards the held participant to onParticipantUnmuted.
     */
    private class MoveItemAction(private val participant: Participant) {
        fun moveItem(listener: ParticipantListener) = listener.onParticipantUnmuted(
            participant
        )
    }

    /**
     * Forwards the held participant to onParticipantMuted.
     */
    private class DeleteItemRecordAction(private val participant: Participant) {
        fun deleteItemRecord(listener: ParticipantListener) = listener.onParticipantMuted(
            participant
        )
    }

    private class EqualNamePredicate(private val name: String) {
        fun matches(participant: Participant) = participant.id == name
    }

    /**
     * Calls onUnmuted on the listener, as ClearSessionAction does.
     */
    private object ReleaseSessionAction {
        fun clearSession(listener: LocalMediaListener) = listener.onUnmuted()
    }

    /**
     * Matches by id against the held participant.
     */
    private class SameNameAsParticipantPredicate(private val participant: Participant) {
        fun matches(other: Participant) = other.id == participant.id
    }

    /**
     * A Hive join: the peers of the join response are joined as a room-node join joins them. The
     * pinned peer comes separately, through onPinPeer.
     */
    fun onRoomJoined(roomState: room.state.models.RoomState) {
        // Each room peer becomes a WebSocketMeetingPeerUser; the stage is mapped by constant name
        // through valueOf, which throws for a name WebSocketStageStatus lacks. Flags carry only
        // the recorder bit, and the pinned id is left unset.
        onRoomJoined(RoomJoinedModel(roomState.peers.map { peer ->
            WebSocketMeetingPeerUser(
                id = peer.peerId,
                userId = peer.userId,
                name = peer.displayName,
                flags = PeerFlags(recorder = peer.isRecorder),
                participantMetadata = peer.metadata,
                stageStatus = WebSocketStageStatus.valueOf(peer.stageStatus.name),
                videoEnabled = peer.mediaState.videoEnabled,
                // as for a peer that joins later: the mic counts as off until the peer's audio producer is consumed
                audioMuted = true,
            )
        }))
    }
}
