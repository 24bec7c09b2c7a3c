/*
 * Shows either a package's courses or one course's table of contents, depending on the
 * IS_PACKAGE_COURSE extra, and lets the user share the course or open the contents screen.
 * onCreate inflates the binding before readIntentExtras, which both reads the extras and builds
 * the list, so that order is required. Sharing prefers the deep link and falls back to a web URL
 * built from the session's web domain.
 */
package com.galridex.reader.activity

import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.galridex.reader.customviews.WrapContentLinearLayoutManager
import com.galridex.reader.entities.BookEntity
import com.galridex.reader.home.activities.BaseActivity
import com.galridex.reader.utility.AnalyticsTracker
import com.galridex.reader.utility.ShareHelper
import app.ui.binding.CourseModulesDetailBinding
import app.feed.CourseItemAdapter
import app.reader.ui.CourseTocAdapter
import resources.ColorRes

class CourseModulesDetailActivity : BaseActivity() {
    private var courseId: String? = null
    private var tocItems: ArrayList<BookEntity>? = null
    lateinit var binding: CourseModulesDetailBinding
    private var isSample = false
    private var isPackageCourse = false
    private var openCourseItem = false
    private var packageItems: ArrayList<BookEntity> = ArrayList()
    private var deepLink:String = ""
    private var sampleSections:String? = ""
    private var courseWebUrl = ""
    private fun setupCourseList() {
        binding.tocRecyclerView?.layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.VERTICAL, false
        )

        binding.tocRecyclerView?.isNestedScrollingEnabled = false
        // tocItems!! throws if the COURSE_TOC_ITEMS extra was missing; the purchase state defaults
        // to false when IS_PURCHASED is absent.
        val adapter = CourseTocAdapter(
            this,
            courseId,
            tocItems!!,
            false,
            isSample,
            sampleSections,
            intent.getBooleanExtra("IS_PURCHASED", false)
        )
        binding.tocRecyclerView?.adapter = adapter
    }

    private fun setupPackageList(){
        val linearLayoutManager = WrapContentLinearLayoutManager(this)
        val params = AnalyticsTracker.tracker.getJsonConfig("course_landing_page" , "" , false , orientation = "vertical")
        val courseItemAdapter = CourseItemAdapter(this , packageItems , true , true , params)
        // The OPEN_COURSE_ITEM extra is what switches the course item adapter into sample mode.
        courseItemAdapter.setSampleMode(openCourseItem)
        binding.tocRecyclerView?.layoutManager =linearLayoutManager
        binding.tocRecyclerView?.adapter = courseItemAdapter
        binding.tocRecyclerView?.isNestedScrollingEnabled = false
    }

    private fun readIntentExtras() {
        // Both extras are required: a missing DEEP_LINK or COURSE_WEB_URL throws, so callers must
        // pass them, even if only as empty strings.
        deepLink = intent.getStringExtra("DEEP_LINK")!!
        courseWebUrl = intent.getStringExtra("COURSE_WEB_URL")!!
        isPackageCourse = intent.getBooleanExtra("IS_PACKAGE_COURSE", false)
        if(isPackageCourse){
            openCourseItem = intent.getBooleanExtra("OPEN_COURSE_ITEM", false)
            packageItems = intent.getSerializableExtra("PACKAGE_ITEMS") as ArrayList<BookEntity>
            setupPackageList()
        } else {
            tocItems = intent.getSerializableExtra("COURSE_TOC_ITEMS") as ArrayList<BookEntity>?
            isSample = intent.getBooleanExtra("IS_SAMPLE", false)
            // sampleSections keeps its empty default unless the course is a sample, and becomes
            // null if a sample arrives without SAMPLE_SECTIONS.
            if (isSample) sampleSections = intent.getStringExtra("SAMPLE_SECTIONS")
            // courseId is set only on this path, so it stays null for package courses and
            // openTocActivity then sends a null COURSE_ID.
            courseId = intent.getStringExtra("COURSE_ID")!!
            setupCourseList()
        }

        binding.backIcon.setOnClickListener {
            onBackPressed()
        }

        binding.shareIcon.setOnClickListener {
            if(deepLink.length > 0) {
                val shareHelper = ShareHelper()
                shareHelper.share(this, deepLink)
            }
            else if(courseWebUrl.length > 0){
                val url = "https://" + this.sessionUtility.webDomain + "/s/store/courses/description/" + courseWebUrl
                val shareHelper = ShareHelper()
                shareHelper.share(this, url)
            }
        }
    }

    fun openTocActivity(itemId:String?){
            val intent =
                Intent(this, CourseTocActivity2::class.java)
            intent.putExtra("IS_DOWNLOADED", false)
            intent.putExtra("TITLE" , this.intent.getStringExtra("TITLE"))
            intent.putExtra("COURSE_ID", this.courseId)
            intent.putExtra("COURSE_TYPE", "normal")
            intent.putExtra("IS_SAMPLE", false)
        // OPEN_ITEM is left off for a null or empty id, so the extra is absent rather than empty.
        if(!itemId.isNullOrEmpty()) {
            intent.putExtra("OPEN_ITEM" , itemId)
        }
        // These two values are copied through as string extras and are null when the launching
        // intent lacks them.
        intent.putExtra("IS_ITEM_DOWNLOADABLE" ,this.intent.getStringExtra("IS_ITEM_DOWNLOADABLE") )
        intent.putExtra("VALIDITY_TYPE" ,this.intent.getStringExtra("VALIDITY_TYPE") )
            startActivity(intent)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.applyFlagSecure()
        window.statusBarColor = ContextCompat.getColor(this, ColorRes.black)
        binding = CourseModulesDetailBinding.inflate(this.layoutInflater)
        this.setContentView(binding.getRoot())
        // Needs the binding set above, because it attaches the list adapter and click listeners to
        // it.
        readIntentExtras()
    }
}
