/*
 * Serializable packet bundling an AuthRequest payload with a peer identifier string.
 */
package packets

import app.callstats.AuthRequest
import kotlinx.serialization.Serializable

@Serializable
internal data class SQSPacketStructure(val payload: AuthRequest, val peerId: String)
