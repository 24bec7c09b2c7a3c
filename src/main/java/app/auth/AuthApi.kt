package app.auth

import app.callstats.AuthRequest
import authdata.AuthInfo

/**
 * The data sink of the call stats: takes the sign-in, then sends each chunk of entries with it.
 */
interface AuthApi {
    fun setAuthInfo(data: AuthInfo)

    suspend fun authenticate(payload: AuthRequest)
}
