/*
 * Keeps the host's local waiting list in step with the server and lets the host admit or reject
 * waiting guests. Each host-service event is passed to dispatchEvent: a Success carries the full
 * server list, which syncParticipants compares by user id with waitingParticipants(), and a
 * Failure goes to handleError. On room join, if the waiting room is enabled, the local list is
 * cleared and fetched again once. Separately, RequestListener learns when this participant's own
 * waiting request is accepted or rejected. It updates the status, notifies internal listeners and
 * then unsubscribes itself.
 */
package app.waitlist

import app.chat.ui.Participant
import events.BaseController
import app.host.control.HostController3
import app.zendanex.ParticipantController
import app.meeting.Result
import dyte.room.participants.ContentRequest
import dyte.room.participants.WaitlistStatus
import dyte.telemetry.TelemetryLogger
import app.waitlist.core.BaseWaitlistController
import app.waitlist.core.WaitlistSubscription
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.runBlocking
import roommodels.RoomJoinedModel

class WaitlistController(
    private val waitlistHostSocketHandler: WaitlistHostService,
    private val waitlistSubscription: WaitlistSubscription,
    internalEventsEmitter: BaseController,
    selfParticipant: ContentRequest,
    scope: CoroutineScope,
    participantController: ParticipantController,
    hostController: HostController3,
) : BaseWaitlistController(
    internalEventsEmitter,
    selfParticipant,
    scope,
    participantController,
    hostController,
) {
    /**
     * This must be declared before init, because property initializers and init blocks run in
     * declaration order and init subscribes this listener.
     */
    private val requestListener = RequestListener(
        selfParticipant,
        internalEventsEmitter,
        this,
    )

    init {
        // launchIn returns at once, and events are handled as they arrive for as long as the given
        // scope lives.
        waitlistHostSocketHandler.events().onEach(::dispatchEvent).launchIn(scope)
        waitlistSubscription.subscribe(requestListener)
    }

    private fun dispatchEvent(event: WaitlistHostEvent) {
        when (event) {
            is WaitlistHostEvent.Success -> {
                syncParticipants(event.value)
            }

            is WaitlistHostEvent.Failure -> {
                handleError(event.value)
            }

            // the waiting list itself comes with the next Success
            is WaitlistHostEvent.PeerJoined -> {}
        }
    }

    // Removes waiting participants no longer listed and adds the newly listed ones.
    private fun syncParticipants(participants: List<MeetingParticipant>) {
        // Both sides are keyed by user id, and associateBy keeps the last entry for a repeated id.
        // For example, with local {a, b} and server {b, c}, a is removed, c is added and b is left
        // untouched.
        val waitingParticipantsMap = waitingParticipants().associateBy { it.getUserId() }
        val participantsMap = participants.associateBy { it.userId }
        val participantsToRemove = waitingParticipantsMap.filter { (key, _) ->
            !participantsMap.containsKey(key)
        }
        // Matching uses user ids, but removal is by the participant's id.
        participantsToRemove.forEach { participant ->
            removeWaitingParticipant(participant.value.id)
        }
        val participantsToAdd = participantsMap.filter { (key, _) ->
            !waitingParticipantsMap.containsKey(key)
        }
        participantsToAdd.forEach { participant ->
            addParticipant(participant.value.userId, participant.value.name, participant.value.id)
        }
        // an open participants list shows the waiting list: it is told when a guest arrives or leaves
        if (participantsToRemove.isNotEmpty() || participantsToAdd.isNotEmpty()) participantController.notifyParticipantsChanged()
    }

    override fun onRoomJoined(webSocketJoinRoomModel: RoomJoinedModel) {
        super.onRoomJoined(webSocketJoinRoomModel)

        // roomConfig reads selfParticipant.permissions.
        if (roomConfig().waitingRoom.isEnabled) {
            // Blocks the caller until the waitlisted participants are loaded.
            runBlocking(coroutineScope.coroutineContext) {
                // The list is cleared first, so the sync below treats every fetched entry as new
                // and none as stale.
                waitingParticipants().clear()
                try {
                    val result = waitlistHostSocketHandler.fetchWaitlistedParticipants()
                    syncParticipants(result)
                } catch (e: Exception) {
                    logger.errorWithCause("WaitlistController::onRoomJoined::failed to get waitlisted participants", e)
                }
            }
        }
    }

    private fun roomConfig() = selfParticipant.permissions

    /** Fetches the waiting list again and syncs the local one to it. */
    suspend fun refreshWaitlist() {
        // Unlike in onRoomJoined, a fetch exception is not caught here and reaches the caller.
        syncParticipants(waitlistHostSocketHandler.fetchWaitlistedParticipants())
    }

    /** The local waiting list, in arrival order. */
    fun getWaitlist(): List<Participant> = waitingParticipants().toList()

    override suspend fun acceptWaitingRequest(participant: Participant): Result<*> {
        // Sends a one-element list of the participant's user id.
        return waitlistHostSocketHandler.admitParticipants(listOf(participant.getUserId()))
    }

    override suspend fun rejectWaitingRequest(participant: Participant): Result<*> {
        return waitlistHostSocketHandler.rejectParticipants(listOf(participant.getUserId()))
    }

    override suspend fun acceptAllWaitingRequests(requests: List<Participant>): Result<*> {
        TelemetryLogger.info("WaitlistController::acceptAllWaitingRequests::")
        // The ids are taken from the local waiting list at call time, not from requests, and
        // requests is what a success returns.
        val admitUserIds = waitingParticipants().map { it.getUserId() }
        val result = waitlistHostSocketHandler.admitParticipants(admitUserIds)
        // A Failure is returned unchanged.
        return when (result) {
            is Result.Success -> Result.Success(requests)
            is Result.Failure -> result
        }
    }

    /**
     * It keeps the controller only to reach its waitlistSubscription when unsubscribing.
     */
    class RequestListener(
        private val selfParticipant: ContentRequest,
        private val internalEventsEmitter: BaseController,
        private val controller: WaitlistController,
    ) : WaitlistSubscription.Listener {
        /**
         * Accepted order: the status is updated first, then onWaitlistAccepted, then refreshRoom, so
         * listeners see the new status.
         */
        override fun onWaitingRequestAccepted() {
            TelemetryLogger.info("WaitlistController::onWaitingRequestAccepted::")
            selfParticipant.updateStatus(WaitlistStatus.ACCEPTED)
            internalEventsEmitter.notifyListeners { it.onWaitlistAccepted() }
            internalEventsEmitter.notifyListeners { it.refreshRoom() }
            // unsubscribe
            controller.waitlistSubscription.unsubscribe(this)
        }

        /**
         * The status is set before onWaitlistRejected, and unlike acceptance no refreshRoom is
         * sent.
         */
        override fun onWaitingRequestRejected() {
            TelemetryLogger.info("WaitlistController::onWaitingRequestRejected::")
            selfParticipant.updateStatus(WaitlistStatus.REJECTED)
            internalEventsEmitter.notifyListeners { it.onWaitlistRejected() }
            // unsubscribe
            controller.waitlistSubscription.unsubscribe(this)
        }
    }
}
