package hive

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import webrtc.DataChannel
import webrtc.IceCandidate
import webrtc.MediaStreamTrackState
import webrtc.TrackEvent
import webrtc.readyState

class HiveTransport {
    fun connectionEvents() = scope.launch {
        events.collect { event ->
            when (event.name) {
                "connected" -> {
                    connectedDeferred.complete(true)
                }
                "disconnect" -> {
                    connectedDeferred.complete(false)
                }
                "close" -> {
                    connectedDeferred.complete(false)
                }
            }
        }
    }

    fun hiveEvents() = scope.launch {
        hiveClient.events.collect { event ->
            when (event.name) {
                "datachannel" -> {
                    val channelData = event.data as Map<String, Any>
                    val channel = channelData["channel"] as DataChannel
                    if (!dataChannels.containsKey(channel.id)) {
                        dataChannels[channel.id] = channel
                    }
                    val message = channelData["message"] as String
                    logger.log("DyteMediaClient: HiveTransport: DataChannel message received - " + message + " on " + channel.label + " " + channel.id)
                    val chunk = try {
                        Json.decodeFromString(Chunk.serializer(), message)
                    } catch (e: Exception) {
                        logger.log("DyteMediaClient: HiveTransport: Error parsing datachannel message chunk - $e")
                        return@collect
                    }
                    if (chunk.count <= 0 || chunk.index < 0 || chunk.index >= chunk.count) {
                        logger.log("DyteMediaClient: HiveTransport: Invalid datachannel message chunk index ${chunk.index} of ${chunk.count}")
                        return@collect
                    }
                    // Chunks are buffered per message id; once every slot is filled they are joined and decoded.
                    if (!messageChunks.containsKey(chunk.id)) {
                        messageChunks[chunk.id] = Array<Chunk?>(chunk.count) { null }
                    }
                    val chunkSlots = messageChunks[chunk.id]!!
                    if (chunkSlots.size != chunk.count) {
                        logger.log("DyteMediaClient: HiveTransport: Datachannel message chunk count ${chunk.count} does not match ${chunkSlots.size}")
                        return@collect
                    }
                    chunkSlots[chunk.index] = chunk
                    val receivedChunks = messageChunks[chunk.id]
                    if (receivedChunks != null && receivedChunks.size == chunk.count) {
                        val bufferedChunks = messageChunks[chunk.id]
                        if (bufferedChunks != null && bufferedChunks.all { it != null }) {
                            var assembledMessage: String? = null
                            val completeChunks = messageChunks[chunk.id]
                            if (completeChunks != null) {
                                assembledMessage = ""
                                for (part in completeChunks) {
                                    assembledMessage = assembledMessage + part!!.data
                                }
                            }
                            messageChunks.remove(chunk.id)
                            try {
                                val parsedMessage = Json.decodeFromString(DataChannelMessage.serializer(), assembledMessage!!)
                                events.emit(HiveEvent("datachannel", mapOf("channel" to channel, "parsedMessage" to parsedMessage)))
                            } catch (e: Error) {
                                logger.error("DyteMediaClient: HiveTransport: Error assembling datachannel message chunks - $e")
                            }
                        }
                    }
                }
                "@connectionstatechange" -> {
                    val state = event.data as HiveConnectionState
                    if (state != connectionState) {
                        logger.log("DyteMediaClient: Hive: " + direction + " Transport: Connection state changed to " + state.name)
                        connectionState = state
                        when (state) {
                            HiveConnectionState.Connected -> {
                                connected = true
                                events.emit(HiveEvent("connected"))
                            }
                            HiveConnectionState.Disconnected -> {
                                connected = false
                                events.emit(HiveEvent("disconnected"))
                            }
                            HiveConnectionState.Failed -> {
                                connected = false
                                events.emit(HiveEvent("close"))
                            }
                            HiveConnectionState.Closed -> {
                                connected = false
                                events.emit(HiveEvent("close"))
                            }
                            else -> {}
                        }
                        if (!closed) {
                            events.emit(HiveEvent("connectionstatechange", state))
                        }
                    }
                }
                "@icecandidate" -> {
                    if (!closed) {
                        val candidate = event.data as IceCandidate
                        events.emit(HiveEvent("icecandidate", candidate))
                    }
                }
            }
        }
    }

    val onTrack: suspend (TrackEvent) -> Unit = ::_onTrack

    private val isCloseEvent: suspend (HiveEvent) -> Boolean = { it.name == "close" }

    private val isReturnConnectEvent: suspend (HiveEvent) -> Boolean = { it.name == "returnConnect" }

    private val isReturnConsumeEvent: suspend (HiveEvent) -> Boolean = { it.name == "returnConsume" }

    private val isReturnConsumePeerEvent: suspend (HiveEvent) -> Boolean = { it.name == "returnConsumePeer" }

    private suspend inline fun invokeCreateConsumer(
        timeoutJob: Job,
        consumerDeferred: CompletableDeferred<HiveConsumer>,
        failure: ConsumerException,
        options: ConsumerOptions,
        consumerTrack: ConsumerTrack
    ) {
        try {
            if (consumerTrack.track?.readyState is MediaStreamTrackState.Ended) {
                timeoutJob.cancel()
                consumerDeferred.completeExceptionally(failure)
                return
            }
            val trackId = consumerTrack.id
            hiveClient.transceivers[trackId] = consumerTrack.transceiver!!

            hiveClient.streams[trackId] = consumerTrack.stream

            consumerTrack.track!!.enabled = true

            val consumerOptions = HiveConsumerOptions(
                options.id,
                options.producerId,
                options.producingPeerId,
                consumerTrack.track.kind,
                options.paused,
                options.appData,
                trackId,
                hiveClient,
                consumerTrack.track,
                true,
                getTrackSsrc(consumerTrack.track)
            )
            val consumer = HiveConsumer(consumerOptions, scope, logger)

            handlers[options.id] = consumer
            consumerCount += 1
            resolveConsumer(consumer, scope)

            logger.log("DyteMediaClient: HiveTransport: Consumer created for producerId = ${options.producerId} trackId = ${options.trackId} producingPeerId = ${options.producingPeerId} + kind = ${options.kind}")

            events.emit(HiveEvent("newconsumer", consumer))

            timeoutJob.cancel()
            consumerDeferred.complete(consumer)
        } catch (error: Error) {
            logger.log("ConsumerDebug: Error while creating consumer: $error")
            timeoutJob.cancel()
            consumerDeferred.completeExceptionally(failure)
        }
    }
}
