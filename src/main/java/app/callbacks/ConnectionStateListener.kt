package app.callbacks

import session.RecordingState

interface ConnectionStateListener : BaseEventListener {

    fun onConnecting() {}

    /**
     * The new state arrives as a RecordingState value.
     */
    fun onStateChanged(state: RecordingState) {}

    fun onReset() {}

    fun onException(e: Exception) {}
}
