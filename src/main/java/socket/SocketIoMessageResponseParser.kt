package socket

import payloads.InboundSocketEvent

/**
 * Turns a room-socket response string into its event and the payload decoded for that event.
 */
interface SocketIoMessageResponseParser {
    fun parse(response: String): InboundSocketEvent
}
