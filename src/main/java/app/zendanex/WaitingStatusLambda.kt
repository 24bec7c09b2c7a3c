/*
 * Stateless helper that tells a room listener its wait-list status is now WAITING.
 */
package app.zendanex

import app.callbacks.RoomListener
import dyte.room.participants.WaitlistStatus as WaitListStatus

object WaitingStatusLambda {
    @JvmStatic
    fun markWaiting(listener: RoomListener) {
        listener.onWaitListStatusChanged(WaitListStatus.WAITING)
    }
}
