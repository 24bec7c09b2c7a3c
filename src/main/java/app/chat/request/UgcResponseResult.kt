package app.chat.request

import com.community.retrofit.ErrorInfo
import com.galridex.reader.community.UGCResponseModel

/**
 * State of a report request or of the report-reasons load; both share this result, so the latest
 * response wins.
 */
sealed class UgcResponseResult {
    object Idle : UgcResponseResult()
    object Loading : UgcResponseResult()
    data class Success(val model: UGCResponseModel?) : UgcResponseResult()

    data class Error(val errorInfo: ErrorInfo?) : UgcResponseResult()
}
