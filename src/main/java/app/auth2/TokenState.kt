package app.auth2

import com.galridex.reader.retrofit.ErrorInfo

/**
 * Outcome of fetching the signed-in user. Idle is set while the fetch runs; Success carries the
 * user JSON.
 */
sealed class TokenState {
    object Idle : TokenState()
    data class Success(val json: String) : TokenState()
    data class Error(val error: ErrorInfo) : TokenState()
}
