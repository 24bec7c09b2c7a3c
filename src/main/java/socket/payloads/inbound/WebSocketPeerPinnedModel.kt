/*
 * Carries an optional peerId that stays null when the payload omits it.
 */
package socket.payloads.inbound

import kotlinx.serialization.Serializable

@Serializable
data class WebSocketPeerPinnedModel(val peerId:String? = null): BaseModel()
