package app.chat.request

import com.community.retrofit.ErrorInfo
import com.galridex.reader.community.RecentFilesMainResponse

/**
 * State of a channel's recent-files request; Success carries the files page.
 */
sealed class RecentFilesResult {
    object Idle : RecentFilesResult()
    object Loading : RecentFilesResult()
    data class Success(val response: RecentFilesMainResponse?) : RecentFilesResult()

    data class Error(val error: ErrorInfo) : RecentFilesResult()
}
