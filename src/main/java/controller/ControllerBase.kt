package controller

import app.host.control.HostController3
import app.waitlist.core.BaseWaitlistController
import app.zendanex.ParticipantController
import dyte.room.participants.ContentRequest
import events.BaseController
import kotlinx.coroutines.CoroutineScope
import room.state.payload.WebSocketJoinRoomModel

/**
 * The room node's side of [BaseWaitlistController]: peers waiting to be let in by peer id, as the
 * room node's events name them; the subclass answers their requests.
 */
internal abstract class ControllerBase(
    internalEventsEmitter: BaseController,
    selfParticipant: ContentRequest,
    protected val scope: CoroutineScope,
    participantController: ParticipantController,
    protected val hostControl: HostController3,
) : BaseWaitlistController(internalEventsEmitter, selfParticipant, scope, participantController, hostControl) {

    open fun handleJoinRoom(webSocketJoinRoomModel: WebSocketJoinRoomModel) {}

    /** A peer that has joined the meeting is no longer waiting. */
    protected fun addPeer(peerId: String) {
        removeWaitingParticipant(peerId)
    }

    protected fun addWaitlistPeer(peerId: String, userId: String?, name: String?) {
        addParticipant(userId ?: peerId, name ?: "", peerId)
    }

    protected fun removePeer(peerId: String) {
        removeWaitingParticipant(peerId)
    }
}
