/*
 * Outcome of a bookmark request on a message: Idle, Success wrapping the bookmark response, or
 * Error with ErrorInfo.
 */
package app.chat.request

import com.community.retrofit.ErrorInfo
import com.galridex.reader.community.MessageBookMarkMessageResponse

sealed class MessageBookMarkResult {
    object Idle : MessageBookMarkResult()

    data class Success(val messageBookMarkMessageResponse: MessageBookMarkMessageResponse) : MessageBookMarkResult()

    data class Error(val error: ErrorInfo) : MessageBookMarkResult()
}
