/*
 * Tracks a request as idle, loading or failed; there is no success case.
 */
package app.auth2

import com.galridex.reader.retrofit.ErrorInfo

sealed class ProgressState {
    object Idle : ProgressState()
    object Loading : ProgressState()
    data class Error(val error: ErrorInfo) : ProgressState()
}
