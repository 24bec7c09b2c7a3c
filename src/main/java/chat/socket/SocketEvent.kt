package chat.socket

/**
 * The chat's message types on the meeting socket service; each takes its id from
 * socket2.SocketEvent by name.
 */
enum class SocketEvent {
    SEND_MESSAGE_TO_ROOM, GET_ALL_CHAT_CHANNELS;

    val id: Int get() = socket2.SocketEvent.valueOf(name).id
}

/** The chat handler's message types, named as ChatSocketHandler names them. */
enum class ControllerBase {
    SEND_MESSAGE_TO_ROOM, SEND_MESSAGE_TO_PEERS, GET_MESSAGES;

    val id: Int get() = socket2.SocketEvent.valueOf(name).id
}
