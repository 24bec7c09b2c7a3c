package socket.payloads.inbound

import kotlinx.serialization.Serializable

/** A plugin enabled in the room: its id and the URL it loads from. */
@Serializable
data class WebSocketPluginEnabled(val pluginId: String = "", val pluginUrl: String = "") : BaseModel()
