/*
 * Keeps one WebSocket connection open through a Ktor CIO client, sends Envelope messages as
 * protobuf binary frames, and passes received frames to a WebSocketListener and to per-event
 * MessageListeners held by the collector. connect calls runLoop, which opens the socket, stores
 * the session, sends any frames sendBinary queued while no session existed, reports onConnected
 * and then waits for the receive job to end. Binary frames are decoded into Envelopes and given
 * both to the listener and to dispatchFrame, while text, close and error events go only to the
 * listener. All listener callbacks run on Dispatchers.Main through runCallback. The lock on the
 * outgoing list coordinates sendBinary's queueing with runLoop setting the session.
 */
package app.transport

import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.websocket.DefaultClientWebSocketSession
import io.ktor.client.plugins.websocket.WebSockets
import io.ktor.client.plugins.websocket.wss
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
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.channels.ClosedReceiveChannelException
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.decodeFromByteArray
import kotlinx.serialization.encodeToByteArray
import kotlinx.serialization.protobuf.ProtoBuf
import okio.ByteString.Companion.toByteString
import proto.Envelope
import java.io.IOException

/**
 * The receive loop and setTimeout jobs run in this scope, whose Job has no parent, so they do not
 * end when the caller of connect is cancelled.
 */
internal class WebSocketClient(
    private val config: Config,
    val logger: Logging,
    val collector: MessageCollector
) : CoroutineScope by CoroutineScope(Job()) {

    private var client: HttpClient? = null
    /**
     * Null until runLoop opens the socket, and set back to null by closeSession; while it is null,
     * sendBinary queues frames instead of sending them.
     */
    private var session: DefaultClientWebSocketSession? = null
    /**
     * Holds the job from startPingTimeout; cancelling it stops the pending reconnect.
     */
    private var timeoutReconnection: Job? = null
    private val backoff = Backoff()
    /**
     * Read and written only under synchronized(outgoing).
     */
    private val outgoing = mutableListOf<Frame>()
    /**
     * Re-read from the collector on every access, but runLoop reads it once and passes that value
     * to receive, so the receive loop keeps the listener that was current when the connection
     * opened.
     */
    private val listener: WebSocketListener?
        get() = collector.getWebSocketListener()
    private val messageListeners: List<MessageListener>
        get() = collector.getListeners()

    init {
        client = HttpClient(CIO) {
            install(WebSockets)
        }
    }

    suspend fun connect() {
        // close sets client to null, so this rebuilds it before reconnecting; after init alone the
        // existing client is reused.
        if (client == null) client = HttpClient(CIO) { install(WebSockets) }
        // Suspends for the whole connection: runLoop returns only after the receive job ends or an
        // error has been reported.
        runLoop()
    }

    fun addListener(event: Int, listener: MessageListener) {
        collector.addListener(event, listener)
    }

    fun removeListener(event: Int, listener: MessageListener) {
        collector.removeListener(event, listener)
    }

    // Waits for the first message of the given event that carries the given message id.
    suspend fun awaitMessage(event: Int, messageId: String): ControllerContainer<Envelope> {
        val response = CompletableDeferred<Envelope>()
        val messageListener = object : MessageListener {
            override fun onMessage(client: WebSocketClient, event: Int, message: Envelope) {
                if (messageId == message.messageId) {
                    // The listener removes itself on the first match, so later envelopes with the
                    // same id are not delivered to it.
                    removeListener(event, this)
                    response.complete(message)
                }
            }
        }
        addListener(event, messageListener)

        // Suspends until a matching message arrives or the caller is cancelled; no time limit is applied here.
        return try {
            withContext(Dispatchers.IO) { ControllerContainer.Success(response.await()) }
        } finally {
            removeListener(event, messageListener)
        }
    }

    suspend fun disconnect(timeout: Pair<Int, String>) {
        close(timeout)
    }

    suspend fun sendEvent(event: Int, messageId: String, body: ByteArray?): ControllerContainer<Unit> =
        withContext(Dispatchers.IO) {
            // Encoding and sending failures are caught and returned as Failure, so callers get
            // errors as values rather than exceptions.
            try {
                val envelope = Envelope(event, messageId, body?.toByteString())
                val res = encodeFrame(envelope)
                sendBinary(res)
                ControllerContainer.Success(Unit)
            } catch (e: Exception) {
                logger.e("Sockrates: failed to send {event: $event, messageId: $messageId} -> ${e.message}")
                ControllerContainer.Failure(SocketError.StatusFailureWithCause(event, messageId, e))
            }
        }

    suspend fun sendBinary(data: ByteArray) {
        val frame = Frame.Binary(true, data)
        // The session check and the queueing share runLoop's lock, so each frame is either queued
        // before the flush or sent directly once session is set.
        val current = synchronized(outgoing) {
            if (session == null) outgoing.add(frame)
            session
        }
        if (current != null) {
            // Sending runs in the caller's coroutine, so the caller returns after the frame
            // is written.
            current.send(frame)
        }
    }

    private suspend fun runLoop() {
        try {
            client!!.wss("ws/${config.apiKey}") {
                synchronized(outgoing) {
                    session = this
                    // Each queued frame is sent in its own coroutine on the session, so the lock
                    // is not held across a suspending send.
                    outgoing.forEach { frame -> launch { send(frame) } }
                    outgoing.clear()
                }

                onConnected()

                // The join keeps the wss block open until the receive loop finishes; the session
                // ends when the block returns.
                receive(this, listener).join()
            }
        } catch (e: Exception) {
            // Failures while opening the socket or inside the block reach only onError; runLoop
            // does not retry on its own.
            handleError(e, listener)
        }
    }

    // Reads incoming frames until the socket closes or the scope is cancelled.
    private fun receive(session: DefaultClientWebSocketSession, listener: WebSocketListener?) = launch {
        try {
            while (isActive) {
                val frame = session.incoming.receive()
                // Errors from a single frame are caught here, so one bad frame is reported through
                // onError without ending the loop.
                try {
                    when (frame) {
                        is Frame.Binary -> handleBinary(frame, listener)
                        is Frame.Text -> handleText(frame, listener)
                        is Frame.Close -> {
                            handleClose(frame, listener)
                            // Leaving the loop completes the receive job, which lets runLoop's
                            // join return.
                            break
                        }

                        else -> logger.d("Sockrates: other unknown frame received -> $frame")
                    }
                } catch (e: IOException) {
                    logger.e("Sockrates: error while decoding message -> ${e.message}")
                    listener?.onError(this@WebSocketClient, e)
                } catch (e: Exception) {
                    logger.e("Sockrates: error while processing message -> ${e.message}")
                    listener?.onError(this@WebSocketClient, e)
                }
            }
        } catch (e: ClosedReceiveChannelException) {
            // The channel closed without this loop seeing a Close frame, so the session's close
            // reason is used, or NORMAL with an empty message when there is none.
            val reason = session.closeReason.await() ?: CloseReason(CloseReason.Codes.NORMAL, "")
            runCallback {
                listener?.onClose(this@WebSocketClient, reason.code, reason.message)
            }
        } catch (e: Exception) {
            logger.e("Sockrates: error while reading socket -> ${e.message}")
            handleError(e, listener)
        }
    }

    private suspend fun handleBinary(frame: Frame.Binary, listener: WebSocketListener?) {
        // Decoding happens before any callback, so a malformed frame throws here, is reported
        // through onError, and no listener gets a partial message.
        val envelope = decodeFrame(frame.readBytes())
        runCallback {
            // Within one Main-thread block: raw bytes first, then the decoded envelope, then the
            // per-event listeners.
            listener?.onMessage(this, WebSocketMessage.BinaryMessage(frame.readBytes()))
            listener?.onEnvelope(this, envelope)
            dispatchFrame(envelope)
        }
    }

    private suspend fun handleText(frame: Frame.Text, listener: WebSocketListener?) {
        runCallback {
            listener?.onMessage(this, WebSocketMessage.TextMessage(frame.readText()))
        }
    }

    private suspend fun handleClose(frame: Frame.Close, listener: WebSocketListener?) {
        val reason = frame.readReason() ?: CloseReason(CloseReason.Codes.NORMAL, "")
        runCallback {
            listener?.onClose(this, reason.code, reason.message)
        }
    }

    private suspend fun handleError(e: Exception, listener: WebSocketListener?) {
        runCallback {
            listener?.onError(this, e)
        }
    }

    /**
     * The calling coroutine suspends until the callback has finished on the main dispatcher.
     */
    private suspend fun runCallback(block: () -> Unit) = withContext(Dispatchers.Main) {
        block()
    }

    private fun decodeFrame(data: ByteArray): Envelope {
        return ProtoBuf.decodeFromByteArray<Envelope>(data)
    }

    private fun encodeFrame(env: Envelope): ByteArray {
        return ProtoBuf.encodeToByteArray(env)
    }

    private fun dispatchFrame(env: Envelope) {
        messageListeners.forEach { it.onMessage(this, env.event, env) }
    }

    private suspend fun close(timeout: Pair<Int, String>) {
        // The code is narrowed to Short; for example, Pair(1000, "bye") closes with code 1000 and
        // message "bye".
        val reason = CloseReason(timeout.first.toShort(), timeout.second)
        // Closes the session if one is open, then releases the client; connect creates a new one.
        session?.close(reason)
        client?.close()
        client = null
        runCallback {
            listener?.onClose(this, reason.code, reason.message)
        }
    }

    private suspend fun closeSession() {
        session?.close()
        // Once this is null, new sends are queued until runLoop stores the next session.
        session = null
    }

    private suspend fun onConnected() {
        runCallback {
            listener?.onConnected(this)
        }
    }

    // Runs the block once the timeout elapses, unless the returned job is cancelled first.
    private fun setTimeout(timeout: Long, block: () -> Unit): Job = launch {
        try {
            // awaitCancellation never returns, so the job ends in one of two ways: withTimeout
            // throws TimeoutCancellationException, or the job is cancelled first.
            // TimeoutCancellationException is a subclass of CancellationException, which is why it
            // is caught before the general cancellation case.
            withTimeout(timeout) { awaitCancellation() }
        } catch (e: TimeoutCancellationException) {
            block()
        } catch (e: CancellationException) {
            // cancelled before the timeout elapsed
        } catch (e: Exception) {
            logger.e("Sockrates: setTimeout exception -> $e")
        }
    }

    private fun startPingTimeout() {
        // pingTimeout is multiplied by 1000 to give milliseconds; for example, 30 becomes 30000.
        val limit = config.pingTimeout * 1000
        timeoutReconnection =
            setTimeout(limit.toLong()) {
                // The timeout block cannot suspend, so the reconnect runs in a new coroutine:
                // close the session, reset the backoff, wait for its first delay, then open the
                // socket again through runLoop.
                launch {
                    closeSession()
                    backoff.reset()
                    delay(backoff.nextDelay())
                    runLoop()
                }
            }
    }
}
