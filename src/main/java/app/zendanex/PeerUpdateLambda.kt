/*
 * Forwards a stored broadcast message's type and payload map to a room listener's event callback.
 */
package app.zendanex

import app.callbacks.RoomListener
import socket.room.BroadcastMessage

class PeerUpdateLambda(private val message: BroadcastMessage, private val map: HashMap<String, Any>) {
    fun applyUpdate(listener: RoomListener) {
        listener.onEventReceived(message.type, map)
    }
}
