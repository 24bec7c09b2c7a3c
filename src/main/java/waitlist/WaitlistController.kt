/*
 * Keeps the waiting-room side of a meeting in step with the room node socket. The constructor
 * registers socket listeners: peer-joined, waitlist-added and waitlist-closed pushes become
 * addPeer, addWaitlistPeer and removePeer calls launched on the shared scope, and accepted or
 * rejected pushes about the local participant become a status update plus emitter notifications.
 * Host actions send accept or reject requests keyed by participant id and report the outcome as a
 * Result instead of throwing. On joining a room, the peers in the join model are loaded as
 * waitlisted peers when host control features are enabled.
 */
package waitlist

import app.chat.ui.Participant
import controller.ControllerBase
import events.BaseController
import app.host.control.HostController3
import socket.payloads.inbound.WebSocketMeetingPeerUser
import socket.payloads.inbound.WebSocketWaitlistPeerAdded
import socket.payloads.inbound.WebSocketWaitlistPeerClosed
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import app.zendanex.ParticipantController
import app.meeting.Result
import payloads.InboundSocketEvent as WebSocketMessage
import dyte.room.participants.ContentRequest
import dyte.room.participants.WaitlistStatus
import room.state.payload.WebSocketJoinRoomModel
import signaling.RoomRequest
import signaling.WebSocketEvent
import socket.RoomNodeSocket
import socket.SocketEventListener

internal class WaitlistController(
    private val roomNodeSocket: RoomNodeSocket,
    internalEventsEmitter: BaseController,
    selfParticipant: ContentRequest,
    scope: CoroutineScope,
    participantController: ParticipantController,
    hostController: HostController3,
) :
    ControllerBase(
        internalEventsEmitter,
        selfParticipant,
        scope,
        participantController,
        hostController
    ) {
    init {
        roomNodeSocket.addListener(
            WebSocketEvent.WEB_SOCKET_PEER_JOINED,
            object : SocketEventListener {
                override suspend fun onEvent(message: WebSocketMessage) {
                    val payload = message.payload as WebSocketMeetingPeerUser
                    // The peer update is launched on the controller's scope, so the socket
                    // callback returns without waiting for addPeer to finish.
                    this@WaitlistController.scope.launch {
                        addPeer(payload.id)
                    }
                }
            }
        )
        roomNodeSocket.addListener(
            WebSocketEvent.WEB_SOCKET_WAITLIST_PEER_ADDED,
            object : SocketEventListener {
                override suspend fun onEvent(message: WebSocketMessage) {
                    val payload = message.payload as WebSocketWaitlistPeerAdded
                    this@WaitlistController.scope.launch {
                        // Added-peer pushes supply only an id and a name, so null is passed for
                        // the middle argument.
                        addWaitlistPeer(payload.id, null, payload.name)
                    }
                }
            }
        )
        roomNodeSocket.addListener(
            WebSocketEvent.WEB_SOCKET_WAITLIST_PEER_CLOSED,
            object : SocketEventListener {
                override suspend fun onEvent(message: WebSocketMessage) {
                    val payload = message.payload as WebSocketWaitlistPeerClosed
                    this@WaitlistController.scope.launch {
                        removePeer(payload.id)
                    }
                }
            }
        )

        roomNodeSocket.addListener(
            WebSocketEvent.WEB_SOCKET_WAITLIST_REJECTED,
            object : SocketEventListener {
                override suspend fun onEvent(message: WebSocketMessage) {
                    // The status is set before listeners are notified, so any listener that reads
                    // the local participant already sees REJECTED.
                    selfParticipant.updateStatus(WaitlistStatus.REJECTED)
                    internalEventsEmitter.notifyListeners {
                        it.onWaitlistRejected()
                    }
                }
            }
        )
        roomNodeSocket.addListener(
            WebSocketEvent.WEB_SOCKET_WAITLIST_ACCEPTED,
            object : SocketEventListener {
                override suspend fun onEvent(message: WebSocketMessage) {
                    // As with rejection, ACCEPTED is stored before either notification pass runs.
                    selfParticipant.updateStatus(WaitlistStatus.ACCEPTED)
                    internalEventsEmitter.notifyListeners {
                        it.onWaitlistAccepted()
                    }
                    // refreshRoom is sent in its own pass after every listener has
                    // had onWaitlistAccepted, so follow-up handlers run only after all the first
                    // ones.
                    internalEventsEmitter.notifyListeners {
                        it.refreshRoom()
                    }
                }
            }
        )
    }

    override suspend fun acceptWaitingRequest(request: Participant): Result<Unit> {
        val content = HashMap<String, JsonElement>()
        // The request body is a one-field JSON object; a participant with id p1 is sent as
        // {"id":"p1"}.
        content["id"] = JsonPrimitive(request.id)
        return try {
            // The response value is ignored; any exception from the call is returned as
            // Result.Failure, so callers must inspect the result.
            roomNodeSocket.fetchRoomNodeResponse(RoomRequest.ACCEPT_WAITLIST_REQUEST, JsonObject(content))
            Result.Success(Unit)
        } catch (e: Exception) {
            Result.Failure(e)
        }
    }

    override fun handleJoinRoom(webSocketJoinRoomModel: WebSocketJoinRoomModel) {
        // The base class handles the join first; the waitlist loading below only adds to it.
        super.handleJoinRoom(webSocketJoinRoomModel)
        if (hostControl.features.isEnabled) {
            // runBlocking holds the calling thread until every listed peer has been added, so the
            // waitlist is filled by the time handleJoinRoom returns.
            runBlocking(this@WaitlistController.scope.coroutineContext) {
                webSocketJoinRoomModel.peers.forEach {
                    addWaitlistPeer(it.id, null, it.name)
                }
            }
        }
    }

    override suspend fun rejectWaitingRequest(request: Participant): Result<Unit> {
        val content = HashMap<String, JsonElement>()
        content["id"] = JsonPrimitive(request.id)
        return try {
            // Same request shape and error handling as acceptWaitingRequest, sent with the reject
            // request type.
            roomNodeSocket.fetchRoomNodeResponse(RoomRequest.REJECT_WAITLIST_REQUEST, JsonObject(content))
            Result.Success(Unit)
        } catch (e: Exception) {
            Result.Failure(e)
        }
    }

    override suspend fun acceptAllWaitingRequests(requests: List<Participant>): Result<List<Participant>> {
        val successfullyAccepted = mutableListOf<Participant>()
        // Requests are sent one at a time, each awaited before the next, and a failure is logged
        // without stopping the loop.
        requests.forEach {
            when (val result = acceptWaitingRequest(it)) {
                is Result.Failure -> {
                    logger.errorWithCause(
                        "WaitlistController::acceptAllWaitingRequests::failed to accept ${it.displayName}",
                        result.value,
                    )
                }
                else -> {
                    successfullyAccepted.add(it)
                }
            }
        }
        // Failure is returned only when nothing was accepted, which includes an empty input list;
        // with three requests where the second fails, the result is Success holding the first and
        // third.
        return if (successfullyAccepted.isEmpty()) {
            Result.Failure(Exception("Failed to accept all waiting requests"))
        } else {
            Result.Success(successfullyAccepted)
        }
    }
}
