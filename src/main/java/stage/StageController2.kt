/*
 * Keeps this client's stage state (who is on stage, who has asked to join, and the local user's
 * own stage status) in step with the socket service. Stage socket events all reach one listener
 * and are handled one at a time under a mutex. Each event is decoded and turned into status
 * changes and listener dispatches. The user-facing suspend methods check permissions and the
 * current status first. They then send a request-response over the socket and, only on success,
 * write the new status through updateSelfStatus, which notifies stage, self and participant
 * listeners in that order. The shared state is self.stageStatus and the cached stageRequests list.
 * registerSocketEvents must run before any events arrive, and onRoomJoined seeds the starting
 * status and request list.
 */
package stage

import app.media2.UtmTracker
import app.zendanex.ParticipantController
import app.zendanex.SelfController
import app.zendanex.StageStatus
import app.support.ThreadSafeCopyOnWriteList
import events.BaseController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.yield
import room.state.payload.WebSocketJoinRoomModel
import dyte.room.participants.ContentRequest
import dyte.room.participants.MeetingType
import dyte.room.participants.Participant
import dyte.room.participants.PermissionState
import dyte.telemetry.TelemetryLogger
import socket.livestreaming.DenyStageAccessRequest
import socket.livestreaming.GetStageRequestsResponse
import socket.livestreaming.GrantStageAccessRequest
import socket.livestreaming.LeaveStageRequest
import socket.livestreaming.StageRequest
import socket.room.PeerStatusUpdate
import socket.room.StageType
import socket2.SocketEventListener
import socket2.SocketEvents.SocketEventType
import socket2.SocketService

internal class StageController2(
    private val self: ContentRequest,
    private val socketService: SocketService,
    scope: CoroutineScope,
    private val participantController: ParticipantController,
    private val selfController: SelfController,
    private val mediaUtils: UtmTracker,
    private val internalEventsEmitter: BaseController,
    meetingType: MeetingType,
) : BaseStageController(self, scope) {

    /**
     * Fixed at construction; it steers the WEBINAR and LIVESTREAM branches in onSelfStageStatus,
     * leave, join and getNonStagePeers, and other meeting types skip those branches entirely.
     */
    private val meetingType = meetingType
    private val logger = TelemetryLogger
    /**
     * Cache of pending stage requests held as Participant objects; updateStageRequests rebuilds it
     * in full, and getStageRequests, denyAccess and grantAccessAll read it.
     */
    private val stageRequests = ThreadSafeCopyOnWriteList<Participant>()
    /**
     * Only the socket-event path takes this lock; the user-called suspend methods do not, so they
     * can run while an event is being handled.
     */
    private val stageEventMutex = Mutex()
    /**
     * A single listener instance is registered for every stage event id; handleStageSocketEvent
     * tells the events apart by id.
     */
    private val socketEventListener = object : SocketEventListener {
        override fun onEvent(eventId: Int, name: String?, data: ByteArray?) {
            // Each socket event is handled in its own coroutine on the controller scope, so the
            // socket callback thread returns at once. The lock is queued for on the callback
            // thread, so handlers of separate events run one at a time, in the order the events arrive.
            scope.launch(start = CoroutineStart.UNDISPATCHED) {
                stageEventMutex.withLock {
                    // Suspends once after the lock is held, so the scope's dispatcher resumes the
                    // handler rather than it carrying straight on from the socket callback.
                    yield()
                    handleStageSocketEvent(eventId, data)
                }
            }
        }
    }

    /**
     * GET_STAGE_REQUESTS is only subscribed for users who can accept stage requests; the
     * permission is read once here, and the handler checks it again on each event.
     */
    override fun registerSocketEvents() {
        TelemetryLogger.info("DyteStage::using socket-service stage")
        socketService.addListener(SocketEventType.PEER_STAGE_STATUS_UPDATE.id, socketEventListener)
        if (self.permissions.host.canAcceptStageRequests) {
            socketService.addListener(SocketEventType.GET_STAGE_REQUESTS.id, socketEventListener)
        }
        socketService.addListener(SocketEventType.GET_STAGE_PEERS.id, socketEventListener)

        socketService.addListener(SocketEventType.GRANT_STAGE_REQUEST.id, socketEventListener)
        socketService.addListener(SocketEventType.DENY_STAGE_REQUEST.id, socketEventListener)
    }

    /**
     * Event ids not matched below are ignored. For peer status updates, null or undecodable data
     * is dropped after a warning and changes no state.
     */
    private fun handleStageSocketEvent(eventId: Int, data: ByteArray?) {
        if (eventId == SocketEventType.PEER_STAGE_STATUS_UPDATE.id) {
            TelemetryLogger.info("DyteStage::handleStageSocketEvent::peer stage status update")
            if (data == null) return
            val statusUpdate = try {
                PeerStatusUpdate.ADAPTER.decode(data)
            } catch (e: Exception) {
                TelemetryLogger.warn("DyteStage::handle PEER_STAGE_STATUS_UPDATE socket event::failed to decode PeerStatusUpdate")
                return
            }

            // A missing stageType gives null and drops the event; any stageType outside the three
            // mapped ones becomes OFF_STAGE through fromStageType.
            val status = statusUpdate.stageType?.let { fromStageType(it) }
            if (status == null) {
                logger.warn("DyteStage::handle PEER_STAGE_STATUS_UPDATE socket event::stage status received is null")
                return
            }

            // Updates about the local peer go to onSelfStageStatus; for other peers a null result
            // from updatePeerStageStatus skips every dispatch below.
            if (statusUpdate.peer_id == self.peerId) {
                onSelfStageStatus(status)
            } else {
                participantController.updatePeerStageStatus(statusUpdate.peer_id, status)?.let { result ->
                    val oldStatus = result.oldStageStatus
                    // Reactions depend on the previous status: OFF_STAGE only refreshes and
                    // dispatches when the peer was ON_STAGE, so a cancelled request (REQUESTED to
                    // OFF_STAGE) does neither. REQUESTED_TO_JOIN_STAGE dispatches only from
                    // OFF_STAGE and only to users who can accept requests.
                    when (status) {
                        StageStatus.ON_STAGE -> {
                            // runBlocking holds the handler thread until the grid refresh
                            // finishes, so the refreshed list is in place before listeners hear of
                            // the change.
                            runBlocking {
                                checkAndEndStage()
                            }
                            dispatchEvent {
                                it.onHandRaised(result.updatedPeer)
                            }
                        }

                        StageStatus.OFF_STAGE -> {
                            if (oldStatus == StageStatus.ON_STAGE) {
                                runBlocking {
                                    checkAndEndStage()
                                }
                                dispatchEvent {
                                    it.onHandLowered(result.updatedPeer)
                                }
                            }
                        }

                        StageStatus.REQUESTED_TO_JOIN_STAGE -> {
                            if (oldStatus == StageStatus.OFF_STAGE && self.permissions.host.canAcceptStageRequests) {
                                dispatchEvent { it.onSpeakerRemoved(result.updatedPeer) }
                            }
                        }

                        else -> {}
                    }
                }
            }
        } else if (eventId == SocketEventType.GET_STAGE_REQUESTS.id) {
            // Permission is re-read here, so a user who loses it after registration ignores later
            // request lists.
            if (!self.permissions.host.canAcceptStageRequests) return

            TelemetryLogger.info("DyteStage::handleStageSocketEvent::stage requests updated")
            // Missing data and a decode failure both become an empty list, so the cache is cleared
            // and listeners still receive an empty list.
            val stageRequestsResponse = try {
                data?.let { GetStageRequestsResponse.ADAPTER.decode(it) }
                    ?: GetStageRequestsResponse(emptyList())
            } catch (e: Exception) {
                TelemetryLogger.warn("DyteStage::handle GET_STAGE_REQUESTS socket event::failed to decode GetStageRequestsResponse"
                )
                GetStageRequestsResponse(
                    stage_requests = emptyList()
                )
            }
            // The cache is replaced first, then listeners get the rebuilt list, which keeps only
            // requests whose peer is among joinedParticipants.
            updateStageRequests(stageRequestsResponse.stageRequests)
            dispatchEvent {
                it.onAccessRequestsReceived(getStageRequests())
            }
        } else if (eventId == SocketEventType.GRANT_STAGE_REQUEST.id) {
            // Ignored when stage access is granted automatically
            if (self.permissions.miscellaneous.media == PermissionState.ALLOWED) return

            // Moves the local user to ACCEPTED_TO_JOIN_STAGE, which is the state join() accepts
            // for a user without ALLOWED media; nothing is dispatched by updateSelfStatus if the
            // status was already ACCEPTED.
            updateSelfStatus(StageStatus.ACCEPTED_TO_JOIN_STAGE)
            dispatchEvent {
                it.onStageEnded()
            }
        } else if (eventId == SocketEventType.DENY_STAGE_REQUEST.id) {
            // Ignored when stage access is granted automatically
            if (self.permissions.miscellaneous.media == PermissionState.ALLOWED) return

            // Returns the local user to OFF_STAGE, which is the only status from which
            // requestAccess will send a new request.
            updateSelfStatus(StageStatus.OFF_STAGE)
        }
    }

    private fun onSelfStageStatus(status: StageStatus) {
        // isOnStage holds whether the incoming status already equals the current one and is read
        // before updateSelfStatus overwrites it; blocks guarded by !isOnStage run only on a real
        // change, e.g. REQUESTED to ON_STAGE dispatches onAccessRequestsCleared, but a repeated
        // ON_STAGE does not, while the grid refresh runs either way.
        val isOnStage = self.stageStatus == status
        updateSelfStatus(status)
        if (status == StageStatus.ON_STAGE) {
            runBlocking {
                checkAndEndStage()
            }
            if (!isOnStage) {
                dispatchEvent {
                    it.onAccessRequestsCleared()
                }
            }
        } else if (status == StageStatus.OFF_STAGE) {
            // In a webinar, local media is stopped only on a real change to OFF_STAGE. In a
            // livestream, onSessionReset is emitted on every OFF_STAGE update, including repeated
            // ones.
            if (meetingType == MeetingType.WEBINAR) {
                if (!isOnStage) {
                    resetLocalMedia()
                }
                runBlocking {
                    checkAndEndStage()
                }
                if (!isOnStage) {
                    dispatchEvent {
                        it.onStageCleared()
                    }
                }
            } else if (meetingType == MeetingType.LIVESTREAM) {
                internalEventsEmitter.notifyListeners {
                    it.onSessionReset()
                }
                if (!isOnStage) {
                    dispatchEvent {
                        it.onStageCleared()
                    }
                }
            }
        }
    }

    /**
     * Tells internal listeners about the removal first, then stops audio, video and screenshare on
     * both the self participant and the media tracker. Both the webinar OFF_STAGE path and leave()
     * use it.
     */
    private fun resetLocalMedia() {
        internalEventsEmitter.notifyListeners {
            it.onRemovedFromStage()
        }

        selfController.selfParticipant.stopAudio()
        selfController.selfParticipant.stopVideo()
        selfController.selfParticipant.stopScreenshare()

        mediaUtils.stopAudio()
        mediaUtils.stopVideo()
        mediaUtils.stopScreenshare()
    }

    /**
     * The host permission is read fresh on each call, so changes to self.permissions take effect
     * without re-registering.
     */
    private fun hasStagePermission(): Boolean {
        return self.permissions.host.canAcceptStageRequests
    }

    /**
     * The single place that writes self.stageStatus. An unchanged status is skipped unless
     * forceUpdate is set, which onRoomJoined uses so listeners always receive the starting status
     * even when it equals the current value.
     */
    private fun updateSelfStatus(stageStatus: StageStatus, forceUpdate: Boolean = false) {
        if (self.stageStatus == stageStatus && !forceUpdate) {
            return
        }
        self.stageStatus = stageStatus
        dispatchEvent {
            it.onStageStatusChanged(stageStatus)
        }
        selfController.notifyListeners {
            it.onStageStatusChanged(stageStatus)
        }
        participantController.notifyParticipantsChanged()
    }

    override fun getStageRequests(): List<Participant> {
        return stageRequests.getItems()
    }

    /**
     * Same list as getStageRequests, read on each access.
     */
    override val items: List<Participant> get() = getStageRequests()

    /**
     * Clears before rebuilding and matches each request's peer_id against joinedParticipants;
     * unmatched requests are dropped, and a peer id listed twice is added twice.
     */
    private fun updateStageRequests(stageRequests: List<StageRequest>) {
        this.stageRequests.clear()
        stageRequests.forEach { request ->
            val participant = participantController.joinedParticipants.find { it.id == request.peer_id }
            participant?.let {
                this.stageRequests.add(it)
            }
        }
    }

    /**
     * Checks run in order: stream view enabled, then OFF_STAGE, then media permission. With
     * ALLOWED the socket is skipped and the user goes straight to ACCEPTED_TO_JOIN_STAGE. Any
     * other permission except NOT_ALLOWED sends REQUEST_STAGE_ACCESS with no payload. The status
     * changes only if the request does not throw, and failures are logged, not rethrown.
     */
    override suspend fun requestAccess() {
        TelemetryLogger.info("DyteStage::requestAccess::")
        if (!self.permissions.miscellaneous.isStreamView) {
            logger.error("DyteStage::requestAccess::stage is disabled")
            return
        }

        val status = self.stageStatus
        if (status != StageStatus.OFF_STAGE) {
            logger.warn("DyteStage::requestAccess::stage status is already $status")
            return
        }

        // check request or joining permission is allowed for self
        if (self.permissions.miscellaneous.media == PermissionState.NOT_ALLOWED) {
            logger.warn("DyteStage::requestAccess::self not allowed to send stage request")
            return
        }

        if (self.permissions.miscellaneous.media == PermissionState.ALLOWED) {
            updateSelfStatus(StageStatus.ACCEPTED_TO_JOIN_STAGE)
            return
        }

        try {
            socketService.requestResponse(SocketEventType.REQUEST_STAGE_ACCESS.id, null)
            updateSelfStatus(StageStatus.REQUESTED_TO_JOIN_STAGE)
        } catch (e: Exception) {
            logger.error("DyteStage::requestAccess::socket request failed ${e.message}")
        }
    }

    /**
     * Only a CAN_REQUEST user in REQUESTED_TO_JOIN_STAGE can cancel; the status goes back to
     * OFF_STAGE only after the socket call succeeds.
     */
    override suspend fun cancelRequestAccess() {
        TelemetryLogger.info("DyteStage::cancelRequestAccess::")
        if (!self.permissions.miscellaneous.isStreamView) {
            logger.error("DyteStage::cancelRequestAccess::stage is disabled")
            return
        }

        // check request or joining permission is allowed for self
        if (self.permissions.miscellaneous.media != PermissionState.CAN_REQUEST) {
            logger.warn("DyteStage::cancelRequestAccess::self cannot send or cancel stage request")
            return
        }

        if (self.stageStatus != StageStatus.REQUESTED_TO_JOIN_STAGE) {
            logger.warn("DyteStage::cancelRequestAccess::stage status is not REQUESTED_TO_JOIN_STAGE")
            return
        }
        try {
            socketService.requestResponse(SocketEventType.CANCEL_STAGE_REQUEST.id, null)
            updateSelfStatus(StageStatus.OFF_STAGE)
        } catch (e: Exception) {
            logger.error("DyteStage::cancelRequestAccess::socket request failed ${e.message}")
        }
    }

    /**
     * The peer is looked up among all joined participants, not the request cache, and the message
     * carries its user id rather than the peer id. Local state is left alone; any change comes
     * back through PEER_STAGE_STATUS_UPDATE.
     */
    override suspend fun grantAccess(peerId: String) {
        TelemetryLogger.info("DyteStage::grantAccess::$peerId")
        if (!hasStagePermission()) {
            logger.error("DyteStage::unauthorized_acceptRequest")
            return
        }

        val user = participantController.joinedParticipants.find { it.id == peerId }
        if (user == null) {
            logger.error("DyteStage::grantAccess::participant with peerId $peerId not found")
            return
        }

        val userId = user.userId
        try {
            socketService.requestResponse(
                SocketEventType.GRANT_STAGE_REQUEST.id,
                GrantStageAccessRequest(
                    user_ids = listOf(userId),
                ).encode()
            )
        } catch (e: Exception) {
            logger.error("DyteStage::grantAccess::socket request failed ${e.message}")
        }
    }

    /**
     * Unlike grantAccess, the peer must be in the cached request list, and its userId is what the
     * deny message carries.
     */
    override suspend fun denyAccess(peerId: String) {
        TelemetryLogger.info("DyteStage::denyAccess::$peerId")
        if (!hasStagePermission()) {
            logger.error("DyteStage::unauthorized_rejectRequest")
            return
        }

        val request = getStageRequests().firstOrNull { it.id == peerId }
        if (request == null) {
            logger.error("DyteStage::denyAccess::stage request for peerId $peerId not found")
            return
        }
        try {
            socketService.requestResponse(
                SocketEventType.DENY_STAGE_REQUEST.id,
                DenyStageAccessRequest(
                    user_ids = listOf(request.userId),
                ).encode()
            )
        } catch (e: Exception) {
            logger.error("DyteStage::denyAccess::socket request failed ${e.message}")
        }
    }

    /**
     * Sends the user ids of every cached request in one message; with an empty cache it still
     * sends a grant with an empty list.
     */
    override suspend fun grantAccessAll() {
        TelemetryLogger.info("DyteStage::grantAccessAll::")
        if (!hasStagePermission()) {
            logger.error("DyteStage::unauthorized_acceptRequest")
            return
        }

        val userIds = getStageRequests().map { it.userId }
        try {
            socketService.requestResponse(
                SocketEventType.GRANT_STAGE_REQUEST.id,
                GrantStageAccessRequest(userIds).encode()
            )
        } catch (e: Exception) {
            logger.error("DyteStage::grantAccessAll::socket request failed ${e.message}")
        }
    }

    /**
     * Allowed from ON_STAGE or ACCEPTED_TO_JOIN_STAGE. The media reset or session reset happens
     * before the socket call, so it has already happened even if the call fails and the status
     * stays as it was.
     */
    override suspend fun leave() {
        TelemetryLogger.info("DyteStage::leave::")
        if (self.stageStatus != StageStatus.ON_STAGE && self.stageStatus != StageStatus.ACCEPTED_TO_JOIN_STAGE) {
            logger.warn("DyteStage::leave::self is currently ${self.stageStatus}")
            return
        }

        when (meetingType) {
            MeetingType.WEBINAR -> {
                TelemetryLogger.info("DyteStage::leave::webinar_stage")
                resetLocalMedia()
            }
            MeetingType.LIVESTREAM -> {
                TelemetryLogger.info("DyteStage::leave::livestream_stage")
                internalEventsEmitter.notifyListeners {
                    it.onSessionReset()
                }
            }
            else -> {}
        }

        // Names the local user by user id; kick sends the same message type with another
        // participant's user id.
        val request = LeaveStageRequest(
            user_ids = listOf(self.userId),
        ).encode()
        try {
            socketService.requestResponse(
                SocketEventType.LEAVE_STAGE.id,
                request
            )
            updateSelfStatus(StageStatus.OFF_STAGE)
        } catch (e: Exception) {
            logger.error("DyteStage::leave::socket request failed ${e.message}")
        }
    }

    /**
     * Only webinars report off-stage peers, taken from joined participants by their own stage
     * status; every other meeting type returns an empty list.
     */
    override fun getNonStagePeers(): List<Participant> {
        return when (meetingType) {
            MeetingType.WEBINAR -> participantController.joinedParticipants.filter {
                it.getStage() != StageStatus.ON_STAGE
            }

            else -> emptyList()
        }
    }

    /**
     * Not suspending, so runBlocking on the scope's context blocks the caller until the request
     * fetch completes. The starting status comes from the join payload via StageStatus.fromApi and
     * is forced through updateSelfStatus.
     */
    override fun onRoomJoined(webSocketJoinRoomModel: WebSocketJoinRoomModel) {
        TelemetryLogger.info("DyteStage::onRoomJoined::")
        // updates self stage status
        updateSelfStatus(
            StageStatus.fromApi(webSocketJoinRoomModel.stage),
            forceUpdate = true
        )
        if (!hasStagePermission()) {
            return
        }
        // get stage requests when joined
        runBlocking(scope.coroutineContext) {
            val data = try {
                socketService.requestResponse(SocketEventType.GET_STAGE_REQUESTS.id, null)
            } catch (e: Exception) {
                logger.warn("DyteStage::onRoomJoined::failed to get stage requests -> ${e.message}")
                return@runBlocking
            }
            val stageRequestsResponse = if (data != null) {
                try {
                    GetStageRequestsResponse.ADAPTER.decode(data)
                } catch (e: Exception) {
                    TelemetryLogger.warn("DyteStage::onRoomJoined::failed to decode GetStageRequestsResponse")
                    GetStageRequestsResponse(emptyList())
                }
            } else {
                GetStageRequestsResponse(emptyList())
            }
            updateStageRequests(stageRequestsResponse.stageRequests)
            if (getStageRequests().isNotEmpty()) {
                dispatchEvent {
                    it.onAccessRequestsReceived(getStageRequests())
                }
            }
        }
    }

    /**
     * Joining is allowed with ALLOWED media permission or from ACCEPTED_TO_JOIN_STAGE. ON_STAGE is
     * set only after JOIN_STAGE succeeds, and then a webinar starts media while a livestream emits
     * onLivestreamJoined.
     */
    override suspend fun join() {
        TelemetryLogger.info("DyteStage::join::")
        if (self.stageStatus == StageStatus.ON_STAGE) {
            logger.warn("DyteStage::join::self already ON_STAGE")
            return
        }
        // for manual stage ACCEPTED_TO_JOIN_STAGE && for auto stage PermissionState.ALLOWED
        if (self.permissions.miscellaneous.media != PermissionState.ALLOWED &&
            self.stageStatus != StageStatus.ACCEPTED_TO_JOIN_STAGE
        ) {
            logger.warn("DyteStage::join::self not allowed to join stage")
            return
        }
        try {
            socketService.requestResponse(SocketEventType.JOIN_STAGE.id, null)
            updateSelfStatus(StageStatus.ON_STAGE)

            if (meetingType == MeetingType.WEBINAR)
                internalEventsEmitter.notifyListeners {
                    it.startMedia()
                }

            if (meetingType == MeetingType.LIVESTREAM)
                internalEventsEmitter.notifyListeners {
                    it.onLivestreamJoined()
                }

        } catch (e: Exception) {
            logger.error("DyteStage::join::socket request failed ${e.message}")
        }
    }

    /**
     * Kicking one's own peer id goes through leave() and its status checks. Any other target must
     * be ON_STAGE or ACCEPTED_TO_JOIN_STAGE, and it is removed by a LEAVE_STAGE message carrying
     * its user id. Local state waits for the resulting status update.
     */
    override suspend fun kick(peerId: String) {
        if (!hasStagePermission()) {
            logger.warn("DyteStage::kick::self not allowed to kick a participant")
            return
        }

        if (peerId == self.peerId) {
            leave()
            return
        }

        val participant = participantController.joinedParticipants.find { it.id == peerId }
        if (participant == null) {
            logger.error("DyteStage::kick::participant $peerId not found")
            return
        }

        if (participant.getStage() != StageStatus.ON_STAGE && participant.getStage() != StageStatus.ACCEPTED_TO_JOIN_STAGE) {
            logger.error("DyteStage::kick::participant $peerId is currently ${participant.getStage()}")
            return
        }
        try {
            socketService.requestResponse(
                SocketEventType.LEAVE_STAGE.id,
                LeaveStageRequest(
                    user_ids = listOf(participant.userId),
                ).encode()
            )
        } catch (e: Exception) {
            logger.error("DyteStage::grantAccess::socket request failed ${e.message}")
        }
    }

    /**
     * The refresh happens only when currentPage is 0, e.g. a view on page 2 is left as it is;
     * false is passed through to refreshGridParticipants unchanged.
     */
    private suspend fun checkAndEndStage() {
        if (participantController.currentPage == 0) {
            // reload the participant list while the first page is shown
            participantController.refreshGridParticipants(false)
        }
    }

    companion object {
        /**
         * Maps the three known stage types; every other value, including ones added later to
         * StageType, becomes OFF_STAGE. Callers handle a null stageType before calling this.
         */
        private fun fromStageType(stageType: StageType): StageStatus {
            return when (stageType) {
                StageType.STAGE_TYPE_APPROVED_STAGE -> StageStatus.ACCEPTED_TO_JOIN_STAGE
                StageType.STAGE_TYPE_REQUESTED_STAGE -> StageStatus.REQUESTED_TO_JOIN_STAGE
                StageType.STAGE_TYPE_ON_STAGE -> StageStatus.ON_STAGE
                else -> StageStatus.OFF_STAGE
            }
        }
    }
}
