package room.state.payload

import kotlinx.serialization.Serializable
import socket.payloads.inbound.BaseModel

/** The WebSocketRouterCapability payload; no reader takes a field from it, so it keeps none. */
@Serializable
class WebSocketRouterCapability : BaseModel()
