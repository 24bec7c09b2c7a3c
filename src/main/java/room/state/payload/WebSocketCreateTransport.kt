package room.state.payload

import kotlinx.serialization.Serializable
import socket.payloads.inbound.BaseModel

/** The WebSocketCreateTransport payload; no reader takes a field from it, so it keeps none. */
@Serializable
class WebSocketCreateTransport : BaseModel()
