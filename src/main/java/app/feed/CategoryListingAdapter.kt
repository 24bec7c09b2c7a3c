/*
 * Shows category chips for AnyFeedCourseViewAllActivity and keeps one of them highlighted,
 * starting at position 0. Selection state lives in two places: this adapter keeps
 * selectedPosition, and the activity keeps the highlighted chip's binding in firstChip and clears
 * it through resetFirstChip. A tap at position 0 resets the activity with a null category. A tap
 * on any other chip fetches that category's subcategories and passes them to the activity, or
 * resets the activity to the category alone when the response is empty.
 */
package app.feed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.CategoryItemBinding2
import com.galridex.reader.entities.StoreCategoryEntity
import com.galridex.reader.home.anyfeed.AnyFeedCourseViewAllActivity
import com.galridex.reader.retrofit.ErrorInfo
import com.galridex.reader.utility.ProgressDialogHelper
import com.galridex.reader.utility.ReaderApi
import resources.ColorRes
import resources.DrawableRes

class CategoryListingAdapter(val activity: AnyFeedCourseViewAllActivity, private val categories: ArrayList<*>) :
    RecyclerView.Adapter<CategoryListingAdapter.CategoryViewHolder>() {
    private val tag = "CategoryListingAdapter"
    /**
     * Changed only by a click, and the adapter is not notified, so rows keep whatever state they
     * were drawn with until they are bound again.
     */
    private var selectedPosition = 0

    class CategoryViewHolder(val binding: CategoryItemBinding2) : RecyclerView.ViewHolder(binding.root)


    override fun getItemCount(): Int = categories.size

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {

        // The selected position is drawn as selected when bound. firstChip keeps its
        // binding, so the activity can later deselect it.
        if (position == selectedPosition) {
            activity.firstChip = holder.binding

            holder.binding.chipLayout.setBackgroundResource(DrawableRes.bg_category_chip_selected)
            holder.binding.txtTitle.setTextColor(ContextCompat.getColor(activity, ColorRes.white))

        } else {
            holder.binding.txtTitle.setTextColor(ContextCompat.getColor(activity, ColorRes.colorNeutral30))
            holder.binding.chipLayout.setBackgroundResource(DrawableRes.bg_category_chip_unselected)
        }

        // The cast fails for any element that is not a StoreCategoryEntity.
        val item = categories[position] as StoreCategoryEntity
        holder.binding.txtTitle.text = item.title
        holder.binding.chipLayout.setOnClickListener {
            // A chip whose position equals the activity's categoryTotal does nothing: no reset, no
            // dialog and no fetch.
            if (position == activity.categoryTotal)
                return@setOnClickListener

            // The old chip must be cleared before firstChip is overwritten; otherwise its binding
            // is lost and two chips stay highlighted.
            activity.resetFirstChip()

            activity.firstChip = holder.binding
            selectedPosition = position
            holder.binding.chipLayout.setBackgroundResource(DrawableRes.bg_category_chip_selected)
            holder.binding.txtTitle.setTextColor(
                ContextCompat.getColor(
                    activity,
                    ColorRes.white
                )
            )

            // The progress dialog is shown before either branch; in this adapter it is dismissed
            // only in onError.
            ProgressDialogHelper.show(activity)
            if (position == 0) {
                activity.resetToCategory(null, position)
                return@setOnClickListener
            }

            ReaderApi.fetchCategoryData(
                object : ReaderApi.CategoryDataCallback {
                    override fun onSuccess(categoryDataResponse: List<*>) {
                        // Without subcategories the category is shown directly
                        if (categoryDataResponse.isEmpty())
                            activity.resetToCategory(item, position)
                        else
                            activity.selectCategoryWithCourses(item, position, categoryDataResponse as MutableList<StoreCategoryEntity>)


                    }

                    override fun onError(error: ErrorInfo?) {
                        // Only the dialog is dismissed; the tapped chip stays highlighted and
                        // selectedPosition keeps the new value.
                        ProgressDialogHelper.dismiss()
                    }
                },
                item
            )
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val itemView = CategoryItemBinding2.inflate(LayoutInflater.from(activity), parent, false)
        return CategoryViewHolder(itemView)
    }
}
