package io.evbenor.core.media

import app.participant.ParticipantSource
import app.participant.TokenSource
import media.edge.ConsumePeerRequest
import media.edge.ProducerCreateRequest
import hive.ConsumeInfo
import hive.Consumer
import hive.DataChannelMessage
import hive.HiveConnectionState
import hive.HiveEvent
import hive.HiveTransport
import kotlinx.serialization.json.JsonPrimitive
import media.CreateTransportRequest
import media.Direction
import media.SessionDescription as MediaSessionDescription
import media.SessionTarget
import sdp.SdpUtils
import dyte.telemetry.TelemetryLogger
import webrtc.DataChannel
import app.state.transform.MediaKind
import app.state.transform.SdpType
import media.SessionDescription
import java.util.LinkedHashMap
import java.util.Locale

internal class MediaSession {
    /**
     * Dispatches one transport event by name; results go back to the transport as "return..."
     * events on its stateEvents flow, while rejoin and transport recreation go out on
     * internalEvents.
     */
    private suspend fun MediaSession.invokeEvent(
        event: HiveEvent,
        isSubscriber: Boolean,
        hiveTransport: HiveTransport
    ) {

        when (event.name) {
            "connectionstatechange" -> {
                when (event.payload as HiveConnectionState) {
                    HiveConnectionState.Failed -> {
                        // A transport that is already closed reports Failed or Disconnected as
                        // part of shutting down, so no warning is logged for it.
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
                val sdp = event.payload as SessionDescription
                val response = requestSubscribe(hiveTransport,sdp)
                val answer = response
                // The subscribe response is passed back unchanged as the answer; this request sits
                // outside any try, so a failure propagates to the caller.
                hiveTransport.stateEvents.emit(HiveEvent("returnNegotiate", answer))
            }

            "consumePeer" -> {
                val peerId = event.payload as String

                val requestInput = ConsumePeerRequest(
                    producingPeerId = peerId
                )
                try {
                    val rsp = socketHandler.consumePeer(requestInput)
                    // Either a null response or a null consumer map throws here and ends up in the
                    // catch, so no returnConsumePeer event is emitted for this peer.
                    val consumers = rsp!!.consumerIdsMap!!.map
                    // LinkedHashMap keeps the server's consumer order, keyed the same way as the
                    // response map.
                    val consumeInfoMap = LinkedHashMap<String, ConsumeInfo>()
                    for ((key, consumer) in consumers) {
                        // Any kind other than VIDEO, including a missing match, is treated as
                        // audio.
                        val kind = if (consumer.producerState!!.kind == Direction.VIDEO) {
                            MediaKind.Video
                        } else {
                            MediaKind.Audio
                        }
                        consumeInfoMap[key] = ConsumeInfo(
                            consumerId = consumer.consumerId,
                            trackId = consumer.producerTrack!!.trackId,
                            streamId = consumer.producerTrack!!.streamId,
                            screenShare = consumer.producerState!!.screenShare,
                            paused = consumer.producerState!!.pause,
                            encodingSource = kind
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
                    // Produce events on a subscriber transport are dropped without any reply, so
                    // no returnProduce event follows.
                    return;
                }

                // These casts run before the try; a payload missing offer, kind or paused throws
                // and escapes the handler.
                val messageFromApp = event.payload as Map<*, *>

                val sendingOffer = messageFromApp["offer"]  as SessionDescription
                val kind = messageFromApp["kind"] as MediaKind
                val paused = messageFromApp["paused"] as Boolean
                val appData = messageFromApp["appData"] as Map<*, *>? // This is cast as nullable here

                val textOffer = sendingOffer.sdp

                val offer = SdpUtils.parse(textOffer)

                // Takes the last m-line of the requested kind, so the most recently added track of
                // that kind supplies the msid; throws NoSuchElementException if the offer has
                // none, which is outside the try below and escapes this handler.
                val localMedia = offer.media.last { media ->
                    if (kind == MediaKind.Video) media.type == "video" else media.type == "audio"
                }

                val msid = localMedia.msid
                // For example MediaKind.Video becomes "video", using a fixed locale so the result
                // does not depend on the device language.
                val kindString = kind.toString().lowercase(Locale.ROOT)
                val sendingOfferType = sendingOffer.type.toString().lowercase(Locale.ROOT)

                val session = MediaSessionDescription(
                    target = SessionTarget.PUBLISHER,
                    type = sendingOfferType,
                    sdp = sendingOffer.sdp
                )

                // Screen share defaults to false when appData is absent or its value is not a
                // Boolean.
                val screenShare = appData?.get("screenShare") as? Boolean ?: false

                val requestInput = ProducerCreateRequest(
                    kind = kindString,
                    paused = paused,
                    screenShare = screenShare,
                    description = session,
                    streamId = msid!!
                )

                var answerSdpType: SdpType
                try {
                    val stub = socketHandler
                    val rsp = stub.createProducer(requestInput)!!
                    val description = rsp.description
                    // An answer type that cannot be parsed throws inside the try, so it is logged
                    // and no returnProduce is emitted.
                    answerSdpType = description!!.type.parseSdpType()!!
                    var answer = SessionDescription(answerSdpType, description.sdp)
                    val message = mapOf("answer" to answer, "producerId" to rsp.producerId)
                    hiveTransport.stateEvents.emit(HiveEvent("returnProduce", message))
                } catch (e: Exception) {
                    TelemetryLogger.error("DyteHive: Create Producer Error: $e")
                }
            }

            "consume" -> {
                val messageFromApp = event.payload as Map<*, *>
                val producerId = messageFromApp["producerId"] as String
                val producingPeerId = messageFromApp["producingPeerId"] as String

                val requestInput = ConsumePeerRequest(
                    producingPeerId = producingPeerId,
                    producerId = producerId
                )
                try {
                    val rsp = socketHandler.consumePeer(requestInput)
                    // Only the entry for the requested producer is used; if it is absent, the next
                    // !! throws and is logged.
                    val consumer = rsp!!.consumerIdsMap!!.map[producerId]
                    val producerState = consumer?.producerState
                    val producerTrack = consumer?.producerTrack
                    val consumerId = consumer!!.consumerId

                    val kind = if (producerState!!.kind == Direction.VIDEO) {
                        MediaKind.Video
                    } else {
                        MediaKind.Audio
                    }

                    val consumeInfo = ConsumeInfo(
                        consumerId = consumerId,
                        trackId = producerTrack!!.trackId,
                        streamId = producerTrack.streamId,
                        screenShare = producerState.screenShare,
                        paused = producerState.pause,
                        encodingSource = kind
                    )
                    hiveTransport.stateEvents.emit(HiveEvent("returnConsume", consumeInfo))
                } catch (e: Exception) {
                    TelemetryLogger.errorWithCause("DyteHive: Error during consuming on server",  e)
                }
            }

            "datachannel" -> {
                val dyteEvent = event.payload as Map<*, *>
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
                            val isMuted = (parsedData.data["mute"] as JsonPrimitive?)?.content == "true"
                            val trackId = (parsedData.data["trackId"] as JsonPrimitive?)?.content
                            TelemetryLogger.log("DyteHive: consumer_toggle: Id = $trackId, muted = $isMuted")
                            val consumer: Consumer? =
                                getConsumerMap()[trackId]

                            // Returning here also skips the outer catch, so an unknown track only
                            // produces a log line.
                            if (consumer == null) {
                                TelemetryLogger.log("DyteHive: consumer_toggle: Id = $trackId not found")
                                return
                            }

                            // Only acts when the local paused state differs, so repeated toggles
                            // with the same value cause no pause or resume call.
                            if (consumer.paused != isMuted) {
                                TelemetryLogger.log("DyteHive: consumer_toggle: state is not same")
                                if (isMuted) {
                                    pauseConsumer(consumerId = consumer.id)
                                } else {
                                    resumeConsumer(consumerId = consumer.id)
                                }
                            }
                        }
                        "hub-disconnect" -> {
                            val fullReconnect =
                                (parsedData.data["full-reconnect"] as JsonPrimitive?)?.content == "true"
                            TelemetryLogger.log("DyteHive: media hub disconnected, full reconnect: $fullReconnect")

                            if (fullReconnect) {
                                // Only a full reconnect triggers a rejoin; a partial hub
                                // disconnect is only logged.
                                internalEvents.emit(HiveEvent("rejoin"))
                            }
                        }
                        "offer" -> {
                            // A missing sdp field throws here and is caught by the outer handler,
                            // so no answer or error reply is sent back.
                            val remoteSDP = (parsedData.data["sdp"] as JsonPrimitive?)?.content!!
                            val sessionDescription = SessionDescription(
                                SdpType.Offer,
                                remoteSDP.replace("\\r\\n", "\n")
                            )

                            val sendData = try {
                                val answer = hiveTransport.handleRemoteOffer(sessionDescription)

                                DataChannelMessage(
                                    type = "answer",
                                    data = mapOf(
                                        "type" to JsonPrimitive(answer.type.toString().lowercase(Locale.ROOT)),
                                        "sdp" to JsonPrimitive(answer.sdp)
                                    )
                                )
                            } catch (e: Exception) {
                                TelemetryLogger.warn("DyteHive: datachannel:events error: $e")
                                DataChannelMessage(
                                    type = "error",
                                    data = mapOf("error" to JsonPrimitive(e.message!!))
                                )
                            }

                            // The reply is sent over the same channel the offer arrived on.
                            sendChunkedMessage(sendData,channel)
                        }
                        "publisher" -> {
                            val errorMessage = (parsedData.data["error"] as JsonPrimitive?)?.content
                            // A general failure on the publisher asks for the transport to be recreated
                            if (errorMessage == "general-failure") {
                                internalEvents.emit(HiveEvent("reconnect_transport", hiveTransport))
                            }
                        }
                        else -> {
                            TelemetryLogger.warn("DyteHive: Unknown datachannel event received from hive node: ${parsedData.type}")
                        }
                    }
                } catch (e: Exception) {
                    TelemetryLogger.warn("DyteHive: Unable to handle the incoming datachannel message on ${channel.label}")
                }
            }

            "close" -> {
                // The subscriber and publisher paths each clear only their own transport and stats
                // sources; the subscriber path returns before the close log line.
                if(isSubscriber)
                {
                    getConsumers().values.forEach { consumer ->
                        callStatsClient.removeConsumerSource(ParticipantSource(
                            remote = true,
                            consumer = consumer
                        ))
                    }
                    setRecvTransport(null)
                    return;
                }
                // If sender
                getProducersMap().values.forEach { producer ->
                    callStatsClient.removeProducerSource(TokenSource(
                        remote = true,
                        producer = producer
                    ))
                }
                setSendTransport(null)
                TelemetryLogger.log("DyteHive: ${hiveTransport.direction} with id = ${hiveTransport.id} closed")
            }

            "connect" -> {
                val sdpOffer = event.payload as SessionDescription

                // The session target follows the transport role, and consuming is set to true only
                // for the subscriber.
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
                    val rsp = socketHandler.createTransport(requestInput)!!
                    // The server-assigned transport id is stored before the answer is emitted, so
                    // handlers of returnConnect can already see it.
                    hiveTransport.peerId = rsp.transportId
                    val description = rsp.description
                    val answerSdpType = description!!.type.parseSdpType()!!
                    val answer = SessionDescription(answerSdpType, description.sdp)
                    hiveTransport.stateEvents.emit(HiveEvent("returnConnect", answer))
                } catch (e: Exception) {
                    // The exception is not included in this log, and no returnConnect event is
                    // emitted after a failure.
                    TelemetryLogger.error("DyteHive: ${hiveTransport.direction} connection error")
                }
            }

        }
    }


}
