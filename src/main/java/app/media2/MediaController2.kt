package app.media2

import hive.Consumer
import hive.ConsumerOptions
import hive.HiveEvent
import app.state.transform.VideoTrack
import io.evbenor.core.network.models.IceServerData
import kotlinx.coroutines.flow.Flow

/**
 * The Hive media side of a meeting as its room controller drives it: the send and receive
 * transports, the local mic/camera producers, and the consumers of remote producers.
 * Tracks are the platform's media tracks.
 */
internal interface MediaController2 {
    /** Events of the transports, e.g. "reconnect_transport" carrying the HiveTransport. */
    fun hiveEvents(): Flow<HiveEvent>

    suspend fun setupTransports()

    suspend fun createProducerTransport(transportId: String?, iceServers: List<IceServerData>)

    suspend fun createConsumerTransport(transportId: String?, iceServers: List<IceServerData>)

    suspend fun resetConsumerTransport(transportId: String?)

    suspend fun reset()

    suspend fun shareMic(audioTrack: Any?)

    suspend fun shareCam(videoTrack: Any?)

    suspend fun produceMedia(videoTrack: Any?, audioTrack: Any?)

    suspend fun muteSelfAudio()

    suspend fun muteSelfVideo()

    suspend fun stopProducing(reason: String)

    /** The producer state under a ProducerType name, true when paused. */
    fun setProducerState(type: String, paused: Boolean)

    /** The local audio and video tracks. */
    fun currentTracks(): Pair<Any?, VideoTrack?>

    suspend fun consume(options: ConsumerOptions)

    suspend fun consumePeer(peerId: String)

    suspend fun pauseConsumer(consumerId: String)

    suspend fun resumeConsumer(consumerId: String)

    suspend fun closeConsumer(consumerId: String?)

    suspend fun closePeerConsumers(peerId: String)

    /** Consumers by consumer id. */
    fun consumers(): Map<String, Consumer>

    /** Consumer ids by the producer id they consume. */
    fun producerConsumerMap(): MutableMap<String, String>

    fun statsProvider(): StatsProvider

    interface StatsProvider {
        suspend fun getProducerStats(): Any?

        suspend fun getConsumerStats(peerId: String): Any?
    }
}
