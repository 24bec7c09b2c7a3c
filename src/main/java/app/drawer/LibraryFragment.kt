/*
 * Library screen that picks one of two layouts when its view is created. When the UI config
 * enables the left sidebar, it shows a tabbed pager of courses and live sessions. Otherwise it
 * places a single course list in a frame. Either way, the header buttons are then wired to open
 * the coupon redemption, archive, search and bookmark screens. The session helper comes from the
 * base class, so nothing here may touch it before onCreate has assigned it.
 */
package app.drawer

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.databinding.DataBindingUtil
import app.ui.binding.LibraryBinding
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.activity.ArchiveCoursesActivity
import com.galridex.reader.activity.LibrarySearchActivity
import com.galridex.reader.activity.RedeemCouponActivity
import com.galridex.reader.fragments.BookmarksActivity
import com.galridex.reader.fragments.CourseListFragment
import com.galridex.reader.utility.ExtraKeys
import app.reader.ui.LibraryPagerAdapter
import resources.DrawableRes
import resources.IdRes
import resources.LayoutRes
import resources.StringRes

class LibraryFragment : BaseReaderFragment() {

    companion object {
        fun newInstance(): LibraryFragment {
            return LibraryFragment()
        }
    }

    lateinit var searchButton: AppCompatImageButton
    lateinit var redeemButton: AppCompatImageButton
    lateinit var binding: LibraryBinding

    /**
     * Used only in the frame layout: it repeats the title with a leading library icon, hides the
     * close button, shows the action row and puts a course list into the frame, replacing whatever
     * the frame already holds.
     */
    private fun showLibraryContent() {
        binding.titleText.setText(ApplicationLevel.getInstance().getSpString(StringRes.library, "library"))
        binding.titleText.setCompoundDrawablesRelativeWithIntrinsicBounds(
            DrawableRes.ic_bottom_library, 0, 0, 0
        )
        binding.closeButton.visibility = View.GONE
        binding.actionsLayout.visibility = View.VISIBLE
        childFragmentManager.beginTransaction()
            .replace(IdRes.frame_container, CourseListFragment())
            .commit()
    }

    private fun bindButtonListeners() {
        binding.accessCodeButton.setOnClickListener {
            startActivity(
                Intent(
                    requireActivity(), RedeemCouponActivity::class.java
                )
            )
        }

        binding.archiveButton.setOnClickListener {
            startActivity(
                Intent(
                    requireActivity(), ArchiveCoursesActivity::class.java
                )
            )
        }

        // The selected tab index is sent as the POSITION extra. In the frame layout the tabs are
        // never linked to a pager, so the value is whatever the tab layout reports, which is -1
        // when no tab is selected.
        binding.searchButton.setOnClickListener {
            startActivity(
                Intent(
                    requireActivity(), LibrarySearchActivity::class.java
                ).putExtra(ExtraKeys.POSITION, binding.tabs.selectedTabPosition)
            )
        }

        binding.bookmarkIcon.setOnClickListener {
            startActivity(
                Intent(
                    requireActivity(), BookmarksActivity::class.java
                )
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater, LayoutRes.fragment_library, container, false
        )
        return binding.root
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.titleText.setText(applicationLevel.getSpString(StringRes.library, "library"))
        searchButton = binding.searchButton
        redeemButton = binding.accessCodeButton
        // The organisation flag defaults to true, so the access code button is hidden only when
        // the config explicitly sets it to false.
        if (!sessionUtility.getOrgBoolean("accessCodeSupport", true)) {
            binding.accessCodeButton.visibility = View.GONE
        }
        // Both containers live in the layout and exactly one is made visible. The pager's tab
        // titles follow list order, courses first and live sessions second.
        if (sessionUtility.getUiConfigBoolean("UIConfig", "leftSidebar", false)) {
            binding.pagerContainer.visibility = View.VISIBLE
            binding.frameContainer.visibility = View.GONE
            val list = arrayListOf(
                applicationLevel.getSpString(StringRes.courses, "courses"),
                applicationLevel.getSpString(StringRes.live_sessions, "live_sessions")
            )
            val adapter =
                LibraryPagerAdapter(childFragmentManager, list)
            binding.libraryPager.adapter = adapter
            binding.tabs.setupWithViewPager(binding.libraryPager)
        } else {
            binding.pagerContainer.visibility = View.GONE
            binding.frameContainer.visibility = View.VISIBLE
            showLibraryContent()
        }
        // Bound after the branch so the buttons respond in both layouts.
        bindButtonListeners()
    }
}
