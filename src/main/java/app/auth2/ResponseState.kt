/*
 * Models a request that has no result yet, returned a raw string, or failed.
 */
package app.auth2

import com.galridex.reader.retrofit.ErrorInfo

sealed class ResponseState {
    object Idle : ResponseState()
    data class Success(val response: String) : ResponseState()
    data class Error(val error: ErrorInfo) : ResponseState()
}
