/*
 * Holds the state of a blocked-users request: still loading, the fetched BlockedUserList, or an
 * ErrorInfo.
 */
package app.chat.request

import app.community.model.BlockedUserList
import com.community.retrofit.ErrorInfo

sealed class BlockedUsersResult {
    object Loading : BlockedUsersResult()
    data class Success(
        val blockedUsersList: BlockedUserList
    ) : BlockedUsersResult()

    data class Error(val error: ErrorInfo) : BlockedUsersResult()
}
