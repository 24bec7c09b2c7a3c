/*
 * Runs the WebRTC signaling for producing and consuming media in a session. Each operation sends a
 * room request through the stage controller. The produce path builds ProducerParams, sends a
 * PRODUCE request and parses the reply through the waitlist controller to get the producer id. It
 * keeps the latest audio and video producer ids, which are later read by getCameraProducerId.
 * Consumers are recorded by addConsumer and looked up by id.
 */
package app.zendanex

import app.network3.BaseApiClient
import core.room.participants.ProducerParams
import dyte.telemetry.TelemetryLogger
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import signaling.RoomRequest
import socket.payloads.inbound.WebSocketConsumerModel
import socket.payloads.inbound.WebSocketProducerConnectModel
import json.JsonObject2
import json.jsonPrimitive

class ZendanexController(controllerContainer: MeetingServices) :
    BaseController(controllerContainer), SessionController {
    private var audioProducerId: String? = null
    private var videoProducerId: String? = null
    private val consumers = ArrayList<WebSocketConsumerModel>()
    private lateinit var _produceDataAudio: ProducerParams
    private lateinit var _produceDataVideo: ProducerParams

    override suspend fun produce(
        transportId: String,
        kind: String,
        rtpParameters: String,
        appData: String,
        tracksSubscription: Boolean,
    ): String =
        withContext(coroutineScope.coroutineContext) {
            // Only kind "video" with tracksSubscription false takes the video branch. Any other
            // combination, including "video" with tracksSubscription true, is stored as the audio
            // producer.
            return@withContext if (kind == "video" && !tracksSubscription) {
                _produceDataVideo = ProducerParams(transportId, kind, rtpParameters, appData)

                // When video production is not allowed, videoProducerId keeps its earlier value
                // and that value is returned, or "" if it was never set.
                if (controllerContainer.stateController.canProduceVideo())
                    videoProducerId = produceTrack(_produceDataVideo)

                videoProducerId ?: ""
            } else {
                _produceDataAudio = ProducerParams(transportId, kind, rtpParameters, appData)
                audioProducerId = produceTrack(_produceDataAudio)

                audioProducerId ?: ""
            }
        }

    override suspend fun connectProducerTransport(transportId: String, dtlsParameters: String) {
        withContext(coroutineScope.coroutineContext) {
            TelemetryLogger.debug("send transport connected")
            val map = HashMap<String, Any?>()
            map["transportId"] = transportId.jsonPrimitive
            // Encoding a String gives a quoted JSON string literal, so dtlsParameters is sent as
            // text rather than as a nested object.
            map["dtlsParameters"] = BaseApiClient.json.encodeToString(dtlsParameters)
            controllerContainer.stageController.sendRequest(
                RoomRequest.CONNECT_WEB_RTC_TRANSPORT,
                JsonObject2(map),
            )
        }
    }

    /**
     * Sends the same CONNECT_WEB_RTC_TRANSPORT request as connectProducerTransport, so the
     * transportId alone tells the two apart.
     */
    override suspend fun connectConsumerTransport(
        transportId: String,
        dtlsParameters: String,
    ) {
        withContext(coroutineScope.coroutineContext) {
            TelemetryLogger.debug("onReceiveTransportConnected")
            val map = HashMap<String, Any?>()
            map["transportId"] = transportId.jsonPrimitive
            map["dtlsParameters"] = BaseApiClient.json.encodeToString(dtlsParameters)
            controllerContainer.stageController.sendRequest(
                RoomRequest.CONNECT_WEB_RTC_TRANSPORT,
                JsonObject2(map),
            )
        }
    }

    fun getConsumer(consumerId: String): WebSocketConsumerModel? {
        return consumers.firstOrNull {
            return@firstOrNull consumerId == it.id
        }
    }

    /**
     * Unlike getConsumer, which returns null, this throws IllegalArgumentException when no
     * consumer has the id.
     */
    fun getConsumerProducerId(consumerId: String): String {
        return consumers.firstOrNull {
            return@firstOrNull consumerId == it.id
        }?.producerId ?: throw IllegalArgumentException("consumer with $consumerId not found")
    }

    override fun getCameraProducerId(): String? {
        return videoProducerId
    }

    override fun closeProducer(producerId: String) {
        val w = HashMap<String, Any?>()
        w["producerId"] = producerId.jsonPrimitive

        // The request is sent without waiting, so any failure never reaches the caller.
        coroutineScope.launch {
            controllerContainer.stageController.sendRequest(
                RoomRequest.CLOSE_PRODUCER,
                JsonObject2(w),
            )
        }
    }

    /**
     * Any failure in the request, the parse or the cast to WebSocketProducerConnectModel is logged
     * and returns "". produce then stores that "" as the producer id.
     */
    private suspend fun produceTrack(params: ProducerParams): String {
        val appData = requireNotNull(params.appData) { "appData must be non-null" }

        val map = HashMap<String, Any>()
        map["transportId"] = params.transportId.jsonPrimitive
        map["rtpParameters"] = BaseApiClient.json.encodeToString(params.rtpParameters)
        map["kind"] = params.kind.jsonPrimitive
        map["appData"] = BaseApiClient.json.encodeToString(appData)

        return try {
            val producerId = controllerContainer.stageController.sendRequest(
                RoomRequest.PRODUCE,
                JsonObject2(map),
            ) as String
            (
                controllerContainer.waitlistController.parse(producerId)
                    .payload as WebSocketProducerConnectModel
                ).id
        } catch (e: Exception) {
            TelemetryLogger.errorWithCause("ZendanexController::unmute_error", e)
            ""
        }
    }

    override fun addConsumer(webSocketConsumerModel: WebSocketConsumerModel) {
        // The add runs in a launched coroutine, so a getConsumer call made right after may not
        // find the consumer yet.
        coroutineScope.launch { consumers.add(webSocketConsumerModel) }
    }
}
