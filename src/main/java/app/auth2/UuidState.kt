/*
 * Models fetching a UUID string: no result yet, the value, or an error.
 */
package app.auth2

import com.galridex.reader.retrofit.ErrorInfo

sealed class UuidState {
    object Idle : UuidState()
    data class Success(val uuid: String) : UuidState()
    data class Error(val error: ErrorInfo) : UuidState()
}
