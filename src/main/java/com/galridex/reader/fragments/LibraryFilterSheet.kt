/*
 * Bottom sheet that lists library filters passed in through its arguments and hands clear and
 * apply actions back to its parent fragment. create stores the filter list in a Bundle.
 * onViewCreated reads the list back, drops invalid entries and binds the rest to a
 * LibraryFilterAdapter in a vertical RecyclerView. The buttons call resetFilters or applyFilters
 * on the parent CourseListFragment and then dismiss the sheet, so the sheet has to be shown as a
 * child of that fragment.
 */
package com.galridex.reader.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import app.reader.ui.LibraryFilterAdapter
import app.resources2.StyleIds
import app.ui.binding.RecyclerProgressBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.models.VerticalFilter
import com.galridex.reader.utility.ExtraKeys
import res.LayoutRes
import res.StringRes

class LibraryFilterSheet : BottomSheetDialogFragment() {

    private var applicationLevel: ApplicationLevel = ApplicationLevel.getInstance()

    /**
     * The parent fragment must be a CourseListFragment or the cast throws.
     */
    private fun onClearClicked(view: View) {
        (parentFragment as CourseListFragment).resetFilters()
        dismiss()
    }

    private fun onApplyClicked(view: View) {
        // applyFilters runs once and the sheet is dismissed; nothing runs when the
        // adapter or its list is null.
        filterAdapter?.items?.let {
            (parentFragment as CourseListFragment)
                .applyFilters()
            dismiss()
        }
    }

    /**
     * Stops ancestors such as the bottom sheet from intercepting the gesture, so the list keeps
     * receiving touches. The event is forwarded to the list itself, and returning true marks it as
     * consumed.
     */
    private fun onFilterListTouch(view: View, event: MotionEvent): Boolean {
        view.parent.requestDisallowInterceptTouchEvent(true)
        view.onTouchEvent(event)
        return true
    }

    /**
     * Each call hides the progress bar and replaces the adapter and layout manager. binding must
     * already be set by onCreateView, or the lateinit access throws.
     */
    fun populateFilters(filters: ArrayList<VerticalFilter>) {
        binding.progressBar.visibility = View.GONE

        // Filters with a null id or an empty galridexResourceGalridexFilter1 are dropped.
        val validFilters = filters.filter {
            !it.id?.galridexResourceGalridexFilter1.isNullOrEmpty()
        }

        filterAdapter = LibraryFilterAdapter(
            requireActivity(),
            validFilters as ArrayList<VerticalFilter>
        )

        binding.itemList.layoutManager = LinearLayoutManager(
            requireActivity(),
            LinearLayoutManager.VERTICAL,
            false
        )
        binding.itemList.adapter = filterAdapter
    }

    /**
     * Null until populateFilters runs, which is why onApplyClicked checks it before applying.
     */
    private var filterAdapter: LibraryFilterAdapter? = null
    lateinit var binding: RecyclerProgressBinding

    override fun getTheme(): Int = StyleIds.CustomBottomSheetDialog

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            inflater,
            LayoutRes.bottomsheet_library_filter,
            container,
            false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Initialize filters
        val filters = arguments?.getParcelableArrayList<VerticalFilter>(
            ExtraKeys.filtersList
        )
        // Needs filtersList in the arguments, as create puts it there. Showing the sheet without
        // that argument throws here.
        populateFilters(filters!!)

        // Setup UI
        binding.titleText.text = applicationLevel.getSpString(
            StringRes.apply_filters,
            "apply_filters"
        )
        binding.secondaryButton.text = applicationLevel.getSpString(
            StringRes.clear_filters,
            "clear_filters"
        )
        binding.primaryButton.text = applicationLevel.getSpString(
            StringRes.apply,
            "apply"
        )

        // Setup listeners
        binding.secondaryButton.setOnClickListener { onClearClicked(it) }
        binding.primaryButton.setOnClickListener { onApplyClicked(it) }
        // Passes onFilterListTouch as the listener, so every touch on the list goes through the
        // intercept override above.
        binding.itemList.setOnTouchListener(::onFilterListTouch)
    }

    companion object {

        @JvmStatic
        fun create(libraryFilters: ArrayList<VerticalFilter>): LibraryFilterSheet {
            val fragment = LibraryFilterSheet()
            val args = Bundle()
            args.putParcelableArrayList(ExtraKeys.filtersList, libraryFilters)
            fragment.arguments = args
            return fragment
        }

    }
}
