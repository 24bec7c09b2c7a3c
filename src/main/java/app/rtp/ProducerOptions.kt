package app.rtp

import app.rtp2.LocalRtpCodecParameters
import app.state.transform.MediaStream
import app.state.transform.MediaStreamTrack
import app.state.transform.SendEncoding

/**
 * What ZendanexTransport.produce hands on to its locked step: the track and its stream, the
 * encodings, the codec options and codec, the pause and stop settings, appData and the source kind.
 */
class ProducerOptions(
    val track: MediaStreamTrack,
    val stream: MediaStream,
    val encodings: List<SendEncoding>?,
    val codecOptions: CodecOptions?,
    val extra: LocalRtpCodecParameters?,
    val disableTrackOnPause: Boolean,
    val zeroRtpOnPause: Boolean,
    val stopTracks: Boolean,
    val appData: Map<String, Any?>,
    val kind: String,
)
