package events

/**
 * The socket.io events the app sends to the room node: socket.SocketController sends every request
 * as SEND_MESSAGE and receives the room node's messages on "event://server-simple-message".
 */
enum class MessageType(val value: String) {
    SEND_MESSAGE("event://client-simple-message")
}
