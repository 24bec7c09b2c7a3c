// Stands in for the meeting SDK's native media peer-connection client (no native media here): it never
// connects, so its connection state goes to Failed on connect().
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
        connectionState.value = HiveConnectionState.Failed
        return HandlerConnectResult(null) { peerConnection.setRemoteDescription(it) }
    }

    suspend fun produce(options: HandlerSendOptions): HandlerSendResult {
        val localId = options.track?.id ?: ""
        options.track?.let { tracks[localId] = it }
        return HandlerSendResult(null, { answer -> peerConnection.setRemoteDescription(answer); localId }, null)
    }

    suspend fun getStats(): Any? = null

    override suspend fun getStats(localId: String): Any? = null

    override suspend fun startReceiving(trackId: String): Any? = tracks[trackId]

    override suspend fun close(localId: String): HandlerCloseResult {
        tracks.remove(localId)
        return HandlerCloseResult(null, null)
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
