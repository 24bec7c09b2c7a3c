/*
 * Shows a paged list of courses for a store section, a category or all packages, chosen from
 * intent extras, with optional horizontal rows of categories and sub-categories. onCreate sizes
 * the shimmer placeholders, reads the extras, sets up the list and first load, wires the back
 * button and then loads the category row. The public select and reset methods clear categoryOffset
 * and call loadCourses with clearExisting. That call bumps requestGeneration, so responses to
 * earlier requests are dropped.
 */
package com.galridex.reader.home.anyfeed

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.feed.AnyFeedSubCategoryItemAdapter
import app.feed.CategoryListingAdapter
import app.feed.CourseItemAdapter
import app.ui.binding.CategoryItemBinding2
import app.ui.binding.ChipItemBinding
import app.ui.binding.CourseViewAllBinding
import com.galridex.reader.customviews.WrapContentLinearLayoutManager
import com.galridex.reader.entities.StoreCategoryEntity
import com.galridex.reader.entities.StoreHomeEntity
import com.galridex.reader.home.activities.BaseActivity
import com.galridex.reader.retrofit.ErrorInfo
import com.galridex.reader.utility.AnalyticsTracker
import com.galridex.reader.utility.AppUtils
import com.galridex.reader.utility.ExtraKeys
import com.galridex.reader.utility.GenUtil as KeyboardUtils
import com.galridex.reader.utility.ProgressDialogHelper
import com.galridex.reader.utility.ReaderApi
import com.galridex.reader.utility.SessionUtility
import com.galridex.reader.models.SubFilterResponse
import resources.ColorRes
import resources.DrawableRes
import resources.StringRes

class AnyFeedCourseViewAllActivity : BaseActivity() {

    lateinit var binding: CourseViewAllBinding

    private val logTag = "AnyFeedCourseViewAllActivity"

    private var homeEntity: StoreHomeEntity? = null
    private var categoryEntity: StoreCategoryEntity? = null

    var adapter: CourseItemAdapter? = null
        private set

    /**
     * Paging state shared by the scroll listener and loadCourses: loading blocks overlapping page
     * requests, categoryOffset is where the next page of the active query starts, and total is the
     * count from the last accepted response.
     */
    var loading = false
    var categoryOffset = 0
    var total = 0
    var categoryTotal = 0
        private set
    var packageTotal = 0
        private set

    private var isPackage: Boolean = false
    var pageSize: Int = 12
        private set
    private var selectedCategory: StoreCategoryEntity? = null
    /**
     * Incremented on each clearing reload; every request captures the value when it starts, and
     * its callbacks return early if the value has changed since.
     */
    private var requestGeneration = 0

    var firstChip: CategoryItemBinding2? = null
    var secondChip: ChipItemBinding? = null

    /**
     * The exit event names the package page or the category page according to the extra read at
     * start.
     */
    override fun onBackPressed() {
        if (isPackage)
            AnalyticsTracker.trackPageExit("package_page")
        else
            AnalyticsTracker.trackPageExit("category_page")
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CourseViewAllBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Runs after inflation because it resizes views in the binding; loadIntentExtras must run
        // before loadCategories, which reads the categoryEntity it sets.
        adjustHeaderHeights()
        loadIntentExtras()
        setupBackButton()

        loadCategories()
    }

    private fun loadIntentExtras() {
        val intent = intent
        homeEntity =
            intent.getSerializableExtra(ExtraKeys.storeHomeEntity) as StoreHomeEntity?
        categoryEntity =
            intent.getSerializableExtra(ExtraKeys.storeCategoryEntity) as StoreCategoryEntity?
        isPackage = intent.getBooleanExtra(ExtraKeys.packageViewAll, false)

        var title = homeEntity?.title
        if (homeEntity == null || title == null) {
            title = categoryEntity?.title
        }
        // A package listing always uses its own title string, overriding the home or category
        // title chosen above.
        if (isPackage) {
            title = applicationLevel.m(
                StringRes.all_package_title_anyfeed,
                "all_package_title_anyfeed"
            )
        }

        binding.title.text = title

        val layoutManager =
            WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val pageEvent =
            AnalyticsTracker.buildPageEvent("category_page", title, false, null, "vertical")
        adapter = CourseItemAdapter(this, ArrayList(), true, fullWidthItems = true, pageEvent)
        binding.list.apply {
            setLayoutManager(layoutManager)
            this.adapter = this@AnyFeedCourseViewAllActivity.adapter
        }

        binding.list.isNestedScrollingEnabled = false
        binding.scrollView.viewTreeObserver.addOnScrollChangedListener {
            onScrollReachedEnd(this)
        }
        // The first page is sent without a footer, so the callbacks remove a footer only once
        // categoryOffset is above 0.
        loadCourses()
    }

    // Requests the next page once the scroll view is within 100px of its bottom.
    private fun onScrollReachedEnd(
        activity: AnyFeedCourseViewAllActivity
    ) {
        val view = activity.binding.scrollView.getChildAt(activity.binding.scrollView.childCount - 1)
        val diff = (view.bottom - (activity.binding.scrollView.height + activity.binding.scrollView.scrollY))

        // diff is the gap between the content's bottom and the visible bottom; when it is below
        // 100, no request is in flight and the adapter holds fewer items than total, a footer is
        // shown and the next page is requested.
        if (diff < 100 && !activity.loading) {
            val itemCount = activity.adapter?.items?.size ?: 0
            if (itemCount < activity.total) {
                activity.loading = true
                activity.adapter?.showLoadingFooter()
                activity.loadCourses()
            }
        }
    }

    private fun setupBackButton() {
        binding.apply {
            backButton.setOnClickListener {
                onBackPressed()
            }
        }
    }

    fun loadCategories() {
        if (categoryEntity == null) {
            binding.categoryList.visibility = View.GONE
            return
        }

        ReaderApi.fetchCategoryData(object : ReaderApi.CategoryDataCallback {
            override fun onSuccess(subCategory: List<*>) {
                val layoutManager =
                    LinearLayoutManager(this@AnyFeedCourseViewAllActivity, 0, false)

                if (subCategory.isEmpty())
                    return
                val categories = arrayListOf<StoreCategoryEntity>()

                // A synthetic entry titled from StringRes.all is placed ahead of the returned
                // categories.
                val storeCategoryEntity = StoreCategoryEntity()
                storeCategoryEntity.title = applicationLevel.m(StringRes.all, "all")
                categories.add(storeCategoryEntity)
                categories.addAll(subCategory as List<StoreCategoryEntity>)

                binding.categoryList.visibility = View.VISIBLE
                val adapter =
                    CategoryListingAdapter(this@AnyFeedCourseViewAllActivity, categories)

                binding.categoryList.apply {
                    this.layoutManager = layoutManager
                    this.adapter = adapter
                }
            }

            override fun onError(error: ErrorInfo?) {
            }
        }, categoryEntity)
    }

    fun loadCourses(clearExisting: Boolean = false) {
        // A clearing reload bumps the generation first, so any page still in flight is ignored; it
        // also removes that page's footer and loading flag here, because that page's callbacks
        // will now return early.
        if (clearExisting) {
            requestGeneration++
            if (loading) {
                adapter?.removeFooter()
                loading = false
            }
        }
        // Example: a scroll request starts with generation 3, then a clearing reload runs with
        // generation 4; the generation 3 response is dropped, and only the generation 4 response
        // changes the list.
        val generation = requestGeneration
        val filters = HashMap<String, Any?>()
        val selected = selectedCategory
        val home = homeEntity
        // A selected category takes priority, then categoryEntity when no home entity was passed,
        // otherwise the home entity with the package flag; every branch starts at categoryOffset.
        val body: Map<String, String> = when {
            selected != null ->
                ReaderApi.buildCategoryQuery(selected, pageSize, categoryOffset)
            home == null ->
                ReaderApi.buildCategoryQuery(categoryEntity, pageSize, categoryOffset)
            else ->
                ReaderApi.buildStoreQuery(home, pageSize, categoryOffset,isPackage)
        }

        ReaderApi.fetchStoreCourses(
            body,
            object : ReaderApi.SubFilterCallback {
                override fun onSuccess10(listing: SubFilterResponse) {
                    if (generation != requestGeneration) return
                    ProgressDialogHelper.dismiss()
                    // Old items are cleared only once the new first page arrives; if a clearing
                    // reload fails, the old items stay.
                    if (clearExisting) {
                        adapter?.clearItems()
                    }
                    // In a clearing reload categoryOffset was reset to 0, so no footer is removed
                    // here; that already happened when the reload started.
                    if (categoryOffset > 0) {
                        adapter?.removeFooter()
                    }
                    loading = false
                    // With 12 per page the offset goes 0, 12, 24; a null subHome sets total to 0,
                    // which stops further paging.
                    categoryOffset += pageSize
                    total = listing.subHome?.total ?: 0
                    val courseList = AppUtils.parseCourseList(
                        SessionUtility.getInstance(
                            this@AnyFeedCourseViewAllActivity
                        ),
                        listing.subHome?.data
                    )
                    adapter?.addItems(courseList)
                    binding.shimmerLayout.root.visibility = View.GONE
                }

                override fun onError(error: ErrorInfo?) {
                    if (generation != requestGeneration) return
                    ProgressDialogHelper.dismiss()
                    // categoryOffset is not advanced on failure, so the next scroll near the
                    // bottom retries the same page.
                    if (categoryOffset > 0) {
                        adapter?.removeFooter()
                    }
                    loading = false
                    binding.shimmerLayout.root.visibility = View.GONE
                }
            }
        )
    }

    /**
     * Reloads from offset 0 for the given entity, hides the sub-category row and drops the second
     * chip reference, so resetSecondChip does nothing until it is set again.
     */
    fun resetToCategory(entity: StoreCategoryEntity?, limit: Int) {
        categoryOffset = 0
        selectedCategory = entity
        categoryTotal = limit
        loadCourses(clearExisting = true)

        hideSections()
        secondChip = null
        packageTotal = 0
    }

    /**
     * Unlike resetToCategory, this leaves the sub-category row and secondChip untouched and stores
     * limit in packageTotal rather than categoryTotal.
     */
    fun selectCategory(entity: StoreCategoryEntity?, limit: Int) {
        categoryOffset = 0
        selectedCategory = entity
        packageTotal = limit
        loadCourses(clearExisting = true)
    }

    fun adjustHeaderHeights() {
        // The height is the screen width minus 40 converted by toPixels, passed through
        // applyRatio, and then applied to all four shimmer placeholders.
        val padding = KeyboardUtils.toPixels(this, 40f)
        val width = KeyboardUtils.getScreenWidth(this) - padding
        val height = KeyboardUtils.applyRatio(width)
        binding.shimmerLayout.item1.placeholder.layoutParams.height = height
        binding.shimmerLayout.item2.placeholder.layoutParams.height = height
        binding.shimmerLayout.item3.placeholder.layoutParams.height = height
        binding.shimmerLayout.item4.placeholder.layoutParams.height = height
    }

    fun showCategoryList(currentChildren: MutableList<StoreCategoryEntity>?) {
        if (currentChildren.isNullOrEmpty()) {
            binding.subDivider.visibility = View.GONE
            binding.subCategoryList.visibility = View.GONE
            return
        }

        val layoutManager =
            LinearLayoutManager(this@AnyFeedCourseViewAllActivity, 0, false)

        val categories = mutableListOf<StoreCategoryEntity>()
        val parentEntity = selectedCategory
        // This retitles the selectedCategory object itself, since parentEntity is the same
        // reference; when there is no selected category, the method returns without touching the
        // row's visibility.
        parentEntity?.title = applicationLevel.m(StringRes.all, "all")
        if (parentEntity == null)
            return

        categories.add(parentEntity)
        categories.addAll(currentChildren)

        binding.subDivider.visibility = View.VISIBLE
        binding.subCategoryList.visibility = View.VISIBLE
        val adapter = AnyFeedSubCategoryItemAdapter(this@AnyFeedCourseViewAllActivity, categories)

        binding.subCategoryList.apply {
            this.layoutManager = layoutManager
            this.adapter = adapter
        }
    }

    fun resetFirstChip() {
        firstChip?.txtTitle?.setTextColor(ContextCompat.getColor(this@AnyFeedCourseViewAllActivity, ColorRes.colorNeutral30))
        firstChip?.chipLayout?.setBackgroundResource(DrawableRes.bg_category_chip_unselected)
    }

    fun resetSecondChip() {
        secondChip?.titleText?.setTextColor(ContextCompat.getColor(this@AnyFeedCourseViewAllActivity, ColorRes.colorNeutral30))
        secondChip?.chipLayout?.setBackgroundResource(DrawableRes.bg_category_chip_unselected)
    }

    fun hideSections() {
        binding.subDivider.visibility = View.GONE
        binding.subCategoryList.visibility = View.GONE
    }

    /**
     * Does the same reset and reload as resetToCategory, but shows the given children as a
     * sub-category row instead of hiding it.
     */
    fun selectCategoryWithCourses(entity: StoreCategoryEntity?, limit: Int, currentChildren: MutableList<StoreCategoryEntity>?) {
        categoryOffset = 0
        selectedCategory = entity
        categoryTotal = limit
        loadCourses(clearExisting = true)
        showCategoryList(currentChildren)
    }
}
