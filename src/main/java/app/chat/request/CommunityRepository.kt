/*
 * Turns each ApiInterface endpoint into a suspend function, so callers get the network result
 * without building the service themselves. Every method except getBlockedUserList goes through
 * apiService, which builds a service from ApiConfig.getRetrofit(). getBlockedUserList builds its
 * service from ApiConfig.getBaseUrl() instead. Several methods fill in arguments the caller never
 * supplies, such as the fixed 40 and "previous" in the mention and search calls. The object holds
 * no state between calls, so the methods can be called in any order.
 */
package app.chat.request

import android.util.Log
import app.network2.ApiConfig
import com.community.retrofit.ApiInterface
import com.community.retrofit.NetworkResponse
import com.galridex.reader.community.MessageMainResponse
import com.galridex.reader.community.ReportMessageOrUser
import com.galridex.reader.community.RequestLinkPreview

object CommunityRepository {
    // A new service is created from the current Retrofit instance on every call.
    private val apiService
        get() = ApiConfig.getRetrofit().create(ApiInterface::class.java)

    suspend fun getAllFiles2(accessToken: String?) = apiService.getAllFiles(accessToken)

    /**
     * Unlike the other calls, the service here comes from ApiConfig.getBaseUrl(). Because of the
     * safe calls, the whole result is null when that returns null.
     */
    suspend fun getBlockedUserList() = ApiConfig.getBaseUrl()?.create(ApiInterface::class.java)?.getBlockedUserList()

    suspend fun getChannelBookmarks2(channelId: String?) = apiService.getChannelBookmarks(channelId)

    suspend fun getChannelDetail2(
        accessToken: String?,
        communityId: String?
    ) = apiService.getChannelDetail(accessToken, communityId)

    suspend fun getChannelMembers2(
        callType: String?,
        channelId: String?,
        lastMessageId: Long?,
        limit: Long?
    ) = apiService.getChannelMembers(callType, channelId, lastMessageId, limit)

    /**
     * The trailing true is fixed for every page request; the caller picks only the two tokens, the
     * channel and the message id.
     */
    suspend fun getMessagesPage(
        authorization: String?,
        accessToken: String?,
        channelId: String?,
        messageId: String?
    ) = apiService.getChannelMessages(authorization, accessToken, channelId, messageId, true)


    suspend fun getChannelPins2(
        accessToken: String?,
        channelId: String?,
        nextPageInfo: String?
    ) = apiService.getChannelPins(accessToken, channelId, "0")

    suspend fun getChannels2(
        accessToken: String?
    ) = apiService.getChannels(accessToken)

    suspend fun getEntities2() =apiService.getEntities()

    suspend fun getLinkPreview(preview: RequestLinkPreview?) = apiService.getLinksPreview(preview)

    /**
     * Passes the caller's authorization with the fixed values 40 and "previous"; the Log.e line
     * runs at error level on every call.
     */
    suspend fun getMentionMessages(authorization: String?): NetworkResponse<MessageMainResponse, Any>? {
        Log.e("API_Call", "getMentionMessages:Repo")
        return apiService!!.getMentionsMessages(
            authorization, 40, "previous"
        )
    }

    suspend fun getMentions2(
        accessToken: String?,
        authToken: String?,
        searchQuery: String?
    ) = apiService.getMentions(accessToken, authToken, searchQuery)

    /**
     * The replies of one message: entity, channel, message and offset date, then eventID as the
     * page limit.
     */
    suspend fun getFilteredMessages(
        authorization: String?,
        sortCriteria: String?,
        startDate: String?,
        endDate: String?,
        eventID: Long?
    ) = apiService.getMessageReplies(authorization, sortCriteria, startDate, endDate, true, true, eventID)

    suspend fun getMessageSuggestions2(
        accessToken: String?,
        channelId: String?,
        emailId: String?
    ) = apiService.getMessageSuggestions(accessToken, channelId, emailId)

    /**
     * The service call takes its arguments in another order: startDate and endDate first, then
     * authorization and sortField, with the same fixed 40 and "previous" as getMentionMessages.
     */
    suspend fun getSearchMessages(
        authorization: String? ,
        sortField: String? ,
        startDate: String? ,
        endDate: String? ,
        searchQuery: String?): NetworkResponse<MessageMainResponse, Any>?{
        Log.e("API_Call", "getSearchMessages:Repo")
        val searchService = apiService
        if(searchQuery != null) {
            val response = searchService!!.getSearchMessages(
                startDate, endDate, authorization, sortField, 40, "previous", searchQuery
            )
            // Only a null response leads to the query-less fallback; any non-null response is
            // returned as it is, whatever it holds.
            if (response != null) {
                return response
            }
        }
        // Without a query, or when the query search gives nothing, search without the query.
        return searchService!!.getSearchMessages(
            startDate, endDate, authorization, sortField, 40, "previous", "")

    }

    suspend fun getUGCReasons2(accessToken: String?) =apiService.getUGCReasons(accessToken)

    /**
     * The order changes here: channelId and hash are the entity and channel, and messageId is the
     * user-name query; the first 40 matches come back.
     */
    suspend fun getMessagesByQuery(messageId: String?, channelId: String?, hash: String?) = apiService.getUsers(channelId, hash, 0, messageId, 40)

    /**
     * Both report calls pass the ReportMessageOrUser body straight through; reportMessage2 names a
     * channel and a message, while reportUser2 names only the user.
     */
    suspend fun reportMessage2(
        accessToken: String?,
        channelId: String?,
        messageId: String?,
        reportMessageOrUser: ReportMessageOrUser?,
    ) = apiService.reportMessage(accessToken, channelId, messageId, reportMessageOrUser)

    suspend fun reportUser2(
        accessToken: String?,
        userId: String?,
        reportMessageOrUser: ReportMessageOrUser?,
    ) = apiService.reportUser(accessToken, userId, reportMessageOrUser)
}
