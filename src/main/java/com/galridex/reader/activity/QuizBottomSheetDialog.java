/*
 * Shows assessment instructions in a bottom sheet and, once the user agrees, launches an
 * AssessmentLoadTask on the thread pool and dismisses the sheet. onCreateView reads its settings
 * from the fragment arguments into fields, builds the instruction HTML, configures the WebView and
 * wires the controls through bindClickListeners. The click handlers read those fields later, so
 * the arguments must be set before the view is created. For templates other than CAT_2023 the HTML
 * gets a swipe-hint header plus optional numbered default instructions. CAT_2023 instead shows a
 * second page of other instructions before the accept checkbox, and onViewCreated keeps the sheet
 * expanded after layout.
 */
package com.galridex.reader.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import app.ui.binding.AssessmentInstructionDialogBinding;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.galridex.reader.utility.AttemptStatus;
import com.galridex.reader.utility.AssessmentLoadTask;

import java.util.Objects;

import design.ViewIdsExtra;

public class QuizBottomSheetDialog extends BottomSheetDialogFragment {
    private String itemId;
    private String courseId;

    /**
     * Filled only when SHOW_DEFAULT_INSTRUCTIONS is true, which is its default.
     */
    private String defaultInstructionsHtml = "";

    private String title;
    private String courseType;
    private String index;
    /**
     * HTML loaded into the WebView; onCreateView replaces it from ASSESSMENT_INSTRUCTION and, for
     * non-CAT templates, prefixes the swipe header and default instructions.
     */
    private String instructionHtml = "";

    /**
     * Second instruction page, loaded only on the CAT_2023 path when the primary button is pressed
     * before the quiz has started.
     */
    private String otherInstructionsHtml = "";

    private boolean downloaded;
    private boolean solutionMode;
    private boolean controlledFlow;

    private boolean sample;

    /**
     * Kept from onCreateDialog so the click handlers can dismiss the sheet directly.
     */
    private BottomSheetDialog dialog;
    private AssessmentInstructionDialogBinding binding;

    /**
     * True when TEMPLATE_TYPE equals CAT_2023; selects the two-page instruction flow in
     * onPrimaryButtonClick and skips the swipe header.
     */
    private boolean catTemplate = false;
    /**
     * Holds the most recently launched load task; each start builds a new one.
     */
    private AssessmentLoadTask submitTask;


    /**
     * For a quiz already STARTED the primary button reads close, matching the dismiss-only branch
     * in onPrimaryButtonClick.
     */
    private void applyQuizStatus(String string) {
        if (Objects.equals(string, AttemptStatus.STARTED.getValue())) {
            binding.textView1.setText(getResources().getString(resources.StringRes.close));
        }
    }

    /**
     * Sets the sheet to expanded; does nothing if the dialog or its sheet view is not found.
     */
    private void expandBottomSheet() {
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        if (dialog != null) {
            FrameLayout bottomSheet = dialog.findViewById(ViewIdsExtra.design_bottom_sheet);
            if (bottomSheet != null) {
                BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }
    }

    /**
     * The primary button (textView1) has three outcomes, checked in order. In view-instructions
     * mode it hides the action buttons and dismisses. For CAT_2023 before the quiz starts it
     * switches to the second page with the checkbox and action buttons. Otherwise it closes a
     * started quiz, or launches the load task and then closes.
     */
    private void onPrimaryButtonClick(Boolean isViewInstructions, String quizState, boolean bookmarkSupport, boolean isCompleted, String templateType, android.view.View view) {
        if (isViewInstructions) {
            binding.view3.setVisibility(View.VISIBLE);
            setButtonsVisible(false);
            dismiss();
        } else if (catTemplate && Objects.equals(quizState, AttemptStatus.NOT_STARTED.getValue())) {
            setButtonsVisible(true);
            binding.acceptCheckBox.setVisibility(android.view.View.VISIBLE);
            binding.layout1.setVisibility(android.view.View.VISIBLE);
            binding.textView1.setVisibility(android.view.View.GONE);
            binding.textView5.setText(getResources().getString(resources.StringRes.other_instructions));

            binding.webView.loadDataWithBaseURL("https://academy.example/readerapi/", otherInstructionsHtml, "text/html", "UTF-8", null);
        } else {
            if (Objects.equals(quizState, AttemptStatus.STARTED.getValue())) {
                // A started quiz needs no load task, so the button only closes the sheet.
                dialog.dismiss();
            } else {
                submitTask = new AssessmentLoadTask(requireContext(), title, itemId, courseId, courseType, solutionMode, bookmarkSupport, downloaded, controlledFlow, index, sample, isCompleted, templateType);
                submitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                dialog.dismiss();
            }
        }
    }

    /**
     * Returns to the first instruction page: hides the action buttons, checkbox, agreement row and
     * warning, shows the primary button, and reloads instructionHtml.
     */
    @SuppressLint("SetTextI18n")
    private void showInstructions(android.view.View view) {
        setButtonsVisible(false);
        if (!catTemplate) {
            instructionHtml = "<div><center><img src=\"file:///android_asset/swipe.gif\"></br><b>"
                    + getString(resources.StringRes.quiz_instructions_next_question)
                    + "</b></center></div>"
                    + defaultInstructionsHtml + instructionHtml;
        }

        binding.textView5.setText(getResources().getString(resources.StringRes.instructions));
        binding.acceptCheckBox.setVisibility(android.view.View.GONE);
        binding.layout1.setVisibility(android.view.View.GONE);
        binding.textView4.setVisibility(android.view.View.GONE);
        binding.textView1.setVisibility(android.view.View.VISIBLE);

        binding.webView.loadDataWithBaseURL("https://academy.example/readerapi/", instructionHtml, "text/html", "UTF-8", null);
    }

    /**
     * Starts the quiz only when the accept checkbox is ticked; otherwise shows the warning
     * textView4, which onAgreeCheckChanged hides again once the box is ticked.
     */
    private void onStartQuizClick(boolean bookmarkSupport, boolean isCompleted, String templateType, android.view.View view) {
        if (binding.acceptCheckBox.isChecked()) {
            submitTask = new AssessmentLoadTask(
                    requireContext(), title, itemId, courseId, courseType, solutionMode,
                    bookmarkSupport, downloaded, controlledFlow, index, sample, isCompleted, templateType
            );
            submitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            dialog.dismiss();
        } else {
            binding.textView4.setVisibility(android.view.View.VISIBLE);
        }
    }

    private void onAgreeCheckChanged(CompoundButton buttonView, boolean isChecked) {
        // Only ticking hides the warning; unticking leaves its visibility unchanged.
        if (isChecked && binding.textView4.getVisibility() == android.view.View.VISIBLE) {
            binding.textView4.setVisibility(android.view.View.GONE);
        }
    }

    /**
     * These values are not stored in fields, so the lambdas capture them here, while title, ids
     * and flags are read from fields when a click happens.
     */
    private void bindClickListeners(Boolean isViewInstructions, String quizState, boolean bookmarkSupport, boolean isCompleted, String templateType) {
        binding.textView1.setOnClickListener(view -> onPrimaryButtonClick(isViewInstructions, quizState, bookmarkSupport, isCompleted, templateType, view));
        binding.textView2.setOnClickListener(this::showInstructions);
        binding.textView3.setOnClickListener(view -> onStartQuizClick(bookmarkSupport, isCompleted, templateType, view));
        binding.acceptCheckBox.setOnCheckedChangeListener(this::onAgreeCheckChanged);
    }

    /**
     * Sets up the WebView for the instruction HTML. JavaScript, file access and mixed content are
     * allowed, caching is off, and zoom, scrollbars and long-press are disabled.
     */
    private void setupWebView() {
        WebSettings webSettings = binding.webView.getSettings();
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptEnabled(true);

        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webSettings.setLoadsImagesAutomatically(true);
        binding.webView.setLongClickable(false);
        binding.webView.setVerticalScrollBarEnabled(false);
        binding.webView.setHorizontalScrollBarEnabled(false);

        // The first load uses instructionHtml as built in onCreateView, so this method must run
        // after that HTML is assembled.
        binding.webView.loadDataWithBaseURL("https://academy.example/readerapi/", instructionHtml, "text/html", "UTF-8", null);
        binding.webView.setOnTouchListener(new android.view.View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(android.view.View v, MotionEvent event) {
                // While a finger is down the parents are told not to intercept touches, so drags
                // reach the WebView instead of containers such as the bottom sheet; up or cancel
                // hands control back.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // Returning the view's own result keeps the WebView's normal touch handling.
                return v.onTouchEvent(event);
            }
        });
    }
    /**
     * The start button (textView3) and the instructions button (textView2) are always shown or
     * hidden together.
     */
    private void setButtonsVisible(boolean isVisible) {
        if (isVisible) {
            binding.textView3.setVisibility(android.view.View.VISIBLE);
            binding.textView2.setVisibility(android.view.View.VISIBLE);
        } else{
            binding.textView3.setVisibility(android.view.View.GONE);
            binding.textView2.setVisibility(android.view.View.GONE);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The created dialog is stored in the field the click handlers use, and the full-screen
        // sheet theme is applied to its context.
        dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.getContext().setTheme(resources.StyleRes.FullScreenBottomSheetDialog);
        return dialog;
    }

    /**
     * Inflates the instruction sheet from the fragment arguments and wires its controls.
     */
    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {

        binding = AssessmentInstructionDialogBinding.inflate(inflater, container, false);


        // getArguments() is used without a null check, so the fragment must be created with an
        // arguments bundle.
        String quizState = getArguments().getString("QUIZ_STATE");

        String templateType = getArguments().getString("TEMPLATE_TYPE");

        catTemplate = Objects.equals(templateType, "CAT_2023");

        itemId = getArguments().getString("ITEM_ID");

        courseId = getArguments().getString("COURSE_ID");

        title = getArguments().getString("TITLE");

        courseType = getArguments().getString("COURSE_TYPE");

        index = getArguments().getString("INDEX");

        // Replaces the field's initial value, and is null when the key is missing.
        instructionHtml = getArguments().getString("ASSESSMENT_INSTRUCTION");

        otherInstructionsHtml = getArguments().getString("ASSESSMENT_OTHER_INSTRUCTION");

        downloaded = getArguments().getBoolean("IS_DOWNLOADED", false);

        solutionMode = getArguments().getBoolean("SOLUTION_MODE", false);

        controlledFlow = getArguments().getBoolean("IS_CONTROLLED_FLOW", false);

        sample = getArguments().getBoolean("IS_SAMPLE", false);

        boolean completed = getArguments().getBoolean("IS_COMPLETED", false);

        boolean isViewInstructions = getArguments().getBoolean("IS_VIEW_INSTRUCTIONS", false);

        // Unlike the other flags, this one defaults to true.
        boolean showDefaultInstructions = getArguments().getBoolean("SHOW_DEFAULT_INSTRUCTIONS", true);

        boolean bookmarkSupport = getArguments().getBoolean("BOOKMARK_SUPPORT", false);

        if (showDefaultInstructions) {
            defaultInstructionsHtml = "<br/><div>" +
                    "<b>1.</b>" + getString(resources.StringRes.quiz_instructions1) + " <br/><br/>" +
                    "<b>2.</b>" + getString(resources.StringRes.quiz_instructions2) + "<br/><br/>" +
                    "<b>3.</b>" + getString(resources.StringRes.quiz_instructions3) + "<br/><br/>" +
                    "<b>4.</b>" + getString(resources.StringRes.quiz_instructions4) +
                    "</div>";
        }

        // Non-CAT order: swipe header first, then default instructions, then the supplied
        // instruction HTML.
        if(!catTemplate) {
            instructionHtml = "<div><center><img src=\"file:///android_asset/swipe.gif\"></br><b>"
                    + getString(resources.StringRes.quiz_instructions_next_question)
                    + "</b></center></div>"
                    + defaultInstructionsHtml + instructionHtml;
        }

        setupWebView();
        // applyQuizStatus and the view-instructions check both set the primary label to close;
        // either condition is enough.
        applyQuizStatus(quizState);

        if (isViewInstructions) {
            binding.textView1.setText(getResources().getString(resources.StringRes.close));
        }

        bindClickListeners(isViewInstructions, quizState, bookmarkSupport, completed, templateType);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is never removed, so expandBottomSheet runs on each global layout pass of
        // this view tree.
        view.getViewTreeObserver().addOnGlobalLayoutListener(this::expandBottomSheet);
    }

}
