package socket.payloads.inbound

import kotlinx.serialization.Serializable

/** A plugin disabled in the room. */
@Serializable
data class WebSocketPluginDisabled(val pluginId: String = "") : BaseModel()
