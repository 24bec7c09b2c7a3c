/*
 * Wraps a track being sent through a media session and tracks whether it has been closed. close
 * and transportClosed both close it once: they mark it closed, stop the track if stopTracks is
 * set, and emit an "@close" event on the emitter flow with a reason. Any later call to either
 * method returns at once. getStats works only while it is open. Equality, hashing and the text
 * form are built from its state fields.
 */
package app.rtp

import app.media.MediaSession
import app.rtp2.Logger2
import app.rtp2.LocalRtpParameters as RtpParameters
import app.state.transform.MediaKind
import app.state.transform.MediaStream
import app.state.transform.MediaStreamTrack
import app.state.transform.RtpSender
import kotlinx.coroutines.flow.MutableSharedFlow

class Producer(
  val id: String,
  val localID: String,
  private var closed: Boolean = false,
  private var rtpSender: RtpSender?,
  private val track: MediaStreamTrack,
  private val rtpParameters: RtpParameters,
  private val stopTracks: Boolean,
  private val disableTrackOnPause: Boolean,
  private val zeroRtpOnPause: Boolean,
  private val appData: Map<String, Any?>,
  private val stream: MediaStream,
  private val source: String,
  private var paused: Boolean = (disableTrackOnPause && !track.muted),
  private val logger: Logger2,
  private val handler: MediaSession,
) {
  /**
   * Starts null. In the code shown it is only read by equals and hashCode.
   */
  private var cachedIndex: Int? = null
  /**
   * With default arguments this flow keeps no replay, so an event emitted while nobody is
   * collecting is not delivered to later subscribers.
   */
  val emitter = MutableSharedFlow<TransportEvent>()
  private val kind: MediaKind
  val isClosed get() = closed

  init {
    // requireNotNull makes construction throw IllegalArgumentException when the track reports no
    // kind.
    this.kind = requireNotNull(track.kind)
  }

  suspend fun close(reason: String? = null) {
    // This guard makes close idempotent: a second call returns before stopping the track or
    // emitting a second "@close".
    if (closed) {
      return
    }

    logger.log("ZENDANEX: Producer: close()")
    // The flag is set before the suspending calls, so a call that arrives while this one is
    // suspended sees closed and returns.
    closed = true
    stopTrack()
    // A null reason is sent as an empty string, so the event map always holds a String for
    // "reason".
    emitter.emit(TransportEvent("@close", mapOf("reason" to (reason ?: ""))))

  }

  /**
   * Exceptions from stop are swallowed so that closing still goes on to emit its event.
   */
  private suspend fun stopTrack(){
    try {
      if (stopTracks) track.stop()
    } catch (e: Exception) {
      //Do nothing
    }
  }

  /**
   * Follows the same steps as close, but with a fixed reason.
   */
  suspend fun transportClosed() {
    if (closed) {
      return
    }

    logger.log("ZENDANEX: Producer: transportClosed()")
    closed = true
    stopTrack()
    emitter.emit(TransportEvent("@close", mapOf("reason" to "transport closed")))
  }

  suspend fun getStats(): Any? {
    if (closed) {
      throw Exception("closed")
    }

    // Stats are looked up by localID, not id.
    return handler.getSenderStats(localID)
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is Producer) return false
    // kind is compared by reference and every other field with ==. closed and paused are included,
    // so two producers that are equal can stop being equal once one of them closes.
    return other.id == this.id &&
        other.localID == this.localID &&
        other.closed == this.closed &&
        other.rtpSender == this.rtpSender &&
        other.track == this.track &&
        other.kind === kind &&
        other.rtpParameters == this.rtpParameters &&
        other.paused == this.paused &&
        other.cachedIndex == this.cachedIndex &&
        other.stopTracks == this.stopTracks &&
        other.disableTrackOnPause == this.disableTrackOnPause &&
        other.zeroRtpOnPause == this.zeroRtpOnPause &&
        other.appData == this.appData &&
        other.stream == this.stream &&
        other.source == this.source
  }

  override fun hashCode(): Int {
    // XORs the hash of each field that equals compares, so equal producers give equal hashes; the
    // result changes when closed or paused changes.
    var result = id.hashCode()
    result = result xor localID.hashCode()
    result = result xor closed.hashCode()
    result = result xor (rtpSender?.hashCode() ?: 0)
    result = result xor track.hashCode()
    result = result xor kind.hashCode()
    result = result xor rtpParameters.hashCode()
    result = result xor paused.hashCode()
    result = result xor (cachedIndex?.hashCode() ?: 0)
    result = result xor stopTracks.hashCode()
    result = result xor disableTrackOnPause.hashCode()
    result = result xor zeroRtpOnPause.hashCode()
    result = result xor appData.hashCode()
    result = result xor stream.hashCode()
    result = result xor source.hashCode()
    return result
  }

  override fun toString(): String {
    // The text includes logger and handler but leaves out kind and cachedIndex.
    return "Producer(id=$id, " +
        "localID=$localID, " +
        "closed=$closed, " +
        "rtpSender=$rtpSender, " +
        "track=$track, " +
        "rtpParameters=$rtpParameters, " +
        "stopTracks=$stopTracks, " +
        "disableTrackOnPause=$disableTrackOnPause, " +
        "zeroRtpOnPause=$zeroRtpOnPause, " +
        "appData=$appData, " +
        "stream=$stream, " +
        "source=$source, " +
        "paused=$paused, " +
        "logger=$logger, " +
        "handler=$handler)"
  }
}
