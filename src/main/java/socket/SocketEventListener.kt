/*
 * Callback for the room-socket events it is added for; it may suspend.
 */
package socket

import payloads.InboundSocketEvent

interface SocketEventListener {
    suspend fun onEvent(event: InboundSocketEvent)
}
