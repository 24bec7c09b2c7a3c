package socket.payloads

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/** One socket message as the parser reads it: the event's wire name and its JSON payload. */
@Serializable
data class WebSocketEnvelope(val eventName: String? = null, val payload: JsonObject? = null)
