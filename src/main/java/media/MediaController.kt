package media

import app.state.transform.MediaStreamTrack
import hive.Consumer
import hive.ConsumerOptions
import hive.TransportOptions
import hive.sfu.SocketHandler
import io.evbenor.core.network.models.IceServerData
import io.evbenor.webrtc.AudioStreamTrack
import io.evbenor.webrtc.VideoStreamTrack
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * The local participant's media session as the screen-share source reaches it through
 * SelfController.mediaSession, and the media utilities through MeetingServices.getVideoController
 * (io.evbenor.core.media.MediaSession implements it).
 */
internal interface MediaController {
    /** Starts sending the screen: a screen track and its producer on the send transport. */
    suspend fun shareScreenVideo()

    /** Stops the screen share; false when none was running. */
    suspend fun stopScreenShare(reason: String): Boolean

    /** Makes the device and the local tracks the settings and permissions allow. */
    fun init()

    /** The send and receive transports, on the given ICE servers or the API's. */
    suspend fun setupTransports(iceServers: List<IceServerData>?)

    suspend fun createSendTransport(p: TransportOptions?, iceServers: List<IceServerData>)

    suspend fun createRecvTransport(p: TransportOptions?, iceServers: List<IceServerData>)

    suspend fun closeTransports()

    suspend fun shareMic(track: MediaStreamTrack?)

    suspend fun shareCam(track: MediaStreamTrack?)

    /** Each returns whether the change went through. */
    suspend fun unmuteSelfAudio(): Boolean

    suspend fun muteSelfAudio(): Boolean

    suspend fun unmuteSelfVideo(): Boolean

    suspend fun muteSelfVideo(): Boolean

    suspend fun pauseMic()

    /** Switches the local video to the camera with [deviceId], while the camera is on. */
    fun switchCamera(deviceId: String)

    suspend fun refreshTracks()

    fun getLocalTracks(): Pair<AudioStreamTrack?, VideoStreamTrack?>

    suspend fun resetVideoProducers(cam: MediaStreamTrack?, screen: MediaStreamTrack?)

    fun removeProducer(type: String, stopTrack: Boolean?)

    suspend fun cleanupProducers(type: String?)

    suspend fun consumePeer(peerId: String)

    suspend fun handleNewConsumer(consumerRequest: ConsumerOptions)

    fun pauseConsumer(id: String)

    fun resumeConsumer(id: String)

    suspend fun closeConsumer(consumerId: String, force: Boolean?)

    suspend fun cleanupConsumersByPeer(peerId: String?)

    suspend fun cleanupAllConsumers()

    suspend fun leaveCall()

    fun getSocketHandler(): SocketHandler

    /** The transports' events, and the session's rejoin and transport-reconnect requests. */
    fun getChannel(): MutableSharedFlow<Any>

    fun getConsumerMap(): MutableMap<String, Consumer>

    /** Consumer ids by the producer id they consume. */
    fun getPeerConsumerIds(): MutableMap<String, String>
}
