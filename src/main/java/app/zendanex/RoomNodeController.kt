/*
 * Joins a room node over the signalling channel and sets up the WebRTC transports for sending and
 * receiving media. joinRoom is the main path: onStart connects stageController, makes sure ICE
 * servers are loaded, then calls it. joinRoom fetches room state, calls joinRoomNodeEntry (router
 * RTP capabilities, then JOIN_ROOM), and creates receive and produce transports. Each transport is
 * passed to peerController only when it is an SfuConnector. The lateinit fields carry results from
 * earlier steps to later ones, so routerCapabilities and iceServers must be set before any
 * transport is created. The join callbacks are stored once and cleared after their first use.
 */
package app.zendanex

import app.listeners.ParticipantLifecycleListener
import app.video2.MediaUtils
import app.media2.SfuConnector
import app.meeting.ChatException
import app.meeting.DyteErrorCode
import app.meeting.Result
import app.network3.BaseApiClient
import app.state.transform.VideoTrack
import dyte.room.participants.MeetingType
import dyte.room.participants.ParticipantState
import dyte.telemetry.TelemetryLogger
import io.evbenor.core.network.models.IceServer
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import room.state.payload.JoinRoomModel
import room.state.payload.RouterCapabilitiesModel
import room.state.payload.WebRtcCreateTransportModel
import room.state.payload.WebSocketJoinRoomModel
import room.state.payload.WebSocketRoomStateModel
import media.CreateTransportRequest
import signaling.RoomRequest
import signaling.WebSocketEvent
import socket.SocketEventListener
import payloads.InboundSocketEvent as WebSocketMessage
import socket.payloads.inbound.Device

class RoomNodeController(controllerContainer: MeetingServices, private val mediaUtils: MediaUtils) :
    BaseController(controllerContainer),
    RoomController,
    ParticipantLifecycleListener {

    /**
     * Set either by the coroutine launched in init or by onStart, whichever gets there first.
     * Reading it before either has finished throws UninitializedPropertyAccessException.
     */
    private lateinit var iceServers: List<IceServer>
    private lateinit var jsonParser: Json
    /**
     * Set only when GET_ROUTER_RTP_CAPABILITIES succeeds in joinRoomNodeEntry. Both join paths
     * call that method before createReceiveTransport, which loads these capabilities into the
     * SfuConnector.
     */
    private lateinit var routerCapabilities: RouterCapabilitiesModel
    private lateinit var roomState: WebSocketRoomStateModel
    private lateinit var webRtcCreateTransportModelConsumer: WebRtcCreateTransportModel
    private lateinit var webRtcCreateTransportModelProducer: WebRtcCreateTransportModel
    private lateinit var joinRoom: WebSocketJoinRoomModel

    /**
     * Registers the lifecycle listener and two presenting-event handlers, then starts the ICE
     * server fetch without waiting for it to finish.
     */
    override fun init() {
        jsonParser = BaseApiClient.getJson()
        registerMeetingListener()
        controllerContainer.stageController.on(
            WebSocketEvent.WEB_SOCKET_STARTED_PRESENTING,
            object : SocketEventListener {
                // When presenting starts, a produce transport is created first. Self audio is then
                // unmuted over the socket, but only if audio is enabled and the connection is not
                // local-only.
                override suspend fun onMessage(message: WebSocketMessage) {
                    createProduceTransport()
                    if (!controllerContainer.stateController.self.isAudioEnabled || controllerContainer.connectionController.isLocalOnly) {
                        return
                    }
                    controllerContainer.stageController.sendEvent(
                        RoomRequest.UN_MUTE_SELF_AUDIO,
                        null,
                    )
                }
            },
        )
        controllerContainer.stageController.on(
            WebSocketEvent.WEB_SOCKET_STOPPED_PRESENTING,
            object : SocketEventListener {
                // When presenting stops, all three local media kinds are turned off through
                // stateController. No transport is torn down here.
                override suspend fun onMessage(message: WebSocketMessage) {
                    controllerContainer.stateController.disableAudio()
                    controllerContainer.stateController.disableVideo()
                    controllerContainer.stateController.disableScreenshare()
                }
            },
        )
        // Runs in the background, so onStart checks isInitialized before fetching again.
        coroutineScope.launch {
            try {
                iceServers = getIceServersEntry()
            } catch (e: Exception) {
                TelemetryLogger.errorWithCause("RoomNodeController::init::ice_server_fetch_failed", e)
            }
        }
    }

    /**
     * Sends two requests in order: the router capabilities are needed inside the JOIN_ROOM
     * payload. A Failure result throws, which joinRoom's catch turns into a Join_Room_Failed
     * callback. A waiting-room answer returns early after setting status to WAITING. Callers then
     * check that status rather than a return value.
     */
    private suspend fun joinRoomNodeEntry() {
        // get router capabilities

        var result =
            controllerContainer.stageController.send(RoomRequest.GET_ROUTER_RTP_CAPABILITIES, null)
        when (result) {
            is Result.Success -> {
                // An unexpected payload type throws ClassCastException here. It reaches joinRoom's
                // catch like the explicit throw below.
                routerCapabilities =
                    controllerContainer.waitlistController.parse(result.value).payload as RouterCapabilitiesModel
                TelemetryLogger.info("received and processed router capabilities")
            }

            is Result.Failure -> {
                TelemetryLogger.warn(
                    "Not able to fetch Router Capabilities",
                )
                throw Exception("Failed to fetch router capabilities")
            }
        }

        // join room
        val joinRoomModel = JoinRoomModel()
        joinRoomModel.device =
            Device(
                name = controllerContainer.transportController.deviceInfo.osName,
                version = controllerContainer.transportController.deviceInfo.osVersionName,
            )
        joinRoomModel.participantId = controllerContainer.stateController.self.userId
        // The flag is the inverse of the audio state: with audio enabled, muted is sent as false.
        joinRoomModel.muted = !controllerContainer.stateController.self.isAudioEnabled
        joinRoomModel.routerCapabilities = routerCapabilities

        val roomNodeEntry: JsonElement =
            jsonParser.encodeToJsonElement(JoinRoomModel.serializer(), joinRoomModel)
        result = controllerContainer.stageController.send(RoomRequest.JOIN_ROOM, roomNodeEntry)
        when (result) {
            is Result.Success -> {
                joinRoom =
                    controllerContainer.waitlistController.parse(result.value).payload as WebSocketJoinRoomModel
                TelemetryLogger.info("room-node socket joined")
                // In the waiting room, the room is not marked joined and no stage or call updates
                // happen. Only the status change is dispatched to listeners.
                if (joinRoom.isWaitingRoom) {
                    TelemetryLogger.warn("aww snap, I'm in waiting room!")
                    controllerContainer.stateController.self.status =
                        ParticipantState.WAITING
                    controllerContainer.stateController.dispatchEvent {
                        it.onWaitListStatusChanged(ParticipantState.WAITING)
                    }
                    return
                } else {
                    controllerContainer.stateController.setRoomJoined(true)
                    controllerContainer.stateController.self.setStage(
                        StageStatus.fromApi(
                            joinRoom.stage,
                        ),
                    )
                    controllerContainer.callController.onRoomJoined(joinRoom)
                    controllerContainer.lifecycleController.notifyListeners {
                        it.onRoomJoined(
                            joinRoom,
                        )
                    }
                    val startedAt: String? = joinRoom.startedAt
                    // A missing start time is only logged, so the join still counts as successful.
                    if (startedAt !== null) {
                        controllerContainer.connectionController.setRoomNodeStartedAt(
                        startedAt
                    )} else {
                        TelemetryLogger.error(
                            "RoomNode::joinRoom::started at time is null",
                        )
                    }
                }
            }

            is Result.Failure -> {
                TelemetryLogger.warn(
                    "Not able to fetch Join room response.",
                )
                throw Exception("Failed to send JOIN_ROOM to Room node")
            }
        }
    }

    /**
     * One-shot callbacks: joinRoom keeps the first pair it receives, and each is cleared after it
     * fires. resetState also clears both.
     */
    private var onJoined: (() -> Unit)? = null
    private var onError: ((ChatException) -> Unit)? = null

    /**
     * Builds a consume-only transport. Router capabilities are loaded into the SfuConnector before
     * the transport is created from the server's answer. A Failure result is only logged and does
     * not throw, so joinRoom carries on without a receive transport.
     */
    private suspend fun createReceiveTransport() {
        (controllerContainer.peerController as? SfuConnector)?.loadRouterCapabilities(
            routerCapabilities,
        )

        val createTransportRequest =
            CreateTransportRequest(
                forceTcp = false,
                consuming = true,
                producing = false,
            )
        val createTransportRequestElement =
            jsonParser.encodeToJsonElement(
                CreateTransportRequest.serializer(),
                createTransportRequest,
            )
        when (
            val result =
                controllerContainer.stageController.send(
                    RoomRequest.CREATE_WEB_RTC_TRANSPORT,
                    createTransportRequestElement,
                )
        ) {
            is Result.Success -> {
                val createTransportPayload = result.value
                val createTransportResponse =
                    controllerContainer.waitlistController.parse(createTransportPayload).payload
                webRtcCreateTransportModelConsumer = createTransportResponse as WebRtcCreateTransportModel
                (controllerContainer.peerController as? SfuConnector)?.createReceiveTransport(
                    webRtcCreateTransportModelConsumer,
                    iceServers,
                )
                TelemetryLogger.info("created receive transport")
            }

            is Result.Failure -> {
                TelemetryLogger.error("receive transport creation got failed")
            }
        }
    }

    /**
     * Swallows every Exception and returns an empty list instead, so callers get a list even when
     * the fetch fails.
     */
    private suspend fun getIceServersEntry(): List<IceServer> {
        return try {
            controllerContainer.errorController.fetchIceServers().iceServers
        } catch (e: Exception) {
            TelemetryLogger.errorWithCause(
                "DyteLog: RoomNodeController::getICEServers::failed",
                e,
            )
            emptyList()
        }
    }

    /**
     * Sends GET_ROOM_STATE with no body. On Failure nothing happens and roomState stays unset. On
     * success, the chat room id is passed on and the call controller receives the state.
     */
    private suspend fun fetchRoomState() {
        val getRoomStateRequest: JsonElement? = null
        val result = controllerContainer.stageController.send(
            RoomRequest.GET_ROOM_STATE,
            getRoomStateRequest,
        )
        if (result is Result.Success) {
            val getRoomStatePayload = result.value
            roomState = controllerContainer.waitlistController.parse(
                getRoomStatePayload,
            ).payload as WebSocketRoomStateModel
            TelemetryLogger.info("room state received")
            // A blank id, such as "" or "  ", is not passed to the chat controller.
            if (!roomState.room.id.isBlank()) {
                controllerContainer.chatController.setChatRoomId(
                    roomState.room.id,
                )
            }
            controllerContainer.callController.onRoomStateUpdate(
                roomState,
            )
        }
    }

    /**
     * Marks the room as not joined and drops any pending callbacks, so the next joinRoom call
     * stores the callbacks it is given.
     */
    override fun resetState() {
        controllerContainer.stateController.setRoomJoined(false)
        onError = null
        onJoined = null
    }

    override suspend fun joinRoom(onJoined: (() -> Unit)?, onError: ((ChatException) -> Unit)?) {
        // Runs on the controller's own coroutine context, so every request in the join sequence
        // uses that context.
        withContext(coroutineScope.coroutineContext) {
            TelemetryLogger.info("SelfController.joinRoom")
            // Callbacks given to a later call are ignored while earlier ones are still pending.
            if (this@RoomNodeController.onJoined == null) { this@RoomNodeController.onJoined = onJoined }
            if (this@RoomNodeController.onError == null) { this@RoomNodeController.onError = onError }
            try {
                // Splits into two paths. If self is already joining media, it takes the full media
                // join below. Otherwise it takes a limited join with no produce transport.
                if (controllerContainer.stateController.self.isJoiningMedia()) {
                    TelemetryLogger.warn("SelfController::joining media")
                    fetchRoomState()
                } else {
                    TelemetryLogger.warn("SelfController::NOT joining media")
                    controllerContainer.transportController.session.reset()
                    // livestream viewers skip the room node; the others join it with a receive transport only
                    if (controllerContainer.connectionController.meetingType != MeetingType.LIVESTREAM) {
                        fetchRoomState()
                        joinRoomNodeEntry()
                        // Stops before any transport is created when JOIN_ROOM put self in the
                        // waiting room.
                        if (controllerContainer.stateController.self.status == ParticipantState.WAITING) {
                            return@withContext
                        }
                        controllerContainer.stateController.setRoomJoined(true)
                        createReceiveTransport()
                        controllerContainer.callController.onRoomJoined(joinRoom)
                        controllerContainer.callController.setPage(0)
                    }
                    // Checked again here because the livestream case skips the check above.
                    if (controllerContainer.stateController.self.status == ParticipantState.WAITING) {
                        return@withContext
                    }
                    controllerContainer.permissionController.syncPermissions()
                    controllerContainer.chatController.initialize()
                    controllerContainer.roomController.emit(
                        LivestreamEvent.ParticipantJoined(
                            controllerContainer.stateController.self,
                        ),
                    )
                    controllerContainer.roomController.emit(LivestreamEvent.Leaving)
                    // Invoked once and then cleared, so a later rejoin does not call it again.
                    this@RoomNodeController.onJoined?.let {
                        it()
                        this@RoomNodeController.onJoined = null
                    }
                    return@withContext
                }
                // Media path: room state was already fetched above, so this goes straight to
                // JOIN_ROOM.
                joinRoomNodeEntry()

                if (controllerContainer.stateController.self.status == ParticipantState.WAITING) {
                    return@withContext
                }

                // The receive transport comes before the produce transport, and both come before
                // the room is marked joined.
                createReceiveTransport()
                createProduceTransport()
                TelemetryLogger.info("room state processed")
                TelemetryLogger.info(
                    "can produce audio ? " +
                        controllerContainer.stateController.canEnableAudio() +
                        " } video ? " + controllerContainer.stateController.isVideoPermitted(),
                )
                // Uses a pair of nulls when peerController is not an SfuConnector. In that case
                // the self video track is set to null.
                val resultHolder =
                    (controllerContainer.peerController as? SfuConnector)?.resultHolder ?: Pair(null, null)
                controllerContainer.stateController.self.setVideoTrack(resultHolder.first as VideoTrack?)
                controllerContainer.stateController.setRoomJoined(true)
                // Media is connected and audio unmuted on the server only when audio is enabled
                // and the connection is not local-only. Otherwise neither step runs.
                if (controllerContainer.stateController.self.isAudioEnabled) {
                    if (!controllerContainer.connectionController.isLocalOnly) {
                        controllerContainer.peerController.connectMedia()
                        controllerContainer.stageController.sendEvent(RoomRequest.UN_MUTE_SELF_AUDIO, null)
                    }
                }
                if (controllerContainer.connectionController.meetingType == MeetingType.LIVESTREAM) {
                    controllerContainer.mediaController.startMedia()
                }
                controllerContainer.roomController.emit(
                    LivestreamEvent.ParticipantJoined(
                        controllerContainer.stateController.self,
                    ),
                )

                controllerContainer.roomController.emit(LivestreamEvent.Leaving)

                // We join analytics only when we are in webinar sessions
                if (controllerContainer.connectionController.meetingType == MeetingType.WEBINAR) {
                    controllerContainer.analyticsController.join()
                }

                controllerContainer.permissionController.syncPermissions()
                controllerContainer.chatController.initialize()
                // The session is reset at the end of this path, after chat is initialised. The
                // non-media path resets it before doing anything else.
                controllerContainer.transportController.session.reset()

                controllerContainer.callController.setPage(0)
                this@RoomNodeController.onJoined?.let {
                    it()
                    this@RoomNodeController.onJoined = null
                }
            } catch (e: Exception) {
                TelemetryLogger.errorWithCause("RoomNodeController::join_room_error", e)
                controllerContainer.roomController.emit(LivestreamEvent.Error(e))
                this@RoomNodeController.onError?.let {
                    it(ChatException(DyteErrorCode.Join_Room_Failed))
                    this@RoomNodeController.onError = null
                }
            }
        }
    }

    /**
     * Public because the presenting-started handler also calls it. It asks for a produce-only
     * transport. A Failure result is skipped without logging or throwing.
     */
    suspend fun createProduceTransport() {
        val createTransportRequest =
            CreateTransportRequest(
                forceTcp = false,
                consuming = false,
                producing = true,
            )
        val createTransportRequestElement =
            jsonParser.encodeToJsonElement(
                CreateTransportRequest.serializer(),
                createTransportRequest,
            )
        val result =
            controllerContainer.stageController.send(
                RoomRequest.CREATE_WEB_RTC_TRANSPORT,
                createTransportRequestElement,
            )
        if (result is Result.Success) {
            val createTransportPayload = result.value
            val createTransportResponse =
                controllerContainer.waitlistController.parse(createTransportPayload).payload
            webRtcCreateTransportModelProducer = createTransportResponse as WebRtcCreateTransportModel
            (controllerContainer.peerController as? SfuConnector)?.createProduceTransport(
                webRtcCreateTransportModelProducer,
                iceServers,
            )
            TelemetryLogger.info("created produce transport")
        }
    }

    /**
     * Registers a separate listener with lifecycleController. It is a different object from this
     * class's own lifecycle overrides below.
     */
    private fun registerMeetingListener() {
        controllerContainer.lifecycleController.addListener(
            object : ParticipantLifecycleListener {
                // Acts only when the room is joined. It launches a disconnect, reconnect and
                // connect cycle on peerController, and closes the transport connection directly
                // without waiting for that coroutine.
                override fun onDestroy() {
                    if (controllerContainer.stateController.isRoomJoined()) {
                        coroutineScope.launch {
                            controllerContainer.peerController.disconnect()
                            controllerContainer.peerController.reconnect()
                            controllerContainer.peerController.connect()
                        }
                        controllerContainer.transportController.connection.close()
                    }
                }

                override fun onPause() {
                    val isWaiting =
                        controllerContainer.stateController.self.status ==
                            ParticipantState.WAITING
                    // Also acts in the waiting room, so a waiting participant rejoins too. The
                    // connection is closed, then joinRoom is launched with its default arguments.
                    // Any stored callbacks remain in place.
                    if (controllerContainer.stateController.isRoomJoined() || isWaiting) {
                        controllerContainer.transportController.connection.close()
                        coroutineScope.launch {
                            joinRoom()
                        }
                    }
                }
            },
        )
    }

    /**
     * The signalling connection and ICE servers must be ready before joinRoom, which is why the
     * three steps run in order inside one coroutine.
     */
    override fun onStart() {
        super.onStart()
        coroutineScope.launch {
            controllerContainer.stageController.connect()
            if (!::iceServers.isInitialized) {
                iceServers = getIceServersEntry()
            }
            joinRoom()
        }
    }

    override fun onRoomJoined(room: WebSocketJoinRoomModel) {
        super.onRoomJoined(room)
    }

    override fun leaveRoom() {
        super.leaveRoom()
    }

    override suspend fun acknowledge(s: String) {
        super.acknowledge(s)
    }

    override fun onStop() {
        super.onStop()
        coroutineScope.launch {
            // A pending join failure callback fires on stop with Join_Room_Failed and is cleared.
            // Without this, a caller waiting on a join that never finishes would get no answer.
            onError?.let {
                it(ChatException(DyteErrorCode.Join_Room_Failed))
                onError = null
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDisconnect() {
        super.onDisconnect()
    }

    override fun onReconnect() {
        super.onReconnect()
        // Blocks the calling thread until media is paused, the stage socket is disconnected and
        // the join state is reset.
        runBlocking(coroutineScope.coroutineContext) {
            controllerContainer.peerController.pauseMedia()
            controllerContainer.stageController.disconnect()
            resetState()
        }
    }
}
