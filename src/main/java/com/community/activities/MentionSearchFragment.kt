/*
 * Shows a list of messages for one of three tabs: mentions, bookmarks, or text search inside a
 * channel. It pages through more results as the user scrolls. onViewCreated reads the arguments
 * from newInstance, builds the reversed RecyclerView, and either wires the host activity's search
 * box (search tab) or fetches at once (other tabs). It also sets up a Compose panel for picking a
 * user. Requests go to the view model as ChatRequest events, and renderState reads results back:
 * it hides loaders, shows empty states, or passes the page to showBookmarkResults or
 * showMessageResults. The flags isLoadingMore, isRefreshing and isEndReached are shared across
 * fetchMessages, loadMore and renderState, and decide whether a page replaces or is appended and
 * whether another page is requested.
 */
package com.community.activities

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.ChannelTab
import app.chat.DebouncedSearchWatcher
import app.chat.EventTracker
import app.chat.ProgressDialogHelper
import app.chat.CommunityUtils.setCompoundDrawableTint
import com.community.customeview.UnSearchAndMentionHeader
import com.galridex.reader.community.Member
import com.galridex.reader.community.MessageDeleted
import com.galridex.reader.community.MessageModel
import com.galridex.reader.community.Reaction
import com.community.composeScreenComponents.UserSearchTextField
import com.community.composeScreenComponents.UsersList
import app.databinding.MentionSearchBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.community.message.MessageFragment
import app.community.messages.MessageAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.chat.request.ChatRequest
import app.chat.request.CommunityViewModel
import app.chat.request.CommunityViewState
import app.chat.request.MessageBookMarkResult
import app.chat.request.MessageResult
import app.chat.request.MviFragment
import app.resources2.ColorRes
import app.resources2.DrawableRes
import java.time.LocalDateTime

/**
 * The host activity is cast to MessageActivity and the parent fragment to MessageFragment in
 * several places, so the fragment throws a ClassCastException if hosted anywhere else.
 */
class MentionSearchFragment :
    MviFragment<CommunityViewState, ChatRequest, CommunityViewModel>() {

    /**
     * True from loadMore until a success or error is rendered. While set, a new page is appended
     * rather than replacing the list, the shimmer stays hidden, and empty-state layouts are not
     * shown.
     */
    private var isLoadingMore = false
    /**
     * Set to true whenever a result page comes back empty; from then on loadMore returns at once.
     * It is never set back to false in this class.
     */
    private var isEndReached = false
    /**
     * Created in setupRecyclerView and null before that, which is why most calls go through the
     * safe-call operator.
     */
    var messageAdapter: MessageAdapter? = null
        private set
    /**
     * Read from the FRAGMENT_TYPE argument; it picks which request fetchMessages sends and which
     * empty state renderState shows.
     */
    var fragmentType: ChannelTab? = null
        private set
    /**
     * Text last passed to searchMessages; used only as the query in analytics events, so
     * logSearchClick and logSearchResult send nothing until a plain search has run.
     */
    private var lastQuery: String? = null
    /**
     * Set when resolveMention matches a from:@ username to a loaded member, and cleared by
     * searchMessages. While set, paged search requests filter by this user and strip the mention
     * out of the text.
     */
    private var searchUserUuid: String? = null


    /**
     * Channel and entity ids come from the arguments and are sent with every search and
     * user-lookup request.
     */
    var channelUid: String? = null
        private set
    var entityUid: String? = null
        private set
    /**
     * Used only to label analytics events; when null, no search event is sent.
     */
    private var channelName: String? = null
    /**
     * Set by forceRefresh. Mention and bookmark fetches then use the current time as the cursor,
     * the shimmer stays hidden, and the flag goes to updateMessages; it is cleared once a page is
     * shown.
     */
    private var isRefreshing = false

    private val analyticsSource = "community"

    /**
     * Members shown in the Compose user list, kept so resolveMention can turn a typed username
     * into a uuid; cleared when the search box is emptied.
     */
    private val mentionCandidates = mutableListOf<Member>()

    companion object {
        // A page triggers loadMore only when both its result list and its count are below this.
        // For example, 8 results with count 8 asks for more, while 15 results does not.
        private const val PAGE_SIZE = 15
        // The keys written here must match the ones readArguments reads back; changing one side
        // alone leaves the matching field null.
        fun newInstance(fragmentType: ChannelTab, channelUid: String?, entityUid: String?,
                        channelName : String?): MentionSearchFragment {
            val fragment = MentionSearchFragment()
            val args = Bundle()
            args.putParcelable("FRAGMENT_TYPE", fragmentType)
            args.putString("CHANNEL_UID", channelUid)
            args.putString("ENTITY_UID", entityUid)
            args.putString("CHANNEL_NAME", channelName)
            fragment.arguments = args
            return fragment
        }
    }

    private var isListVisible = true


    private data class ParsedSearchResult(
        val isOnlyUser: Boolean = false,
        val username: String? = null
    )

    /**
     * Each bookmark result is turned into its message, with the result's own entity and channel
     * taking precedence over the message's. Results without a message are skipped.
     */
    private fun showBookmarkResults(c: MessageBookMarkResult.Success) {
        messageAdapter?.removeLoadingFooter()
        /**
         * Measured before the list is cleared, so the scroll below runs only when no real
         * (non-welcome) messages were showing beforehand.
         */
        val hasMessages = messageAdapter?.getMessageList()?.filter { !it.showWelcomeCard }?.isNullOrEmpty() == false

        val messages = ArrayList<MessageModel>()
        // Transform and add in the same loop
        for (r in c.messageBookMarkMessageResponse.results) {
            val baseMessage = r.message ?: continue

            // The result's entity comes first; if it is null, the message's entity is used
            // instead.
            val entity = r.entity
                ?: r.message?.entity?.takeIf { it != null }

            val channel = r.channel ?: r.message?.channel

            // The message body is copied across unchanged; only channel and entity may change in
            // the copy.
            val body = r.message?.message


            val updatedMessage = baseMessage.copy(
                message = body,
                channel = channel,
                entity = entity
            )

            messages.add(updatedMessage)
        }

        /**
         * A first load replaces the whole list; a page from loadMore is appended to it.
         */
        if (!isLoadingMore) messageAdapter?.getMessageList()?.clear()
        /**
         * isRefreshing is passed through before being cleared on the next line, so the adapter
         * sees whether this page is a refresh.
         */
        messageAdapter?.updateMessages(messages, false, isRefreshing)
        messageAdapter?.notifyDataSetChanged()
        isRefreshing = false
        if (!hasMessages) {
            // Scrolls to the last adapter position after a first fill. An empty message list gives
            // an index of -1.
            binding.messagesRecycler.smoothScrollToPosition(messageAdapter?.getMessageList()!!.size - 1)
        }
        messageAdapter?.removeLoadingFooter()
        isLoadingMore = false

    }


    /**
     * Shows a page of mention or search results; renderState only calls it when the result list is
     * not empty.
     */
    private fun showMessageResults(c: MessageResult.Success) {
        messageAdapter?.removeLoadingFooter()
        val messages = c.messageMainResponse?.results ?: emptyList()
        Log.d("MentionSearchFragment", "Inserting ${messages.size} messages into adapter")

        // Checked before any clear, with the same rule as in showBookmarkResults: scrolling
        // happens only if no real messages were showing before.
        val hasMessages = messageAdapter?.getMessageList()?.filter { !it.showWelcomeCard }?.isNullOrEmpty() == false


        // Search results replace the list on each new search, and a page from loadMore is appended.
        // Mentions and bookmarks append to what is already loaded.
        if (fragmentType == ChannelTab.SEARCH && !isLoadingMore) messageAdapter?.getMessageList()?.clear()
        if (messageAdapter != null) {
            // Passes the full result list, not the local messages copy; both come from the same
            // response.
            messageAdapter?.updateMessages(c.messageMainResponse!!.results!!, false, isRefreshing)
        }

        Log.d("MentionSearchFragment", "Adapter messageList size after insertion: ${messageAdapter?.getMessageList()?.size ?: 0}")
        isRefreshing = false

        Log.e("API_call_1" , "${messageAdapter?.getMessageList().toString()}")

        if (messageAdapter != null) messageAdapter!!.notifyDataSetChanged()




        if (!hasMessages) {
            // Same first-load scroll as the bookmark path, but jumping directly instead of
            // animating.
            binding.messagesRecycler.scrollToPosition(messageAdapter!!.getMessageList()?.size!! - 1)
        }

        messageAdapter?.removeLoadingFooter()
        isLoadingMore = false
        // Hides the user-picker panel and shows the list once results arrive; this is how the
        // panel closes after a from:@ search.
        setComposeVisible(false)


    }

    /**
     * Only called for the search tab. It attaches two watchers to the activity's search field: one
     * syncs each keystroke at once, the other runs the search after a debounce.
     */
    private fun setupSearchListeners() {
        val searchEditText =
            (requireActivity() as MessageActivity).binding.searchHeader.searchEditText
        val searchHeader =
            (requireActivity() as MessageActivity).binding.searchHeader


        // Keep the cancel icon and the view model's search text in sync
        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Trimmed text, so "from:@ann " is stored as "from:@ann" and the bare-user regex
                // still matches it.
                val query = s?.toString()?.trim() ?: ""

                // Update the clear button visibility based on text content
                searchHeader.showCancelIcon = query.isNotEmpty()
                // Always update the viewModel with the current query text
                viewModel.setSearchText(query)
            }
        })

        // Debounced listener triggers search
        searchEditText.addTextChangedListener(
            DebouncedSearchWatcher(object : DebouncedSearchWatcher.SearchListener {
                override fun onSearch() {
                    // The debounced callback can fire after the fragment has been detached or the
                    // activity is closing; requireActivity would throw if the fragment were not
                    // added.
                    if (!isAdded || requireActivity().isFinishing) return
                    val query = viewModel.searchTextFlow.value

                    Log.e("search_api", query)

                    // Queries of one or two characters do nothing. An empty query resets the user
                    // list and shows the picker panel.
                    when {
                        query.isEmpty() -> {
                            viewModel.resetMembers()
                            mentionCandidates.clear()
                            setComposeVisible(true)
                        }

                        // For example, "from:@ann" (9 characters) is a bare-user query, while
                        // "from:@ann hi" is not and goes to resolveMention.
                        query.length > 2 -> {
                            val result = parseSearchQuery(query)

                            // The first bare-user query shows the panel, which sets isListVisible
                            // to false. Later bare-user queries typed while the panel is up go to
                            // resolveMention instead of fetching users again.
                            if (result.isOnlyUser && isListVisible) {
                                setComposeVisible(true)
                                viewModel.onViewEvent(
                                    ChatRequest.FetchUsersSearch(
                                        entityUUID = entityUid!!,
                                        channelUUID = channelUid!!,
                                        query = result.username!!
                                    )
                                )
                            } else {
                                resolveMention(query)
                            }
                        }
                    }
                }
            })
        )

        // Focus changes only restyle the search icon and cancel button; they trigger no search.
        searchEditText.setOnFocusChangeListener { view, hasFocus ->
            onSearchFocusChanged(searchEditText, searchHeader, view, hasFocus)
        }

    }

    /**
     * Resets the field's leading drawable to the search icon. It tints that icon and the cancel
     * button black while focused and neutral grey otherwise.
     */
    private fun onSearchFocusChanged(
        searchEditText: EditText,
        searchHeader: UnSearchAndMentionHeader,
        view: View,
        hasFocus: Boolean
    ) {
        searchEditText.setCompoundDrawablesWithIntrinsicBounds(
            DrawableRes.ic_search,
            0,
            0,
            0
        )
        val color = searchEditText.context.resources.getColor(
            if (hasFocus) ColorRes.black else ColorRes.colorNeutral90
        )
        searchHeader.cancelBtn.setColorFilter(color)
        setCompoundDrawableTint(
            searchEditText,
            if (hasFocus) ColorRes.black else ColorRes.colorNeutral90
        )
    }


    /**
     * Compose panel below the search bar, driven by searchTextFlow and membersFlow from the view
     * model. An empty query shows a placeholder that prefills "from:@"; a non-empty query with
     * members shows the user list.
     */
    private fun setupComposeUI() {

        binding.belowSearchBarCompose.apply {
            // The composition is disposed when the view tree's lifecycle owner is destroyed, so it
            // follows the fragment's view rather than the window.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                val query by viewModel.searchTextFlow.collectAsState()
                val members by viewModel.membersFlow.collectAsState()

                Column(
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // Show placeholder only if query is still empty
                    if (query.isEmpty()) {
                        UserSearchTextField(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(8.dp),
                            onClick = { prefillFromMention() }
                        )
                    } else {
                        if (members.isNotEmpty()) {
                            // Non-composable call: store members for mention lookup
                            mentionCandidates.addAll(members)

                            UsersList(
                                usersList = members,
                                onClick = { username ->
                                    val searchEditText =
                                        (activity as MessageActivity).binding.searchHeader.searchEditText
                                    searchEditText.setText("from:@$username ")
                                    searchEditText.setSelection(searchEditText.text.length)
                                    viewModel.resetMembers()
                                }
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * The message content and the Compose panel are never visible at the same time; isListVisible
     * records which one is showing.
     */
    private fun setComposeVisible(visible: Boolean) {
        if (visible) {
            binding.contentLayout.visibility = View.GONE
            binding.belowSearchBarCompose.visibility = View.VISIBLE
            isListVisible = false
        } else {
            binding.contentLayout.visibility = View.VISIBLE
            binding.belowSearchBarCompose.visibility = View.GONE
            isListVisible = true
        }
    }

    // Returns the mentioned usernames and the query with the mention removed
    private fun extractMentionUser(text: String): Pair<List<String>, String> {
        val regex = """from:@(\w+)""".toRegex() // captures "from:@username"
        val match = regex.find(text)
        var listMention = kotlin.collections.ArrayList<String>()
        var queryWithoutMention = text
        if (match != null) {
            listMention.add(match.groupValues[1])
            queryWithoutMention = regex.replace(text, "").trim()
        }
        return Pair(listMention, queryWithoutMention)
    }

    /**
     * Assigned in onCreateView; readArguments and every view call after that depend on it.
     */
    lateinit var binding: MentionSearchBinding
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = MentionSearchBinding.inflate(layoutInflater, container, false)
        return binding.root
    }


    /**
     * Pairs with the registration in onViewCreated. The isRegistered check there allows for the
     * view being recreated while the fragment is still registered.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * EventBus delivers each Reaction on the main thread; it is passed to the parent
     * MessageFragment together with this fragment's adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSocketReactionEvent(reaction: Reaction) {
        (parentFragment as MessageFragment).handleReactionSocket(reaction, messageAdapter)
    }



    /** A message opened from these results: the results are fetched again, so its read state shows. */
    fun fetchMessages(openedMessageUuid: String) {
        fetchMessages()
    }

    /**
     * Sends one request for the current tab. The cursor is the createdAt of the first adapter
     * entry that is neither a welcome card nor a loader; with no such entry, it is the current
     * time.
     */
    private fun fetchMessages() {
        // Determine createdAt for pagination
        val visible = messageAdapter?.getMessageList()?.filter { !it.showWelcomeCard }?.filter {  !it.isLoader}

        // The shimmer shows only on a first load; paging shows the adapter's footer instead, and a
        // refresh shows neither.
        if ((!isLoadingMore) && !isRefreshing)
            binding.shimmerLayout.root.visibility = View.VISIBLE

        (activity as MessageActivity).setSearchLoading(true)


        val createdAt = if (!visible.isNullOrEmpty())
            visible[0].createdAt
        else
            LocalDateTime.now().toString()  // fallback to now if none loaded


        when (fragmentType) {
            ChannelTab.MENTIONS -> {
                // Pass createdAt for pagination
                val getCreatedAt = if (isRefreshing) LocalDateTime.now().toString() else createdAt
                viewModel.onViewEvent(
                    ChatRequest.FetchMentionMessages(
                        date = getCreatedAt
                    )
                )

            }

            ChannelTab.BOOKMARKS -> {
                // Pass createdAt for pagination
                val getCreatedAt = if (isRefreshing) LocalDateTime.now().toString() else createdAt
                viewModel.onViewEvent(
                    ChatRequest.FetchBookMarkMessages(
                        date = getCreatedAt
                    )
                )
            }


            else -> {
                // SEARCH

                val query =(requireActivity() as MessageActivity).binding.searchHeader.searchEditText.text.toString().trim()

                val userUuid = searchUserUuid
                // With a matched user, the from:@name part is stripped and the user's uuid is sent
                // as a separate filter.
                if (userUuid != null) {
                    viewModel.onViewEvent(
                        ChatRequest.FetchSearchMessages(
                            entityUUID = entityUid,
                            channelUUID = channelUid,
                            query = extractMentionUser(query).second,
                            date = createdAt,
                            userUUID = userUuid
                        )
                    )
                } else
                viewModel.onViewEvent(
                    ChatRequest.FetchSearchMessages(
                        entityUUID = entityUid,
                        channelUUID = channelUid,
                        query = query,
                        date = createdAt,
                    )
                )
            }
        }
        Log.d("MentionSearchFragment", "fetchMessages called with createdAt: $createdAt")
    }

    /**
     * readArguments must run before setupRecyclerView, because the adapter is built with
     * fragmentType. setupByFragmentType needs the adapter in place before mention and bookmark
     * tabs fetch.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        readArguments()
        setupRecyclerView()
        setupByFragmentType()
        setupComposeUI()

        val searchEditText = (requireActivity() as MessageActivity).binding.searchHeader.searchEditText
        val query = searchEditText.text.toString().trim()

        // Opening search with an empty box shows the user-picker placeholder instead of an empty
        // list.
        if (query.isEmpty() && fragmentType == ChannelTab.SEARCH) {
            setComposeVisible(true)
        }
    }

    /**
     * Public entry point for a refresh; the flag changes the cursor and loaders in fetchMessages
     * and is cleared when a page is shown.
     */
    fun forceRefresh() {
        isRefreshing = true
        fetchMessages()
    }

    /**
     * Same cursor rule as fetchMessages, and it never returns null. searchMessages clears the
     * adapter before calling it, so on that path it always gives the current time.
     */
    private fun getLastCreatedAt(): String? {
        val visible = messageAdapter?.getMessageList()?.filter { !it.showWelcomeCard && !it.isLoader }
        return if (!visible.isNullOrEmpty()) visible.first().createdAt
        else LocalDateTime.now().toString()
    }


    /**
     * Scoped to this fragment, so each tab instance has its own view model and its own result
     * state.
     */
    public override val viewModel: CommunityViewModel by viewModels()


    /**
     * Handles the bookmark result and then the message result from the same state; each success
     * path hides all loaders before deciding between the empty state and the results.
     */
    override fun renderState(viewState: CommunityViewState) {
        // --- Bookmark Flow  ---
        viewState.messageBookMarkResult?.let { result ->
            when (result) {
                is MessageBookMarkResult.Success -> {
                    ProgressDialogHelper.dismiss()
                    binding.emptySearchState.root.visibility = View.GONE
                    binding.emptyMentionsLayout.visibility = View.GONE
                    binding.progressBar.visibility = View.GONE

                    messageAdapter?.removeLoadingFooter()
                    binding.shimmerLayout.root.visibility = View.GONE
                    (activity as MessageActivity).setSearchLoading(false)
                    binding.messagesRecycler.visibility = View.VISIBLE

                    // Show the empty state when nothing came back
                    if (result.messageBookMarkMessageResponse?.results.isNullOrEmpty()) {
                        // An empty page marks the end, so the loadMore call further down returns
                        // without requesting anything.
                        isEndReached = true
                        // Empty states appear only on a first load; an empty extra page leaves the
                        // existing list on screen.
                        if (fragmentType == ChannelTab.BOOKMARKS && !isLoadingMore) {
                            binding.emptyBookmarksLayout.visibility = View.VISIBLE
                        } else if (fragmentType == ChannelTab.SEARCH && !isLoadingMore) {
                            binding.emptySearchState.root.visibility = View.VISIBLE
                        }
                        isLoadingMore = false // Stop loading more

                    } else {
                        showBookmarkResults(result)
                    }

                    // Load more if the page came back short
                    if (result.messageBookMarkMessageResponse?.results.isNullOrEmpty() ||
                        result.messageBookMarkMessageResponse?.results!!.size < PAGE_SIZE
                    ) {
                        // Another page is requested only when count is also below PAGE_SIZE.
                        // loadMore then checks isEndReached and whether the list is empty.
                        if ((result.messageBookMarkMessageResponse?.count ?: 0) < PAGE_SIZE) {
                            loadMore()
                        }
                    }
                    if (fragmentType == ChannelTab.SEARCH) {
                        val resultList = result.messageBookMarkMessageResponse.results
                            .mapNotNull { it.message }
                        // Only messages that are present are logged, so a page whose results all
                        // lack a message is reported as a failed search.
                        logSearchResult(ArrayList(resultList))
                    }
                }

                is MessageBookMarkResult.Error -> {
                    ProgressDialogHelper.dismiss()
                    binding.shimmerLayout.root.visibility = View.GONE

                    (activity as MessageActivity).setSearchLoading(false)
                    messageAdapter?.removeLoadingFooter()
                    // Clearing the flag lets a later scroll to the end try loadMore again after a
                    // failed page.
                    isLoadingMore = false
                }

                else -> {}

            }
        }

        //--- Mentions  ---
        viewState.messageResult?.let { result ->
            when (result) {
                is MessageResult.Success -> {
                    ProgressDialogHelper.dismiss()
                    binding.emptySearchState.root.visibility = View.GONE
                    binding.emptyMentionsLayout.visibility = View.GONE
                    binding.progressBar.visibility = View.GONE

                    messageAdapter?.removeLoadingFooter()
                    binding.shimmerLayout.root.visibility = View.GONE
                    (activity as MessageActivity).setSearchLoading(false)

                    binding.messagesRecycler.visibility = View.VISIBLE

                    // Show the empty state when nothing came back
                    if (result.messageMainResponse?.results.isNullOrEmpty()) {
                        isEndReached = true
                        if (fragmentType == ChannelTab.MENTIONS && !isLoadingMore) {
                            binding.emptyMentionsLayout.visibility = View.VISIBLE
                        } else if (fragmentType == ChannelTab.SEARCH && !isLoadingMore) {
                            binding.emptySearchState.root.visibility = View.VISIBLE
                        }
                        isLoadingMore = false // Stop loading more
                    } else {
                        showMessageResults(result)
                    }

                    // Load more if the page came back short
                    if (result.messageMainResponse?.results.isNullOrEmpty() ||
                        result.messageMainResponse?.results!!.size < PAGE_SIZE
                    ) {
                        // The elvis operator binds tighter than the comparison, so this reads as
                        // (count ?: 0) < PAGE_SIZE, the same rule as the bookmark branch.
                        if (result.messageMainResponse?.count ?: 0 < PAGE_SIZE) {
                            loadMore()
                        }
                    }
                    if (fragmentType == ChannelTab.SEARCH) {
                        val resultList = result.messageMainResponse?.results
                        // A null result list is reported as a failed search.
                        logSearchResult(resultList)
                    }
                }

                is MessageResult.Error -> {
                    ProgressDialogHelper.dismiss()
                    binding.shimmerLayout.root.visibility = View.GONE

                    (activity as MessageActivity).setSearchLoading(false)
                    messageAdapter?.removeLoadingFooter()
                    isLoadingMore = false
                }

                else -> {}
            }
        }
    }


    private fun resolveMention(query: String) {
        val (mentionUser, cleanQuery) = extractMentionUser(query)

        if (mentionUser.isNotEmpty()) {
            val username = mentionUser.first()
            val matchedUser = mentionCandidates.find {
                it.username.equals(username, ignoreCase = true)
            }

            if (matchedUser != null) {
                // Stored so fetchMessages keeps the same user filter when it pages this search.
                searchUserUuid = matchedUser.uuid
                // A user filter, with or without remaining text, searches from the current time.
                if (cleanQuery.isNotEmpty()) {
                    // User + message search
                    Log.d("MentionSearchFragment", "Username '$username' found with UUID: ${matchedUser.uuid}")
                    viewModel.onViewEvent(
                        ChatRequest.FetchSearchMessages(
                            entityUUID = entityUid!!,
                            channelUUID = channelUid!!,
                            query = cleanQuery,
                            date = LocalDateTime.now().toString(),
                            userUUID = matchedUser.uuid
                        )
                    )
                } else {
                    // Only a user filter: fetch that user's messages
                    Log.d("MentionSearchFragment", "Username '$username' found with UUID: ${matchedUser.uuid}")
                    viewModel.onViewEvent(
                        ChatRequest.FetchSearchMessages(
                            entityUUID = entityUid!!,
                            channelUUID = channelUid!!,
                            query = "",
                            date = LocalDateTime.now().toString(),
                            userUUID = matchedUser.uuid
                        )
                    )
                }
            } else {
                // User not in mentionCandidates
                Log.d("MentionSearchFragment", "Username '$username' not found. Performing normal search.")
                // The unmatched query still contains its from:@name text and is searched as plain
                // text, which also clears searchUserUuid.
                searchMessages(query)
            }
        } else {
            // Normal search
            searchMessages(query)
        }
    }


    /**
     * Builds the message list and attaches the scroll listener that drives paging.
     */
    private fun setupRecyclerView() {
        binding.messagesRecycler.visibility = View.VISIBLE
        val layoutManager = LinearLayoutManager(requireActivity(),LinearLayoutManager.VERTICAL,false
        )
        // With reverseLayout, position 0 sits at the bottom; stackFromEnd keeps a short list
        // against that edge.
        layoutManager.reverseLayout = true
        layoutManager.stackFromEnd = true

        binding.messagesRecycler.layoutManager = layoutManager

        messageAdapter = MessageAdapter(
            requireActivity() as AppCompatActivity,
            parentFragment as MessageFragment,
            arrayListOf(),
            mode = fragmentType,
            messageCallback = this
        )
        binding.messagesRecycler.adapter = messageAdapter

        // pagination (load more)
        binding.messagesRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Fires when scrolling settles at a point where the list cannot move any further
                // down.
                if (!recyclerView.canScrollVertically(1)) {
                    // A last entry without a uuid is removed before another page is requested.
                    if(!messageAdapter?.getMessageList().isNullOrEmpty() && messageAdapter!!.getMessageList().last().uuid.isNullOrEmpty())
                        messageAdapter?.removeMessage(messageAdapter!!.getMessageList().size -1,MessageDeleted())

                    loadMore()
                }
            }
        })


    }


    /**
     * Search waits for typing and opens the keyboard. Mentions and bookmarks hide the panel and
     * fetch at once; any other type sets up nothing.
     */
    private fun setupByFragmentType() {
        when (fragmentType) {
            ChannelTab.SEARCH -> {
                setupSearchListeners()
                binding.shimmerLayout.root.visibility = View.GONE
                (activity as MessageActivity).toggleSearchKeyboard(true) // open keyboard only in search
            }

            ChannelTab.MENTIONS,
            ChannelTab.BOOKMARKS -> {
                // Hide the compose panel for non-search tabs
                setComposeVisible(false)
                fetchMessages()
            }

            else -> { }
        }
    }

    /**
     * Fills the box with "from:@" and moves the cursor to the end. On its own, that text reaches
     * resolveMention after the debounce and, with no name yet, goes on to searchMessages.
     */
    private fun prefillFromMention() {
        val searchEditText = (activity as MessageActivity).binding.searchHeader.searchEditText
        searchEditText.setText("from:@")
        searchEditText.setSelection(searchEditText.text.length)
    }


    // to load more

    private fun loadMore() {
        // Prevents overlapping page requests and stops paging after an empty page.
        if (isLoadingMore || isEndReached) return
        val currentMessages = messageAdapter?.getMessageList()
        // With nothing loaded there is no cursor to page from, so the first load is left to
        // fetchMessages or a search.
        if (currentMessages.isNullOrEmpty()) return
        isLoadingMore = true
        // The footer is added before the flag-checked fetch, so fetchMessages skips the shimmer.
        messageAdapter?.addLoadingFooterBottom()
        // fetchMessages shows the loaders: it runs on the main thread, which owns the views
        CoroutineScope(Dispatchers.Main).launch {
            // fetchMessages touches views and the host activity, so it is run on the main
            // dispatcher.
            fetchMessages()
        }
    }

    private fun parseSearchQuery(query: String): ParsedSearchResult {
        val onlyUserRegex = Regex("""^from:@(\w+)$""")
        val match = onlyUserRegex.find(query)

        return if (match != null) {
            ParsedSearchResult(
                isOnlyUser = true,
                username = match.groupValues[1]
            )
        } else {
            ParsedSearchResult()
        }
    }


    /**
     * A plain text search: it records the query for analytics, drops any user filter, empties the
     * list so the cursor becomes the current time, and shows the list area.
     */
    private fun searchMessages(query: String) {
        lastQuery = query
        searchUserUuid = null
        messageAdapter?.clear()
        setComposeVisible(false)

        var createdAt =  getLastCreatedAt() ?: LocalDateTime.now().toString()


        viewModel.onViewEvent(
            ChatRequest.FetchSearchMessages(
                entityUUID = entityUid!!,
                channelUUID = channelUid!!,
                query = query,
                date = createdAt
            )
        )

    }

    /**
     * Sends a click event only on the search tab, and only when both a searched query and a
     * channel name are known.
     */
    fun logSearchClick(messageUuid: String) {
        if (fragmentType == ChannelTab.SEARCH) {
            lastQuery?.let { query ->
                channelName?.let { name ->
                    EventTracker.sendSearchMessageEvent(
                        analyticsSource,
                        query,
                        name,
                        messageUuid
                    )
                }
            }
        }
    }

    /**
     * Reports success for a non-empty list on the search tab, and failure in every other case.
     * Nothing is sent until lastQuery and channelName are both set.
     */
    private fun logSearchResult(messages: ArrayList<MessageModel>?) {
        if (messages != null && messages.isNotEmpty() && fragmentType == ChannelTab.SEARCH) {
            if (lastQuery != null && channelName != null) {
                EventTracker.sendSearchEvent(analyticsSource,lastQuery!!, channelName!!, "success")
                return
            }
        }
        if (lastQuery != null && channelName != null) {
            EventTracker.sendSearchEvent(analyticsSource,lastQuery!!, channelName!!, "fail")
        }
    }

    /**
     * Uses the same keys as newInstance. It touches binding, so it has to run after onCreateView.
     */
    private fun readArguments() {
        fragmentType = arguments?.getParcelable("FRAGMENT_TYPE")
        entityUid = arguments?.getString("ENTITY_UID")
        channelUid = arguments?.getString("CHANNEL_UID")
        channelName = arguments?.getString("CHANNEL_NAME")

        binding.emptySearchState.root.visibility = View.GONE
    }


}
