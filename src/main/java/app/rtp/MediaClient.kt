/*
 * Negotiates media capabilities once and then builds send and receive transports from that
 * negotiated state. load validates the remote capabilities, opens a native MediaSession to read
 * local ones, negotiates the two, and stores the result, per-kind producer support, derived RTP
 * capabilities and SCTP capabilities before closing the session. Both create methods funnel into
 * createTransportImpl, which refuses to run before load and announces each new transport on a
 * shared event flow. canProduce and both factory lambdas also require a completed load.
 */
package app.rtp

import app.media.MediaSession
import app.rtp2.Logger2
import app.rtp2.MediaKind
import app.rtp2.RtpCapabilities
import app.state.transform.IceTransportPolicy as RtpCapabilitiesState
import kotlinx.coroutines.flow.MutableSharedFlow

internal class MediaClient(
    private val logger: Logger2
) {
    /**
     * Reads rtpCapabilities when invoked, not when built, so it returns the value stored by load;
     * before load it throws instead of returning null.
     */
    var recvTransportFactory: () -> RtpCapabilities? = {
        if (!isLoaded()) throw Exception("not loaded")
        rtpCapabilities
    }
        private set

    /**
     * Like recvTransportFactory, but yields the SCTP capabilities validated during load.
     */
    private var sendTransportFactory: () -> SctpCapabilities? = {
        if (!isLoaded()) throw Exception("not loaded")
        deviceTransports
    }

    private suspend fun createTransportImpl(
        direction: Direction,
        transportId: String,
        iceParameters: IceParameters,
        iceCandidates: List<Any>,
        dtlsParameters: DtlsParameters,
        sctpParameters: SctpParameters? = null,
        iceServers: List<Any> = emptyList(),
        rtpCapabilities: RtpCapabilitiesState? = null,
        additionalSettings: Map<String, Any> = emptyMap(),
        proprietaryConstraints: Map<String, Any> = emptyMap(),
        appData: Map<String, Any> = emptyMap(),
        errorCallback: ((Any?) -> Unit)? = null,
        stateCallback: ((Any?, Any?) -> Unit)? = null
    ): ZendanexTransport {
        // Checked first so that before load no transport is built and no event is emitted.
        if (!loaded) throw Exception("not loaded")

        // Once loaded is true, handler and producerSupport were both assigned earlier in the same
        // successful load, so the non-null assertion below holds.
        val handler = this.handler
        val transport = ZendanexTransport(
            initialDirection = direction,
            initialTransportId = transportId,
            iceParameters = iceParameters,
            iceCandidates = iceCandidates,
            dtlsParameters = dtlsParameters,
            sctpParameters = sctpParameters,
            iceServers = iceServers,
            rtpCapabilities = rtpCapabilities,
            additionalSettings = additionalSettings.toMutableMap(),
            proprietaryConstraints = proprietaryConstraints,
            appData = appData,
            consumerControllers = handler,
            canProduceByKind = producerSupport!!,
            producerCallback = errorCallback,
            errorCallback = stateCallback,
            logger = logger
        )

        // With no replay or buffer, emit drops the event when nothing collects, and otherwise
        // suspends until every collector has taken it.
        events.emit(TransportEvent("newtransport", mapOf("transport" to transport)))
        return transport
    }

    suspend fun createRecvTransport(
        transportId: String,
        iceParameters: IceParameters,
        iceCandidates: List<Any>,
        dtlsParameters: DtlsParameters,
        sctpParameters: SctpParameters? = null,
        iceServers: List<Any> = emptyList(),
        rtpCapabilities: RtpCapabilitiesState? = null,
        additionalSettings: Map<String, Any> = emptyMap(),
        proprietaryConstraints: Map<String, Any> = emptyMap(),
        appData: Map<String, Any> = emptyMap(),
        stateCallback: (((Any?, Any?) -> Unit)?) = null
    ): ZendanexTransport {
        logger.info("DyteMediaClient | Creating recv transport")
        // stateCallback is passed by name because errorCallback is skipped and keeps its null
        // default.
        return createTransportImpl(
            Direction.recv,
            transportId,
            iceParameters,
            iceCandidates,
            dtlsParameters,
            sctpParameters,
            iceServers,
            rtpCapabilities,
            additionalSettings,
            proprietaryConstraints,
            appData,
            stateCallback = stateCallback
        )
    }

    suspend fun createSendTransport(
        transportId: String,
        iceParameters: IceParameters,
        iceCandidates: List<Any>,
        dtlsParameters: DtlsParameters,
        sctpParameters: SctpParameters? = null,
        iceServers: List<Any> = emptyList(),
        rtpCapabilities: RtpCapabilitiesState? = null,
        additionalSettings: Map<String, Any> = emptyMap(),
        proprietaryConstraints: Map<String, Any> = emptyMap(),
        appData: Map<String, Any> = emptyMap(),
        errorCallback: ((Any?) -> Unit)? = null
    ): ZendanexTransport {
        logger.info("DyteMediaClient | Creating send transport")
        // errorCallback lands in the matching twelfth parameter by position, leaving stateCallback
        // null.
        return createTransportImpl(
            Direction.send,
            transportId,
            iceParameters,
            iceCandidates,
            dtlsParameters,
            sctpParameters,
            iceServers,
            rtpCapabilities,
            additionalSettings,
            proprietaryConstraints,
            appData,
            errorCallback
        )
    }

    /**
     * Becomes true only as the last state change of a successful load, and load refuses to run
     * once it is true.
     */
    private var loaded = false
    private var handler: ControllerContainer? = null
    private var rtpCapabilities: RtpCapabilities? = null
    private var producerSupport: KindEnabled? = null
    private var deviceTransports: SctpCapabilities? = null
    private val events = MutableSharedFlow<TransportEvent>()

    fun isLoaded(): Boolean {
        return loaded
    }

    fun canProduce(kind: MediaKind): Boolean {
        if (!loaded) {
            throw Exception("Device not loaded")
        }
        // Only audio and video are accepted; any other kind throws with its name rather than
        // returning false.
        if (kind != MediaKind.RTCRtpMediaTypeAudio &&
            kind != MediaKind.RTCRtpMediaTypeVideo
        ) {
            throw Exception("Invalid kind ${MediaKind.toName(kind)}")
        }
        // Answered from the per-kind flags computed in load from the negotiated handler.
        return producerSupport!!.isEnabled(kind)
    }

    suspend fun load(capabilities: RtpCapabilities) {
        var sessionSnapshot: MediaSession? = null
        try {
            // A repeat call throws here while sessionSnapshot is still null, so the catch closes
            // nothing.
            if (loaded) {
                logger.error("DyteMediaClient | Zendanex device already loaded")
                throw Exception("Zendanex device already loaded")
            }

            RtpNegotiator.validateCaps(capabilities)
            // The session is recorded before any later step can throw, so the catch can release
            // it.
            val session = MediaSession.create(logger).also { sessionSnapshot = it }
            val negotiated = session.getNativeRtpCapabilities()
            // The local capabilities pass the same validation as the remote ones before
            // negotiation uses them.
            RtpNegotiator.validateCaps(negotiated)
            handler = RtpNegotiator.negotiateCapabilities(negotiated, capabilities)
            // Each flag is true only when the negotiated handler still contains that kind.
            producerSupport = KindEnabled(
                RtpNegotiator.hasKind(MediaKind.RTCRtpMediaTypeAudio, handler!!),
                RtpNegotiator.hasKind(MediaKind.RTCRtpMediaTypeVideo, handler!!)
            )
            // The capabilities exposed through recvTransportFactory are derived from the
            // negotiated handler and checked again.
            rtpCapabilities = RtpNegotiator.toRtpCapabilities(handler!!).also {
                RtpNegotiator.validateCaps(it)
            }
            deviceTransports = session.getNativeSctpCapabilities().also {
                RtpNegotiator.validateStreams(it)
            }
            // If any earlier step throws, the fields assigned so far stay set but loaded stays
            // false, so every guard still rejects use and load may be retried.
            loaded = true

            // The session is needed only to read native capabilities, so it is closed once they
            // are stored.
            session.close()
            logger.info("DyteMediaClient | Device loaded successfully")
        } catch (e: Throwable) {
            // release the session before rethrowing
            sessionSnapshot?.close()
            // The original error is rethrown unchanged after cleanup.
            throw e
        }
    }
}
