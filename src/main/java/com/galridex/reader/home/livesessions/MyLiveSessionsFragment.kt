/*
 * Shows the user's live sessions as a horizontal "happening now" strip above a vertical paged list
 * that toggles between upcoming and past sessions. Both lists are filled through
 * ReaderApi.fetchMyLiveSessions, using request models built from filter and sort objects. The
 * paged list advances pageNumber after each accepted response and asks for the next page when the
 * outer scroll view nears its bottom, gated by isLoading and hasMore. Every clearing request bumps
 * requestGeneration, so callbacks from earlier requests return without touching the UI. While the
 * fragment is started, a download-complete receiver forwards download ids to the view model.
 */
package com.galridex.reader.home.livesessions

import app.feed.LiveSessionAdapter
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.MyLiveSessionsBinding
import com.galridex.reader.customviews.WrapContentLinearLayoutManager
import com.galridex.reader.home.activities.BaseActivity
import com.galridex.reader.models.LiveSessionsListResponse
import com.galridex.reader.retrofit.ErrorInfo
import com.galridex.reader.utility.AppUtils
import com.galridex.reader.utility.KeyboardUtils
import com.galridex.reader.utility.ReaderApi
import app.reader.ui2.BaseSessionFragment
import resources.ColorRes
import resources.DrawableRes
import resources.StringRes
import app.viewmodel.LiveClassNotesViewModel

class MyLiveSessionsFragment : BaseSessionFragment() {
    companion object {
        const val MAX_VISIBLE_ITEMS = 8
    }

    /**
     * Assigned in onCreateView, so any access before the view exists throws.
     */
    lateinit var binding: MyLiveSessionsBinding
    /**
     * Nullable, so the colour changes in the click listeners run only through let.
     */
    private var activity: BaseActivity? = null
    private lateinit var myLiveSessionsViewModel: LiveClassNotesViewModel
    private lateinit var downloadCompleteReceiver: BroadcastReceiver
    var upcomingSessionsAdapter: LiveSessionAdapter? = null
    var happeningNowAdapter: LiveSessionAdapter? = null

    private val TAG: String = "MyLiveSessionsFragment"
    /**
     * Sent as s; every section switch and every refresh sets it back to 12.
     */
    private var pageSize = 12
    /**
     * Zero-based page sent as p and advanced only after an accepted success; for example, the
     * first load sends p=0, and the next scroll load sends p=1.
     */
    var pageNumber = 0
    private var isUpcoming = true
    var isLoading = false
    var hasMore = false
    /**
     * Running sum of response.total over the pages accepted since the last reset; the list is
     * shown only while the sum is above 0.
     */
    var totalCount = 0
    /**
     * Each response callback captures this value and drops its response if the value has moved on.
     */
    private var requestGeneration = 0
    /**
     * Kept so onDestroyView can remove the same listener instance it added.
     */
    private var scrollChangedListener: ViewTreeObserver.OnScrollChangedListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host must be a BaseActivity, or this cast throws ClassCastException.
        activity = getActivity() as BaseActivity
        // Scoped to the fragment, so the view model outlives configuration changes.
        myLiveSessionsViewModel = ViewModelProvider(this)[LiveClassNotesViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = MyLiveSessionsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // A new receiver is made on each start, and onStop unregisters that same instance.
        downloadCompleteReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Falls back to -1 when the extra is missing, and that value is still forwarded.
                val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
                myLiveSessionsViewModel.refreshDownloadState(context, downloadId)
            }
        }
        val filter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        AppUtils.registerReceiverCompat(context, downloadCompleteReceiver, filter, true);
    }

    override fun onStop() {
        super.onStop()
        // Skipped when the fragment has no context.
        context?.unregisterReceiver(downloadCompleteReceiver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs before the lists are set up, so the shimmer placeholders are sized before the first
        // fetch shows them.
        adjustImageHeights()
        setupRecyclerViews()
        setupClickListeners()
    }

    override fun onDestroyView() {
        // The listener captures this fragment and reads binding, so it must not fire once the view
        // is gone.
        scrollChangedListener?.let { binding.scrollView.viewTreeObserver.removeOnScrollChangedListener(it) }
        scrollChangedListener = null
        super.onDestroyView()
    }

    private fun setupRecyclerViews() {
        binding.txtHappeningSoon.text = applicationLevel.getLocalizedString(StringRes.happening_soon, "happening_soon")
        binding.upcomingTitle.text = applicationLevel.getLocalizedString(StringRes.upcoming, "upcoming")
        binding.pastTitle.text = applicationLevel.getLocalizedString(StringRes.past, "past")
        binding.webinarEmptyState.text = applicationLevel.getLocalizedString(StringRes.webinars_will_show_up_here, "webinars_will_show_up_here")

        // A second instance is made for the vertical list, because a layout manager can be
        // attached to only one RecyclerView.
        var layoutManager = WrapContentLinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false)
        // Starts empty and is filled only by fetchHappeningNow.
        happeningNowAdapter = LiveSessionAdapter(
            getActivity() as BaseActivity,
            ArrayList(),
            false,
            false,
            true
        )
        binding.happeningNowList.apply {
            this.layoutManager = layoutManager
            this.adapter = happeningNowAdapter
        }
        // Scrolling is left to the outer scroll view, which is the view watched for paging.
        binding.happeningNowList.isNestedScrollingEnabled = false
        fetchHappeningNow()

        layoutManager = WrapContentLinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        upcomingSessionsAdapter = LiveSessionAdapter(
            getActivity() as BaseActivity,
            ArrayList(),
            true,
            false,
            true,
            this.myLiveSessionsViewModel
        )
        binding.list.apply {
            this.layoutManager = layoutManager
            this.adapter = upcomingSessionsAdapter
        }
        binding.list.isNestedScrollingEnabled = false

        // Fires on every scroll change of the outer scroll view.
        val listener = ViewTreeObserver.OnScrollChangedListener {
            loadMoreIfNeeded(this)
        }
        scrollChangedListener = listener
        binding.scrollView.viewTreeObserver.addOnScrollChangedListener(listener)

        // Initial load of upcoming sessions
        fetchSessions(upcoming = isUpcoming)
    }

    // Loads the next page once the scroll position is near the bottom of the content
    private fun loadMoreIfNeeded(fragment: MyLiveSessionsFragment) {
        // Takes the scroll view's last child; its bottom minus the visible bottom gives the pixels
        // still below. For example, with bottom 3000, height 1800 and scrollY 1150, diff is 50.
        val view = fragment.binding.scrollView.getChildAt(fragment.binding.scrollView.childCount - 1) as View
        val diff = view.bottom - (fragment.binding.scrollView.height + fragment.binding.scrollView.scrollY)

        // A page is loaded only within 100 px of the end, with no load in flight, and after the
        // last response reported more pages.
        if (diff < 100 && !fragment.isLoading && fragment.hasMore) {
            // Set hasMore to false immediately to prevent multiple requests
            fragment.hasMore = false
            // isLoading and hasMore are restored in onSuccess7, or in onError so the same page
            // can be requested again.
            fragment.isLoading = true
            fragment.binding.footerProgressBar.visibility = View.VISIBLE
            // No clear, so the current pageNumber is requested and its items are appended.
            fragment.fetchSessions(upcoming = fragment.isUpcoming)
        }
    }

    private fun setupClickListeners() {
        // Toggle behavior for Upcoming and Past sections
        binding.upcomingChipLayout.setOnClickListener { view ->
            if (!isUpcoming) {  // Only switch if we're not already on upcoming
                // Paging state is reset so the new section starts at page 0, and hasMore=false
                // blocks scroll loads until that page answers.
                pageSize = 12
                pageNumber = 0
                totalCount = 0
                isUpcoming = true
                hasMore = false
                // clear=true bumps the generation, so a pending page from the other section is
                // discarded.
                fetchSessions(true, true)
                view.setBackgroundResource(DrawableRes.bg_category_chip_selected)
                activity?.let { binding.upcomingTitle.setTextColor(it.getColor(ColorRes.white)) }
                binding.pastChipLayout.setBackgroundResource(DrawableRes.bg_category_chip_unselected)
                activity?.let { binding.pastTitle.setTextColor(it.getColor(ColorRes.colorNeutral30)) }
            }
        }

        binding.pastChipLayout.setOnClickListener { view ->
            if (isUpcoming) {  // Only switch if we're not already on past
                pageSize = 12
                pageNumber = 0
                totalCount = 0
                isUpcoming = false
                hasMore = false
                fetchSessions(true, false)
                view.setBackgroundResource(DrawableRes.bg_category_chip_selected)
                activity?.let { binding.pastTitle.setTextColor(it.getColor(ColorRes.white)) }
                binding.upcomingChipLayout.setBackgroundResource(DrawableRes.bg_category_chip_unselected)
                activity?.let { binding.upcomingTitle.setTextColor(it.getColor(ColorRes.colorNeutral30)) }
            }
        }

        // A refresh reloads both lists and always returns to the upcoming section, restyling the
        // chips to match.
        binding.refreshLayout.setOnRefreshListener {
              fetchHappeningNow(true)
                pageSize = 12
                pageNumber = 0
                isUpcoming = true
                hasMore = false
                totalCount = 0
                fetchSessions(true, true)
                binding.upcomingChipLayout.setBackgroundResource(DrawableRes.bg_category_chip_selected)
                activity?.let { binding.upcomingTitle.setTextColor(it.getColor(ColorRes.white)) }
                binding.pastChipLayout.setBackgroundResource(DrawableRes.bg_category_chip_unselected)
                activity?.let { binding.pastTitle.setTextColor(it.getColor(ColorRes.colorNeutral30)) }
            }
    }

    /**
     * Requests page 0 with size 20 of sessions filtered by happeningNow EQUALS true, with no
     * paging; these callbacks are not checked against requestGeneration.
     */
    private fun fetchHappeningNow(clear: Boolean = false){
        val happeningNow = ArrayList<HappeningNow>()
        val filters = Filters2()
        happeningNow.add(HappeningNow(
            operator = "EQUALS",
            value = true
        ))
        filters.happeningNow = happeningNow
        val model = LiveSessionApiModel(
            filters = filters,
            p = 0,
            s = 20
        )
        ReaderApi.fetchMyLiveSessions(
            model, object : ReaderApi.LiveSessionsCallback {
                override fun onSuccess7(response: LiveSessionsListResponse) {
                    binding.refreshLayout.isRefreshing = false
                    // Clearing happens when the response arrives, so the old items stay visible
                    // until then.
                    if(clear) happeningNowAdapter?.clearItems()
                    // Items are added only when total is positive; otherwise the localized empty
                    // state is shown.
                    if (response.total!! > 0) {
                        binding.happeningNowList.visibility = View.VISIBLE
                        binding.happeningNowEmptyState.visibility = View.GONE
                        val datalist = response.data
                        datalist?.let {
                            happeningNowAdapter?.addItems(it)
                        }
                    } else {
                        binding.happeningNowList.visibility = View.GONE
                        binding.txtWebinarEmptyState.text =
                            applicationLevel.getLocalizedString(
                                StringRes.webinar_empty_state_label,
                                "webinar_empty_state_label"
                            )
                        binding.happeningNowEmptyState.visibility = View.VISIBLE
                    }
                }

                override fun onError(error: ErrorInfo?) {
                    binding.refreshLayout.isRefreshing = false
                }
            }
        )
    }

    /**
     * Upcoming means pastSessions EQUALS false, sorted by startTime ascending; past means EQUALS
     * true, sorted descending. Both use the current pageNumber and pageSize.
     */
    fun fetchSessions(clear: Boolean = false, upcoming: Boolean = true) {
        val pastSessions = ArrayList<PastSession>()
        val filters = Filters()
        val pastSession: PastSession
        val sort: Sort
        if(upcoming) {
            pastSession = PastSession(
                operator = "EQUALS",
                value = false
            )
            sort = Sort(field = "startTime", order = "ascend")
        } else {
            pastSession = PastSession(
                operator = "EQUALS",
                value = true
            )
            sort = Sort(field = "startTime", order = "descend")
        }
        pastSessions.add(pastSession)
        filters.pastSessions = pastSessions

        val model = LiveSessionApiModel(
            filters = filters,
            p = pageNumber,
            s = pageSize,
            sort = sort
        )
        // Shown for every request, scroll page loads included, and hidden again on success or
        // error.
        binding.shimmerLayout.root.visibility = View.VISIBLE
        if (clear) {
            // Invalidates earlier callbacks; it also clears isLoading so an interrupted scroll
            // load cannot keep blocking, and hides the footer.
            requestGeneration++
            isLoading = false
            binding.footerProgressBar.visibility = View.GONE
        }
        val generation = requestGeneration


        ReaderApi.fetchMyLiveSessions(
            model, object : ReaderApi.LiveSessionsCallback {
                override fun onSuccess7(liveSessionsListResponse: LiveSessionsListResponse) {
                    // A stale response is ignored entirely, including the pageNumber advance.
                    if (generation != requestGeneration) return
                    binding.refreshLayout.isRefreshing = false

                    if (clear) {
                        upcomingSessionsAdapter?.clearItems()
                    }
                    // pageNumber has not been incremented yet, so the footer is hidden only for
                    // responses to pages after the first.
                    if(pageNumber>0) binding.footerProgressBar.visibility = View.GONE
                    isLoading = false
                    // Advanced only on success, so a failed page is requested again with the same
                    // number.
                    pageNumber += 1
                    totalCount += liveSessionsListResponse.total ?: 0
                    // Only an explicit true keeps paging going; null or false stops it.
                    hasMore = liveSessionsListResponse.hasMore == true
                    if (totalCount > 0) {
                        binding.list.visibility = View.VISIBLE
                        binding.emptyStateLayout.visibility = View.GONE
                        liveSessionsListResponse.data?.let {
                            upcomingSessionsAdapter?.addItems(it)
                        }
                    } else {
                        binding.list.visibility = View.GONE
                        binding.emptyStateLayout.visibility = View.VISIBLE
                    }
                    binding.shimmerLayout.root.visibility = View.GONE
                }

                // An error leaves pageNumber and the list unchanged.
                override fun onError(error: ErrorInfo?) {
                    if (generation != requestGeneration) return
                    binding.refreshLayout.isRefreshing = false
                    binding.shimmerLayout.root.visibility = View.GONE
                    binding.footerProgressBar.visibility = View.GONE
                    // Only scroll loads are still flagged as loading here, so only they restore
                    // hasMore to allow a retry; a failed first or clearing load leaves hasMore
                    // false until a refresh or section switch.
                    if (isLoading) {
                        isLoading = false
                        hasMore = true
                    }
                }
            }
        )
    }

    /**
     * Screen width less toPixels(80f) is passed to KeyboardUtils.applyRatio, and the result sets
     * the cover height of the four shimmer placeholder items.
     */
    fun adjustImageHeights() {
        val screenWidth = KeyboardUtils.getScreenWidth(requireActivity())
        val padding = KeyboardUtils.toPixels(requireActivity(), 80f)
        val availableWidth = screenWidth - padding
        val imageHeight = KeyboardUtils.applyRatio(availableWidth)

        binding.shimmerLayout.item1.cover.layoutParams.height = imageHeight
        binding.shimmerLayout.item2.cover.layoutParams.height = imageHeight
        binding.shimmerLayout.item3.cover.layoutParams.height = imageHeight
        binding.shimmerLayout.item4.cover.layoutParams.height = imageHeight
    }

}
