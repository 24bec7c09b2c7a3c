package app.waitlist.core

import app.chat.ui.Participant
import app.host.control.HostController3
import app.meeting.Result
import app.waitlist.MeetingParticipant
import app.zendanex.ParticipantController
import base.ParticipantLifecycleListener
import dyte.room.participants.ContentRequest
import dyte.telemetry.TelemetryLogger
import events.BaseController
import kotlinx.coroutines.CoroutineScope

/**
 * Base of the host's waitlist controller: keeps the local waiting list, and leaves admitting and
 * rejecting to the subclass.
 */
abstract class BaseWaitlistController(
    protected val internalEventsEmitter: BaseController,
    protected val selfParticipant: ContentRequest,
    protected val coroutineScope: CoroutineScope,
    protected val participantController: ParticipantController,
    protected val hostController: HostController3,
) : ParticipantLifecycleListener {
    protected val logger = TelemetryLogger

    private val waiting = mutableListOf<MeetingParticipant>()

    /** The local waiting list itself, in arrival order. */
    protected fun waitingParticipants(): MutableList<MeetingParticipant> = waiting

    protected fun addParticipant(userId: String, name: String, id: String) {
        waiting.add(MeetingParticipant(id, userId, name))
    }

    protected fun removeWaitingParticipant(displayName: String) {
        waiting.removeAll { it.displayName == displayName }
    }

    /** A failed update leaves the list as it was; the error is only logged. */
    protected fun handleError(error: Throwable) {
        logger.errorWithCause("BaseWaitlistController::handleError::waitlist update failed", error)
    }

    abstract suspend fun admitParticipant(participant: Participant): Result<*>

    abstract suspend fun rejectParticipant(participant: Participant): Result<*>

    abstract suspend fun acceptAllWaitingRequestsInternal(requests: List<Participant>): Result<*>
}
