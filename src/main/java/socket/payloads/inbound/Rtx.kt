package socket.payloads.inbound

import kotlinx.serialization.Serializable

/**
 * The retransmission stream of an encoding; its ssrc is null when absent.
 */
@Serializable
data class Rtx(
    val ssrc: Int? = null
)
