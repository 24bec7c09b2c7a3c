/*
 * Defines a closed set of chat request variants. Each variant is either a field-less singleton or
 * a data class that holds only the identifiers, dates, batches, queries and report payloads for
 * one kind of fetch or report. Because the base class is sealed, a when over ChatRequest can cover
 * every variant without an else branch. Data classes compare by their fields, so two requests
 * built from the same values are equal.
 */
package app.chat.request

import com.galridex.reader.community.ReportMessageOrUser
import com.galridex.reader.community.RequestLinkPreview

sealed class ChatRequest {
    /**
     * FetchUnspecified and FetchNothing both carry no fields and are objects, so each has exactly
     * one shared instance.
     */
    object FetchUnspecified : ChatRequest()
    data class FetchRecentFiles(
        val channelUUID: String?
    ) : ChatRequest()

    data class FetchPinMessages(
        val entityUUID: String?,
        val channelUUID: String?,
        val date: String?,
        val batch: String?
    ) : ChatRequest()

    data class ReportMessage(
        val entityUUID: String?,
        val channelUUID: String?,
        val messageUUID: String?,
        val reportMessageOrUser: ReportMessageOrUser?
    ) : ChatRequest()

    data class ReportUser(
        val entityUUID: String?,
        val channelUUID: String?,
        val reportMessageOrUser: ReportMessageOrUser?,
    ) : ChatRequest()

    data class FetchLinkPreviews(
        val requestLinkPreview: RequestLinkPreview?
    ) : ChatRequest()

    data class FetchSearchMessages(
        val entityUUID: String?,
        val channelUUID: String?,
        val date: String?,
        val query: String?,
        val userUUID: String? = null,
    ) : ChatRequest()

    data class FetchMessageSuggestions(
        val workspaceUUID: String?,
        val entityUUID: String?,
        val channelUUID: String?,
    ) : ChatRequest()

    data class FetchChannelMessages(
        val entityUUID: String?,
        val channelUUID: String?,
        val date: String?,
        val batch: String?
    ) : ChatRequest()

    /**
     * FetchChannelList, FetchUGCReasons and FetchUsersSearch take non-null strings, so they cannot
     * be built with a missing value.
     */
    data class FetchChannelList(
        val entityUuid: String
    ) : ChatRequest()

    /**
     * offset and limit have no defaults, so callers must pass them explicitly, even when they pass
     * null.
     */
    data class FetchChannelMembers(
        val entityUUID: String?,
        val channelUUID: String?,
        val offset: Long?,
        val limit: Long?
    ) : ChatRequest()

    data class FetchChannelDetail(
        val entityUUID: String?, val channelUUID: String?
    ) : ChatRequest()

    data class FetchBookMarkMessages(
        val date: String?,
    ) : ChatRequest()

    data class FetchMentionMessages(
        val date: String?,
    ) : ChatRequest()

    data class FetchUGCReasons(
        val type: String
    ) : ChatRequest()

    data class FetchMessageReplies(
        val entityUUID: String?,
        val channelUUID: String?,
        val messageUUID: String?,
        val date: String?,
        val limit: Long?
    ) : ChatRequest()

    data class FetchMentions(
        val entityUUID: String?,
        val channelUUID: String?,
        val query: String?,
    ) : ChatRequest()

    object FetchNothing : ChatRequest()

    data class FetchUsersSearch(
        val entityUUID: String, val channelUUID: String, val query: String
    ) : ChatRequest()
}
