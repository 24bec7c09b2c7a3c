/*
 * Outcome of loading messages: Idle, Success with a MessageMainResponse, or Error with ErrorInfo.
 */
package app.chat.request

import com.community.retrofit.ErrorInfo
import com.galridex.reader.community.MessageMainResponse

sealed class MessageResult {
    object Idle : MessageResult()

    data class Success(val messageMainResponse: MessageMainResponse) : MessageResult()

    data class Error(val error: ErrorInfo) : MessageResult()
}
