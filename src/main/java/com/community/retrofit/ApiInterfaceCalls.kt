package com.community.retrofit

import com.galridex.reader.community.ChannelMainResponse
import com.galridex.reader.community.ChannelModel
import com.galridex.reader.community.EntitiesResponse
import com.galridex.reader.community.Link
import com.galridex.reader.community.Member
import com.galridex.reader.community.MembersResponse
import com.galridex.reader.community.MessageBookMarkMessageResponse
import com.galridex.reader.community.MessageMainResponse
import com.galridex.reader.community.MessagePinResponse
import com.galridex.reader.community.MessageSuggestions
import com.galridex.reader.community.RecentFilesMainResponse
import com.galridex.reader.community.ReportMessageOrUser
import com.galridex.reader.community.RequestLinkPreview
import com.galridex.reader.community.UGCResponseModel
import app.community.model.BlockedUserList
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * The suspending calls of ApiInterface as Kotlin callers make them. The interface declares them in
 * their compiled form (a trailing Continuation); these hand the caller's continuation on, with the
 * defaults of ApiInterface.DefaultImpls.
 */

suspend fun ApiInterface.getAllFiles(channelUuid: String): NetworkResponse<RecentFilesMainResponse, ErrorInfo> =
    suspendCoroutineUninterceptedOrReturn { getAllFiles(channelUuid, it) }

suspend fun ApiInterface.getBlockedUserList(): NetworkResponse<BlockedUserList, ErrorInfo> =
    suspendCoroutineUninterceptedOrReturn { getBlockedUserList(it) }

suspend fun ApiInterface.getChannelBookmarks(offsetDate: String?): NetworkResponse<MessageBookMarkMessageResponse, ErrorInfo> =
    suspendCoroutineUninterceptedOrReturn { getChannelBookmarks(offsetDate, it) }

suspend fun ApiInterface.getChannelDetail(entityUuid: String, channelUuid: String): NetworkResponse<ChannelModel, ErrorInfo> =
    suspendCoroutineUninterceptedOrReturn { getChannelDetail(entityUuid, channelUuid, it) }

suspend fun ApiInterface.getChannelMembers(entityUuid: String, channelUuid: String, offset: Long?, limit: Long?): NetworkResponse<MembersResponse, ErrorInfo> =
    suspendCoroutineUninterceptedOrReturn { getChannelMembers(entityUuid, channelUuid, offset, limit, it) }

suspend fun ApiInterface.getChannelMessages(
    entityUuid: String, channelUuid: String, offsetDate: String?, batch: String?, canMention: Boolean? = true
): NetworkResponse<MessageMainResponse, ErrorInfo> =
    suspendCoroutineUninterceptedOrReturn { getChannelMessages(entityUuid, channelUuid, offsetDate, batch, canMention, it) }

suspend fun ApiInterface.getChannelPins(entityUuid: String, channelUuid: String, offset: String?): NetworkResponse<MessagePinResponse, ErrorInfo> =
    suspendCoroutineUninterceptedOrReturn { getChannelPins(entityUuid, channelUuid, offset, it) }

suspend fun ApiInterface.getChannels(entityUuid: String): NetworkResponse<ChannelMainResponse, ErrorInfo> =
    suspendCoroutineUninterceptedOrReturn { getChannels(entityUuid, it) }

suspend fun ApiInterface.getEntities(): NetworkResponse<EntitiesResponse, ErrorInfo> =
    suspendCoroutineUninterceptedOrReturn { getEntities(it) }

suspend fun ApiInterface.getLinksPreview(request: RequestLinkPreview?): NetworkResponse<ArrayList<Link>, ErrorInfo> =
    suspendCoroutineUninterceptedOrReturn { getLinksPreview(request, it) }

suspend fun ApiInterface.getMentions(entityUuid: String, channelUuid: String, query: String?): NetworkResponse<List<Member>, ErrorInfo> =
    suspendCoroutineUninterceptedOrReturn { getMentions(entityUuid, channelUuid, query, it) }

suspend fun ApiInterface.getMentionsMessages(offsetDate: String?, limit: Int = 40, batch: String? = "previous"): NetworkResponse<MessageMainResponse, ErrorInfo> =
    suspendCoroutineUninterceptedOrReturn { getMentionsMessages(offsetDate, limit, batch, it) }

suspend fun ApiInterface.getMessageReplies(
    entityUuid: String, channelUuid: String, messageUuid: String, offsetDate: String?,
    canMention: Boolean? = true, includeMessage: Boolean? = true, limit: Long? = 20L
): NetworkResponse<MessageMainResponse, ErrorInfo> =
    suspendCoroutineUninterceptedOrReturn { getMessageReplies(entityUuid, channelUuid, messageUuid, offsetDate, canMention, includeMessage, limit, it) }

suspend fun ApiInterface.getMessageSuggestions(workspaceUuid: String, entityUuid: String, channelUuid: String): NetworkResponse<MessageSuggestions, ErrorInfo> =
    suspendCoroutineUninterceptedOrReturn { getMessageSuggestions(workspaceUuid, entityUuid, channelUuid, it) }

suspend fun ApiInterface.getParticularMessageWindow(entityUuid: String, channelUuid: String, offsetDate: String?): NetworkResponse<MessageMainResponse, ErrorInfo> =
    suspendCoroutineUninterceptedOrReturn { getParticularMessageWindow(entityUuid, channelUuid, offsetDate, it) }

suspend fun ApiInterface.getSearchMessages(
    entityUuid: String, channelUuid: String, offsetDate: String?, query: String?,
    limit: Int = 40, batch: String? = "previous", fromUuid: String? = ""
): NetworkResponse<MessageMainResponse, ErrorInfo> =
    suspendCoroutineUninterceptedOrReturn { getSearchMessages(entityUuid, channelUuid, offsetDate, query, limit, batch, fromUuid, it) }

suspend fun ApiInterface.getUGCReasons(type: String): NetworkResponse<UGCResponseModel, ErrorInfo> =
    suspendCoroutineUninterceptedOrReturn { getUGCReasons(type, it) }

suspend fun ApiInterface.getUsers(entityUuid: String, channelUuid: String, offset: Int = 0, query: String?, limit: Int = 40): NetworkResponse<MembersResponse, ErrorInfo> =
    suspendCoroutineUninterceptedOrReturn { getUsers(entityUuid, channelUuid, offset, query, limit, it) }

suspend fun ApiInterface.reportMessage(entityUuid: String, channelUuid: String, messageUuid: String, report: ReportMessageOrUser?): NetworkResponse<UGCResponseModel, ErrorInfo> =
    suspendCoroutineUninterceptedOrReturn { reportMessage(entityUuid, channelUuid, messageUuid, report, it) }

suspend fun ApiInterface.reportUser(entityUuid: String, channelUuid: String?, report: ReportMessageOrUser?): NetworkResponse<UGCResponseModel, ErrorInfo> =
    suspendCoroutineUninterceptedOrReturn { reportUser(entityUuid, channelUuid, report, it) }
