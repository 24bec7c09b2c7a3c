package app.auth2

import com.galridex.reader.retrofit.ErrorInfo

/**
 * Outcome of a login call. Success carries the raw login JSON, which the screen parses itself.
 */
sealed class ResultState {
    object Loading : ResultState()
    data class Success(val json: String) : ResultState()
    data class Error(val error: ErrorInfo) : ResultState()
}
