package app.media2

import app.state.transform.AudioStreamTrack
import app.state.transform.VideoStreamTrack
import app.zendanex.MeetingServices
import io.evbenor.core.network.models.IceServerData
import room.state.payload.RtpCapabilitiesPayload
import room.state.payload.TransportPayload

/**
 * The meeting's media on the room node's media server (ZendanexMediaService implements it): the
 * device loaded with the
 * router's capabilities, the send and receive transports, the local microphone, camera and screen
 * producers, and the consumers the room node announces (SfuConnector).
 */
internal interface ZendaNexController : SfuConnector {
    fun attach(controllerContainer: MeetingServices)

    suspend fun loadDevice(routerRtpCapabilities: RtpCapabilitiesPayload)

    suspend fun createSendTransport(sendTransportRaw: TransportPayload, iceServersRaw: List<IceServerData>)

    suspend fun createRecvTransport(sendTransportRaw: TransportPayload, iceServersRaw: List<IceServerData>)

    suspend fun closeTransports()

    suspend fun unmuteSelf(): Boolean

    suspend fun muteSelf(): Boolean

    suspend fun unmuteSelfVideo(): Boolean

    suspend fun muteSelfVideo(): Boolean

    fun switchCamera(deviceId: String)

    suspend fun startScreenShare()

    suspend fun stopScreenShare(reason: String): Boolean

    fun getLocalTracks(): Pair<AudioStreamTrack?, VideoStreamTrack?>

    suspend fun refreshLocalTracks()

    suspend fun onProducerClosed(producerId: String)

    suspend fun cleanupProducers(reason: String)

    suspend fun cleanupConsumers()

    suspend fun leaveCall()
}
