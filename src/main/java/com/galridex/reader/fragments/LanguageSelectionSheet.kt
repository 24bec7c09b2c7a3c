/*
 * Bottom sheet that lists language options from the activity-scoped QuizSummaryViewModel and keeps
 * one of them marked selected. onCreateView fetches the view model, takes its updatedSummaries
 * list and then builds the adapter. The adapter's click listener clears the flag on the entry that
 * matches the view model's current selection, sets the flag on the tapped item, reports the choice
 * through selectLanguage and redraws the list. A show listener attached in onCreateDialog opens
 * the sheet fully expanded.
 */
package com.galridex.reader.fragments

import app.reader.ui.LanguageAdapter
import app.reader.ui.LanguageSelectionListener
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.galridex.reader.models.LanguageOptionModel
import app.ui.binding.LanguageSelectionDialogBinding
import resources.StyleRes
import app.viewmodel.QuizSummaryViewModel

class LanguageSelectionSheet : BottomSheetDialogFragment() {
    private lateinit var binding: LanguageSelectionDialogBinding
    /**
     * Set in onCreateDialog and kept so that the show listener and the close click can reach the
     * BottomSheetDialog.
     */
    private var dialog: BottomSheetDialog? = null

    private lateinit var viewModel: QuizSummaryViewModel
    private lateinit var languageSelectionAdapter: LanguageAdapter

    /**
     * Handed to the adapter as is, so the items whose selected flag the click handler changes are
     * the same objects the adapter draws.
     */
    private lateinit var languageOptionModelList: List<LanguageOptionModel>

    private fun onDialogShow(dialogInterface: DialogInterface) {
        dialog!!.behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun setupLanguageList() {
        languageSelectionAdapter = LanguageAdapter(LanguageSelectionListener { item, _ ->
            val prevItemIndex = languageOptionModelList.indexOf(viewModel.selectedLanguage.value)
            languageOptionModelList[prevItemIndex].selected = false
            item.selected = true
            viewModel.selectLanguage(item)
            // Full redraw because the selected flags were changed in place on existing items, on
            // both the old row and the new one.
            languageSelectionAdapter.notifyDataSetChanged()
        }, viewModel)
        binding.recyclerView.adapter = languageSelectionAdapter
        languageSelectionAdapter.submitList(languageOptionModelList)
        languageSelectionAdapter.notifyDataSetChanged()
    }

    private fun setupClickListeners() {
        binding.titleText.setOnClickListener { onCloseClicked() }
    }

    private fun onCloseClicked() {
        dialog?.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The style has to be set before super.onCreate so that the dialog built later in
        // onCreateDialog uses it.
        setStyle(STYLE_NORMAL, StyleRes.BottomSheetDialog)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog!!.setOnShowListener { dialogInterface: DialogInterface ->
            onDialogShow(
                dialogInterface
            )
        }
        return dialog!!
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = LanguageSelectionDialogBinding.inflate(inflater, container, false)

        viewModel = ViewModelProvider(requireActivity())[QuizSummaryViewModel::class.java]
        // Non-null asserted, so the view model must already hold the summaries when the sheet is
        // opened, or this throws.
        languageOptionModelList = viewModel.updatedSummaries.value!!
        setupLanguageList()
        setupClickListeners()

        return binding.root
    }


}
