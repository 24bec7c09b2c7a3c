// Stands in for the meeting SDK's native media peer-connection client (no native media here): no ICE or
// DTLS runs and no media flows. Its offers list the tracks it sends (one m= section each, with the track's
// msid); the connection counts as connected once the media server's answer to the connect offer is applied.
package handler

import app.rtp2.HandlerCloseResult
import app.rtp2.Logger2
import app.state.transform.MediaStreamTrack
import hive.HiveConnectionState
import hive.HiveEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import webrtc.OfferAnswerOptions
import webrtc.SessionDescription

class HiveClient(
    private val coroutineScope: CoroutineScope,
    private val logger: Logger2,
) : app.rtp2.ProducerHandler {
    val peerConnection = PeerConnection()

    val tracks = mutableMapOf<String, MediaStreamTrack>()

    val transceivers = mutableMapOf<String, Any>()

    val streams = mutableMapOf<String, Any?>()

    val connectionState = MutableStateFlow(HiveConnectionState.New)

    internal val events = MutableSharedFlow<HiveEvent>()

    fun initialize(options: HandlerRunOptions) {
        logger.log("HiveClient: initialize ${options.direction}")
    }

    suspend fun connect(): HandlerConnectResult {
        val offer = offer()
        return HandlerConnectResult(offer) { answer ->
            peerConnection.setRemoteDescription(answer)
            connectionState.value = HiveConnectionState.Connected
        }
    }

    suspend fun produce(options: HandlerSendOptions): HandlerSendResult {
        val localId = options.track?.id ?: ""
        options.track?.let { tracks[localId] = it }
        return HandlerSendResult(offer(), { answer -> peerConnection.setRemoteDescription(answer); localId }, null)
    }

    override fun getPlanName(): String = "UnifiedPlan"

    /** A new local offer: one send-only m= section for each track being sent. */
    private suspend fun offer(): SessionDescription {
        val sdp = StringBuilder("v=0\r\no=- 1 1 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n")
        tracks.values.forEachIndexed { mid, track ->
            val kind = if (track.kind == app.state.transform.MediaKind.Video) "video" else "audio"
            sdp.append("m=$kind 9 UDP/TLS/RTP/SAVPF 96\r\nc=IN IP4 0.0.0.0\r\na=mid:$mid\r\na=sendonly\r\n")
            sdp.append("a=msid:stream-${track.id} ${track.id}\r\n")
        }
        return SessionDescription(webrtc.SessionDescriptionType.Offer, sdp.toString()).also { peerConnection.setLocalDescription(it) }
    }

    suspend fun getStats(): Any? = null

    override suspend fun getStats(localId: String): Any? = null

    override suspend fun startReceiving(trackId: String): Any? = tracks[trackId]

    override suspend fun close(localId: String): HandlerCloseResult {
        tracks.remove(localId)
        val applyAnswer: suspend (SessionDescription) -> Any = { answer -> peerConnection.setRemoteDescription(answer) }
        return HandlerCloseResult(offer(), applyAnswer)
    }

    override suspend fun setTrack(localId: String, track: MediaStreamTrack?) {
        if (track == null) tracks.remove(localId) else tracks[localId] = track
    }

    fun close() {
        tracks.clear()
        connectionState.value = HiveConnectionState.Closed
    }
}

/** Stands in for the native peer connection: it only keeps the descriptions it is given. */
class PeerConnection {
    var localDescription: SessionDescription? = null
        private set

    var remoteDescription: SessionDescription? = null
        private set

    suspend fun setLocalDescription(sdp: SessionDescription) {
        localDescription = sdp
    }

    suspend fun setRemoteDescription(sdp: SessionDescription) {
        remoteDescription = sdp
    }

    suspend fun createAnswer(options: OfferAnswerOptions): SessionDescription =
        SessionDescription(webrtc.SessionDescriptionType.Answer, remoteDescription?.sdp ?: "")
}

class HandlerConnectResult(val data: Any?, val callback: suspend (SessionDescription) -> Unit)

class HandlerSendResult(
    val offer: SessionDescription?,
    val callback: suspend (SessionDescription) -> Any?,
    val ssrc: Long?,
)
