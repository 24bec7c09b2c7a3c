/*
 * Tracks a meeting's connection over two sockets, a RoomNodeSocket and a SocketService, and turns
 * their events into RoomCallbacks for outside listeners and ParticipantLifecycleListener calls on
 * the internal emitter. initialize must run first. It binds the sockets and registers listeners,
 * and the hive flag picks which socket drives the public connected, connecting, failed and
 * disconnected callbacks. Both sockets always feed the join and reconnect handlers. Every listener
 * launches its work on one single-threaded coroutine scope. An unexpected disconnect from either
 * socket, or a platform connection change, runs reconnectSocketsWithNewPeerId, which reconnects
 * under a regenerated peer id.
 */
package app.zendanex

import app.callbacks.RoomCallbacks
import app.controllers.BaseController
import base.ParticipantLifecycleListener
import app.transport.RoomState
import dyte.room.participants.WaitlistStatus as ParticipantStatus
import dyte.telemetry.TelemetryLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import socket.RoomNodeSocket
import socket.SocketConnectionEvent
import socket.ConnectionListener as SocketEventListener
import socket.room.JoinRoomRequest
import socket.room.Peer
import socket2.RoomStateListener
import socket2.SocketEvent
import socket2.SocketService

/**
 * Gets the sockets, peer id, participant state and room lookup from controllerContainer; nothing
 * here works until initialize has bound the lateinit fields.
 */
class SocketController(private val controllerContainer: MeetingServices) : BaseController() {

    /**
     * Bound only in initialize; reading either socket earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var oldSocket: RoomNodeSocket
    private lateinit var newSocket: SocketService
    private lateinit var internalEmitter: events.BaseController

    /**
     * Set when a reconnect starts and cleared only in onConnected, so another reconnect request in
     * between returns early.
     */
    private var reconnecting: Boolean = false
    /**
     * Chooses the socket for the public callbacks: true uses newSocket states, false uses
     * oldSocket events; true also skips every oldSocket call during a reconnect.
     */
    private var isHiveMeeting: Boolean = false
    /**
     * Becomes true on the first connect and is reset only by initialize, so every later Connected
     * event reports onReconnected and every later ConnectFailed is ignored.
     */
    private var connected: Boolean = false
    /**
     * Limits maybeJoinRoom to one onRejoin between two onConnected calls.
     */
    private var joinRequested: Boolean = false
    private lateinit var retryTimer: PlatformConnectionChangeListener
    /**
     * hasSession treats any value except 0 as a session, so the starting value -1 counts as one.
     */
    private var sessionId: Long = -1
    /**
     * One dedicated thread per controller, named with its hash code; coroutines launched here
     * never run in parallel, but one can run while another is suspended.
     */
    private val scope: CoroutineScope = CoroutineScope(
        newSingleThreadContext("DyteScope${hashCode()}")
    )

    /**
     * Needs both a live connection and a session; for example, with connected true, a session and
     * joinRequested false, onRejoin is sent and the flag set, so a second Connecting before the
     * next Connected sends nothing.
     */
    private fun maybeJoinRoom() {
        if (!connected || !hasSession()) {
            return
        }
        if (!joinRequested) {
            joinRequested = true
            notifyListeners<RoomCallbacks> { it.onRejoin() }
        }
    }

    private fun hasSession(): Boolean {
        return sessionId != 0L
    }

    /**
     * Reported only before the first successful connect; a failure after that notifies no one
     * here.
     */
    private fun onConnectFailed() {
        if (!connected) {
            notifyListeners<RoomCallbacks> { it.onConnectFailed() }
        }
    }

    /**
     * Clears both retry flags before notifying, so a later disconnect can start a fresh reconnect
     * and a later Connecting can send onRejoin again.
     */
    private fun onConnected() {
        reconnecting = false
        joinRequested = false
        if (!connected) {
            notifyListeners<RoomCallbacks> { it.onConnected() }
        } else {
            notifyListeners<RoomCallbacks> { it.onReconnected() }
        }
        connected = true
    }

    /**
     * Before the first connect this is a plain connecting notice; after it, a Connecting state
     * tries to send onRejoin instead.
     */
    private fun onConnecting() {
        if (!connected) {
            notifyListeners<RoomCallbacks> { it.onConnecting() }
        } else if (hasSession()) {
            maybeJoinRoom()
        }
    }

    private fun onDisconnected() {
        notifyListeners<RoomCallbacks> { it.onDisconnected() }
    }

    /**
     * Used only in hive meetings, for newSocket states; any state other than the four listed is
     * logged and ignored.
     */
    private fun dispatchServiceState(state: RoomState) {
        TelemetryLogger.debug("SocketController::" + state::class.simpleName)
        when (state) {
            is RoomState.Connected -> {
                TelemetryLogger.debug(
                    "SocketController Connection::SocketService Connected"
                )
                onConnected()
            }

            is RoomState.Connecting -> {
                TelemetryLogger.debug(
                    "SocketController Connection::SocketService Connecting"
                )
                onConnecting()
            }

            is RoomState.ConnectFailed -> {
                TelemetryLogger.error(
                    "SocketController Connection::SocketService ConnectFailed"
                )
                onConnectFailed()
            }

            is RoomState.Disconnected -> {
                TelemetryLogger.warn(
                    "SocketController Connection::SocketService Disconnected"
                )
                onDisconnected()
            }

            else -> {}
        }
    }

    /**
     * Runs for newSocket states in both meeting kinds; in hive meetings it runs beside
     * dispatchServiceState.
     */
    private suspend fun handleServiceState(state: RoomState) {
        TelemetryLogger.debug("SocketController::New::" + state::class.simpleName)
        if (state is RoomState.Connected) {
            // SocketService is connected, let's notify whoever is listening
            if (isHiveMeeting) {
                // If it's an hive meeting, let's notify on its own
                internalEmitter.notifyListeners<ParticipantLifecycleListener> {
                    it.onConnectionEstablished()
                }
            } else if (controllerContainer.stateController.canJoinRoom() ||
                controllerContainer.stateController.selfParticipant.waitlistStatus ==
                ParticipantStatus.WAITING
            ) {
                // A participant whose waitlist status is WAITING also sends the join request, not
                // only one that canJoinRoom allows.
                sendJoinRoomSocketService()
            }
        } else if (state is RoomState.Disconnected) {
            // Only a close code other than 1000 reconnects; a Disconnected with code 1000 leaves
            // the sockets as they are.
            if (state.code != 1000) {
                reconnectSocketsWithNewPeerId()
            }
        }
    }

    /**
     * Used only outside hive meetings; it reuses the same state handlers as the SocketService
     * path, so listeners get the same callbacks either way.
     */
    private fun onSocketIoEvent(event: SocketConnectionEvent) {
        if (event is SocketConnectionEvent.Connected) {
            TelemetryLogger.debug(
                "SocketController Connection::SocketIO Connected"
            )
            onConnected()
        } else if (event is SocketConnectionEvent.Disconnected) {
            TelemetryLogger.warn(
                "SocketController Connection::SocketIO Disconnected"
            )
            onDisconnected()
        }
    }

    /**
     * Registered in both meeting kinds, so an oldSocket disconnect can start a reconnect even in a
     * hive meeting.
     */
    private suspend fun handleSocketIoEvent(event: SocketConnectionEvent) {
        TelemetryLogger.debug("SocketController::Old::" + event::class.simpleName)
        if (event is SocketConnectionEvent.Connected) {
            // oldSocket is connected; hive meetings report the connection from handleServiceState
            if (!isHiveMeeting) {
                internalEmitter.notifyListeners<ParticipantLifecycleListener> {
                    it.onConnectionEstablished()
                }
            }
        } else if (event is SocketConnectionEvent.Disconnected) {
            // A disconnect whose reason is exactly "io client disconnect" does not reconnect; any
            // other reason does.
            if (event.reason != "io client disconnect") {
                reconnectSocketsWithNewPeerId()
            }
        }
    }

    /**
     * Tears the sockets down, regenerates the peer id, gives it to the sockets and the call
     * controller, then reconnects.
     */
    private suspend fun reconnectSocketsWithNewPeerId() {
        TelemetryLogger.info("SocketController: reconnectSocketsWithNewPeerId $reconnecting")
        if (reconnecting) {
            // Here - let's make sure we're not already reconnecting
            TelemetryLogger.info(
                "SocketController::reconnectSocketsWithNewPeerId" +
                    "::already in reconnection"
            )
            return
        }
        reconnecting = true
        internalEmitter.notifyListeners<ParticipantLifecycleListener> { it.onReconnecting() }

        if (!isHiveMeeting) {
            try {
                // A failing disconnect is logged and ignored so the reconnect still goes ahead.
                oldSocket.disconnect()
            } catch (e: Exception) {
                TelemetryLogger.warnWithCause(
                    "SocketController: " +
                        "reconnectSocketsWithNewPeerId::error while disconnecting oldSocket",
                    e
                )
            }
        }

        // Suspends until newSocket is down, so the new peer id is set while it is disconnected;
        // other events queued on the scope may run meanwhile and find reconnecting already true.
        newSocket.awaitDisconnect()
        // Retry joining with new peerId
        val oldPeerId = controllerContainer.stateController.selfParticipant.peerId
        val newPeerId = controllerContainer.connectionController.regeneratePeerId()

        TelemetryLogger.info(
            "SocketController::reconnectSocketsWithNewPeerId" +
                "::rejoining with new peerId $newPeerId"
        )

        if (!isHiveMeeting) {
            oldSocket.updatePeerId(newPeerId)
        }
        newSocket.updatePeerId(newPeerId)
        controllerContainer.callController.onPeerIdChanged(oldPeerId, newPeerId)
        if (!isHiveMeeting) {
            oldSocket.connect()
            // Outside hive meetings onRejoin is sent right after oldSocket.connect returns, before
            // newSocket reconnects.
            notifyListeners<RoomCallbacks> { it.onRejoin() }
        }

        try {
            // A failure is only logged, and only hive meetings hear onReconnectFailed;
            // reconnecting is cleared only by onConnected.
            newSocket.connect()
        } catch (e: Exception) {
            TelemetryLogger.warn(
                "SocketController::reconnectSocketsWithNewPeerId" +
                    "::could not reconnect with SocketService"
            )
            if (isHiveMeeting) {
                notifyListeners<RoomCallbacks> { it.onReconnectFailed() }
            }
        }
    }

    /**
     * Must run before any other method; it resets connected, so the next Connected event reports
     * onConnected rather than onReconnected.
     */
    fun initialize(hiveMeeting: Boolean) {
        oldSocket = controllerContainer.stageController
        newSocket = controllerContainer.uiController
        internalEmitter = controllerContainer.internalEmitter
        isHiveMeeting = hiveMeeting
        connected = false
        if (hiveMeeting) {
            TelemetryLogger.debug(
                "SocketController::init::its a hive meeting," +
                    " we're gonna use socket service to detect connections/disconnections"
            )
            newSocket.addStateListener(
                object : RoomStateListener {

                    override fun onStateChanged(newState: RoomState) {
                        scope.launch { dispatchServiceState(newState) }
                    }
                }
            )
        } else {
            TelemetryLogger.debug(
                "SocketController::init::its a room-node meeting," +
                    " we're gonna use room-node socket to detect connections/disconnections"
            )
            oldSocket.addEventListener(
                object : SocketEventListener {
                    override fun handle(event: SocketConnectionEvent) {
                        scope.launch { onSocketIoEvent(event) }
                    }
                }
            )
        }
        // Registered for both meeting kinds: these handlers do the join and reconnect work, while
        // the listeners above only report link state.
        newSocket.addStateListener(
            object : RoomStateListener {

                override fun onStateChanged(newState: RoomState) {
                    scope.launch { handleServiceState(newState) }
                }
            }
        )
        oldSocket.addEventListener(
            object : SocketEventListener {

                override fun handle(event: SocketConnectionEvent) {
                    scope.launch { handleSocketIoEvent(event) }
                }
            }
        )

        // Each platform connection change reported through the transport controller launches a
        // reconnect on the scope.
        retryTimer = PlatformConnectionChangeListener(controllerContainer.transportController) {
            scope.launch {
                reconnectSocketsWithNewPeerId()
            }
        }
    }

    /** The session has ended: platform connection changes no longer reconnect it. */
    fun release() {
        // The isInitialized check makes release do nothing when initialize never ran.
        if (this::retryTimer.isInitialized) retryTimer.release()
    }

    /**
     * Called from handleServiceState on Connected when the participant may join or is waitlisted;
     * being public, it can also be called directly.
     */
    suspend fun sendJoinRoomSocketService() {
        val peerId = controllerContainer.connectionController.getPeerId()
        val selfParticipant = controllerContainer.stateController.selfParticipant
        val userId = selfParticipant.userId
        val displayName = selfParticipant.name
        try {
            // Hive meetings skip fetchRoomState; the value is stored in connectionController first
            // and read back from it for the request.
            val roomUuid = if (isHiveMeeting) "" else controllerContainer.fetchRoomState()
            controllerContainer.connectionController.setRoomUuid(roomUuid)
            val data = JoinRoomRequest(
                peer = Peer(
                    peerId = peerId,
                    displayName = displayName,
                    userId = userId
                ),
                room_uuid = controllerContainer.connectionController.getRoomUuid()
            )
            newSocket.emit(
                SocketEvent.JOIN_ROOM.id,
                JoinRoomRequest.ADAPTER.encode(data)
            )
        } catch (e: Exception) {
            // Any failure, including one from fetchRoomState, is logged and swallowed, so callers
            // never see it and no join is sent.
            TelemetryLogger.errorWithCause("Controller::sendJoinRoomSocketService::failed", e)
        }
    }
}
