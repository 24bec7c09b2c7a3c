package app.media2

import socket.payloads.inbound.WebSocketConsumerClosedModel
import socket.payloads.inbound.WebSocketConsumerModel

/**
 * The meeting's media connection as the room-node socket (socket.SocketController) hands it
 * consumers; ZendanexMediaService implements it.
 */
interface SfuConnector {
    /** Starts consuming a consumer the room node announced; onDone runs once it is set up. */
    fun onNewConsumer(webSocketConsumerModel: WebSocketConsumerModel, onDone: () -> Unit)

    fun closeConsumer(webSocketConsumerModel: WebSocketConsumerClosedModel)
}
