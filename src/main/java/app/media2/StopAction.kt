/*
 * Handles a stop request by invoking the listener's onStarted callback.
 */
package app.media2

import app.callbacks.RoomListener

internal object StopAction {
  fun stop(roomListeners: RoomListener) {
    roomListeners.onStarted()
  }
}
