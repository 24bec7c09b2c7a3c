package app.rtp

import app.rtp2.RtpCodec
import app.rtp2.RtpStream

/**
 * The extended RTP capabilities that RtpNegotiator.negotiateCapabilities works out from the local and
 * the remote capabilities: the codecs and the header extensions both sides support. MediaClient and
 * ZendanexTransport read it.
 */
class ControllerContainer(
    val codecs: MutableList<RtpCodec>,
    val streams: MutableList<RtpStream>
)
