/*
 * Shows a bottom sheet of question counts: answered, not visited, unanswered, marked for review,
 * and answered-and-marked. The view model's finishEvent selects the mode. When it is true, the
 * sheet becomes a final-submit prompt built from the first selectedSummary entry. Otherwise it
 * shows the summary of the section named by the "name" argument. The button submits results only
 * in finish mode. Every dismissal, by any route, notifies the view model through triggerCompleted.
 */
package com.galridex.reader.activity

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import app.ui.binding.SectionInfoDialogBindingBase
import app.viewmodel.QuizSummaryViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.galridex.reader.models.QuizSummaryDataModel
import resources.ColorRes
import resources.DrawableRes
import resources.StringRes
import resources.StyleRes

class QuizSummaryDialog : BottomSheetDialogFragment() {

    private lateinit var binding: SectionInfoDialogBindingBase
    private lateinit var viewModel: QuizSummaryViewModel
    private var dialog: BottomSheetDialog? = null

    private fun bindSummary(sectionName: String?, remainingTime: String?, timeThreshold: String?) {
        // A null or false value selects section mode.
        val isFinish: Boolean? = viewModel.finishEvent.value
        val summary: QuizSummaryDataModel? = if (isFinish == true) {
            binding.infoText12.text = resources.getString(StringRes.submit_quiz_heading)
            binding.infoText1.text = resources.getString(StringRes.submit)
            // In finish mode, selectedSummary must hold at least one entry.
            val selectedSummary = viewModel.selectedSummary.value!![0]

            // A null or empty time leaves these views at their layout visibility.
            if (remainingTime?.isNotEmpty() == true) {
                binding.infoText13.text = resources.getString(StringRes.remaining_time_quiz, remainingTime)
                binding.separator3.visibility = View.VISIBLE
                binding.infoText13.visibility = View.VISIBLE
            }

            // When a threshold is given, the submit button is disabled and greyed out, so it
            // receives no clicks and the sheet can only be dismissed another way.
            if (timeThreshold?.isNotEmpty() == true) {
                binding.infoText14.text = resources.getString(StringRes.quiz_submit_time_threshold, timeThreshold)
                binding.infoText1.isEnabled = false
                binding.infoText1.background = ContextCompat.getDrawable(requireContext(), DrawableRes.bg_grey_quiz_btn)
                binding.infoText1.setTextColor(ContextCompat.getColor(requireContext(), ColorRes.grey_dark))
                binding.infoText14.visibility = View.VISIBLE
            }
            selectedSummary
        } else {
            binding.infoText12.text = resources.getString(StringRes.section_summary, sectionName)
            // In section mode, a section name must be supplied.
            viewModel.findSummaryBySection(sectionName!!)
        }

        // A null summary leaves every counter at its layout default.
        if (summary != null) {
            binding.infoText2.text = summary.answeredQuestions.toString()
            binding.infoText10.text = summary.notVisited.toString()
            binding.infoText8.text = summary.unAnsweredQuestions.toString()
            binding.infoText6.text = summary.markedForReview.toString()
            binding.infoText4.text = summary.answeredAndMarkedForReview.toString()
        }
    }

    private fun expandSheet(di: DialogInterface) {
        dialog?.behavior!!.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun onSubmitClick(view: android.view.View) {
        // In section mode the button only closes the sheet.
        if (viewModel.finishEvent.value!!) {
            viewModel.triggerSubmitResult()
        }
        dialog?.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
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
        binding = SectionInfoDialogBindingBase.inflate(inflater, container, false)
        viewModel = ViewModelProvider(requireActivity()).get(QuizSummaryViewModel::class.java)

        val sectionName = arguments!!.getString("name")
        val remainingTime = arguments!!.getString("TIME_LEFT")
        val timeThreshold = arguments!!.getString("QUIZ_SUBMIT_TIME_THRESHOLD")
        bindSummary(sectionName, remainingTime, timeThreshold)

        binding.infoText1.setOnClickListener { onSubmitClick(it) }
        return binding.root
    }

    /**
     * This fires for every close, whether from the button, back, or a tap outside, so
     * triggerCompleted runs once per dismissal.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        viewModel.triggerCompleted()
    }
}
