package controller

import app.chat.ui.Participant
import app.chat.ui.ParticipantFlags
import app.host.control.HostController3
import app.meeting.Result
import app.zendanex.ParticipantController
import dyte.room.participants.ContentRequest
import dyte.telemetry.TelemetryLogger
import events.BaseController
import kotlinx.coroutines.CoroutineScope
import room.state.payload.WebSocketJoinRoomModel
import waitlist.WaitlistController

/**
 * Base of the room-node waitlist controller: keeps the peers waiting to be let in, by peer id and
 * in the order they arrived; the subclass answers their requests.
 */
internal abstract class ControllerBase(
    protected val internalEventsEmitter: BaseController,
    protected val selfParticipant: ContentRequest,
    protected val scope: CoroutineScope,
    protected val participantController: ParticipantController,
    protected val hostControl: HostController3,
) {
    protected val logger = TelemetryLogger

    private val waitlistedPeers = LinkedHashMap<String, Participant>()

    open fun handleJoinRoom(webSocketJoinRoomModel: WebSocketJoinRoomModel) {}

    /** A peer that has joined the meeting is no longer waiting. */
    protected fun addPeer(peerId: String) {
        waitlistedPeers.remove(peerId)
    }

    protected fun addWaitlistPeer(peerId: String, userId: String?, name: String?) {
        waitlistedPeers[peerId] = Participant(
            peerId,
            userId ?: peerId,
            name ?: "",
            null,
            false,
            null,
            ParticipantFlags(hiddenParticipant = false, recorder = false, webinarHiddenParticipant = false),
            "",
            participantController,
            this as WaitlistController,
            scope,
        )
    }

    protected fun removePeer(peerId: String) {
        waitlistedPeers.remove(peerId)
    }

    abstract suspend fun acceptWaitingRequest(request: Participant): Result<Unit>

    abstract suspend fun rejectWaitingRequest(request: Participant): Result<Unit>

    abstract suspend fun acceptAllWaitingRequests(requests: List<Participant>): Result<List<Participant>>
}
