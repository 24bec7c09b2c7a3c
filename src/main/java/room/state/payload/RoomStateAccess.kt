/*
 * Per-room permissions for mic, webcam, screen share and plugins, each held as a string that
 * defaults to NOT_ALLOWED.
 */
package room.state.payload

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The fields are plain strings rather than an enum, so any string value decodes.
 */
@Serializable
@SerialName("io.evbenor.core.socket.events.payloadmodel.outbound.RoomStateAccess")
data class RoomStateAccess(
    val mic: String = "NOT_ALLOWED",
    val webcam: String = "NOT_ALLOWED",
    val screenShare: String = "NOT_ALLOWED",
    val plugins: String = "NOT_ALLOWED"
)
