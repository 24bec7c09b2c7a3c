/*
 * Calls onStarted on the given room listener and nothing else.
 */
package io.evbenor.core.media

import app.callbacks.RoomListener

internal object PauseTrackLambda {
    fun pause(it: RoomListener) {
        it.onStarted()
    }
}
