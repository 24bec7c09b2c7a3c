package authdata

import app.callstats.AuthRequest
import kotlinx.serialization.Serializable

/**
 * One message to the collector: the chunk of entries and the sender's token.
 */
@Serializable
data class AuthPayload(val payload: AuthRequest, val token: String)
