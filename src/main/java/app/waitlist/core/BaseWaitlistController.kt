package app.waitlist.core

import app.chat.ui.Participant
import app.chat.ui.ParticipantFlags
import app.host.control.HostController3
import app.meeting.Result
import app.zendanex.ParticipantController
import base.ParticipantLifecycleListener
import dyte.room.participants.ContentRequest
import dyte.telemetry.TelemetryLogger
import events.BaseController
import kotlinx.coroutines.CoroutineScope

/**
 * Base of the waitlist controllers (the host's over the socket service, the room node's): keeps the
 * waiting list as the rows a host admits or turns away, by peer id and in arrival order, and leaves
 * answering a request to the subclass.
 */
abstract class BaseWaitlistController(
    protected val internalEventsEmitter: BaseController,
    protected val selfParticipant: ContentRequest,
    protected val coroutineScope: CoroutineScope,
    protected val participantController: ParticipantController,
    protected val hostController: HostController3,
) : ParticipantLifecycleListener {
    protected val logger = TelemetryLogger

    private val waiting = LinkedHashMap<String, Participant>()

    /** The waiting list itself, in arrival order. */
    protected fun waitingParticipants(): MutableCollection<Participant> = waiting.values

    protected fun addParticipant(userId: String, name: String, id: String) {
        waiting[id] = Participant(
            id, userId, name, null, false, null,
            ParticipantFlags(hiddenParticipant = false, recorder = false, webinarHiddenParticipant = false),
            "", participantController, this, coroutineScope,
        )
    }

    /** A row's display name is its peer id. */
    protected fun removeWaitingParticipant(displayName: String) {
        waiting.remove(displayName)
    }

    /** A failed update leaves the list as it was; the error is only logged. */
    protected fun handleError(error: Throwable) {
        logger.errorWithCause("BaseWaitlistController::handleError::waitlist update failed", error)
    }

    abstract suspend fun acceptWaitingRequest(request: Participant): Result<*>

    abstract suspend fun rejectWaitingRequest(request: Participant): Result<*>

    abstract suspend fun acceptAllWaitingRequests(requests: List<Participant>): Result<*>
}
