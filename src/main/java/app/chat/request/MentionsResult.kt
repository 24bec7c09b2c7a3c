/*
 * Outcome of a member lookup: Idle, Success with the Member list, or Error with ErrorInfo.
 */
package app.chat.request

import com.community.retrofit.ErrorInfo
import com.galridex.reader.community.Member

sealed class MentionsResult {
    object Idle : MentionsResult()

    data class Success(val membersList: List<Member>) : MentionsResult()

    data class Error(val error: ErrorInfo) : MentionsResult()
}
