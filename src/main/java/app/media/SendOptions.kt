/*
 * Options passed to MediaSession.createProducer: the track, its stream, a mutable encoding list,
 * and optional send and rtcp parameters.
 */
package app.media

import app.state.transform.MediaStream
import app.state.transform.MediaStreamTrack
import app.rtp2.LocalRtpCodecParameters as SendParameters
import app.state.transform.RtpEncodingParameters
import app.rtp.SctpParameters as RtcpParameters

/**
 * encodings is a MutableList held by reference, so a change made through any holder is seen by all
 * of them.
 */
class SendOptions(
    val track: MediaStreamTrack,
    val encodings: MutableList<RtpEncodingParameters>,
    rtcpParameters: RtcpParameters?,
    val sendParameters: SendParameters?,
    val stream: MediaStream
) {
    /**
     * The rtcpParameters argument supplied to the constructor.
     */
    val rtcpParameters: RtcpParameters? = rtcpParameters
}
