/*
 * Keeps one Ktor WebSocket session to a fixed URL open and reports its progress as RoomState
 * values and listener callbacks on the main dispatcher. start opens the session, arms a
 * ping-timeout watchdog and launches an IncomingFrameLoop in the client's scope. That loop sends
 * close, binary and text frames to the handler methods, and binary frames are decoded into
 * Envelopes for the id-keyed EventBus. Outgoing requests are encoded Envelopes sent as binary
 * frames, and requestResponse waits for a reply through a temporary subscription. When the receive
 * loop fails, handleDisconnect closes the session and may run the backoff-driven reconnect loop;
 * all paths share the state, reconnecting flag, session and job fields.
 */
package app.transport

import app.backoff.BackoffStrategy
import app.backoff.DefaultBackoff
import logging.Logger2
import okio.ByteString.Companion.toByteString
import protocol.Envelope
import io.ktor.client.HttpClient
import io.ktor.client.plugins.ResponseException
import io.ktor.client.plugins.websocket.DefaultClientWebSocketSession
import io.ktor.client.plugins.websocket.WebSockets
import io.ktor.client.plugins.websocket.webSocketSession
import io.ktor.http.URLParserException
import io.ktor.websocket.CloseReason
import io.ktor.websocket.Frame
import io.ktor.websocket.close
import io.ktor.websocket.readBytes
import io.ktor.websocket.readReason
import io.ktor.websocket.readText
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * close cancels the shared scope and closes the HTTP client, so coroutines this instance launches
 * afterwards start already cancelled.
 */
class WebSocketClient(
    private val url: String,
    private val logger: Logger2,
    private val config: WebSocketConfig = WebSocketConfig(),
    private val backoff: BackoffStrategy = DefaultBackoff(jitter = true)
) {

    /**
     * Manages listeners for events.
     */
    private val eventDispatcher = EventBus(logger)
    /**
     * SupervisorJob keeps a failing child, such as the receiver or a ping timer, from cancelling
     * its siblings; close cancels the whole scope at once.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    /**
     * Null until the first successful open and replaced on each reconnect; sendText and sendBinary
     * do nothing while it is null.
     */
    private var session: DefaultClientWebSocketSession? = null
    private val httpClient = HttpClient { install(WebSockets) }
    private var state: ConnectionState = ConnectionState.CLOSED
    /**
     * pingTimeoutJob is the delayed watchdog; pingTimeoutCloseJob holds the close it launches once
     * the delay has passed.
     */
    private var pingTimeoutCloseJob: Job? = null
    private var pingTimeoutJob: Job? = null
    private var sessionJob: Job? = null
    /**
     * True only while runConnectionLoop runs; start and shouldReconnect use it to avoid a second
     * connect path running at the same time.
     */
    private var reconnecting = false
    private var listener: WebSocketListener? = null
    private var lastResult: RoomState = RoomState.Disconnected(CloseReason.Codes.NORMAL.code.toInt(), "Client has not started connection yet")
    /**
     * Returns a failure at once if the client is open, connecting, reconnecting or closing.
     * Otherwise it loops: a ResponseException or other Exception falls through to the retry check,
     * while URL errors return and cancellation is rethrown. The backoff delay is taken before
     * shouldReconnect is checked, so with retries enabled even the last failure waits one delay
     * before it returns.
     */
    suspend fun start(onEvent: WebSocketListener): RequestResult<Unit, TransportError> {
        while (true) {
            if (state == ConnectionState.OPEN) return RequestResult.Failure(UrlFailure.ConnectFailure(url))
            if (state == ConnectionState.CONNECTING || reconnecting) return RequestResult.Failure(UrlFailure.ConnectFailure(url))
            if (state == ConnectionState.CLOSING) return RequestResult.Failure(UrlFailure.CloseFailure(url))
            // Stored before connecting so the Connecting state published inside openSession
            // already reaches this listener.
            listener = onEvent
            val failure: RequestResult<Unit, TransportError> = try {
                logger.logInfo("Sockrates: connecting..")
                session = openSession()
                // Cancels a watchdog left from an earlier session before a new one is armed.
                stopPingTimeout()
                if (isPingEnabled(config)) schedulePingTimeout(config.pingTimeout)
                session?.let { sessionJob = launchSessionReceiver(it, onEvent) }
                logger.logInfo("Sockrates: connected to ${session?.call}")
                runOnMainDispatcher { listener?.onConnected(this) }
                publishState(RoomState.Connected)
                return RequestResult.Success(Unit)
            } catch (e: CancellationException) {
                logger.logError("Sockrates: error while connecting: ${e.message}")
                publishState(RoomState.ConnectFailed)
                throw e
            } catch (e: ResponseException) {
                logger.logError("Sockrates: error while connecting: ${e.response.status.value}; ${e.message}")
                publishState(RoomState.ConnectFailed)
                RequestResult.Failure(UrlFailure.UrlFailureWithCause(url, e))
            } catch (e: URLParserException) {
                logger.logError("Sockrates: error while connecting: Invalid WS URL ${e.message}")
                publishState(RoomState.ConnectFailed)
                return RequestResult.Failure(UrlFailure.ConnectFailure(url))
            } catch (e: Exception) {
                logger.logError("Sockrates: error while connecting: ${e.message}")
                val result = RequestResult.Failure(UrlFailure.UrlFailureWithCause(url, e))
                publishState(RoomState.ConnectFailed)
                result
            }
            if (config.retryOnConnectFailure) delay(backoff.nextDelay())
            if (!shouldReconnect()) return failure
        }
    }

    /**
     * Sets CONNECTING for the attempt and resets to CLOSED before rethrowing, so isOpen and the
     * guards in start see a settled state after a failure.
     */
    private suspend fun openSession(): DefaultClientWebSocketSession {
        state = ConnectionState.CONNECTING
        publishState(RoomState.Connecting)
        try {
            val session = httpClient.webSocketSession(url)
            state = ConnectionState.OPEN
            return session
        } catch (e: Exception) {
            state = ConnectionState.CLOSED
            throw e
        }
    }


    private fun readFrame(bytes: ByteArray): Envelope {
        return MessageCodec.Default.decode(bytes)
    }

    suspend fun sendText(content: String) {
        session?.send(Frame.Text(content))
    }


    /**
     * Sends a message with an id and optional message and binary data.
     */
    suspend fun sendRequest(id: Int, message: String?, bytes: ByteArray?): RequestResult<Unit, CodedError> {
        // withContext with the scope's context makes the send a child of the client's
        // SupervisorJob, so close cancels a send still in progress.
        if (!isOpen) return RequestResult.Failure(CodedError.CodedErrorPlain(id, message))
        return withContext(scope.coroutineContext) { SendEventTask(id, message, bytes, this@WebSocketClient).run() }
    }


    /**
     * Subscribes a one-shot waiter under id, sends the request, then waits up to requestTimeout.
     * The deferred is a child of the scope's job, so close cancels the wait. The finally block
     * removes the waiter on every path.
     */
    suspend fun requestResponse(id: Int, message: String?, bytes: ByteArray?): RequestResult<Envelope, CodedError> {
        if (!isOpen) return RequestResult.Failure(CodedError.CodedErrorPlain(id, message))
        val response = CompletableDeferred<RequestResult<Envelope, CodedError>>(scope.coroutineContext.job)
        // A null message is replaced by a fixed key in the sent request, while error results keep
        // the original message.
        val requestKey = message ?: "abcd"
        val waiter = object : EventListener {
            override fun onMessage(client: WebSocketClient, id: Int, envelope: Envelope) {
                // complete accepts only the first value; later messages for the same id leave the
                // result unchanged.
                response.complete(RequestResult.Success(envelope))
            }
        }
        addListener(id, waiter)
        return try {
            sendRequest(id, requestKey, bytes)
            withTimeout(config.requestTimeout) { response.await() }
        } catch (e: TimeoutCancellationException) {
            logger.logError("Sockrates: requestResponse timeout after ${config.requestTimeout}ms!!")
            RequestResult.Failure(CodedError.CodedErrorWithTimeout(id, message, config.requestTimeout))
        } catch (e: Exception) {
            // ensureActive rethrows when the caller itself is cancelled; a cancellation that comes
            // only from the deferred, for example through close, becomes a failure result.
            if (e is CancellationException) currentCoroutineContext().ensureActive()
            logger.logError("Sockrates: exception in requestResponse -> ${e.message}")
            RequestResult.Failure(CodedError.CodedErrorWithCause(id, message, e))
        } finally {
            removeListener(id, waiter)
        }
    }

    suspend fun sendBinary(bytes: ByteArray) {
        session?.send(Frame.Binary(fin = true, data = bytes))
    }

    /**
     * Both methods return the Boolean that EventBus gives for the subscribe or unsubscribe.
     */
    fun addListener(id: Int, eventListener: EventListener): Boolean = eventDispatcher.subscribe(id, eventListener)

    fun removeListener(id: Int, eventListener: EventListener): Boolean = eventDispatcher.unsubscribe(id, eventListener)

    fun clearListeners() = eventDispatcher.clear()

    /**
     * Retries only when retries are enabled, attempts remain, the client is not open and no
     * reconnect loop is already running.
     */
    private fun shouldReconnect(): Boolean = config.retryOnConnectFailure && canRetry() && reconnecting.not()

    /**
     * lastResult is set before the hop to the main dispatcher, so it already holds the newest
     * state when the callback reads it.
     */
    private suspend fun publishState(newState: RoomState) {
        lastResult = newState
        runOnMainDispatcher { listener?.onStateChanged(this, lastResult) }
    }


    /**
     * With maxReconnectAttempts = 3, attempt counts 0, 1 and 2 allow a retry and 3 stops it.
     */
    private fun canRetry() = backoff.attempts() < config.maxReconnectAttempts && !isOpen

    private fun isPingEnabled(config: WebSocketConfig) = config.enablePing

    /**
     * Sends the literal text frame "3" over the current session.
     */
    private suspend fun sendPing() {
        sendText("3")
    }

    /**
     * One-shot: unless stopPingTimeout cancels it within timeout milliseconds, closeOnPingTimeout
     * runs. Because the close is launched as a separate job, cancelling pingTimeoutJob after it
     * has fired does not stop the close.
     */
    private fun schedulePingTimeout(timeout: Long) {
        try {
            pingTimeoutJob = launchDelayed(timeout) {
                pingTimeoutCloseJob = scope.launch { closeOnPingTimeout() }
            }
        } catch (e: Exception) {
            logger.logError("Sockrates: Ping timeout exception -> ${e.message}")
        }
    }

    private fun launchDelayed(delayMillis: Long, block: () -> Unit): Job {
        return scope.launch {
            delay(delayMillis)
            block()
        }
    }

    /**
     * Cancels only the watchdog delay and leaves pingTimeoutCloseJob untouched.
     */
    private fun stopPingTimeout() {
        val job = pingTimeoutJob
        if (job != null && job.isActive) job.cancel()
    }

    /**
     * The loop ends when a connect succeeds, since isOpen makes canRetry false, or when the
     * backoff attempt count reaches the limit. On success it resets the backoff, re-arms the
     * watchdog and starts a new receiver with the stored listener.
     */
    private suspend fun runConnectionLoop() {
        if (isOpen || reconnecting) return
        reconnecting = true
        publishState(RoomState.Reconnecting)
        while (canRetry()) {
            try {
                session = connectWithRetry()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // Wait before the next attempt
                delay(backoff.nextDelay())
            }
        }
        reconnecting = false
        if (isOpen) {
            backoff.reset()
            stopPingTimeout()
            if (isPingEnabled(config)) schedulePingTimeout(config.pingTimeout)
            session?.let { sessionJob = launchSessionReceiver(it, listener) }
            publishState(RoomState.Connected)
            return
        }
        publishState(RoomState.ConnectFailed)
    }

    /**
     * Sets CLOSING before cancelling the scope. When the cancelled receiver reaches
     * handleDisconnect, it sees CLOSING and returns, so no reconnect starts. Clearing reconnecting
     * also lets a running reconnect loop be closed.
     */
    suspend fun close() {
        if (state == ConnectionState.CLOSED && !reconnecting) return
        if (state == ConnectionState.CLOSING) return
        reconnecting = false
        state = ConnectionState.CLOSING
        logger.logInfo("Sockrates: Closing websocket session...")
        scope.coroutineContext.cancel()
        val session = session
        val closeReason = CloseReason(CloseReason.Codes.NORMAL, "Connection closed by client")
        session?.close(closeReason)
        httpClient.close()
        state = ConnectionState.CLOSED
        logger.logInfo("Sockrates: Websocket session closed")
        // The listener receives the NORMAL close code that was sent to the server.
        runOnMainDispatcher { listener?.onDisconnected(this, closeReason.code.toInt(), closeReason.message) }
        publishState(
            RoomState.Disconnected(
                closeReason.code.toInt(),
                closeReason.message
            )
        )
    }

    val isOpen get() = state == ConnectionState.OPEN

    private fun toBytes(envelope: Envelope): ByteArray {
        return MessageCodec.Default.encode(envelope)
    }

    /**
     * The listener is fixed at launch; a later start with another listener does not change a
     * receiver that is already running.
     */
    private suspend fun launchSessionReceiver(session: DefaultClientWebSocketSession, eventListener: WebSocketListener?): Job {
        return scope.launch {
            IncomingFrameLoop(client = this@WebSocketClient, session = session, eventListener = eventListener).run()
        }
    }

    /**
     * Publishes the current attempt count before opening. On failure it publishes the failed
     * attempt and rethrows, so runConnectionLoop waits one backoff delay before it tries again.
     */
    private suspend fun connectWithRetry(): DefaultClientWebSocketSession {
        try {
            val attempt = backoff.attempts()
            publishState(RoomState.AttemptingReconnect(attempt))
            return openSession()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            logger.logWarning("Sockrates: reconnection exception -> ${e.message}")
            publishState(RoomState.ReconnectAttemptFailed(backoff.attempts()))
            throw e
        }
    }

    /**
     * Suspends until the block has run on Dispatchers.Main, so callbacks keep their order relative
     * to the state updates around them.
     */
    private suspend fun runOnMainDispatcher(block: () -> Unit) {
        withContext(Dispatchers.Main) {
            block()
        }
    }


    /**
     * Does nothing if a close is already under way. Cancelling sessionJob while the state is
     * CLOSING makes the receiver's disconnect handling return early, so a ping timeout never
     * starts a reconnect. The listener gets only the state change, not onDisconnected.
     */
    private suspend fun closeOnPingTimeout() {
        if (state == ConnectionState.CLOSED || state == ConnectionState.CLOSING) return
        state = ConnectionState.CLOSING
        logger.logWarning("Sockrates: Closing websocket session on Ping timeout...")
        sessionJob?.cancel()
        val session = session
        session?.close(CloseReason(3002.toShort(), "Ping timeout"))
        state = ConnectionState.CLOSED
        logger.logInfo("Sockrates: Websocket session closed on Ping timeout!")
        publishState(
            RoomState.Disconnected(
                3002,
                "Ping timeout"
            )
        )
    }

    companion object {
        /**
         * Matches only a text frame whose whole payload is exactly "2".
         */
        private fun hasPongText(text: Frame.Text): Boolean {
            return text.readText() == "2"
        }
    }


        /**
         * Decoding runs before the hop to the main dispatcher; a decode exception ends
         * IncomingFrameLoop and goes to handleDisconnect.
         */
        private suspend fun handleBinaryFrame(binary: Frame.Binary, eventListener: WebSocketListener?) {
            val envelope = readFrame(binary.readBytes())
            runOnMainDispatcher {
                dispatchMessage(envelope)
                eventListener?.onFrameReceived(this, envelope)
            }
        }


        /**
         * Sets CLOSED directly and never reconnects. A close frame without a reason is reported as
         * GOING_AWAY.
         */
        private suspend fun handleCloseFrame(close: Frame.Close, eventListener: WebSocketListener?) {
            state = ConnectionState.CLOSED
            val reason = close.readReason() ?: CloseReason(
                CloseReason.Codes.GOING_AWAY,
                "Connection closed by server."
            )
            runOnMainDispatcher { eventListener?.onDisconnected(this, reason.code.toInt(), reason.message) }
            publishState(
                RoomState.Disconnected(
                    reason.code.toInt(),
                    reason.message
                )
            )

        }

        /**
         * Re-arms the watchdog and answers each matching frame with one sendPing.
         */
        private suspend fun onPongFrame() {
            stopPingTimeout()
            sendPing()
            if (isPingEnabled(config)) {
                schedulePingTimeout(config.pingTimeout)
            }
        }

        /**
         * Text that is not the matched payload goes only to the WebSocketListener, never to the
         * id-keyed subscribers.
         */
        private suspend fun handleTextFrame(text: Frame.Text, eventListener: WebSocketListener?) {
            if (hasPongText(text)) {
                onPongFrame()
                return
            }
            runOnMainDispatcher { eventListener?.onMessage(this, Message.Text(text.readText())) }
        }


        /**
         * envelope.type is the key given to EventBus and is passed to subscribers as the id; the
         * lambda casts its receiver to EventListener.
         */
        private fun dispatchMessage(envelope: Envelope) {
            eventDispatcher.dispatch(envelope.type) { (this as EventListener).onMessage(this@WebSocketClient, envelope.type, envelope) }
        }

    /**
     * Ignored while closing or closed, so disconnects caused by close or closeOnPingTimeout do not
     * reconnect. Otherwise it stops the watchdog, closes with GOING_AWAY, reports the error and
     * state, and reconnects only when autoReconnect is set.
     */
    private suspend fun handleDisconnect(error: Exception, eventListener: WebSocketListener?) {
        if (state == ConnectionState.CLOSING || state == ConnectionState.CLOSED) return
        logger.logVerbose("Sockrates: Detected disconnection! Trying to reconnect..")
        stopPingTimeout()
        val reason = CloseReason(CloseReason.Codes.GOING_AWAY, "Detected disconnection! Trying to reconnect...")
        state = ConnectionState.CLOSING
        session?.close(reason)
        state = ConnectionState.CLOSED

        runOnMainDispatcher { eventListener?.onError(this, error) }
        publishState(
            RoomState.Disconnected(
                reason.code.toInt(),
                reason.message
            )
        )

        if (!config.autoReconnect) return
        runConnectionLoop()

    }

    /**
     * Reads frames until the client stops being open; a receive on a closed channel or a handler
     * failure ends up in handleDisconnect.
     */
    private class IncomingFrameLoop(
        private val client: WebSocketClient,
        private val session: DefaultClientWebSocketSession,
        private val eventListener: WebSocketListener?
    ) {
        suspend fun run() {
            try {
                // isOpen is checked before each receive, so a state change stops the loop after
                // the current frame.
                while (client.isOpen) {
                    when (val frame = session.incoming.receive()) {
                        is Frame.Close -> {
                            client.handleCloseFrame(frame, eventListener)
                            break
                        }

                        is Frame.Binary -> client.handleBinaryFrame(frame, eventListener)
                        is Frame.Text -> client.handleTextFrame(frame, eventListener)
                        else -> {}
                    }
                }
            } catch (e: Exception) {
                client.handleDisconnect(e, eventListener)
            }
        }
    }

    /**
     * Holds one request and sends it as an encoded Envelope in a single binary frame.
     */
    private class SendEventTask(
        private val id: Int,
        private val message: String?,
        private val bytes: ByteArray?,
        private val client: WebSocketClient
    ) {
        suspend fun run(): RequestResult<Unit, CodedError> {
            // Success is returned once sendBinary returns; a failure during the send propagates as
            // an exception.
            client.sendBinary(client.toBytes(Envelope(id, message, bytes?.toByteString())))
            return RequestResult.Success(Unit)
        }
    }
}
