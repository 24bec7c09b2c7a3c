package app.chat.request

import com.community.retrofit.ErrorInfo

/**
 * Idle, Success with a member list, or Error with its ErrorInfo.
 */
sealed class MentionsResult {
    object Idle : MentionsResult()

    data class Success(val membersList: List<Members>) : MentionsResult()

    data class Error(val error: ErrorInfo) : MentionsResult()
}
