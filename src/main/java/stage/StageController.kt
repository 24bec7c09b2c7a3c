/*
 * Tracks which joined peers are waiting to go on stage, and moves both the local participant and
 * remote peers through stage states as room-node socket events arrive. onRoomJoined rebuilds the
 * pending list from the join snapshot. registerSocketEvents then attaches one listener per event
 * type; most of them find the peer in joinedParticipants by id, set its stage status, edit
 * stageRequests where relevant and notify listeners. Outgoing actions send a RoomRequest over the
 * same socket. Some self actions also change the local stage status right away instead of waiting
 * for a server event. The one piece of mutable state is stageRequests, which onRoomJoined and the
 * socket listeners both write.
 */
package stage

import app.host.control.HostController
import app.zendanex.ParticipantController
import app.zendanex.SelfController
import app.zendanex.StageStatus
import app.permissions.SelfPermissions
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import dyte.room.participants.ContentRequest
import dyte.room.participants.Participant
import dyte.room.participants.PermissionState
import room.state.payload.WebSocketJoinRoomModel
import signaling.RoomRequest
import signaling.WebSocketEvent
import socket.RoomNodeSocket
import socket.SocketEventListener
import payloads.InboundSocketEvent
import socket.payloads.inbound.WebSocketMeetingPeerUser
import socket.payloads.inbound.WebSocketPeerLeftModel
import socket.payloads.inbound.WebSocketStageStatus
import socket.payloads.inbound.WebSocketWebinarRequestToJoinPeerAdded
import socket.payloads.inbound.WebSocketWebinarStagePeer
import dyte.telemetry.TelemetryLogger

/**
 * Keeps the local list of pending stage requests in step with room-node socket events and sends
 * stage actions over the room socket. Moderator-only actions are gated on
 * permissions.host.canAcceptStageRequests and are only logged as warnings when that is false.
 */
internal class StageController(
    private val selfParticipant: ContentRequest,
    private val participantController: ParticipantController,
    private val hostController: HostController,
    private val selfController: SelfController,
    private val permissions: SelfPermissions,
    private val socketController: RoomNodeSocket,
    scope: CoroutineScope,
) : BaseStageController(selfParticipant, scope) {
    /**
     * Holds the peers waiting for stage approval. items, getStageRequests and every
     * onAccessRequestsReceived call hand out this same ArrayList instance, not a copy, so holders
     * see later additions and removals.
     */
    private val stageRequests = ArrayList<Participant>()

    override val items: List<Participant> get() = stageRequests

    override fun getStageRequests(): List<Participant> = stageRequests
    /**
     * Sets self to OFF_STAGE before sending STOP_PRESENTING. Both this controller's listeners and
     * the self controller's listeners therefore get the new status without waiting for a socket
     * event. onStageCleared is emitted last.
     */
    override suspend fun leave() {
        TelemetryLogger.debug("DyteStage::leave::")
        selfParticipant.setStage(StageStatus.OFF_STAGE)

        socketController.sendRequest(RoomRequest.STOP_PRESENTING, null)

        notifyListeners { onStageStatusChanged(selfParticipant.getStage()) }

        selfController.notifyListeners { it.onStageStatusChanged(selfParticipant.getStage()) }

        notifyListeners { onStageCleared() }
    }

    /**
     * Sends the request with the "REQUEST_TO_PRESENT" payload first and only then sets
     * REQUESTED_TO_JOIN_STAGE. If sendRequest throws, the local status stays as it was and no
     * listener is notified.
     */
    override suspend fun requestAccess() {
        TelemetryLogger.debug("DyteStage::requestAccess::")
        socketController.sendRequest(RoomRequest.REQUEST_TO_JOIN_STAGE, JsonPrimitive("REQUEST_TO_PRESENT"))
        selfParticipant.setStage(StageStatus.REQUESTED_TO_JOIN_STAGE)

        notifyListeners { onStageStatusChanged(selfParticipant.getStage()) }

        selfController.notifyListeners { it.onStageStatusChanged(selfParticipant.getStage()) }
    }

    /**
     * Sends one array entry per pending request. For example, pending peers "a" and "b" give
     * [{"id":"a"},{"id":"b"}], and an empty list sends []. stageRequests is not changed here;
     * peers leave it only when later socket events such as PEER_ADDED_TO_STAGE arrive.
     */
    override suspend fun grantAccessAll() {
        TelemetryLogger.debug("DyteStage::grantAccessAll::")
        if (canModerate()) {
            val data = buildJsonArray {
                stageRequests.forEach {
                    addJsonObject {
                        put("id", JsonPrimitive(it.id))
                    }
                }
            }
            socketController.sendRequest(RoomRequest.ACCEPT_PRESENTING_REQUEST, data)
        } else {
            TelemetryLogger.warn("DyteStage::unauthorized_acceptRequest")
        }
    }

    /**
     * Runs the base handler first, then clears the list so a repeated join snapshot cannot leave
     * duplicates. Only snapshot peers already present in joinedParticipants can be restored, so
     * that collection must be filled before this runs.
     */
    override fun onRoomJoined(webSocketJoinRoomModel: WebSocketJoinRoomModel) {
        super.onRoomJoined(webSocketJoinRoomModel)
        stageRequests.clear()

        // restore the pending requests to join the stage
        webSocketJoinRoomModel.peers.forEach {
            val participant = participantController.joinedParticipants.find { part -> part.id == it.id }
            // return@forEach acts as "continue". Peers that are unknown locally, or whose snapshot
            // status is anything other than REQUESTED_TO_JOIN_STAGE, are skipped.
            if (participant == null || it.stageStatus != WebSocketStageStatus.REQUESTED_TO_JOIN_STAGE) return@forEach

            participant.setStage(StageStatus.REQUESTED_TO_JOIN_STAGE)
            stageRequests.add(participant)
        }

        // Fires even when no request was restored, so listeners always get the rebuilt list after
        // a join, possibly empty.
        notifyListeners { onAccessRequestsReceived(stageRequests) }
    }

    /**
     * Each listener casts message.payload to the payload type of its own event without checking,
     * so a payload of another type throws ClassCastException inside that listener. Peer-side
     * handlers return quietly when the id is not in joinedParticipants.
     */
    override fun registerSocketEvents() {
        TelemetryLogger.debug("DyteStage::using room-node stage")
        socketController.addListener(
            WebSocketEvent.WEB_SOCKET_REQUEST_TO_JOIN_STAGE_PEER_ADDED,
            object : SocketEventListener {
                override suspend fun onEvent(message: InboundSocketEvent) {
                    TelemetryLogger.debug("DyteStage::onMessageEvent::join stage request peer added")

                    // Looks the peer up among joined participants. An id that isn't there ends the
                    // handler, so no status change or notification happens.
                    val participant =
                        participantController.joinedParticipants.find {
                            it.id == (message.payload as WebSocketWebinarRequestToJoinPeerAdded).id
                        }
                            ?: return

                    // Guards against a repeated event adding the same participant twice. contains
                    // relies on Participant equality, not on the id.
                    if (stageRequests.contains(participant)) return

                    participant.setStage(StageStatus.REQUESTED_TO_JOIN_STAGE)
                    stageRequests.add(participant)

                    notifyListeners { onSpeakerRemoved(participant) }
                    notifyListeners { onAccessRequestsReceived(stageRequests) }

                    // Runs after the stage listeners so that participant-list observers see the
                    // status already updated.
                    participantController.notifyParticipantsChanged()
                }
            },
        )
        socketController.addListener(
            WebSocketEvent.WEB_SOCKET_REQUEST_TO_JOIN_STAGE_PEER_WITHDRAWN,
            object : SocketEventListener {
                override suspend fun onEvent(message: InboundSocketEvent) {
                    TelemetryLogger.debug("DyteStage::onMessageEvent::join stage request withdrawn")

                    val participant =
                        participantController.joinedParticipants.find {
                            it.id == (message.payload as WebSocketWebinarStagePeer).id
                        }
                            ?: return

                    participant.setStage(StageStatus.OFF_STAGE)
                    // The qualified this@StageController names the outer list from inside the
                    // anonymous listener. remove is a no-op if the peer was not pending, and the
                    // list notification below still fires.
                    this@StageController.stageRequests.remove(participant)

                    notifyListeners { onModeratorRemoved(participant) }
                    notifyListeners { onAccessRequestsReceived(stageRequests) }

                    participantController.notifyParticipantsChanged()
                }
            },
        )
        socketController.addListener(
            WebSocketEvent.WEB_SOCKET_PEER_STARTED_PRESENTING,
            object : SocketEventListener {
                override suspend fun onEvent(message: InboundSocketEvent) {
                    TelemetryLogger.debug("DyteStage::onMessageEvent::peer started presenting")

                    // Only the status changes to ON_STAGE. The pending list is left alone, because
                    // an accepted peer was already removed when PEER_ADDED_TO_STAGE arrived.
                    val participant =
                        participantController.joinedParticipants.find {
                            it.id == (message.payload as WebSocketWebinarStagePeer).id
                        }
                            ?: return

                    participant.setStage(StageStatus.ON_STAGE)

                    notifyListeners { onHandRaised(participant) }

                    participantController.notifyParticipantsChanged()
                }
            },
        )
        socketController.addListener(
            WebSocketEvent.WEB_SOCKET_PEER_STOPPED_PRESENTING,
            object : SocketEventListener {
                override suspend fun onEvent(message: InboundSocketEvent) {
                    TelemetryLogger.debug("DyteStage::onMessageEvent::peer stopped presenting")

                    val participant =
                        participantController.joinedParticipants.find {
                            it.id == (message.payload as WebSocketWebinarStagePeer).id
                        }
                            ?: return

                    // If the peer that stopped presenting is the pinned one, passing null to
                    // onPinPeer unpins it. A non-pinned peer or no pin at all leaves pinning
                    // untouched.
                    val pinnedParticipant =
                        participantController.findPinnedParticipant()
                    if (pinnedParticipant?.id == participant.id) {
                        participantController.onPinPeer(null)
                    }

                    participant.setStage(StageStatus.OFF_STAGE)

                    notifyListeners { onHandLowered(participant) }

                    participantController.notifyParticipantsChanged()
                }
            },
        )
        socketController.addListener(
            WebSocketEvent.WEB_SOCKET_PEER_REJECTED_TO_JOIN_STAGE,
            object : SocketEventListener {
                override suspend fun onEvent(message: InboundSocketEvent) {
                    TelemetryLogger.debug("DyteStage::onMessageEvent::peer rejected to join stage")

                    val participant =
                        participantController.joinedParticipants.find {
                            it.id == (message.payload as WebSocketWebinarStagePeer).id
                        }
                            ?: return

                    participant.setStage(StageStatus.OFF_STAGE)

                    // removeAll matches by id and returns true only if something was removed. The
                    // list notification is skipped when the rejected peer was not pending, while
                    // the per-peer notification always fires.
                    val isSpeaker = stageRequests.removeAll { it.id == participant.id }

                    notifyListeners { onAccessRequested(participant) }
                    if (isSpeaker) {
                        notifyListeners { onAccessRequestsReceived(stageRequests) }
                    }

                    participantController.notifyParticipantsChanged()
                }
            },
        )
        socketController.addListener(
            WebSocketEvent.WEB_SOCKET_PEER_REMOVED_FROM_STAGE,
            object : SocketEventListener {
                override suspend fun onEvent(message: InboundSocketEvent) {
                    TelemetryLogger.debug("DyteStage::onMessageEvent::peer removed from stage")

                    val participant =
                        participantController.joinedParticipants.find {
                            it.id == (message.payload as WebSocketWebinarStagePeer).id
                        }
                            ?: return

                    participant.setStage(StageStatus.OFF_STAGE)

                    // Same unpin rule as for stopped presenting, applied after the status is
                    // already OFF_STAGE.
                    val pinnedParticipant =
                        participantController.findPinnedParticipant()
                    if (pinnedParticipant?.id == participant.id) {
                        participantController.onPinPeer(null)
                    }

                    notifyListeners { onModeratorAdded(participant) }

                    participantController.notifyParticipantsChanged()
                }
            },
        )
        socketController.addListener(
            WebSocketEvent.WEB_SOCKET_PEER_ADDED_TO_STAGE,
            object : SocketEventListener {
                override suspend fun onEvent(message: InboundSocketEvent) {
                    TelemetryLogger.debug("DyteStage::onMessageEvent::peer added to stage")

                    val participant =
                        participantController.joinedParticipants.find {
                            it.id == (message.payload as WebSocketWebinarStagePeer).id
                        }
                            ?: return

                    // Sets ACCEPTED_TO_JOIN_STAGE, not ON_STAGE; a peer reaches ON_STAGE only
                    // through PEER_STARTED_PRESENTING. Removal by id here takes the peer out of
                    // the pending list.
                    participant.setStage(StageStatus.ACCEPTED_TO_JOIN_STAGE)
                    val isSpeaker = stageRequests.removeAll { it.id == participant.id }

                    notifyListeners { onHandRaised(participant) }
                    if (isSpeaker) {
                        notifyListeners { onAccessRequestsReceived(stageRequests) }
                    }

                    participantController.notifyParticipantsChanged()
                }
            },
        )
        socketController.addListener(
            WebSocketEvent.WEB_SOCKET_REQUEST_TO_JOIN_STAGE_REJECTED,
            object : SocketEventListener {
                override suspend fun onEvent(message: InboundSocketEvent) {
                    TelemetryLogger.debug("DyteStage::onMessageEvent::peer join request rejected")
                    // Self-directed events need no peer lookup; they act on selfParticipant and
                    // notify both listener sets.
                    selfParticipant.setStage(StageStatus.REJECTED_TO_JOIN_STAGE)

                    notifyListeners { onStageStatusChanged(selfParticipant.getStage()) }

                    selfController.notifyListeners { it.onStageStatusChanged(selfParticipant.getStage()) }
                }
            },
        )
        socketController.addListener(
            WebSocketEvent.WEB_SOCKET_PEER_LEFT,
            object : SocketEventListener {
                override suspend fun onEvent(message: InboundSocketEvent) {
                    TelemetryLogger.info("DyteStage::onMessageEvent::peer left")

                    // Only the pending list is touched here. A departing peer that was not pending
                    // gives index -1 and is ignored, and no stage status is set.
                    val peerLeft = message.payload as WebSocketPeerLeftModel

                    val peerId = peerLeft.id
                    val index = stageRequests.indexOfFirst { it.id == peerId }
                    if (index == -1) return

                    // removeAt returns the removed participant, which is then passed to the
                    // per-peer notification.
                    val participant = stageRequests.removeAt(index)

                    notifyListeners { onSpeakerAdded(participant) }
                    notifyListeners { onAccessRequestsReceived(stageRequests) }
                }
            },
        )
        socketController.addListener(
            WebSocketEvent.WEB_SOCKET_REQUEST_TO_JOIN_STAGE_ACCEPTED,
            object : SocketEventListener {
                override suspend fun onEvent(message: InboundSocketEvent) {
                    TelemetryLogger.debug("DyteStage::onMessageEvent::request accepted for self")
                    // ACCEPTED_TO_JOIN_STAGE is one of the states that join() accepts, so after
                    // this event the local participant can start presenting even without media
                    // permissions.
                    selfParticipant.setStage(StageStatus.ACCEPTED_TO_JOIN_STAGE)

                    notifyListeners { onStageStatusChanged(selfParticipant.getStage()) }

                    selfController.notifyListeners { it.onStageStatusChanged(selfParticipant.getStage()) }

                    notifyListeners { onStageEnded() }
                }
            },
        )
        socketController.addListener(
            WebSocketEvent.WEB_SOCKET_STARTED_PRESENTING,
            object : SocketEventListener {
                override suspend fun onEvent(message: InboundSocketEvent) {
                    TelemetryLogger.debug("DyteStage::onMessageEvent::self started presenting")
                    // Reached after join() sends START_PRESENTING; this is where self actually
                    // becomes ON_STAGE.
                    selfParticipant.setStage(StageStatus.ON_STAGE)

                    notifyListeners { onStageStatusChanged(selfParticipant.getStage()) }

                    selfController.notifyListeners { it.onStageStatusChanged(selfParticipant.getStage()) }
                }
            },
        )
        socketController.addListener(
            WebSocketEvent.WEB_SOCKET_REMOVED_FROM_STAGE,
            object : SocketEventListener {
                override suspend fun onEvent(message: InboundSocketEvent) {
                    TelemetryLogger.debug("DyteStage::onMessageEvent::self removed from stage")
                    // Besides going OFF_STAGE, self's raised hand, access request and media are
                    // reset. They are reset before listeners are notified, so listeners already
                    // see the reset state.
                    selfParticipant.setStage(StageStatus.OFF_STAGE)

                    selfParticipant.resetHandRaised()
                    selfParticipant.resetAccessRequest()
                    selfParticipant.resetMedia()

                    notifyListeners { onStageStatusChanged(selfParticipant.getStage()) }

                    selfController.notifyListeners { it.onStageStatusChanged(selfParticipant.getStage()) }

                    notifyListeners { onStageCleared() }
                }
            },
        )

        socketController.addListener(
            WebSocketEvent.WEB_SOCKET_PEER_JOINED,
            object : SocketEventListener {
                override suspend fun onEvent(message: InboundSocketEvent) {
                    TelemetryLogger.info("DyteStage::onMessageEvent::peer joined")

                    // Builds a new Participant from the payload with toParticipant instead of
                    // looking one up in joinedParticipants. Only a peer whose resulting stage is
                    // REQUESTED_TO_JOIN_STAGE is added to the pending list.
                    val peerPayload = message.payload as WebSocketMeetingPeerUser

                    val participant =
                        WebSocketMeetingPeerUser.toParticipant(
                            peerPayload,
                            selfParticipant,
                            participantController,
                            hostController,
                        )

                    // === Stage - request for join stage ===
                    if (participant.getStage() == StageStatus.REQUESTED_TO_JOIN_STAGE) {
                        stageRequests.add(participant)
                        notifyListeners { onSpeakerRemoved(participant) }
                        notifyListeners { onAccessRequestsReceived(stageRequests) }
                    }
                }
            },
        )
    }

    /**
     * Sends the peer id with type "REQUESTED_BY_MODERATOR". No local state changes here; the
     * peer's status and pinning are updated when PEER_REMOVED_FROM_STAGE arrives.
     */
    override suspend fun kick(peerId: String) {
        TelemetryLogger.debug("DyteStage::kick::$peerId")
        if (canModerate()) {
            val data = buildJsonObject {
                put("id", JsonPrimitive(peerId))
                put("type", JsonPrimitive("REQUESTED_BY_MODERATOR"))
            }
            socketController.sendRequest(RoomRequest.REMOVE_PEER_FROM_STAGE, data)
        } else {
            TelemetryLogger.warn("DyteStage::unauthorized_kick")
        }
    }

    override suspend fun join() {
        TelemetryLogger.debug("DyteStage::join::")
        // Any one condition is enough. For example, if audio and video permissions are both denied
        // but self is ACCEPTED_TO_JOIN_STAGE, joining is allowed. If neither media permission is
        // ALLOWED and self is only REQUESTED or OFF_STAGE, it is not.
        val allowedToJoinStage =
            permissions.media.audioPermission == PermissionState.ALLOWED ||
                    permissions.media.video.permission == PermissionState.ALLOWED ||
                    selfParticipant.stageState == StageStatus.ACCEPTED_TO_JOIN_STAGE ||
                    selfParticipant.stageState == StageStatus.ON_STAGE

        if (allowedToJoinStage) {
            TelemetryLogger.debug("DyteStage::join::allowed_to_join_stage")
            // The local status is not set here. Both notifications report whatever stage self
            // already has, and ON_STAGE comes later with WEB_SOCKET_STARTED_PRESENTING.
            socketController.sendRequest(RoomRequest.START_PRESENTING, null)

            notifyListeners { onStageStatusChanged(selfParticipant.stageState) }

            selfController.notifyListeners { it.onStageStatusChanged(selfParticipant.getStage()) }

            notifyListeners { onAccessRequestsCleared() }
        } else {
            TelemetryLogger.debug("DyteStage::join::not allowed to join stage")
        }
    }

    /**
     * Sends the withdrawal, then sets OFF_STAGE locally. stageRequests is not touched because it
     * holds other peers' requests, not self's.
     */
    override suspend fun cancelRequestAccess() {
        TelemetryLogger.debug("DyteStage::cancelRequestAccess::")
        socketController.sendRequest(RoomRequest.WITHDRAW_REQUEST_TO_JOIN_STAGE, null)
        selfParticipant.setStage(StageStatus.OFF_STAGE)

        notifyListeners { onStageStatusChanged(selfParticipant.getStage()) }

        selfController.notifyListeners { it.onStageStatusChanged(selfParticipant.getStage()) }
    }

    /**
     * Uses the same array-of-objects shape as grantAccessAll, with a single entry, so both go
     * through ACCEPT_PRESENTING_REQUEST with one payload format.
     */
    override suspend fun grantAccess(peerId: String) {
        TelemetryLogger.debug("DyteStage::grantAccess::$peerId")
        if (canModerate()) {
            val data = buildJsonArray {
                addJsonObject {
                    put("id", JsonPrimitive(peerId))
                }
            }
            socketController.sendRequest(RoomRequest.ACCEPT_PRESENTING_REQUEST, data)
        } else {
            TelemetryLogger.warn("DyteStage::unauthorized_acceptRequest")
        }
    }

    /**
     * Keeps every joined participant whose stage is anything but ON_STAGE. Pending,
     * accepted-but-not-presenting, rejected and off-stage peers are all included.
     */
    override fun getNonStagePeers(): List<Participant> {
        return participantController.joinedParticipants.getItems().filter { it.getStage() != StageStatus.ON_STAGE }
    }

    /**
     * Unlike grantAccess, the reject payload is a single object {"id": peerId}, not an array.
     */
    override suspend fun denyAccess(peerId: String) {
        TelemetryLogger.debug("DyteStage::denyAccess::$peerId")
        if (canModerate()) {
            val data = buildJsonObject {
                put("id", JsonPrimitive(peerId))
            }
            socketController.sendRequest(RoomRequest.REJECT_PRESENTING_REQUEST, data)
        } else {
            TelemetryLogger.warn("DyteStage::unauthorized_rejectRequest")
        }
    }

    /**
     * Reads the host permission on every call instead of caching it, so each moderator action
     * checks the permission value current at that moment.
     */
    private fun canModerate(): Boolean {
        return permissions.host.canAcceptStageRequests
    }
}
