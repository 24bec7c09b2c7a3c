/*
 * Decodes an inbound socket payload that holds one id.
 */
package socket.payloads.inbound

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * In serialized form the SerialName, not the Kotlin class name, identifies this type.
 */
@Serializable
@SerialName("io.evbenor.core.socket.events.payloadmodel.inbound.WebSocketWebinarStagePeer")
data class WebSocketWebinarStagePeer(val id: String) : BaseModel()
