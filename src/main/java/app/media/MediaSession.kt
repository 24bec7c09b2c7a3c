package app.media

import kotlinx.coroutines.flow.MutableSharedFlow
import rtp.Logger

/**
 * Every operation is suspend, so callers must be in a coroutine.
 */
abstract class MediaSession {

    abstract suspend fun connect()
    abstract suspend fun disconnect()
    abstract suspend fun close()

    abstract suspend fun addConsumer(trackInfo: TrackInfo)
    abstract suspend fun addProducer(producerInfo: ProducerInfo)

    abstract suspend fun updatePriority(producerPriorityInfo: IndexedInfo)
    abstract suspend fun setParameters(produceParamsInfo: ParamsInfo)

    abstract suspend fun stopReceiving(localId: String)
    /**
     * reason defaults to null, so callers may stop sending without giving one.
     */
    abstract suspend fun stopSending(localId: String, reason: String? = null)

    abstract suspend fun pauseSending(localId: String)
    abstract suspend fun resumeSending(localId: String)

    abstract suspend fun restartIce()

    abstract suspend fun createTransport(transportInfo: TransportOptions)
    abstract suspend fun createProducer(producerSource: SendOptions)

    /**
     * A MutableSharedFlow with no replay or buffer: emit suspends until collectors take the value,
     * and collectors that subscribe later miss earlier events.
     */
    val events = MutableSharedFlow<Any>()

    companion object {
        // Always returns a UnifiedPlanHandler; this is the only constructor path shown.
        fun create(logger: Logger): MediaSession = UnifiedPlanHandler(logger)
    }

}
