/*
 * Connection callbacks whose empty default bodies let implementers override only the events they
 * need.
 */
package app.callbacks

import app.zendanex.RecordingState

interface ConnectionStateListener : BaseEventListener {

    fun onConnecting() {}

    fun onStateChanged(state: RecordingState) {}

    fun onReset() {}

    fun onException(e: Exception) {}
}
