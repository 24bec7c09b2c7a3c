/*
 * Bottom sheet where the user describes a problem with a quiz question and submits the text to the
 * activity-scoped QuizSummaryViewModel. The caller passes QUESTION_ID and QUESTION_NUM as string
 * arguments. onCreateView reads them, shows the question number counted from one and paints the
 * asterisk in the description label red. A text watcher enables and recolors the submit button
 * according to whether the field has text. Submit hands the text to setDescription and then
 * dismisses, while cancel only dismisses.
 */
package com.galridex.reader.fragments

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.ui.binding.ReportErrorDialogBinding
import resources.ColorRes
import resources.StringRes
import resources.StyleRes
import app.viewmodel.QuizSummaryViewModel

class ReportQuestionSheet : BottomSheetDialogFragment() {
    private lateinit var binding: ReportErrorDialogBinding
    private var dialog: BottomSheetDialog? = null

    private lateinit var viewModel: QuizSummaryViewModel
    private lateinit var questionId: String
    /**
     * Zero-based index parsed from the QUESTION_NUM argument; the label shows this value plus one.
     */
    private var questionNum: Int = 0

    private fun onDialogShow(dialogInterface: DialogInterface) {
        dialog!!.behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun setupListeners() {
        binding.cancelButton.setOnClickListener { onCancelClicked() }
        binding.submitButton.setOnClickListener { onSubmitClicked() }

        binding.errorEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            // Runs after every edit: with any text the button turns white and enabled, and once
            // the field is cleared it turns gray and disabled again.
            override fun afterTextChanged(s: Editable) {
                if (binding.errorEditText.length() > 0) {
                    binding.submitButton.setTextColor(
                        resources.getColor(
                            ColorRes.white
                        )
                    )
                    binding.submitButton.isEnabled = true
                } else {
                    binding.submitButton.isEnabled = false
                    binding.submitButton.setTextColor(
                        resources.getColor(
                            ColorRes.imgColorGray
                        )
                    )
                }
            }
        })
    }


    private fun onCancelClicked() {
        dialog?.dismiss()
    }

    private fun onSubmitClicked() {
        // The typed text goes to the shared view model before the sheet closes, so the activity's
        // other users of that view model can read it.
        viewModel.setDescription(binding.errorEditText.text.toString())
        dialog?.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so that the dialog created in onCreateDialog takes this
        // bottom-sheet style.
        setStyle(STYLE_NORMAL, StyleRes.BottomSheetDialog)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // On show, the sheet is forced to the expanded state instead of opening at its peek
        // height.
        dialog!!.setOnShowListener { dialogInterface: DialogInterface -> onDialogShow(dialogInterface) }
        return dialog!!
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ReportErrorDialogBinding.inflate(inflater, container, false)
        viewModel = ViewModelProvider(requireActivity())[QuizSummaryViewModel::class.java]

        //ui
        val errorText = getString(StringRes.error_description)
        val colorfulString = SpannableString(errorText)
        // Index of the first asterisk in the localized label; the span covers only that character,
        // so for index 17 it colors characters 17 up to 18, exclusive.
        val asteriskStartIndex = errorText.indexOf("*")
        val color = ContextCompat.getColor(requireContext(), ColorRes.red_live_now)
        colorfulString.setSpan(
            ForegroundColorSpan(color),
            asteriskStartIndex,
            asteriskStartIndex + 1,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        binding.errorDescriptionText.text = colorfulString
        // arguments!! requires the caller to have set the arguments before this fragment's view is
        // created.
        questionId = arguments!!.getString("QUESTION_ID").toString()
        // QUESTION_NUM arrives as a string and is parsed, so "4" becomes 4 and the label then
        // reads question 5; text that is not an integer makes toInt throw.
        questionNum = (arguments!!.getString("QUESTION_NUM").toString()).toInt()
        binding.questionNumberText.text = resources.getString(
            StringRes.question_num,
            (questionNum + 1).toString()
        )
        setupListeners()
        return binding.root
    }

}
