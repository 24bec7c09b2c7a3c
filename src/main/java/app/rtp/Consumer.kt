/*
 * Wraps a received media track as a consumer that closes once and can report receiver stats. close
 * and transportClosed both set closed, stop the track while swallowing errors, then emit an
 * "@close" TransportEvent on events. A second call of either returns at once. getStats asks the
 * MediaSession using localID and throws once closed. Equality and hashing cover the data fields,
 * including the mutable closed and paused, but leave out logger and handler.
 */
package app.rtp

import app.media.MediaSession
import app.rtp2.Logger2
import app.rtp2.LocalRtpParameters as RtpParameters
import app.state.transform.MediaStream
import app.state.transform.MediaStreamTrack
import app.state.transform.RtpReceiver
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * paused starts as the inverse of the track's isEnabled at construction.
 */
class Consumer(
    val id: String,
    val localID: String,
    val producerID: String,
    var closed: Boolean = false,
    var rtpReceiver: RtpReceiver?,
    var track: MediaStreamTrack,
    val rtpParameters: RtpParameters,
    val appData: Map<*, *>,
    val stream: MediaStream,
    var peerID: String?,
    var paused: Boolean = !track.isEnabled,
    private val logger: Logger2,
    private val handler: MediaSession,
) {
    val events = MutableSharedFlow<TransportEvent>()

    private val trackSource = track.source()

    suspend fun close() {
        if (this.closed) {
            return
        }

        this.logger.log("ZENDANEX: Consumer: close()")

        // The flag is set before the suspending emit, so a repeat close arriving during emission
        // returns early.
        this.closed = true

        this.closeTrack()

        this.events.emit(TransportEvent("@close"))

    }

    // Stopping the track is best effort; failures are ignored.
    private fun closeTrack() {
        try {
            this.track.stop()
        } catch (e: Exception) {

        }
    }

    suspend fun getStats(): Any? {
        if (this.closed) {
            throw Exception("closed")
        }

        // Stats are looked up by localID, not by the server-side id.
        return handler.getReceiverStats(localID)
    }

    /**
     * Same shutdown as close with a different log line; whichever runs first makes the other a
     * no-op.
     */
    suspend fun transportClosed() {
        if (this.closed) {
            return
        }

        this.logger.log("ZENDANEX: Consumer: transportClosed()")

        this.closed = true

        this.closeTrack()

        events.emit(TransportEvent("@close"))
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Consumer) {
            return false
        }
        // Uses the same fields that hashCode combines.
        return other.id == id && other.localID == localID && other.producerID == producerID &&
                other.closed == closed && other.rtpReceiver == rtpReceiver && other.track == track &&
                other.rtpParameters == rtpParameters && other.paused == paused && other.appData == appData &&
                other.stream == stream && other.peerID == peerID
    }

    override fun hashCode(): Int {
        // Because closed and paused are hashed, a consumer's hash changes after close or after a
        // pause toggle.
        return id.hashCode() xor localID.hashCode() xor producerID.hashCode() xor closed.hashCode() xor
                (rtpReceiver?.hashCode() ?: 0) xor track.hashCode() xor rtpParameters.hashCode() xor
                paused.hashCode() xor appData.hashCode() xor stream.hashCode() xor (peerID?.hashCode() ?: 0)
    }

    override fun toString(): String {
        return "Consumer(id=$id, localID=$localID, producerID=$producerID, closed=$closed, rtpReceiver=$rtpReceiver, " +
                "track=$track, rtpParameters=$rtpParameters, appData=$appData, stream=$stream, peerID=$peerID, " +
                "paused=$paused, logger=$logger, handler=$handler)"
    }

}
