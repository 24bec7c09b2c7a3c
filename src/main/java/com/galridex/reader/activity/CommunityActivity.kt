/*
 * Builds the community screen. A feature flag chooses between two layouts: a two-tab pager with
 * the chat content and discussions, or a single frame holding only the chat content. The chat
 * content is a channel list when the community is unlocked and a locked placeholder otherwise.
 * onCreate must fill the binding, tab titles and notification extras before setupContent runs,
 * because tab labels, the pager adapter and the channel list all read them. The channel list
 * fragment is kept in a field so the audio room controls can call into it, and those controls
 * react to repository LiveData only when a second feature flag is on.
 */
package com.galridex.reader.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import channels.ui.ChannelListFragment
import com.google.android.material.tabs.TabLayout
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.fragments.DiscussionsFragment
import com.galridex.reader.home.activities.BaseActivity
import com.galridex.reader.utility.AnalyticsTracker
import com.galridex.reader.utility.AppUtils
import common.FontRes
import common.ThemeColorRes
import app.resources2.ViewIds
import app.ui.binding.CommunityActivityBinding
import app.drawer.LockedCommunityFragment
import app.network2.CommunityRepository
import resources.ColorRes
import resources.LayoutRes
import resources.StringRes

class CommunityActivity : BaseActivity() {
    /* ---------------- CORE STATE ---------------- */
    private lateinit var binding: CommunityActivityBinding
    private lateinit var tabTitles: Array<String>
    /**
     * Set in onCreate only when the launching intent is flagged as a notification; otherwise it
     * stays null and is passed to the channel list as null.
     */
    private var notificationExtras: Bundle? = null
    /**
     * Written by createContentFragment or found in the fragment manager by setupViewPager; stays
     * null on the locked path, and then the audio controls do nothing.
     */
    private var fragment: ChannelListFragment? = null

    /* ---------------- AUDIO ROOM ---------------- */

    private fun updateRoomVisibility() {
        // Both controls start hidden so they stay hidden when the flag is off and before the first
        // LiveData value arrives.
        binding.headphoneAnimation.visibility = View.GONE
        binding.audioRoomButton.visibility = View.GONE

        val isAudioRoomEnabled = sessionUtility.isFeatureEnabled("communityAudioRoomEnabled")
        if (!isAudioRoomEnabled) return
        // Observed with this activity as owner, so updates stop when it is destroyed; a model that
        // is neither live nor admin hides both controls.
        CommunityRepository.instance.channelLiveData.observe(this) { model ->
            if(model.isAudioRoomLive == true){
                binding.headphoneAnimation.visibility = View.VISIBLE
                binding.audioRoomButton.visibility = View.GONE
            }
            else if(model.role == "admin") {
                binding.audioRoomButton.visibility = View.VISIBLE
                binding.headphoneAnimation.visibility = View.GONE
            }
            else {
                binding.headphoneAnimation.visibility = View.GONE
                binding.audioRoomButton.visibility = View.GONE
            }
        }
    }

    /* ---------------- FRAGMENTS ---------------- */
    private fun createContentFragment(): Fragment =
        if (sessionUtility.isCommunityUnlocked()) {
            // Kept so the click listeners can reach the channel list; the locked branch leaves any
            // earlier value untouched.
            ChannelListFragment.newInstance(notificationExtras).also {
                fragment = it
            }
        } else {
            LockedCommunityFragment()
        }

    /* ---------------- TABS ---------------- */
    private fun addTab(position: Int, fontRes: Int, colorRes: Int) {
        // Inflated without a parent; applyTabStyle attaches it as the tab's custom view and reads
        // tabTitles, so the titles must already be set.
        val tabView =
            LayoutInflater.from(this).inflate(LayoutRes.custom_tab, null) as TextView
        applyTabStyle(tabView, position, fontRes, colorRes)
    }

    private fun setupClickListeners() {
        // Both controls run the same request; the safe calls make a tap a no-op until a channel
        // list exists.
        binding.audioRoomButton.setOnClickListener {
            fragment?.channelFragment?.requestAudioPermissionNow()
        }
        binding.headphoneAnimation.setOnClickListener {
            fragment?.channelFragment?.requestAudioPermissionNow()
        }
    }

    private fun applyTabStyle(
        tabView: TextView,
        position: Int,
        fontRes: Int,
        colorRes: Int
    ) {
        tabView.text = tabTitles[position]
        tabView.typeface = ResourcesCompat.getFont(this, fontRes)
        tabView.setTextColor(ContextCompat.getColor(this, colorRes))

        // Throws if the tab does not exist yet, so setupWithViewPager must create the tabs before
        // addTab is called.
        binding.tabLayout.getTabAt(position)!!.customView = tabView
    }

    private fun setupContent() {
        AppUtils.setupToolbar(
            this,
            ApplicationLevel.getInstance().getSpString(StringRes.community, "community"), 0
        )
        val isDiscussionEnabled = sessionUtility.isFeatureEnabled("discussion")
        // With discussions on, the pager adapter builds the content fragment when it needs the
        // page; with them off, the fragment goes straight into the frame container.
        if (isDiscussionEnabled ) {
            binding.pagerLayout.visibility = View.VISIBLE
            binding.frameContainer.visibility=View.GONE
            setupViewPager()
        } else {
            binding.pagerLayout.visibility = View.GONE
            binding.frameContainer.visibility=View.VISIBLE
            val f = createContentFragment()
            supportFragmentManager.beginTransaction()
                .replace(ViewIds.frame_container , f)
                .commit()
        }
    }


    private fun setupViewPager() {

        // Skips adapter setup when the activity is already closing.
        if (isFinishing) return

        // Picks up a channel list the fragment manager already holds, such as one restored after
        // recreation, because the pager adapter reuses an existing fragment instead of calling
        // getItem.
        fragment = supportFragmentManager.fragments.filterIsInstance<ChannelListFragment>().firstOrNull()
        val adapter = CommunityPagerAdapter(supportFragmentManager, this)
        binding.viewPager.adapter = adapter
        binding.viewPager.setOffscreenPageLimit(2)

        // Creates one tab per adapter page, labelled from getPageTitle; the custom views added
        // next replace those labels with styled ones.
        binding.tabLayout.setupWithViewPager(binding.viewPager)
        // Tab 0 starts in the selected style and tab 1 in the unselected style, matching the
        // pager's first page.
        addTab(0, FontRes.inter_semibold_600, ColorRes.colorPrimary40)
        addTab(1, FontRes.inter_medium_500, ColorRes.colorNeutral20)

        binding.tabLayout.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                applyTabStyleToChildren(
                    tab.position,
                    FontRes.inter_semibold_600,
                    ColorRes.colorPrimary40
                )
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                applyTabStyleToChildren(
                    tab.position,
                    FontRes.inter_medium_500,
                    ColorRes.colorNeutral20
                )
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })

        binding.viewPager.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {

            override fun onPageSelected(position: Int) {
                // Any position other than 0 counts as the forum tab.
                if (position == 0) AnalyticsTracker.tracker.trackChatTab()
                else AnalyticsTracker.tracker.trackForumTab()

            }

            override fun onPageScrolled(i: Int, v: Float, i1: Int) {}
            override fun onPageScrollStateChanged(i: Int) {}
        })
    }

    private fun applyTabStyleToChildren(
        position: Int,
        fontRes: Int,
        colorRes: Int
    ) {
        // Does nothing for a position that has no tab or no tab view.
        val tab = binding.tabLayout.getTabAt(position) ?: return
        val vg = tab.view ?: return

        // The custom view set by applyTabStyle is one of the tab view's children, so restyling its
        // TextView children restyles the label.
        for (i in 0 until vg.childCount) {
            val child = vg.getChildAt(i)
            if (child is TextView) {
                applyTabStyle(child, position, fontRes, colorRes)
            }
        }
    }

    /* ---------------- ADAPTER ---------------- */
    class CommunityPagerAdapter(
        fm: FragmentManager?,
        private val appCompatActivity: AppCompatActivity
    ) : FragmentPagerAdapter(fm!!) {

        override fun getCount(): Int = 2

        /**
         * Casts the owning activity, so this adapter works only when CommunityActivity creates it;
         * any position past 1 also yields a discussions page.
         */
        override fun getItem(position: Int): Fragment =
            when (position) {
                0 -> (appCompatActivity as CommunityActivity).createContentFragment()
                1 -> DiscussionsFragment()
                else -> DiscussionsFragment()
            }

        override fun getPageTitle(position: Int): CharSequence =
            (appCompatActivity as CommunityActivity).tabTitles[position]
    }

    /* ---------------- LIFECYCLE ---------------- */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assigning the value instead of OR-ing it replaces every other system UI flag with the
        // light status bar flag, which gives dark status bar icons.
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        window.statusBarColor = ContextCompat.getColor(this, ThemeColorRes.colorPrimary95)

        binding = CommunityActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Must be set before setupContent, because tab labels and page titles index into it at
        // positions 0 and 1.
        tabTitles = arrayOf(
            applicationLevel.getSpString(StringRes.chat, "chat"),
            applicationLevel.getSpString(StringRes.forum, "forum")
        )

        // Read before setupContent so createContentFragment can hand these extras to the channel
        // list.
        if (intent.getBooleanExtra("IS_NOTIFICATION", false)) {
            notificationExtras = intent.extras
        }

        setupContent()
        setupClickListeners()
        updateRoomVisibility()
    }
}
