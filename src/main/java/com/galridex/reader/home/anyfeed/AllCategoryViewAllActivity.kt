/*
 * Shows one fixed category section above a list of courses that loads five at a time as the user
 * scrolls. onCreate sets up the back button, then the category section, then the course list. The
 * course list setup registers a scroll listener and makes the first loadCourses call. Paging state
 * is held in loading, offset and total. onScrollReachedEnd sets loading and shows a footer before
 * each later request, and both loadCourses callbacks clear loading and remove that footer.
 */
package com.galridex.reader.home.anyfeed

import android.os.Bundle
import android.view.View
import app.feed.AnyFeedAdapter as CategoryAdapter
import app.feed.CourseItemAdapter
import app.feed.LayoutHelper
import app.feed.SectionType
import app.ui.binding.ActivityAllCategoryBinding
import com.galridex.reader.customviews.WrapContentLinearLayoutManager
import com.galridex.reader.entities.StoreHomeEntity
import com.galridex.reader.home.activities.BaseActivity
import com.galridex.reader.models.AnyFeedMain
import com.galridex.reader.models.SubFilterResponse
import com.galridex.reader.retrofit.ErrorInfo
import com.galridex.reader.utility.AnalyticsTracker
import com.galridex.reader.utility.AppUtils
import com.galridex.reader.utility.ReaderApi
import com.galridex.reader.utility.SessionUtility
import resources.DrawableRes
import resources.StringRes

class AllCategoryViewAllActivity : BaseActivity() {

    lateinit var binding: ActivityAllCategoryBinding

    private val logTag = "AllCategoryViewAllActivity"

    private var items: ArrayList<AnyFeedMain?> = ArrayList()

    private var categoryAdapter: CategoryAdapter? = null
    private var layoutManager: WrapContentLinearLayoutManager? = null

    var adapter: CourseItemAdapter? = null
        private set

    /**
     * Paging state shared by the scroll listener and loadCourses: loading blocks overlapping
     * requests, offset is the start index of the next page, and total is the course count from the
     * last successful response.
     */
    var loading = false
    var offset = 0
    var total = 0

    /**
     * With 5 per page and a total of 12, pages start at offsets 0, 5 and 10; after the third the
     * adapter holds 12 items, 12 < 12 fails, and no further page is requested.
     */
    var pageSize: Int = 5
        private set

    /**
     * Records the page exit before the default back handling, which the back button also goes
     * through.
     */
    override fun onBackPressed() {
        AnalyticsTracker.trackPageExit("all_category_page")
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAllCategoryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupBackButton()
        setupCategoryList()
        setupCourseList()
    }

    private fun setupBackButton() {
        binding.apply {
            backButton.setOnClickListener {
                onBackPressed()
            }
        }
    }

    private fun setupCategoryList(){
        val categoryItems = mutableListOf<AnyFeedMain>()

        val type = SectionType.CATEGORY.key
        val homeTitle = applicationLevel.m(
            StringRes.all_categories_title_any_feed,
            "all_categories_title_any_feed"
        )

        // The category section is a single entry built with a limit of 36; it is submitted only
        // here and not reloaded.
        val homeEntity: StoreHomeEntity = ReaderApi.buildHomeEntity(
            title = homeTitle,
            limit = 36
        )

        categoryItems.add(
            AnyFeedMain(
                type = type,
                entity = homeEntity
            )
        )

        layoutManager = WrapContentLinearLayoutManager(this)
        categoryAdapter = CategoryAdapter(this, null)

        binding.categoryList.apply {
            layoutManager = this@AllCategoryViewAllActivity.layoutManager
            itemAnimator = null
            adapter = categoryAdapter
        }

        // Nested scrolling is off so the list moves with the outer scroll view, whose position the
        // paging listener reads.
        binding.categoryList.isNestedScrollingEnabled = false
        categoryAdapter!!.submitList(categoryItems)
        items.addAll(categoryItems)
    }

    private fun setupCourseList() {
        val courseItems = mutableListOf<AnyFeedMain?>()

        val type = SectionType.CATEGORY.key
        val homeTitle = applicationLevel.m(
            StringRes.all_categories_title_any_feed,
            "all_categories_title_any_feed"
        )

        val homeEntity: StoreHomeEntity = ReaderApi.buildHomeEntity(
            title = homeTitle,
            limit = 36
        )

        courseItems.add(
            AnyFeedMain(
                type = type,
                entity = homeEntity
            )
        )

        val layoutManager = WrapContentLinearLayoutManager(this)
        val pageEvent = AnalyticsTracker.buildPageEvent("category_page", "All categories", false, 2, "vertical")
        adapter = CourseItemAdapter(this, ArrayList(), true, fullWidthItems = true, pageEvent)
        binding.list.apply {
            setLayoutManager(layoutManager)
            itemAnimator = null
            adapter = this@AllCategoryViewAllActivity.adapter
        }
        binding.list.isNestedScrollingEnabled = false

        val itemTitle = applicationLevel.m(
            StringRes.all_courses_title_any_feed,
            "all_courses_title_any_feed"
        )
        LayoutHelper.bindTitle(this, itemTitle, DrawableRes.ic_anyfeed_available_free, binding.titleLayout)

        binding.scrollView.viewTreeObserver.addOnScrollChangedListener {
            onScrollReachedEnd(this)
        }
        // The first page is requested without a loading footer, which is why both callbacks remove
        // the footer only when offset is above 0.
        loadCourses()
    }

    // Requests the next page once the scroll view is within 100px of its bottom.
    private fun onScrollReachedEnd(
        activity: AllCategoryViewAllActivity
    ) {
        // The scroll view's last child is its content, and diff is the gap between that content's
        // bottom and the visible bottom edge; for example 2000 - (1800 + 150) = 50, which is under
        // 100 and triggers a load.
        val view = activity.binding.scrollView.getChildAt(activity.binding.scrollView.childCount - 1)
        val diff = (view.bottom - (activity.binding.scrollView.height + activity.binding.scrollView.scrollY))

        if (diff < 100 && !activity.loading) {
            // Comparing the adapter's item count with total stops paging at the end; when total is
            // 0, no further page is requested.
            val itemCount = activity.adapter?.items?.size ?: 0
            if (itemCount < activity.total) {
                activity.loading = true
                activity.adapter?.showLoadingFooter()
                activity.loadCourses()
            }
        }
    }

    fun loadCourses() {
        val filters = HashMap<String, Any?>()
        val homeTitle = applicationLevel.m(
            StringRes.all_courses_title_any_feed,
            "all_courses_title_any_feed"
        )
        val homeEntity: StoreHomeEntity = ReaderApi.buildHomeEntity(
            title = homeTitle
        )

        val body: Map<String, String> =
            ReaderApi.buildStoreQuery(homeEntity, pageSize, offset)

        ReaderApi.fetchStoreCourses(
            body,
            object : ReaderApi.SubFilterCallback {
                override fun onSuccess10(listing: SubFilterResponse) {

                    if (offset > 0) {
                        adapter?.removeFooter()
                    }
                    binding.titleLayout.root.visibility = View.VISIBLE
                    binding.shimmerLayout.root.visibility = View.GONE
                    loading = false
                    // offset advances even when subHome is missing, while total then drops to 0,
                    // which ends paging at the next scroll check.
                    offset += pageSize
                    total = listing.subHome?.total ?: 0
                    val subHome = listing.subHome ?: return
                    val courseList = AppUtils.parseCourseList(
                        SessionUtility.getInstance(
                            this@AllCategoryViewAllActivity
                        ),
                        subHome.data
                    )
                    adapter?.addItems(courseList)
                }

                // On failure offset stays put, so the next scroll near the bottom retries the same
                // page, and the items already shown are kept.
                override fun onError(error: ErrorInfo?) {
                    if (offset > 0) {
                        adapter?.removeFooter()
                    }
                    binding.shimmerLayout.root.visibility = View.GONE
                    loading = false
                }
            }
        )
    }
}
