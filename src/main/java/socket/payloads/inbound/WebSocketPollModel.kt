/*
 * Internal serializable BaseModel subclass that wraps one WebSocketPoll under the key poll.
 */
package socket.payloads.inbound

import socket.payloads.inbound.BaseModel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.evbenor.core.socket.events.payloadmodel.inbound.WebSocketPollModel")
internal data class WebSocketPollModel(val poll: WebSocketPoll) :
    BaseModel()
