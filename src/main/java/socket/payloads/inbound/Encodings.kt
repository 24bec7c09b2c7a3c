/*
 * Serializable encoding entry whose three fields are nullable and default to null.
 */
package socket.payloads.inbound

import kotlinx.serialization.Serializable

@Serializable
data class Encodings(
    val ssrc: Long? = null,
    val rtx: Rtx? = null,
    val scalabilityMode: String? = null
)
