/*
 * Callbacks for client events. Every method has an empty default body, so implementers override
 * only what they need; each call passes the originating client.
 */
package app.transport

import protocol.Envelope

interface WebSocketListener {
    fun onStateChanged(client: WebSocketClient, newState: RoomState) {}
    fun onConnected(client: WebSocketClient) {}
    fun onDisconnected(client: WebSocketClient, code: Int, reason: String) {}
    fun onFrameReceived(client: WebSocketClient, message: Envelope) {}
    fun onMessage(client: WebSocketClient, message: Message) {}
    fun onError(client: WebSocketClient, exception: Exception) {}
}
