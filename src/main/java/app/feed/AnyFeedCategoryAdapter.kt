/*
 * Binds home-feed categories to cards and opens a category's view-all screen when a card is
 * tapped. Each card shows the cover of the category's first course, the category label and a
 * course count. Items come in as an untyped list and are cast to HomeFeedCategories only when a
 * row is bound, so any other element type fails at that point. A tap logs an analytics click,
 * builds a level-1 StoreCategoryEntity and sends it as an intent extra to
 * AnyFeedCourseViewAllActivity.
 */
package app.feed

import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.CategoryItemBinding
import com.galridex.reader.entities.StoreCategoryEntity
import com.galridex.reader.home.activities.BaseActivity
import com.galridex.reader.home.anyfeed.AnyFeedCourseViewAllActivity
import com.galridex.reader.models.HomeFeedCategories
import com.galridex.reader.utility.AnalyticsTracker
import com.galridex.reader.utility.ExtraKeys
import com.galridex.reader.utility.GenUtil
import com.galridex.reader.utility.ImagePicker
import resources.StringRes

class AnyFeedCategoryAdapter(
    private val activity: BaseActivity,
    private val items: ArrayList<*>, private var title: String?
) :
    RecyclerView.Adapter<AnyFeedCategoryAdapter.CategoryItemViewHolder>() {

    private val tag = "AnyFeedCategoryAdapter"

    class CategoryItemViewHolder(val binding: CategoryItemBinding) : RecyclerView.ViewHolder(binding.root)


    override fun getItemCount(): Int = items.size

    /**
     * Worked out again on every read as 40% of the screen width; a 1080-pixel-wide screen gives
     * 432f.
     */
    val itemWidth: Float
        get() = GenUtil.getScreenWidth(activity).toFloat() * 0.4f

    override fun onBindViewHolder(holder: CategoryItemViewHolder, position: Int) {
        val item = items[position]
        val width = itemWidth
        GenUtil.applyRatio(width)
        val list = (item as HomeFeedCategories).courses
        // Only the first course supplies the cover, so a null or empty course list passes null id,
        // version and default cover to buildCoverUrl.
        val homeItem = list?.firstOrNull()
        ImagePicker.loadCourseImage(
            holder.binding.coverImage,
            ImagePicker.buildCoverUrl(homeItem?.id, homeItem?.coverVersion, homeItem?.defaultCover)
        )
        holder.binding.categoryNameText.text = item.label
        // Singular text unless the category holds more than one course
        if (item.count != null && item.count > 1)
            // A null count, or a count of 0 or 1, takes the singular string. For example, 3
            // selects course_count_feed, while 1 or null selects course_count_feed_single, and
            // both forms are passed the raw count.
            holder.binding.courseCountText.text =
                activity.getStringProvider().getFormattedString(
                    StringRes.course_count_feed, "course_count_feed",
                    (item as HomeFeedCategories).count
                )
        else
            holder.binding.courseCountText.text =
                activity.getStringProvider().getFormattedString(
                    StringRes.course_count_feed_single, "course_count_feed_single",
                    (item as HomeFeedCategories).count
                )

        holder.binding.rootCard.setOnClickListener {
            // The click is logged before navigation, and a null label is sent as an empty string.
            AnalyticsTracker.trackItemClick((item as HomeFeedCategories).label ?: "", true, position, null, "all_categories")
            val timeline = ArrayList<String>()

            // The breadcrumb holds only this category's label, which matches the level of 1 set
            // below.
            timeline.add(item.label ?: "")
            val category = StoreCategoryEntity()
            category.title = item.label ?: ""
            category.breadCrum = timeline
            category.queryData = ""
            category.level = 1
            // A null count is stored as 0 in the entity.
            category.count = (item as HomeFeedCategories).count ?: 0

            val intent =
                Intent(activity, AnyFeedCourseViewAllActivity::class.java)
            intent.putExtra(ExtraKeys.storeCategoryEntity, category)
            activity.startActivity(intent)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryItemViewHolder {
        // Inflated without attaching to parent, because RecyclerView attaches the row itself.
        val itemView = CategoryItemBinding.inflate(
            LayoutInflater.from(activity),
            parent,
            false
        )
        return CategoryItemViewHolder(itemView)
    }
}
