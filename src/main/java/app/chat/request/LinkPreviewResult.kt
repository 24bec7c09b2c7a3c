/*
 * Outcome of a link preview request: Idle, Success with the list of Link previews, or Error with
 * ErrorInfo.
 */
package app.chat.request

import com.community.retrofit.ErrorInfo
import com.galridex.reader.community.Link

sealed class LinkPreviewResult {
    object Idle : LinkPreviewResult()

    data class Success(val links: java.util.ArrayList<Link>) : LinkPreviewResult()

    data class Error(val error: ErrorInfo) : LinkPreviewResult()

}
