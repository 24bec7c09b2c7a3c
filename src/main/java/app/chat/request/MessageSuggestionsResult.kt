/*
 * Outcome of a message suggestions request: Idle, Success, or Error with ErrorInfo.
 */
package app.chat.request

import com.community.retrofit.ErrorInfo
import com.galridex.reader.community.MessageSuggestions

sealed class MessageSuggestionsResult {
    object Idle : MessageSuggestionsResult()

    /**
     * Success allows a null payload, so renderers must check it even on success.
     */
    data class Success(val messageSuggestions: MessageSuggestions?) : MessageSuggestionsResult()

    data class Error(val error: ErrorInfo) : MessageSuggestionsResult()
}
