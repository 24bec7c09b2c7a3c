/*
 * Notifies a room listener of a video change with the value true.
 */
package io.evbenor.core.media

import app.callbacks.RoomListener

internal object EnableTrackLambda {
    fun enable(it: RoomListener) {
        it.onVideoChanged(true)
    }
}
