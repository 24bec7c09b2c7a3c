/*
 * Track id, media kind and RTP parameters passed to MediaSession.addProducer.
 */
package app.media

import app.rtp2.MediaKind
import app.rtp2.LocalRtpParameters as RtpParameters

class ProducerInfo(
    val trackId: String,
    val kind: MediaKind,
    val rtpParameters: RtpParameters
)
