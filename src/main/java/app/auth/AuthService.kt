/*
 * Sends authentication requests through an AnalyticsClient built from the environment, attaching
 * the token of the most recently stored AuthInfo.
 */
package app.auth

import app.callstats.AuthRequest
import app.network.AnalyticsClient
import authdata.AuthEnvironment
import authdata.AuthInfo
import authdata.AuthPayload
import app.callstats2.AuthLogger

internal class AuthService(private val logger: AuthLogger, environment: AuthEnvironment) : AuthApi {
  private val client = AnalyticsClient(environment)
  private lateinit var authInfo: AuthInfo

  override fun setAuthInfo(data: AuthInfo) {
    this.authInfo = data
  }

  /**
   * Calling this before setAuthInfo throws, because authInfo is lateinit.
   */
  override suspend fun authenticate(payload: AuthRequest) {
    client.sendMessage(AuthPayload(payload, authInfo.token))
  }
}
