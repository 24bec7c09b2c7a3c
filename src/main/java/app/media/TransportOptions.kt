package app.media

import app.rtp.ControllerContainer
import app.state.transform.IceTransportPolicy as RecorderType
import app.rtp.Direction
import app.rtp.DtlsParameters
import app.rtp.IceParameters
import app.rtp.SctpParameters

/**
 * track, certificate and sctpParameters are nullable.
 */
class TransportOptions(
    val direction: Direction,
    val iceParameters: IceParameters,
    val iceCandidates: List<Any?>,
    val dtlsParameters: DtlsParameters,
    val track: SctpParameters?,
    val iceServers: List<Any?>,
    val certificate: RecorderType?,
    val extra: Map<String, Any?>,
    val proprietaryConstraints: Map<String, Any?>,
    val sctpParameters: ControllerContainer?
)
