/*
 * Wraps a MediaSession as a single send or receive transport. The constructor creates the
 * engine-side transport and starts relaying engine events. produce and consume build Producer and
 * Consumer objects under a shared mutex, and close tears everything down. Outgoing notifications
 * go on eventBus, while replies come back on connectionStates: produce emits "produce" and
 * suspends until a "returnProduce" reply supplies the server-side producer id. Each producer and
 * consumer is kept in a concurrent map keyed by that id and gets its own collector coroutine,
 * whose "@close" handling removes it and, unless the transport is closed, stops the engine-side
 * sender or receiver.
 */
package app.rtp

import app.media.ProducerInfo as ConsumerRequest
import app.media.IndexedInfo
import app.media.MediaSession
import app.media.ParamsInfo
import app.media.SendOptions
import app.media.TrackInfo
import app.media.TransportOptions
import app.rtp2.LocalRtpCodecParameters as CodecCapability
import app.rtp2.Logger2
import app.rtp2.MediaKind
import app.rtp2.LocalRtpParameters as RtpParameters
import app.state.transform.IceTransportPolicy
import app.state.transform.MediaStream
import app.state.transform.MediaStreamTrack
import app.state.transform.RtpEncodingParameters
import app.state.transform.SendEncoding
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onSubscription
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The constructor arguments feed both the engine transport created in init and the getters below.
 * getBaseId, getDirection and getListener return the constructor values, not the copies kept in
 * the fields further down.
 */
class ZendanexTransport(
    private val initialDirection: Direction,
    private val initialTransportId: String,
    private var iceParameters: IceParameters,
    private var iceCandidates: List<Any?>,
    private var dtlsParameters: DtlsParameters,
    private var sctpParameters: SctpParameters?,
    private val iceServers: List<Any?>,
    private var rtpCapabilities: IceTransportPolicy?,
    private var additionalSettings: MutableMap<String, Any?>,
    private val proprietaryConstraints: Map<String, Any?>,
    private val appData: Map<String, Any?>,
    private var consumerControllers: ControllerContainer?,
    private var canProduceByKind: KindEnabled,
    private var producerCallback: ((Any?) -> Unit)?,
    private var errorCallback: ((Any?, Any?) -> Unit)?,
    private var logger: Logger2
) {

    /**
     * Set only by close and never cleared. Once it is true, produce, consume and getStats throw
     * "closed", and the event handlers skip their engine calls.
     */
    private var closed: Boolean = false

    private var connectionState: String = "new"
    private var appDataMap: Map<String, Any?> = emptyMap()

    private val producers: MutableMap<String, Producer> = ConcurrentHashMap()
    private val consumers: MutableMap<String, Consumer> = ConcurrentHashMap()

    /**
     * A single-parallelism view of Dispatchers.Default, so work sent to it runs one task at a
     * time. In this class it is only handed out by getDispatcher; the coroutines launched here use
     * plain Dispatchers.Default.
     */
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default.limitedParallelism(
        1
    )
    private val mutex = Mutex()

    /**
     * Transport-level events for the owner of this transport.
     */
    private val eventBus = MutableSharedFlow<TransportEvent>()

    /**
     * Replies to emitted events, such as "returnProduce".
     */
    private val connectionStates = MutableSharedFlow<TransportEvent>()

    private var baseId: String = initialTransportId
    /**
     * direction is what produce and consume check, while getDirection returns initialDirection;
     * nothing in this class reassigns direction.
     */
    private var direction: Direction = initialDirection
    /**
     * listener is the source passed to hasMatchingCodec in consumeLocked.
     */
    private var listener: ControllerContainer? = consumerControllers
    private var canProduce: KindEnabled? = canProduceByKind
    private var numSctpStreams: Int? = sctpParameters?.os

    /**
     * Assigned in init and afterwards read only through !! or ?.; close does not null it.
     */
    private var engine: MediaSession?

    init {
        // Remove unsupported WebRTC configuration parameters
        additionalSettings.remove("iceServers")
        // These keys are removed from the caller's own map, so the change is visible to whoever
        // passed it in and through getAdditionalSettings.
        additionalSettings.remove("iceTransportPolicy")
        additionalSettings.remove("bundlePolicy")
        additionalSettings.remove("bundlePolicy")
        additionalSettings.remove("sdpSemantics")

        // The session must exist before createTransport runs and before observeEngineEvents starts
        // collecting its events.
        engine = MediaSession.create(logger)

        // runBlocking holds the constructing thread until the engine transport exists, so
        // construction from inside a coroutine blocks that coroutine's thread as well.
        runBlocking {
            engine!!.createTransport(
                TransportOptions(
                    initialDirection,
                    iceParameters, iceCandidates, dtlsParameters,
                    sctpParameters, iceServers, rtpCapabilities,
                    additionalSettings, proprietaryConstraints,
                    consumerControllers
                )
            )
        }
        appDataMap = appData

        // The collector runs in a new scope that no code in this class keeps or cancels. It is not
        // awaited, so the constructor returns before collection begins.
        CoroutineScope(Dispatchers.Default).launch {
            observeEngineEvents()
        }
    }

    // Snapshot of the state at construction time
    private val closedAtCreation: Boolean = closed
    /**
     * Property initializers run in declaration order, after the init block above, so this captures
     * the session created there and "new" as the state.
     */
    private val engineAtCreation: MediaSession? = engine
    private val connectionStateAtCreation: String = connectionState

    /**
     * Returns the constructor value, not the baseId field.
     */
    fun getBaseId(): String {
        return initialTransportId
    }

    fun getDirection(): Direction {
        return initialDirection
    }

    fun getIceParameters(): IceParameters {
        return iceParameters
    }

    fun getIceCandidates(): List<Any?> {
        return iceCandidates
    }

    fun getIceServers(): List<Any?> {
        return iceServers
    }

    fun getRtpCapabilities(): IceTransportPolicy? {
        return rtpCapabilities
    }

    fun getDtlsParameters(): DtlsParameters {
        return dtlsParameters
    }

    fun getSctpParameters(): SctpParameters? {
        return sctpParameters
    }

    /**
     * Returns the live mutable map, already missing the keys removed in init.
     */
    fun getAdditionalSettings(): MutableMap<String, Any?> {
        return additionalSettings
    }

    fun getProprietaryConstraints(): Map<String, Any?> {
        return proprietaryConstraints
    }

    /**
     * Owners collect "connect", "connectionstatechange", "produce", "newProducer", "newconsumer",
     * "producerClose" and "close" here. With no buffer, emit suspends until every current
     * subscriber has taken the event.
     */
    fun getEventBus(): MutableSharedFlow<TransportEvent> {
        return eventBus
    }

    fun getDispatcher(): CoroutineDispatcher {
        return dispatcher
    }

    fun getListener(): ControllerContainer? {
        return consumerControllers
    }

    /**
     * Owners answer a "produce" event by emitting "returnProduce" here, with a map whose
     * "producerId" entry is a String.
     */
    fun getConnectionStates(): MutableSharedFlow<TransportEvent> {
        return connectionStates
    }

    /**
     * Translates engine events, whose names start with "@", into public events on eventBus; any
     * other name is ignored.
     */
    private class TransportEventHandler(private val owner: ZendanexTransport) : FlowCollector<TransportEvent> {
        override suspend fun emit(event: TransportEvent) {
            when (event.name) {
                "@connect" -> {
                    // The cast throws if data or the entry is missing. The parameters are stored
                    // even on a closed transport, since the closed check comes afterwards.
                    val dtlsParameters = event.data?.get("dtlsParameters") as DtlsParameters
                    owner.setDtlsParameters(dtlsParameters)

                    if (owner.closed) return

                    // The "connect" event is built from the stored value, which is the one the
                    // engine just reported.
                    owner.getEventBus().emit(
                        TransportEvent(
                            "connect", mapOf(
                                "dtlsParameters" to
                                        owner.getDtlsParameters()
                            )
                        )
                    )
                }

                "@connectionstatechange" -> {
                    val state = event.data?.get("state") as String

                    // Repeats are dropped: two "connected" events in a row yield only one
                    // "connectionstatechange".
                    if (state == owner.connectionState) return

                    owner.connectionState = state

                    owner.getEventBus().emit(
                        TransportEvent(
                            "connectionstatechange", mapOf(
                                "state" to state
                            )
                        )
                    )

                    // Logged only after emit returns, which may wait until subscribers have
                    // received the event.
                    owner.logger.debug("ZENDANEX: Transport: connection state changed to $state")
                }
            }
        }
    }

    fun setDtlsParameters(value: DtlsParameters) {
        dtlsParameters = value
    }

    /**
     * Throws when the transport is closed; otherwise it delegates to the session's transport
     * stats.
     */
    suspend fun getStats(): List<*> {
        if (closed) throw Exception("closed")
        return engine!!.getTransportStats()
    }

    /**
     * Create a producer.
     * Ensure the Transport can send media.
     */
    suspend fun produce(
        track: MediaStreamTrack,
        stream: MediaStream,
        encodings: List<SendEncoding>? = emptyList(),
        codecOptions: CodecOptions? = null,
        extra: CodecCapability? = null,
        disableTrackOnPause: Boolean = true,
        zeroRtpOnPause: Boolean = true,
        stopTracks: Boolean = false,
        appData: Map<String, Any?> = mapOf(),
        kind: String,
    ): Producer {
        logger.debug("ZENDANEX: Transport: produce() [track:" + track)

        if (closed) throw Exception("closed")

        // The checks run in order (closed, direction, missing kind, then the per-kind switch), and
        // each throws a plain Exception.
        if (direction != Direction.send) {
            throw Exception("Not a sending transport")
        }

        if (track.kind == null) throw Exception("cannot produce ${track.kind}")

        // For an audio track, this asks canProduce whether audio is enabled. A false answer falls
        // through to the same "cannot produce" exception as a null kind.
        val ok = canProduce?.isEnabled(
            MediaKind.fromName(track.kind.toString())
        )!!
        if (ok) {
            return produceWithLock(
                ProducerOptions(
                    track, stream, encodings, codecOptions, extra,
                    disableTrackOnPause, zeroRtpOnPause, stopTracks, appData, kind
                )
            )
        }

        throw Exception("cannot produce ${track.kind}")
    }

    /**
     * Holding the mutex across the whole exchange means at most one produceLocked waits for
     * "returnProduce" at a time, so the first reply seen is taken as this call's.
     */
    private suspend fun produceWithLock(holder: ProducerOptions): Producer {
        return mutex.withLock { produceLocked(holder) }
    }

    private suspend fun produceLocked(holder: ProducerOptions): Producer {
        try {
            // Copies each caller encoding field by field into a fresh SendEncoding. A null or
            // empty list hands an empty list to createProducer.
            val encodings: MutableList<SendEncoding> = mutableListOf()
            for (stream in holder.encodings.orEmpty()) {
                val encoding: SendEncoding = SendEncoding()
                encoding.active = true
                encoding.active = stream.active
                encoding.rid = stream.rid
                encoding.maxBitrateBps = stream.maxBitrateBps
                encoding.maxFramerate = stream.maxFramerate
                encoding.minBitrateBps = stream.minBitrateBps
                encoding.scaleResolutionDownBy = stream.scaleResolutionDownBy

                encodings.add(encoding)
            }

            // Creates the engine-side sender first. Its localId is what the later stopSending,
            // replaceTrack, setParameters and updatePriority calls use.
            val newProducer = engine!!.createProducer(
                SendOptions(holder.track, encodings, null, holder.extra, holder.stream)
            )

            try {
                // A failure here, or anywhere before the return, reaches the inner catch, which
                // stops the engine sender before rethrowing.
                RtpNegotiator.validateParameters(newProducer.rtpParameters)

                // Wait for the "returnProduce" reply carrying the producer id
                val reply = connectionStates
                    .onSubscription {
                        // Emitting from onSubscription sends "produce" only once connectionStates
                        // has a subscriber. A reply emitted straight away therefore cannot be lost
                        // by the shared flow, which keeps no replay.
                        eventBus.emit(
                            TransportEvent(
                                "produce", mapOf(
                                    "kind" to holder.track.kind,
                                    "rtpParameters" to newProducer.rtpParameters,
                                    "appData" to holder.appData
                                )
                            )
                        )
                    }
                    .filter { it.name == "returnProduce" }
                    .first()
                // The reply data must be a map holding a String under "producerId"; anything else
                // throws a ClassCastException or NullPointerException, which the catch blocks
                // below handle like any other failure.
                val producerId = (reply.data as Map<Any, Any>)["producerId"] as String

                val producer = Producer(
                    producerId,
                    newProducer.localId,
                    false,
                    newProducer.sctpStreamParameters,
                    holder.track,
                    newProducer.rtpParameters,
                    holder.stopTracks,
                    holder.disableTrackOnPause,
                    holder.zeroRtpOnPause,
                    holder.appData,
                    holder.stream,
                    holder.kind,
                    false,
                    logger,
                    engine!!
                )

                // Registered before its collector starts and before "newProducer" goes out, so
                // handlers and subscribers can already find it by id.
                producers[producer.id] = producer

                handleProducer(producer)

                eventBus.emit(
                    TransportEvent(
                        "newProducer", mapOf(
                            "producer" to producer
                        )
                    )
                )

                // Runs after "newProducer" subscribers have received the event; an exception from
                // it still reaches the inner catch and stops the sender.
                producerCallback?.invoke(producer)

                return producer
            } catch (error: Throwable) {
                // Undoes createProducer for any later failure, including a missing or malformed
                // reply, then rethrows the original error.
                engine!!.stopSending(newProducer.localId)
                throw error
            }
        } catch (error: Throwable) {
            // The caller's track is stopped on failure only when stopTracks is set. Only an Error
            // thrown by stop is swallowed; any other throwable from stop propagates in place of
            // the original.
            if (holder.stopTracks) {
                try {
                    holder.track.stop()
                } catch (ignored: Error) {
                }
            }
            throw error
        }
    }

    suspend fun close() {
        // A second call returns at once, so repeated close calls do nothing.
        if (closed) return

        logger.debug("ZENDANEX: Transport: close()")

        // Set before the children are closed, so any producer or consumer "@close" handled
        // afterwards only drops its map entry and makes no engine call.
        closed = true

        // The session is closed before the children, and its reference stays in place.
        engine?.close()

        // Iterates a copied list because the "@close" handlers remove entries from the map
        // concurrently.
        val prods = producers.values.toList()
        for (producer in prods) {
            producer.close()
        }

        val cons = consumers.values.toList()
        for (consumer in cons) {
            consumer.close()
        }

        // Emitted last, after every child close has been requested.
        eventBus.emit(TransportEvent("close"))
    }

    /**
     * Create a consumer to handle the given zendanex Consumer information.
     *
     * @param id The id of the zendanex Consumer
     * @param producerId The id of the zendanex Producer
     * @param kind The kind of media to consume (audio or video)
     * @param rtpParameters The RTP parameters for this consumer
     * @param appData An object containing application-specific data
     */
    suspend fun consume(
        id: String,
        producerId: String,
        transportId: String,
        kind: MediaKind,
        rtpParameters: RtpParameters,
        appData: Map<String, Any?> = mapOf(),
        callback: (suspend (Any?) -> Unit)? = null
    ): Consumer {

        logger.debug("ZENDANEX: Transport: consume()")

        // Only the audio and video kinds pass; any other kind throws with its name.
        if (closed) {
            throw Exception("closed")
        } else if (direction !== Direction.recv) {
            throw Exception("Not a receiving transport")
        } else if (kind !== MediaKind.RTCRtpMediaTypeAudio && kind !== MediaKind.RTCRtpMediaTypeVideo) {
            throw Exception("invalid kind ${MediaKind.toName(kind)}")
        }

        return consumeWithLock(
            ConsumeOptions(
                id,
                producerId,
                kind,
                rtpParameters,
                appData,
                callback,
                transportId,
            )
        )
    }

    private suspend fun consumeWithLock(options: ConsumeOptions): Consumer {
        return mutex.withLock { consumeLocked(options) }
    }

    /**
     * Public, yet the closed, direction and kind checks live in consume and the lock in
     * consumeWithLock, so calling this directly skips both.
     */
    suspend fun consumeLocked(options: ConsumeOptions): Consumer {
        // Rejects rtpParameters for which hasMatchingCodec finds no match against listener; in
        // that case nothing is created in the engine.
        val canConsume =
            RtpNegotiator.hasMatchingCodec(
                options.rtpParameters,
                listener
            )
        if (!canConsume) {
            throw Exception("Cannot consume this Consumer")
        }

        // addProducer takes the imported ProducerInfo, aliased here as ConsumerRequest, and
        // returns the localId, receiver, track and stream used below.
        val newConsumer = engine!!.addProducer(
            ConsumerRequest(options.id, options.kind, options.rtpParameters)
        )

        val consumer = Consumer(
            options.id,
            newConsumer.localId,
            options.producerId,
            false,
            newConsumer.receiver,
            newConsumer.track,
            options.rtpParameters,
            options.appData,
            newConsumer.stream,
            options.transportId,
            false,
            logger,
            engine!!
        )

        // Keyed by the server-side consumer id passed in, while engine calls use localId.
        consumers[consumer.id] = consumer

        handleConsumer(consumer)

        // The event name is lower-case, unlike "newProducer", and subscribers must match it
        // exactly.
        eventBus.emit(
            TransportEvent(
                "newconsumer", mapOf(
                    "consumer" to consumer
                )
            )
        )

        return consumer
    }

    /**
     * Collects the events of the media session and handles them.
     */
    suspend fun observeEngineEvents() {
        // collect suspends for as long as the session's events flow runs, so this call returns
        // only when that flow completes or fails.
        engine!!.events.collect(TransportEventHandler(this))
    }

    private fun handleProducer(producer: Producer) {
        // Each producer gets its own collector coroutine in a new scope, and nothing here cancels
        // it when the producer or the transport closes.
        CoroutineScope(Dispatchers.Default).launch {
            ProducerEventCollector(this@ZendanexTransport, producer).collectAll()
        }
    }

    private fun handleConsumer(consumer: Consumer) {
        CoroutineScope(Dispatchers.Default).launch {
            ConsumerEventCollector(this@ZendanexTransport, consumer).collectAll()
        }
    }

    private class ProducerEventCollector(
        private val owner: ZendanexTransport,
        private val producer: Producer
    ) {
        suspend fun collectAll() {
            producer.emitter.collect(ProducerEventHandler(owner, producer))
        }
    }

    /**
     * Handles one producer's internal events. Callbacks and errbacks arrive inside the event data.
     */
    private class ProducerEventHandler(
        private val owner: ZendanexTransport,
        private val producer: Producer
    ) : FlowCollector<TransportEvent> {
        override suspend fun emit(event: TransportEvent) {
            when (event.name) {
                "@close" -> {
                    val producers = owner.producers
                    // Removed even when the transport is closed; the engine call is then skipped
                    // because close has already shut the session.
                    producers.remove(producer.id)

                    if (owner.closed) return

                    // Takes the transport mutex so stopSending cannot interleave with a produce or
                    // consume in progress. A failure is logged rather than rethrown, and
                    // "producerClose" is still emitted.
                    owner.mutex.withLock {
                        try {
                            owner.engine?.stopSending(
                                producer.localID,
                                event.data?.get("reason") as String?
                            )
                        } catch (error: Throwable) {
                            owner.logger.error("Transport: producer.close() failed: $error")
                        }
                    }

                    owner.getEventBus().emit(
                        TransportEvent(
                            "producerClose", mapOf(
                                "producerId" to producer.id
                            )
                        )
                    )
                }

                "@replacetrack" -> {
                    // These casts sit outside the try, so a missing or mistyped entry throws from
                    // the handler instead of reaching errback.
                    val track = event.data?.get("track") as MediaStreamTrack
                    val callback = event.data!!["callback"] as ((Any?) -> Unit)
                    val errback = event.data!!["errback"] as ((String) -> Unit)

                    try {
                        owner.engine?.replaceTrack(
                            TrackInfo(
                                producer.localID, track
                            )
                        )
                        // On success, this case passes the event name to callback, whereas the
                        // other two cases pass null.
                        callback(event.name)
                    } catch (error: Throwable) {
                        errback(error.toString())
                    }
                }

                "@setrtpencodingparameters" -> {
                    val params = event.data?.get("params") as RtpEncodingParameters
                    val callback = event.data?.get("callback") as ((Any?) -> Unit)
                    val errback = event.data?.get("errback") as ((String) -> Unit)

                    // The callback reports success; the caller learns of failure through errback.
                    try {
                        owner.engine?.setParameters(
                            ParamsInfo(
                                producer.localID, params
                            )
                        )
                        callback(null)
                    } catch (error: Throwable) {
                        errback(error.toString())
                    }

                    owner.logger.debug("ZENDANEX: Transport: producer @setrtpencodingparameters event")
                }

                "@setmaxspatiallayer" -> {
                    // If spatialLayer is absent or not an Int, this cast throws outside the try,
                    // so errback is not called.
                    val spatialLayer = event.data?.get("spatialLayer") as Int
                    val callback = event.data!!["callback"] as ((Any?) -> Unit)
                    val errback = event.data!!["errback"] as ((String) -> Unit)

                    // As with encoding parameters, success goes to callback and failure to
                    // errback.
                    try {
                        owner.engine?.updatePriority(
                            IndexedInfo(
                                producer.localID, spatialLayer
                            )
                        )
                        callback(null)
                    } catch (error: Throwable) {
                        errback(error.toString())
                    }

                    owner.logger.debug("ZENDANEX: Transport: producer @setmaxspatiallayer event")
                }
            }
        }
    }

    private class ConsumerEventCollector(
        private val owner: ZendanexTransport,
        private val consumer: Consumer
    ) {
        suspend fun collectAll() {
            consumer.events.collect(ConsumerEventHandler(owner, consumer))
        }
    }

    private class ConsumerEventHandler(
        private val owner: ZendanexTransport,
        private val consumer: Consumer
    ) : FlowCollector<TransportEvent> {
        override suspend fun emit(event: TransportEvent) {
            when (event.name) {
                "@close" -> {
                    val consumers = owner.consumers

                    consumers.remove(consumer.id)

                    if (owner.closed) return

                    // Unlike the producer case, stopReceiving runs without the transport mutex,
                    // and nothing here catches an error it throws.
                    owner.engine?.stopReceiving(consumer.localID)
                }
            }
        }
    }

}
