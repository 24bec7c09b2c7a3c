package app.media

import socket.room.RecorderType
import app.rtp.Direction
import app.rtp.DtlsParameters
import app.rtp.IceParameters
import transport.RtpTrack
import app.rtp.SctpParameters

/**
 * track, certificate and sctpParameters are nullable; extra is private and never read here.
 */
class TransportOptions(
    val direction: Direction,
    val iceParameters: IceParameters,
    val iceCandidates: List<Any>,
    val dtlsParameters: DtlsParameters,
    val track: RtpTrack?,
    val iceServers: List<Any>,
    val certificate: RecorderType?,
    private val extra: Any?,
    val proprietaryConstraints: Map<String, Any>,
    val sctpParameters: SctpParameters?
)
