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
import java.util.concurrent.CopyOnWriteArrayList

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

    /** Changed by the socket's events off the main thread while the screens read it. */
    private val waiting = CopyOnWriteArrayList<Participant>()

    /** The waiting list itself, in arrival order. */
    protected fun waitingParticipants(): MutableList<Participant> = waiting

    /** A peer already waiting is replaced, keeping one row per peer id. */
    protected fun addParticipant(userId: String, name: String, id: String) {
        removeWaitingParticipant(id)
        waiting.add(
            Participant(
                id, userId, name, null, false, null,
                ParticipantFlags(hiddenParticipant = false, recorder = false, webinarHiddenParticipant = false),
                "", participantController, this, coroutineScope,
            )
        )
    }

    /** Rows are keyed by peer id. */
    protected fun removeWaitingParticipant(id: String) {
        waiting.removeIf { it.id == id }
    }

    /** A failed update leaves the list as it was; the error is only logged. */
    protected fun handleError(error: Throwable) {
        logger.errorWithCause("BaseWaitlistController::handleError::waitlist update failed", error)
    }

    abstract suspend fun acceptWaitingRequest(request: Participant): Result<*>

    abstract suspend fun rejectWaitingRequest(request: Participant): Result<*>

    abstract suspend fun acceptAllWaitingRequests(requests: List<Participant>): Result<*>
}
