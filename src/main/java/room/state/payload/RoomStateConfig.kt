/*
 * Room configuration that pairs a list of join restriction strings with the access permissions,
 * both empty or NOT_ALLOWED by default.
 */
package room.state.payload

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.evbenor.core.socket.events.payloadmodel.outbound.RoomStateConfig")
data class RoomStateConfig(
    val joinRestrictions: List<String> = listOf(),
    val access: RoomStateAccess = RoomStateAccess()
)
