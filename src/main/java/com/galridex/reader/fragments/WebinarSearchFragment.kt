/*
 * Searches live sessions for a query passed to searchSessions and shows the matches in a vertical
 * list, or an empty state when nothing comes back or the request fails. The binding is inflated in
 * onCreateView, so searchSessions may only run once the view exists. Each call builds a request,
 * sends it through ReaderApi.searchLiveSessions and handles the answer in an anonymous callback,
 * which first checks that the fragment is still added before touching views.
 */
package com.galridex.reader.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.drawer.BaseReaderFragment
import app.feed.LiveSessionAdapter
import app.ui.binding.RecyclerListBinding
import com.galridex.reader.customviews.WrapContentLinearLayoutManager
import com.galridex.reader.home.activities.BaseActivity
import com.galridex.reader.home.livesessions.Filters
import com.galridex.reader.home.livesessions.LiveSessionApiModel
import com.galridex.reader.home.livesessions.PastSession
import com.galridex.reader.home.livesessions.Sort
import com.galridex.reader.models.LiveSessionModel
import com.galridex.reader.models.LiveSessionsListResponse
import com.galridex.reader.retrofit.ErrorInfo
import com.galridex.reader.utility.ExtraKeys
import com.galridex.reader.utility.ReaderApi
import resources.LayoutRes
import resources.StringRes

class WebinarSearchFragment : BaseReaderFragment() {
    /**
     * Read from the SEARCH_QUERY argument in onViewCreated; searchSessions takes its query as a
     * parameter that shadows this field.
     */
    private var searchQuery: String? = null
    /**
     * Replaced by a new instance on every non-empty result, so items from an earlier search are
     * not kept.
     */
    var adapter: LiveSessionAdapter? = null

    lateinit var binding: RecyclerListBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, LayoutRes.fragment_webinar_search, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        searchQuery = arguments?.getString(ExtraKeys.SEARCH_QUERY)
    }

    fun searchSessions(searchQuery: String) {
        // Resets the screen for a new search: empty state hidden, progress shown, and the list
        // made visible again after an earlier empty result hid it.
        binding.emptyStateBinding.llMain.visibility = View.GONE
        binding.progressBar.visibility = View.VISIBLE
        binding.recyclerView.visibility = View.VISIBLE
        val listPastSession: MutableList<PastSession> = ArrayList()
        val filters = Filters()
        // Results are sorted by startTime descending, and the single pastSessions filter is set to
        // EQUALS false.
        val sort1 = Sort("startTime", "descend")
        val pastSessions = PastSession("EQUALS", false)
        listPastSession.add(pastSessions)
        filters.pastSessions = listPastSession
        val liveSessionApiModel = LiveSessionApiModel()
        liveSessionApiModel.filters = filters
        liveSessionApiModel.sort = sort1
        // p and s get fixed values of 0 and 500, and no later call in this fragment changes them.
        liveSessionApiModel.p = 0
        liveSessionApiModel.s = 500
        liveSessionApiModel.query = searchQuery
        ReaderApi.searchLiveSessions(liveSessionApiModel, object : ReaderApi.LiveSessionsCallback {
            override fun onSuccess7(liveSessionsListResponse: LiveSessionsListResponse) {
                // The callback can arrive after the fragment is detached; returning early keeps
                // requireActivity and the view bindings from being used then.
                if (!isAdded) return
                binding.progressBar.visibility = View.GONE
                // Null and empty data both take the empty-state branch.
                if (!liveSessionsListResponse.data.isNullOrEmpty()) {
                    val layoutManager = WrapContentLinearLayoutManager(
                        requireActivity(),
                        RecyclerView.VERTICAL,
                        false
                    )
                    // Starts with an empty list that addItems fills once the adapter is attached;
                    // the host must be a BaseActivity or this cast throws.
                    adapter = LiveSessionAdapter(
                        activity as BaseActivity,
                        ArrayList<LiveSessionModel>(),
                        true,
                        showHeader = false,
                        isLive = false
                    )
                    binding.recyclerView.layoutManager = layoutManager
                    binding.recyclerView.adapter = adapter
                    // adapter was assigned just above in this same callback, so the non-null
                    // assertion holds.
                    liveSessionsListResponse.data?.let { adapter!!.addItems(it) }
                } else {
                    // Shows the same no-results title and message as onError and hides the list.
                    binding.emptyStateBinding.noResultTitle.text = applicationLevel.getLabel(StringRes.no_results_found, "no_results_found")
                    binding.emptyStateBinding.noResultMessage.text = applicationLevel.getLabel(StringRes.we_couldnt_find_what_youre_looking_for, "we_couldnt_find_what_youre_looking_for")
                    binding.emptyStateBinding.llMain.visibility = View.VISIBLE
                    binding.recyclerView.visibility = View.GONE
                }
            }

            // On error the progress bar is hidden and the empty state is shown.
            override fun onError(errorInfo: ErrorInfo?) {
                // Same isAdded guard as onSuccess7, so a failure arriving after the fragment has
                // left changes nothing.
                if (!isAdded) return
                binding.progressBar.visibility = View.GONE
                binding.emptyStateBinding.noResultTitle.text = applicationLevel.getLabel(StringRes.no_results_found, "no_results_found")
                binding.emptyStateBinding.noResultMessage.text = applicationLevel.getLabel(StringRes.we_couldnt_find_what_youre_looking_for, "we_couldnt_find_what_youre_looking_for")
                binding.emptyStateBinding.llMain.visibility = View.VISIBLE
                binding.recyclerView.visibility = View.GONE
            }
        })
    }

    companion object
}
