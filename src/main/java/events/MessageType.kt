package events

/**
 * The socket.io events the app sends to the room node (missing in the tree, written from
 * socket.SocketController, which sends every request as SEND_MESSAGE and receives the room node's
 * messages on "event://server-simple-message"; the client's event is named the same way).
 */
enum class MessageType(val value: String) {
    SEND_MESSAGE("event://client-simple-message")
}
