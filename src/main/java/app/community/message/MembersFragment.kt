/*
 * Lists a channel's members in a paged recycler list, loading more as the user reaches the bottom.
 * onViewCreated reads the channel, builds the list and requests the first page at offset zero.
 * Each request goes to the activity-scoped view model as a FetchChannelMembers event carrying the
 * offset and PAGE_SIZE; the result comes back through renderState, and onLoadComplete appends it
 * and moves the offset on. The isLoadingMore and isLastPage flags gate the scroll listener so that
 * no new page is requested while one is pending or after a short page.
 */
package app.community.message

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.adapters.MembersAdapter
import app.chat.CommunityUtils
import app.chat.ProgressDialogHelper
import app.chat.request.ChatRequest
import app.chat.request.CommunityViewModel
import app.chat.request.CommunityViewState
import app.chat.request.LogTags
import app.chat.request.MembersResult
import app.chat.request.MviFragment
import app.databinding.RecyclerBinding
import app.resources2.LayoutIds
import java.time.LocalDateTime
import com.galridex.reader.community.ChannelModel
import com.galridex.reader.community.MemberDetails

class MembersFragment :
    MviFragment<CommunityViewState, ChatRequest, CommunityViewModel>() {

    companion object {
        /**
         * A page returning fewer than 40 members is treated as the last one.
         */
        private const val PAGE_SIZE = 40L

        fun newInstance(channelModel: ChannelModel) = MembersFragment().apply {
            val arg = Bundle()
            arg.putParcelable("CHANNEL", channelModel)
            arguments = arg
        }
    }

    private val TAG = "MembersFragment"
    lateinit var binding: RecyclerBinding
    /**
     * Set when the scroll listener starts a request and cleared on either Success or Error.
     */
    private var isLoadingMore = false
    private var isLastPage = false
    private var adapter: MembersAdapter? = null

    /**
     * Scoped to the activity, so the view model and its state are shared with other users of the
     * same activity.
     */
    override val viewModel: CommunityViewModel by activityViewModels()

    private var channel: ChannelModel? = null
    /**
     * Offset for the next request: the count of members appended so far, e.g. 80 after two full
     * pages.
     */
    private var loaded = 0L

    /** The next page of the channel's members, after those shown. */
    private fun fetchMessages() {
        Log.d(TAG, "fetchMessages: " + LocalDateTime.now())
        // A null entity or channel sends a null id in the request.
        viewModel.onViewEvent(ChatRequest.FetchChannelMembers(CommunityUtils.entity?.externalId, channel?.uuid, loaded, PAGE_SIZE))
    }

    private fun setupRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(requireActivity())
        binding.itemsRecycler.layoutManager = linearLayoutManager
        // The adapter starts empty and is only ever appended to, so pages accumulate in order.
        adapter = MembersAdapter(requireActivity() as AppCompatActivity, arrayListOf())
        binding.itemsRecycler.adapter = adapter

        binding.itemsRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // canScrollVertically(1) is false once the list cannot scroll further down, i.e.
                // it sits at its bottom.
                if (!recyclerView.canScrollVertically(1) && !isLoadingMore && !isLastPage) {
                    Log.d(LogTags.tagOf(this), "onScrollStateChanged: TOP")
                    isLoadingMore = true

                    // The footer is shown before the request goes out and is removed on both
                    // Success and Error.
                    adapter?.showLoadingItem()

                    fetchMessages()
                }
            }
        })
    }

    /**
     * Shows the page's members and clears the loading flag so the next scroll to the bottom can page
     * again; a short page is the last.
     */
    private fun onLoadComplete(result: MembersResult.Success) {
        adapter?.removeLoadingItem()
        // A null results list counts as empty, so it adds nothing and, since 0 is below 40, ends
        // paging.
        val members = result.membersResponse.results.orEmpty()
        members.forEach { adapter?.addItem(MemberDetails(it)) }
        // E.g. a page of 40 keeps paging with the offset at 40; a following page of 25 sets the
        // offset to 65 and marks the last page.
        loaded += members.size
        isLastPage = members.size < PAGE_SIZE
        isLoadingMore = false
    }

    /**
     * Error and Success both close the progress dialog and reset the loading state, so after an
     * Error the footer is removed and the next scroll to the bottom can page again.
     */
    override fun renderState(state: CommunityViewState) {
        // With no members result present nothing changes, and Loading is ignored too.
        state.channelMembersResult?.let {

            when (it) {
                is MembersResult.Success -> {
                    ProgressDialogHelper.dismiss()
                    onLoadComplete(it)
                }

                is MembersResult.Error -> {
                    ProgressDialogHelper.dismiss()
                    adapter?.removeLoadingItem()
                    isLoadingMore = false
                }

                is MembersResult.Loading -> {}
            }

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate<RecyclerBinding>(
            inflater, LayoutIds.fragment_members, container, false
        )
        // The base call comes after the binding is inflated; its return value is dropped in favour
        // of the binding's root.
        super.onCreateView(inflater, container, savedInstanceState)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        channel = arguments?.getParcelable<ChannelModel>("CHANNEL")

        setupRecyclerView()

        // The first page is requested without the loading footer and without setting
        // isLoadingMore.
        fetchMessages()
    }
}
