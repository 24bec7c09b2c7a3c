/*
 * Lists four stage states, serialized by their constant names by default.
 */
package socket.payloads.inbound

import kotlinx.serialization.Serializable

@Serializable
enum class WebSocketStageStatus {
    OFF_STAGE,
    REQUESTED_TO_JOIN_STAGE,
    ACCEPTED_TO_JOIN_STAGE,
    ON_STAGE
}
