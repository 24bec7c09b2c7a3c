package app.media

import kotlinx.coroutines.flow.MutableSharedFlow
import app.rtp.SctpCapabilities
import app.rtp.TransportEvent
import app.rtp2.Logger2 as Logger
import app.rtp2.RtpCapabilities

/**
 * Every operation is suspend, so callers must be in a coroutine.
 */
abstract class MediaSession {

    abstract suspend fun close()

    abstract suspend fun getNativeSctpCapabilities(): RtpCapabilities
    abstract suspend fun getNativeSctpCapabilities2(): SctpCapabilities

    abstract suspend fun replaceTrack(trackInfo: TrackInfo)
    abstract suspend fun addProducer(producerInfo: ProducerInfo): ConsumerInfo

    abstract suspend fun updatePriority(producerPriorityInfo: IndexedInfo)
    abstract suspend fun setParameters(produceParamsInfo: ParamsInfo)

    abstract suspend fun stopReceiving(localId: String)
    /**
     * reason defaults to null, so callers may stop sending without giving one.
     */
    abstract suspend fun stopSending(localId: String, reason: String? = null)

    abstract suspend fun pauseSending(localId: String): Any?
    abstract suspend fun resumeSending(localId: String): Any?

    abstract suspend fun restartIce(): List<*>

    abstract suspend fun createTransport(transportInfo: TransportOptions)
    abstract suspend fun createProducer(producerSource: SendOptions): DataChannelInfo

    /**
     * A MutableSharedFlow with no replay or buffer: emit suspends until collectors take the value,
     * and collectors that subscribe later miss earlier events.
     */
    val events = MutableSharedFlow<TransportEvent>()

    companion object {
        // Always returns a UnifiedPlanHandler; this is the only constructor path shown.
        fun create(logger: Logger): MediaSession = UnifiedPlanHandler(logger)
    }

}
