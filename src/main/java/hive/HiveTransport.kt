/*
 * Runs one direction of a WebRTC media session over a HiveClient peer connection, with signaling
 * done as request and reply pairs: a HiveEvent goes out on events, and the matching reply is
 * awaited on stateEvents by event name. The job deferred holds the connection outcome, and
 * consume, consumePeer and doProduce all wait on it before they signal. It is completed by the
 * collectors started in initialize or by connectionEvents. On the receiving side, each consumer
 * the server describes is paired with a remote track by a "streamId:kind" key, and whichever
 * arrives first waits in handlers or pendingTracks for the other. hiveEvents turns peer-connection
 * events, including chunked data-channel messages, into transport events.
 */
package hive

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import webrtc.DataChannel
import webrtc.IceCandidate
import webrtc.MediaStreamTrackState
import webrtc.readyState
import handler.HandlerRunOptions
import handler.HandlerSendOptions
import handler.HiveClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.rtp2.Logger2
import sdp.SdpUtils
import app.sdp.RtcpFb
import app.state.transform.Item
import app.state.transform.MediaStreamTrack
import webrtc.OfferAnswerOptions
import webrtc.SessionDescription
import app.state.transform.SessionKind
import webrtc.onEnded

internal class HiveTransport(
    private val options: AppConfig,
    val coroutineScope: CoroutineScope,
    private val logger: Logger2,
) {
    val id: String = options.transportId

    val direction = options.direction
    /**
     * Set once by close and never reset. consume, consumePeer and getStats check it, and it is
     * checked before state and ICE events are forwarded.
     */
    var closed: Boolean = false
        private set
    /**
     * Follows the latest Connected, Disconnected, Failed or Closed state; unlike job, it can flip
     * back and forth.
     */
    var connected: Boolean = false
        private set
    /**
     * Last state seen, written both by the initialize collector and by hiveEvents; hiveEvents
     * compares against it so it acts only on changes.
     */
    private var connectionState: HiveConnectionState = HiveConnectionState.New
    var hiveClient = HiveClient(coroutineScope, logger)
        private set
    /**
     * Connection outcome: true on Connected, false on Failed, close or disconnect. A
     * CompletableDeferred completes only once, so the first signal fixes the value that every
     * later await returns.
     */
    val job = CompletableDeferred<Boolean>()
    /**
     * limitedParallelism(1) runs at most one task at a time on the default pool.
     */
    private val dispatcher = Dispatchers.Default.limitedParallelism(1)
    private val dispatchScope = CoroutineScope(dispatcher)
    /**
     * Outgoing signaling requests and transport notifications such as connected, close and
     * newproducer. It has no replay, so only collectors already subscribed see an emit.
     */
    val events = MutableSharedFlow<HiveEvent>()
    /**
     * Incoming replies from the session, which request filters by event name.
     */
    val stateEvents = MutableSharedFlow<HiveEvent>()
    /**
     * Keyed by the server's producer id; onProducerEvent removes an entry when that producer's
     * channel reports close.
     */
    private var producers = mutableMapOf<String, HiveProducer>()
    /**
     * Keyed by consumer id; the collector set up by removeConsumer drops an entry when its
     * consumer emits close.
     */
    private var consumers = mutableMapOf<String, Consumer>()
    /**
     * Waiting consumer callbacks keyed by "streamId:kind". An entry is removed when its track
     * arrives or when its timer expires.
     */
    private var handlers = mutableMapOf<String, suspend (TransportParams) -> Unit>()

    /**
     * Remote tracks keyed by track id, kept until the track ends or the transport closes.
     */
    private val consumerStates = mutableMapOf<String, TransportParams>()
    /**
     * Tracks that arrived before any consumer asked for them, keyed by "streamId:kind".
     */
    private var pendingTracks = mutableMapOf<String, Item>()
    private val metadata = options.metadata ?: mapOf()
    private var pendingRequests = mutableMapOf<String, Any>()

    private var pendingConsumers = mutableMapOf<String, Any>()

    /**
     * Counts Disconnected states seen while the transport is open.
     */
    private var connectionAttempts: Int = 0

    /**
     * Held by createProducer so that only one produce negotiation runs at a time.
     */
    private val mutex = Mutex()

    /** The transport's id on the media server, once it has answered the connect. */
    var peerId: String? = null
        private set

    /**
     * Data channels by id, recorded the first time a message arrives on each.
     */
    private val dataChannels = mutableMapOf<String, DataChannel>()

    // Chunks of each data-channel message, by message id, until all of them have arrived.
    private val messageChunks = mutableMapOf<String, Array<ChunkedMessage?>>()

    /**
     * Scans the local description's media sections of the track's kind and returns the id of the
     * ssrc line whose space-separated value contains the track id. With several matches the last
     * one wins, and null means none matched. The local description must already be set, or the !!
     * throws.
     */
    private fun findPayloadType(
        track: MediaStreamTrack?,
    ): Long? {
        val parsed = SdpUtils.parseSdp(hiveClient.peerConnection.localDescription?.sdp!!)

        var payloadType: Long? = null

        for (media in parsed.media) {
            if (media.type == track?.kind.toString().lowercase()) {
                media.ssrcs?.forEach { ssrc ->
                    val streamTrack = ssrc.value.split(" ")
                    if (streamTrack.contains(track?.id)) {
                        payloadType = ssrc.id
                    }
                }
            }
        }
        return payloadType
    }


    private suspend fun setRemoteSdp(sdp: SessionDescription) {
        hiveClient.peerConnection.setRemoteDescription(sdp)
    }

    private suspend fun setLocalSdp(sdp: SessionDescription) {
        hiveClient.peerConnection.setLocalDescription(sdp)
    }

    // Completes once the matching remote track has been handled, or after five seconds with timedOut set.
    private suspend fun resolveConsumer(consumer: ConsumerOptions2): CompletableDeferred<ConsumeResult> {
        // Must equal the key handleRemoteTrack builds from the stream id and track kind, or the
        // two sides never meet and the timer ends the wait.
        val id = "${consumer.streamId}:${consumer.kind}"

        val result = ConsumeResult(consumer)
        val resolver = CompletableDeferred<ConsumeResult>()

        // Timer for the waiting path. Because it removes the handler on expiry, a track arriving
        // later is parked in pendingTracks, where retryConsumers can pick it up.
        val job = coroutineScope.launch {
            delay(5000)
            if (this.isActive) {
                handlers.remove(id)
                result.timedOut = true
                resolver.complete(result)
            }
        }

        // Runs at most once per resolver: it cancels the timer, wraps the remote track in a
        // Consumer, registers it and completes the result.
        val onTrack: suspend (TransportParams) -> Unit = { remoteTrack ->
            job.cancel()
            val newConsumer = Consumer(
                RemoteProducer(
                    consumer.consumerId, consumer.producerId, consumer.producingPeerId, consumer.kind, consumer.paused,
                    consumer.appData, consumer.trackId, hiveClient, remoteTrack.track, null, null,
                ),
                coroutineScope, logger,
            )
            consumers[newConsumer.id] = newConsumer
            removeConsumer(newConsumer, coroutineScope)
            result.consumer = newConsumer
            resolver.complete(result)
        }

        // Three cases: the track is already known by track id, it was parked under the stream and
        // kind key, or neither holds and the handler waits.
        val track = consumerStates[consumer.trackId]
        if (track == null) {
            val pendingTrack = pendingTracks[id]
            if (pendingTrack != null) {
                // Removed before use so the same parked track is not handed to a second consumer.
                pendingTracks.remove(id)
                onTrack(
                    TransportParams(
                        pendingTrack.mid,
                        pendingTrack.receiver,
                        pendingTrack.track,
                        pendingTrack.transceiver,
                    ),
                )
                return resolver
            }
            handlers[id] = onTrack
            return resolver
        }

        // If the known entry lacks a track or transceiver, nothing completes here, and the timer
        // ends the wait with timedOut set after five seconds.
        if (track.track != null && track.transceiver != null) {
            onTrack(track)
        }

        return resolver

    }

    /**
     * Subscribes in scope to the consumer's events. On close it drops the consumer from consumers
     * and its track from the client's track list, and the subscription lives as long as scope.
     */
    private fun removeConsumer(consumer: Consumer, scope: CoroutineScope) {
        consumer.events
            .filter { it.name == "close" }
            .onEach {
                consumers.remove(consumer.id)
                hiveClient.tracks.remove(consumer.trackId)
            }
            .launchIn(scope)
    }

    private suspend fun onProducerEvent(producer: HiveProducer) {
        // Suspends for as long as the channel keeps emitting, which is why doProduce launches it
        // in its own coroutine.
        producer.channel.collect {
            if (it.name == "close") {
                producers.remove(producer.id)
            }
        }
    }

    private suspend fun handleRemoteTrack(item: Item) {
        // Throws if the item has no streams; the key must match resolveConsumer's "streamId:kind"
        // format.
        val id = "${item.streams[0].id}:${item.track?.kind}"
        val trackId = item.track?.id

        // When the track ends it is removed from both lookup tables, so a later consumer for it
        // waits instead of binding to an ended track.
        item.track?.onEnded?.onEach {
            consumerStates.remove(trackId)
            pendingTracks.remove(id)
        }?.launchIn(coroutineScope)

        val remoteTrack = TransportParams(item.mid, item.receiver, item.track, item.transceiver)
        // Recorded before the handler lookup so a consumer resolved later by track id still finds
        // it; a null track throws here.
        consumerStates[trackId!!] = remoteTrack

        val handler = handlers[id]
        if (handler == null) {
            logger.warn("DyteMediaClient: HiveTransport: Track event handler not found for key = $id")
            // Parked so that a consume whose reply comes back after the track can still resolve at
            // once.
            pendingTracks[id] = item
        } else {
            // The handler cancels its own timer; it is removed afterwards so a second track with
            // the same key gets parked instead.
            handler(remoteTrack)
            handlers.remove(id)
        }
    }

    /**
     * Hands [event] to the session and waits for the session's answer on stateEvents. The answer is
     * listened for before the event goes out, so an answer that comes back at once is not missed.
     */
    private suspend fun request(event: HiveEvent, isAnswer: suspend (HiveEvent) -> Boolean): HiveEvent =
        kotlinx.coroutines.coroutineScope {
            // The wait has no timeout: if no matching reply arrives, the caller stays suspended.
            val answer = async(start = CoroutineStart.UNDISPATCHED) { stateEvents.filter(isAnswer).first() }
            events.emit(event)
            answer.await()
        }

    suspend fun connect() {
        logger.log("DyteMediaClient: Connecting hive transport: ${this.id}")
        try {
            // The client supplies its local signaling data and a callback that applies the
            // server's reply.
            val transport = hiveClient.connect()
            val event = request(HiveEvent("connect", transport.data), isReturnConnectEvent)

            val sdp = event.data

            // A reply carrying other data fails this cast with ClassCastException, which the catch
            // below does not handle.
            val data = sdp as SessionDescription
            transport.callback(data)

            // Waits until a state collector or connectionEvents settles job.
            val connected = job.await()

            if (!connected) {
                throw kotlin.Error("Ice Connection Failed")
            }
        } catch (err: kotlin.Error) {
            logger.log("DyteMediaClient: HiveTransport: Failed to connect - ${err}")
            throw IllegalStateException(err.message, err)
        }
    }

    suspend fun consume(consumer: ConsumerOptions): CompletableDeferred<ConsumeResult> {
        logger.log("DyteMediaClient: HiveTransport: consume() with producingPeerId = ${consumer.producingPeerId}")

        if (this.closed) {
            throw IllegalStateException("closed")
        }

        if (this.direction != SessionKind.RecvOnly) {
            throw UnsupportedOperationException("Not a receiving transport")
        }

        // Suspends until the connection outcome is known; a transport whose job was first
        // completed with true passes even if it dropped later.
        val connected = job.await()
        if (!connected) {
            throw kotlin.Error("Transport not connected")
        }
        try {
            val state = request(
                HiveEvent(
                    "consume",
                    mapOf<String, String>("producerId" to consumer.producerId, "producingPeerId" to consumer.producingPeerId),
                ),
                isReturnConsumeEvent,
            )

            // The server's consumer state supplies the ids, stream and kind, while the caller's
            // producer ids and appData are carried over; appData must be non-null.
            val data = state.data as HiveConsumerStateObject
            // Returns the deferred without waiting for the track.
            return resolveConsumer(
                ConsumerOptions2(
                    data.id,
                    data.trackId,
                    data.streamId,
                    data.producerPaused,
                    data.screenShare,
                    data.kind,
                    consumer.producerId,
                    consumer.producingPeerId,
                    consumer.appData!!.toMap(),
                ),
            )
        } catch (err: kotlin.Error) {
            logger.log("DyteMediaClient: HiveTransport: Consume failed with error = $err")
            throw err
        }

    }

    @Suppress("UNCHECKED_CAST")
    suspend fun consumePeer(
        producingPeerId: String,
        serverMetadata: Map<String, Any>,
    ): List<CompletableDeferred<ConsumeResult>> {
        logger.log("DyteMediaClient: HiveTransport: consumePeer() with producingPeerId = $producingPeerId")

        if (this.closed) {
            throw IllegalStateException("closed")
        }

        if (this.direction != SessionKind.RecvOnly) {
            throw UnsupportedOperationException("Not a receiving transport")
        }

        val connected = this.job.await()
        if (!connected) {
            throw kotlin.Error("Transport not connected")
        }

        val producerIds = mutableListOf<CompletableDeferred<ConsumeResult>>()

        val eventState = request(
            HiveEvent(
                "consumePeer",
                producingPeerId,
            ),
            isReturnConsumePeerEvent,
        )

        // Maps each producer id to that producer's consumer state; an empty map yields an empty
        // list.
        val data = eventState.data as Map<String, HiveConsumerStateObject>

        // Each entry gets its own resolver and five-second timer, and serverMetadata is copied as
        // appData for every one.
        for ((producerId, state) in data) {
            val consumer = ConsumerOptions2(
                state.id,
                state.trackId,
                state.streamId,
                state.producerPaused,
                state.screenShare,
                state.kind,
                producerId,
                producingPeerId,
                serverMetadata.toMap(),
            )
            producerIds.add(resolveConsumer(consumer))
        }

        return producerIds
    }

    suspend fun getStats(): Any? {
        if (this.closed) {
            throw IllegalStateException("closed")
        }

        return this.hiveClient.getStats()
    }

    suspend fun initialize() {
        // The trailing lambda is the track callback. Each remote track is handled in a new
        // coroutine so the client's callback does not suspend.
        val runOptions = HandlerRunOptions(
            options.direction,
            options.iceServers,
            options.iceTransportPolicy,
            options.additionalSettings,
            options.proprietaryConstraints,
        ) { item ->
            coroutineScope.launch {
                handleRemoteTrack(item)
            }
        }

        this.hiveClient.initialize(runOptions)

        // Connected completes job with true and Failed with false. Later states still update
        // connected and connectionState but cannot change job.
        this.coroutineScope.launch {
            hiveClient.connectionState.collect { state ->
                connectionState = state
                if (state == HiveConnectionState.Connected) {
                    connected = true
                    job.complete(true)
                } else if (state == HiveConnectionState.Failed) {
                    connected = false
                    job.complete(false)
                }
            }
        }

        // A separate collector, so counting disconnects does not depend on the outcome collector
        // above.
        this.coroutineScope.launch {
            hiveClient.connectionState.filter { it == HiveConnectionState.Disconnected }.collect {
                if (!closed) {
                    connectionAttempts += 1
                }
            }
        }
    }

    suspend fun createProducer(options: ProducerSpec): HiveProducer {
        // Serializes produce calls, since each one negotiates an offer and answer on the same peer
        // connection.
        return mutex.withLock {
            this.doProduce(options)
        }

    }

    @Suppress("UNCHECKED_CAST")
    suspend fun doProduce(options: ProducerSpec): HiveProducer {
        // These checks run before awaiting job, so a bad track or wrong direction fails at once,
        // even before the transport connects.
        if (options.track == null) {
            throw kotlin.Error("TypeError: Missing Track")
        }

        if (this.direction != SessionKind.SendOnly) {
            throw UnsupportedOperationException("Not a sending transport")
        }

        if (options.track!!.readyState is MediaStreamTrackState.Ended) {
            throw IllegalStateException("Track ended")
        }

        val connected = job.await()
        if (!connected) {
            throw kotlin.Error("Transport not connected")
        }

        val encodings = options.encodings ?: emptyList()
        // A missing or non-Boolean screenShare in appData counts as false.
        val screenShare = options.appData?.get("screenShare") as? Boolean ?: false

        // The client adds the track and returns an SDP offer, the ssrc and a callback for the
        // answer.
        val sendResult = this.hiveClient.produce(
            HandlerSendOptions(
                track = options.track,
                stream = options.stream,
                screenShare = screenShare,
                encodings = encodings,
                codecOptions = options.codecOptions,
            ),
        )

        // paused is true only when disableTrackOnPause is explicitly true and the track is
        // disabled. For example, null with a disabled track sends false, while the producer below
        // still defaults disableTrackOnPause to true.
        val event = request(
            HiveEvent(
                "produce",
                mapOf(
                    "offer" to sendResult.offer,
                    "kind" to options.track!!.kind,
                    "paused" to (options.disableTrackOnPause == true && !options.track!!.enabled),
                    "appData" to options.appData,
                ),
            ),
        ) { it.name == "returnProduce" }

        val data = event.data as Map<String, Any>
        val answer = data["answer"] as SessionDescription
        val producerId = data["producerId"] as String

        // Applying the answer yields the local id that is paired with the server producerId.
        val localId = sendResult.callback(answer) as String

        val producer = HiveProducer(
            ProducerOptions(
                producerId,
                localId,
                options.track,
                options.stopTracks ?: true,
                options.disableTrackOnPause ?: true,
                options.zeroRtpOnPause ?: false,
                this.hiveClient,
                options.appData ?: emptyMap<String, Any>(),
                sendResult.ssrc,
            ),
            this.coroutineScope,
            this.logger,
        )
        logger.log("DyteMediaClient: HiveTransport: ${producer.kind} producer created ${producer.id}")
        // Stored under the server's id, the same key onProducerEvent removes on close.
        this.producers[producerId] = producer

        this.coroutineScope.launch {
            onProducerEvent(producer)
        }

        // Announced only after registration, so listeners can already look the producer up.
        this.events.emit(
            HiveEvent(
                "newproducer",
                producer,
            ),
        )

        return producer
    }

    /**
     * Each request gets a fresh resolver and a new five-second timer, and the results come back in
     * request order.
     */
    suspend fun retryConsumers(requests: List<ConsumeResult>): List<CompletableDeferred<ConsumeResult>> {
        val results = ArrayList<CompletableDeferred<ConsumeResult>>()
        for (request in requests) {
            // This reuses the original ConsumerOptions2, so a track parked since the first attempt
            // resolves immediately.
            results.add(resolveConsumer(request.options))
        }
        return results
    }

    // Applies a remote offer and sets an answer whose audio sections carry NACK as their only RTCP feedback.
    suspend fun handleRemoteOffer(offer: SessionDescription): SessionDescription {
        // The remote offer must be applied before createAnswer can build a matching answer.
        setRemoteSdp(offer)

        val answer = hiveClient.peerConnection.createAnswer(OfferAnswerOptions())
        val parsed = SdpUtils.parseSdp(answer.sdp)

        parsed.media = parsed.media.map { media ->
            if (media.type == "audio") {
                // Existing feedback entries are dropped, so hasNack below is false whenever the
                // list was non-null, and only the added nack remains.
                if (media.rtcpFb != null) {
                    media.rtcpFb = mutableListOf()
                }

                // A null rtcpFb also gives false, so a nack is added in every audio section.
                val hasNack = media.rtcpFb?.any { it.type == "nack" } ?: false

                // payloads may list several payload types separated by spaces; the first one is used.
                val nack = RtcpFb(media.payloads!!.trim().split(" ").first().toInt(10), "nack")
                if (!hasNack) {
                    if (media.rtcpFb == null) {
                        media.rtcpFb = mutableListOf(nack)
                    } else {
                        media.rtcpFb!!.add(nack)
                    }
                }
            }
            media
        }.toMutableList()

        // The edited answer is both the one applied locally and the one returned, so the local and
        // sent descriptions agree.
        val modifiedAnswer = SessionDescription(answer.type, SdpUtils.toSdpString(parsed))
        setLocalSdp(modifiedAnswer)
        return modifiedAnswer
    }

    fun setPeerId(id: String) {
        this.peerId = id

    }

    suspend fun close() {
        // Repeat calls return at once.
        if (this.closed) {
            return
        }

        this.logger.log("DyteMediaClient: HiveTransport: close()")

        this.connected = false
        // Marked closed before the client closes, so state and ICE events fired during shutdown
        // are not forwarded and disconnects are not counted.
        this.closed = true
        this.hiveClient.close()

        // Copied first because closing a consumer or producer can fire close collectors that
        // remove entries from the live maps.
        val producers = ArrayList(this.producers.values)
        producers.forEach { producer ->
            producer.close("transport closed")
        }

        this.producers.clear()

        val consumers = ArrayList(this.consumers.values)
        consumers.forEach { consumer ->
            consumer.close("transport closed")
        }

        this.consumers.clear()
        this.consumerStates.clear()
        this.handlers.clear()

        // connectionEvents turns this into job.complete(false), so callers still waiting on the
        // connection get false.
        this.events.emit(HiveEvent("close"))

    }

    /**
     * Listens to this transport's own events flow, where only the first of these events to reach
     * job takes effect. It must be started before the events it should see, since the flow has no
     * replay.
     */
    fun connectionEvents() = coroutineScope.launch {
        events.collect { event ->
            when (event.name) {
                "connected" -> {
                    job.complete(true)
                }
                "disconnect" -> {
                    job.complete(false)
                }
                "close" -> {
                    job.complete(false)
                }
            }
        }
    }

    /**
     * Must be running for data-channel messages, state changes and ICE candidates to reach events.
     */
    fun hiveEvents() = coroutineScope.launch {
        hiveClient.events.collect { event ->
            when (event.name) {
                "datachannel" -> {
                    val channelData = event.data as Map<String, Any>
                    val channel = channelData["channel"] as DataChannel
                    // Only the first channel object seen for each id is stored.
                    if (!dataChannels.containsKey(channel.id)) {
                        dataChannels[channel.id] = channel
                    }
                    val message = channelData["message"] as String
                    logger.log("DyteMediaClient: HiveTransport: DataChannel message received - " + message + " on " + channel.label + " " + channel.id)
                    // Undecodable chunks are logged and skipped without touching any buffered
                    // state.
                    val chunk = try {
                        Json.decodeFromString(ChunkedMessage.serializer(), message)
                    } catch (e: Exception) {
                        logger.log("DyteMediaClient: HiveTransport: Error parsing datachannel message chunk - $e")
                        return@collect
                    }
                    // Rejects counts below one and indexes outside 0..count-1; for example, index
                    // 3 of count 3 is dropped.
                    if (chunk.count <= 0 || chunk.chunkIndex < 0 || chunk.chunkIndex >= chunk.count) {
                        logger.log("DyteMediaClient: HiveTransport: Invalid datachannel message chunk index ${chunk.chunkIndex} of ${chunk.count}")
                        return@collect
                    }
                    // Chunks are buffered per message id; once every slot is filled they are joined and decoded.
                    if (!messageChunks.containsKey(chunk.id)) {
                        // The first chunk seen fixes the slot count for its message id.
                        messageChunks[chunk.id] = Array<ChunkedMessage?>(chunk.count) { null }
                    }
                    val chunkSlots = messageChunks[chunk.id]!!
                    // A chunk that disagrees with that count is dropped, and the other slots stay
                    // buffered.
                    if (chunkSlots.size != chunk.count) {
                        logger.log("DyteMediaClient: HiveTransport: Datachannel message chunk count ${chunk.count} does not match ${chunkSlots.size}")
                        return@collect
                    }
                    // A repeated index overwrites the earlier chunk.
                    chunkSlots[chunk.chunkIndex] = chunk
                    val receivedChunks = messageChunks[chunk.id]
                    if (receivedChunks != null && receivedChunks.size == chunk.count) {
                        val bufferedChunks = messageChunks[chunk.id]
                        // Example: with count 3 and chunks arriving as 2, 0, 1, nothing is emitted
                        // until index 1 fills the last slot. The parts are then joined in index
                        // order 0, 1, 2.
                        if (bufferedChunks != null && bufferedChunks.all { it != null }) {
                            var assembledMessage: String? = null
                            val completeChunks = messageChunks[chunk.id]
                            if (completeChunks != null) {
                                assembledMessage = ""
                                for (part in completeChunks) {
                                    assembledMessage = assembledMessage + part!!.chunk
                                }
                            }
                            // Removed before decoding, so a failed decode also discards the parts.
                            messageChunks.remove(chunk.id)
                            try {
                                val parsedMessage = Json.decodeFromString(DataChannelMessage.serializer(), assembledMessage!!)
                                events.emit(HiveEvent("datachannel", mapOf("channel" to channel, "parsedMessage" to parsedMessage)))
                            } catch (e: IllegalArgumentException) {
                                logger.error("DyteMediaClient: HiveTransport: Error assembling datachannel message chunks - $e")
                            }
                        }
                    }
                }
                "@connectionstatechange" -> {
                    val state = event.data as HiveConnectionState
                    // Acts only on a change from the last recorded state.
                    if (state != connectionState) {
                        logger.log("DyteMediaClient: Hive: " + direction + " Transport: Connection state changed to " + state.name)
                        connectionState = state
                        when (state) {
                            HiveConnectionState.Connected -> {
                                connected = true
                                events.emit(HiveEvent("connected"))
                            }
                            HiveConnectionState.Disconnected -> {
                                connected = false
                                events.emit(HiveEvent("disconnected"))
                            }
                            // Failed and Closed both emit close, which connectionEvents maps to a
                            // false connection outcome.
                            HiveConnectionState.Failed -> {
                                connected = false
                                events.emit(HiveEvent("close"))
                            }
                            HiveConnectionState.Closed -> {
                                connected = false
                                events.emit(HiveEvent("close"))
                            }
                            else -> {}
                        }
                        // The raw state is forwarded after the mapped event, unless the transport
                        // is closed.
                        if (!closed) {
                            events.emit(HiveEvent("connectionstatechange", state))
                        }
                    }
                }
                "@icecandidate" -> {
                    if (!closed) {
                        val candidate = event.data as IceCandidate
                        events.emit(HiveEvent("icecandidate", candidate))
                    }
                }
            }
        }
    }

    /**
     * Public handle to the remote-track handler, for callers that deliver tracks directly.
     */
    val onTrack: suspend (Item) -> Unit = ::handleRemoteTrack

    private val isCloseEvent: suspend (HiveEvent) -> Boolean = { it.name == "close" }

    /**
     * Reply predicates passed to request, each matching by event name only.
     */
    private val isReturnConnectEvent: suspend (HiveEvent) -> Boolean = { it.name == "returnConnect" }

    private val isReturnConsumeEvent: suspend (HiveEvent) -> Boolean = { it.name == "returnConsume" }

    private val isReturnConsumePeerEvent: suspend (HiveEvent) -> Boolean = { it.name == "returnConsumePeer" }
}
