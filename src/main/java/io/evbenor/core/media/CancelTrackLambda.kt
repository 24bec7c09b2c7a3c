/*
 * Passes a fixed cancellation reason to a room listener's onReasonReceived.
 */
package io.evbenor.core.media

import app.callbacks.RoomListener

internal object CancelTrackLambda {
    fun cancel(it: RoomListener) {
        it.onReasonReceived("cancelled by user")
    }
}
