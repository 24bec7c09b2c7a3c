/*
 * Lists the three recorder types; when serialized, each value is encoded by its constant name.
 */
package socket.payloads.inbound

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.evbenor.core.socket.events.payloadmodel.inbound.WebSocketRecorderType")
enum class WebSocketRecorderType {
    NONE, RECORDER, LIVESTREAMER
}
