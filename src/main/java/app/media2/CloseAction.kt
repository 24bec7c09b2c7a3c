package app.media2

import app.callbacks.RoomListener

internal object CloseAction {
  fun close(roomListeners: RoomListener) {
    // Closing is reported to the listener as a disconnection.
    roomListeners.onDisconnected()
  }
}
