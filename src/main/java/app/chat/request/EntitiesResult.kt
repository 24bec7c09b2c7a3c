/*
 * Outcome of an entities request: Idle before any result, Success carrying the EntitiesResponse,
 * or Error carrying ErrorInfo.
 */
package app.chat.request

import com.community.retrofit.ErrorInfo
import com.galridex.reader.community.EntitiesResponse

sealed class EntitiesResult {
    object Idle : EntitiesResult()

    data class Success(val entitiesResponse: EntitiesResponse) : EntitiesResult()

    data class Error(val error: ErrorInfo) : EntitiesResult()
}
