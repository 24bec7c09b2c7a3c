/*
 * Decodes an inbound socket payload that carries an id, a name and a request-to-join type.
 */
package socket.payloads.inbound

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * All three strings have no default, so each one must be present; the SerialName selects this
 * subtype of BaseModel.
 */
@Serializable
@SerialName("io.evbenor.core.socket.events.payloadmodel.inbound.WebSocketWebinarRequestToJoinPeerAdded")
data class WebSocketWebinarRequestToJoinPeerAdded(val id : String, val name : String, val requestToJoinType : String) : BaseModel()
