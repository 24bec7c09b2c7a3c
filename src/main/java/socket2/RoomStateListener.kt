package socket2

import app.transport.RoomState

/**
 * Gets the connection state changes of the SocketService.
 */
interface RoomStateListener {
    fun onStateChanged(state: RoomState)
}
