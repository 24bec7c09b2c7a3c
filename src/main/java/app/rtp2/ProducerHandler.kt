package app.rtp2

import app.state.transform.MediaStreamTrack
import webrtc.Transport

/**
 * The media handler a producer or consumer works through, addressed by the local track id.
 */
interface ProducerHandler : Transport {
    suspend fun close(localId: String): HandlerCloseResult

    suspend fun getStats(localId: String): Any?

    suspend fun setTrack(localId: String, track: MediaStreamTrack?)
}

/** What closing a sender leaves: the renegotiation offer and the callback that takes the answer. */
class HandlerCloseResult(val offerSdp: Any?, val callback: Any?)
