package app.zendanex

import socket.payloads.inbound.WebSocketConsumerModel

interface SessionController {
    /**
     * Asks the room to produce a track on the send transport and returns the producer id, or an
     * empty string when producing failed; tracksSubscription marks a screen share.
     */
    suspend fun produce(transportId: String, kind: String, rtpParameters: String, appData: String, tracksSubscription: Boolean): String

    fun closeProducer(producerId: String)

    fun addConsumer(webSocketConsumerModel: WebSocketConsumerModel)

    fun getCameraProducerId(): String?

    /**
     * Connects the send transport; the receive transport has its own call.
     */
    suspend fun connectProducerTransport(transportId: String, dtlsParameters: String)

    suspend fun connectConsumerTransport(transportId: String, dtlsParameters: String)
}
