package socket.payloads.inbound

import kotlinx.serialization.json.JsonObject

/** A plugin's data or event, kept as raw JSON since its shape depends on the plugin. */
data class WebSocketPluginEvent(val data: JsonObject) : BaseModel()
