/*
 * Outcome of loading replies: Idle, Success with a MessageMainResponse, or Error; a type of its
 * own keeps replies apart from MessageResult.
 */
package app.chat.request

import com.community.retrofit.ErrorInfo
import com.galridex.reader.community.MessageMainResponse

sealed class MessageRepliesResult {
    object Idle : MessageRepliesResult()

    data class Success(val messageMainResponse: MessageMainResponse) : MessageRepliesResult()

    data class Error(val error: ErrorInfo) : MessageRepliesResult()
}
