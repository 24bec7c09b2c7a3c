package app.transport

import protocol.Envelope

/**
 * Gets the envelopes of one message type from a WebSocketClient.
 */
interface EventListener {
    fun onMessage(client: WebSocketClient, id: Int, envelope: Envelope)
}
