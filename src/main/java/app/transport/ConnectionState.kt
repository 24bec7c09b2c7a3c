package app.transport

/**
 * State of the socket session itself, apart from the RoomState reported to listeners.
 */
enum class ConnectionState {
    CONNECTING,
    OPEN,
    CLOSING,
    CLOSED,
}
