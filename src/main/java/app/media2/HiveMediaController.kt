/*
 * Tracks media for a room whose producers and consumers live on the server: this side holds only
 * ids and flags, and every producer change is a request over the socket. setupTransports has to
 * come first, because share does nothing without a send transport. shareMic, shareCam and
 * produceMedia then create or resume producers, and the mute calls pause them. consume,
 * pauseConsumer and resumeConsumer turn a remote producer's state into participant mute and unmute
 * calls. The maps keyed by consumer id link each consumer to its peer and media kind, and reset,
 * resetConsumerTransport and the close calls empty them.
 */
package app.media2

import app.state.transform.MediaKind
import app.state.transform.VideoTrack
import app.zendanex.LocalTrack
import app.zendanex.MeetingServices
import authdata.AuthInfo
import callstats.CallStatsClient
import dyte.telemetry.TelemetryLogger
import hive.Consumer
import hive.ConsumerOptions
import hive.HiveEvent
import hive.sfu.SocketHandler
import io.evbenor.core.network.models.IceServerData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import media.CreateTransportRequest
import media.edge.PeerLeaveRequest
import media.edge.ProducerCloseRequest
import media.edge.ProducerCreateRequest
import media.edge.ProducerToggleRequest
import socket.payloads.inbound.WebSocketConsumerClosedModel
import socket.payloads.inbound.WebSocketConsumerResumedModel
import socket.payloads.inbound.WebSocketPeerMuteModel

/**
 * The one [MediaController2] (and [SfuUtils]) of a Hive meeting: the send and receive transports,
 * the local mic and camera producers and the consumers of remote producers, each asked of the
 * media edge over the room's socket ([SocketHandler]). What the room sees is each producer and
 * whether it is paused, and a remote
 * producer consumed here sets its peer's audio or video state, as the media session does. The call
 * stats start with the media (signed in with the participant's token, a ping every 7 s), hear the
 * mic and camera toggles, and stop at the leave, as the media session drives them.
 */
internal class HiveMediaController(
    private val controllerContainer: MeetingServices,
    private val socketHandler: SocketHandler,
    private val callStatsClient: CallStatsClient,
) : MediaController2, SfuUtils {

    /**
     * Guards the stats start, so only the first setupTransports authenticates and starts the ping.
     * leave also reads it before stopping the interval.
     */
    private var callStatsStarted = false

    private val events = MutableSharedFlow<HiveEvent>()
    private var sendTransportId: String? = null
    private var recvTransportId: String? = null
    /** Producer ids by ProducerType name, and whether each is paused. */
    private val producers = LinkedHashMap<String, String>()
    /**
     * A missing key counts as not paused; that is why share and pause compare with == true.
     */
    private val pausedProducers = HashMap<String, Boolean>()
    /**
     * The track is stored untyped. Only a LocalTrack is enabled or disabled; any other value is
     * just kept and returned by currentTracks.
     */
    private var audioTrack: Any? = null
    private var videoTrack: Any? = null
    /**
     * Consumer id by producer id.
     */
    private val producerConsumers = LinkedHashMap<String, String>()
    /** Peer ids by consumer id. */
    private val consumerPeers = HashMap<String, String>()
    /** Media kinds by consumer id, for consumers that are not screen shares. */
    private val consumerKinds = HashMap<String, MediaKind?>()

    override fun hiveEvents(): Flow<HiveEvent> = events

    override suspend fun setupTransports() {
        // The list is fetched once and passed to both transport creators.
        val iceServers = controllerContainer.apiClient.getIceServers().iceServers
        createProducerTransport(null, iceServers)
        createConsumerTransport(null, iceServers)
        // a rejoin sets the transports up again; the stats keep their one periodic ping
        if (!callStatsStarted) {
            callStatsStarted = true
            callStatsClient.authenticate(AuthInfo(controllerContainer.connectionController.getAuthToken()))
            callStatsClient.startPeriodicRegeneration(7000L)
        }
    }

    override suspend fun createProducerTransport(transportId: String?, iceServers: List<IceServerData>) {
        // A given id is used as it is. With null, the socket is asked for a sending transport, and
        // a null reply leaves sendTransportId null, which makes share do nothing.
        sendTransportId = transportId ?: socketHandler.createWebrtcTransport(CreateTransportRequest(consuming = false))?.transport_id
    }

    override suspend fun createConsumerTransport(transportId: String?, iceServers: List<IceServerData>) {
        // Same for receiving. recvTransportId also becomes part of the fallback consumer id in
        // consume.
        recvTransportId = transportId ?: socketHandler.createWebrtcTransport(CreateTransportRequest(consuming = true))?.transport_id
    }

    override suspend fun resetConsumerTransport(transportId: String?) {
        // Only the receive side is cleared; producers and the send transport stay, so local media
        // continues across this reset.
        recvTransportId = null
        consumerPeers.clear()
        consumerKinds.clear()
        producerConsumers.clear()
    }

    override suspend fun reset() {
        // Clears both ids and every map without sending anything to the server, unlike
        // closeProducers. The stored tracks and callStatsStarted are left as they are.
        sendTransportId = null
        recvTransportId = null
        producers.clear()
        pausedProducers.clear()
        consumerPeers.clear()
        consumerKinds.clear()
        producerConsumers.clear()
    }

    override suspend fun shareMic(audioTrack: Any?) {
        this.audioTrack = audioTrack
        (audioTrack as? LocalTrack)?.setEnabled(true)
        share(ProducerType.MIC, "audio")
        callStatsClient.sendAudioState(true)
    }

    override suspend fun shareCam(videoTrack: Any?) {
        this.videoTrack = videoTrack
        (videoTrack as? LocalTrack)?.setEnabled(true)
        share(ProducerType.CAM, "video")
        callStatsClient.sendVideoState(true)
    }

    /** A paused producer of the type is resumed; without one a new producer is asked for. */
    private suspend fun share(type: ProducerType, kind: String) {
        // Without a send transport nothing is produced and nothing is logged, so a share before
        // setupTransports is dropped.
        if (sendTransportId == null) return
        // Keys are enum names such as "MIC", the same strings that setProducerState receives as
        // type.
        val producerId = producers[type.name]
        if (producerId != null) {
            // An existing producer that is not paused needs no request; a paused one is resumed
            // with a toggle and marked unpaused.
            if (pausedProducers[type.name] == true) {
                socketHandler.toggleProducer(ProducerToggleRequest(producer_id = producerId, pause = false))
                pausedProducers[type.name] = false
            }
            return
        }
        // New producers start unpaused and are never screen shares. The returned producer id is
        // what later toggles and closes refer to.
        val created = socketHandler.produce(ProducerCreateRequest(kind = kind, paused = false, screen_share = false))
        // A null reply or a false status logs and stores nothing, so the next share asks for a new
        // producer again.
        if (created == null || !created.status) {
            TelemetryLogger.error("HiveMediaController::share::$kind producer not created")
            return
        }
        producers[type.name] = created.producer_id
        pausedProducers[type.name] = false
    }

    private suspend fun pause(type: ProducerType) {
        // There is nothing to pause without a producer, and an already paused producer is not
        // toggled a second time.
        val producerId = producers[type.name] ?: return
        if (pausedProducers[type.name] == true) return
        socketHandler.toggleProducer(ProducerToggleRequest(producer_id = producerId, pause = true))
        pausedProducers[type.name] = true
    }

    override suspend fun produceMedia(videoTrack: Any?, audioTrack: Any?) {
        // The camera is shared before the mic and a null track is skipped. Each share goes through
        // shareCam or shareMic, so the stats hear about it.
        if (videoTrack != null) shareCam(videoTrack)
        if (audioTrack != null) shareMic(audioTrack)
    }

    override suspend fun muteSelfAudio() {
        (audioTrack as? LocalTrack)?.setEnabled(false)
        pause(ProducerType.MIC)
        callStatsClient.sendAudioState(false)
    }

    override suspend fun muteSelfVideo() {
        (videoTrack as? LocalTrack)?.setEnabled(false)
        pause(ProducerType.CAM)
        callStatsClient.sendVideoState(false)
    }

    override suspend fun stopProducing(reason: String) {
        TelemetryLogger.info("HiveMediaController::stopProducing::$reason")
        closeProducers()
    }

    override fun setProducerState(type: String, paused: Boolean) {
        // Records a pause flag by type name without sending a request. A later share then resumes
        // the producer if the flag is true, or skips the request if it is false.
        pausedProducers[type] = paused
    }

    /**
     * The audio track comes back as stored; the video track comes back only if it is a VideoTrack,
     * and otherwise as null.
     */
    override fun currentTracks(): Pair<Any?, VideoTrack?> = Pair(audioTrack, videoTrack as? VideoTrack)

    override suspend fun consume(options: ConsumerOptions) {
        val peerId = options.producingPeerId
        // Without a consumer id, one is built from the producer id and the receive transport id.
        // For example, producer p1 on transport t9 gives "p1:t9", and with no transport the result
        // is "p1:null".
        val consumerId = options.id ?: "${options.producerId}:$recvTransportId"
        // Both mappings are recorded before the screen-share check. Screen-share consumers
        // therefore appear in these maps but have no kind, so pauseConsumer and resumeConsumer
        // ignore them.
        producerConsumers[options.producerId] = consumerId
        consumerPeers[consumerId] = peerId
        val participants = controllerContainer.participantController
        // The == true check treats missing appData or a missing flag as not a screen share.
        if (options.appData?.get("screenShare") == true) {
            // a peer's screen share starts, as the media session's new consumer tells it
            if (options.kind == MediaKind.Video) {
                // The peer must be in the room settings' participant list; an unknown id or
                // missing settings starts nothing. Screen-share audio is recorded but changes no
                // state.
                controllerContainer.roomSettings?.getParticipantList()?.firstOrNull { it.id == peerId }
                    ?.let { participants.onPeerScreenShareStarted(it) }
            }
            return
        }
        consumerKinds[consumerId] = options.kind
        if (options.kind == MediaKind.Audio) {
            // paused is nullable and only true counts as muted, so null reports the peer as
            // unmuted.
            if (options.paused == true) participants.onPeerAudioMuted(WebSocketPeerMuteModel(peerId))
            else participants.onPeerAudioUnmuted(WebSocketPeerMuteModel(peerId))
        } else {
            if (options.paused == true) participants.onPeerVideoMuted(WebSocketConsumerClosedModel(peerId))
            else participants.onPeerVideoUnmuted(WebSocketConsumerResumedModel(peerId))
        }
    }

    override suspend fun consumePeer(peerId: String) {
        TelemetryLogger.debug("HiveMediaController::consumePeer::$peerId")
    }

    override suspend fun pauseConsumer(consumerId: String) {
        // An unknown consumer id is ignored, and a known one with no kind falls into the empty
        // branch.
        val peerId = consumerPeers[consumerId] ?: return
        when (consumerKinds[consumerId]) {
            MediaKind.Audio -> controllerContainer.participantController.onPeerAudioMuted(WebSocketPeerMuteModel(peerId))
            MediaKind.Video -> controllerContainer.participantController.onPeerVideoMuted(WebSocketConsumerClosedModel(peerId))
            else -> {}
        }
    }

    override suspend fun resumeConsumer(consumerId: String) {
        val peerId = consumerPeers[consumerId] ?: return
        when (consumerKinds[consumerId]) {
            MediaKind.Audio -> controllerContainer.participantController.onPeerAudioUnmuted(WebSocketPeerMuteModel(peerId))
            MediaKind.Video -> controllerContainer.participantController.onPeerVideoUnmuted(WebSocketConsumerResumedModel(peerId))
            else -> {}
        }
    }

    override suspend fun closeConsumer(consumerId: String?) {
        // Removes the consumer from all three maps without telling the server, and leaves the
        // peer's mute state as it is.
        consumerPeers.remove(consumerId)
        consumerKinds.remove(consumerId)
        // values.remove drops the first producer entry that maps to this consumer id.
        producerConsumers.values.remove(consumerId)
    }

    override suspend fun closePeerConsumers(peerId: String) {
        // filterValues returns a new map, so its keys can be iterated while closeConsumer removes
        // entries from consumerPeers.
        val closed = consumerPeers.filterValues { it == peerId }.keys
        for (consumerId in closed) closeConsumer(consumerId)
    }

    /** No consumer is kept here; each remote producer consumed sets its peer's state instead. */
    override fun consumers(): Map<String, Consumer> = emptyMap()

    /**
     * Returns the live map, not a copy, so a caller's changes show here and the clears done here
     * show to the caller.
     */
    override fun producerConsumerMap(): MutableMap<String, String> = producerConsumers

    override fun statsProvider(): MediaController2.StatsProvider = object : MediaController2.StatsProvider {
        override suspend fun getProducerStats(): Any? = null

        override suspend fun getConsumerStats(peerId: String): Any? = null
    }

    override fun connect() {}

    override fun connectMedia() {}

    override fun disconnect() {}

    override fun reconnect() {}

    override fun pauseMedia() {}

    override suspend fun closeProducers() {
        // Each producer is closed on the server before the local maps are cleared. The stored
        // tracks and their enabled state are left as they are.
        for (producerId in producers.values) socketHandler.closeProducer(ProducerCloseRequest(producerId = producerId))
        producers.clear()
        pausedProducers.clear()
    }

    override suspend fun closeConsumers() {
        consumerPeers.clear()
        consumerKinds.clear()
        producerConsumers.clear()
    }

    override suspend fun closeAll() {
        closeProducers()
        closeConsumers()
    }

    /** Leaves the media room. */
    suspend fun leave() {
        closeAll()
        // The interval is stopped only if it was started, but sendStop is sent either way.
        // callStatsStarted stays true, so a later setupTransports does not start the stats again.
        if (callStatsStarted) callStatsClient.stopIntervalHandler()
        callStatsClient.sendStop()
        // The leave request goes last, after every producer has been closed on the server.
        socketHandler.leaveRoom(PeerLeaveRequest())
    }
}
