/*
 * Tracks a member-list request as Loading, as Success carrying a MembersResponse, or as Error
 * carrying an ErrorInfo.
 */
package app.chat.request

import com.community.retrofit.ErrorInfo
import com.galridex.reader.community.MembersResponse

sealed class MembersResult {
    object Loading : MembersResult()
    data class Success(
        val membersResponse: MembersResponse
    ) : MembersResult()

    data class Error(val error: ErrorInfo) : MembersResult()
}
