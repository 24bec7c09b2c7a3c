/*
 * Wraps a received media track from a RemoteProducer, keeps its paused and closed state, and
 * reports changes as HiveEvents on a shared flow. Construction launches a collector on the track's
 * ended flow, so a track ending emits "trackended" without any call. pause and resume toggle the
 * track's enabled flag and emit events. close stops the track unless skipCleanup is set, then
 * emits "close" with the reason. Once closed, pause and resume do nothing and fetchTrack throws.
 */
package hive

import app.rtp2.Logger2
import app.state.transform.MediaKind
import app.state.transform.MediaStreamTrack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import webrtc.Transport
import webrtc.onEnded

internal class Consumer(
    private val options: RemoteProducer,
    private val coroutineScope: CoroutineScope,
    private val logger: Logger2
) {

    /**
     * Construction fails with NullPointerException if options.id is null; the same holds for
     * options.track below.
     */
    val consumerId: String = options.id!!
    val trackId = options.localId
    val streamId: String? = options.producerId
    private val transport: Transport = options.handler
    val track: MediaStreamTrack = options.track!!
    var label: String? = options.producingPeerId
        private set
    val appData: Map<String, Any> = options.appData ?: emptyMap()
    private val pluginContext: Long? = options.expiry
    /**
     * The default shared flow keeps no replay, so events emitted before anyone collects are
     * dropped, and emit suspends for slow collectors.
     */
    val events = MutableSharedFlow<HiveEvent>()
    /**
     * When options.enabled is true, close leaves the track running; null counts as false.
     */
    private val skipCleanup: Boolean = options.enabled ?: false

    private var _paused = options.paused ?: false
    private var _closed = false

    val isClosed
        get() = _closed

    val isPaused
        get() = _paused

    val id: String
        get() = consumerId

    val producerId: String = options.producerId

    val paused: Boolean
        get() = _paused

    val kind: MediaKind = track.kind

    init {
        coroutineScope.launch { consumeTrackEvents() }
    }

    private fun stopTrack() {
        // Errors from stopping are logged and swallowed, so close still goes on to emit its event.
        try {
            track.stop()
        } catch (e: Throwable) {
            logger.error(e.toString())
        }
    }

    private suspend fun consumeTrackEvents() {
        track.onEnded.collect { emitTrackEnded() }

    }

    private suspend fun emitTrackEnded() {
        logger.info("DyteMediaClient: HiveConsumer: Track ended event")
        events.emit(HiveEvent("trackended"))
    }

    suspend fun close(reason: String?) {
        // Calls after the first return here without emitting again.
        if (_closed) return
        logger.info("DyteMediaClient: HiveConsumer: close() with reason: $reason")
        _closed = true
        if (!skipCleanup) {
            stopTrack()
        }
        events.emit(HiveEvent("close", reason))
    }

    suspend fun fetchTrack(): Any? {
        if (_closed) {
            throw IllegalStateException("Consumer closed")
        }
        return transport.startReceiving(trackId)
    }

    suspend fun pause() {
        logger.info("DyteMediaClient: HiveConsumer: pause() for $consumerId")
        if (_closed) {
            logger.info("DyteMediaClient: HiveConsumer: pause(): Consumer closed")
            return
        }
        _paused = true
        track.setEnabled(false)
        events.emit(HiveEvent("pause"))
    }

    suspend fun resume() {
        logger.info("DyteMediaClient: HiveConsumer: resume() for $consumerId")
        if (_closed) {
            logger.info("DyteMediaClient: HiveConsumer: resume(): Consumer closed")
            return
        }
        _paused = false
        track.setEnabled(true)
        events.emit(HiveEvent("resume"))
    }

}
