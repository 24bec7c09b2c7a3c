/*
 * The closed set of connection-state changes handed to connection listeners, carrying disconnect
 * code and reason or the failed reconnect attempt number.
 */
package socket

sealed class SocketConnectionEvent {
    object Connected : SocketConnectionEvent()
    data class Disconnected(
        val code: Int,
        val reason: String
    ) : SocketConnectionEvent()

    object Reconnecting : SocketConnectionEvent()
    data class ReconnectionAttemptFailed(val attemptNumber: Int) : SocketConnectionEvent()
}
