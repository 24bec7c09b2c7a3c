/*
 * Wraps one WebSocketClient per peer identity and routes its traffic to registered listeners. The
 * socket URL is built from the domain, room, peer id, token and media flag; `updatePeerId`
 * rebuilds the URL and client, and `connect` starts whichever client is current. Incoming
 * envelopes are dispatched by their integer type to message listeners, and room state changes go
 * to state listeners. Outgoing events and request/response calls run on `workContext` and fall
 * back to a generated nonce when none is given. `clear` drops every listener, both here and on the
 * client.
 */
package socket2

import app.transport.CodedError.CodedErrorPlain
import app.transport.CodedError.CodedErrorWithCause
import app.transport.CodedError.CodedErrorWithTimeout
import app.transport.RequestResult
import app.transport.RoomState
import app.transport.WebSocketClient
import app.transport.WebSocketConfig
import app.transport.WebSocketListener
import protocol.Envelope
import dyte.telemetry.TelemetryLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import kotlin.random.Random
import java.net.URLEncoder
import logging.Logger2
import app.network3.MeetingUrls

class SockratesSocketService(
    baseDomain: String,
    peerId: String,
    roomName: String,
    authToken: String,
    useMediaV2: Boolean,
    private val workContext: CoroutineContext = Dispatchers.Main
): SocketService {
    private var peerId = peerId
    private val roomName = roomName
    private val authToken = authToken
    private val useMediaV2 = useMediaV2

    /**
     * Message listeners keyed by envelope type; every read and write of the map and its sets takes
     * a lock on this map.
     */
    private val listenersByType = HashMap<Int, MutableSet<SocketMessageListener>>()
    /**
     * State listeners are added, iterated and cleared without any lock.
     */
    private val stateListeners = mutableSetOf<RoomStateListener>()

    /**
     * Host is computed once per instance; only the URL and client are rebuilt when the peer id
     * changes.
     */
    private val host = urlFactory.buildEdgeHost(baseDomain)
    private var url = urlFactory.buildUrl(host, peerId, roomName, authToken, useMediaV2)
    private var client = WebSocketClient(
        url,
        SocketLogger,
        WebSocketConfig(autoReconnect = true, logRawFrames = false, enablePing = true)
    )

    override fun addStateListener(listener: RoomStateListener) {
        stateListeners.add(listener)
    }

    override fun addListener(type: Int, listener: SocketMessageListener) {
        synchronized(listenersByType) { listenersByType.getOrPut(type) { mutableSetOf() }.add(listener) }
    }

    override fun removeListener(type: Int, listener: SocketMessageListener) {
        synchronized(listenersByType) { listenersByType[type]?.remove(listener) }
    }

    /**
     * The old client is replaced without being closed, and the new one is not started here, so
     * events reach listeners again only after `connect` attaches a fresh `ClientListener` to it.
     */
    override fun updatePeerId(peerId: String) {
        TelemetryLogger.info("SockratesSocketService::refreshUrl::$peerId")

        this.peerId = peerId
        url = urlFactory.buildUrl(host, peerId, roomName, authToken, useMediaV2)
        client = WebSocketClient(
            url,
            SocketLogger,
            WebSocketConfig(autoReconnect = true, logRawFrames = false, enablePing = true)
        )
    }

    override suspend fun connect() {
        TelemetryLogger.debug("SockratesSocketService::connect::")

        // A `Failure` result ends the call with a plain Exception carrying the failure value; a
        // `Success` only logs.
        withContext(workContext) {
            val result = client.start(ClientListener())

            if (result is RequestResult.Failure<*>) {
                val message = "SocketService::connect::failed ${result.value}"

                TelemetryLogger.error(message)

                throw Exception(message)
            } else if (result is RequestResult.Success<*>) {
                val message = "SocketService::connect::success"

                TelemetryLogger.info(message)
            }
        }
    }

    override suspend fun disconnect() {
        TelemetryLogger.info("SockratesSocketService::disconnect::")

        withContext(workContext) {
            client.close()
        }
    }

    override suspend fun sendEvent(type: Int, data: ByteArray?, nonce: String?) {
        withContext(workContext) {
            // Without a nonce the peer id gets a random suffix, e.g. peer "p1" yields something
            // like "p1-k3z0a".
            val result = client.sendRequest(type, nonce ?: urlFactory.appendRandomSuffix(peerId), data)

            if (result is RequestResult.Failure<*>) {
                TelemetryLogger.error("SocketService::send event $type::failed ${result.value}")
            }
        }
    }

    override suspend fun requestResponse(type: Int, data: ByteArray?, nonce: String?): ByteArray? {
        // A null return covers two cases: a successful reply with no payload, or a plain or
        // cause-carrying error. Only a timeout surfaces as `SocketServiceException`, with the
        // timeout in milliseconds in its message.
        return withContext(workContext) {

            val result = client.requestResponse(type, nonce ?: urlFactory.appendRandomSuffix(peerId), data)

            when (result) {
                is RequestResult.Success -> result.value.payload?.toByteArray()

                is RequestResult.Failure -> {
                    val error = result.value

                    TelemetryLogger.error("SocketService::requestResponse event $type::failure $error")

                    when (error) {
                        is CodedErrorWithTimeout -> {
                            throw SocketServiceException(
                                "SocketService response timeout after ${error.timeoutMillis}ms"
                            )
                        }
                        is CodedErrorPlain -> null
                        is CodedErrorWithCause -> null
                    }
                }
            }
        }
    }

    /**
     * Removes every listener but leaves the client and its connection as they are.
     */
    fun clear() {
        TelemetryLogger.info("SockratesSocketService::clear::")

        synchronized(listenersByType) { listenersByType.clear() }
        stateListeners.clear()
        client.clearListeners()
    }

    /**
     * An IllegalArgumentException from one listener is dropped and the loop moves to the next
     * listener; any other exception stops the loop and propagates to the caller.
     */
    private fun notifyStateListeners(state: RoomState) {
        stateListeners.forEach {
            try {
                it.onStateChanged(state)
            } catch (e: IllegalArgumentException) {
                // ignored
            }
        }
    }

    private fun notifyMessageListeners(message: Envelope) {
        // Early exit without the lock when no type has ever been registered or all were cleared.
        if (listenersByType.isEmpty()) {
            return
        }

        // The set is copied under the lock, so listeners run outside it and may add or remove
        // listeners during dispatch without disturbing this loop.
        val typedListeners = synchronized(listenersByType) { listenersByType[message.type]?.toList() }

        if (typedListeners.isNullOrEmpty()) return

        typedListeners.forEach {
            it.onMessage(message.type, message.nonce, message.payload?.toByteArray())
        }
    }

    /**
     * Forwards client log levels to telemetry, with verbose sent as info and info sent as debug.
     */
    private object SocketLogger : Logger2 {
        override fun logVerbose(message: String) {
            TelemetryLogger.info(message)
        }

        override fun logInfo(message: String) {
            TelemetryLogger.debug(message)
        }

        override fun logWarning(message: String) {
            TelemetryLogger.warn(message)
        }

        override fun logError(message: String) {
            TelemetryLogger.error(message)
        }
    }

    /**
     * Held as one shared instance for all services; the only state its methods touch is the
     * alphabet and the global Random.
     */
    private class UrlFactory {
        fun buildUrl(
            host: String,
            peerId: String,
            roomName: String,
            authToken: String,
            useMediaV2: Boolean,
            ping: Boolean = true
        ): String {
            return formatUrl(host, peerId, roomName, authToken, useMediaV2, ping)
        }

        fun appendRandomSuffix(peerId: String): String {
            return withRandomSuffix(peerId)
        }

        fun buildEdgeHost(baseDomain: String): String {
            return formatEdgeHost(baseDomain)
        }

        private fun formatUrl(
            host: String,
            peerId: String,
            roomName: String,
            authToken: String,
            useMediaV2: Boolean,
            ping: Boolean
        ): String {
            // Room name, peer id and token are URL encoded before they are inserted into the query.
            return (MeetingUrls.socket ?: "wss://$host/ws") + "?" +
                    "roomID=${URLEncoder.encode(roomName, "UTF-8")}" +
                    "&peerID=${URLEncoder.encode(peerId, "UTF-8")}" +
                    "&authToken=${URLEncoder.encode(authToken, "UTF-8")}" +
                    "&useMediaV2=${useMediaV2}" +
                    "&ping=${ping}"
        }

        private fun withRandomSuffix(baseName: String): String {
            val randomSuffix = getRandomString(5)

            return "$baseName-${randomSuffix}"
        }

        /**
         * Each character is drawn independently from the 36-character alphabet, so five characters
         * give 36^5 = 60,466,176 possible suffixes.
         */
        private fun getRandomString(length: Int): String {
            return buildString {
                repeat(length) {
                    val randomIndex = Random.nextInt(alphabet.size)

                    append(alphabet[randomIndex])
                }
            }
        }

        // host of the socket edge for the given base domain
        private fun formatEdgeHost(baseDomain: String): String = "socket-edge.$baseDomain"

        companion object {
            private val alphabet =
                charArrayOf(
                    '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                    'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z'
                )
        }
    }

    /**
     * Bridges client callbacks to this service's listeners; `connect` passes a new instance to the
     * client on every call.
     */
    private inner class ClientListener : WebSocketListener {
        override fun onFrameReceived(client: WebSocketClient, message: Envelope) {
            super.onFrameReceived(client, message)
            // Dispatch runs on whatever thread the client delivers frames on, not on
            // `workContext`.
            notifyMessageListeners(message)
        }

        override fun onStateChanged(
            client: WebSocketClient,
            newState: RoomState
        ) {
            super.onStateChanged(client, newState)
            // An IllegalArgumentException from any state listener is swallowed, and the listeners
            // after it in the set still receive that change.
            try {
                notifyStateListeners(newState)
            } catch (e: IllegalArgumentException) {
                // ignored
            }
        }
    }

    companion object {
        /**
         * Shared across every service instance through the companion object.
         */
        private val urlFactory = UrlFactory()
    }
}
