package app.media

import app.state.transform.MediaStream
import app.state.transform.MediaStreamTrack
import rtp.SendParameters
import transport.RtcpParameters

class SendOptions(
    val track: MediaStreamTrack,
    val encodings: List<Any>,
    rtcpParameters: RtcpParameters?,
    val sendParameters: SendParameters?,
    val stream: MediaStream
) {
    /**
     * Always null; the constructor's rtcpParameters argument is accepted but never stored.
     */
    val rtcpParameters: RtcpParameters?
        get() = null
}
