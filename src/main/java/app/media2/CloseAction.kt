package app.media2

import app.callbacks.RoomListener

internal object CloseAction {
  fun close(roomListeners: RoomListener) {
    // Closing is reported to the listener only through onReconnecting.
    roomListeners.onReconnecting()
  }
}
