/*
 * Renders the questions of the current assessment session as one HTML page in a WebView inside a
 * full-height bottom sheet. When the session's current section matches a fixed value, only the
 * questions of that section are rendered. onCreate reads the AssessmentSession singleton and the
 * "name" argument before any view exists. onCreateView then binds the activity-scoped view model
 * and calls loadContent, which configures the WebView and loads the page built by
 * buildQuestionsHtml. For each question, the text and marks are read under a language key taken
 * from the view model's selected language.
 */
package com.galridex.reader.activity

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.webkit.WebSettings
import androidx.lifecycle.ViewModelProvider
import app.ui.binding.QuestionDialogBinding
import app.viewmodel.QuizSummaryViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.entities.QuestionEntity
import com.galridex.reader.models.LanguageOptionModel
import com.galridex.reader.utility.AssessmentSession
import resources.StringRes
import resources.StyleRes

class QuestionReviewDialog : BottomSheetDialogFragment() {

    private lateinit var binding: QuestionDialogBinding
    private lateinit var viewModel: QuizSummaryViewModel
    private var dialog: BottomSheetDialog? = null
    /**
     * Set in onCreate and read later: it picks the question range in buildQuestionsHtml and
     * whether countText is shown.
     */
    private var isCatAssessment = false
    private var sectionName: String? = ""
    private lateinit var assessmentDataManager: AssessmentSession

    /**
     * Walks an inclusive index range, and qCount numbers the entries from 1 whatever the start
     * index is. For example, a section spanning indices 10..14 is labelled Q1 to Q5.
     */
    private fun buildQuestionsHtml(): String {
        val quizLabelMap = ApplicationLevel.getInstance()
        val correctMark = quizLabelMap.getLabel(StringRes.correct_response_mark_label, "correct_response_mark_label")
        val negativeMark = quizLabelMap.getLabel(StringRes.negative_mark_label, "negative_mark_label")

        var startIndex = 0
        // By default the range covers every question. With a questionCount of 0 the range 0..-1 is
        // empty, so the method returns an empty string.
        var endIndex = assessmentDataManager.questionCount - 1
        val questionHtmlBuilder = StringBuilder()
        var qCount = 0

        // For CAT assessments, adjust the start and end indices based on the section name
        if (isCatAssessment) {
            // Both section bounds are inclusive, because the loop below uses a closed range.
            startIndex = assessmentDataManager.indexOfSectionStart(sectionName)
            endIndex = assessmentDataManager.lastIndexOfSection(sectionName)
        }

        // Loop through the range of questions and build HTML content
        for (i in startIndex..endIndex) {
            qCount++
            val qObj: QuestionEntity = assessmentDataManager.getQuestion(i)
            val isGroupQuestion = qObj.isGroupQuestion
            // Single-language questions use the "def" key. Multilingual ones need the selected
            // language to hold a LanguageOptionModel, or the cast throws.
            val langKey = if (!qObj.isMultiLangual) "def" else (viewModel.selectedLanguage.value as LanguageOptionModel).key

            // Set group text if it's a group question
            val groupText = when {
                isGroupQuestion -> qObj.groupText[langKey]
                else -> ""
            }
            val penaltyAmount = qObj.penalty
            var maxMarks = qObj.mark

            val partialMarks = qObj.partialMark
            // Partial marks are appended to the maximum marks; for example, mark "4" with
            // partialMark "1" shows "4[+1]".
            if (partialMarks != "0") {
                maxMarks += "[+$partialMarks]"
            }

            // A penalty of "0" drops the negative-mark span, so only the positive marks are shown.
            val questionHtml = when {
                penaltyAmount != "0" -> """
     <div id="group_text">
     $groupText
     </div> <div><div><span><strong>Q$qCount: </strong></span><span>${qObj.questionText[langKey]}</span></div><div style='color:#878C90' display:flex'><span style='border-right:1px solid #878C90;padding-right:4px; font-size:12px;'>$correctMark: <span class= 'positive'>$maxMarks</span></span><span style='padding-left:4px; font-size:12px;'>$negativeMark: <span class= 'negative'>$penaltyAmount</span></span></div></div>
     """.trimIndent()
                else -> """
     <div id="group_text">
     $groupText
     </div> <div><div><span><strong>Q$qCount: </strong></span><span>${qObj.questionText[langKey]}</span></div><div style='color:#878C90' display:flex'><span style='border-right:1px solid #878C90;padding-right:4px; font-size:12px;'>$correctMark: <span class= 'positive'>$maxMarks</span></div></div>
     """.trimIndent()
            }

            questionHtmlBuilder.append(questionHtml)
            // A line break separates consecutive question blocks.
            questionHtmlBuilder.append("<br/>")
        }

        return questionHtmlBuilder.toString()
    }

    private fun bindTouchListener() {
        binding.webView.setOnTouchListener(::onWebViewTouch)
    }

    /**
     * On touch-down, the parent is asked not to intercept, so vertical drags scroll the WebView
     * instead of moving the sheet. Up or cancel restores normal interception, and the WebView's
     * own handling result is returned.
     */
    private fun onWebViewTouch(v: android.view.View, e: android.view.MotionEvent): Boolean {
        when (e.action) {
            android.view.MotionEvent.ACTION_DOWN -> v.parent.requestDisallowInterceptTouchEvent(true)
            android.view.MotionEvent.ACTION_UP, android.view.MotionEvent.ACTION_CANCEL -> v.parent.requestDisallowInterceptTouchEvent(false)
        }
        return v.onTouchEvent(e)
    }

    private fun expandSheet(di: DialogInterface) {
        dialog?.behavior!!.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun onCloseClick(view: android.view.View) {
        dialog!!.dismiss()
    }

    /**
     * This needs binding to be inflated first, so it is only called from onCreateView. The page is
     * built fresh on each call because caching is disabled.
     */
    private fun loadContent(): Unit = with(binding.webView) {
        bindTouchListener()
        settings.run {
            pluginState = WebSettings.PluginState.ON_DEMAND
            cacheMode = WebSettings.LOAD_NO_CACHE
            allowFileAccess = true
            @Suppress("DEPRECATION")
            setSupportZoom(false)
            javaScriptEnabled = true
            mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            loadsImagesAutomatically = true
        }
        // Together with the user-select CSS in the page header, this stops text from being
        // selected.
        isLongClickable = false
        loadDataWithBaseURL(
            "https://academy.example/readerapi/",
            "<html><head><style>body { -webkit-user-select: none; -moz-user-select: none; -ms-user-select: none; user-select: none; }</style></head><body>${buildQuestionsHtml()}</body></html>",
            "text/html",
            "UTF-8",
            null
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // These reads happen before the view is created, so isCatAssessment and sectionName are
        // ready when onCreateView and buildQuestionsHtml run. An arguments bundle is required.
        assessmentDataManager = AssessmentSession.getInstance()
        isCatAssessment = assessmentDataManager.getCurrentSection() == "CAT_2023"
        sectionName = arguments!!.getString("name")
        super.onCreate(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val d = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog = d
        dialog?.setOnShowListener { expandSheet(it) }
        // The full-screen sheet theme is applied to the dialog's context after the dialog is
        // constructed.
        d.context.setTheme(StyleRes.FullScreenBottomSheetDialog)
        return dialog!!
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: android.view.ViewGroup?,
        savedInstanceState: Bundle?
    ): android.view.View {
        binding = QuestionDialogBinding.inflate(inflater, container, false)
        viewModel = ViewModelProvider(requireActivity()).get(QuizSummaryViewModel::class.java)
        // This exposes the view model to the layout's data-binding expressions.
        binding.viewModel = viewModel
        if (isCatAssessment) {
            binding.countText.visibility = android.view.View.VISIBLE
        } else {
            binding.countText.visibility = android.view.View.GONE
        }
        binding.dialogTitle.setOnClickListener(::onCloseClick)
        loadContent()
        return binding.root
    }
}
