package socket

import message.WebSocketMessage

/** Receives one room-node socket event. */
interface SocketEventListener {
    suspend fun handle(message: WebSocketMessage)
}
