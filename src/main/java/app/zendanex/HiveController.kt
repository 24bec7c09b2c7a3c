/*
 * Joins the local participant into a media room and then keeps its media in step with the room.
 * joinRoom sends a socket join request and stops if self is waitlisted. Otherwise it loads the
 * meeting start time and, under joinMutex, calls sendJoinRoomRequest, which resets media, joins
 * the socket room, sets up transports and calls completeJoinRoom. completeJoinRoom builds the room
 * state, notifies listeners, shares mic and camera and consumes the producers that already exist.
 * Socket listeners registered in init keep peerProducers, consumers, pins and selected peers
 * current, and most of them ignore traffic until joinedRoom is set. Hive events from the media
 * controller trigger transport reconnects and throttled rejoins, which go through the same mutex.
 */
package app.zendanex

import app.listeners.HiveEventListener
import app.media2.MediaController2
import app.media2.ProducerType
import app.meeting.DyteErrorCode
import app.meeting.ChatException as MeetingError
import app.meeting.Result
import app.room.RoomSocketHandler
import app.room.RoomStageState
import app.state.transform.MediaKind
import app.state.transform.SessionKind as TransportDirection
import app.support.CallTypeRules.isCallable
import app.support.CallTypeRules.isVideoCapable
import app.support.JsonConverter.decodeFromByteString
import app.support.JsonConverter.primitiveToValue
import dyte.room.participants.MeetingType
import dyte.room.participants.RoomParticipantsManager
import dyte.room.participants.WaitlistStatus
import dyte.telemetry.TelemetryLogger
import hive.sfu.SocketRoomHandler
import hive.ConsumerOptions
import hive.HiveTransport
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import java.util.concurrent.CopyOnWriteArrayList
import media.Direction as ProducerKind
import media.edge.GlobalPeerPinningBroadcastResponse
import media.edge.MediaRoomTerminationBroadcastResponse
import media.edge.RoomParticipants as ParticipantInfo
import media.edge.PeerJoinCompleteResponse
import media.edge.PeerLeaveBroadcastResponse
import media.edge.PeerProducerCloseBroadcastResponse
import media.edge.PeerProducerCreateBroadcastResponse
import media.edge.PeerProducerToggleBroadcastResponse
import media.edge.SelectedPeersDiffResponse
import media.edge.SelectedPeersResponse
import socket.payloads.inbound.WebSocketPeerMuteModel as PeerAudioUpdate
import socket.payloads.inbound.WebSocketPeerLeftModel as PeerLeftUpdate
import room.state.models.PeerMediaState
import socket.payloads.inbound.MeetingPeerMetadata as PeerMetadata
import room.state.models.RoomPeer
import socket.payloads.inbound.WebSocketSelectedPeersModel as SelectedPeers
import room.state.models.RoomState
import socket.room.BroadcastMessage
import socket.room.JoinRoomRequest
import socket.room.Peer
import socket.room.PeerInfoResponse
import socket.room.RoomInfoResponse
import media.edge.HostMediaControlForAllPeerRequest
import media.edge.HostMediaControlForPeerRequest
import socket2.SocketEvent
import socket2.SocketEventTypes
import socket2.SocketMessageListener
import socket2.SocketService
import sockets.SocketServiceEvents

/**
 * Local alias for StageStatus, used by the stage mapping helpers in the companion object.
 */
private typealias PeerStageStatus = StageStatus

/**
 * Implements RoomController for the hive media stack and receives HiveEventListener callbacks for
 * waitlist and stage changes. It relies on controllerContainer for self, participant, meta and
 * room state, on socketHandler for socket room calls and broadcast registration, and on
 * socketService for request/response calls and host events.
 */
internal class HiveController(
    controllerContainer: MeetingServices,
    private val socketHandler: SocketRoomHandler,
    private val json: Json,
    private val socketService: SocketService,
    private val roomSocketHandler: RoomSocketHandler
) : BaseController(controllerContainer), RoomController, HiveEventListener {

    /**
     * Must be assigned before any producer broadcast arrives. Reading it unset throws
     * UninitializedPropertyAccessException, which the listeners' catch blocks log and drop.
     */
    lateinit var data: RoomParticipantsManager

    internal val logger = TelemetryLogger
    /**
     * The cast runs on first access, so a sfuUtils that is not a MediaController2 fails with
     * ClassCastException at that point rather than at construction.
     */
    private val mediaController: MediaController2 by lazy { controllerContainer.sfuUtils as MediaController2 }
    private val peerBatchSize = 6
    /**
     * This set is replaced with a fresh LinkedHashSet instead of being cleared, both on reset and
     * on consumer transport reconnect. deactivatePeer removes ids from it.
     */
    private var activePeerIds: MutableSet<String> = LinkedHashSet()
    /**
     * Gate for the broadcast listeners. It becomes true only near the end of a successful
     * completeJoinRoom and false again in onRoomLeft and resetState.
     */
    private var joinedRoom = false
    /**
     * Holds one PeerRef per known remote producer. Socket callback threads and the scope thread
     * both add and remove entries. Because this is a CopyOnWriteArrayList, filter and firstOrNull
     * iterate a snapshot and never throw ConcurrentModificationException.
     */
    private var peerProducers: MutableList<PeerRef> = CopyOnWriteArrayList()
    /**
     * True from the start of sendJoinRoomRequest or rejoin until completeJoinRoom finishes or a
     * failure clears it. It blocks unforced rejoins and makes reconnectTransport return during a
     * join that has not yet completed.
     */
    private var joiningRoom = false
    /**
     * These callbacks are kept until a join finishes or is rejected. Each is invoked at most once
     * and then cleared on the success path and in onWaitlistRejected.
     */
    private var onJoinSuccess: (() -> Unit)? = null
    private var onJoinFailure: ((MeetingError) -> Unit)? = null
    /**
     * Stays true after onRoomLeft clears joinedRoom, so the room termination listener still reacts
     * once the participant has ever joined.
     */
    private var hasJoinedOnce = false
    private var rejoinCount = 0
    private var lastRejoinTime: Instant? = null
    /**
     * A single-thread context means every coroutine launched here runs on one thread. They
     * interleave only at suspension points.
     */
    private val scope: CoroutineScope = CoroutineScope(newSingleThreadContext("HiveController"))
    /**
     * Serialises sendJoinRoomRequest (from joinRoom and rejoin) with reconnectTransport (from hive
     * events), so a transport rebuild never overlaps a join. The mutex is not reentrant, so code
     * already holding it must not lock it again.
     */
    private val joinMutex: Mutex = Mutex()

    private fun registerMeetingController() {
        // The listener object overrides nothing, so only RoomEventsListener's default members
        // apply.
        controllerContainer.roomEvents.addListener(object : RoomEventsListener {})
    }

    /**
     * Hive event collection is launched on the scope and starts after this method returns. The
     * socket listeners, in contrast, are registered synchronously before init returns.
     */
    override fun init() {
        scope.launch {
            observeHiveEvents()
        }
        registerMeetingController()
        registerSocketListeners()
    }

    /**
     * Only a joined or waitlisted participant refreshes. All media is closed first, then the full
     * join flow runs without new callbacks, so any callbacks still stored from an earlier joinRoom
     * stay in effect.
     */
    override fun refreshRoom() {
        val isWaitlisted = controllerContainer.selfController.selfParticipant.waitlistStatus == WaitlistStatus.WAITING
        if (controllerContainer.selfController.isRoomJoined() || isWaitlisted) {
            scope.launch {
                controllerContainer.sfuUtils.closeAll()
                joinRoom()
            }
        }
    }

    /**
     * The peer cache is reset at once and media teardown is launched on the scope. The audio
     * router is released right away, so it can be released before the producers and consumers
     * finish closing. joinedRoom is left to onRoomLeft.
     */
    override fun leaveRoom() {
        if (controllerContainer.selfController.isRoomJoined()) {
            resetActivePeers()
            scope.launch {
                controllerContainer.sfuUtils.closeProducers()
                controllerContainer.sfuUtils.closeConsumers()
                controllerContainer.sfuUtils.reset()
            }
            controllerContainer.platformProvider.audioRouter().release()
        }
    }

    override fun onRoomLeft() {
        joinedRoom = false
    }

    /**
     * Forgets the joined room, the pending join callbacks and the cached peer producers.
     */
    override fun resetState() {
        // joiningRoom, hasJoinedOnce and the rejoin counters are left as they are.
        joinedRoom = false
        onJoinSuccess = null
        onJoinFailure = null
        resetActivePeers()
    }

    /**
     * Phase one of joining. It sends JOIN_ROOM over the socket, stops if the server reports self
     * as waitlisted, records the meeting start time, marks the stage as started, and then hands
     * off to sendJoinRoomRequest under joinMutex. Any exception thrown here moves the room state
     * to Failed.
     */
    override suspend fun joinRoom(onSuccess: (() -> Unit)?, onFailure: ((MeetingError) -> Unit)?) {
        controllerContainer.roomStateController.setState(RoomJoinState.Joining)
        // Callbacks are stored only when none are pending, so the first caller's callbacks win. A
        // later joinRoom from refreshRoom or onWaitlistAccepted passes none and reuses them.
        if (this.onJoinSuccess == null) this.onJoinSuccess = onSuccess
        if (this.onJoinFailure == null) this.onJoinFailure = onFailure

        val id = controllerContainer.metaController.getPeerId()
        val name = controllerContainer.selfController.selfParticipant.name
        val presetName = controllerContainer.selfController.selfParticipant.userId

        try {
            // The request below reads the room id back through getRoomUuid after this reset, so it
            // never carries an earlier room's id.
            controllerContainer.metaController.setRoomUuid("")

            val requestPayload = JoinRoomRequest(
                Peer(id, presetName, name),
                controllerContainer.metaController.getRoomUuid()
            )
            // The request is protobuf-encoded with the message's ADAPTER. requestResponse returns
            // the raw reply bytes, or null when there is no reply.
            val requestBytes = JoinRoomRequest.ADAPTER.encode(requestPayload)
            val socketResponse = socketService.requestResponse(
                SocketServiceEvents.EventType.JOIN_ROOM.id,
                requestBytes,
            )
            if (socketResponse == null) {
                logger.error("HiveController::joinRoom::socket response is null")
                throw Exception("Failed to join room")
            }
            TelemetryLogger.debug("HiveController::join to socket room")
            // A reply whose peer field is absent counts as not waitlisted, and the join continues.
            val peerInfoResponse = PeerInfoResponse.ADAPTER.decode(socketResponse).peer
            // A waitlisted join returns without reaching Joined and leaves the stored callbacks in
            // place. onWaitlistAccepted later restarts joinRoom, and onWaitlistRejected reports
            // the failure.
            if (peerInfoResponse != null && peerInfoResponse.waitlisted) {
                logger.info("HiveController::joinRoom::self is waitlisted")
                controllerContainer.selfController.selfParticipant.waitlistStatus = WaitlistStatus.WAITING
                controllerContainer.selfController.notifyListeners { it.onWaitListStatusChanged(WaitlistStatus.WAITING) }
                return
            }

            // A failure to read the meeting start time is only logged; the join goes on without
            // it.
            val meetingStartedResult = lockedMeetingStarted()
            if (meetingStartedResult is Result.Failure) {
                TelemetryLogger.errorWithCause(
                    "HiveController::joinRoom::failed to load meeting started timestamp",
                    meetingStartedResult.error
                )
            }
            controllerContainer.participantController.onStageStarted()

            joinMutex.withLock {
                sendJoinRoomRequest()
            }
        } catch (e: Exception) {
            logger.errorWithCause("HiveController::joinRoom", e)
            controllerContainer.roomStateController.setState(RoomJoinState.Failed(e))
            onFailure?.invoke(MeetingError(DyteErrorCode.Join_Room_Failed))
        }
    }

    /**
     * Phase two of joining, run inside sendJoinRoomRequest while joinMutex is held. It turns the
     * socket join response into room state, publishes it, sets the joined flags, starts local
     * media, and consumes the producers already in the room. It ends with the one-shot success
     * callback. Any exception moves the room to Failed and fires the stored failure callback once.
     */
    private suspend fun completeJoinRoom() {
        try {
            // Stage state is optional. If fetching it fails, the value is null and buildRoomState
            // marks self and every peer OFF_STAGE.
            val roomStageState: RoomStageState? = try {
                roomSocketHandler.getRoomStageState()
            } catch (e: Exception) {
                logger.warn("HiveController::completeJoinRoom::getRoomStageState failed -> " + e.message)
                null
            }
            // A null join response throws NullPointerException here, which the outer catch turns
            // into a Failed state.
            val joinResponse = socketHandler.completeJoinRoom()!!
            controllerContainer.selfController.setRoomJoined(true)
            val roomState = buildRoomState(joinResponse, roomStageState)
            controllerContainer.participantController.onRoomJoined(roomState)
            // Only the first pinned peer id is used; an empty or missing pin list gives null.
            controllerContainer.participantController.onPinPeer(joinResponse.roomState?.pinnedPeerIds?.firstOrNull())
            controllerContainer.roomEvents.notifyListeners { it.onJoined(roomState) }
            // The flags change before media starts and before existing producers are consumed, so
            // broadcasts that arrive from this point on pass the joinedRoom gate.
            joiningRoom = false
            joinedRoom = true
            hasJoinedOnce = true
            rejoinCount = 0

            val mediaSettings = controllerContainer.metaController.getMeetingConfig()
            // The mic is shared only when permission, meeting config and the participant's own
            // audio flag all allow it.
            if (controllerContainer.selfController.hasAudioPermission() &&
                mediaSettings.isAudioEnabled &&
                controllerContainer.selfController.selfParticipant.audioEnabled
            ) {
                TelemetryLogger.info("HiveController: shareMic completeJoinRoom")
                mediaController.shareMic(controllerContainer.platformProvider.mediaUtils().getAudioTrack())
            }

            // The camera has the same checks as the mic plus one more: self must be ON_STAGE.
            if (controllerContainer.selfController.hasVideoPermission() &&
                controllerContainer.selfController.selfParticipant.videoEnabled &&
                mediaSettings.isVideoEnabled &&
                controllerContainer.selfController.selfParticipant.stageStatus == StageStatus.ON_STAGE
            ) {
                TelemetryLogger.info("HiveController: shareCam completeJoinRoom")
                mediaController.shareCam(controllerContainer.platformProvider.mediaUtils().getVideoTrack())
            }

            val tracks = mediaController.currentTracks()
            // The second element of the pair returned by currentTracks becomes the participant's
            // primaryTrack.
            controllerContainer.selfController.selfParticipant.primaryTrack = tracks.second
            // Selected peers are seeded from the join response before the producer loop below,
            // because handleNewProducer reads participantController.selectedPeers to decide
            // whether to consume video. Missing audio peers become an empty list.
            controllerContainer.participantController.onSelectedPeersChanged(
                SelectedPeers(
                    joinResponse.selectedPeers?.audio_peers ?: emptyList(),
                    joinResponse.selectedPeers?.compulsory_peers
                )
            )
            if (controllerContainer.metaController.getMeetingType() == MeetingType.LIVESTREAM) {
                controllerContainer.liveStreamController.onRoomJoined()
            }

            val selfParticipant = controllerContainer.selfController.selfParticipant
            // Joined and then Connected are set back to back, so listeners see both states in that
            // order.
            controllerContainer.roomStateController.setState(RoomJoinState.Joined(selfParticipant))
            controllerContainer.roomStateController.setState(RoomJoinState.Connected)

            // Each producer of each listed participant becomes a PeerRef. AUDIO maps to "audio"
            // and any other kind to "video". These refs go through the same path as producers
            // announced later by broadcast.
            for (participant in joinResponse.participants) {
                for (producer in participant.producerStates) {
                    handleNewProducer(
                        PeerRef(
                            producer.producerId,
                            if (producer.kind == ProducerKind.AUDIO) "audio" else "video",
                            producer.pause,
                            producer.screenShare,
                            participant.peerId
                        )
                    )
                }
            }
            // After grid refresh, sync and load run in this order once all producers are recorded.
            controllerContainer.participantController.refreshGridParticipants(false)
            controllerContainer.joinedRoomSync.sync()
            controllerContainer.joinedRoomLoader.load()

            controllerContainer.platformProvider.mediaUtils().onRoomJoined()
            logger.info("HiveController: Join room completed")
            // The callback is copied to a local, invoked, then cleared, so a success is reported
            // at most once per stored callback.
            val onSuccess = onJoinSuccess
            if (onSuccess != null) {
                onSuccess.invoke()
                onJoinSuccess = null
            }
        } catch (e: Exception) {
            TelemetryLogger.errorWithCause("HiveController: join room failed", e)
            // Clearing joiningRoom lets unforced rejoins run again after a failed join.
            joiningRoom = false
            controllerContainer.roomStateController.setState(RoomJoinState.Failed(e))
            val onFailure = onJoinFailure
            if (onFailure != null) {
                onFailure.invoke(MeetingError(DyteErrorCode.Join_Room_Failed))
                onJoinFailure = null
            }
        }
    }

    /**
     * Records every producer, but consumes only some of them. Audio, screen share, and any
     * producer of a peer in selectedPeers are consumed at once. A camera producer of an unselected
     * peer is only recorded, and activatePeer can consume it later. Consumption is launched on the
     * scope.
     */
    private fun handleNewProducer(peerRef: PeerRef) {
        peerProducers.add(peerRef)
        if (peerRef.kind == "audio" ||
            peerRef.isScreenShare ||
            controllerContainer.participantController.selectedPeers.contains(peerRef.peerId)
        ) {
            logger.info("HiveDebug: handling new consumer")
            scope.launch {
                mediaController.consume(
                    ConsumerOptions(
                        null,
                        peerRef.producerId,
                        peerRef.peerId,
                        if (peerRef.kind == "audio") MediaKind.Audio else MediaKind.Video,
                        peerRef.paused,
                        mapOf("screenShare" to peerRef.isScreenShare)
                    )
                )
            }
        }
    }

    /**
     * Self's stage status comes from its userId in the stage state. With no stage state, self and
     * every peer are OFF_STAGE.
     */
    private fun buildRoomState(joinResponse: PeerJoinCompleteResponse, stageState: RoomStageState?): RoomState {
        val stageStatus = stageState?.let {
            toStageStatus(it, controllerContainer.selfController.selfParticipant.userId)
        } ?: PeerStageStatus.OFF_STAGE
        val peers = joinResponse.participants.map { toRoomPeer(it, stageState) }
        return RoomState(peers = peers, stageStatus = stageStatus)
    }

    internal fun selfPeerId(): String = controllerContainer.metaController.getPeerId()

    /** The media room's id (its UUID, set once the room is joined). */
    internal fun getRoomIdOf(): String = controllerContainer.metaController.getRoomUuid()

    /** Whether the room's join has completed (broadcasts before it are dropped). */
    internal fun isJoined(): Boolean = joinedRoom

    /** The hive media manager (the media room's consumers and producers). */
    internal fun getMediaManagerOf(): MediaController2 = mediaController

    /**
     * Collects the media controller's hive events on the scope and handles only
     * "reconnect_transport" and "rejoin"; other types are ignored. Each event is handled inside
     * the collector, so a slow reconnect or rejoin delays the events behind it.
     */
    private suspend fun observeHiveEvents() {
        mediaController.hiveEvents().onEach { event ->
            val type = event.type
            if (type == "reconnect_transport") {
                val transport = event.data as HiveTransport
                try {
                    // The transport rebuild waits for joinMutex, so it never runs during a join.
                    // Failures are logged and the collector keeps running.
                    joinMutex.withLock {
                        reconnectTransport(transport)
                    }
                    logger.info("HiveController: Transport reconnected " + transport.id)
                } catch (e: Exception) {
                    logger.info("HiveController: Error on reconnecting transports: $e")
                }
            } else if (type == "rejoin") {
                val force = event.data as Boolean? ?: false
                // The counter is checked before it is incremented, so unforced rejoins run while
                // it is 0 through 3, which allows four attempts; a forced rejoin ignores this cap
                // and still increments it. The counter is reset after a successful join.
                if (rejoinCount > 3 && !force) {
                    TelemetryLogger.warn("HiveController: cannot rejoin more already rejoined 3 times")
                    return@onEach
                }
                if (joiningRoom && !force) {
                    TelemetryLogger.warn("HiveController: room joining in progress, cannot start rejoining")
                    return@onEach
                }
                val lastRejoin = lastRejoinTime
                // This repeats rejoin's five-second throttle before the counter is incremented, so
                // throttled events do not use up attempts. For example, a rejoin at 0 s proceeds,
                // one at 3 s returns without counting, and one at 6 s proceeds.
                if (lastRejoin != null && (Clock.System.now() - lastRejoin).inWholeMilliseconds < 5000L) {
                    return@onEach
                }
                rejoinCount += 1
                TelemetryLogger.info(
                    "HiveController: rejoining the room because transports are failing or media hub is closed",
                    mapOf(
                        "rejoinCount" to rejoinCount.toString(),
                        "force" to force.toString()
                    )
                )
                // rejoin runs inline, so the collector waits for the whole rejoin, including the
                // wait for joinMutex.
                rejoin()
            }
        }.launchIn(scope)
    }

    /**
     * Builds one listener per room broadcast type and registers them with socketHandler. It then
     * subscribes host-control and removal events on socketService. Decode errors and lookup
     * failures inside a listener are caught and logged, so one bad message does not stop later
     * ones.
     */
    private fun registerSocketListeners() {
        val peerJoinedListener = object : SocketMessageListener {
            override fun onMessage(event: Int, messageId: String?, payload: ByteArray?) {
                // Peer joins skip the joinedRoom gate and are handled by a coroutine launched on
                // the scope.
                scope.launch {
                    PeerJoinedCoroutine(this@HiveController, payload)(this)
                }
            }
        }

        val producerCreateListener = object : SocketMessageListener {
            override fun onMessage(event: Int, messageId: String?, payload: ByteArray?) {
                if (!joinedRoom) return
                try {
                    val response = PeerProducerCreateBroadcastResponse.ADAPTER.decode(payload!!)
                    // Self's own producers are skipped, so only remote producers are cached and
                    // consumed.
                    if (response.participantId == selfPeerId()) return
                    val producer = response.producerState
                    logger.info("HiveController: Producer created broadcast: ${response.participantId}Producer id: ${producer?.producerId}")
                    val peer = data.getParticipantList().firstOrNull { it.id == response.participantId }
                    // A peer missing from the participant list is only logged; the producer is
                    // still recorded. A missing producerState throws at the next line and is
                    // logged by the catch.
                    if (peer == null) {
                        logger.info("Peer not found for producer ${producer?.producerId} ")
                    }
                    producer!!
                    val peerRef = PeerRef(
                        producer.producerId,
                        if (producer.kind == ProducerKind.AUDIO) "audio" else "video",
                        producer.pause,
                        producer.screenShare,
                        response.participantId
                    )
                    logger.info("HiveDebug: Producer meta ${peerRef.kind}")
                    handleNewProducer(peerRef)
                } catch (e: Exception) {
                    logger.info("HiveController: Error in peer producer create broadcast")
                }
            }
        }

        // Keeps local mute state and consumers in step with a producer's pause flag. If self's own
        // producer is reported paused while local state says that media is enabled, the mic or
        // camera is shared again. Any self pause returns at that point. A self unpause continues
        // down the remote-peer path.
        val producerToggleListener = object : SocketMessageListener {
            override fun onMessage(event: Int, messageId: String?, payload: ByteArray?) {
                if (!joinedRoom) return
                try {
                    val response = PeerProducerToggleBroadcastResponse.ADAPTER.decode(payload!!)
                    val producer = response.producerState
                    // When producerState is absent, kind falls back to Video.
                    val kind = if (producer?.kind == ProducerKind.AUDIO) MediaKind.Audio else MediaKind.Video
                    if (response.participantId == selfPeerId()) {
                        producer!!
                        if (producer.pause) {
                            if (kind == MediaKind.Audio && controllerContainer.selfController.selfParticipant.audioEnabled) {
                                scope.launch {
                                    mediaController.shareMic(controllerContainer.platformProvider.mediaUtils().getAudioTrack())
                                }
                            } else if (kind == MediaKind.Video && controllerContainer.selfController.selfParticipant.videoEnabled) {
                                scope.launch {
                                    mediaController.shareCam(controllerContainer.platformProvider.mediaUtils().getVideoTrack())
                                }
                            }
                            return
                        }
                    }
                    logger.info("HiveController: Producer toggle broadcast: ${response.participantId} producer id: ${producer?.producerId}")
                    // For an unknown peer the method returns here, so neither mute events nor
                    // consumer syncing happen.
                    val peer = data.getParticipantList().firstOrNull { it.id == response.participantId } ?: return
                    producer!!
                    if (producer.kind == ProducerKind.AUDIO) {
                        if (producer.pause) {
                            controllerContainer.participantController.onPeerAudioMuted(PeerAudioUpdate(peer.id))
                        } else {
                            controllerContainer.participantController.onPeerAudioUnmuted(PeerAudioUpdate(peer.id))
                        }
                    }
                    // The cached PeerRef's paused flag is updated so that activatePeer compares
                    // against the producer's current state.
                    val peerRef = peerProducers.firstOrNull { it.producerId == response.producerState?.producerId }
                    peerRef?.paused = producer.pause

                    // Only consumers of this producer with the same media kind whose pause state
                    // differs are handed to a coroutine launched on the Main dispatcher.
                    val consumers = mediaController.consumers().values.filter {
                        it.producerId == producer.producerId && it.kind == kind
                    }
                    for (consumer in consumers) {
                        if (consumer.paused != producer.pause) {
                            logger.info("HiveController: Consumer ${consumer.id} state mismatch, changing pause state ${consumer.paused} to ${producer.pause}")
                            CoroutineScope(Dispatchers.Main).launch {
                                HandRaiseSyncCoroutine(producer, consumer, this@HiveController)(this)
                            }
                        }
                    }
                } catch (e: Exception) {
                    logger.info("HiveController: Error in producer toggle broadcast handler")
                }
            }
        }

        val selectedPeersListener = object : SocketMessageListener {
            override fun onMessage(event: Int, messageId: String?, payload: ByteArray?) {
                if (!joinedRoom) return
                try {
                    // The full selection list replaces the previous one. The diff listener below
                    // only adjusts grid priorities.
                    val response = SelectedPeersResponse.ADAPTER.decode(payload!!)
                    logger.info("HiveController: Selected peers: ${response.audio_peers} ${response.compulsory_peers}")
                    controllerContainer.participantController.onSelectedPeersChanged(
                        SelectedPeers(response.audio_peers, response.compulsory_peers)
                    )
                } catch (e: Exception) {
                    logger.info("HiveController: Error in selected peer $e")
                }
            }
        }

        val selectedPeersDiffListener = object : SocketMessageListener {
            override fun onMessage(event: Int, messageId: String?, payload: ByteArray?) {
                if (!joinedRoom) return
                try {
                    val response = SelectedPeersDiffResponse.ADAPTER.decode(payload!!)
                    // Each diff entry becomes a PeerPriority of peer id and priority.
                    controllerContainer.participantController.setGridPeerPriorities(
                        response.entries.map { PeerPriority(it.peer_id, it.priority) }
                    )
                } catch (e: Exception) {
                    logger.info("HiveController: Error in selected peer diff $e")
                }
            }
        }

        // Self's own leave broadcast is ignored. For other peers, the socket callback thread
        // blocks in runBlocking until that peer's consumers are closed, and only then is the
        // participant controller told the peer left.
        val peerLeaveListener = object : SocketMessageListener {
            override fun onMessage(event: Int, messageId: String?, payload: ByteArray?) {
                logger.info("HiveController::onPeerLeaveBroadcast")
                if (!joinedRoom) return
                try {
                    val peerId = PeerLeaveBroadcastResponse.ADAPTER.decode(payload!!).participant_id
                    if (peerId == selfPeerId()) return
                    logger.info("HiveController: Peer left broadcast: $peerId")
                    runBlocking {
                        mediaController.closePeerConsumers(peerId)
                    }
                    controllerContainer.participantController.onPeerLeft(PeerLeftUpdate(peerId))
                } catch (e: Exception) {
                    logger.info("HiveController: Error in peer left broadcast $e")
                }
            }
        }

        // Handles a remote producer closing. It drops the cached PeerRefs first, then closes the
        // consumer mapped to that producer. A closed screen share is reported for a peer that is
        // still listed. The map entry is removed last. Self's own broadcasts are ignored, and
        // runBlocking holds the socket callback thread during the close.
        val producerCloseListener = object : SocketMessageListener {
            override fun onMessage(event: Int, messageId: String?, payload: ByteArray?) {
                if (!joinedRoom) return
                try {
                    val response = PeerProducerCloseBroadcastResponse.ADAPTER.decode(payload!!)
                    if (response.participantId == selfPeerId()) return
                    val producer = response.producerState
                    logger.info("HiveController: Producer closed broadcast ${response.participantId}")
                    peerProducers.removeAll(peerProducers.filter { it.producerId == producer!!.producerId })
                    producer!!
                    val producerId = producer.producerId
                    val consumerId = mediaController.producerConsumerMap()[producerId]
                    // A missing consumer is only logged, and the null id is still passed to
                    // closeConsumer.
                    if (consumerId == null) {
                        logger.info("HiveController: No consumer found for producer: $producerId")
                    }
                    logger.info("HiveController: Closing consumer $consumerId for $producerId")
                    runBlocking {
                        mediaController.closeConsumer(consumerId)
                    }
                    if (producer.screenShare) {
                        if (data.getParticipantList().firstOrNull { it.id == response.participantId } != null) {
                            val peer = data.getParticipantList().firstOrNull { it.id == response.participantId }
                            if (peer != null) {
                                controllerContainer.participantController.onPeerScreenShareEnded(peer)
                            }
                        }
                    }
                    logger.info("HiveController: Closed consumer $consumerId")
                    mediaController.producerConsumerMap().remove(producerId)
                } catch (e: Exception) {
                    logger.info("HiveController: Error on Producer close broadcast $e")
                }
            }
        }

        // A broadcast with no payload clears the pin. Otherwise the decoded participant id is
        // pinned.
        val peerPinListener = object : SocketMessageListener {
            override fun onMessage(event: Int, messageId: String?, payload: ByteArray?) {
                if (!joinedRoom) return
                try {
                    if (payload != null) {
                        val peerId = GlobalPeerPinningBroadcastResponse.ADAPTER.decode(payload).participantId
                        logger.info("HiveController: Pinning peerId: $peerId")
                        controllerContainer.participantController.onPinPeer(peerId)
                    } else {
                        controllerContainer.participantController.onPinPeer(null)
                    }
                } catch (e: Exception) {
                    logger.info("HiveController: Error on global peer pin broadcast $e")
                }
            }
        }

        // Relays custom room messages to self listeners, whether or not the room is joined. The
        // payload is a JSON object, and only primitive values that convert to non-null are kept.
        // For example, {"text":"hi","meta":{"x":1}} reaches listeners as a map holding just
        // "text".
        val broadcastMessageListener = object : SocketMessageListener {
            override fun onMessage(event: Int, messageId: String?, payload: ByteArray?) {
                if (payload != null) {
                    try {
                        val message = BroadcastMessage.ADAPTER.decode(payload)
                        val payloadJson = json.decodeFromByteString(message.payload).jsonObject
                        val values = HashMap<String, Any>()
                        for ((key, value) in payloadJson) {
                            val primitive = value as? JsonPrimitive ?: continue
                            val converted = primitive.primitiveToValue() ?: continue
                            values[key] = converted
                        }
                        controllerContainer.selfController.notifyListeners { it.onEventReceived(message.type, values) }
                    } catch (e: Exception) {
                        logger.error("HiveController: Error in broadcast message $e")
                    }
                }
            }
        }

        // This also runs after the participant has left, as long as it has ever joined, and hands
        // the refresh to a coroutine launched on the scope.
        val roomTerminationListener = object : SocketMessageListener {
            override fun onMessage(event: Int, messageId: String?, payload: ByteArray?) {
                if (!joinedRoom && !hasJoinedOnce) return
                try {
                    val reason = MediaRoomTerminationBroadcastResponse.ADAPTER.decode(payload!!).reason
                    logger.info("HiveController: media hub terminated with reason: $reason")
                    scope.launch {
                        RefreshHiveCoroutine(this@HiveController)(this)
                    }
                } catch (e: Exception) {
                    logger.info("HiveController: failed to handle MediaRoomTerminationBroadcastResponse: ${e.message}")
                }
            }
        }

        // The ten listeners are passed positionally, so their order must match the parameters of
        // registerBroadcastHandlers.
        socketHandler.registerBroadcastHandlers(
            peerJoinedListener,
            producerCreateListener,
            producerToggleListener,
            selectedPeersListener,
            selectedPeersDiffListener,
            peerLeaveListener,
            producerCloseListener,
            peerPinListener,
            broadcastMessageListener,
            roomTerminationListener
        )
        // A host's control of every other peer's media (HostController2.muteAllAudio) or of this one participant's
        // (muteAudio/muteVideo): this participant turns its own microphone or camera off. The host's own request comes
        // back as an answer (with its id) and changes nothing. [decode] reads the request's audio and video flags.
        fun hostControl(decode: (ByteArray) -> Pair<Boolean, Boolean>) = object : SocketMessageListener {
            override fun onMessage(event: Int, messageId: String?, payload: ByteArray?) {
                if (!joinedRoom || messageId != null || payload == null) return
                try {
                    val (audio, video) = decode(payload)
                    // The audio and video flags act independently; a request with both set
                    // launches both coroutines.
                    if (audio) scope.launch { FetchStageCoroutine(this@HiveController)(this) }
                    if (video) scope.launch { ReadStageCoroutine(this@HiveController)(this) }
                } catch (e: Exception) {
                    logger.info("HiveController: Error in host control (event $event) $e")
                }
            }
        }
        socketService.on(SocketEventTypes.Event.HOST_CONTROL_ALL_PEERS.id,
            hostControl { HostMediaControlForAllPeerRequest.ADAPTER.decode(it).let { c -> c.audio to c.video } })
        socketService.on(SocketEventTypes.Event.HOST_CONTROL_PEER.id,
            hostControl { HostMediaControlForPeerRequest.ADAPTER.decode(it).let { c -> c.audio to c.video } })
        // A host removed this participant (HostController2.kickPeer) or everyone (kickAll, the meeting ended for all): the
        // local participant's listeners hear the room left. The host's own kickAll comes back as an answer (with its id) first.
        val removed = object : SocketMessageListener {
            override fun onMessage(event: Int, messageId: String?, payload: ByteArray?) {
                if (!joinedRoom || messageId != null) return
                logger.info("HiveController: removed from the room by a host")
                // Listeners are notified on the Main dispatcher.
                scope.launch(Dispatchers.Main) { controllerContainer.selfController.notifyListeners { it.onRoomLeft() } }
            }
        }
        // One listener instance serves both removal events.
        socketService.on(SocketEvent.Type.KICK_PEER.id, removed)
        socketService.on(SocketEvent.Type.KICK_ALL.id, removed)
    }

    /**
     * Callers hold joinMutex. Media and the peer cache are reset before the socket join, and the
     * prejoined flag tells the socket room this is a rejoin. Transports are set up before
     * completeJoinRoom consumes any producer. completeJoinRoom catches its own errors, so only
     * socket join and transport setup failures reach the catch here.
     */
    private suspend fun sendJoinRoomRequest(isRejoin: Boolean = false) {
        mediaController.reset()
        resetActivePeers()
        joiningRoom = true
        try {
            socketHandler.joinRoom(
                displayName = controllerContainer.selfController.selfParticipant.name,
                roomUuid = controllerContainer.metaController.getRoomUuid(),
                prejoined = isRejoin
            )
            mediaController.setupTransports()
            completeJoinRoom()
        } catch (e: Exception) {
            logger.error("HiveController: Error on sending join room request: $e")
            joiningRoom = false
            controllerContainer.roomStateController.setState(RoomJoinState.Failed(e))
            onJoinFailure?.invoke(MeetingError(DyteErrorCode.Join_Room_Failed))
        }
    }

    /**
     * Reads the room creation time from GET_ROOM_INFO and stores it as the meeting start
     * timestamp. Errors come back as Result.Failure instead of being thrown.
     */
    private suspend fun lockedMeetingStarted(): Result<Unit> {
        return try {
            val roomInfoSocketBytes = socketService.requestResponse(
                SocketServiceEvents.EventType.GET_ROOM_INFO.id,
                null
            ) ?: throw Exception("GET_ROOM_INFO response is null")

            val roomInfoSocket = RoomInfoResponse.ADAPTER.decode(roomInfoSocketBytes).room

            if (roomInfoSocket == null) {
                throw Exception("GET_ROOM_INFO room field is null")
            }
            // createdAt is treated as seconds and scaled to milliseconds. A whole-second Instant
            // prints with no fraction, so replacing Z inserts a millisecond field, for example
            // "...:05Z" becomes "...:05.000Z".
            val roomLockTimeInMs = roomInfoSocket.createdAt * 1000
            val startedAt = Instant.fromEpochMilliseconds(roomLockTimeInMs).toString().replace("Z", ".000Z")
            controllerContainer.metaController.setMeetingStartedTimestamp(startedAt)

            Result.Success(Unit)
        } catch (e: Exception) {
            Result.Failure(e)
        }
    }

    /**
     * Starts a rejoin through sendJoinRoomRequest with prejoined set. It is called from the hive
     * "rejoin" event and is internal for other callers.
     */
    internal suspend fun rejoin() {
        val now = Clock.System.now()
        val lastRejoin = lastRejoinTime
        // Rejoins are throttled to one every five seconds
        if (lastRejoin != null && (now - lastRejoin).inWholeMilliseconds < 5000L) {
            return
        }
        joiningRoom = true
        resetActivePeers()
        // The timestamp is set before waiting for the mutex, so a second call within five seconds
        // returns even while the first is still waiting for the lock.
        lastRejoinTime = now
        joinMutex.withLock {
            sendJoinRoomRequest(true)
        }
    }

    /**
     * peerProducers is cleared in place because other code holds no copy of it. The id set is
     * swapped for a new instance.
     */
    private fun resetActivePeers() {
        peerProducers.clear()
        activePeerIds = LinkedHashSet()
    }

    override fun onWaitlistAccepted() {
        // The parent handler runs first, then the join restarts with the callbacks stored by the
        // original joinRoom.
        super<HiveEventListener>.onWaitlistAccepted()
        scope.launch {
            joinRoom()
        }
    }

    /**
     * Stats calls go straight to the media controller's stats provider.
     */
    override suspend fun getProducerStats(): Any? = mediaController.statsProvider().getProducerStats()

    override suspend fun getConsumerStats(peerId: String): Any? = mediaController.statsProvider().getConsumerStats(peerId)

    /**
     * Starts receiving a speaker's media. With no cached producers for the peer, nothing happens.
     * When isAudioReceiving is true, the whole peer is consumed. A null or false value takes the
     * resume path below.
     */
    suspend fun activatePeer(activeSpeakerId: String, isAudioReceiving: Boolean? = false) {
        logger.info("HiveController: activatePeer $activeSpeakerId")

        val activePeers = peerProducers.filter { it.peerId == activeSpeakerId }

        if (activePeers.isEmpty()) {
            logger.info("HiveUtils: activatePeer $activeSpeakerId: Not an active peer")
            return
        }

        if (isAudioReceiving == true) {
            mediaController.consumePeer(activeSpeakerId)
        } else {
            val edgePeersActiveSpeaker = ArrayList<String>()

            // Collect paused consumers whose producers are not paused
            for (activePeer in activePeers) {
                // producerConsumerMap maps a producer id to its consumer id, and consumers() is
                // keyed by consumer id, so activeProducerId holds a consumer id.
                val activeProducerId = mediaController.producerConsumerMap()[activePeer.producerId]

                // The first producer with no consumer makes the whole peer be consumed, and the
                // method returns without checking the remaining producers.
                if (activeProducerId == null) {
                    mediaController.consumePeer(activeSpeakerId)
                    return
                }

                val activeProducer = mediaController.consumers()[activeProducerId]

                // For example, a peer whose audio consumer is running and whose camera consumer is
                // paused while the camera producer is not paused has only the camera consumer
                // resumed.
                if (activeProducer != null &&
                    !activePeer.paused &&
                    activeProducer.paused) {
                    edgePeersActiveSpeaker.add(activeProducerId)
                }
            }

            // Resumes run after the loop, so every producer is checked before any consumer
            // changes.
            for (consumerId in edgePeersActiveSpeaker) {
                mediaController.resumeConsumer(consumerId)
            }
        }
    }

    suspend fun broadcastMessage(producerId: String, variant: JsonElement) {
        // Both broadcast methods pass straight through to socketHandler.
        socketHandler.broadcastMessage(producerId, variant)
    }

    suspend fun broadcastToPeers(producerId: String, params: List<String>, variant: JsonElement) {
        socketHandler.broadcastToPeers(producerId, params, variant)
    }

    /**
     * Pauses the consumers of a peer's non-audio, non-screen-share producers and removes the peer
     * from activePeerIds after each pause.
     */
    suspend fun deactivatePeer(peerId: String) {
        logger.info("HiveController: deactivatePeer $peerId")

        val activePeers = peerProducers.filter {
            it.peerId == peerId
        }

        for (activePeer in activePeers) {
            // Without parentheses this reads as audio OR (video AND screen share). Such producers
            // are skipped and the peer's other producers are still handled.
            if (activePeer.kind == "audio" || activePeer.kind == "video" && activePeer.isScreenShare) {
                logger.info("HiveUtils: We don't want to pause audio or screenshare")
                continue
            }
            val producerIdServer = mediaController.producerConsumerMap()[activePeer.producerId]

            // A producer with no consumer ends the method, so the peer's later producers are not
            // paused.
            if (producerIdServer == null) {
                logger.info("HiveUtils: Consumer not found in deactivate producers ${activePeer.producerId}")
                return
            }
            mediaController.pauseConsumer(producerIdServer)
            activePeerIds.remove(peerId)
        }
    }

    /**
     * Launches mic and camera sharing on the scope, each gated by permission, meeting config, the
     * participant's own flag and whether the meeting type allows that media. Unlike
     * completeJoinRoom, there is no stage check. Each track is enabled before it is shared, and a
     * null track throws inside the coroutine.
     */
    override fun startMedia() {
        val mediaSettings = controllerContainer.metaController.getMeetingConfig()

        scope.launch {
            if (controllerContainer.selfController.hasAudioPermission() &&
                mediaSettings.isAudioEnabled &&
                controllerContainer.selfController.selfParticipant.audioEnabled &&
                controllerContainer.metaController.getMeetingType().isCallable()
            ) {
                TelemetryLogger.info("HiveController: shareMic")
                val audioTrack = controllerContainer.platformProvider.mediaUtils().getAudioTrack()!!
                audioTrack.setEnabled(true)
                mediaController.shareMic(audioTrack)
            }

            if (controllerContainer.selfController.hasVideoPermission() &&
                controllerContainer.selfController.selfParticipant.videoEnabled &&
                mediaSettings.isVideoEnabled &&
                controllerContainer.metaController.getMeetingType().isVideoCapable()
            ) {
                TelemetryLogger.info("HiveController: shareCam")
                val videoTrack = controllerContainer.platformProvider.mediaUtils().getVideoTrack()!!
                videoTrack.setEnabled(true)
                mediaController.shareCam(videoTrack)
            }
        }
    }

    /**
     * The stored failure callback fires at most once and is then cleared, closing out a join that
     * was parked on the waitlist.
     */
    override fun onWaitlistRejected() {
        super<HiveEventListener>.onWaitlistRejected()
        scope.launch {
            val onFailure = onJoinFailure
            if (onFailure != null) {
                onFailure.invoke(MeetingError(DyteErrorCode.Join_Room_Failed))
                onJoinFailure = null
            }
        }
    }

    /**
     * Rebuilds one failed transport. It returns while a join is in progress and the room is not
     * yet joined. ICE servers are fetched before the old transport closes. A transport that is not
     * SendOnly is rebuilt as the consumer side, and the grid is refreshed so peers are consumed
     * again.
     */
    override suspend fun reconnectTransport(transport: HiveTransport) {
        if (!joinedRoom && joiningRoom) {
            return
        }
        val iceServers = controllerContainer.apiClient.getIceServers().iceServers
        transport.close()

        if (transport.direction != TransportDirection.SendOnly) {
            mediaController.resetConsumerTransport(null)
            mediaController.createConsumerTransport(null, iceServers)
            activePeerIds = LinkedHashSet()
            controllerContainer.participantController.refreshGridParticipants(true)
            return
        }

        // On the send side, producers are recreated on a new transport. The camera is included
        // only when self video is enabled, the mic is shared again, and it is muted straight away
        // when self audio is off.
        mediaController.createProducerTransport(null, iceServers)
        logger.info("HiveUtils: Transport connected now need to start creating producers")
        val videoTrack = if (controllerContainer.selfController.selfParticipant.videoEnabled) {
            controllerContainer.platformProvider.mediaUtils().getVideoTrack()
        } else {
            null
        }
        mediaController.produceMedia(videoTrack, null)
        mediaController.setProducerState(ProducerType.MIC.toString(), false)
        mediaController.shareMic(controllerContainer.platformProvider.mediaUtils().getAudioTrack())
        if (!controllerContainer.selfController.selfParticipant.audioEnabled) {
            mediaController.muteSelfAudio()
        }
    }

    override fun onRemovedFromStage() {
        super<HiveEventListener>.onRemovedFromStage()

        // Producing stops on the scope with the "leave_stage" reason after the parent handler has
        // run.
        scope.launch {
            mediaController.stopProducing("leave_stage")
        }
    }

    companion object {
        /**
         * The checks run in order, so the strongest status wins. A user id listed as both approved
         * and requesting gives ACCEPTED_TO_JOIN_STAGE.
         */
        private fun toStageStatus(stageState: RoomStageState, userId: String): PeerStageStatus {
            return when {
                stageState.onStagePeerIds.contains(userId) -> PeerStageStatus.ON_STAGE
                stageState.approvedStagePeerIds.contains(userId) -> PeerStageStatus.ACCEPTED_TO_JOIN_STAGE
                stageState.requestStagePeerIds.contains(userId) -> PeerStageStatus.REQUESTED_TO_JOIN_STAGE
                else -> PeerStageStatus.OFF_STAGE
            }
        }

        /**
         * Maps a join-response participant to a RoomPeer. A missing userId gives OFF_STAGE. Media,
         * pin and metadata start from fixed values; the participant's producers are handled
         * separately in completeJoinRoom.
         */
        private fun toRoomPeer(participant: ParticipantInfo, stageState: RoomStageState?): RoomPeer {
            val userId = participant.userId
            val stageStatus = if (stageState != null && userId != null) {
                toStageStatus(stageState, userId)
            } else {
                PeerStageStatus.OFF_STAGE
            }
            val mediaState = PeerMediaState(videoEnabled = false)
            val metadata = PeerMetadata("", "")
            return RoomPeer(
                participant.peerId,
                participant.userId ?: "",
                participant.displayName,
                isPinned = false,
                mediaState = mediaState,
                isConnected = true,
                metadata = metadata,
                stageStatus = stageStatus,
                isRecorder = false
            )
        }
    }
}
