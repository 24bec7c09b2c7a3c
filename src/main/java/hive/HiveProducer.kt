/*
 * Wraps one local media track sent through a ProducerHandler, keyed by localId, and tracks whether
 * the producer is closed or paused, announcing each change as a HiveEvent on channel. Flags taken
 * from ProducerOptions decide three things: whether pause and resume toggle the track's isEnabled,
 * whether they swap the handler's track to null and back, and whether the producer stops tracks
 * itself. A coroutine in scope watches the current track and emits trackended for each of its
 * track events.
 */
package hive

import app.rtp2.Logger2
import app.rtp2.ProducerHandler
import app.state.transform.MediaKind
import app.state.transform.MediaStreamTrack
import app.state.transform.trackEvents
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import webrtc.MediaStreamTrackState
import webrtc.readyState

internal class HiveProducer(
    options: ProducerOptions,
    private val scope: CoroutineScope,
    private val logger: Logger2
) {
    val id: String
    /**
     * Key for every handler call (setTrack, close, getStats); id itself is only logged here.
     */
    private val localId: String
    private val handler: ProducerHandler
    /**
     * Reassigned by replaceTrack, while kind keeps the value taken from the first track.
     */
    var track: MediaStreamTrack
        private set
    val kind: MediaKind
    private var closed = false
    private var paused: Boolean
    /**
     * When true, stopTrack stops the current track, and replaceTrack on a closed producer stops
     * the rejected track.
     */
    private val ownsTrack: Boolean
    /**
     * When true, pause, resume and replaceTrack mirror the paused state into the track's
     * isEnabled.
     */
    private val canSetEnabled: Boolean
    /**
     * When true, pause detaches the track from the handler with setTrack(null) and resume
     * reattaches it, and replaceTrack skips the handler while paused.
     */
    private val remotePausable: Boolean
    val appData: Map<*, *>
    private val timeout: Long?

    // Emits "trackended", "close", "pause" and "resume" events
    val channel = MutableSharedFlow<HiveEvent>()

    init {
        id = options.id
        localId = options.localId
        handler = options.handler
        track = options.track
        kind = track.kind
        // Starts paused only if toggling isEnabled is allowed and the given track is already
        // disabled, e.g. options.isEnabled true and track.isEnabled false gives true.
        paused = options.isEnabled && !track.isEnabled
        ownsTrack = options.isPaused
        canSetEnabled = options.isEnabled
        remotePausable = options.isStopped
        appData = options.appData
        timeout = options.timeout
        // Collection runs in its own coroutine, so init returns while the track's events are
        // watched.
        scope.launch {
            observeTrack()
        }
    }

    val isClosed: Boolean
        get() = closed

    val isPaused: Boolean
        get() = paused

    /**
     * Stops the track only when this producer owns it; a failure from stop is logged, not rethrown.
     */
    private fun stopTrack() {
        try {
            if (ownsTrack) {
                track.stop()
            }
        } catch (error: Throwable) {
            logger.error(error.toString())
        }
    }

    private suspend fun observeTrack() {
        // Each element of trackEvents emits one trackended event whatever it holds, and collect
        // suspends until that flow completes.
        track.trackEvents().collect {
            emitTrackEnded()
        }
    }

    private suspend fun emitTrackEnded() {
        logger.debug("DyteMediaClient: HiveProducer: Track ended event")
        // A default MutableSharedFlow drops the event when nobody subscribes; otherwise emit
        // suspends until every subscriber has received it.
        channel.emit(HiveEvent("trackended"))
    }

    suspend fun close(reason: String?) {
        // closed is set before stopTrack, so a second call returns here without emitting another
        // close event.
        if (closed) {
            return
        }
        logger.debug("DyteMediaClient: HiveProducer: close() with reason: $reason")
        closed = true
        stopTrack()
        // For these two reasons the handler is not asked to close, and the event carries no data.
        if (reason == "transport closed" || reason == "disconnection cleanup") {
            channel.emit(HiveEvent("close"))
            return
        }
        // handler.close supplies the offerSdp and callback handed to close listeners together with
        // the reason.
        val it = handler.close(localId)
        channel.emit(
            HiveEvent(
                type = "close",
                data = mapOf(
                    "offerSdp" to it.offerSdp,
                    "callback" to it.callback,
                    "reason" to reason
                )
            )
        )
    }

    suspend fun getStats(): Any? {
        if (closed) {
            throw IllegalStateException("Producer closed")
        } else {
            return handler.getStats(localId)
        }
    }

    suspend fun pause() {
        logger.debug("DyteMediaClient: HiveProducer: pause() for $id")
        if (closed) {
            logger.debug("DyteMediaClient: HiveProducer: pause(): Producer closed")
        }
        paused = true
        // Disabling keeps the track alive; remotePausable additionally detaches it from the
        // handler.
        if (canSetEnabled) {
            track.isEnabled = false
        }
        if (remotePausable) {
            handler.setTrack(localId, null)
        }
        channel.emit(HiveEvent(type = "pause"))
    }

    suspend fun replaceTrack(newTrack: MediaStreamTrack) {
        logger.debug("DyteMediaClient: HiveProducer: replaceTrack() with " + newTrack.id)
        if (closed) {
            if (ownsTrack) {
                try {
                    newTrack.stop()
                } catch (error: Error) {
                    logger.error("DyteMediaClient: HiveProducer: error on replaceTrack(): " + error.message)
                }
            }
            throw IllegalStateException("Producer closed")
        }
        // Ended tracks are rejected before any state changes, so both the handler and track keep
        // the old track.
        if (newTrack.readyState is MediaStreamTrackState.Ended) {
            throw IllegalStateException("Track ended")
        }
        if (newTrack == track) {
            logger.debug("DyteMediaClient: HiveProducer: replaceTrack(): Same track, ignored")
        } else {
            // While paused with remotePausable the handler keeps null; resume later hands it the
            // new track, since track is updated below.
            if (!remotePausable || !paused) {
                handler.setTrack(localId, newTrack)
            }
            // Runs before track is reassigned, so it is the old track that gets stopped, if owned.
            stopTrack()
            track = newTrack
            if (canSetEnabled) {
                if (!paused) {
                    newTrack.isEnabled = true
                } else if (paused) {
                    newTrack.isEnabled = false
                }
            }
            // The new track's events are collected in their own coroutine, as in init, so
            // replaceTrack returns.
            scope.launch {
                observeTrack()
            }
        }
    }

    suspend fun resume() {
        logger.debug("DyteMediaClient: HiveProducer: resume() for $id")
        // A closed producer keeps its paused flag and emits no event.
        if (closed) {
            logger.debug("DyteMediaClient: HiveProducer: resume(): Producer closed")
        } else {
            paused = false
            if (canSetEnabled) {
                track.isEnabled = true
            }
            if (remotePausable) {
                handler.setTrack(localId, track)
            }
            channel.emit(HiveEvent(type = "resume"))
        }
    }
}
