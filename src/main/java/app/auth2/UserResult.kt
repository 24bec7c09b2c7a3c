/*
 * Outcome of a user fetch: user JSON, error info, or idle.
 */
package app.auth2

import com.galridex.reader.retrofit.ErrorInfo

sealed class UserResult {
    data class Success(val userJson: String) : UserResult()
    data class Error(val error: ErrorInfo) : UserResult()
    object Idle : UserResult()
}
