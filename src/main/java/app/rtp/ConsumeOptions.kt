package app.rtp

import app.rtp2.LocalRtpParameters
import app.rtp2.MediaKind

/**
 * What ZendanexTransport.consume hands on to its locked step: the consumer and producer ids, the
 * kind, the RTP parameters, appData, a callback and the producing peer's id.
 */
class ConsumeOptions(
    val id: String,
    val producerId: String,
    val kind: MediaKind,
    val rtpParameters: LocalRtpParameters,
    val appData: Map<String, Any?>,
    val callback: (suspend (Any?) -> Unit)?,
    val transportId: String,
)
