/*
 * Store tab that combines a collapsing carousel of offer banners with a store body fragment chosen
 * from organisation config. On view creation it binds the toolbar clicks, builds the banners, then
 * inserts the body. A handler-driven task moves the banner pager every four seconds and shares
 * scrollPage and selectedPage with loadBanners, which cancels any pending tick before rebuilding.
 * onPause removes the task and onResume refreshes the notification badge.
 */
package app.drawer

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.reader.ui.OfferPagerAdapter
import app.ui.binding.HomeToolbarBinding
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.galridex.reader.activity.NotificationActivity
import com.galridex.reader.activity.SearchActivity
import com.galridex.reader.fragments.StoreCoursesFragment
import com.galridex.reader.fragments.StoreFragment2
import com.galridex.reader.home.activities.HomeActivity
import com.galridex.reader.utility.AppUtils
import com.galridex.reader.utility.GenUtil
import com.galridex.reader.utility.SessionUtility
import org.json.JSONArray
import org.json.JSONException
import resources.DrawableRes
import resources.IdRes
import resources.LayoutRes
import resources.StringRes

class StoreFragment : BaseReaderFragment() {

    companion object {
        fun newInstance(): StoreFragment {
            return StoreFragment()
        }
    }

    private val TAG = "StoreFragment"

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment. Every post and removal of autoScrollTask uses this one instance,
     * which is what lets removeCallbacks cancel it.
     */
    private val handler = Handler()

    /**
     * The page the next tick will move to; it is only ever incremented.
     */
    private var scrollPage = 0

    /**
     * The last page the task moved to; loadBanners reapplies it so a rebuilt pager reopens there.
     */
    private var selectedPage = 0

    private var pagerAdapter: OfferPagerAdapter? = null

    private var pagerHeight = 0

    lateinit var binding: HomeToolbarBinding

    // Advances the offer pager every 4 seconds until it runs past the last page.
    private val autoScrollTask: Runnable = object : Runnable {
        override fun run() {
            // A tick while the fragment is detached or its activity is finishing does nothing and
            // does not repost, so the chain ends.
            if (isAdded && !requireActivity().isFinishing) {
                if (pagerAdapter!!.getCount() > 1) {
                    // The stop test is greater than or equal, so with 3 pages the pager is asked
                    // for 0, 1 and 2 before the task stops.
                    if (scrollPage >= pagerAdapter!!.getCount()) {
                        handler.removeCallbacks(this)
                    } else {
                        binding.storeOffersPager.setCurrentItem(scrollPage, true)
                        // The task reposts itself, then records the page just shown and advances
                        // to the next one.
                        handler.postDelayed(this, 4000)
                        selectedPage = scrollPage
                        scrollPage++
                    }
                }
            }
        }
    }

    /**
     * A storeTheme containing "filterview" in any case, or a non-empty storeFilters array, selects
     * StoreFragment2; anything else selects StoreCoursesFragment. For example, storeTheme
     * "FilterView" with no filters still gives StoreFragment2. A JSONException, such as a missing
     * androidOptions object, is printed and leaves the frame empty.
     */
    private fun loadStoreContent() {
        binding.offerContainer.visibility = View.VISIBLE
        // This local lookup shadows the inherited sessionUtility field.
        val sessionUtility = SessionUtility.getInstance(requireActivity())
        try {
            val jsonObject = sessionUtility.getOrganisationConfig().getJSONObject("androidOptions")
            var fragment: Fragment
            val storeTheme = jsonObject.optString("storeTheme", "")
            if (storeTheme != null && storeTheme.contains("filterview", true)) {
                fragment = StoreFragment2()
            } else if (jsonObject.has("storeFilters") && jsonObject.getJSONArray("storeFilters")
                    .length() > 0
            ) {
                fragment = StoreFragment2()
            } else {
                fragment = StoreCoursesFragment()
            }
            val args = Bundle()
            args.putString("ITEM_TYPE", "courses")
            fragment.setArguments(args)
            childFragmentManager.beginTransaction()
                .replace(IdRes.frame_container, fragment).commit()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * The badge is shown only for a positive count; zero or below hides it.
     */
    private fun updateCartBadge() {
        val notificationCount: Int = sessionUtility.getNotificationCount()
        binding.notificationCount.visibility = View.GONE
        if (notificationCount > 0) {
            binding.notificationCount.visibility = View.VISIBLE
            binding.notificationCount.text = String.format("%d", notificationCount)
        } else {
            binding.notificationCount.visibility = View.GONE
        }
    }

    private fun bindClickListeners() {
        // The cast assumes the host is HomeActivity; under any other activity this click throws
        // ClassCastException.
        binding.profileCard.setOnClickListener {
            (activity as HomeActivity).binding.drawerLayout.openDrawer(Gravity.LEFT)
        }

        binding.searchButton.setOnClickListener {
            startActivity(
                Intent(
                    requireActivity(), SearchActivity::class.java
                )
            )
        }

        binding.notificationsButton.setOnClickListener {
            // The notification screen opens only when showLoginPrompt returns false.
            if (!AppUtils.showLoginPrompt(
                    requireActivity(),
                    "STORE",
                    applicationLevel.getSpString(
                        StringRes.login_notification_alert, "login_notification_alert"
                    )
                )
            ) {
                startActivity(
                    Intent(
                        requireActivity(), NotificationActivity::class.java
                    )
                )
            }
        }
    }

    private fun addPageIndicators() {

        // Clears the dots from an earlier call, since loadBanners can run again and would
        // otherwise append a second row.
        binding.pagerDots.removeAllViews()
        val dotspage = pagerAdapter!!.count

        // One dot per adapter page. The only caller runs this when the count is above zero, which
        // keeps dots[0] valid.
        var dots = arrayOfNulls<ImageView>(dotspage)

        for (i in 0..<dotspage) {

            dots[i] = ImageView(requireContext())
            dots[i]?.setImageDrawable(
                getResources().getDrawable(
                    DrawableRes.nonselecteditem_dot
                )
            )

            val params =
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )

            params.setMargins(4, 0, 4, 0)

            binding.pagerDots.addView(dots[i], params)
        }

        dots[0]?.setImageDrawable(getResources().getDrawable(DrawableRes.selecteditem_dot))

        // On each selection, all dots are reset and only the one at pos is highlighted. For
        // example, selecting page 2 of 3 leaves just the third dot marked.
        binding.storeOffersPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(arg0: Int) {
            }

            override fun onPageScrolled(
                arg0: Int, arg1: Float, arg2: Int
            ) {
            }

            override fun onPageSelected(pos: Int) {

                for (i in 0..<dotspage) {
                    dots[i]!!.setImageDrawable(
                        getResources().getDrawable(
                            DrawableRes.nonselecteditem_dot
                        )
                    )
                }
                dots[pos]!!.setImageDrawable(getResources().getDrawable(DrawableRes.selecteditem_dot))
            }
        })
    }

    /**
     * It first cancels any pending scroll tick, then hides the whole container when the offers are
     * null or empty.
     */
    fun loadBanners() {
        handler.removeCallbacks(autoScrollTask)

        var offers: JSONArray? = AppUtils.getOfferFields2(
            SessionUtility.getInstance(getContext())
        )
        if (offers == null || offers.length() == 0) binding.offerContainer.visibility = View.GONE
        else {
            binding.offerContainer.visibility = View.VISIBLE

            var dispW = 0
            var dispH = 0

            val displaymetrics = getResources().getDisplayMetrics()
            dispW = displaymetrics.widthPixels
            dispH = displaymetrics.heightPixels


            // Portrait takes its height from 260 and passes a ratio of 1.0; landscape takes its
            // height from 220 and passes height over width. A 1920 by 1080 landscape display
            // therefore passes 1080 / 1920 = 0.5625.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                pagerHeight = AppUtils.dipToPixels(getResources(), 260f).toInt()
                pagerAdapter = OfferPagerAdapter(
                    childFragmentManager,
                    requireContext(),
                    1.0f
                )
            } else {
                pagerHeight = AppUtils.dipToPixels(getResources(), 220f).toInt()
                pagerAdapter = OfferPagerAdapter(
                    childFragmentManager,
                    requireContext(),
                    (dispH.toFloat() / dispW.toFloat())
                )
            }

            binding.storeOffersPager.setAdapter(pagerAdapter)

            try {
                if (pagerAdapter!!.getCount() > 0) {
                    // Keeps every offer page alive off screen, then builds the dots and schedules
                    // the first tick four seconds later.
                    binding.storeOffersPager.setOffscreenPageLimit(
                        pagerAdapter!!.getCount()
                    )

                    addPageIndicators()

                    handler.postDelayed(autoScrollTask, 4000)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }


            // The cast requires the container's parent to be a CollapsingToolbarLayout.
            val params = binding.offerContainer.getLayoutParams() as CollapsingToolbarLayout.LayoutParams
            params.height = pagerHeight
            binding.offerContainer.setLayoutParams(params)

            // Returns to the page auto-scroll last reached, which is 0 before any tick.
            binding.storeOffersPager.setCurrentItem(selectedPage)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater, LayoutRes.fragment_store_old, container, false
        )
        return binding.root
    }

    override fun onPause() {
        super.onPause()
        // Stops the scroll chain so no tick moves the pager while the fragment is paused.
        handler.removeCallbacks(autoScrollTask)
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume so the badge shows the current count after returning from another
        // screen.
        updateCartBadge()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()
        loadBanners()
        loadStoreContent()
    }
}
