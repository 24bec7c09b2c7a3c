/*
 * Immutable bundle of everything needed to create one consumer: its ids, media kind, RTP
 * parameters, app data and owning peer.
 */
package app.rtp

import app.rtp2.MediaKind
import socket.payloads.inbound.ConsumerRtpParameters as RtpParameters

class ConsumeRequest(
    val id: String,
    val producerId: String,
    val kind: MediaKind,
    val rtpParameters: RtpParameters,
    val appData: Map<*, *>,
    val extraInfo: go.i_2?,
    val peerId: String,
)
