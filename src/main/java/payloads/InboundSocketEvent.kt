package payloads

import signaling.WebSocketEvent

/**
 * One event received on the room socket: its type and the payload decoded for that type.
 */
class InboundSocketEvent(val event: WebSocketEvent, val payload: Any?)
