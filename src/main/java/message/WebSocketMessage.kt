package message

import signaling.WebSocketEvent

/** One inbound room-node socket event with its parsed payload. */
class WebSocketMessage(val event: WebSocketEvent, val payload: Any?)
