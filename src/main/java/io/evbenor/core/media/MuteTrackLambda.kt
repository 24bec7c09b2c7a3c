/*
 * Notifies a room listener of an audio change with the value true.
 */
package io.evbenor.core.media

import app.callbacks.RoomListener

internal object MuteTrackLambda {
    fun mute(it: RoomListener) {
        it.onAudioChanged(true)
    }
}
