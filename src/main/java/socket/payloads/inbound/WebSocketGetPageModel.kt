/*
 * Carries a list of peer ids, which is empty when the payload omits the field.
 */
package socket.payloads.inbound

import kotlinx.serialization.Serializable

@Serializable
data class WebSocketGetPageModel(val peerIds: List<String> = emptyList()): BaseModel()
