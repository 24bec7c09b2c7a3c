/*
 * Outcome of a login call: login JSON, error info, or idle.
 */
package app.auth2

import com.galridex.reader.retrofit.ErrorInfo

sealed class LoginResult {
    data class Success(val loginJson: String) : LoginResult()
    data class Error(val error: ErrorInfo) : LoginResult()
    object Idle : LoginResult()
}
