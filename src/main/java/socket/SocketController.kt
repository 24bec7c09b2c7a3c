/*
 * Keeps the meeting's Socket.IO link to the room node: it builds the connection URL and query
 * options, creates a SocketClient and wires its connection and server-message events into a
 * SocketEventDispatcher. Inbound server messages are parsed by the waitlist controller, passed to
 * listeners, and routed so that new or closed consumers reach the session and peer controllers,
 * while a kick makes later messages be dropped. Outbound requests put a RoomRequest type and a
 * JSON payload into one object and emit it, either without waiting or awaiting the server's
 * acknowledgement. init must run first, because it stores the room node link and creates the
 * client that the send and connect paths use.
 */
package socket

import app.media2.SfuConnector
import app.meeting.ChatException
import app.meeting.SocketError
import app.meeting.Result
import app.zendanex.BaseController
import app.zendanex.MeetingServices
import app.permissions.MeetingSessionInfo
import socket.payloads.inbound.BaseModel
import events.MessageType
import io.socket.client.Ack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import signaling.RoomRequest
import signaling.WebSocketEvent
import socket.payloads.inbound.WebSocketConsumerClosedModel
import socket.payloads.inbound.WebSocketConsumerModel
import socketio.Logger2
import socketio.SocketLogger
import dyte.telemetry.TelemetryLogger
import java.net.URLEncoder

class SocketController(controllerContainer: MeetingServices) :
    BaseController(controllerContainer), RoomNodeSocket, RoomSocketHandler {

    /**
     * Replaced on every setupSocket call; the send methods and connectIfInactive read it without a
     * check, so they throw until init has run.
     */
    private lateinit var socket: SocketClient
    /**
     * Stored by init and read again by connect(peerId) to build a fresh client.
     */
    private lateinit var roomNodeUrl: String
    /**
     * Once set by a kick event it stays set, so every later server message is ignored before
     * parsing.
     */
    private var kicked: Boolean = false
    /**
     * Set by the manager's reconnect event so that the next connect event is logged as a
     * reconnection, then cleared there.
     */
    private var reconnecting: Boolean = false
    /**
     * One dedicated thread, so inbound messages are parsed and handled one at a time instead of in
     * parallel.
     */
    private var scope = CoroutineScope(newSingleThreadContext("SocketSerialScope"))
    private val eventFlow = SocketEventDispatcher()

    /**
     * A null method or payload leaves its key out, so buildPayload(null, null) yields an empty
     * object and only present parts are sent.
     */
    private fun buildPayload(method: RoomRequest?, payload: JsonElement?): JsonObject {
        val data: HashMap<String, JsonElement> = HashMap()
        method?.methodName?.let { data["type"] = JsonPrimitive(it) }
        payload?.let { data["payload"] = it }
        return JsonObject(data)
    }

    /**
     * Handlers are registered on the new client only; a previous client keeps its own handlers
     * until it is dropped.
     */
    private fun setupSocket(serverUrl: String, options: Map<String, String>): SocketClient {
        this.socket = SocketClient(
            serverUrl,
            SocketOptions(queryParams = options)
        )

        val underlying = this.socket.socket

        underlying.on("connect") { _ ->
            if (reconnecting) {
                TelemetryLogger.info("SocketController | Socket Reconnected")
                reconnecting = false
            } else {
                TelemetryLogger.info("SocketController | Socket Connected")
            }
            eventFlow.notifyConnectionEvent(SocketConnectionEvent.Connected)
        }

        underlying.on("disconnect") { args ->
            TelemetryLogger.info("SocketController | Socket Disconnected")
            // The first event argument is taken as the reason text and reported with close code
            // 1000.
            val reason = args.firstOrNull() as String
            eventFlow.notifyConnectionEvent(SocketConnectionEvent.Disconnected(1000, reason))
        }

        underlying.on("error") { args ->
            val throwable = args.firstOrNull() as? Exception
            TelemetryLogger.info("SocketController | Socket Connection error -> ${throwable?.message ?: "Socket error"}")
        }

        // Manager-level events are registered through io(), not on the socket itself.
        underlying.io().on("reconnect") { _ ->
            TelemetryLogger.info("SocketController | Socket Reconnecting")
            reconnecting = true
            eventFlow.notifyConnectionEvent(SocketConnectionEvent.Reconnecting)
        }

        // The attempt number comes from the first argument and is reported as a failed
        // reconnection attempt.
        underlying.io().on("reconnect_attempt") { args ->
            TelemetryLogger.info("SocketController | Socket Reconnection attempt -> ${args.firstOrNull()}")
            val attempt = args.firstOrNull() as Int
            eventFlow.notifyConnectionEvent(SocketConnectionEvent.ReconnectionAttemptFailed(attempt))
        }

        // Empty handlers for these events: they are registered but do nothing.
        underlying.on("ping") { _ -> }
        underlying.on("pong") { _ -> }
        underlying.on("message") { _ -> }

        // The server's acknowledgement callback, if any, is the last argument; it is wrapped as a
        // String callback and handed on so a handler can reply later.
        underlying.on("event://server-simple-message") { args ->
            val ack = (args.lastOrNull() as? Ack)?.let { a -> { text: String -> a.call(text) } }
            // once kicked, incoming server messages are ignored
            if (kicked) return@on
            scope.launch {
                // Any failure while parsing or handling a message is logged and skipped, so one bad
                // message never stops later ones and is never acknowledged.
                try {
                    val msg = args.first().toString()
                    msg?.let { wsMessage ->
                        val message = controllerContainer.waitlistController.parse(wsMessage)
                        eventFlow.onMessage(message)
                        // The listeners receive every parsed message first; handleEvent then acts
                        // only on the consumer and kick events.
                        handleEvent(message.event, message.payload as BaseModel?, ack)
                    }
                } catch (e: Exception) {
                    TelemetryLogger.warnWithCause("SocketController | Failed to handle server message", e)
                }
            }
        }

        return this.socket
    }

    private fun buildUrl(rnURL: String, peerId: String, roomURL: String, authToken: String): String {
        val formattedRoomURL: String =
            controllerContainer.transportController.roomUrlResolver.resolve(roomURL)
        val options = HashMap<String, String>()
        options["roomURL"] = formattedRoomURL
        options["peerId"] = peerId
        options["authToken"] = authToken
        options["version"] = "0.5.0"
        val queryOptions = HashMap<String, String>()
        for (entry in options.entries) {
            queryOptions[entry.key] = entry.value
        }

        val url = StringBuilder(rnURL)
        if (queryOptions.isNotEmpty()) {
            url.append("?")
            for ((i, key) in queryOptions.keys.withIndex()) {
                url.append(key).append("=").append(URLEncoder.encode(queryOptions[key], "UTF-8"))
                if (i < queryOptions.keys.size - 1) {
                    url.append("&")
                }
            }
        }

        return url.toString()
    }

    /**
     * The close is passed on only when the peer controller is an SfuConnector; otherwise nothing
     * happens.
     */
    private fun onConnectionClosed(m: WebSocketConsumerClosedModel) {
        (controllerContainer.peerController as? SfuConnector)?.closeConsumer(m)
    }

    private fun handleEvent(
        event: WebSocketEvent,
        payload: BaseModel?,
        ack: ((String) -> Unit)?
    ) {
        // The payload is cast to the model the event implies, so a payload of another type throws
        // here and the message handler's catch logs it.
        when (event) {
            WebSocketEvent.WEB_SOCKET_NEW_CONSUMER -> handleNewConsumer(payload as WebSocketConsumerModel, ack)
            WebSocketEvent.WEB_SOCKET_CLOSE_CONSUMER -> onConnectionClosed(payload as WebSocketConsumerClosedModel)

            WebSocketEvent.WEB_SOCKET_KICKED -> {
                kicked = true
            }

            else -> {}
        }
    }

    /**
     * The consumer is recorded in the session first. The server's acknowledgement is sent with an
     * empty string only when the SfuConnector invokes its callback, so if the peer controller is
     * not an SfuConnector no acknowledgement is sent.
     */
    private fun handleNewConsumer(n: WebSocketConsumerModel, ack: ((String) -> Unit)?) {
        controllerContainer.sessionController.addConsumer(n)
        (controllerContainer.peerController as? SfuConnector)?.onNewConsumer(n) { ack?.invoke("") }
    }

    /**
     * The emit is launched and not awaited, so this returns before the message is sent.
     */
    override suspend fun sendMessage(request: RoomRequest, payload: JsonElement) {
        coroutineScope.launch {
            val roomData = buildPayload(request, payload).toString()
            socket.emit(MessageType.SEND_MESSAGE.value, roomData)
        }
    }

    /**
     * The registration is launched, so events arriving right after this call may reach the
     * dispatcher before the listener is added.
     */
    override fun addListener(event: WebSocketEvent, listener: SocketEventListener) {
        coroutineScope.launch {
            eventFlow.addEventListener(event, listener)
        }
    }

    /**
     * The reply is mapped to a Result instead of throwing: null and the timeout marker become
     * distinct SocketError failures, and any other text is returned as the data.
     */
    suspend fun sendMessageAndAwait(request: RoomRequest, payload: JsonElement): Result<String> {
        return withContext(coroutineScope.coroutineContext) {
            val roomData = buildPayload(request, payload).toString()
            val response = socket.emitAwaitAck(MessageType.SEND_MESSAGE.value, roomData)
            when {
                response == null -> Result.Failure(
                    error = ChatException(
                        SocketError.Get_Socket_Response_Is_Null,
                        "Expected response from server is Null"
                    )
                )

                // a missing acknowledgement is reported as "NO ACK"
                response == "NO ACK" -> {
                    Result.Failure(
                        error = ChatException(
                            SocketError.Get_Socket_Response_Timeout,
                            "Server is not responding in within given time limit"
                        )
                    )
                }

                else -> Result.Success(data = response)
            }
        }
    }

    /**
     * Only a null reply throws here; any other text, including a timeout marker, is returned
     * unchanged.
     */
    override suspend fun fetchRoomNodeResponse(request: RoomRequest, payload: JsonElement): String {
        return withContext(coroutineScope.coroutineContext) {
            val response = socket.emitAwaitAck(MessageType.SEND_MESSAGE.value, buildPayload(request, payload).toString())
            response ?: throw Exception("Room node response for ${request.methodName} is null")
        }
    }

    override fun disconnect() {
        // Guards the lateinit field, so calling this before any client exists does nothing.
        if (this::socket.isInitialized) {
            socket.disconnect()
        }
    }

    /**
     * This needs roomNodeUrl from init, or accessing the lateinit property throws. Each call
     * builds a new SocketClient and registers handlers on it, and the previous client is
     * disconnected before being replaced.
     */
    override fun connect(peerId: String) {
        // The URL carries the resolved room URL, while the separate query options carry the raw
        // meeting id.
        val payload = buildUrl(
            roomNodeUrl,
            peerId,
            controllerContainer.connectionController.getMeetingId(),
            controllerContainer.connectionController.getAuthToken()
        )
        val options = HashMap<String, String>()
        options["roomURL"] = controllerContainer.connectionController.getMeetingId()
        options["peerId"] = peerId
        options["authToken"] = controllerContainer.connectionController.getAuthToken()
        options["version"] = "0.5.0"
        // This EIO entry is the one difference from the options that init builds.
        options["EIO"] = "4"
        disconnect()
        setupSocket(payload, options)
    }

    suspend fun init(info: MeetingSessionInfo) {
        TelemetryLogger.debug("RoomNodeSocketService::init::")
        // Runs in the controller's coroutine context, so the stored link and the new client are
        // set before init returns.
        withContext(coroutineScope.coroutineContext) {
            val connectionController = controllerContainer.connectionController
            connectionController.setMeetingTitle(info.title)
            // Must be set before buildUrl reads it on the next line, and before any later
            // connect(peerId).
            this@SocketController.roomNodeUrl = info.roomNodeLink
            val payload = buildUrl(
                roomNodeUrl,
                controllerContainer.connectionController.getPeerId(),
                controllerContainer.connectionController.getMeetingId(),
                controllerContainer.connectionController.getAuthToken()
            )
            val options = HashMap<String, String>()
            options["roomURL"] = controllerContainer.connectionController.getMeetingId()
            options["peerId"] = controllerContainer.connectionController.getPeerId()
            options["authToken"] = controllerContainer.connectionController.getAuthToken()
            options["version"] = "0.5.0"
            setupSocket(payload, options)

            // Sends the socket library's own log output to TelemetryLogger; errors are logged at
            // debug level, while warnings stay at warn.
            SocketLogger.setLogger(object : Logger2 {
                override fun error(message: String, throwable: Throwable?) {
                    if (throwable != null) TelemetryLogger.debugWithCause(message, throwable)
                    else TelemetryLogger.debug(message)
                }

                override fun info(message: String) {
                    TelemetryLogger.info(message)
                }

                override fun debug(message: String) {
                    TelemetryLogger.debug(message)
                }

                override fun warn(message: String, throwable: Throwable?) {
                    if (throwable != null) TelemetryLogger.warnWithCause(message, throwable)
                    else TelemetryLogger.warn(message)
                }
            })

        }
    }

    override suspend fun connectIfInactive() {
        withContext(coroutineScope.coroutineContext) {
            // An already connected client is left alone, so repeated calls open no second
            // connection.
            if (socket.isConnected()) return@withContext
            socket.connect()
        }
    }

    override suspend fun sendAndParse(request: RoomRequest, payload: JsonElement): BaseModel {
        val raw = fetchRoomNodeResponse(request, payload)
        // The reply is parsed like a server message and its payload cast to BaseModel, so a null
        // payload or another type makes the cast throw.
        return controllerContainer.waitlistController.parse(raw).payload as BaseModel
    }

    /**
     * Unlike fetchRoomNodeResponse, the caller supplies the whole JSON object, so no type field is
     * added.
     */
    override suspend fun emitAwaitAck(payload: JsonObject): String {
        return withContext(coroutineScope.coroutineContext) {
            val response = socket.emitAwaitAck(MessageType.SEND_MESSAGE.value, payload.toString())
            response ?: throw Exception("Room node response is null")
        }
    }

    override fun addEventListener(listener: ConnectionListener) = addSocketListener(listener)

    /** The peer id of the next [connect]; unset, the meeting's own. */
    private var nextPeerId: String? = null

    /**
     * Only stored; the current connection keeps its peer id until connect() builds a new client.
     */
    override fun updatePeerId(peerId: String) {
        nextPeerId = peerId
    }

    /**
     * Once updatePeerId has been called, its value is used for every later connect(), since it is
     * never cleared.
     */
    override fun connect() = connect(nextPeerId ?: controllerContainer.connectionController.getPeerId())

    /**
     * Registration is launched without waiting, like addListener.
     */
    fun addSocketListener(listener: ConnectionListener) {
        coroutineScope.launch {
            eventFlow.addListener(listener)
        }
    }
}
