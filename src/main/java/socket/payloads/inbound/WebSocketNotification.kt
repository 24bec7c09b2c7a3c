package socket.payloads.inbound

import kotlinx.serialization.Serializable

/** The payload of the notification events; no reader takes a field from it, so it keeps none. */
@Serializable
class WebSocketNotification : BaseModel()
