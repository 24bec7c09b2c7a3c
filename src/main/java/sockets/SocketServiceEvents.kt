package sockets

/**
 * The event ids of the meeting's socket service that the participant controller listens for and
 * requests with.
 */
object SocketServiceEvents {
    enum class EventType {
        JOIN_ROOM,
        GET_ALL_ADDED_PARTICIPANTS,
        GET_ROOM_INFO;

        val id: Int get() = ordinal
    }
}
