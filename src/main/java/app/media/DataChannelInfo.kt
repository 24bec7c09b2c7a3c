package app.media

import peer.RtpSender
import socket.payloads.inbound.ConsumerRtpParameters as RtpParameters

/**
 * sctpStreamParameters is nullable, so callers must handle its absence.
 */
class DataChannelInfo(
    val localId: String,
    val rtpParameters: RtpParameters,
    val sctpStreamParameters: RtpSender?
)
