/*
 * Abstract suspend API for a media session: creating a transport, producing and adding tracks,
 * replacing tracks, tuning priority and encodings, stopping, and reading stats. Transport events
 * are published on a shared flow. create always returns a UnifiedPlanHandler built with the given
 * logger.
 */
package app.media

import kotlinx.coroutines.flow.MutableSharedFlow
import app.rtp.SctpCapabilities
import app.rtp.TransportEvent
import app.rtp2.Logger2 as Logger
import app.rtp2.RtpCapabilities

abstract class MediaSession {

    abstract suspend fun close()

    abstract suspend fun getNativeRtpCapabilities(): RtpCapabilities
    abstract suspend fun getNativeSctpCapabilities(): SctpCapabilities

    abstract suspend fun replaceTrack(trackInfo: TrackInfo)
    abstract suspend fun addProducer(producerInfo: ProducerInfo): ConsumerInfo

    abstract suspend fun updatePriority(producerPriorityInfo: IndexedInfo)
    abstract suspend fun setParameters(produceParamsInfo: ParamsInfo)

    abstract suspend fun stopReceiving(localId: String)
    /**
     * reason defaults to null, so callers may omit it.
     */
    abstract suspend fun stopSending(localId: String, reason: String? = null)

    abstract suspend fun getReceiverStats(localId: String): Any?
    abstract suspend fun getSenderStats(localId: String): Any?

    abstract suspend fun getTransportStats(): List<*>

    abstract suspend fun createTransport(transportInfo: TransportOptions)
    abstract suspend fun createProducer(producerSource: SendOptions): DataChannelInfo

    /**
     * A MutableSharedFlow with default settings has no replay or buffer, so emit suspends until
     * every current collector receives the event, and events emitted with no collector are
     * dropped.
     */
    val events = MutableSharedFlow<TransportEvent>()

    companion object {
        fun create(logger: Logger): MediaSession = UnifiedPlanHandler(logger)
    }

}
