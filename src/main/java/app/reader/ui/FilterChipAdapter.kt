/*
 * Lists the filters held by CourseListFragment as tappable chips, each labelled with a value read
 * from the filter's id. The adapter keeps the very list it was given, so removals here also change
 * the caller's list. A tap finds the filter by non-null id and first passes it to the fragment's
 * `removeFilter` while it is still in the list. It then removes the filter from the list and
 * notifies RecyclerView of that single removal.
 */
package app.reader.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.SelectedLibraryFilterItemBinding
import com.galridex.reader.fragments.CourseListFragment
import com.galridex.reader.home.activities.BaseActivity
import com.galridex.reader.models.VerticalFilter
import kotlin.jvm.internal.Ref

class FilterChipAdapter(
    private val fragment: CourseListFragment,
    private var filters: ArrayList<VerticalFilter>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    fun getFragment(): CourseListFragment = fragment

    fun getFilters(): ArrayList<VerticalFilter> = filters

    override fun getItemCount(): Int = filters.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as VerticalFilterViewHolder).bind(position)
    }

    /**
     * `requireActivity` throws when the fragment is not attached, so holders can only be created
     * while the fragment is attached.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = SelectedLibraryFilterItemBinding.inflate(
            LayoutInflater.from(fragment.requireActivity()),
            parent,
            false,
        )
        // The cast throws ClassCastException if the host activity is not a BaseActivity.
        return VerticalFilterViewHolder(fragment.requireActivity() as BaseActivity, this, binding)
    }

    class VerticalFilterViewHolder(
        private val activity: BaseActivity,
        private val adapter: FilterChipAdapter,
        private val binding: SelectedLibraryFilterItemBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(position: Int) {
            // The filter is captured in a Ref at bind time, so the click listener reads the filter
            // this row was bound to.
            val item = Ref.ObjectRef<VerticalFilter>()
            item.element = adapter.getFilters()[position]
            // A filter with a null id leaves the chip text null.
            binding.txtFilter.text = item.element.id?.galridexResourceGalridexFilter1
            binding.txtFilter.setOnClickListener { view ->
                onFilterClick(this, item, view)
            }
        }

        companion object {
            // Removes the tapped filter from the list and tells the fragment about it first.
            private fun onFilterClick(holder: VerticalFilterViewHolder, item: Ref.ObjectRef<VerticalFilter>, view: View) {
                // The filter is looked up by id rather than by the bound position. After an
                // earlier removal the remaining rows are not rebound: with chips A, B and C,
                // removing A puts B at index 0 while its holder was bound at 1.
                val filterIndex = holder.adapter.getFilters().indexOfFirst { filter ->
                    val id = filter.id
                    // Filters with a null id never match, so tapping a chip for such a filter does
                    // nothing.
                    id != null && id == item.element.id
                }

                if (filterIndex >= 0) {
                    holder.adapter.getFragment().removeFilter(holder.adapter.getFilters()[filterIndex], holder.adapter.getFilters())
                    holder.adapter.getFilters().removeAt(filterIndex)
                    // Only the removal is announced, so the other rows keep their holders and
                    // stale bound positions, which is why the lookup above uses the id.
                    holder.adapter.notifyItemRemoved(filterIndex)
                }
            }
        }
    }
}
