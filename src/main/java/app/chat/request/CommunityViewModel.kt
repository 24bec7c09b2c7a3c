/*
 * Turns ChatRequest view events into repository calls and publishes each outcome as a new
 * CommunityViewState through the MviViewModel base, next to a few standalone StateFlows for
 * paging, selection, search text, members and the unread total. onViewEvent is the entry point for
 * requests: it hands each event type to one private loader. The loader emits an Idle or Loading
 * state first, then runs the call on viewModelScope and emits Success or Error when it returns.
 * Each state names only the one result field its loader fills, and several loaders share a field,
 * so whichever response arrives last owns that field. The unread total is the one value written
 * from init, from events and from outside callers.
 */
package app.chat.request

import android.app.Application
import android.util.Log
import androidx.lifecycle.viewModelScope
import app.chat.CommunityUtils
import app.chat.SelectedId
import com.community.retrofit.ErrorInfo
import com.community.retrofit.NetworkResponse
import com.galridex.reader.community.Member
import com.galridex.reader.community.ReportMessageOrUser
import com.galridex.reader.community.RequestLinkPreview
import java.time.Instant
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class CommunityViewModel(application: Application) : MviViewModel<CommunityViewState, ChatRequest>(application) {

    /**
     * Every network call in this class goes through this repository; the loaders only map its
     * NetworkResponse into view states.
     */
    private val repository = CommunityRepository
    /**
     * Log tag used by fetchMessageReplies.
     */
    private val tag = "MainVM"

    /**
     * Page number kept outside the view state; setPageCounter replaces it and adjustPageCounter
     * steps it by one either way. Each mutable flow here is private and is exposed read-only just
     * below, so only this class's methods can write it.
     */
    private val pageCounter = MutableStateFlow(0)
    val pageCounterFlow: StateFlow<Int> = pageCounter

    /**
     * Null until selectChannel is first called; nothing in this class sets it back to null
     * afterwards.
     */
    private val selectedChannelState = MutableStateFlow<SelectedId?>(null)
    val selectedChannelFlow: StateFlow<SelectedId?> = selectedChannelState

    /**
     * Written only through selectUser; like the channel selection it starts as null.
     */
    private val selectedUserState = MutableStateFlow<SelectedId?>(null)
    val selectedUserFlow: StateFlow<SelectedId?> = selectedUserState

    /**
     * The init load and every bookmark load set this total to the count the server gives; a
     * bookmark added or removed afterwards moves it by one.
     */
    private val unreadCount = MutableStateFlow(0)
    val unreadCountFlow: StateFlow<Int> = unreadCount

    /**
     * Written only by setSearchText. A StateFlow skips a value equal to the current one, so
     * setting the same text twice gives collectors a single emission.
     */
    private val searchText = MutableStateFlow("")
    val searchTextFlow: StateFlow<String> = searchText

    /**
     * Filled only by refreshMembers and emptied by resetMembers; it is not part of
     * CommunityViewState.
     */
    private val membersState = MutableStateFlow(emptyList<Member>())
    val membersFlow: StateFlow<List<Member>> = membersState

    /**
     * Runs once per view model instance. It asks for bookmarks as of construction time and takes
     * their count as the unread total.
     */
    init {
        loadUnreadCount(Instant.now().toString())
    }

    /**
     * Clears the member list at once, with no coroutine, so collectors see an empty list before
     * any later refresh lands.
     */
    fun resetMembers() {
        membersState.value = emptyList()
    }

    /**
     * Reached through ChatRequest.FetchUnspecified. It emits Loading, then the blocked user list
     * or an ApiError; any other response kind emits nothing further.
     */
    private fun loadEntities() {

        // Issued before the launch, so this state precedes whatever the response produces.
        setState(CommunityViewState(blockedUserListResult = BlockedUsersResult.Loading))
        viewModelScope.launch {
            when (val result = repository.getBlockedUserList()) {
                is NetworkResponse.Success -> {
                    setState(CommunityViewState(blockedUserListResult = BlockedUsersResult.Success(result.body!!)))
                }
                is NetworkResponse.ApiError -> {
                    setState(CommunityViewState(blockedUserListResult = BlockedUsersResult.Error(ErrorInfo(result))))
                }

                else -> { }
            }
        }
    }

    /**
     * Only init calls this. A Success with a null body and every other response kind leave the
     * total as it was, and no error state is emitted for it.
     */
    private fun loadUnreadCount(date: String?) {
        viewModelScope.launch {

            when(val result = repository.getChannelBookmarks2(date)) {
                is NetworkResponse.Success -> {
                    result.body?.let {
                        unreadCount.value = it.count
                    }
                }
                is NetworkResponse.ApiError -> {

                }
                else -> {

                }
            }
        }
    }

    /**
     * Reuses the same bookmarks call as loadUnreadCount. A success both emits the bookmark result
     * and sets the unread total to its count, so repeated calls do not count it again.
     */
    private fun bookmarkMessage(date: String?) {
        // Idle here takes the place that Loading has in the channel, member and blocked-user
        // loaders.
        setState(CommunityViewState(messageBookMarkResult = MessageBookMarkResult.Idle))
        viewModelScope.launch {
            when (val result = repository.getChannelBookmarks2(date)) {
                is NetworkResponse.Success -> {
                    setState(CommunityViewState(messageBookMarkResult = MessageBookMarkResult.Success(result.body!!)))
                    unreadCount.value = result.body.count
                }
                is NetworkResponse.ApiError -> {
                    setState(CommunityViewState(messageBookMarkResult = MessageBookMarkResult.Error(ErrorInfo(result))))
                }

                else -> { }
            }
        }
    }

    /**
     * Channel detail for one entity and channel pair; both UUIDs pass through as given, nulls
     * included.
     */
    private fun loadChannel(entityUUID: String?, channelUUID: String?) {
        setState(CommunityViewState(channelDetailResult = ChannelResult.Loading))
        viewModelScope.launch {
            when (val result = repository.getChannelDetail2(entityUUID, channelUUID)) {
                is NetworkResponse.Success -> {
                    setState(CommunityViewState(channelDetailResult = ChannelResult.Success(result.body!!)))
                }
                is NetworkResponse.ApiError -> {
                    setState(CommunityViewState(channelDetailResult = ChannelResult.Error(ErrorInfo(result))))
                }

                else -> { }
            }
        }
    }

    /**
     * Reached through FetchChannelList; loads the channels of one entity into channelListResult.
     */
    private fun loadChannelMain(entityUuid: String?) {
        setState(CommunityViewState(channelListResult = ChannelMainResult.Loading))
        viewModelScope.launch {
            when (val result = repository.getChannels2(entityUuid)) {
                is NetworkResponse.Success -> {
                    setState(CommunityViewState(channelListResult = ChannelMainResult.Success(result.body!!)))
                }
                is NetworkResponse.ApiError -> {
                    setState(CommunityViewState(channelListResult = ChannelMainResult.Error(ErrorInfo(result))))
                }

                else -> { }
            }
        }
    }

    /**
     * offset and limit go to the repository as given. The page lands in channelMembersResult and
     * does not touch membersFlow, which only refreshMembers fills.
     */
    private fun loadMembers(entityUUID: String?, channelUUID: String?, offset: Long?, limit: Long?) {

        setState(CommunityViewState(channelMembersResult = MembersResult.Loading))
        viewModelScope.launch {

            when (val result = repository.getChannelMembers2(entityUUID, channelUUID, offset, limit)) {
                is NetworkResponse.Success -> {
                    setState(CommunityViewState(channelMembersResult = MembersResult.Success(result.body!!)))
                }
                is NetworkResponse.ApiError -> {
                    setState(CommunityViewState(channelMembersResult = MembersResult.Error(ErrorInfo(result))))
                }

                else -> { }
            }
        }
    }

    /**
     * loadMessages, loadMessageThread and searchMessages all report through messageResult, so when
     * two run at once the view state ends up holding the response that finished last.
     */
    private fun loadMessages(entityUUID: String?, channelUUID: String?, date: String?, batch: String?) {

        setState(CommunityViewState(messageResult = MessageResult.Idle))

        viewModelScope.launch {
            when (val result = repository.getMessagesPage(entityUUID, channelUUID, date, batch)) {
                is NetworkResponse.Success -> {
                    setState(CommunityViewState(messageResult = MessageResult.Success(result.body!!)))
                }
                is NetworkResponse.ApiError -> {
                    setState(CommunityViewState(messageResult = MessageResult.Error(ErrorInfo(result))))
                }
                else -> { }
            }
        }
    }

    /**
     * Pins are requested for the entity and channel held in CommunityUtils, together with the
     * event's date; if either is unset, null is sent in its place.
     */
    private fun pinMessage(entityUUID: String?, channelUUID: String?, date: String?, batch: String?) {
        setState(CommunityViewState(messagePinResult = MessagePinResult.Idle))

        viewModelScope.launch {
            // The when yields the state to emit; for any other response kind return@launch leaves
            // the coroutine before setState runs.
            setState(
                when (val result = repository.getChannelPins2(CommunityUtils.entity?.externalId, CommunityUtils.channel?.uuid, date)) {
                    is NetworkResponse.Success -> CommunityViewState(messagePinResult = MessagePinResult.Success(result.body!!))
                    is NetworkResponse.ApiError -> CommunityViewState(messagePinResult = MessagePinResult.Error(ErrorInfo(result)))
                    else -> return@launch
                }
            )
        }
    }

    /**
     * Uses the mention messages call keyed only by date and writes into messageResult, the slot
     * shared with the channel message and search loaders.
     */
    private fun loadMessageThread(date: String?) {
        setState(CommunityViewState(messageResult = MessageResult.Idle))
        viewModelScope.launch {

            when (val result = repository.getMentionMessages(date)) {
                is NetworkResponse.Success -> {
                    setState(CommunityViewState(messageResult = MessageResult.Success(result.body!!)))
                }
                is NetworkResponse.ApiError -> {
                    setState(CommunityViewState(messageResult = MessageResult.Error(ErrorInfo(result))))
                }
                else -> { }
            }

        }
    }

    /**
     * Fills mentionsResult from getMentions2, filtered by query within the given entity and
     * channel.
     */
    private fun loadReactions(entityUUID: String?, channelUUID: String?, query: String?) {

        setState(CommunityViewState(mentionsResult = MentionsResult.Idle))
        viewModelScope.launch {
            when (val result = repository.getMentions2(entityUUID, channelUUID, query)) {
                is NetworkResponse.Success -> {
                    setState(CommunityViewState(mentionsResult = MentionsResult.Success(result.body!!)))
                }
                is NetworkResponse.ApiError -> {
                    setState(CommunityViewState(mentionsResult = MentionsResult.Error(ErrorInfo(result))))
                }

                else -> { }
            }
        }
    }

    /**
     * Replies under one message, bounded by limit and date; the date is logged under the MainVM
     * tag before the request starts.
     */
    private fun fetchMessageReplies(entityUUID: String?  , channelUUID: String?, messageUUID: String?, date: String?, limit: Long?) {
        Log.d(tag, "fetchMessageReplies: $date")
        setState(CommunityViewState(messageRepliesResult = MessageRepliesResult.Idle))
        viewModelScope.launch {
            when (val result = repository.getFilteredMessages(entityUUID, channelUUID, messageUUID, date, limit)) {
                is NetworkResponse.Success -> {
                    setState(CommunityViewState(messageRepliesResult = MessageRepliesResult.Success(result.body!!)))
                }
                is NetworkResponse.ApiError -> {
                    setState(CommunityViewState(messageRepliesResult = MessageRepliesResult.Error(ErrorInfo(result))))
                }
                else -> { }
            }

        }
    }

    /**
     * Unlike the other loaders, Success passes the body without a non-null assertion, so a null
     * body reaches MessageSuggestionsResult.Success as null.
     */
    private fun loadSuggestions(workspaceUUID: String?, entityUUID: String?, channelUUID: String?) {
        setState(CommunityViewState(messageSuggestionsResult = MessageSuggestionsResult.Idle))
        viewModelScope.launch {

             when (val result = repository.getMessageSuggestions2(workspaceUUID, entityUUID, channelUUID)) {
                is NetworkResponse.Success -> {
                    setState(CommunityViewState(messageSuggestionsResult = MessageSuggestionsResult.Success(result.body)))
                }
                is NetworkResponse.ApiError -> {
                    setState(CommunityViewState(messageSuggestionsResult = MessageSuggestionsResult.Error(ErrorInfo(result))))
                }

                else -> { }
            }

        }
    }

    /**
     * Recent files are requested by channel UUID alone.
     */
    private fun loadRecentFiles(channelUUID: String?) {
        setState(CommunityViewState(recentFilesResult = RecentFilesResult.Idle))
        viewModelScope.launch {

            when (val result = repository.getAllFiles2(channelUUID)) {
                is NetworkResponse.Success -> {
                    setState(CommunityViewState(recentFilesResult = RecentFilesResult.Success(result.body!!)))
                }
                is NetworkResponse.ApiError -> {
                    setState(CommunityViewState(recentFilesResult = RecentFilesResult.Error(ErrorInfo(result))))
                }
                else -> { }
            }

        }
    }

    /**
     * Search narrows by query plus optional entity, channel and user; its result replaces whatever
     * messageResult held before.
     */
    private fun searchMessages(date: String?, query: String?, entityUUID: String?, channelUUID: String?, userUUID: String?) {
        setState(CommunityViewState(messageResult = MessageResult.Idle))
        viewModelScope.launch {
            when (val result = repository.getSearchMessages(date, query, entityUUID, channelUUID, userUUID)) {
                is NetworkResponse.Success -> {
                    setState(CommunityViewState(messageResult = MessageResult.Success(result.body!!)))
                }
                is NetworkResponse.ApiError -> {
                    setState(CommunityViewState(messageResult = MessageResult.Error(ErrorInfo(result))))
                }
                else -> { }
            }
        }
    }

    /**
     * Reached through FetchUsersSearch. No view state is emitted; only membersFlow changes, and
     * only on a Success that carries results.
     */
    private fun refreshMembers(entityUUID: String?, channelUUID: String?, query: String?) {

        viewModelScope.launch {
            try {
                when (val result = repository.getMessagesByQuery(query, entityUUID, channelUUID)) {
                    is NetworkResponse.Success -> {
                        // The elvis return keeps the previous list instead of clearing it when the
                        // body or its results is null; a non-null list replaces the old one whole.
                        val list = result.body?.results ?: return@launch
                        membersState.value = list
                    }
                    is NetworkResponse.ApiError -> {

                    }
                    else -> { }
                }
            } catch (e: Exception) {
                // a failed members refresh leaves the current list unchanged
            }
        }
    }

    /**
     * Reached through FetchNothing; loads the entity index into entitiesResult.
     */
    private fun loadEntityIndex() {
        setState(CommunityViewState(entitiesResult = EntitiesResult.Idle))
        viewModelScope.launch {
            when (val result = repository.getEntities2()) {
                is NetworkResponse.Success -> {
                    setState(CommunityViewState(entitiesResult = EntitiesResult.Success(result.body!!)))
                }
                is NetworkResponse.ApiError -> {
                    setState(CommunityViewState(entitiesResult = EntitiesResult.Error(ErrorInfo(result))))
                }
                else -> { }
            }
        }
    }

    /**
     * The request object goes to the repository unchanged, null included.
     */
    private fun fetchLinkPreview(requestLinkPreview: RequestLinkPreview?) {
        setState(CommunityViewState(linkPreviewResult = LinkPreviewResult.Idle))

        viewModelScope.launch {
            when (val result = repository.getLinkPreview(requestLinkPreview)) {
                is NetworkResponse.Success -> {
                    setState(CommunityViewState(linkPreviewResult = LinkPreviewResult.Success(result.body!!)))
                }
                is NetworkResponse.ApiError -> {
                    setState(CommunityViewState(linkPreviewResult = LinkPreviewResult.Error(ErrorInfo(result))))
                }
                else -> { }
            }
        }
    }

    /**
     * Fetches report reasons for the given type. loadUgc, reportMessage and reportUser all write
     * ugcResponseResult, so the outcome of a report overwrites loaded reasons in that slot.
     */
    private fun loadUgc(type: String?) {
        setState(CommunityViewState(ugcResponseResult = UgcResponseResult.Idle))

        viewModelScope.launch {
            when (val result = repository.getUGCReasons2(type)) {
                is NetworkResponse.Success -> {
                    setState(CommunityViewState(ugcResponseResult = UgcResponseResult.Success(result.body!!)))
                }
                is NetworkResponse.ApiError -> {
                    setState(CommunityViewState(ugcResponseResult = UgcResponseResult.Error(ErrorInfo(result))))
                }
                else -> { }
            }
        }

    }

    /**
     * Sends the report for one message and emits the server's reply in the same slot that loadUgc
     * uses.
     */
    private fun reportMessage(entityUUID: String?, channelUUID: String?, messageUUID: String?, user: ReportMessageOrUser?) {
        setState(CommunityViewState(ugcResponseResult = UgcResponseResult.Idle))

        viewModelScope.launch {
            when (val result = repository.reportMessage2(entityUUID, channelUUID, messageUUID, user)) {
                is NetworkResponse.Success -> {
                    setState(CommunityViewState(ugcResponseResult = UgcResponseResult.Success(result.body!!)))
                }
                is NetworkResponse.ApiError -> {
                    setState(CommunityViewState(ugcResponseResult = UgcResponseResult.Error(ErrorInfo(result))))
                }
                else -> { }
            }
        }
    }

    /**
     * Same flow as reportMessage, but the payload is sent with only the entity and channel, with
     * no message UUID.
     */
    private fun reportUser(entityUUID: String?, channelUUID: String?, user: ReportMessageOrUser?) {
        setState(CommunityViewState(ugcResponseResult = UgcResponseResult.Idle))

        viewModelScope.launch {
            when (val result = repository.reportUser2(entityUUID, channelUUID, user)) {
                is NetworkResponse.Success -> {
                    setState(CommunityViewState(ugcResponseResult = UgcResponseResult.Success(result.body!!)))
                }
                is NetworkResponse.ApiError -> {
                    setState(CommunityViewState(ugcResponseResult = UgcResponseResult.Error(ErrorInfo(result))))
                }
                else -> { }
            }
        }
    }

    /**
     * The base class sees each event first; then each ChatRequest type maps to exactly one loader.
     * No event reaches loadUnreadCount, which only init runs, and the public setters below work
     * without going through this path.
     */
    override fun onViewEvent(viewEvent: ChatRequest) {
        super.onViewEvent(viewEvent)

        when(viewEvent) {
            is ChatRequest.FetchChannelList -> {
                loadChannelMain(viewEvent.entityUuid)
            }
            is ChatRequest.FetchChannelDetail -> {
                loadChannel(viewEvent.entityUUID, viewEvent.channelUUID)
            }
            is ChatRequest.FetchChannelMessages -> {
                loadMessages(viewEvent.entityUUID, viewEvent.channelUUID, viewEvent.date, viewEvent.batch)
            }
            is ChatRequest.FetchPinMessages -> {
                pinMessage(viewEvent.entityUUID, viewEvent.channelUUID, viewEvent.date, viewEvent.batch)
            }
            is ChatRequest.FetchMentionMessages -> {
                loadMessageThread(viewEvent.date)
            }
            is ChatRequest.FetchBookMarkMessages -> {
                bookmarkMessage(viewEvent.date)
            }
            is ChatRequest.FetchSearchMessages -> {
                searchMessages(viewEvent.date, viewEvent.query, viewEvent.entityUUID, viewEvent.channelUUID, viewEvent.userUUID)
            }
            is ChatRequest.FetchMessageReplies -> {
                fetchMessageReplies(viewEvent.entityUUID, viewEvent.channelUUID, viewEvent.messageUUID, viewEvent.date, viewEvent.limit)
            }
            is ChatRequest.FetchMessageSuggestions -> {
                loadSuggestions(viewEvent.workspaceUUID, viewEvent.entityUUID, viewEvent.channelUUID)
            }
            is ChatRequest.FetchChannelMembers -> {
                loadMembers(viewEvent.entityUUID, viewEvent.channelUUID, viewEvent.offset, viewEvent.limit)
            }
            is ChatRequest.FetchMentions -> {
                loadReactions(viewEvent.entityUUID, viewEvent.channelUUID, viewEvent.query)
            }
            is ChatRequest.FetchRecentFiles -> {
                loadRecentFiles(viewEvent.channelUUID)
            }
            is ChatRequest.FetchUGCReasons -> {
                loadUgc(viewEvent.type)
            }
            is ChatRequest.ReportMessage -> {
                reportMessage(viewEvent.entityUUID, viewEvent.channelUUID, viewEvent.messageUUID, viewEvent.reportMessageOrUser)
            }
            is ChatRequest.ReportUser -> {
                reportUser(viewEvent.entityUUID, viewEvent.channelUUID, viewEvent.reportMessageOrUser)
            }
            is ChatRequest.FetchLinkPreviews -> {
                fetchLinkPreview(viewEvent.requestLinkPreview)
            }
            is ChatRequest.FetchNothing -> {
                loadEntityIndex()
            }
            is ChatRequest.FetchUnspecified -> {
                loadEntities()
            }
            is ChatRequest.FetchUsersSearch -> {
                refreshMembers(viewEvent.entityUUID, viewEvent.channelUUID, viewEvent.query)
            }
        }
    }

    /**
     * The assignment runs inside a coroutine on viewModelScope, so nothing is written once that
     * scope has been cancelled.
     */
    fun setPageCounter(counter: Int) {
        viewModelScope.launch {
            pageCounter.value = counter
        }
    }

    /**
     * Each call wraps id in a new SelectedId and publishes it as the current selection.
     */
    fun selectChannel(id: String) {
        viewModelScope.launch {
            selectedChannelState.value = SelectedId(id)
        }
    }

    fun selectUser(id: String) {
        viewModelScope.launch {
            selectedUserState.value = SelectedId(id)
        }
    }

    /**
     * Steps the page number in place with no bounds: at 0 a decrement gives -1, and from 3 an
     * increment gives 4.
     */
    fun adjustPageCounter(inc: Boolean = true) {
        if (inc) {
            pageCounter.value++
        } else {
            pageCounter.value--
        }
    }

    /**
     * Synchronous, unlike setPageCounter, so the new text is current as soon as this returns.
     */
    fun setSearchText(newText: String) {
        searchText.value = newText
    }

    /**
     * Adds count to the total as given, so a negative count lowers it: 5 with -1 gives 4. The next
     * bookmark load still replaces the sum with the server's count.
     */
    fun addUnreadCount(count: Int) {
        unreadCount.value += count
    }
}
