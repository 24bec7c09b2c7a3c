/*
 * Bottom panel under the video player that shows the item title, discussion and description tabs,
 * and either a watch-time bar or a help message. onCreateView inflates the binding, takes the
 * activity-scoped VideoProgressViewModel and the host ExoPlayerActivity, then reads that
 * activity's intent to set the mode flags and ids. Those flags and ids drive the tabs and the
 * layout. onViewCreated starts observing totalDuration, and each change chooses between the
 * progress layout and the help text. updateLayoutForOrientation shows or hides the tabs and title
 * from the same flags.
 */
package com.galridex.reader.fragments

import android.content.res.Configuration
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.ViewModelProvider
import app.drawer.BaseReaderFragment
import app.ui.binding.ExoPlayerBottomSectionBinding
import app.viewmodel.VideoProgressViewModel
import com.galridex.reader.activity.ExoPlayerActivity
import com.galridex.reader.utility.AnalyticsTracker2
import res.ColorRes
import res.StringRes

class PlayerOverlayFragment : BaseReaderFragment() {

    lateinit var exoPlayerActivity: ExoPlayerActivity
    lateinit var binding: ExoPlayerBottomSectionBinding

    /**
     * These three flags are set only by readIntentExtras. Together they decide whether the tab
     * pager is built and whether it appears in portrait.
     */
    private var isHlsSource = false
    private var isCourseMode = false
    private var allowDiscussion = true

    /**
     * itemId, courseId and isSample can be read from outside but are written only by
     * readIntentExtras. They are copied into each tab fragment's arguments.
     */
    var itemId = ""
        private set

    var courseId = ""
        private set

    var isSample = false
        private set

    private var itemTitle: String? = ""
    /**
     * Publicly writable. It is read when the description page is created, so it must be set before
     * the pager requests that page to have any effect.
     */
    var isItemDownloaded = false

    val isDiscussionAllowed: Boolean
        get() = allowDiscussion

    private lateinit var exoPlayerViewModel: VideoProgressViewModel

    private fun observeProgress() {
        exoPlayerViewModel.totalDuration.observe(
            viewLifecycleOwner
        ) { duration ->
            handleProgress(duration)
        }
    }

    /**
     * Runs on each totalDuration change. A currentTime of 0.0 hides both the help text and the
     * watch-time layout. Otherwise a totalDuration below currentTime shows the progress layout: 30
     * against 60 shows progress, while 60 against 60 or 90 against 60 shows the help text. Both
     * LiveData values must be non-null here, or the !! throws.
     */
    private fun handleProgress(totalDuration: Double?) {
        val currentTime = exoPlayerViewModel.currentTime.value!!.toDouble()

        if (currentTime == 0.0) {
            binding.contactUsText.visibility = View.GONE
            binding.watchTimeLayout.visibility = View.GONE
            return
        }

        if (totalDuration!! < currentTime) {
            showProgress(totalDuration)
        } else {
            showNeedHelp()
        }
    }

    /**
     * When an intent carries both HLS and COURSE_ID, the HLS branch wins. Only that branch sets
     * isHlsSource, and only the COURSE_ID branch sets isCourseMode. The fallback reads just
     * ITEM_ID and the title, so courseId stays empty and isSample stays false. ALLOW_DISCUSSION
     * replaces its default of true only when present.
     */
    private fun readIntentExtras() {
        val intent = exoPlayerActivity.intent

        when {
            intent.hasExtra("HLS") -> {
                isHlsSource = true
                isSample = intent.getBooleanExtra("IS_SAMPLE", false)
                itemId = intent.getStringExtra("ITEM_ID") ?: ""
                courseId = intent.getStringExtra("COURSE_ID") ?: ""
                itemTitle = intent.getStringExtra("ITEM_TITLE")
                if (intent.hasExtra("ALLOW_DISCUSSION")) {
                    allowDiscussion = intent.getBooleanExtra("ALLOW_DISCUSSION", true)
                }
            }

            intent.hasExtra("COURSE_ID") -> {
                isCourseMode = true
                isSample = intent.getBooleanExtra("IS_SAMPLE", false)
                itemId = intent.getStringExtra("ITEM_ID") ?: ""
                courseId = intent.getStringExtra("COURSE_ID") ?: ""
                itemTitle = intent.getStringExtra("ITEM_TITLE")
                if (intent.hasExtra("ALLOW_DISCUSSION")) {
                    allowDiscussion = intent.getBooleanExtra("ALLOW_DISCUSSION", true)
                }
            }

            else -> {
                isCourseMode = false
                itemId = intent.getStringExtra("ITEM_ID") ?: ""
                itemTitle = intent.getStringExtra("ITEM_TITLE")
            }
        }

        binding.titleText.text = itemTitle

        // The pager is built only for HLS or course items, and then only if discussion is allowed
        // or the AnalyticsTracker2 token is not empty. Otherwise the divider and pager just get a
        // white background.
        if ((isCourseMode || isHlsSource) && (allowDiscussion || !AnalyticsTracker2.getInstance()
                .isTokenEmpty)
        ) {
            setupViewPager()
        } else {
            binding.viewpagerDivider.setBackgroundColor(
                resources.getColor(ColorRes.white_bg)
            )
            binding.videoPager.setBackgroundColor(
                resources.getColor(ColorRes.white_bg)
            )
        }
    }

    /**
     * Inner, so it reads the fragment's current ids, flags and isItemDownloaded each time a page
     * is created.
     */
    inner class TabsAdapter(fm: FragmentManager) :
        FragmentStatePagerAdapter(fm) {

        private val titles = arrayOf(
            applicationLevel.getSpString(
                StringRes.coursediscussion,
                "coursediscussion"
            ),
            applicationLevel.getSpString(
                StringRes.coursedescription,
                "coursedescription"
            )
        )

        /**
         * Two pages with discussion (discussion at 0, description at 1) and one page without it.
         */
        override fun getCount() = if (isDiscussionAllowed) 2 else 1


        override fun getItem(position: Int): Fragment {
            var pos = position
            // Without discussion only the description tab is shown
            if (!isDiscussionAllowed) {
                pos = 1
            }
            val fragment: Fragment? = when (pos) {
                0 -> {
                    DiscussionFragment().apply {
                        arguments = Bundle().apply {
                            putString(
                                "FEED_TYPE",
                                "All"
                            )
                            putBoolean("FROM_COURSE_TAB", true)
                            putBoolean("IS_SAMPLE", isSample)
                            putString("CIRCLE_ID", "")
                            putString("ITEM_ID", itemId)
                            putString("COURSE_ID", courseId)
                            putString("DISCUSSION_TYPE", "")
                            putBoolean("IS_DOWNLOADED", false)
                            putBoolean("IS_VIDEO", true)
                        }
                    }
                }

                1 -> {
                    CourseDescriptionFragment().apply {
                        arguments = Bundle().apply {
                            putString("ITEM_ID", itemId)
                            putString("COURSE_ID", courseId)
                            putBoolean("IS_SAMPLE", isSample)
                            putBoolean("IS_ITEM_DOWNLOADED", isItemDownloaded)
                        }
                    }
                }

                else -> null
            }
            return fragment!!
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // With a single page, position 0 maps to titles[1], the description title, which
            // matches what getItem returns.
            return if (isDiscussionAllowed) titles[position] else titles[1]
        }


    }

    /**
     * Formats need_help with the supportEmailBCC config value and colors the text from index 25 to
     * its end with stroke_blue_color. setSpan needs the text to be at least 25 characters long.
     * The help text then replaces the watch-time layout.
     */
    private fun showNeedHelp() {
        val exoText = applicationLevel.getSpString(
            StringRes.need_help, "need_help",
            sessionUtility.getConfigValue("supportEmailBCC")
        )
        val spanTxt = SpannableString(exoText)
        spanTxt.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    requireContext(),
                    ColorRes.stroke_blue_color
                )
            ), 25, spanTxt.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding.contactUsText.text = SpannableString.valueOf(spanTxt)
        binding.contactUsText.visibility = View.VISIBLE
        binding.watchTimeLayout.visibility = View.GONE
    }

    /**
     * Switches the bar to red colors when totalDuration is at or above seekTime. Progress is
     * totalDuration as a whole-number percentage of currentTime, with both values truncated to Int
     * first. For example, 30 and 60 give 3000/60 = 50, and 45.9 and 60.7 give 4500/60 = 75. The
     * minutes text receives the same two truncated values.
     */
    private fun showProgress(totalDuration: Double) {
        if (totalDuration >= exoPlayerViewModel.seekTime.value!!.toDouble()) {
            binding.watchTimeProgress.setIndicatorColor(
                ContextCompat.getColor(
                    requireContext(),
                    ColorRes.indicator_dark_red
                )
            )
            binding.watchTimeProgress.setTrackColor(
                ContextCompat.getColor(
                    requireContext(),
                    ColorRes.indicator_light_red
                )
            )
        }
        binding.watchTimeProgress.progress =
            ((totalDuration.toInt() * 100) / exoPlayerViewModel.currentTime.value!!.toDouble().toInt())
        binding.watchMinLeftText.text = applicationLevel.getSpString(
            StringRes.watch_minute_left,
            "course_completed_progress",
            "${totalDuration.toInt()}",
            "${exoPlayerViewModel.currentTime.value!!.toDouble().toInt()}"
        )
        binding.watchLimitText.text = applicationLevel.getSpString(
            StringRes.watch_limit_msg,
            "watch_limit_msg"
        )
        binding.watchTimeLayout.visibility = View.VISIBLE
        binding.contactUsText.visibility = View.GONE
    }

    /**
     * Uses childFragmentManager so the tab fragments are nested in this fragment.
     * setupWithViewPager then builds the tabs from getPageTitle.
     */
    fun setupViewPager() {
        binding.videoPager.adapter = TabsAdapter(childFragmentManager)
        binding.tabs.setupWithViewPager(binding.videoPager)
    }

    fun updateLayoutForOrientation() {
        // Portrait shows the title and, for course or HLS items only, the tabs and pager.
        // Landscape hides all three.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if ((isCourseMode || isHlsSource)) {
                binding.tabs.visibility = View.VISIBLE
                binding.videoPager.visibility = View.VISIBLE
            } else {
                binding.videoPager.visibility = View.GONE
                binding.tabs.visibility = View.GONE
            }

            binding.titleText.visibility = View.VISIBLE
        } else {
            binding.videoPager.visibility = View.GONE
            binding.tabs.visibility = View.GONE
            binding.titleText.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = this.arguments
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Binding, ViewModel and activity must be set before readIntentExtras, which writes to the
        // binding and may build the pager. The cast throws if the host activity is not an
        // ExoPlayerActivity.
        binding = ExoPlayerBottomSectionBinding.inflate(inflater, container, false)
        exoPlayerViewModel = ViewModelProvider(requireActivity())[
                VideoProgressViewModel::class.java
        ]
        exoPlayerActivity = getActivity() as ExoPlayerActivity
        readIntentExtras()
        // Returns contentLayout from the binding as the fragment's view.
        return binding.contentLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observes with viewLifecycleOwner as owner.
        observeProgress()
    }

    companion object {

        @JvmStatic
        fun create(): PlayerOverlayFragment {
            val fragment = PlayerOverlayFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
