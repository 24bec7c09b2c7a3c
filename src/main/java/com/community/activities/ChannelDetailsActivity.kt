/*
 * Shows a channel's header details and a two-tab pager of members and recent files, then reports a
 * channel exit event when the screen is destroyed. onCreate reads the "CHANNEL" and
 * "COURSE_DETAIL" parcelable extras and fills the bound header views from them. It then sets up
 * the toolbar and the pager. The pager gets an adapter only when a channel was passed, and both
 * tabs receive that same channel.
 */
package com.community.activities

import android.os.Bundle
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.community.mvi.BaseMviActivity
import com.galridex.reader.community.ChannelModel
import com.galridex.reader.community.CourseDetail
import app.databinding.AbstractCourseDetailBinding
import app.community.message.MembersFragment
import app.community.message.RecentFilesFragment
import app.resources2.DrawableRes
import app.resources2.LayoutIds
import app.chat.CommunityUtils
import app.chat.EventTracker
import app.chat.request.ChatRequest
import app.chat.request.CommunityViewModel
import app.chat.request.CommunityViewState

class ChannelDetailsActivity : BaseMviActivity<CommunityViewState, ChatRequest, CommunityViewModel>() {

    /**
     * The activity-scoped viewModels delegate creates the view model lazily, on the first access
     * through the viewModel override.
     */
    private val viewModelDelegate: Lazy<CommunityViewModel> = viewModels()
    
    lateinit var binding: AbstractCourseDetailBinding
    /**
     * Other classes can read this but only this activity can set it. It stays null when the intent
     * has no "CHANNEL" extra, so every use below goes through a safe call.
     */
    var channel: ChannelModel? = null
        private set
    private var courseDetail: CourseDetail? = null
    private val tag = "ChannelDetailsActivity"

    override val viewModel: CommunityViewModel get() = viewModelDelegate.value

    /**
     * Page 0 is the members list and page 1 is recent files. With the count fixed at 2, the else
     * branch in getItem only ever serves index 1.
     */
    class ChannelPagerAdapter(fm: FragmentManager, private val channel: ChannelModel) : FragmentPagerAdapter(fm) {
        override fun getCount() = 2

        override fun getItem(i: Int): Fragment =
            if (i == 0)
                MembersFragment.newInstance(channel)
            else
                RecentFilesFragment.newInstance(channel)


        override fun getPageTitle(i: Int): CharSequence = if(i == 0) "   Members   " else "   Files   "
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Every binding field used below depends on this inflation running first.
        binding = DataBindingUtil.setContentView(this, LayoutIds.activity_channel_details)

        // Get data from intent
        channel = intent.getParcelableExtra("CHANNEL")
        courseDetail = intent.getParcelableExtra("COURSE_DETAIL")

        // Set up header
        binding.titleText.text = "#${channel?.title}"
        binding.descriptionText.text = channel?.description
        binding.courseNameText.text = courseDetail?.title

        // Set created date
        val createdDate = CommunityUtils.formatDate(channel?.createdAt)
        binding.createdAtText.text = "Created on $createdDate"

        // Set emoji
        val emoji = CommunityUtils.codePointToEmoji(courseDetail?.emojiUnicode)
        binding.emojiText.text = emoji

        // The header is filled from the extras before the toolbar and pager are built, so the
        // pager can rely on channel already being set.
        setupActionBar()
        setupViewPager()
        initState()
    }

    private fun initState() {

    }

    private fun setupActionBar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            // The up button shows a close icon, and the toolbar title is blanked because the
            // header views already show the channel title.
            setHomeAsUpIndicator(DrawableRes.ic_close_comm)
            title = ""
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Either courseDetail value may be null if that extra was missing.
        EventTracker.sendChannelExitEvent(channel, courseDetail?.uuid, courseDetail?.title)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Pressing home finishes the screen, yet the item is still passed to super, so the return
        // value comes from the superclass.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun setupViewPager() {
        // With no channel the adapter is null and the pager shows no pages. setupWithViewPager
        // then builds tabs from whatever adapter is set.
        val adapter = channel?.let { ChannelPagerAdapter(supportFragmentManager, it) }
        binding.viewPager.adapter = adapter
        binding.tabLayout.setupWithViewPager(binding.viewPager)
    }

    override fun renderState(viewState: CommunityViewState) {

    }
}
