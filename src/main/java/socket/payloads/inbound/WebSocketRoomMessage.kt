package socket.payloads.inbound

import kotlinx.serialization.json.JsonElement

/**
 * A room or peer message as the room node passes it on: its raw JSON, which each reader (the
 * spotlight) interprets itself.
 */
data class WebSocketRoomMessage(val data: JsonElement) : BaseModel()
