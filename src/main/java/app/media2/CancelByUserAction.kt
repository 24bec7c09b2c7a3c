/*
 * Reports a user cancellation to a room listener as a fixed reason string.
 */
package app.media2

import app.callbacks.RoomListener

internal object CancelByUserAction {
  fun cancelByUser(roomListeners: RoomListener) {
    roomListeners.onReasonReceived("cancelled by user")
  }
}
