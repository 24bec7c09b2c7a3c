/*
 * Shows a bottom sheet with a warning text and two actions. The warning comes from the "MESSAGE"
 * argument. Confirming calls triggerSubmit on the QuizSummaryViewModel scoped to the host activity
 * and then dismisses the sheet; the close button only dismisses it. The sheet is set to expand
 * fully each time it is shown.
 */
package com.galridex.reader.activity

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import androidx.lifecycle.ViewModelProvider
import app.ui.binding.QuitQuizDialogBinding
import app.viewmodel.QuizSummaryViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import resources.StyleRes

class ConfirmationDialog : BottomSheetDialogFragment() {

    private lateinit var binding: QuitQuizDialogBinding
    private lateinit var viewModel: QuizSummaryViewModel
    /**
     * Assigned in onCreateDialog; the click handlers use safe calls so they do nothing if it is
     * still null.
     */
    private var dialog: BottomSheetDialog? = null

    private fun expandSheet(di: DialogInterface) {
        // This runs from the show listener, which is attached only after dialog is assigned, so
        // the non-null assertion holds here.
        dialog?.behavior!!.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun bindButtons() {
        binding.btnClose.setOnClickListener(::onCancelClick)
        binding.tvInstruction.setOnClickListener(::onConfirmClick)
    }

    private fun onCancelClick(view: android.view.View) {
        dialog?.dismiss()
    }

    private fun onConfirmClick(view: android.view.View) {
        viewModel.triggerSubmit()
        dialog?.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The style must be set before onCreateDialog builds the dialog, or the theme is not
        // applied.
        setStyle(STYLE_NORMAL, StyleRes.BottomSheetDialog)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val d = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog = d
        dialog?.setOnShowListener { expandSheet(it) }
        return dialog!!
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: android.view.ViewGroup?,
        savedInstanceState: Bundle?
    ): android.view.View {
        binding = QuitQuizDialogBinding.inflate(inflater, container, false)
        // The view model comes from the activity scope, so a submit triggered here reaches every
        // observer sharing that activity.
        viewModel = ViewModelProvider(requireActivity()).get(QuizSummaryViewModel::class.java)

        // The fragment must be created with an arguments bundle or this line throws; a missing key
        // leaves the warning blank.
        val warning = arguments!!.getString("MESSAGE")
        binding.tvWarning.text = warning

        bindButtons()
        return binding.root
    }
}
