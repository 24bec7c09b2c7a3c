/*
 * Connection lifecycle states handed to listeners. The parameterless states are singletons;
 * Disconnected carries the close code and reason, and the reconnect states carry the attempt
 * number.
 */
package app.transport

sealed class RoomState {
    object Idle : RoomState()
    object Connecting : RoomState()
    object Connected : RoomState()
    object ConnectFailed : RoomState()
    object Reconnecting : RoomState()
    object Closing : RoomState()
    object Closed : RoomState()
    data class Disconnected(val code: Int, val reason: String) : RoomState()
    data class ReconnectAttemptFailed(val attemptNumber: Int) : RoomState()
    data class AttemptingReconnect(val attemptNumber: Int) : RoomState()
}
