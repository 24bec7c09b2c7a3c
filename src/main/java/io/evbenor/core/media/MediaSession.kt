/*
 * Runs the local side of a meeting's media. It builds a send and a receive transport from a
 * Device, turns the local mic, camera and screen tracks into producers on the send transport, and
 * turns remote peers' media into consumers on the receive transport. handleTransportEvents
 * collects each transport's events and hands them to invokeEvent, which answers connect, produce,
 * consume and negotiate requests over the socket handler and posts the results back on the
 * transport's stateEvents flow. The producers, consumers, peerConsumerIds and
 * participantsByConsumer maps hold the shared state, and init has to run before any transport is
 * created because it makes the device. Mute and unmute calls change the producers first and then
 * the self participant and listeners, while screen share start and stop are serialized by a
 * one-permit semaphore on the single-threaded session scope.
 */
package io.evbenor.core.media

import callstats.CallStatsClient
import media.PreferredCodec
import media.edge.ConsumerCloseRequest
import media.edge.ConsumerToggleRequest
import media.edge.PeerLeaveRequest
import media.edge.ProducerCloseRequest
import media.edge.ProducerToggleRequest
import hive.Consumer
import hive.ConsumerCreationException
import hive.ConsumerOptions as ConsumerRequest
import hive.ChunkedMessage as DataChunk
import hive.DataChannelMessage as DataMessage
import hive.Device
import hive.HandlerConfig
import hive.HiveProducer
import hive.HiveTransport
import hive.ProducerSpec
import hive.TransportOptions
import hive.BaseTransportOptions
import io.evbenor.core.network.models.IceServerData
import app.video2.MediaUtilsApi
import io.evbenor.webrtc.AudioStreamTrack
import app.state.transform.DataChannel
import io.evbenor.webrtc.IceServer
import app.state.transform.MediaStreamTrack
import io.evbenor.webrtc.MediaStreamTrackKind
import app.state.transform.RtpEncodingParameters
import io.evbenor.webrtc.SessionDescription
import io.evbenor.webrtc.SessionDescriptionType
import io.evbenor.webrtc.VideoStreamTrack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import app.media2.FirstLogBridge as DeviceEventHandler
import media.MediaController
import app.media2.ProducerKind
import app.zendanex.MeetingServices
import app.zendanex.DevicePermission as PermissionType
import app.zendanex.StageStatus
import dyte.room.participants.MeetingType
import dyte.room.participants.Participant
import dyte.room.participants.RoomParticipantsManager
import socket.payloads.inbound.WebSocketPeerMuteModel as PeerAudioMuted
import socket.payloads.inbound.WebSocketConsumerClosedModel as PeerVideoMuted
import socket.payloads.inbound.WebSocketConsumerResumedModel as PeerVideoUnmuted
import app.support.CallTypeRules
import media.RenegotiateRequest
import media.SessionDescription as SessionDescriptionMessage
import media.SessionTarget
import hive.sfu.SocketHandler
import authdata.AuthInfo
import app.participant.MediaSource
import dyte.telemetry.TelemetryLogger
import app.support.UuidProvider
import app.participant.ParticipantSource
import app.participant.TokenSource
import media.edge.ConsumePeerRequest
import media.edge.ProducerCreateRequest
import hive.ConsumeResult
import hive.HiveConsumerStateObject
import hive.DataChannelMessage
import hive.HiveConnectionState
import hive.HiveEvent
import kotlinx.serialization.json.JsonPrimitive
import media.CreateTransportRequest
import media.Direction
import media.SessionDescription as MediaSessionDescription
import sdp.SdpUtils
import app.state.transform.MediaKind
import app.state.transform.SdpType
import java.util.LinkedHashMap
import java.util.Locale
import app.callbacks.RoomListener

/**
 * The participants manager is kept as roomData and used to find remote participants by a
 * consumer's label. The services container stays reachable, and replaceable, through controllers.
 * The call stats client gets producer and consumer registrations, transports and audio/video state
 * as they change.
 */
internal class MediaSession(
    data: RoomParticipantsManager,
    controllerContainer: MeetingServices,
    internal val socketHandler: SocketHandler,
    private val callStatsClient: CallStatsClient
) : MediaController {
    private val roomData = data
    /**
     * Set only by init. Both transport creators dereference it with !!, so a transport requested
     * before init fails inside their try and is only logged.
     */
    private var device: Device? = null
    /**
     * Set after createSendTransport has connected. It returns to null through closeTransports or
     * through a 'close' event from the publisher transport.
     */
    private var sendTransport: HiveTransport? = null
    /**
     * Set after createRecvTransport has connected. It returns to null through closeTransports or
     * through a 'close' event from the subscriber transport.
     */
    private var recvTransport: HiveTransport? = null
    /**
     * Created by init when the mic is allowed, or later by unmuteSelfAudio. refreshTracks replaces
     * it.
     */
    private var audioTrack: AudioStreamTrack? = null
    private var videoTrack: VideoStreamTrack? = null
    /**
     * One dedicated thread. Producer observers, consumer event handling, consumer pause and
     * resume, and the screen share start and stop bodies all run here, so coroutines on it take
     * turns and never run in parallel with each other.
     */
    internal val scope = CoroutineScope(newSingleThreadContext("DyteHive"))
    /**
     * Transport event collectors run on the default pool rather than the session thread, so a
     * collector waiting on a socket reply does not hold up work on the session scope.
     */
    private val transportScope = CoroutineScope(Dispatchers.Default)
    /**
     * Keyed by consumer id. Entries are added in initConsumer and leave only through
     * handleCloseConsumer or cleanupAllConsumers.
     */
    private val consumers: MutableMap<String, Consumer> = mutableMapOf()
    /**
     * Keyed by ProducerKind.toString(). createProducer overwrites the entry for a kind, so at most
     * one producer per kind is kept.
     */
    internal val producers: MutableMap<String, HiveProducer> = mutableMapOf()
    /**
     * Maps a remote producer id to the consumer id built for it. initConsumer fills it;
     * closeConsumers, a newly set receive transport and cleanupAllConsumers remove entries.
     */
    private val peerConsumerIds: MutableMap<String, String> = mutableMapOf()
    /**
     * Maps a consumer id to the participant whose id matched the consumer's label. A consumer with
     * no matching participant gets no entry, and close, pause and resume handling for it then
     * stops early.
     */
    private val participantsByConsumer = hashMapOf<String, Participant>()
    internal var controllers: MeetingServices = controllerContainer
    /**
     * Carries every transport event, plus the 'rejoin' and 'reconnect_transport' events raised
     * from data-channel messages. It has no replay or buffer, so emit waits until every subscriber
     * has taken the event, and with no subscribers the event is dropped.
     */
    private val channel = MutableSharedFlow<Any>()

    /** The device's microphone, camera and screen media, from the platform the meeting's screen hands in. */
    private val mediaUtils: media.MediaUtils
        get() = controllers.transportController.chat as media.MediaUtils
    internal val transportMutex = Mutex()
    /**
     * One permit, shared by shareScreenVideo and stopScreenShare so that a screen share start and
     * stop never overlap. The permit is not reentrant, which is why the close callback launches
     * stopScreenShare instead of calling it inside the start.
     */
    private val semaphore = Semaphore(1)

    /**
     * Authenticates the stats client with the current auth token before it starts periodic
     * regeneration. Only init calls this, once per session.
     */
    private fun startCallStats() {
        callStatsClient.authenticate(AuthInfo(controllers.connectionController.getAuthToken()))
        callStatsClient.startPeriodicRegeneration(7000L)
    }

    /**
     * Maps an SDP type string case-insensitively, so 'ANSWER' and 'answer' both give Answer. Any
     * other text gives null. Every caller applies !! inside a try, so an unknown type becomes a
     * logged failure.
     */
    private fun parseSdpType(type: String) = when (type.lowercase()) {
        "answer" -> SessionDescriptionType.Answer
        "pranswer" -> SessionDescriptionType.Pranswer
        "rollback" -> SessionDescriptionType.Rollback
        "offer" -> SessionDescriptionType.Offer
        else -> null
    }

    /**
     * Returns false until the room is joined. A webinar participant who is on stage may always
     * publish. In every other case the state controller's audio permission decides, so a joined
     * webinar participant off stage gets whatever canProduceAudio returns.
     */
    private val canPublishAudio: Boolean
        get() {
            if (!controllers.stateController.isRoomJoined) {
                return false
            }

            if (controllers.connectionController.getMeetingType() == MeetingType.WEBINAR && controllers.stateController.selfParticipant.stageStatus == StageStatus.ON_STAGE) {
                return true
            }

            return controllers.stateController.canProduceAudio()
        }

    /**
     * Follows the same three checks as canPublishAudio, but ends with the state controller's video
     * permission.
     */
    private val canPublishVideo: Boolean
        get() {
            if (!controllers.stateController.isRoomJoined) {
                return false
            }

            if (controllers.connectionController.getMeetingType() == MeetingType.WEBINAR && controllers.stateController.selfParticipant.stageStatus == StageStatus.ON_STAGE) {
                return true
            }

            return controllers.stateController.canProduceVideo()
        }

    /**
     * Builds a producer on the send transport from the spec and records it under the kind's
     * string. It returns quietly when the send transport is missing or closed. Any exception is
     * logged and swallowed, so the caller gets no signal, and a failure before the map update
     * leaves no entry for the kind.
     */
    private suspend fun createProducer(
        kind: ProducerKind,
        track: ProducerSpec,
        onClosed: () -> Unit
    ) {
        TelemetryLogger.debug("DyteHive::createProducer::" + kind.name)
        if (sendTransport == null) {
            TelemetryLogger.debug("DyteHive: cannot create producer, transport closed")
            return
        }

        if (sendTransport!!.closed) {
            TelemetryLogger.debug("DyteHive: cannot create producer, transport closed")
            return
        }

        try {
            val localProducer = sendTransport!!.createProducer(track)

            TelemetryLogger.debug("DyteHive: got producer, " + localProducer.id)

            // The close observer runs on the session scope and is not awaited, because collecting
            // the producer's channel suspends for as long as that channel emits.
            scope.launch {
                observeProducerEvents(kind, localProducer, onClosed)
            }

            // This replaces any earlier producer of the same kind, so callers either reuse the old
            // one or launch its close before getting here.
            producers[kind.toString()] = localProducer
            callStatsClient.registerProducer(TokenSource(true, localSource = localProducer))

            // The check needs the Boolean true. Only specs built with screenShare set to true, as
            // in shareScreenVideo and shareScreen, announce a self screen share here; camera specs
            // pass false and mic specs pass no appData.
            if (localProducer.appData["screenShare"] == true) {
                controllers.participantController.onPeerScreenShareStarted(controllers.stateController.selfParticipant)
                controllers.stateController.notifyListeners { it.onScreenShareStarted() }
            }
        } catch (e: Exception) {
            TelemetryLogger.error("DyteHive: Create Producer Error for $kind: $e")
        }
    }

    /**
     * Returns the live map, not a copy, so anything a caller changes in it changes the session's
     * state.
     */
    private fun getProducers(): MutableMap<String, HiveProducer> {
        return producers
    }

    /**
     * Runs when a consumer reports 'close'. It tells the participant controller what the peer lost
     * and then forgets the consumer. Screen-share video clears the participant's secondaryTrack
     * and ends the share, screen-share audio announces nothing, other video reports a video mute
     * and other audio reports an audio mute. With no participant mapping the method returns before
     * the removals, and the consumer stays stored.
     */
    private fun handleCloseConsumer(consumerId: String) {
        val consumer: Consumer? = consumers[consumerId]
        if (consumer == null) {
            TelemetryLogger.warn("DyteHive::handleCloseConsumer::No consumer found for $consumerId")
            return
        }

        val appData = consumer.appData

        val participant = participantsByConsumer[consumerId]

        if (participant == null) {
            TelemetryLogger.warn("DyteHive::handleCloseConsumer::No participant found for consumer id $consumerId")
            return
        }

        if (appData != null && appData["screenShare"] == true) {
            if (consumer.kind == MediaStreamTrackKind.Video) {
                // The participant is looked up again in the room settings list. If it is absent
                // the method returns here, so the consumer stays in both maps.
                val screenShareParticipant =
                    controllers.roomSettings.getParticipantList().firstOrNull { p -> p.id == participant.id }
                        ?: return
                screenShareParticipant.secondaryTrack = null
                controllers.participantController.onPeerScreenShareEnded(screenShareParticipant)
            }
        } else if (consumer.kind == MediaStreamTrackKind.Video) {
            controllers.participantController.onPeerVideoMuted(PeerVideoMuted(participant.id))
        } else {
            controllers.participantController.onPeerAudioMuted(PeerAudioMuted(participant.id))
        }

        // initConsumer stores entries under consumer.id, and the consumer was found under
        // consumerId, so both removals target the same key.
        consumers.remove(consumer.id)
        participantsByConsumer.remove(consumerId)
    }

    /**
     * Watches one consumer's event flow on the session scope for the consumer's whole lifetime.
     * Only 'close' events are acted on.
     */
    private fun handleConsumerEvents(consumer: Consumer) {
        TelemetryLogger.debug("DyteHive::handleConsumer::" + consumer.kind.name)
        consumer.events.onEach {
            if (it.type == "close") {
                handleCloseConsumer(consumer.id)
            }
        }.launchIn(scope)
    }

    /**
     * Suspends while the producer's channel emits. ProducerCloseHandler receives each value
     * together with this session, the kind and the onClosed callback.
     */
    internal suspend fun observeProducerEvents(
        kind: ProducerKind,
        producer: HiveProducer,
        onClosed: () -> Unit
    ) {
        producer.channel.collect(ProducerCloseHandler(producer, this, kind, onClosed))
    }

    /**
     * Sends the publisher's offer for closing the given producer, turns the server's reply into an
     * answer and hands it to onAnswer. A null reply or description, or an unknown SDP type, throws
     * at !!, is logged, and onAnswer is not called. An exception thrown by onAnswer is logged the
     * same way.
     */
    internal suspend fun sendProducerClose(
        kind: ProducerKind,
        producer: HiveProducer,
        offer: SessionDescription,
        onAnswer: suspend (SessionDescription) -> Any
    ) {
        val request = ProducerCloseRequest(
            producer.id,
            SessionDescriptionMessage(SessionTarget.PUBLISHER, offer.type.toString().lowercase(), offer.sdp)
        )
        try {
            val description = socketHandler.closeProducer(request)!!.description!!
            val answer = SessionDescription(parseSdpType(description.type)!!, description.sdp)
            onAnswer(answer)
        } catch (e: Exception) {
            TelemetryLogger.error("DyteHive: Producer close error: $e")
        }
    }

    /**
     * Starts one collector per transport and returns as soon as it first suspends, so the caller
     * can call connect right after. The collector is not cancelled here when the transport closes.
     */
    private suspend fun handleTransportEvents(transport: HiveTransport, isRecvTransport: Boolean) {
        // Collected from the start (undispatched), so the events the transport raises as it
        // connects right after this are not missed.
        transportScope.launch(start = CoroutineStart.UNDISPATCHED) {
            // Events are handled one at a time. The next event is not taken until channel.emit and
            // invokeEvent have finished, so a slow socket round trip in invokeEvent holds back
            // later events of the same transport.
            transport.events.collect { event ->
                channel.emit(event)
                // Every transport event is first re-emitted on the shared channel, before the
                // type-specific handling in invokeEvent.
                invokeEvent(event, isRecvTransport, transport)
            }
        }
    }

    /** The consumer a consume task made; one whose track did not arrive in time fails, to be retried. */
    private suspend fun Deferred<ConsumeResult>.awaitConsumer(): Consumer {
        // A null consumer in the result becomes a retryable ConsumerCreationException that carries
        // the original options. consumePeer and handleNewConsumer pass those options to
        // retryConsumers.
        val result = await()
        return result.consumer ?: throw ConsumerCreationException(result.options, retryable = true)
    }

    /**
     * Registers a ready consumer: stats registration is launched on the session scope, its close
     * events are watched, and it is stored by id with its producer id mapped to it. A null
     * consumer is ignored. A second consumer for the same producer id replaces the earlier
     * peerConsumerIds mapping.
     */
    private fun initConsumer(consumer: Consumer?) {
        if (consumer == null) return
        TelemetryLogger.debug("DyteHive::initConsumer::" + consumer.kind.name)
        scope.launch {
            callStatsClient.registerConsumer(ParticipantSource(true, localSource = consumer))
        }

        handleConsumerEvents(consumer)
        consumers[consumer.id] = consumer
        getPeerConsumerIds()[consumer.producerId] = consumer.id
    }

    /**
     * Lets the transport answer the remote offer locally, then sends that answer to the server as
     * the subscriber description, keyed by the transport's peer id. The peer id is set when the
     * 'connect' reply arrives, so a negotiation before that fails at !! and invokeEvent logs it.
     */
    private suspend fun renegotiateSubscriber(
        transport: HiveTransport,
        offer: SessionDescription
    ): SessionDescription {
        val answer = transport.handleRemoteOffer(offer)
        val request = RenegotiateRequest(
            transport.peerId!!,
            SessionDescriptionMessage(SessionTarget.SUBSCRIBER, answer.type.toString().lowercase(), answer.sdp)
        )
        socketHandler.renegotiateSessionDescription(request)
        return answer
    }

    /**
     * Serializes the message to JSON and sends it as UTF-8 bytes on the given channel, either
     * whole or split into chunks.
     */
    private fun sendDataMessage(message: DataMessage, dataChannel: DataChannel) {
        val payload = Json.encodeToString(DataMessage.serializer(), message)
        // Large payloads are split into numbered chunks that share one id
        if (payload.length > 16348) {
            // For example, a 40000-character payload gives three chunks of 16148, 16148 and 7704
            // characters, sent with indexes 0, 1 and 2 and a total of 3. A payload of exactly
            // 16348 characters is still sent whole.
            val chunks = payload.chunked(16148)
            val total = chunks.size
            val chunkId = UuidProvider().generateId()
            chunks.forEachIndexed { index, content ->
                val chunkPayload = Json.encodeToString(DataChunk.serializer(), DataChunk(chunkId, total, index, content))
                dataChannel.send(chunkPayload.toByteArray())
            }
        } else {
            dataChannel.send(payload.toByteArray())
        }
    }

    /**
     * Enables the local mic track, creating it if needed. When publishing is allowed it then
     * creates or resumes the mic producer and reports the audio state, and only after that are the
     * self participant and listeners updated. It returns false if either stage throws, and a
     * failure in the first stage leaves the participant unchanged. When publishing is not allowed
     * the track is still enabled and the participant is still marked unmuted.
     */
    override suspend fun unmuteSelfAudio(): Boolean {
        TelemetryLogger.debug("DyteHive: unmuteSelfAudio")
        try {
            if (audioTrack == null) {
                audioTrack = mediaUtils.createAudioTrack()
            }

            audioTrack!!.enabled = true

            if (!canPublishAudio) {
                TelemetryLogger.debug("DyteHive: Not allowed to publish, skipping mic producer create/resume")
            } else {
                if (!producers.containsKey(ProducerKind.MIC.toString())) {
                    // The mic producer is created on the session scope before this returns, so a
                    // mute that follows finds it to pause.
                    withContext(scope.coroutineContext) {
                        shareMic(audioTrack)
                    }
                } else {
                    // resumeMic returns early when the producer is not paused, so a repeated
                    // unmute sends no extra toggle to the server.
                    resumeMic()
                }

                callStatsClient.sendAudioState(true)
            }
        } catch (e: Exception) {
            TelemetryLogger.errorWithCause("DyteHive: Error on unmuting self audio", e)
            return false
        }

        try {
            controllers.stateController.selfParticipant.setAudioEnabled(true)
            controllers.stateController.notifyListeners { it.onAudioChanged(true) }
            controllers.participantController.notifyParticipantUpdated(controllers.stateController.selfParticipant)
            return true
        } catch (e: Exception) {
            TelemetryLogger.errorWithCause("DyteHive: Error on unmuting self audio", e)
            return false
        }
    }

    /**
     * Asks the receive transport for every consumer of one peer, matches each finished consumer to
     * its participant and registers it, then retries, once, those whose track did not arrive. It
     * throws an Error when there is no open receive transport. A failure to start the tasks is
     * logged and leaves the task list empty, so nothing is consumed.
     */
    override suspend fun consumePeer(peerId: String) {
        TelemetryLogger.debug("DyteHive::consumePeer::$peerId")
        if (recvTransport == null) throw Error("Receiving transport not connected")
        if (recvTransport!!.closed) throw Error("Receiving transport not connected")
        val consumerTasks = ArrayList<Deferred<ConsumeResult>>()

        try {
            consumerTasks.addAll(recvTransport!!.consumePeer(peerId, mapOf()))
        } catch (e: Exception) {
            TelemetryLogger.errorWithCause("DyteHive: Error on consuming peer", e)
        }

        val errs = ArrayList<ConsumerCreationException>()

        // Tasks are awaited in order, and one failing does not stop the rest. Retryable failures
        // are collected in errs; other failures are only logged.
        for (task in consumerTasks) {
            try {
                val consumer = task.awaitConsumer()
                // The consumer's label carries the remote participant's id. A consumer with no
                // matching participant is still registered, but without a participantsByConsumer
                // entry.
                val participant = roomData.getParticipantList().firstOrNull { p -> p.id == consumer.label }
                if (participant != null) {
                    if (consumer.track.kind == MediaStreamTrackKind.Video) {
                        // The flags here come from the consumer's own appData and paused state.
                        // Screen-share video goes to the participant's secondaryTrack. Camera
                        // video goes to primaryTrack, with the enabled flag set from the paused
                        // state, so a paused consumer reports the peer's video as muted.
                        if (consumer.appData?.get("screenShare") as? Boolean == true) {
                            val screenShareParticipant =
                                roomData.getParticipantList().firstOrNull { p -> p.id == participant.id }
                            if (screenShareParticipant != null) {
                                screenShareParticipant.secondaryTrack = consumer.track as VideoStreamTrack
                                controllers.participantController.onPeerScreenShareStarted(screenShareParticipant)
                            }
                        } else {
                            participant.setVideoEnabled(!consumer.paused)
                            participant.primaryTrack = consumer.track as VideoStreamTrack
                            if (participant.isVideoEnabled) {
                                controllers.participantController.onPeerVideoUnmuted(
                                    PeerVideoUnmuted(participant.id)
                                )
                            } else {
                                controllers.participantController.onPeerVideoMuted(PeerVideoMuted(participant.id))
                            }
                        }
                    } else {
                        // Screen-share audio changes no participant flag. Other audio sets the
                        // audio flag from the paused state and reports a mute or an unmute.
                        if (consumer.appData?.get("screenShare") as? Boolean != true) {
                            participant.setAudioEnabled(!consumer.paused)
                            if (participant.isAudioEnabled) {
                                controllers.participantController.onPeerAudioUnmuted(
                                    PeerAudioMuted(participant.id)
                                )
                            } else {
                                controllers.participantController.onPeerAudioMuted(
                                    PeerAudioMuted(
                                        participant.id
                                    )
                                )
                            }
                        }
                    }

                    participantsByConsumer[consumer.id] = participant
                }
                initConsumer(consumer)
            } catch (err: Exception) {
                if (err is ConsumerCreationException) {
                    errs.add(err)
                } else {
                    TelemetryLogger.error("DyteHive: Unknown error on consume peer: $err")
                }
            }
        }

        // All retryable failures are retried in one batch, and errs may be empty. A second failure
        // is only logged, so that consumer is dropped.
        val retriedTasks = recvTransport!!.retryConsumers(errs.map { ConsumeResult(it.options) })
        for (task in retriedTasks) {
            try {
                initConsumer(task.awaitConsumer())
            } catch (err: Exception) {
                if (err is ConsumerCreationException) {
                    TelemetryLogger.error("DyteHive: Consumer creation failed second time")
                } else {
                    TelemetryLogger.error("DyteHive: Unknown error on consume peer: $err")
                }
            }
        }
    }

    /**
     * Mutes both local media, closes both transports and stops stats before the room check, so
     * local teardown happens even when the room was never joined; only the leave request needs a
     * joined room. The mute calls catch their own errors and return false instead of throwing.
     */
    override suspend fun leaveCall() {
        TelemetryLogger.debug("DyteHive::leaveCall::")
        muteSelfAudio()
        muteSelfVideo()
        closeTransports()
        callStatsClient.stopIntervalHandler()
        callStatsClient.sendStop()

        if (!controllers.stateController.isRoomJoined) {
            TelemetryLogger.debug("DyteHive::leaveCall::Room not joined, not sending PeerLeaveRequest")
            return
        }

        val request = PeerLeaveRequest(false)
        try {
            val voidLeaveRoom = socketHandler.leaveRoom(request)
            // A null reply, or one not marked closed, is only logged, and leaving goes on as if it
            // had succeeded.
            if (voidLeaveRoom?.closed != true) {
                TelemetryLogger.warn("DyteHive: Weird state on peer closed, should not happen")
            }
        } catch (err: Exception) {
            TelemetryLogger.error("DyteHive: Error on sending leave room request: $err")
        }
    }

    /**
     * Collects the ids of the consumers whose label equals the peer id, or every consumer id when
     * peerId is null. It closes them with force, so they are closed locally even if the server
     * request fails.
     */
    override suspend fun cleanupConsumersByPeer(peerId: String?) {
        TelemetryLogger.debug("DyteHive::cleanupConsumers::$peerId")

        val consumerIds = mutableListOf<String>()
        consumers.values.forEach { consumer ->
            if (peerId != null) {
                if (consumer.label == peerId) {
                    consumerIds.add(consumer.id)
                }
            } else {
                consumerIds.add(consumer.id)
            }
        }
        closeConsumers(consumerIds, true)
    }

    /**
     * Looks the producer up by its kind key and logs and ignores a missing key. The track is
     * stopped only when stopTrack is true, so null acts as false. The close is launched on the
     * session scope and not awaited, and the map entry is left in place until createProducer
     * overwrites it or cleanupProducers clears it.
     */
    override fun removeProducer(type: String, stopTrack: Boolean?) {
        TelemetryLogger.debug("DyteHive::removeProducer::$type::stopTrack? $stopTrack")
        val producerRecord = producers[type]
        if (producerRecord == null) {
            TelemetryLogger.debug("DyteHive: Producer type = $type not found")
            return
        }
        if (stopTrack == true) {
            producerRecord.track.stop()
        }
        scope.launch {
            producerRecord.close(null)
        }
    }

    /**
     * Before joining, nothing is paused and no state is sent, but the participant is still marked
     * muted; unlike muteSelfVideo, the local track stays enabled. After joining, the mic producer
     * is paused and the server is told. It returns false if either stage throws.
     */
    override suspend fun muteSelfAudio(): Boolean {
        TelemetryLogger.debug("DyteHive::muteSelfAudio::")
        try {
            if (!controllers.stateController.isRoomJoined) {
                TelemetryLogger.debug("DyteHive: Room not joined, not pausing mic producer")
            } else {
                pauseMic()
                callStatsClient.sendAudioState(false)
            }
        } catch (e: Exception) {
            TelemetryLogger.errorWithCause("DyteHive: Error on muting self audio", e)
            return false
        }

        try {
            controllers.stateController.selfParticipant.setAudioEnabled(false)
            controllers.stateController.notifyListeners { it.onAudioChanged(false) }
            controllers.participantController.notifyParticipantUpdated(controllers.stateController.selfParticipant)
        } catch (e: Exception) {
            TelemetryLogger.errorWithCause("DyteHive: Error on muting self audio", e)
            return false
        }

        return true
    }

    /**
     * Closes a single consumer through the batch path, with the same force rule.
     */
    override suspend fun closeConsumer(consumerId: String, force: Boolean?) {
        TelemetryLogger.debug("DyteHive::closeConsumer::$consumerId")
        closeConsumers(listOf(consumerId), force)
    }

    /**
     * Pauses the mic producer locally and then tells the server. A missing or already paused
     * producer is skipped, so repeated mutes send a single toggle.
     */
    override suspend fun pauseMic() {
        TelemetryLogger.debug("DyteHive::pauseMic::")
        val localProducer = getProducers()[ProducerKind.MIC.toString()]
        if (localProducer == null) {
            TelemetryLogger.debug("DyteHive: PauseMic: could not find mic producer")
            return
        }
        if (localProducer.isPaused) {
            TelemetryLogger.debug("DyteHive: PauseMic: mic producer already paused")
            return
        }

        localProducer.pause()
        // The second argument true marks the toggle as a pause; resumeMic and resumeCam send
        // false.
        socketHandler.toggleProducer(ProducerToggleRequest(localProducer.id, true))
    }

    /**
     * Returns early only when a send transport exists and is connected; otherwise it builds a new
     * one. The parameter p is not read. The new transport is stored only after connect returns,
     * and on failure the field keeps its old value.
     */
    override suspend fun createSendTransport(p: TransportOptions?, iceServers: List<IceServerData>) {
        if (sendTransport != null && sendTransport!!.connected) {
            return
        }
        val iceServerList = mutableListOf<IceServer>()

        // Servers without a username are dropped. Each server that is kept must also have a
        // credential, because a null one throws at !! before the try and so reaches the caller.
        iceServers.filter { !it.username.isNullOrBlank() }.forEach { server ->
            iceServerList.add(
                IceServer(
                    listOf(server.url),
                    server.username!!,
                    server.credential!!
                )
            )
        }

        try {
            val transport = device!!.createSendTransport(BaseTransportOptions(iceServerList))
            // The order is initialize, then the event collector, then connect. The collector is
            // subscribed before connect, so the 'connect' event that invokeEvent answers is not
            // missed.
            transport.initialize()
            handleTransportEvents(transport, false)
            transport.connect()

            callStatsClient.setProducerTransport(MediaSource(true, localSource = transport))
            sendTransport = transport
        } catch (err: Exception) {
            TelemetryLogger.error("DyteHive: Error on creating send transport: $err")
        }
        // Logs the id of whatever transport the field now holds. After a failure this can be an
        // older transport or null.
        TelemetryLogger.info("DyteHive: Send transport created with ID = " + sendTransport?.id)
    }

    /**
     * Builds the receive transport in the same way and with the same ice server rules as
     * createSendTransport, but the server treats it as consuming.
     */
    override suspend fun createRecvTransport(p: TransportOptions?, iceServers: List<IceServerData>) {
        if (recvTransport != null && recvTransport!!.connected) {
            return
        }

        val iceServerList = mutableListOf<IceServer>()

        iceServers.filter { !it.username.isNullOrBlank() }.forEach { server ->
            iceServerList.add(
                IceServer(
                    listOf(server.url),
                    server.username!!,
                    server.credential!!
                )
            )
        }

        try {
            val transport = device!!.createRecvTransport(BaseTransportOptions(iceServerList))
            transport.initialize()
            handleTransportEvents(transport, true)
            transport.connect()

            callStatsClient.setConsumerTransport(MediaSource(true, localSource = transport))
            recvTransport = transport
            // A new receive transport starts with an empty producer-to-consumer map, so no mapping
            // from an earlier receive transport carries over.
            getPeerConsumerIds().clear()
        } catch (err: Exception) {
            TelemetryLogger.error("DyteHive: Error on creating recv transport: $err")
        }
        TelemetryLogger.info("DyteHive: Recv Transport created with ID = " + recvTransport?.id)
    }

    /**
     * Either track may be null until init, an unmute or refreshTracks creates it.
     */
    override fun getLocalTracks(): Pair<AudioStreamTrack?, VideoStreamTrack?> {
        return Pair(audioTrack, videoTrack)
    }

    /**
     * Publishes a track as the mic producer. Null tracks and meeting types that CallTypeRules does
     * not mark callable are ignored. An open mic producer gets the new track and is resumed. A
     * closed one has its close launched and a new Opus producer is built on the device's audio
     * stream. When that producer closes, muteSelfAudio runs through runBlocking, which blocks the
     * thread calling onClosed until the mute finishes.
     */
    override suspend fun shareMic(track: MediaStreamTrack?) {
        TelemetryLogger.debug("DyteHive: shareMic")
        if (track == null) {
            return
        }
        if (!with(CallTypeRules) { controllers.connectionController.getMeetingType().isCallable() })
            return

        if (getProducers().containsKey(ProducerKind.MIC.toString())) {
            TelemetryLogger.debug("DyteHive: Mic producer already exists")
            getProducers()[ProducerKind.MIC.toString()]?.let {
                if (!it.isClosed) {
                    it.replaceTrack(track)
                    resumeMic()
                    return
                }
            }
            // removeProducer only launches a close; the createProducer call below then overwrites
            // the map entry.
            removeProducer(ProducerKind.MIC.toString(), false)
        }

        val codec = PreferredCodec("opus", null)
        // getAudioStream must return a stream; a null throws at !! to the caller, before any
        // producer is built.
        val stream = mediaUtils.getAudioStream()!!
        val mic = ProducerSpec(track, stream, null, codec, false, null, null, null)
        TelemetryLogger.debug("DyteHive: creating mic producer")
        createProducer(ProducerKind.MIC, mic) {
            runBlocking {
                muteSelfAudio()
            }
        }
        TelemetryLogger.debug("DyteHive: Successfully created mic producer")
    }

    override fun getSocketHandler(): SocketHandler = socketHandler

    override fun getChannel(): MutableSharedFlow<Any> = channel

    /**
     * Returns the live map that invokeEvent's consumer_toggle handling also reads.
     */
    override fun getConsumerMap(): MutableMap<String, Consumer> {
        return consumers
    }

    override fun getPeerConsumerIds(): MutableMap<String, String> {
        return peerConsumerIds
    }

    /**
     * Closes every open producer with the given reason, or 'disconnection cleanup' when it is
     * null, and then empties the map. Screen-share producers go through stopScreenShare instead,
     * which also clears the self secondaryTrack, stops capture and notifies listeners. If that
     * track is already null, stopScreenShare returns false and the producer is not closed here,
     * although it is still dropped from the map.
     */
    override suspend fun cleanupProducers(type: String?) {
        TelemetryLogger.debug("DyteHive::cleanupProducers::")
        // The loop runs over a copy, so changes made to the map during the loop do not affect it.
        for (producer in producers.values.toList()) {
            if (!producer.isClosed) {
                val isScreenShare = producer.appData["screenShare"] == true
                if (isScreenShare) {
                    stopScreenShare(type ?: "disconnection cleanup")
                } else if (type != null) {
                    producer.close(type)
                } else {
                    producer.close("disconnection cleanup")
                }
            }
        }
        producers.clear()
        TelemetryLogger.debug("DyteHive::cleanupProducers")
    }

    /**
     * Runs on the main thread through the audio controller's runOnMain. It needs both a stored
     * consumer and a participant mapping, and otherwise logs and stops. The server toggle and the
     * local pause are each launched on the session scope and not awaited, so listeners can hear
     * about the mute before either one finishes. Audio consumers get no participant callback.
     * Screen-share video announces the share as ended without clearing the secondaryTrack, and
     * camera video reports a video mute.
     */
    override fun pauseConsumer(id: String) {
        controllers.transportController.audio.runOnMain {
            val consumer: Consumer? = consumers[id]
            if (consumer == null) {
                TelemetryLogger.warn("DyteHive::handlePauseConsumer::No consumer found for $id")
                return@runOnMain
            }

            val participant = participantsByConsumer[id]

            if (participant == null) {
                TelemetryLogger.warn("DyteHive::handlePauseConsumer::No participant found for consumer id $id")
                return@runOnMain
            }

            val isAudioConsumer = consumer.track is AudioStreamTrack
            try {
                val request = ConsumerToggleRequest(id, true)
                scope.launch {
                    socketHandler.toggleConsumer(request)
                }
            } catch (e: Exception) {
                TelemetryLogger.error("DyteHive: Error on pausing consumer $id: $e")
            }

            scope.launch {
                consumer.pause()
            }

            if (!isAudioConsumer) {
                val appData = consumer.appData
                if (appData != null && appData["screenShare"] == true) {
                    val screenShareParticipant =
                        roomData.getParticipantList().firstOrNull { p -> p.id == participant.id } ?: return@runOnMain

                    controllers.participantController.onPeerScreenShareEnded(screenShareParticipant)

                    return@runOnMain
                }

                controllers.participantController.onPeerVideoMuted(PeerVideoMuted(participant.id))
            }
        }
    }

    /**
     * Replaces both local tracks with new ones. Existing producers keep the tracks they were built
     * with, and the self participant's primaryTrack is not changed here.
     */
    override suspend fun refreshTracks() {
        TelemetryLogger.debug("DyteHive::refreshTracks::")
        audioTrack = mediaUtils.createAudioTrack()
        videoTrack = mediaUtils.createVideoTrack()
    }

    /**
     * Asks the server to close the known consumers in one request, then closes them locally,
     * skipping ids that are not stored. If the request fails, the local close happens only when
     * force is true, and null counts as false. For example, with ids a and b, only a stored and a
     * failing request: with force true, a's peer mapping is dropped and a is closed; with force
     * null, nothing changes. The consumers map itself is not edited here.
     */
    suspend fun closeConsumers(ids: List<String>, force: Boolean?) {
        var shouldClose = true
        TelemetryLogger.debug("DyteHive::closeConsumers::")
        val validIds = mutableListOf<String>()

        ids.forEach { id ->
            val localConsumer = consumers[id]
            if (localConsumer == null) {
                TelemetryLogger.debug("DyteHive: CloseConsumer: Consumer Id = $id not found")
            } else {
                validIds.add(id)
            }
        }

        val closeMutex = Mutex()
        try {
            if (validIds.isNotEmpty()) {
                val request = ConsumerCloseRequest(consumer_ids = validIds)
                closeMutex.withLock {
                    socketHandler.closeConsumer(request)
                }
            }
        } catch (err: Exception) {
            TelemetryLogger.debug("DyteHive: Error on Closing Consumer: $err")
            // After a failed request the consumers are only closed locally when forced
            shouldClose = force ?: false
        }

        if (!shouldClose) {
            return
        }

        validIds.forEach { id ->
            val consumer = getConsumerMap()[id]
            // peerConsumerIds is keyed by producer id, so the consumer's producerId finds its
            // entry.
            getPeerConsumerIds().remove(consumer?.producerId)
            consumer?.close("Manually closed")
        }
    }

    /**
     * Has to run before any transport is created, because it makes the device they come from. It
     * initializes the object that mediaUtils returns, creates the device on the session scope and
     * starts stats. It then prepares local tracks: a camera track needs camera permission, camera
     * use allowed, video enabled in the meeting config and a meeting type other than AUDIO_ROOM,
     * and a mic track needs the matching three mic checks. Creating a track also marks the self
     * participant as enabled; no producer is built here.
     */
    override fun init() {
        val deviceHandler = DeviceEventHandler()
        controllers.transportController.chat.init()
        device = Device(HandlerConfig(), scope, deviceHandler)
        startCallStats()
        val mediaSettings = controllers.connectionController.getMeetingConfig()
        if (controllers.layoutController.hasPermission(PermissionType.CAMERA) &&
            controllers.stateController.canUseCamera &&
            mediaSettings.isVideoEnabled &&
            controllers.connectionController.getMeetingType() != MeetingType.AUDIO_ROOM
        ) {
            TelemetryLogger.debug("DyteHive: init: creating video track")
            videoTrack = mediaUtils.getVideoTrack()
            controllers.stateController.selfParticipant.primaryTrack = videoTrack
            controllers.stateController.selfParticipant.setVideoEnabled(true)
        } else {
            TelemetryLogger.debug("DyteHive: init with no camera")
        }
        if (controllers.layoutController.hasPermission(PermissionType.MICROPHONE) &&
            controllers.stateController.canUseMic &&
            mediaSettings.isAudioEnabled
        ) {
            TelemetryLogger.debug("DyteHive: init: creating audio track")
            audioTrack = mediaUtils.createAudioTrack()
            controllers.stateController.selfParticipant.setAudioEnabled(true)
        } else {
            TelemetryLogger.debug("DyteHive: init with no microphone")
        }
    }

    /**
     * Mirrors pauseConsumer. It runs on the main thread, needs both a stored consumer and a
     * participant mapping, and launches the server toggle and the local resume without waiting.
     * Audio consumers get no participant callback. Screen-share video sets the participant's
     * secondaryTrack again and announces the share as started, and camera video reports a video
     * unmute.
     */
    override fun resumeConsumer(id: String) {
        TelemetryLogger.debug("DyteHive::handleResumeConsumer::$id")
        controllers.transportController.audio.runOnMain {
            val consumer: Consumer? = consumers[id]
            if (consumer == null) {
                TelemetryLogger.warn("DyteHive::handleResumeConsumer::No consumer found for $id")
                return@runOnMain
            }

            val participant = participantsByConsumer[id]

            if (participant == null) {
                TelemetryLogger.warn("DyteHive::handleResumeConsumer::No participant found for consumer id $id")
                return@runOnMain
            }

            val isVideoConsumer = consumer.track is VideoStreamTrack
            try {
                val request = ConsumerToggleRequest(id, false)
                scope.launch {
                    socketHandler.toggleConsumer(request)
                }
            } catch (e: Exception) {
                TelemetryLogger.error("DyteHive: Error on resuming consumer $id: $e")
            }

            scope.launch {
                consumer.resume()
            }

            if (isVideoConsumer) {
                val appData = consumer.appData
                if (appData != null && appData["screenShare"] == true) {
                    TelemetryLogger.debug("DyteHive::handleResumeConsumer::screenShare")
                    val screenShareParticipant =
                        roomData.getParticipantList().firstOrNull { p -> p.id == participant.id } ?: return@runOnMain
                    screenShareParticipant.secondaryTrack = consumer.track as VideoStreamTrack
                    controllers.participantController.onPeerScreenShareStarted(screenShareParticipant)
                    return@runOnMain
                }

                TelemetryLogger.debug("DyteHive::handleResumeConsumer::camTrack")
                controllers.participantController.onPeerVideoUnmuted(PeerVideoUnmuted(participant.id))
            }
        }
    }

    /**
     * Closes each open consumer, then clears all three consumer maps straight away without waiting
     * for close events. A close event handled after the clear finds no consumer and only logs a
     * warning.
     */
    override suspend fun cleanupAllConsumers() {
        TelemetryLogger.debug("DyteHive::cleanupConsumers::")
        for (consumer in consumers.values.toList()) {
            if (!consumer.isClosed) {
                consumer.close("disconnection cleanup")
            }
        }
        consumers.clear()
        participantsByConsumer.clear()
        getPeerConsumerIds().clear()
        TelemetryLogger.debug("DyteHive::cleanupConsumers")
    }

    /**
     * Launches the cam producer's close without stopping its track. The entry stays in producers
     * until it is overwritten or cleared.
     */
    fun disableCam() {
        TelemetryLogger.debug("DyteHive::disableCam::")
        removeProducer(ProducerKind.CAM.toString(), null)
    }

    /**
     * Before joining, only the local track is disabled, and unmuteSelfVideo enables it again.
     * After joining, the cam producer is paused and the server is told. The participant and
     * listeners are updated in both cases, and the method returns false if either stage throws.
     */
    override suspend fun muteSelfVideo(): Boolean {
        TelemetryLogger.debug("DyteHive::muteSelfVideo::")
        try {
            if (!controllers.stateController.isRoomJoined) {
                TelemetryLogger.debug("DyteHive: Room not joined, not pausing cam producer")
                videoTrack?.enabled = false
            } else {
                pauseCam()
                callStatsClient.sendVideoState(false)
            }
        } catch (e: Exception) {
            TelemetryLogger.errorWithCause("DyteHive: Error on muting self video", e)
            return false
        }

        try {
            controllers.stateController.selfParticipant.setVideoEnabled(false)
            controllers.stateController.notifyListeners { it.onVideoChanged(false) }
            controllers.participantController.notifyParticipantChanged(controllers.stateController.selfParticipant)
        } catch (e: Exception) {
            TelemetryLogger.errorWithCause("DyteHive: Error on muting self video", e)
            return false
        }

        return true
    }

    /**
     * Launches the mic producer's close without stopping its track.
     */
    fun disableMic() {
        TelemetryLogger.debug("DyteHive::disableMic::")
        removeProducer(ProducerKind.MIC.toString(), null)
    }

    /**
     * Starts a self screen share on the session thread while holding the semaphore's permit. An
     * open screen producer ends the call at once, and a closed one has its close launched first.
     * screenShareEnabled is true while the capture stream is fetched and false once the producer
     * is built. A null capture result reports onScreenShareStartFailed. The screen track becomes
     * the self secondaryTrack before the producer exists, and stopScreenShare later uses that
     * field to decide whether anything is being shared.
     */
    override suspend fun shareScreenVideo() {
        withContext(scope.coroutineContext) {
            semaphore.withPermit {
                if (getProducers().containsKey(ProducerKind.SCREENSHARE_VIDEO.toString())) {
                    TelemetryLogger.debug("DyteHive: Screenshare producer already exists")
                    getProducers()[ProducerKind.SCREENSHARE_VIDEO.toString()]?.let {
                        if (!it.isClosed) {
                            TelemetryLogger.debug("DyteHive: Screenshare producer already exists and is not closed")
                            return@withPermit
                        }
                    }
                    removeProducer(ProducerKind.SCREENSHARE_VIDEO.toString(), false)
                }

                val stateController = controllers.stateController
                stateController.screenShareEnabled = true

                val screenShare = mediaUtils.getScreenshareStream(stateController)
                if (screenShare == null) {
                    stateController.notifyListeners { it.onScreenShareStartFailed() }
                    return@withPermit
                }
                val screenTrack = screenShare.first as VideoStreamTrack
                val screenStream = screenShare.second
                controllers.stateController.selfParticipant.secondaryTrack = screenTrack

                val codec = PreferredCodec("VP8", null)
                val appData = mapOf("screenShare" to true)
                val screenSpec = ProducerSpec(screenTrack, screenStream, null, codec, false, null, null, appData)
                // stopScreenShare takes the same permit and runs on the session scope, whose one
                // thread runs this callback: it is launched there, after any running start or stop.
                val onClosed = {
                    scope.launch {
                        stopScreenShare("producer closed")
                    }
                    Unit
                }

                TelemetryLogger.debug("DyteHive: creating screen producer")
                createProducer(ProducerKind.SCREENSHARE_VIDEO, screenSpec, onClosed)
                stateController.screenShareEnabled = false
                TelemetryLogger.debug("DyteHive: Successfully created screen producer")
            }
        }
    }

    /**
     * Launches the close of both screen-share producers without stopping their tracks. The self
     * secondaryTrack and the listeners are not touched here.
     */
    fun disableScreenShare() {
        TelemetryLogger.debug("DyteHive::disableScreenShare::")
        removeProducer(ProducerKind.SCREENSHARE_VIDEO.toString(), null)
        removeProducer(ProducerKind.SCREENSHARE_AUDIO.toString(), null)
    }

    /**
     * Rebuilds the cam producer when a cam track is given, and the screen-share video producer
     * when a screen track is given, each after launching the close of the old one. The screen part
     * runs even when cam is null, and it uses shareScreen with no audio track.
     */
    override suspend fun resetVideoProducers(cam: MediaStreamTrack?, screen: MediaStreamTrack?) {
        TelemetryLogger.debug("DyteHive::resetVideoProducers::")
        if (cam != null) {
            removeProducer(ProducerKind.CAM.toString(), false)
            shareCam(cam)
        }

        if (screen == null) {
            return
        }
        removeProducer(ProducerKind.SCREENSHARE_VIDEO.toString(), false)
        shareScreen(screen, null)
    }

    /**
     * Publishes a track as the cam producer. Null tracks and meeting types that CallTypeRules does
     * not mark video-capable are ignored. An open cam producer gets the new track and is resumed.
     * Otherwise a VP8 producer with a single encoding is built on the device's video stream, and
     * muteSelfVideo runs through runBlocking when it closes. The self participant is then marked
     * video-enabled with the session's videoTrack as primaryTrack, which need not be the track
     * passed in.
     */
    override suspend fun shareCam(track: MediaStreamTrack?) {
        TelemetryLogger.debug("DyteHive::shareCam::")
        if (track == null) {
            return
        }
        if (!with(CallTypeRules) { controllers.connectionController.getMeetingType().isVideoCapable() })
            return

        if (getProducers().containsKey(ProducerKind.CAM.toString())) {
            val localProducer = getProducers()[ProducerKind.CAM.toString()]
            localProducer?.let {
                if (!it.isClosed) {
                    it.replaceTrack(track)
                    resumeCam()
                    return
                }
            }
            removeProducer(localProducer!!.id, null)
        }

        val encodings = arrayListOf<RtpEncodingParameters>()
        val encoding = RtpEncodingParameters()
        encoding.active = true
        // A scaleResolutionDownBy of 1.0 sends the single active encoding at the track's full
        // resolution.
        encoding.scaleResolutionDownBy = 1.0
        val codec = PreferredCodec("VP8", null)
        val appData = mapOf("screenShare" to false)
        val camEncodings = listOf(encoding)
        val stream = mediaUtils.getVideoStream()!!
        val cam = ProducerSpec(track, stream, camEncodings, codec, false, null, null, appData)
        createProducer(ProducerKind.CAM, cam) {
            runBlocking {
                muteSelfVideo()
            }
        }
        controllers.stateController.selfParticipant.setVideoEnabled(true)
        controllers.stateController.selfParticipant.primaryTrack = videoTrack
        controllers.stateController.notifyListeners { it.onVideoChanged(true) }
    }

    /**
     * Fetches ice servers from the API only when none are passed; an empty list is used as given.
     * The send transport is created before the receive transport, and each one logs and swallows
     * its own failure.
     */
    override suspend fun setupTransports(iceServers: List<IceServerData>?) {
        val servers = iceServers ?: controllers.apiClient.getIceServers().iceServers
        createSendTransport(null, servers)
        createRecvTransport(null, servers)
    }

    /**
     * Switches only while the local video track exists and is enabled; a missing or disabled track
     * ignores the request.
     */
    override fun switchCamera(deviceId: String) {
        if (videoTrack?.enabled == true) {
            mediaUtils.switchCamera(deviceId)
        }
    }

    /**
     * Consumes one producer the server announced, and does nothing without an open receive
     * transport. Unlike consumePeer, the mute and screen-share flags come from the request rather
     * than the consumer, and a null paused value counts as not paused. A retryable failure is
     * retried once; any other failure is logged and dropped.
     */
    override suspend fun handleNewConsumer(consumerRequest: ConsumerRequest) {
        if (recvTransport == null) return
        if (recvTransport!!.closed) return
        TelemetryLogger.debug("DyteHive::handleNewConsumer::")

        try {
            val consumer = recvTransport!!.consume(consumerRequest).awaitConsumer()
            val participant =
                roomData.getParticipantList().firstOrNull { p -> p.id == consumer.label }

            if (participant != null) {
                if (consumer.track.kind == MediaStreamTrackKind.Video) {
                    if (consumerRequest.appData?.get("screenShare") as? Boolean == true) {
                        val screenShareParticipant =
                            roomData.getParticipantList().firstOrNull { p -> p.id == participant.id }
                        if (screenShareParticipant != null) {
                            screenShareParticipant.secondaryTrack = consumer.track as VideoStreamTrack
                            controllers.participantController.onPeerScreenShareStarted(screenShareParticipant)
                        }
                    } else {
                        participant.setVideoEnabled(consumerRequest.paused != true)
                        participant.primaryTrack = consumer.track as VideoStreamTrack
                        if (participant.isVideoEnabled) {
                            controllers.participantController.onPeerVideoUnmuted(PeerVideoUnmuted(participant.id))
                        } else {
                            controllers.participantController.onPeerVideoMuted(PeerVideoMuted(participant.id))
                        }
                    }
                } else {
                    if (consumerRequest.appData?.get("screenShare") as? Boolean != true) {
                        participant.setAudioEnabled(consumerRequest.paused != true)
                        if (participant.isAudioEnabled) {
                            controllers.participantController.onPeerAudioUnmuted(PeerAudioMuted(participant.id))
                        } else {
                            controllers.participantController.onPeerAudioMuted(PeerAudioMuted(participant.id))
                        }
                    }
                }

                participantsByConsumer[consumer.id] = participant
            }
            initConsumer(consumer)
        } catch (err: Exception) {
            if (err !is ConsumerCreationException) {
                TelemetryLogger.error("DyteHive: Unknown error on creating consumer: $err")
                return
            }

            // first() takes the single task that the one-element retry returns.
            val retriedTask = recvTransport!!.retryConsumers(listOf(ConsumeResult(err.options))).first()
            try {
                initConsumer(retriedTask.awaitConsumer())
            } catch (e: Exception) {
                if (e is ConsumerCreationException) {
                    TelemetryLogger.error("DyteHive: Failed to complete consumer creation task again")
                } else {
                    TelemetryLogger.error("DyteHive: Unknown error on creating consumer: $e")
                }
            }
        }
    }

    /**
     * Unlike pauseMic, there is no check of the paused state, so each call pauses again and sends
     * another toggle.
     */
    suspend fun pauseCam() {
        TelemetryLogger.debug("DyteHive::pauseCam::")
        val localProducer = getProducers()[ProducerKind.CAM.toString()]
        if (localProducer == null) {
            TelemetryLogger.debug("DyteHive: PauseCam: could not find cam producer")
            return
        }

        localProducer.pause()
        socketHandler.toggleProducer(ProducerToggleRequest(localProducer.id, true))
    }

    /**
     * Ends the self screen share on the session thread while holding the same permit as
     * shareScreenVideo, and returns whether a share was running. The self secondaryTrack is the
     * marker, so a second stop after a first returns false straight away. Otherwise it clears the
     * marker, closes the screen-share video producer if one is stored, stops capture and notifies
     * listeners. The screen-share audio producer is not closed here. If closing leads the
     * producer's onClosed to launch another stop, that call waits for the permit and then returns
     * false.
     */
    override suspend fun stopScreenShare(reason: String): Boolean {
        return withContext(scope.coroutineContext) {
            semaphore.withPermit {
                if (controllers.stateController.selfParticipant.secondaryTrack == null) {
                    return@withPermit false
                }
                controllers.stateController.selfParticipant.secondaryTrack = null
                val localProducer = producers[ProducerKind.SCREENSHARE_VIDEO.toString()]
                localProducer?.close(reason)
                mediaUtils.stopScreenshare()
                controllers.participantController.onPeerScreenShareEnded(controllers.stateController.selfParticipant)
                controllers.stateController.notifyListeners { it.onScreenShareStopped() }
                true
            }
        }
    }

    /**
     * Resumes without checking the paused state, so each call sends a resume toggle to the server.
     */
    suspend fun resumeCam() {
        TelemetryLogger.debug("DyteHive::resumeCam::")
        val localProducer = getProducers()[ProducerKind.CAM.toString()]
        if (localProducer == null) {
            TelemetryLogger.debug("DyteHive: ResumeCam: could not find cam producer")
            return
        }

        localProducer.resume()
        socketHandler.toggleProducer(ProducerToggleRequest(localProducer.id, false))
    }

    /**
     * Resumes the mic producer only when it is paused, then tells the server; a missing producer
     * is logged and skipped.
     */
    suspend fun resumeMic() {
        TelemetryLogger.debug("DyteHive: ResumeMic")
        val localProducer = getProducers()[ProducerKind.MIC.toString()]
        if (localProducer == null) {
            TelemetryLogger.debug("DyteHive: ResumeMic: could not find mic producer")
            return
        }

        if (!localProducer.isPaused) {
            TelemetryLogger.debug("DyteHive: ResumeMic: mic producer already resumed")
            return
        }
        localProducer.resume()
        socketHandler.toggleProducer(ProducerToggleRequest(localProducer.id, false))
    }

    /**
     * Closes whichever transports exist and sets both fields to null, so the create methods build
     * new ones next time.
     */
    override suspend fun closeTransports() {
        sendTransport?.let {
            TelemetryLogger.debug("DyteHive: closing send transport")
            it.close()
        }
        recvTransport?.let {
            TelemetryLogger.debug("DyteHive: closing receive transport")
            it.close()
        }
        sendTransport = null
        recvTransport = null
    }

    /**
     * Follows unmuteSelfAudio step by step. On success it also sets videoTrack as the self
     * primaryTrack and reports the change through notifyParticipantChanged.
     */
    override suspend fun unmuteSelfVideo(): Boolean {
        TelemetryLogger.debug("DyteHive: unmuteSelfVideo")
        try {
            if (videoTrack == null) {
                videoTrack = mediaUtils.createVideoTrack()
            }
            // A mute before joining disabled the local track itself; unmuting enables it again.
            videoTrack?.enabled = true
            if (!canPublishVideo) {
                TelemetryLogger.debug("DyteHive: Not allowed to publish, skipping cam producer create/resume")
            } else {
                // The cam producer is created on the session scope before the state below updates,
                // so a mute that follows finds it to pause.
                if (!producers.containsKey(ProducerKind.CAM.toString())) {
                    withContext(scope.coroutineContext) {
                        shareCam(videoTrack)
                    }
                } else {
                    resumeCam()
                }

                callStatsClient.sendVideoState(true)
            }
        } catch (e: Exception) {
            TelemetryLogger.errorWithCause("DyteHive: Error on unmuting self video", e)
            return false
        }

        try {
            controllers.stateController.selfParticipant.setVideoEnabled(true)
            controllers.stateController.selfParticipant.primaryTrack = videoTrack
            controllers.stateController.notifyListeners { it.onVideoChanged(true) }
            controllers.participantController.notifyParticipantChanged(controllers.stateController.selfParticipant)
            return true
        } catch (e: Exception) {
            TelemetryLogger.errorWithCause("DyteHive: Error on unmuting self video", e)
            return false
        }
    }

    /**
     * Builds the screen-share video producer from the given track and, when an audio track is
     * given, a screen-share audio producer using Opus. Unlike shareScreenVideo, it takes no permit
     * and does not check for an existing producer, so it replaces whatever entry each kind had.
     * Closing the video producer launches stopScreenShare, while the audio producer's close does
     * nothing. Neither stream lookup may return null.
     */
    suspend fun shareScreen(screenVideoTrack: MediaStreamTrack?, screenAudioTrack: MediaStreamTrack?) {
        TelemetryLogger.debug("DyteHive: shareScreen")
        if (screenVideoTrack == null) {
            return
        }
        val videoCodec = PreferredCodec("VP8", null)
        val videoAppData = mapOf("screenShare" to true)
        val videoStream = mediaUtils.getVideoStream()!!
        val videoSpec = ProducerSpec(screenVideoTrack, videoStream, null, videoCodec, false, null, null, videoAppData)
        val onVideoClosed = {
            scope.launch {
                stopScreenShare("producer closed")
            }
            Unit
        }
        createProducer(ProducerKind.SCREENSHARE_VIDEO, videoSpec, onVideoClosed)

        if (screenAudioTrack == null) {
            return
        }
        val encoding = RtpEncodingParameters()
        // bitratePriority is relative to WebRTC's default of 1.0, so 4.0 gives this encoding four
        // times the default share of bandwidth when senders compete for it.
        encoding.bitratePriority = 4.0
        val audioCodec = PreferredCodec("opus", null)
        val audioAppData = mapOf("screenShare" to true)
        val audioEncodings = listOf(encoding)
        val audioStream = mediaUtils.getAudioStream()!!
        val audioSpec = ProducerSpec(screenAudioTrack, audioStream, audioEncodings, audioCodec, false, null, null, audioAppData)
        createProducer(ProducerKind.SCREENSHARE_AUDIO, audioSpec) {}
    }

    /**
     * Dispatches one transport event by name; results go back to the transport as "return..."
     * events on its stateEvents flow, while rejoin and transport recreation go out on the
     * session's channel.
     */
    private suspend fun MediaSession.invokeEvent(
        event: HiveEvent,
        isSubscriber: Boolean,
        hiveTransport: HiveTransport
    ) {

        // Event names not listed below are ignored. A return inside any branch leaves invokeEvent,
        // so no later handling for that event runs.
        when (event.name) {
            "connectionstatechange" -> {
                // Failed and Disconnected are only logged, and only for transports not yet closed;
                // no recovery starts here.
                when (event.data as HiveConnectionState) {
                    HiveConnectionState.Failed -> {
                        if (hiveTransport.closed) return
                        TelemetryLogger.warn("DyteHive: ${hiveTransport.direction} transport failed")
                    }

                    HiveConnectionState.Disconnected -> {
                        if (hiveTransport.closed) return
                        TelemetryLogger.warn("DyteHive: ${hiveTransport.direction} transport disconnected")
                    }

                    else -> {
                        // Do nothing
                    }
                }
            }
            "icecandidate" -> {}

            "negotiate" -> {
                // The event data is the transport's offer. If renegotiation fails, no
                // returnNegotiate is emitted.
                val sdp = event.data as SessionDescription
                try {
                    val response = renegotiateSubscriber(hiveTransport, sdp)
                    val answer = response
                    // The subscribe response is passed back unchanged as the answer; a failure is
                    // logged, so the transport's event collection goes on.
                    hiveTransport.stateEvents.emit(HiveEvent("returnNegotiate", answer))
                } catch (e: Exception) {
                    TelemetryLogger.error("DyteHive: negotiate error: $e")
                }
            }

            "consumePeer" -> {
                // Asks the server for every producer of one peer and answers the transport with a
                // map from the server's keys to consumer state. LinkedHashMap keeps the server's
                // order. Any missing field throws at !!, and then the whole reply is skipped and
                // no returnConsumePeer is sent.
                val peerId = event.data as String

                val requestInput = ConsumePeerRequest(
                    producingPeerId = peerId
                )
                try {
                    val rsp = socketHandler.consume(requestInput)
                    val consumers = rsp!!.consumerIdsMap!!.map
                    val consumeInfoMap = LinkedHashMap<String, HiveConsumerStateObject>()
                    for ((key, consumer) in consumers) {
                        // Any direction other than VIDEO is treated as audio.
                        val kind = if (consumer.producer_state!!.kind == Direction.VIDEO) {
                            MediaKind.Video
                        } else {
                            MediaKind.Audio
                        }
                        consumeInfoMap[key] = HiveConsumerStateObject(
                            id = consumer.consumer_id,
                            trackId = consumer.producer_track!!.trackId,
                            streamId = consumer.producer_track!!.streamId,
                            screenShare = consumer.producer_state!!.screenShare,
                            producerPaused = consumer.producer_state!!.pause,
                            kind = kind
                        )
                    }
                    hiveTransport.stateEvents.emit(HiveEvent("returnConsumePeer", consumeInfoMap))
                } catch (e: Exception) {
                    TelemetryLogger.error("DyteHive: consumePeer error: $e")
                }
            }

            "produce" -> {
                // We dont allow for producing on recive transport
                if(isSubscriber)
                {
                    return;
                }

                // The data map is expected to hold the offer, kind, paused flag and appData. Only
                // appData may be missing.
                val messageFromApp = event.data as Map<*, *>

                val sendingOffer = messageFromApp["offer"]  as SessionDescription
                val kind = messageFromApp["kind"] as MediaKind
                val paused = messageFromApp["paused"] as Boolean
                val appData = messageFromApp["appData"] as Map<*, *>? // This is cast as nullable here

                val textOffer = sendingOffer.sdp

                val offer = SdpUtils.parseSdp(textOffer)

                // The last m-section of the produced kind belongs to the new track. With audio,
                // video and video sections and kind Video, the third section is used. last throws
                // when the offer has no section of that kind.
                val localMedia = offer.media.last { media ->
                    if (kind == MediaKind.Video) media.type == "video" else media.type == "audio"
                }

                val msid = localMedia.msid
                // Locale.ROOT keeps the lower-casing the same whatever the device language, so the
                // kind goes out as 'audio' or 'video' as printed by toString.
                val kindString = kind.toString().lowercase(Locale.ROOT)
                val sendingOfferType = sendingOffer.type.toString().lowercase(Locale.ROOT)

                val session = MediaSessionDescription(
                    target = SessionTarget.PUBLISHER,
                    type = sendingOfferType,
                    sdp = sendingOffer.sdp
                )

                // A missing appData, or a screenShare value that is not a Boolean, counts as
                // false.
                val screenShare = appData?.get("screenShare") as? Boolean ?: false

                val requestInput = ProducerCreateRequest(
                    kind = kindString,
                    paused = paused,
                    screen_share = screenShare,
                    description = session,
                    msid = msid!!
                )

                var answerSdpType: SdpType
                try {
                    val stub = socketHandler
                    // The reply carries the answer SDP and the producer id, and both go back to
                    // the transport in a single map under 'answer' and 'producerId'. On failure
                    // the error is logged and no returnProduce is emitted.
                    val rsp = stub.produce(requestInput)!!
                    val description = rsp.description
                    answerSdpType = parseSdpType(description!!.type)!!
                    var answer = SessionDescription(answerSdpType, description.sdp)
                    val message = mapOf("answer" to answer, "producerId" to rsp.producer_id)
                    hiveTransport.stateEvents.emit(HiveEvent("returnProduce", message))
                } catch (e: Exception) {
                    TelemetryLogger.error("DyteHive: Create Producer Error: $e")
                }
            }

            "consume" -> {
                // Asks the server for a single producer's consumer, then looks that producer id up
                // in the reply map. A reply without that key throws at consumer!! and is logged.
                val messageFromApp = event.data as Map<*, *>
                val producerId = messageFromApp["producerId"] as String
                val producingPeerId = messageFromApp["producingPeerId"] as String

                val requestInput = ConsumePeerRequest(
                    producingPeerId = producingPeerId,
                    producerId = producerId
                )
                try {
                    val rsp = socketHandler.consume(requestInput)
                    val consumer = rsp!!.consumerIdsMap!!.map[producerId]
                    val producerState = consumer?.producer_state
                    val producerTrack = consumer?.producer_track
                    val consumerId = consumer!!.consumer_id

                    val kind = if (producerState!!.kind == Direction.VIDEO) {
                        MediaKind.Video
                    } else {
                        MediaKind.Audio
                    }

                    val consumeInfo = HiveConsumerStateObject(
                        id = consumerId,
                        trackId = producerTrack!!.trackId,
                        streamId = producerTrack.streamId,
                        screenShare = producerState.screenShare,
                        producerPaused = producerState.pause,
                        kind = kind
                    )
                    hiveTransport.stateEvents.emit(HiveEvent("returnConsume", consumeInfo))
                } catch (e: Exception) {
                    TelemetryLogger.errorWithCause("DyteHive: Error during consuming on server",  e)
                }
            }

            "datachannel" -> {
                val dyteEvent = event.data as Map<*, *>
                // The data holds the channel the message arrived on and the message already
                // parsed. Replies to an offer go back on the same channel.
                val channel = dyteEvent["channel"] as DataChannel
                val parsedData = dyteEvent["parsedMessage"] as DataChannelMessage

                // Publishers ignore messages arriving on the negotiation channel.
                if (channel.label == "negotiation" && !isSubscriber) {
                    return
                }

                try {
                    when (parsedData.type){
                        "consumer_toggle" -> {
                            // MUTE UNMUTE CONSUMER
                            val isMuted = (parsedData.payload["mute"] as JsonPrimitive?)?.content == "true"
                            // mute is true only for the exact text 'true'. The trackId value is
                            // used as a key into the consumer map, so it must equal a consumer id,
                            // and a missing trackId finds nothing.
                            val trackId = (parsedData.payload["trackId"] as JsonPrimitive?)?.content
                            TelemetryLogger.info("DyteHive: consumer_toggle: Id = $trackId, muted = $isMuted")
                            val consumer: Consumer? =
                                getConsumerMap()[trackId]

                            if (consumer == null) {
                                TelemetryLogger.info("DyteHive: consumer_toggle: Id = $trackId not found")
                                return
                            }

                            // Only a change is acted on, so a mute for a consumer that is already
                            // paused does nothing.
                            if (consumer.paused != isMuted) {
                                TelemetryLogger.info("DyteHive: consumer_toggle: state is not same")
                                if (isMuted) {
                                    pauseConsumer(consumer.id)
                                } else {
                                    resumeConsumer(consumer.id)
                                }
                            }
                        }
                        "hub-disconnect" -> {
                            val fullReconnect =
                                (parsedData.payload["full-reconnect"] as JsonPrimitive?)?.content == "true"
                            TelemetryLogger.info("DyteHive: media hub disconnected, full reconnect: $fullReconnect")

                            // Only a full reconnect raises 'rejoin' on the session channel; any
                            // other hub disconnect is only logged.
                            if (fullReconnect) {
                                this@MediaSession.channel.emit(HiveEvent("rejoin"))
                            }
                        }
                        "offer" -> {
                            // Escaped \r\n sequences in the received text become real newlines
                            // before the transport answers. The answer, or an error message, is
                            // sent back on the same data channel.
                            val remoteSDP = (parsedData.payload["sdp"] as JsonPrimitive?)?.content!!
                            val sessionDescription = SessionDescription(
                                SdpType.Offer,
                                remoteSDP.replace("\\r\\n", "\n")
                            )

                            val sendData = try {
                                val answer = hiveTransport.handleRemoteOffer(sessionDescription)

                                DataChannelMessage(
                                    type = "answer",
                                    payload = mapOf(
                                        "type" to JsonPrimitive(answer.type.toString().lowercase(Locale.ROOT)),
                                        "sdp" to JsonPrimitive(answer.sdp)
                                    )
                                )
                            } catch (e: Exception) {
                                TelemetryLogger.warn("DyteHive: datachannel:events error: $e")
                                DataChannelMessage(
                                    type = "error",
                                    payload = mapOf("error" to JsonPrimitive(e.message!!))
                                )
                            }

                            sendDataMessage(sendData, channel)
                        }
                        "publisher" -> {
                            val errorMessage = (parsedData.payload["error"] as JsonPrimitive?)?.content
                            // A general failure on the publisher asks for the transport to be recreated
                            if (errorMessage == "general-failure") {
                                this@MediaSession.channel.emit(HiveEvent("reconnect_transport", hiveTransport))
                            }
                        }
                        else -> {
                            TelemetryLogger.warn("DyteHive: Unknown datachannel event received from hive node: ${parsedData.type}")
                        }
                    }
                } catch (e: Exception) {
                    // Failures in any handler above, such as a missing sdp, are logged with only
                    // the channel label.
                    TelemetryLogger.warn("DyteHive: Unable to handle the incoming datachannel message on ${channel.label}")
                }
            }

            "close" -> {
                // A closed subscriber transport removes every consumer from stats and drops
                // recvTransport; a closed publisher does the same for producers and sendTransport.
                // The consumer and producer maps themselves are kept.
                if(isSubscriber)
                {
                    getConsumerMap().values.forEach { consumer ->
                        callStatsClient.removeConsumer(ParticipantSource(
                            remote = true,
                            localSource = consumer
                        ))
                    }
                    recvTransport = null
                    return;
                }
                // If sender
                getProducers().values.forEach { producer ->
                    callStatsClient.removeProducer(TokenSource(
                        remote = true,
                        localSource = producer
                    ))
                }
                sendTransport = null
                TelemetryLogger.info("DyteHive: ${hiveTransport.direction} with id = ${hiveTransport.id} closed")
            }

            "connect" -> {
                // Sends the transport's offer to the server so the server creates its side of the
                // transport. The reply's transport_id becomes the transport's peer id, which
                // renegotiateSubscriber needs, and the answer goes back as returnConnect. A
                // failure is logged without the exception.
                val sdpOffer = event.data as SessionDescription

                val sessionTarget = if (isSubscriber) {
                    SessionTarget.SUBSCRIBER
                } else {
                    SessionTarget.PUBLISHER
                }
                val details = MediaSessionDescription(
                    target = sessionTarget,
                    type = sdpOffer.type.toString().lowercase(Locale.ROOT),
                    sdp = sdpOffer.sdp
                )
                val requestInput = CreateTransportRequest(
                    consuming = isSubscriber,
                    description = details
                )
                try {
                    val rsp = socketHandler.createWebrtcTransport(requestInput)!!
                    hiveTransport.setPeerId(rsp.transport_id)
                    val description = rsp.description
                    val answerSdpType = parseSdpType(description!!.type)!!
                    val answer = SessionDescription(answerSdpType, description.sdp)
                    hiveTransport.stateEvents.emit(HiveEvent("returnConnect", answer))
                } catch (e: Exception) {
                    TelemetryLogger.error("DyteHive: ${hiveTransport.direction} connection error")
                }
            }

        }
    }



    /**
     * A listener action that reports audio as turned off.
     */
    object TrackDisableOffAction: (RoomListener) -> Unit {
        override fun invoke(p1: RoomListener) {
                p1.onAudioChanged(false)
            }
        }
/**
 * A listener action that reports video as turned on.
 */
object TrackDisableOnAction: (RoomListener) -> Unit {
    override fun invoke(p1: RoomListener) {
        p1.onVideoChanged(true)
    }
}
    /**
     * A listener action that reports video as turned off.
     */
    object TrackEnableOffAction: (RoomListener) -> Unit {
        override fun invoke(p1: RoomListener) {
            p1.onVideoChanged(false)
        }
    }
}
