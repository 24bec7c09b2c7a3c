/*
 * Connects the room's signaling layer to an RTP media client. It loads the client with the
 * router's capabilities, builds send and receive transports from server payloads, and produces
 * local microphone, camera and screen-share media. It also consumes remote media for each
 * participant. attach must run first because it sets the lateinit controllerContainer and
 * mediaUtils and subscribes to consumer-resume socket events; loadDevice must run before any
 * transport or producer is built because zendaNexDevice is lateinit too. Transport events are
 * collected on one single-threaded scope and turned into JSON requests to sessionController.
 * Consumer creation and resume share a mutex, screen-share start and stop share a one-permit
 * semaphore, and every transport, producer and consumer is reported to callStatsClient.
 */
package app.media2

import callstats.CallStatsClient
import app.rtp.Consumer
import app.rtp.DtlsFingerprint
import app.rtp.DtlsParameters
import app.rtp.DtlsRole
import app.rtp.IceCandidate
import app.rtp.IceCandidateType
import app.rtp.IceParameters
import app.rtp.MediaClient
import app.rtp.ZendanexTransport
import app.rtp.Producer
import app.rtp.TcpType
import app.rtp.TransportEvent
import app.rtp.TransportProtocol
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.withContext
import dyte.room.participants.MeetingType
import dyte.room.participants.Participant
import dyte.room.participants.RoomParticipantsManager
import app.participant.ParticipantSource as ConsumerStats
import app.participant.TokenSource as ProducerStats
import app.participant.MediaSource as TransportStats
import authdata.AuthInfo
import app.rtp2.RtcpFeedback as CodecParameter
import app.rtp2.LocalRtpParameters
import app.rtp2.MediaDirection
import app.rtp2.MediaKind
import app.rtp2.RtcpInfo
import app.rtp2.RtpCapabilities
import app.rtp2.LocalRtpCodecParameters as RtpCodecCapability
import app.rtp2.RtpHeaderExtension
import app.rtp2.RtpHeaderExtensionParameters
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import io.evbenor.core.network.models.IceServerData
import dyte.telemetry.TelemetryLogger
import media.MediaUtils
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withLock
import app.state.transform.AudioStreamTrack
import app.state.transform.IceServer
import app.state.transform.MediaStream
import app.state.transform.RtpEncodingParameters
import app.state.transform.VideoStreamTrack
import webrtc.MediaStreamTrackState
import webrtc.readyState
import socket.SocketController
import socket.SocketEventListener
import app.zendanex.MeetingServices as ControllerContainer
import app.zendanex.DevicePermission
import signaling.RoomRequest
import signaling.WebSocketEvent
import payloads.InboundSocketEvent
import socket.payloads.inbound.ConsumerAppData as AppData
import socket.payloads.inbound.Encodings
import socket.payloads.inbound.ConsumerRtpParameters as ProducerRtpParameters
import socket.payloads.inbound.Rtcp as RtcpParametersPayload
import socket.payloads.inbound.WebSocketConsumerClosedModel
import socket.payloads.inbound.WebSocketConsumerModel
import socket.payloads.inbound.WebSocketConsumerResumedModel
import room.state.payload.CodecParameterPayload
import room.state.payload.CodecParametersPayload
import room.state.payload.Codec as ConsumerPayload
import room.state.payload.Fingerprint as DtlsFingerprintPayload
import room.state.payload.HeaderExtension as HeaderExtensionPayload
import room.state.payload.RtpCapabilitiesPayload
import room.state.payload.DtlsParameters as TransportConnectPayload
import room.state.payload.TransportPayload
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import app.support.CallTypeRules

/**
 * Owns the local audio and video tracks, up to three local producers (microphone, camera, screen),
 * the list of remote consumers and a map from consumer id to participant. Callers drive it through
 * the controller interface: attach, then loadDevice, then the two create-transport calls, then
 * mute, unmute, screen-share and cleanup calls as the call goes on.
 */
internal class ZendanexMediaService(
    private val callStatsClient: CallStatsClient,
    private val data: RoomParticipantsManager,
    private val socketService: SocketController,
) : ZendaNexController {

    /**
     * Set only in attach; any method that reaches it before attach throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var controllerContainer: ControllerContainer
    /**
     * Obtained in attach by casting transportController.chat to MediaUtils, so attach throws
     * ClassCastException if that object is of another type.
     */
    private lateinit var mediaUtils: MediaUtils

    /**
     * Null until createSendTransport succeeds and again after closeTransports;
     * produceVideoProducer, produceAudioProducer and startScreenShare all return early while it is
     * null.
     */
    private var sendTransport: ZendanexTransport? = null
    /**
     * Null until createRecvTransport; handleNewConsumer dereferences it with !!, so a consumer
     * that arrives before this transport exists fails inside onNewConsumer's catch.
     */
    private var recvTransport: ZendanexTransport? = null

    /**
     * Read only by unmuteSelfVideo; when true, that method builds a new camera track even if the
     * current one is live.
     */
    private var forceVideoInit = false

    /**
     * Keyed by consumer id. It is filled in handleNewConsumer, read by removeConsumerById and
     * closeConsumer, emptied entry by entry in closeConsumer and all at once in cleanupConsumers.
     */
    private val consumerParticipants = HashMap<String, Participant>()
    /**
     * Kept in arrival order; every lookup by id is a linear firstOrNull scan.
     */
    private val consumers = ArrayList<Consumer>()

    /**
     * Null until produceAudioProducer succeeds, and reset to null by cleanupProducers or by
     * onProducerClosed for its id; a closed but non-null value still blocks a new audio producer.
     */
    private var audioProducer: Producer? = null
    /**
     * After muteSelfVideo this holds a closed producer rather than null, which
     * produceVideoProducer treats as replaceable but produceCamera treats as existing.
     */
    private var videoProducer: Producer? = null
    /**
     * stopScreenShare closes this producer but leaves the field set; startScreenShare accepts a
     * closed value and produces again, and only cleanupProducers and onProducerClosed set it back
     * to null.
     */
    private var screenProducer: Producer? = null

    /**
     * Assigned a new MediaClient on every loadDevice call.
     */
    private lateinit var zendaNexDevice: MediaClient

    /**
     * Null when the camera is off or unavailable; muteSelfVideo and leaveCall drop it, and
     * unmuteSelfVideo or produceCamera create it again through mediaUtils.
     */
    private var videoTrack: VideoStreamTrack? = null
    /**
     * Kept across muteSelf, which only disables it; leaveCall sets it to null.
     */
    private var audioTrack: AudioStreamTrack? = null

    // serialises consumer creation and consumer resume handling
    private val consumerMutex = Mutex()

    // serialises starting and stopping of the screen share
    private val screenMutex = Semaphore(1)

    /**
     * Transport listeners, consumer creation, consumer resume and the screen-share bodies all run
     * on this one dedicated thread, so their non-suspending stretches never overlap; closeConsumer
     * and the suspend controller methods may still be called from other threads.
     */
    private val scope = CoroutineScope(newSingleThreadContext("DyteZendaNex"))

    /**
     * Creates the camera producer from the current video track. It stops at the first failed
     * guard: an open producer already exists, the transport or track is missing, or the role may
     * not produce video. A live track is required, so an ended track is replaced first; the
     * producer then gets one full-resolution encoding and, when one is listed, a VP8 codec
     * preference. Exceptions propagate to the caller: produceCamera catches them and
     * unmuteSelfVideo does not.
     */
    private suspend fun produceVideoProducer() {
        // Only an open producer stops the call; a closed one, as left by muteSelfVideo, is
        // replaced below.
        if (videoProducer != null && !videoProducer!!.isClosed) {
            TelemetryLogger.warn("ZendanexCamera producer already exists and is open")
            return
        }
        if (sendTransport == null || videoTrack == null) {
            TelemetryLogger.warn("Zendanex::producer::Send transport or local video track is null")
            return
        }

        if (!controllerContainer.stateController.canProduceVideo()) {
            TelemetryLogger.info(
                "Zendanex::producer::produce_not_permitted",
                mapOf("kind" to "video")
            )
            return
        }

        val selfPeerId = controllerContainer.connectionController.peerId
        // The screen-share flag is false and only the peer id goes into the producer's appData, so
        // the send listener reports this producer as not screen share.
        val appData = AppData(false, selfPeerId)

        // the local track may have ended in the meantime, so it gets recreated
        if (videoTrack?.readyState is MediaStreamTrackState.Ended) {
            videoTrack = mediaUtils.createVideoTrack()
        }

        // The self participant shows the track before the produce call, so the local view updates
        // even if producing then throws.
        controllerContainer.stateController.selfParticipant.primaryTrack = videoTrack

        TelemetryLogger.info(
            "Zendanex::producer::initializing",
            mapOf("producer.kind" to "video")
        )

        // A single active encoding with scale factor 1.0 sends the track at its capture
        // resolution, with no extra lower-resolution layers.
        val rtpEncodingParameters = RtpEncodingParameters()
        rtpEncodingParameters.active = true
        rtpEncodingParameters.scaleResolutionDownBy = 1.0
        val transport = sendTransport!!
        val track = videoTrack!!
        // getVideoStream must return a stream; null throws NullPointerException here.
        val stream = mediaUtils.getVideoStream()!!
        // The mime type is lowercased before comparison, so "video/VP8" also matches. If the
        // factory or its codecs list is null the preference is null; if the list has no VP8 entry,
        // first throws NoSuchElementException.
        val preferredCodec = zendaNexDevice.recvTransportFactory.invoke()?.codecs?.first { it.mimeType.lowercase() == "video/vp8" }
        videoProducer = transport.produce(
            track,
            stream,
            listOf(rtpEncodingParameters),
            extra = preferredCodec,
            appData = mapOf(
                "peerId" to appData.peerId
            ),
            kind = ""
        )

        // Stats registration happens only when produce returned a producer.
        videoProducer?.let { producer ->
            TelemetryLogger.info(
                "Zendanex::producer::initialized",
                mapOf("producer.kind" to "video", "producer.id" to producer.id)
            )
            callStatsClient.registerProducer(ProducerStats(false, producer))
        }
    }

    /**
     * Creates the microphone producer. Unlike the video path, the permission check comes before
     * the existence check, and any non-null audioProducer blocks a new one whether it is open or
     * closed. No encodings and no codec preference are passed, so the transport's defaults apply.
     */
    private suspend fun produceAudioProducer() {
        if (sendTransport == null || audioTrack == null) {
            TelemetryLogger.warn("Zendanex::producer::Send transport or local audio track is null")
            return
        }
        if (!controllerContainer.stateController.canProduceAudio()) {
            TelemetryLogger.info(
                "Zendanex::producer::produce_not_permitted",
                mapOf("kind" to "audio")
            )
            return
        }
        // After muteSelf the producer stays set, so unmuteSelf reaches this return and only
        // re-enables the track.
        if (audioProducer != null) {
            TelemetryLogger.debug("Zendanex::producer::already_exists")
            return
        }

        val selfPeerId = controllerContainer.connectionController.peerId
        val appData = AppData(false, selfPeerId)
        TelemetryLogger.debug("Zendanex::producer::initializing")

        val transport = sendTransport!!
        val track = audioTrack!!
        val stream = mediaUtils.getAudioStream()!!
        audioProducer = transport.produce(
            track, stream, appData = mapOf(
                "peerId" to appData.peerId
            ),
            kind = ""
        )
        audioProducer?.let { producer ->
            TelemetryLogger.info(
                "Zendanex::producer::initialized",
                mapOf("producer.kind" to "audio", "producer.id" to producer.id)
            )
            callStatsClient.registerProducer(ProducerStats(false, producer))
        }
    }

    /**
     * Entry point for starting the camera during produceMedia. It checks in order: no existing
     * producer, device loaded, device able to send video, and self video enabled. It makes sure a
     * track exists and then delegates. Any exception, including an uninitialized zendaNexDevice,
     * is logged with its stack trace and swallowed, so produceMedia still goes on to audio.
     */
    private suspend fun produceCamera() {
        try {
            // Any non-null producer stops here, even a closed one; only unmuteSelfVideo's direct
            // call can replace a closed camera producer.
            if (videoProducer != null) {
                TelemetryLogger.info(
                    "Zendanex::producer::producer_exist",
                    mapOf("kind" to "video")
                )
                return
            }
            if (!zendaNexDevice.isLoaded()) {
                TelemetryLogger.warn("Zendanex::producer::device_not_loaded")
                return
            }
            if (!zendaNexDevice.canProduce(MediaKind.RTCRtpMediaTypeVideo)) {
                TelemetryLogger.error(
                    "Zendanex::producer::cannot_produce",
                    mapOf("kind" to "video")
                )
                return
            }
            // attach sets video enabled on the self participant only when it also created a camera
            // track.
            if (!controllerContainer.stateController.selfParticipant.isVideoEnabled()) {
                TelemetryLogger.debug("Zendanex::producer::video_disabled")
                return
            }

            // A newly created track is enabled; an existing track keeps its current enabled state.
            if (videoTrack == null) {
                val track = mediaUtils.createVideoTrack()
                videoTrack = track
                track?.enabled = true
            }

            produceVideoProducer()
        } catch (e: Exception) {
            TelemetryLogger.error(
                "Zendanex::producer::error", mapOf(
                    "kind" to "video",
                    "stack" to e.stackTraceToString()
                )
            )
        }
    }

    /**
     * Microphone counterpart of produceCamera. The device checks are the same, but there is no
     * self-audio-enabled check. On failure it disables the audio track after logging, so the
     * microphone is not left live without a producer.
     */
    private suspend fun produceMicrophone() {
        try {
            if (audioProducer != null) {
                TelemetryLogger.info(
                    "Zendanex::producer::producer_exist",
                    mapOf("kind" to "audio")
                )
                return
            }
            if (!zendaNexDevice.isLoaded()) {
                TelemetryLogger.warn("Zendanex::producer::device_not_loaded")
                return
            }
            if (!zendaNexDevice.canProduce(MediaKind.RTCRtpMediaTypeAudio)) {
                TelemetryLogger.error(
                    "Zendanex::producer::cannot_produce",
                    mapOf("kind" to "audio")
                )
                return
            }

            if (audioTrack == null) {
                val track = mediaUtils.createAudioTrack()
                audioTrack = track
                // The new track follows the self participant's audio state, so joining muted keeps
                // the microphone muted while the producer is still created.
                track?.enabled = controllerContainer.stateController.selfParticipant.isAudioEnabled()
            }

            produceAudioProducer()
        } catch (e: Exception) {
            TelemetryLogger.error(
                "Zendanex::producer::error", mapOf(
                    "kind" to "audio",
                    "stack" to e.stackTraceToString()
                )
            )
            audioTrack?.enabled = false
        }
    }

    /**
     * Starts a collector on the scope that answers send-transport events. "produce" converts local
     * RTP parameters to the server's JSON shape, asks sessionController to produce, and feeds the
     * returned producerId back as "returnProduce". "connect" sends DTLS parameters, and "close"
     * unregisters the audio and video producers from stats. Every registration launches its own
     * collector.
     */
    private fun registerSendTransportListener() {
        val transport = sendTransport!!
        transport.getEventBus().onEach { event ->
            when (event.name) {
                "produce" -> {
                    TelemetryLogger.debug("Zendanex::sendTransport::onProduce")
                    // The event data must contain rtpParameters of type LocalRtpParameters; if the
                    // key is missing or the type differs, the cast throws.
                    val producerRtpParametersRaw =
                        event.data?.get("rtpParameters") as LocalRtpParameters
                    val codecs = ArrayList<ConsumerPayload>()
                    val headerExtensions = ArrayList<HeaderExtensionPayload>()
                    val encodings = ArrayList<Encodings>()
                    // Each RTCP field is copied as-is and stays null when the local parameters
                    // have no rtcp block.
                    val rtcp = RtcpParametersPayload(
                        producerRtpParametersRaw.rtcp?.cname,
                        producerRtpParametersRaw.rtcp?.reducedSize,
                        producerRtpParametersRaw.rtcp?.enabled
                    )
                    for (codec in producerRtpParametersRaw.codecs) {
                        val parameters = ArrayList<CodecParameterPayload>()
                        for (parameter in codec.rtcpFeedback) {
                            parameters.add(CodecParameterPayload(parameter.type, parameter.parameter))
                        }
                        // Audio codecs always report 2 channels whatever the local value; for
                        // example, an audio codec with channels null or 1 is sent as 2, while
                        // video codecs keep codec.channels.
                        val kind = MediaKind.toName(codec.kind)
                        // Of the codec's parameters, only these six keys are carried over.
                        // profile-level-id is read as text and the others as integers; a missing
                        // key, a non-primitive value or a non-integer value becomes null.
                        val consumerPayload = ConsumerPayload(
                            MediaKind.toName(codec.kind),
                            codec.mimeType,
                            codec.preferredPayloadType,
                            codec.clockRate,
                            if (kind == "audio") 2 else codec.channels,
                            parameters,
                            CodecParametersPayload(
                                (codec.parameters["x-google-start-bitrate"] as? JsonPrimitive)?.intOrNull,
                                (codec.parameters["apt"] as? JsonPrimitive)?.intOrNull,
                                (codec.parameters["profileId"] as? JsonPrimitive)?.intOrNull,
                                (codec.parameters["packetization-mode"] as? JsonPrimitive)?.intOrNull,
                                (codec.parameters["level-asymmetry-allowed"] as? JsonPrimitive)?.intOrNull,
                                (codec.parameters["profile-level-id"] as? JsonPrimitive)?.contentOrNull
                            ),
                            codec.payloadType
                        )
                        codecs.add(consumerPayload)
                    }
                    // The local field encrypted is sent under the payload name encrypt.
                    for (headerExtension in producerRtpParametersRaw.headerExtensions) {
                        headerExtensions.add(
                            HeaderExtensionPayload(
                                uri = headerExtension.uri,
                                id = headerExtension.id,
                                encrypt = headerExtension.encrypted
                            )
                        )
                    }
                    // A null SSRC becomes a null entry.
                    producerRtpParametersRaw.encodings?.forEach { encoding ->
                        encodings.add(Encodings(encoding.ssrc))
                    }
                    val producerRtpParameters = ProducerRtpParameters(
                        codecs,
                        headerExtensions,
                        encodings,
                        rtcp,
                        producerRtpParametersRaw.mid
                    )
                    val rtpParameters =
                        Json.encodeToString(ProducerRtpParameters.serializer(), producerRtpParameters)
                    // With no appData the map is empty; a missing peerId becomes the text "null",
                    // because toString on a null value returns "null" in Kotlin.
                    val appData = (event.data?.get("appData") ?: emptyMap<Any?, Any?>()) as Map<*, *>
                    var screenShareVal = false
                    val data = AppData(peerId = appData["peerId"].toString())
                    // screenShareVal becomes true whenever the key is present, even with value
                    // false, while data.screenShare takes the actual value, which must be a
                    // Boolean or the cast throws. Camera and microphone producers omit the key;
                    // startScreenShare includes it.
                    if (appData.containsKey("screenShare")) {
                        data.screenShare = appData["screenShare"] as Boolean
                        screenShareVal = true
                    }
                    val appDataStr = Json.encodeToString(AppData.serializer(), data)
                    TelemetryLogger.debug("Zendanex::produce $appData")
                    // Suspends until the server returns the producer id. The kind comes from the
                    // event as lowercase text, so a kind whose text is "VIDEO" is sent as "video",
                    // and a missing kind as "null".
                    val producerId = controllerContainer.sessionController.produce(
                        sendTransport!!.getBaseId(),
                        event.data?.get("kind").toString().lowercase(),
                        rtpParameters,
                        appDataStr,
                        screenShareVal
                    )
                    // The server-assigned id is handed back to the transport as a returnProduce
                    // event on its connection-state flow.
                    sendTransport!!.getConnectionStates().emit(
                        TransportEvent("returnProduce", mapOf("producerId" to producerId))
                    )
                }

                "close" -> {
                    TelemetryLogger.debug("Zendanex::sendTransport::onClose")
                    // Only the audio and video producers are unregistered here; the screen
                    // producer's stats entry is removed by stopScreenShare.
                    audioProducer?.let { callStatsClient.unregisterProducer(ProducerStats(false, it)) }
                    videoProducer?.let { callStatsClient.unregisterProducer(ProducerStats(false, it)) }
                }

                // these events need no handling here
                "newProducer" -> {}

                "producerClose" -> {}

                "connect" -> {
                    TelemetryLogger.debug("Zendanex::sendTransport::ice_state_connected")
                    // Fingerprints are copied as (algorithm, value) pairs and the role is sent by
                    // name, serialized as the transport-connect JSON for this transport's base id.
                    val dtlsParameters =
                        event.data!!["dtlsParameters"] as DtlsParameters
                    val fingerprints = ArrayList<DtlsFingerprintPayload>()
                    for (fingerprint in dtlsParameters.fingerprints) {
                        fingerprints.add(DtlsFingerprintPayload(fingerprint.algorithm, fingerprint.value))
                    }
                    val role = DtlsRole.toName(dtlsParameters.role)

                    val transportConnectPayload = TransportConnectPayload(fingerprints, role)
                    controllerContainer.sessionController.connectProducerTransport(
                        sendTransport!!.getBaseId(),
                        Json.encodeToString(TransportConnectPayload.serializer(), transportConnectPayload)
                    )
                }

                "connectionstatechange" -> {
                    TelemetryLogger.debug(
                        "Zendanex::sendTransport::status_changed",
                        mapOf("status" to event.data?.get("state").toString())
                    )
                }
            }
        }.launchIn(scope)
    }

    /**
     * Receive-side counterpart of the send listener: "connect" sends the DTLS parameters through
     * connectConsumerTransport, "close" unregisters every consumer from stats, and state changes
     * are only logged.
     */
    private fun registerRecvTransportListener() {
        val transport = recvTransport!!
        transport.getEventBus().onEach { event ->
            when (event.name) {
                "connectionstatechange" -> {
                    TelemetryLogger.debug(
                        "Zendanex::recvTransport::status_changed",
                        mapOf("state" to event.data?.get("state").toString())
                    )
                }

                "connect" -> {
                    TelemetryLogger.debug("Zendanex::recvTransport::connect")
                    val dtlsParameters =
                        event.data!!["dtlsParameters"] as DtlsParameters
                    val fingerprints = ArrayList<DtlsFingerprintPayload>()
                    for (fingerprint in dtlsParameters.fingerprints) {
                        fingerprints.add(DtlsFingerprintPayload(fingerprint.algorithm, fingerprint.value))
                    }
                    val roleName = DtlsRole.toName(dtlsParameters.role)
                    val transportConnectPayload = TransportConnectPayload(fingerprints, roleName)
                    controllerContainer.sessionController.connectConsumerTransport(
                        recvTransport!!.getBaseId(),
                        Json.encodeToString(TransportConnectPayload.serializer(), transportConnectPayload)
                    )
                }

                "close" -> {
                    TelemetryLogger.debug("Zendanex::recvTransport::close")
                    // The close handler unregisters consumers from stats but leaves the consumers
                    // list and participant map as they are; cleanupConsumers or closeConsumer
                    // clear them.
                    for (consumer in consumers) {
                        callStatsClient.unregisterConsumer(ConsumerStats(false, consumer))
                    }
                }
            }
        }.launchIn(scope)
    }

    /**
     * Runs on a consumer-resume event. It finds the consumer and its participant and, for
     * non-audio consumers, attaches the track to that participant. consumers and
     * consumerParticipants are not changed. If either lookup fails it logs and returns; audio
     * consumers fall through without any change.
     */
    private fun removeConsumerById(consumerId: String) {
        val consumer = consumers.firstOrNull { it.id == consumerId }
        if (consumer == null) {
            TelemetryLogger.error(
                "Zendanex::resumeConsumer::consumer not found",
                mapOf("consumer.id" to consumerId)
            )
            return
        }
        val participant = consumerParticipants[consumerId]
        if (participant == null) {
            TelemetryLogger.info(
                "Zendanex::resumeConsumer::corresponding participant not found",
                mapOf("consumer.id" to consumerId)
            )
            return
        }
        // Any non-audio track is cast to VideoStreamTrack, and the cast throws for any other type.
        if (consumer.track !is AudioStreamTrack) {
            // Only a Boolean true counts as screen share; false, a missing entry or another type
            // takes the camera branch, where the participant's video-enabled flag mirrors the
            // track's enabled state.
            if ((consumer.appData["screenShare"] as? Boolean) == true) {
                participant.secondaryTrack = consumer.track as VideoStreamTrack
                controllerContainer.callController.onPeerScreenShareStarted(participant)
            } else {
                participant.primaryTrack = consumer.track as VideoStreamTrack
                participant.setVideoEnabled((consumer.track as VideoStreamTrack).enabled)
                controllerContainer.callController.notifyParticipantChanged(participant)
            }
        }
    }

    /**
     * Must run after controllerContainer is set, because it reads the auth token from
     * connectionController; attach calls it right after the assignment.
     */
    private fun configureCallStats() {
        // CallStatsClient signs in with the participant's token (its only start form)
        callStatsClient.authenticate(AuthInfo(controllerContainer.connectionController.authToken))
        callStatsClient.startPeriodicRegeneration(7000L)
    }

    /**
     * Makes sure an audio track exists. If the room is joined, it creates the audio producer if
     * none exists and reports audio on to stats. Before joining, it only prepares the track. The
     * track is enabled last in both cases and the result is always true. Exceptions from
     * produceAudioProducer are not caught here.
     */
    override suspend fun unmuteSelf(): Boolean {
        TelemetryLogger.debug("Zendanex::unmuteSelf")
        if (audioTrack == null) {
            audioTrack = (controllerContainer.transportController.chat as MediaUtils).createAudioTrack()
        }
        val isRoomJoined = controllerContainer.stateController.isRoomJoined()
        if (!isRoomJoined) {
            TelemetryLogger.debug("Zendanex::unmuteSelf::room_not_joined")
        } else {
            produceAudioProducer()
            callStatsClient.sendAudioState(true)
        }
        audioTrack?.enabled = true
        return true
    }

    /**
     * Teardown order: mute audio and video first, so state reports and the camera producer close
     * reach the server while transports are open. Then close transports, dispose media, drop track
     * references and stop stats. The first exception skips all later steps and is only logged.
     */
    override suspend fun leaveCall() {
        TelemetryLogger.debug("Zendanex::leaveCall")
        try {
            muteSelf()
            muteSelfVideo()
            closeTransports()
            mediaUtils.dispose()
            audioTrack = null
            videoTrack = null
            callStatsClient.stopIntervalHandler()
            callStatsClient.sendStop()
        } catch (e: Exception) {
            TelemetryLogger.errorWithCause("Zendanex::leaveCall::error", e)
        }
    }

    /**
     * Returns at once; creation runs later on the scope under consumerMutex, so consumers are
     * built one at a time and a resume for the same id waits until handleNewConsumer releases the
     * lock. onDone is called only when creation succeeds; on an exception it is logged and onDone
     * is never called.
     */
    override fun onNewConsumer(webSocketConsumerModel: WebSocketConsumerModel, onDone: () -> Unit) {
        scope.launch {
            consumerMutex.withLock {
                try {
                    handleNewConsumer(webSocketConsumerModel, onDone)
                } catch (e: Exception) {
                    TelemetryLogger.errorWithCause("DyteZendaNex::handleNewConsumer", e)
                }
            }
        }
    }

    /**
     * Only disables the track and, when joined, reports audio off; the producer stays. This is why
     * a later unmuteSelf finds audioProducer set and just re-enables the track. Always returns
     * true.
     */
    override suspend fun muteSelf(): Boolean {
        TelemetryLogger.debug("Zendanex::muteSelf")
        if (controllerContainer.stateController.isRoomJoined()) {
            callStatsClient.sendAudioState(false)
        }

        audioTrack?.enabled = false
        return true
    }

    /**
     * Converts the server's transport payload into ICE and DTLS objects, creates the send
     * transport on the loaded device, and registers it for stats and events. It then starts
     * producing local media. The id, ICE parameters, each candidate's ip, port, priority, protocol
     * and type, and the DTLS role are required; any of them being null throws before the transport
     * is created.
     */
    override suspend fun createSendTransport(
        sendTransportRaw: TransportPayload, iceServersRaw: List<IceServerData>
    ) {
        val transportId = sendTransportRaw.id
        requireNotNull(transportId) { "Cannot create prod transport because id is null" }

        val iceServers = ArrayList<IceServer>()
        // An entry whose username is null, empty or whitespace is dropped; a kept entry must also
        // have a non-null credential, or the !! below throws.
        iceServersRaw.filter {
            val username = it.username
            username != null && !username.isBlank()
        }.forEach { iceServer ->
            iceServers.add(
                IceServer(
                    listOf(iceServer.url),
                    iceServer.username!!,
                    iceServer.credential!!
                )
            )
        }
        val sendTransportRawIceParam = sendTransportRaw.iceParameters!!
        val iceParameters = IceParameters(
            sendTransportRawIceParam.usernameFragment!!,
            sendTransportRawIceParam.password!!,
            sendTransportRawIceParam.iceLite!!
        )

        val sendTransportRawIceCandidates = sendTransportRaw.iceCandidates
        val iceCandidates = ArrayList<IceCandidate>()
        // A null candidate list yields an empty list. foundation may be null and is passed
        // through. Any candidate with a tcpType is marked tcp and one without is marked udp,
        // independent of its protocol field, and raddr and rport are always null.
        sendTransportRawIceCandidates?.forEach { iceCandidateRaw ->
            val foundation = iceCandidateRaw.foundation
            val ip = iceCandidateRaw.ip!!
            val port = iceCandidateRaw.port!!
            val priority = iceCandidateRaw.priority!!
            val protocol = TransportProtocol.fromString(iceCandidateRaw.protocol!!)
            val type = IceCandidateType.fromName(iceCandidateRaw.type!!)
            val tcpType =
                iceCandidateRaw.tcpType?.let { TcpType.fromString(it) }
            val iceCandidate = IceCandidate(
                foundation = foundation,
                priority = priority,
                ip = ip,
                protocol = protocol,
                port = port,
                type = type,
                tcpType = tcpType,
                transport = if (iceCandidateRaw.tcpType != null) "tcp" else "udp",
                raddr = null,
                rport = null
            )
            iceCandidates.add(iceCandidate)
        }

        val dtlsFingerprints = ArrayList<DtlsFingerprint>()
        // A missing fingerprint list yields no fingerprints, but dtlsParameters and its role are
        // still required on the next line.
        sendTransportRaw.dtlsParameters?.fingerprints?.forEach { sendTransportRawDtlsParameterFingerprint ->
            val value = sendTransportRawDtlsParameterFingerprint.value!!
            val algorithm = sendTransportRawDtlsParameterFingerprint.algorithm!!
            dtlsFingerprints.add(DtlsFingerprint(algorithm, value))
        }
        val dtlsRole = DtlsRole.fromName(sendTransportRaw.dtlsParameters!!.role!!)
        val dtlsParameters = DtlsParameters(dtlsRole, dtlsFingerprints)

        TelemetryLogger.debug("Zendanex::sendTransport::initializing")
        sendTransport = zendaNexDevice.createSendTransport(
            transportId, iceParameters, iceCandidates, dtlsParameters, iceServers = iceServers
        )

        TelemetryLogger.debug("Zendanex::sendTransport::initialized")

        sendTransport?.let {
            callStatsClient.setProducerTransport(TransportStats(false, it))
        }

        // The listener is registered before produceMedia so that the produce and connect events
        // raised while producing have a handler that sends them to the server.
        registerSendTransportListener()

        produceMedia()
    }

    /**
     * Builds the receive transport with the same conversion and the same required fields as
     * createSendTransport, then registers it for stats and its event listener. It produces
     * nothing; remote media arrive later through onNewConsumer.
     */
    override suspend fun createRecvTransport(
        sendTransportRaw: TransportPayload, iceServersRaw: List<IceServerData>
    ) {
        val transportId = sendTransportRaw.id
        requireNotNull(transportId) { "Cannot create recv transport because id is null" }

        val iceServers = ArrayList<IceServer>()
        iceServersRaw.filter {
            val username = it.username
            username != null && !username.isBlank()
        }.forEach { iceServer ->
            iceServers.add(
                IceServer(
                    listOf(iceServer.url),
                    iceServer.username!!,
                    iceServer.credential!!
                )
            )
        }
        val sendTransportRawIceParam = sendTransportRaw.iceParameters!!
        val iceParameters = IceParameters(
            sendTransportRawIceParam.usernameFragment!!,
            sendTransportRawIceParam.password!!,
            sendTransportRawIceParam.iceLite!!
        )

        val sendTransportRawIceCandidates = sendTransportRaw.iceCandidates
        val iceCandidates = ArrayList<IceCandidate>()
        sendTransportRawIceCandidates?.forEach { iceCandidateRaw ->
            val foundation = iceCandidateRaw.foundation
            val ip = iceCandidateRaw.ip!!
            val port = iceCandidateRaw.port!!
            val priority = iceCandidateRaw.priority!!
            val protocol = TransportProtocol.fromString(iceCandidateRaw.protocol!!)
            val type = IceCandidateType.fromName(iceCandidateRaw.type!!)
            val tcpType =
                iceCandidateRaw.tcpType?.let { TcpType.fromString(it) }
            val iceCandidate = IceCandidate(
                foundation = foundation,
                priority = priority,
                ip = ip,
                protocol = protocol,
                port = port,
                type = type,
                tcpType = tcpType,
                transport = if (iceCandidateRaw.tcpType != null) "tcp" else "udp",
                raddr = null,
                rport = null
            )
            iceCandidates.add(iceCandidate)
        }

        val dtlsFingerprints = ArrayList<DtlsFingerprint>()
        sendTransportRaw.dtlsParameters?.fingerprints?.forEach { sendTransportRawDtlsParameterFingerprint ->
            val value = sendTransportRawDtlsParameterFingerprint.value!!
            val algorithm = sendTransportRawDtlsParameterFingerprint.algorithm!!
            dtlsFingerprints.add(DtlsFingerprint(algorithm, value))
        }
        val dtlsRole = DtlsRole.fromName(sendTransportRaw.dtlsParameters!!.role!!)
        val dtlsParameters = DtlsParameters(dtlsRole, dtlsFingerprints)

        TelemetryLogger.debug("Zendanex::recvTransport::initializing")
        recvTransport = zendaNexDevice.createRecvTransport(
            transportId, iceParameters, iceCandidates, dtlsParameters, iceServers = iceServers
        )

        TelemetryLogger.debug("Zendanex::recvTransport::initialized")
        recvTransport?.let {
            callStatsClient.setConsumerTransport(TransportStats(false, it))
        }
        registerRecvTransportListener()
    }

    /**
     * Both the role permission and the device microphone permission must hold; otherwise it logs
     * an error and nothing is produced.
     */
    suspend fun produceAudioIfPermitted(deviceId: String) {
        if (controllerContainer.stateController.canProduceAudio() && controllerContainer.layoutController.hasPermission(
                DevicePermission.MICROPHONE
            )
        ) {
            produceMicrophone()
            return
        }
        TelemetryLogger.error("Zendanex::producer::produce_not_permitted", mapOf("kind" to "audio"))
    }

    /**
     * Either track may be null, for example the video track after muteSelfVideo.
     */
    override fun getLocalTracks(): Pair<AudioStreamTrack?, VideoStreamTrack?> = Pair(audioTrack, videoTrack)

    /**
     * Camera counterpart of produceAudioIfPermitted; it needs both the role's video permission and
     * the device camera permission.
     */
    suspend fun produceCameraIfPermitted() {
        if (controllerContainer.stateController.canProduceVideo() && controllerContainer.layoutController.hasPermission(
                DevicePermission.CAMERA
            )
        ) {
            produceCamera()
            return
        }
        TelemetryLogger.error("Zendanex::producer::produce_not_permitted", mapOf("kind" to "video"))
    }

    /**
     * Stores the container and media utilities, then starts stats, which needs the container. It
     * creates a camera track only when the meeting config enables video, camera permission is
     * granted, the role may produce video and the meeting is not an AUDIO_ROOM. The microphone
     * track has the same conditions minus the meeting-type check, so an audio room with camera
     * permission gets an audio track but no video track. Finally it subscribes to consumer-resume
     * socket events.
     */
    override fun attach(controllerContainer: ControllerContainer) {
        mediaUtils = (controllerContainer.transportController.chat as MediaUtils)
        this.controllerContainer = controllerContainer
        configureCallStats()
        if (controllerContainer.connectionController.meetingConfig.isVideoEnabled && controllerContainer.layoutController.hasPermission(
                DevicePermission.CAMERA
            ) && controllerContainer.stateController.canProduceVideo() && controllerContainer.connectionController.meetingType != MeetingType.AUDIO_ROOM
        ) {
            videoTrack = mediaUtils.createVideoTrack()
            controllerContainer.stateController.selfParticipant.primaryTrack = videoTrack
            controllerContainer.stateController.selfParticipant.setVideoEnabled(true)
        }
        if (controllerContainer.connectionController.meetingConfig.isAudioEnabled && controllerContainer.layoutController.hasPermission(
                DevicePermission.MICROPHONE
            ) && controllerContainer.stateController.canProduceAudio()
        ) {
            audioTrack = mediaUtils.createAudioTrack()
            controllerContainer.stateController.selfParticipant.setAudioEnabled(true)
        }

        socketService.addListener(
            WebSocketEvent.WEB_SOCKET_RESUME_CONSUMER,
            object : SocketEventListener {
                override suspend fun onEvent(event: InboundSocketEvent) {
                    // The payload must be a WebSocketConsumerResumedModel; its id is handed to
                    // resumeConsumer, which queues the work behind consumerMutex.
                    val response = event.payload as WebSocketConsumerResumedModel
                    resumeConsumer(response.id)
                }
            })
    }

    /**
     * Closes the camera and microphone producers locally and stops the screen share, which also
     * sends a close request and notifications for the screen producer. It then clears all three
     * fields so later produce calls start fresh. stopScreenShare waits for the screen semaphore,
     * so this waits for any startScreenShare in progress.
     */
    override suspend fun cleanupProducers(reason: String) {
        videoProducer?.close("disconnection cleanup")
        audioProducer?.close("disconnection cleanup")
        stopScreenShare("disconnection cleanup")
        videoProducer = null
        audioProducer = null
        screenProducer = null
    }

    /**
     * Turns a consumer payload into local RTP parameters, consumes it on the receive transport,
     * and records the consumer with its participant before calling the callback. The sending
     * participant must already be in the room list or checkNotNull throws IllegalStateException.
     * The mid, codecs, codec parameters, rtcpFeedback, header extensions, rtcp with cname and
     * reducedSize, and each encoding's ssrc are required.
     */
    suspend fun handleNewConsumer(
        consumerPayload: WebSocketConsumerModel, callback: () -> Unit
    ) {
        val participant = data.getParticipantList().firstOrNull { it.id == consumerPayload.peerId }
        checkNotNull(participant) { "Cannot find participant with peerId ${consumerPayload.peerId}" }

        val consumerId = consumerPayload.id
        val producerId = consumerPayload.producerId
        val kind = consumerPayload.kind
        val rtpParametersRaw = consumerPayload.rtpParameters
        val encodings = ArrayList<RtpEncodingParameters>()
        rtpParametersRaw.encodings?.forEach { encoding ->
            val rtpEncodingParameters = RtpEncodingParameters()
            rtpEncodingParameters.ssrc = encoding.ssrc!!.toLong()
            encodings.add(rtpEncodingParameters)
        }
        TelemetryLogger.info(
            "Zendanex::consumer::initializing",
            mapOf("consumer.kind" to kind, "consumer.producerId" to producerId)
        )
        val mid = rtpParametersRaw.mid!!
        val codecs = rtpParametersRaw.codecs!!.map { codec ->
            val codecKind = if (codec.mimeType!!.contains("video")) {
                MediaKind.RTCRtpMediaTypeVideo
            } else {
                MediaKind.RTCRtpMediaTypeAudio
            }
            val mimeType = codec.mimeType!!
            // A null parameter value becomes JsonNull, because the JsonPrimitive factory returns
            // JsonNull for null, so all five keys are always present.
            val parameters = mutableMapOf<String, JsonElement>(
                "apt" to JsonPrimitive(codec.parameters!!.apt),
                "profileId" to JsonPrimitive(codec.parameters!!.profileId),
                "profile-level-id" to JsonPrimitive(codec.parameters!!.profileLevelId),
                "packetization-mode" to JsonPrimitive(codec.parameters!!.packetizationMode),
                "level-asymmetry-allowed" to JsonPrimitive(codec.parameters!!.levelAsymmetryAllowed),
            )
            // Each feedback entry's key becomes the feedback type and its value the parameter.
            val rtcpFeedback = codec.rtcpFeedback!!.map { CodecParameter(it.key, it.value) }.toMutableList()
            RtpCodecCapability(
                codecKind,
                mimeType,
                codec.preferredPayloadType,
                codec.clockRate,
                codec.channels,
                parameters,
                rtcpFeedback,
                codec.payloadType
            )
        }.toMutableList()
        val headerExtensions = rtpParametersRaw.headerExtensions!!.map {
            RtpHeaderExtensionParameters(it.uri, it.id, it.encrypt)
        }.toMutableList()
        val rtcpRaw = rtpParametersRaw.rtcp!!
        val rtcp = RtcpInfo(
            rtcpRaw.mux,
            rtpParametersRaw.rtcp!!.cname!!,
            rtpParametersRaw.rtcp!!.reducedSize!!
        )
        val rtpParameters = LocalRtpParameters(mid, codecs, headerExtensions, encodings, rtcp)
        val transport = recvTransport!!
        val mediaKind = MediaKind.fromName(kind)
        // peerId and screenShare are kept on the consumer because removeConsumerById and
        // closeConsumer later read them from consumer.appData.
        val appData = mapOf(
            "peerId" to consumerPayload.appData!!.peerId,
            "screenShare" to consumerPayload.appData!!.screenShare
        )
        val consumer = transport.consume(
            consumerId,
            producerId,
            consumerPayload.peerId,
            mediaKind,
            rtpParameters,
            appData
        )
        // Both structures are updated before the lock is released, so a queued resume for this id
        // finds the consumer and its participant.
        consumers.add(consumer)
        consumerParticipants[consumerId] = participant
        TelemetryLogger.info(
            "Zendanex::consumer::initialized",
            mapOf(
                "consumer.kind" to kind,
                "consumer.id" to consumer.id,
                "consumer.peerId" to participant.id
            )
        )
        callStatsClient.registerConsumer(ConsumerStats(false, consumer))
        // Runs only after the consumer is stored and registered; any earlier exception skips it.
        callback()
    }

    /**
     * Replaces both track references; the audio track is always newly created, and the video track
     * is whatever getVideoTrack returns, possibly null. The mediaUtils casts throw if
     * transportController.chat is of another type.
     */
    override suspend fun refreshLocalTracks() {
        audioTrack = (controllerContainer.transportController.chat as MediaUtils).createAudioTrack()
        videoTrack = (controllerContainer.transportController.chat as MediaUtils).getVideoTrack()
    }

    /**
     * Iterates over a copy of the list and closes only consumers that are not yet closed. It then
     * empties both the list and the participant map.
     */
    override suspend fun cleanupConsumers() {
        for (consumer in ArrayList(consumers)) {
            if (!consumer.closed) {
                consumer.close()
            }
        }
        consumerParticipants.clear()
        consumers.clear()
        TelemetryLogger.debug("Zendanex::cleanupConsumers")
    }

    /**
     * The camera is started only when the role may produce video and the meeting type is
     * video-capable. Audio follows only when the role may produce audio and the meeting type is
     * callable. A camera failure does not stop audio, because produceCamera catches it. For
     * example, a meeting type that is callable but not video-capable gets only audio.
     */
    suspend fun produceMedia() {
        TelemetryLogger.debug("Zendanex::produceMedia")
        if (controllerContainer.stateController.canProduceVideo() &&
            with(CallTypeRules) { controllerContainer.connectionController.meetingType.isVideoCapable() }
        ) {
            produceCameraIfPermitted()
        }
        if (!controllerContainer.stateController.canProduceAudio()) {
            return
        }
        if (!with(CallTypeRules) { controllerContainer.connectionController.meetingType.isCallable() }) {
            return
        }
        produceAudioIfPermitted("")
    }

    /**
     * Unlike muteSelf, this tears the camera down. Before joining, it disables and drops the
     * track. After joining, it reports video off, closes the local producer and asks the server to
     * close the camera producer if sessionController has its id. The field keeps the closed
     * producer, so unmuteSelfVideo's produceVideoProducer replaces it. Always returns true.
     */
    override suspend fun muteSelfVideo(): Boolean {
        TelemetryLogger.debug("Zendanex::muteSelfVideo")
        val isRoomJoined = controllerContainer.stateController.isRoomJoined()
        if (!isRoomJoined) {
            TelemetryLogger.debug("Zendanex::muteSelfVideo::room_not_joined")
            videoTrack?.enabled = false
            videoTrack = null
            return true
        }
        callStatsClient.sendVideoState(false)
        if (videoProducer == null) {
            videoTrack = null
            return true
        }
        videoProducer!!.close()
        controllerContainer.sessionController.getCameraProducerId()?.let {
            controllerContainer.sessionController.closeProducer(it)
        }
        videoTrack = null
        return true
    }

    /**
     * Queues the work on the scope behind consumerMutex, so it cannot run while handleNewConsumer
     * is building a consumer; a resume whose consumer is not yet stored only logs an error.
     */
    fun resumeConsumer(id: String) {
        scope.launch {
            consumerMutex.withLock {
                removeConsumerById(id)
            }
        }
    }

    /**
     * Runs on the scope's thread while holding the single screen permit, so only one start or stop
     * runs at a time. It does nothing but log if an open screen producer exists, no send transport
     * exists, or a share is already initializing. Otherwise it marks initializing and asks
     * mediaUtils for a screen stream, which may wait on the user. A null stream reports start
     * failure. A stream is produced with screenShare true and announced. The permit is released in
     * finally even when a cast or produce throws.
     */
    override suspend fun startScreenShare() {
        withContext(scope.coroutineContext) {
            screenMutex.acquire()
            var initializingSet = false
            try {
                if (screenProducer != null && !screenProducer!!.isClosed) {
                    TelemetryLogger.warn("ZendanexCamera producer already exists and is open")
                } else if (sendTransport == null) {
                    TelemetryLogger.warn("Zendanex::producer::Send transport is null")
                } else if (controllerContainer.stateController.isScreenShareInitializing()) {
                    TelemetryLogger.debug("DyteCommonMediaUtils::getScreenshareStream::screenshare already initialized")
                } else {
                    // The initializing flag is cleared once this attempt ends, whether the
                    // produce succeeds, the user cancels the stream, or an error is thrown.
                    controllerContainer.stateController.setScreenShareInitializing(true)
                    initializingSet = true
                    val screenstream = mediaUtils.getScreenshareStream(controllerContainer.stateController)
                    if (screenstream != null) {
                        // The pair's first item must be a VideoStreamTrack and its second a
                        // MediaStream; a different type throws ClassCastException, and finally
                        // still clears the flag and releases the permit.
                        val videoTrack = screenstream.first as VideoStreamTrack
                        val mediaStream = screenstream.second as MediaStream
                        val selfPeerId = controllerContainer.connectionController.peerId
                        val appData = AppData(false, selfPeerId)
                        controllerContainer.stateController.selfParticipant.secondaryTrack = videoTrack
                        TelemetryLogger.info(
                            "Zendanex::producer::initializing",
                            mapOf("producer.kind" to "video", "screenshare" to "true")
                        )
                        val transport = sendTransport!!
                        val codec = zendaNexDevice.recvTransportFactory.invoke()?.codecs?.first {
                            it.mimeType.lowercase() == "video/vp8"
                        }
                        // Unlike the camera, no encodings are passed. screenShare true in appData
                        // makes the send listener's produce handler flag this producer as screen
                        // share to the server.
                        screenProducer = transport.produce(
                            videoTrack,
                            mediaStream,
                            extra = codec,
                            appData = mapOf(
                                "screenShare" to true,
                                "peerId" to appData.peerId,
                            ),
                            kind = ""
                        )
                        // The local participant goes through the same screen-share-started path
                        // used for remote peers, then state listeners are told the share started.
                        controllerContainer.callController.onPeerScreenShareStarted(
                            controllerContainer.stateController.selfParticipant
                        )
                        controllerContainer.stateController.notifyListeners { it.onScreenShareStarted() }
                        screenProducer?.let { producer ->
                            TelemetryLogger.info(
                                "Zendanex::producer::initialized screenshare",
                                mapOf("producer.kind" to "video", "producer.id" to producer.id)
                            )
                            callStatsClient.registerProducer(ProducerStats(false, producer))
                        }
                        controllerContainer.stateController.setScreenShareInitializing(false)
                    } else {
                        controllerContainer.stateController.notifyListeners { it.onScreenShareStartFailed() }
                    }
                }
            } finally {
                if (initializingSet) {
                    controllerContainer.stateController.setScreenShareInitializing(false)
                }
                screenMutex.release()
            }
        }
    }

    /**
     * The server closed one of this client's producers. The id is checked against audio, then
     * video, then screen, and only the first match is closed and cleared; an unknown id changes
     * nothing.
     */
    override suspend fun onProducerClosed(producerId: String) {
        if (audioProducer?.id == producerId) {
            audioProducer?.close("server producer close")
            audioProducer = null
        } else if (videoProducer?.id == producerId) {
            videoProducer?.close("server producer close")
            videoProducer = null
        } else if (screenProducer?.id == producerId) {
            screenProducer?.close("server producer close")
            screenProducer = null
        }
    }

    /**
     * Does nothing when there is no video track or it is disabled, for example after muteSelfVideo
     * has dropped the track.
     */
    override fun switchCamera(deviceId: String) {
        if (videoTrack != null && videoTrack!!.enabled) {
            mediaUtils.switchCamera(deviceId)
        }
    }

    /**
     * Builds a new media client and loads it with the router's codecs and header extensions; this
     * must happen before transports are created or produceCamera and produceMicrophone pass their
     * isLoaded checks. Each codec needs kind, mimeType and clockRate, and each header extension
     * needs kind and direction. Every rtcpFeedback entry needs both key and value, or !! throws.
     * Codec parameters are not copied; each codec gets an empty map.
     */
    override suspend fun loadDevice(routerRtpCapabilities: RtpCapabilitiesPayload) {
        zendaNexDevice = MediaClient(FirstLogBridge())
        TelemetryLogger.debug("Zendanex::device_created")
        val codecs = ArrayList<RtpCodecCapability>()
        val headerExtensions = ArrayList<RtpHeaderExtension>()
        routerRtpCapabilities.codecs?.forEach { codec ->
            val parameters = ArrayList<CodecParameter>()
            codec.rtcpFeedback?.forEach {
                val key = it.key!!
                val value = it.value!!
                parameters.add(CodecParameter(key, value))
            }
            val kind = MediaKind.fromName(codec.kind!!)
            codecs.add(
                RtpCodecCapability(
                    kind,
                    codec.mimeType!!,
                    codec.preferredPayloadType,
                    codec.clockRate!!,
                    codec.channels,
                    LinkedHashMap(),
                    parameters
                )
            )
        }
        routerRtpCapabilities.headerExtensions?.forEach {
            headerExtensions.add(
                RtpHeaderExtension(
                    MediaKind.fromName(it.kind!!),
                    it.uri,
                    it.preferredId,
                    it.preferredEncrypt,
                    MediaDirection.fromSerialName(it.direction!!)
                )
            )
        }
        val rtpCapabilities = RtpCapabilities(codecs, headerExtensions)

        // the video orientation extension is renamed so that it is not negotiated
        headerExtensions.forEachIndexed { i, headerExtension ->
            if (headerExtension.uri == "urn:3gpp:video-orientation") {
                headerExtensions[i].uri = "do not respect !urn:3gpp:video-orientation!"
            }
        }
        zendaNexDevice.load(rtpCapabilities)
        TelemetryLogger.debug("Zendanex::device_loaded")
    }

    /**
     * Not a suspend function; it updates consumers and consumerParticipants on the caller's
     * thread. The consumer must carry a String peerId in appData, or the cast throws. For a
     * screen-share consumer it looks up the participant again in the room list, clears that
     * participant's secondary track and signals that the share ended. It then removes stats,
     * schedules the close on the scope, and drops the consumer from both structures.
     */
    override fun closeConsumer(webSocketConsumerModel: WebSocketConsumerClosedModel) {
        val consumerId = webSocketConsumerModel.id
        TelemetryLogger.info("Zendanex::consumer::closing", mapOf("consumer.id" to consumerId))
        val consumer = consumers.firstOrNull { it.id == consumerId }
        if (consumer == null) {
            TelemetryLogger.error(
                "Zendanex::consumer::close::not_found",
                mapOf("consumer.id" to consumerId)
            )
            return
        }
        val peerId = consumer.appData["peerId"] as String
        // Anything other than a Boolean, including a missing entry, counts as not screen share.
        val isScreenShare = consumer.appData["screenShare"] as? Boolean ?: false
        val appData = AppData(isScreenShare, peerId)

        if (appData.screenShare) {
            val participant = consumerParticipants[consumerId] ?: return
            val roomParticipant =
                data.getParticipantList().firstOrNull { it.id == participant.id } ?: return
            roomParticipant.secondaryTrack = null
            controllerContainer.callController.onPeerScreenShareEnded(roomParticipant)
        }
        callStatsClient.removeConsumer(ConsumerStats(false, consumer))
        // The close runs later on the scope thread, after the consumer has already been removed
        // from both structures below.
        scope.launch { consumer.close() }
        consumers.remove(consumer)
        consumerParticipants.remove(consumerId)
        TelemetryLogger.info("Zendanex::consumer::closed", mapOf("consumer.id" to consumerId))
    }

    /**
     * Shares the screen permit with startScreenShare, so it waits for any start in progress. It
     * always clears the self participant's secondary track and stops capture, even with no
     * producer. With a producer it sends a CLOSE_PRODUCER request with the producer id, closes it
     * locally, removes its stats and notifies. screenProducer stays set but closed, and
     * startScreenShare accepts that. Always returns true.
     */
    override suspend fun stopScreenShare(reason: String): Boolean {
        withContext(scope.coroutineContext) {
            screenMutex.acquire()
            try {
                TelemetryLogger.debug("stopShareScreen()")
                controllerContainer.stateController.selfParticipant.secondaryTrack = null
                mediaUtils.stopScreenshare()
                val request = HashMap<String, JsonElement>()
                val producer = screenProducer
                if (producer != null) {
                    request["producerId"] = JsonPrimitive(producer.id)
                    controllerContainer.stageController.sendRequest(
                        RoomRequest.CLOSE_PRODUCER, JsonObject(request)
                    )
                    screenProducer?.close(reason)
                    callStatsClient.removeProducer(ProducerStats(false, producer))
                    controllerContainer.callController.onPeerScreenShareEnded(
                        controllerContainer.stateController.selfParticipant
                    )
                    controllerContainer.stateController.notifyListeners { it.onScreenShareStopped() }
                }
            } finally {
                screenMutex.release()
            }
        }
        return true
    }

    /**
     * The receive transport is closed before the send transport. Both fields are then cleared, so
     * later produce calls stop at their null-transport checks until new transports are created.
     */
    override suspend fun closeTransports() {
        recvTransport?.close()
        sendTransport?.close()
        recvTransport = null
        sendTransport = null
    }

    /**
     * A new camera track is made when forced, missing or ended, so after muteSelfVideo a fresh
     * track is always created. Before joining, it only enables the track and shows it as the self
     * primary track. When joined, produceVideoProducer replaces the closed producer, and video on
     * is reported to stats. Exceptions from producing propagate and skip the final two steps.
     * Always returns true on normal completion.
     */
    override suspend fun unmuteSelfVideo(): Boolean {
        TelemetryLogger.debug("Zendanex::unmuteSelfVideo")
        if (forceVideoInit || videoTrack == null || videoTrack?.readyState is MediaStreamTrackState.Ended) {
            videoTrack = mediaUtils.createVideoTrack()
        }

        val isRoomJoined = controllerContainer.stateController.isRoomJoined()
        if (!isRoomJoined) {
            TelemetryLogger.debug("Zendanex::unmuteSelfVideo::room_not_joined")
        } else {
            produceVideoProducer()
            callStatsClient.sendVideoState(true)
        }
        videoTrack?.enabled = true
        controllerContainer.stateController.selfParticipant.primaryTrack = videoTrack
        return true
    }
}
