package chat3

/** The chat channels' message types; each takes its id from socket2.SocketEvent by name. */
enum class ChannelSocketEvent {
    CREATE_CHAT_CHANNEL, UPDATE_CHAT_CHANNEL;

    val id: Int get() = socket2.SocketEvent.valueOf(name).id
}
