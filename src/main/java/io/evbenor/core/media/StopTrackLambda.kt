/*
 * Calls onReconnecting on the given room listener and nothing else.
 */
package io.evbenor.core.media

import app.callbacks.RoomListener

internal object StopTrackLambda {
    fun stop(it: RoomListener) {
        it.onReconnecting()
    }
}
