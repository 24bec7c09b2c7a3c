package hive

import app.state.transform.MediaStreamTrack

/**
 * A produce request: the local track and its stream, encodings and codec settings, whether the
 * producer stops the track, may disable it on pause or sends no RTP while paused (null: the
 * transport's default), and appData (e.g. "screenShare").
 */
internal data class ProducerSpec(
    val track: MediaStreamTrack?,
    val stream: Any?,
    val encodings: List<Any?>?,
    val codecOptions: Any?,
    val stopTracks: Boolean?,
    val disableTrackOnPause: Boolean?,
    val zeroRtpOnPause: Boolean?,
    val appData: Map<String, Any>?,
)
