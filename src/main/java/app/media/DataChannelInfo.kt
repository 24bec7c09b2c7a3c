/*
 * Result of MediaSession.createProducer: local id, RTP parameters and a nullable RtpSender field.
 */
package app.media

import app.state.transform.RtpSender
import app.rtp2.LocalRtpParameters as RtpParameters

class DataChannelInfo(
    val localId: String,
    val rtpParameters: RtpParameters,
    val sctpStreamParameters: RtpSender?
)
