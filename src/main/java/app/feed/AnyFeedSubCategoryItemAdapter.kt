/*
 * Shows one chip per category and keeps a single chip selected. selectedPosition decides which
 * chip is drawn as selected when bound, and the activity keeps that chip's binding in secondChip.
 * A tap on a different chip first calls activity.resetSecondChip, then records the new position
 * and binding, restyles the chip, shows a progress dialog and passes the category and its position
 * to the activity.
 */
package app.feed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ChipItemBinding
import com.galridex.reader.entities.StoreCategoryEntity
import com.galridex.reader.home.anyfeed.AnyFeedCourseViewAllActivity
import com.galridex.reader.utility.ProgressDialogHelper
import resources.ColorRes
import resources.DrawableRes

/**
 * The second chip row of the view-all screen: the selected category first (titled "all"), then its
 * sub-categories. A tap loads the courses of that chip's category.
 */
class AnyFeedSubCategoryItemAdapter(
    val activity: AnyFeedCourseViewAllActivity,
    private val categories: List<StoreCategoryEntity>
) : RecyclerView.Adapter<AnyFeedSubCategoryItemAdapter.SubCategoryViewHolder>() {
    private var selectedPosition = 0

    class SubCategoryViewHolder(val binding: ChipItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemCount(): Int = categories.size

    override fun onBindViewHolder(holder: SubCategoryViewHolder, position: Int) {
        // The selected position is drawn as selected when bound; position 0 starts selected, as in
        // the first chip row.
        if (position == selectedPosition) {
            // Storing the binding here keeps the activity's reference current when a recycled
            // holder is rebound at the selected position.
            activity.secondChip = holder.binding
            select(holder.binding)
        } else {
            holder.binding.titleText.setTextColor(ContextCompat.getColor(activity, ColorRes.colorNeutral30))
            holder.binding.chipLayout.setBackgroundResource(DrawableRes.bg_category_chip_unselected)
        }

        val item = categories[position]
        holder.binding.titleText.text = item.title
        // The listener captures the position of this bind. A holder rebound to another position
        // gets a new listener that replaces this one.
        holder.binding.chipLayout.setOnClickListener {
            // Tapping the chip that is already selected returns here, so the category is not
            // loaded again and no dialog is shown.
            if (position == selectedPosition) return@setOnClickListener
            // The reset runs before secondChip is replaced, so it gets the previously selected
            // chip's binding. For example, with chip 0 selected and a tap on chip 2, chip 0's
            // binding is reset, selectedPosition becomes 2, and chip 2 is drawn as selected.
            activity.resetSecondChip()
            activity.secondChip = holder.binding
            selectedPosition = position
            select(holder.binding)
            // The dialog is shown before selectCategory so that it is up during the load; nothing
            // in this adapter dismisses it.
            ProgressDialogHelper.show(activity)
            activity.selectCategory(item, position)
        }
    }

    private fun select(binding: ChipItemBinding) {
        binding.chipLayout.setBackgroundResource(DrawableRes.bg_category_chip_selected)
        binding.titleText.setTextColor(ContextCompat.getColor(activity, ColorRes.white))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubCategoryViewHolder {
        return SubCategoryViewHolder(ChipItemBinding.inflate(LayoutInflater.from(activity), parent, false))
    }
}
