/*
 * Runs an assessment screen. It pages questions through a view pager, renders each question in a
 * WebView that is fed a JavaScript call, times each question and the course, and sends answers to
 * the server. onCreate copies the settings from the shared AssessmentSession into fields, builds
 * one section per name, restores the section and time left, sizes the pager, and then wires the
 * section tabs, view-model observers and countdown. After that, onPageSelected drives button
 * state, question-status counts and question timing on every page change. The answered, skipped,
 * marked and not-visited counters are public static fields, and status strings are written into
 * AssessmentLeftFragment2.reviseQuestions. SubmitQuizTask does all saving: it runs from a
 * 30-second timer, from section changes and from the final submit, which chains an answers update
 * with a submit request.
 */
package com.galridex.reader.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.customviews.UnScrollableViewPager;
import com.galridex.reader.entities.OptionsEntity;
import com.galridex.reader.entities.QuestionEntity;
import com.galridex.reader.entities.ReviseQuestionsEntity;
import com.galridex.reader.fragments.AssessmentLeftFragment2;
import com.galridex.reader.fragments.LanguageSelectionSheet;
import com.galridex.reader.fragments.QuizSummaryFragment;
import com.galridex.reader.fragments.ReportAbuseBottomSheetFragment;
import com.galridex.reader.fragments.ReportQuestionSheet;
import com.galridex.reader.models.LanguageOptionModel;
import com.galridex.reader.models.QuizQuestionData;
import com.galridex.reader.models.QuizSummaryDataModel;
import com.galridex.reader.utility.AppUtility;
import com.galridex.reader.utility.AppViewModelStoreOwner;
import com.galridex.reader.utility.AssessmentLoadTask;
import com.galridex.reader.utility.AssessmentSession;
import com.galridex.reader.utility.CourseDecryptManager;
import com.galridex.reader.utility.Endpoints;
import com.galridex.reader.utility.GenUtil;
import com.galridex.reader.utility.QuizSection;
import com.galridex.reader.utility.ServerUrls;
import com.galridex.reader.utility.SessionUtility;
import com.galridex.reader.utility.TimeFormatUtils;
import com.galridex.reader.utility.ViewClickExtensionsKt;

import app.viewmodel.QuizReportViewModel;
import app.viewmodel.QuizSummaryViewModel;

import app.ui.binding.HomeDrawerBinding;

import app.network4.ApiClient;
import app.network4.ApiResponse;

import app.reader.ui.AssessmentGridAdapter;
import app.reader.ui.AssessmentPagerAdapter;
import app.reader.ui.ItemSelectionListener;
import adapters.SectionNavAdapter;

import resources.ColorRes;
import resources.DrawableRes;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

import kotlin.Unit;

import androidx.documentfile.provider.DocumentFile;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.NoSuchPaddingException;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssessmentPlayerActivity2 extends AppCompatActivity implements QuizSummaryFragment.QuizSummaryListener, AssessmentPagerAdapter.AssessmentListener, ReportAbuseBottomSheetFragment.ReportSubmitListener {


    /**
     * Copied from quizData.getLastSelection(); in preview-only mode it is handed to
     * AssessmentLoadTask, and when empty the next-bookmark button is hidden after an answer is
     * checked.
     */
    private String bookmarkLabel = "";
    /**
     * Guards against stacking a second QuizSummaryFragment; it is set when one is committed and
     * cleared by dismissSubmitFragment and by a plain move to the next page.
     */
    private boolean isSubmitFragmentShown = false;
    private ApplicationLevel appLevel;
    /**
     * Request parameters reused by every sendTimeUpdate call; each call overwrites the same three
     * keys before posting, so nothing from an earlier call lingers under another key.
     */
    Map map = new HashMap();
    /**
     * Set in onCreate when the session's current section equals CAT_2023 or quizData.isFinished();
     * in this mode the pager holds one section at a time and sections are submitted one after
     * another.
     */
    private boolean isCatAssessment = false;

    /**
     * Taken from quizData.getAnswerMap(); more than one key turns on the translate button, and the
     * selected key indexes option and solution text in loadQuestionWebView.
     */
    public HashMap languageOptions;
    /**
     * Holds the question id of the pending upload or delete, not a file path; the upload URL, the
     * delete URL, putResponse and removeResponse all read it.
     */
    private String uploadFilePath;
    private UnScrollableViewPager viewPager;
    /**
     * Index into sectionList used by buildSectionList, restoreProgress, openCurrentSection and the
     * next-section step after a submit; currentSectionIndex is kept separately by the tab listener
     * and selectSection.
     */
    private int sectionPosition = 0;
    /**
     * Running total of seconds handed to sendTimeUpdate that were either posted or stored offline.
     */
    private int timeSentSeconds = 0;
    /**
     * Number of pages given to the pager adapter: the size of the current section for CAT outside
     * review, otherwise every question in the test.
     */
    private int pageCount = 0;
    /**
     * One QuizSection per entry of questionIds, in the same order, so an index here matches the
     * value indexOfSection returns.
     */
    private List sectionList;
    /**
     * Counts failed saves; onSubmitResult shows a failure toast only while this equals exactly 1,
     * so repeated failures after the first stay silent.
     */
    private int failedSubmitCount = 0;
    /**
     * Absolute quizData index of the first question of the current section (0 unless CAT restores
     * or switches it). Pager positions are relative to it, so every quizData lookup adds it back.
     * Static, and reset to 0 in onDestroy.
     */
    public static int sectionStartIndex;
    /*
        key value for translation
     */
    private String languageKey = "def";
    /**
     * One-based page numbers the status logic last treated as current and as the one before it;
     * updateQuestionStatus compares them with the newly selected page to tell a jump, a forward
     * move and a backward move apart.
     */
    private int currentQuestionNumber = 1, previousQuestionNumber = 1;
    /*
         Seconds spent per question that the server has not confirmed yet
     */
    private final Map<String, Double> questionTimeMap = new ConcurrentHashMap<>();
    /**
     * Question whose clock is running; together with questionStartMillis it is closed and added
     * into questionTimeMap by the next trackQuestionTime call.
     */
    private String currentTimedQuestionId = null;
    private Long questionStartMillis = null;
    /**
     * Status counters for the current section, or for the whole test when it is not grouped. They
     * are static so they survive outside the instance; loadQuizSummary and saveSectionSummary copy
     * them to and from the section summaries, and onDestroy zeroes most of them.
     */
    public static int answeredCount;
    public static int markedForReviewCount;
    public static int answeredAndMarkedCount;
    public static int unansweredCount;
    /**
     * Lowered together with notVisitedCount each time a not_visited question becomes skipped or
     * markReview.
     */
    public static int remainingNotVisited;
    public static int notVisitedCount;
    private String currentQuestionId = null;
    /**
     * Holds section names rather than question ids: quizData.getReviewList() when grouping by
     * section, quizData.getBookmarks() otherwise. Each entry becomes one QuizSection title.
     */
    private ArrayList questionIds;
    private boolean isMultiLanguage = false;
    /**
     * Read from quizData.isReviewEnabled(). In this mode the countdown, the 30-second saves,
     * course time tracking and question timing are all skipped, and setupReviewLayout chooses the
     * layout.
     */
    private boolean isPreviewOnly;
    /**
     * isCourseAssessment, isOfflineMode and isPreviewMode are filled by initData.
     * isCourseAssessment adds courseId to requests and turns on course time tracking;
     * isOfflineMode lets sendTimeUpdate store time locally when there is no network.
     */
    private boolean isCourseAssessment = false;
    private boolean isOfflineMode = false;
    private boolean isPreviewMode = false;
    /**
     * Compared with "live" to pick the closing dialog after a submit and to decide whether a
     * submit event finishes the screen.
     */
    private String assessmentType = "";
    private boolean isShowResultsAfterSubmit = false;
    /**
     * Read from quizData.isPaused(). In this mode answers are shown with solutions, no countdown,
     * saving or timing runs, and the pager can be swiped freely.
     */
    private boolean isReviewMode;
    public String assessmentTitle;
    public String checkAnswerLabel;
    private String assessmentId = "";
    private String courseName = "";
    /**
     * Taken from quizData.getAssessmentTitle(); used as the folder name under the course path and
     * in course, bookmark, upload and time requests.
     */
    private String courseId = "";
    /**
     * Page total used to find the last page (position == totalQuestions - 1). onCreate starts it
     * from the adapter count; CAT replaces it with the section size or the section summary's
     * question count.
     */
    private int totalQuestions = 0;
    /**
     * Elapsed test time is computed as now - sessionStartTime + sessionTimeBase; SubmitQuizTask
     * sends that value as totalTime, and isSubmitThresholdReached compares it with the minimum
     * time.
     */
    long sessionStartTime = 0L;
    long sessionTimeBase = 0L;
    private AssessmentSession quizData;
    /**
     * From quizData.hasSectionRecords(); when set, every page change outside review calls
     * pagerAdapter.toggleSection for the new question.
     */
    private boolean isPerQuestionSolution = false;
    /**
     * From quizData.isShowHint(). It locks paging and the drawer, shows check-answer in place of
     * next and skip on pages without a shown solution, and makes isViewOnly return true.
     */
    private boolean isTimedQuiz;
    /**
     * From quizData.isReviewing(). In review it keeps check-answer available and stops page
     * changes from loading the solution script; it also blocks onQuestionFocused.
     */
    private boolean isSubmitAfterTimeout;
    public QuizSection currentSection;
    private SectionNavAdapter sectionNavAdapter;
    private QuizSummaryViewModel quizViewModel;
    private AssessmentPagerAdapter pagerAdapter;
    private String storageType;
    /**
     * Mirrors the drawer state from the drawer listener so toggleDrawer knows whether to open or
     * close.
     */
    private boolean isDrawerOpen = false;
    private int currentSectionIndex = 0;
    /**
     * Static so that startSectionTimer can cancel whichever countdown is running before starting
     * the next; onDestroy cancels and clears it.
     */
    public static CountDownTimer quizTimer;
    /**
     * Milliseconds the countdown starts from; 0 keeps the timer text hidden and no countdown is
     * started in onCreate.
     */
    long quizTimeLeft = 0L;
    private ReportAbuseBottomSheetFragment errorReportDialog;
    private ProgressDialog progressDialog;
    /**
     * Only one upload runs at a time, because startUpload cancels this task before creating the
     * next; translateTask is handled the same way by submitReport.
     */
    private UploadFileTask uploadTask;
    private ReportErrorTask translateTask;
    /**
     * saveTimer and saveTimerTask report course time every 60 s (startTimeTracker); trackingTimer
     * and trackingTimerTask save answers every 30 s (startSaveTimer).
     */
    Timer saveTimer;
    TimerTask saveTimerTask;
    Timer trackingTimer;
    TimerTask trackingTimerTask;
    private QuizReportViewModel reviewViewModel;
    private SessionUtility sessionUtility;
    private ItemSelectionListener sectionAdapterListener;
    private HomeDrawerBinding binding;
    /**
     * True between onResume and onPause outside review; the 30-second save task skips its save
     * while this is false.
     */
    private boolean isActivityVisible = false;
    /**
     * Hides cardView five seconds after a new CAT section starts with the hint shown; static and
     * cancelled before a replacement is created.
     */
    public static CountDownTimer hintHideTimer;
    /**
     * Absolute index of a question waiting to be counted as answered and marked, or -1 for none;
     * onSolutionClicked converts it to a section-relative index, applies it and resets it to -1.
     */
    public static int markedForReviewIfCorrect = -1;
    /**
     * Section-relative index last moved from answered to answered-and-marked, or -1. It keeps the
     * counters from being moved twice for one question and lets onSubmitClicked move them back.
     */
    public static int lastMarkedAnsweredIndex = -1;
    /**
     * Set by the skip/mark button just before leaving a page; the status update for the page being
     * left then records markReview instead of skipped, and clears this flag.
     */
    private boolean isBookmarkPending = false;
    /**
     * Set by the first onQuestionFocused call, so later calls do not attach the solution script
     * again.
     */
    private Boolean isSubmitPending = false;
    /**
     * Time of the last 60-second course time report; sendFinalTime reports only the whole seconds
     * since then.
     */
    long lastTimeUpdate = System.currentTimeMillis();

    /**
     * Callback that covers the pager with overlayFrame and a message built from the question
     * number and section name; onSectionBlocked hides the overlay again.
     */
    @Override
    public void openSection(int questionNumber, String sectionName) {
        binding.emptyText.setText(getString(StringRes.quiz_disabled_question_text, questionNumber, sectionName));
        binding.overlayFrame.setVisibility(View.VISIBLE);
    }

    /**
     * Grouped tests first store the current section's counters so the summary fragment shows fresh
     * numbers, then show the overlay and the fragment; ungrouped tests go straight to the view
     * model's submit trigger, whose observer in observeViewModel starts SubmitQuizTask.
     */
    public void showSubmitFragment() {
        if (quizData.isGroupBySection()) {
            saveSectionSummary();
            binding.overlayFrame.setVisibility(View.VISIBLE);

            // Repeated calls only refresh the summary and the overlay; a fragment is committed
            // once until dismissSubmitFragment clears the flag. replace() swaps out whatever the
            // container held, unlike the add() used in onSubmitClicked.
            if (!isSubmitFragmentShown) {
                instructionFragment = QuizSummaryFragment.newInstance();
                instructionFragment.setListener(this);
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(IdRes.fragment_container, instructionFragment).addToBackStack(null).commit();
                isSubmitFragmentShown = true;
            }
        } else {
            quizViewModel.triggerSubmitResult();
        }
    }

    /**
     * Last QuizSummaryFragment created; this activity is set as its listener so the fragment's
     * onFinished callback can dismiss it.
     */
    QuizSummaryFragment instructionFragment;

    /**
     * Undoes showSubmitFragment: hides the overlay, pops the back-stack entry the fragment was
     * committed with (popBackStackImmediate runs the pop before returning), and allows a new
     * fragment next time.
     */
    public void dismissSubmitFragment() {
        binding.overlayFrame.setVisibility(View.GONE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.popBackStackImmediate();
        isSubmitFragmentShown = false;
    }

    /**
     * The text reaches ConfirmationDialog under the MESSAGE argument key.
     */
    private void showQuitDialog(String message) {
        ConfirmationDialog dialog = new ConfirmationDialog();
        Bundle args = new Bundle();
        args.putString("MESSAGE", message);

        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "QuitQuizDialogFragment");
    }

    /**
     * Cancelable, and its OK button resets the session and finishes the screen through
     * onQuitConfirmed.
     */
    private void showSubmitSuccessDialog() {
        String message = appLevel.getLocalizedString(StringRes.answerssubmitted, "answerssubmitted");
        new AlertDialog.Builder(this)
                .setTitle(appLevel.getLocalizedString(StringRes.successfully_submitted, "successfully_submitted"))
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(appLevel.getLocalizedString(StringRes.ok, "ok"), (dialog, which) -> onQuitConfirmed(dialog, which))
                .show();
    }

    private void showSectionInfoDialog(String sectionName) {
        // Saving first keeps the dialog's counts for the current section up to date; a null name
        // or any other section skips the save.
        if (sectionName != null && sectionName.equalsIgnoreCase(currentSection.getBookTitle())) {
            saveSectionSummary();
        }
        QuizSummaryDialog dialog = new QuizSummaryDialog();
        Bundle args = new Bundle();
        args.putString("name", sectionName);
        // The dialog gets the remaining time exactly as the timer shows it, such as 00:14:09, and
        // only while time is left.
        if (quizTimeLeft > 0) {
            args.putString("TIME_LEFT", binding.titleText.getText().toString());
        }


        // The minimum time in minutes is passed only while isSubmitThresholdReached is true, that
        // is, before that much time has passed.
        if (isSubmitThresholdReached()) {
            args.putString("QUIZ_SUBMIT_TIME_THRESHOLD", String.valueOf(quizData.getScore()));
        }
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "SectionInfoDialogFragment");
    }

    /**
     * Requires questionIds to be non-empty, since the first section is read without a check.
     */
    private void buildSectionList() {
        sectionList = new ArrayList();
        for (int i = 0; i < questionIds.size(); i++) {
            QuizSection quizSection = new QuizSection();
            quizSection.setBookTitle((String) questionIds.get(i));
            sectionList.add(quizSection);
        }
        currentSection = (QuizSection) sectionList.get(0);
        sectionPosition = 0;
        // When grouping by section, moves past leading sections that have no questions so the
        // first section shown has pages.
        if (quizData.isGroupBySection()) {
            skipToNextSection();
        }
        ((QuizSection) sectionList.get(sectionPosition)).setCompleted(true);
    }

    /**
     * Skipped only when both isReviewMode and isPreviewOnly are set. Copies the view model's
     * stored counters for currentSection into the static fields, the reverse of
     * saveSectionSummary, so returning to a section brings back its counts.
     */
    private void loadQuizSummary() {
        if (!isReviewMode || !isPreviewOnly) {
            QuizSummaryDataModel summary = quizViewModel.findSummaryBySection(currentSection.getBookTitle());
            answeredCount = summary.getAnsweredQuestions();
            unansweredCount = summary.getUnAnsweredQuestions();
            markedForReviewCount = summary.getMarkedForReview();
            answeredAndMarkedCount = summary.getAnsweredAndMarkedForReview();
            notVisitedCount = summary.getNotVisited();
            if (isCatAssessment) {
                // In CAT the page range is a single section, so the last-page checks use that
                // section's question count.
                totalQuestions = summary.getNumberOfQuestions();
            }
            remainingNotVisited = notVisitedCount;
        }
    }

    /**
     * Starts the next CAT section: minutes become milliseconds (40 minutes gives 2,400,000 ms),
     * any running countdown is cancelled first, and the 30-second saves and 60-second course time
     * reports start again.
     */
    private void startSectionTimer() {
        quizTimeLeft = quizData.getSectionMinutes(currentSection.getBookTitle()) * 60000;
        if (quizTimer != null) quizTimer.cancel();
        quizTimer = new QuizCountDownTimer(quizTimeLeft, 1000);
        quizTimer.start();
        this.startSaveTimer();
        this.startTimeTracker();

    }

    /**
     * CAT tests resume at the section quizData reports as active, move past sections without
     * questions, and take that section's remaining time and first absolute index. Other tests take
     * the whole-test time from quizData.getElapsedTime().
     */
    private void restoreProgress() {
        if (isCatAssessment) {
            currentSection = quizData.getActiveSection();
            sectionPosition = indexOfSection(currentSection.getBookTitle());
            skipToNextSection();

            quizTimeLeft = quizData.getSectionDurationMillis(currentSection.getBookTitle());
            sectionStartIndex = quizData.indexOfSectionStart(currentSection.getBookTitle());
        } else {
            quizTimeLeft = quizData.getElapsedTime();
        }
    }


    /**
     * A question shows as bookmarked if this screen saved it (isBookmarkSaved) or the server
     * confirmed it (isBookmark); only captionText's left drawable changes.
     */
    private void updateBookmarkIcon(int questionIndex) {

        if (quizData.getQuestion(questionIndex).isBookmarkSaved() ||
                quizData.getQuestion(questionIndex).isBookmark()) {
            binding.captionText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, DrawableRes.ic_quiz_bookmarked), null, null, null);
        } else {
            binding.captionText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, DrawableRes.ic_quiz_bookmark), null, null, null);
        }
    }

    /**
     * Writes the static counters into the view-model summary whose section name equals
     * currentSection, marks it attempted, and publishes the list again. Requires that summary to
     * exist; buildSummaryList creates one per section.
     */
    private void saveSectionSummary() {
        List<QuizSummaryDataModel> summaryList = (List) quizViewModel.getSelectedSummary().getValue();
        int section = -1;
        for (int j = 0; j < summaryList.size(); j++) {
            if (Objects.equals(currentSection.getBookTitle(), summaryList.get(j).getSectionName())) {
                section = j;
                break;
            }
        }
        QuizSummaryDataModel summary = summaryList.get(section);
        summary.setAnsweredQuestions(answeredCount);
        summary.setUnAnsweredQuestions(unansweredCount);
        summary.setMarkedForReview(markedForReviewCount);
        summary.setAnsweredAndMarkedForReview(answeredAndMarkedCount);
        summary.setNotVisited(notVisitedCount);
        summary.setAttempted(true);
        // Removing and reinserting at index 0 keeps the most recently saved section first in the
        // published list.
        summaryList.remove(section);
        summaryList.add(0, summary);
        quizViewModel.setQuizSummaryData(summaryList);
    }

    /**
     * Recursive: stops at the first section whose start index is not -1, or at the last section.
     * For sections A, B, C where only A has no questions, starting at A ends at B with
     * sectionPosition 1.
     */
    private void skipToNextSection() {
        int position = quizData.indexOfSectionStart(currentSection.getBookTitle());
        if (position != -1) {
            return;
        }

        if (sectionPosition + 1 < sectionList.size()) {
            currentSection = (QuizSection) sectionList.get(sectionPosition + 1);
            sectionPosition = sectionPosition + 1;
            skipToNextSection();
        }
    }

    /**
     * flagThree is true only for a CAT assessment outside review.
     */
    private void updateReviewMode() {
        if (!isReviewMode && isCatAssessment) {
            quizViewModel.setFlagThree(true);
        } else {
            quizViewModel.setFlagThree(false);
        }
    }

    /**
     * For CAT outside review, pageCount becomes the section size from its first and last absolute
     * indices, so start 10 and last 14 give 5 pages and a one-question section gives 1. A section
     * without a start (-1) leaves pageCount unchanged.
     */
    private void computeAttemptedCount() {
        if (isCatAssessment && !isReviewMode) {
            int start = quizData.indexOfSectionStart(currentSection.getBookTitle());
            int last = quizData.lastIndexOfSection(currentSection.getBookTitle());
            if (start == last && start != -1) {
                pageCount = 1;
            } else if (start != -1) {
                pageCount = last - start + 1;
            }
        } else {
            pageCount = quizData.getQuestionCount();
        }
    }

    /**
     * Each view runs the handler named beside it, and the binding field names do not describe the
     * buttons; infoText and noteText both end in openReportError, and valueText opens the question
     * review dialog.
     */
    private void bindClickListeners() {
        binding.infoText.setOnClickListener(view -> {
            onNextClicked(view);
        });
        binding.counterText.setOnClickListener(view -> {
            onInstructionsClicked(view);
        });
        binding.valueText.setOnClickListener(view -> {
            onLanguageClicked(view);
        });
        binding.iconImage.setOnClickListener(view -> {
            onBackClicked(view);
        });
        binding.noteText.setOnClickListener(view -> {
            onReportClicked(view);
        });
        binding.ratingText.setOnClickListener(view -> {
            onSubmitClicked(view);
        });
        // durationText goes through the Kotlin bindClick extension, which takes a function
        // returning Unit; that is why onSolutionClicked returns Unit.
        ViewClickExtensionsKt.bindClick(binding.durationText, view -> onSolutionClicked(view));
        binding.subtitleText.setOnClickListener(view -> {
            onCheckAnswerClicked(view);
        });
        binding.priceText.setOnClickListener(view -> {
            onPreviousClicked(view);
        });
        binding.actionButton.setOnClickListener(view -> {
            clearCurrentAnswer(view);
        });
        binding.avatarImage.setOnClickListener(view -> {
            onTranslateClicked(view);
        });
        binding.captionText.setOnClickListener(view -> {
            toggleBookmark(view);
        });
    }

    private void setupDrawer() {
        binding.bannerImage.setOnClickListener(view -> {
            onDrawerToggleClicked(view);
        });
        // Only open and closed are handled, keeping isDrawerOpen in step with swipes so
        // toggleDrawer acts the right way afterwards.
        binding.drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int i) {
            }

            @Override
            public void onDrawerSlide(View view, float v) {
            }

            @Override
            public void onDrawerOpened(View view) {
                AssessmentPlayerActivity2.this.isDrawerOpen = true;
            }

            @Override
            public void onDrawerClosed(View view) {
                AssessmentPlayerActivity2.this.isDrawerOpen = false;
            }
        });
    }

    /**
     * Requires at least one language key. The key that the HashMap's iteration order yields first
     * is preselected and handed to the view model, which publishes the list for the language
     * sheet.
     */
    private void setupLanguages() {
        if (languageOptions.size() > 1) {
            isMultiLanguage = true;
        }
        List<LanguageOptionModel> summaryList = new ArrayList();
        for (Map.Entry entry : (Set<Map.Entry>) languageOptions.entrySet()) {
            String key = (String) entry.getKey();
            LanguageOptionModel summary = new LanguageOptionModel(key, false);
            summaryList.add(summary);
        }
        summaryList.get(0).setSelected(true);
        quizViewModel.selectLanguage(summaryList.get(0));
        quizViewModel.updateSummaries(summaryList);
    }

    /**
     * The adapter gets this activity as its listener and pageCount pages, so computeAttemptedCount
     * and restoreProgress must have run before this.
     */
    private void setupPager() {
        pagerAdapter = new AssessmentPagerAdapter(getSupportFragmentManager(), this,this, pageCount);
        viewPager.setAdapter(pagerAdapter);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int position) {
                Log.e("onPageSelected", String.valueOf(position) + "called");
                // Positions are section-relative; position 2 in a section starting at absolute
                // index 10 reads question 12.
                int pageIndex = sectionStartIndex + position;
                // Swiping across a section boundary in a grouped test moves the tab highlight and
                // swaps the counters.
                selectSection(quizData.getQuestionLabel(pageIndex));
                // The right-hand button reads submit on the last question of a CAT section or on
                // the last page outside review. onSubmitClicked later compares this text to choose
                // between submit and next.
                if (quizData.getQuestion(pageIndex).isLastQuestionOfSection() && isCatAssessment) {
                    binding.ratingText.setText(appLevel.getLocalizedString(StringRes.submit, "submit"));
                } else if (!isReviewMode && position == totalQuestions - 1) {
                    binding.ratingText.setText(appLevel.getLocalizedString(StringRes.submit, "submit"));
                } else {
                    binding.ratingText.setText(appLevel.getLocalizedString(StringRes.save_and_next, "save_next"));
                }
                currentQuestionId = quizData.getQuestion(pageIndex).getQuestionId();
                // Closes the clock on the question being left and starts it for this one.
                trackQuestionTime(currentQuestionId);
                if (!isReviewMode) {
                    updateNavButtons(position);
                    if (isMultiLanguage) {
                        if (quizData.getQuestion(pageIndex).isMultiLangual()) {
                            binding.avatarImage.setEnabled(true);
                            binding.avatarImage.setAlpha(1.0f);
                        } else {
                            binding.avatarImage.setEnabled(false);
                            binding.avatarImage.setAlpha(0.5f);
                        }
                    }
                    if (isPerQuestionSolution) {
                        pagerAdapter.toggleSection(pageIndex);
                    }
                    // Marks the page being left as skipped, or markReview after the mark button,
                    // if it was still not visited.
                    updateQuestionStatus(position);
                    // A question whose instant solution is already showing gets the adapter
                    // refreshed and its solution script attached again.
                    if (quizData.getQuestion(pageIndex).isShowInstantSolution()) {
                        pagerAdapter.notifyDataSetChanged();
                        loadQuestionWebView(quizData.getQuestion(pageIndex).getQuestionId(), false);
                    }
                } else {
                    // Review: refresh the bookmark icon, drop any pending mark, and attach the
                    // answer script in plain review or preview. The question numbers move as in
                    // updateQuestionStatus, but no status changes.
                    updateBookmarkIcon(pageIndex);
                    isBookmarkPending = false;
                    updateNavButtonsForQuestion(position);
                    int displayNumber = position + 1;
                    String currentQuestion = quizData.getQuestion(pageIndex).getQuestionId();
                    if ((isReviewMode && !isSubmitAfterTimeout) || isPreviewOnly) {
                        loadQuestionWebView(currentQuestion, true);
                    }
                    if (currentQuestionNumber == displayNumber) {
                        previousQuestionNumber--;
                    } else if (currentQuestionNumber < displayNumber) {
                        previousQuestionNumber = currentQuestionNumber;
                        previousQuestionNumber--;
                        currentQuestionNumber++;
                    } else {
                        previousQuestionNumber = currentQuestionNumber;
                        previousQuestionNumber--;
                        currentQuestionNumber--;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }
        });
    }

    /**
     * The tab listener: a tap opens the section info dialog, a toggle switches sections. In CAT
     * the pager is rebuilt for just the new section; otherwise it jumps to the section's first
     * absolute question.
     */
    private void setupQuestionNav() {
        sectionAdapterListener = new ItemSelectionListener() {
            @Override
            public void onItemTapped(QuizSection item, int position) {
                showSectionInfoDialog(((QuizSection) sectionList.get(position)).getBookTitle());
            }

            @Override
            public void onItemToggled(QuizSection item, int position, boolean checked) {
                // In CAT a toggle with checked false is ignored; openCurrentSection and the
                // next-section step after a submit both pass true.
                if (isCatAssessment && !checked) {
                    return;
                }
                // Choosing the section already shown does nothing.
                if (position != currentSectionIndex) {
                    QuizSection section = (QuizSection) sectionList.get(position);
                    ((QuizSection) sectionList.get(currentSectionIndex)).setCompleted(false);
                    int firstQuestionIndex = quizData.findQuestionIndex(section.getBookTitle());
                    // A section with no questions shows a toast and leaves currentSectionIndex and
                    // currentSection as they were.
                    if (firstQuestionIndex == -1) {
                        Toast.makeText(AssessmentPlayerActivity2.this, getResources().getString(StringRes.no_question_error), Toast.LENGTH_SHORT).show();
                    } else {
                        if (!checked && isCatAssessment) {
                            saveSectionSummary();
                        }
                        currentSectionIndex = position;
                        currentSection = section;
                        ((QuizSection) sectionList.get(position)).setCompleted(true);
                        if (quizData.isGroupBySection()) {
                            loadQuizSummary();
                        }
                        // CAT: recompute the start index and page count, restart the question
                        // numbering at 1, refresh the adapter, then select the first page so
                        // onPageSelected runs for it.
                        if (isCatAssessment) {
                            sectionStartIndex = quizData.indexOfSectionStart(currentSection.getBookTitle());
                            computeAttemptedCount();
                            pagerAdapter.setPageCount(pageCount);
                            currentQuestionNumber = 1;
                            previousQuestionNumber = 1;
                            pagerAdapter.notifyDataSetChanged();
                            setCurrentQuestion(0, checked);
                        } else {
                            setCurrentQuestion(firstQuestionIndex, checked);
                        }
                        sectionNavAdapter.submitList(sectionList);
                        sectionNavAdapter.notifyDataSetChanged();
                    }
                }
            }
        };

        sectionNavAdapter = new SectionNavAdapter(sectionAdapterListener, quizViewModel);
        binding.itemsList.setAdapter(sectionNavAdapter);
        sectionNavAdapter.submitList(sectionList);
        sectionNavAdapter.notifyDataSetChanged();
    }

    /**
     * QUESTION_NUM carries the absolute zero-based index of the current page, and QUESTION_ID
     * comes from the adapter for that same index.
     */
    private void openReportError() {
        ReportQuestionSheet dialog = new ReportQuestionSheet();
        int currentQuestionIndex = sectionStartIndex + viewPager.getCurrentItem();
        String id = pagerAdapter.getQuestionId2(currentQuestionIndex);
        Bundle args = new Bundle();
        args.putString("QUESTION_NUM", String.valueOf(currentQuestionIndex));
        args.putString("QUESTION_ID", id);
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "ReportErrorDialogFragment");
    }

    /**
     * Schedules trackingTimerTask every 30 s after a 30 s delay, except in preview-only mode or
     * when quizData.isBookmarked(). Each run saves answers without a final submit, and only while
     * the screen is visible.
     */
    private void startSaveTimer() {
        if (!isPreviewOnly && !quizData.isBookmarked()) {
            trackingTimer = new Timer();
            createSaveTimerTask();
            trackingTimer.schedule(trackingTimerTask, 30000, 30000);
        }
    }

    private void dismissProgress() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * Same guard as startSaveTimer. Timer.cancel drops the scheduled task, and clearing the field
     * lets the next start create a fresh Timer.
     */
    private void stopSaveTimer() {
        if (!isPreviewOnly && !quizData.isBookmarked()) {
            if (this.trackingTimer != null) {
                this.trackingTimer.cancel();
                this.trackingTimer = null;
            }
        }
    }


    /**
     * True while a positive minimum time in minutes (quizData.getScore()) still exceeds the
     * elapsed time. For 30 minutes the limit is 1,800,000 ms: after 20 minutes it returns true,
     * after 31 minutes false. Zero or less gives false.
     */
    private boolean isSubmitThresholdReached() {
        int minReqTimeInMin = quizData.getScore();
        return minReqTimeInMin > 0 && minReqTimeInMin * 60000 > new Date().getTime() - sessionStartTime + sessionTimeBase;
    }


    private void setTranslateEnabled(boolean isMultiLangual) {
        if (isMultiLangual) {
            binding.avatarImage.setEnabled(true);
            binding.avatarImage.setAlpha(1.0f);
        } else {
            binding.avatarImage.setEnabled(false);
            binding.avatarImage.setAlpha(0.5f);
        }
    }

    /**
     * Runs when the countdown ends. The last question's time is recorded first so it goes into the
     * save. A grouped CAT section with sections after it gets a non-final save with flagOne and
     * flagTwo set, which onSubmitResult turns into the move to the next section plus the hint
     * card. The last section or a non-CAT grouped test is submitted finally, and ungrouped tests
     * go through the submit-result trigger.
     */
    private void autoSubmit() {
        trackQuestionTime(currentQuestionId);
        if (quizData.isGroupBySection()) {
            saveSectionSummary();
            if (isCatAssessment && currentSectionIndex + 1 < sectionList.size()) {
                quizViewModel.setFlagOne(true);
                quizViewModel.setFlagTwo(true);
                new SubmitQuizTask(false).execute();
            } else {
                new SubmitQuizTask(true).execute();
            }
        } else {
            quizViewModel.triggerSubmitResult();
        }
    }

    /**
     * Maps a section-relative page to its question's index in
     * AssessmentLeftFragment2.reviseQuestions; callers treat -1 as no entry.
     */
    private int getQuestionStatusIndex(int position) {
        position += sectionStartIndex;
        QuestionEntity question = quizData.getQuestion(position);
        return AssessmentLeftFragment2.indexOfQuestion(question.getQuestionId());
    }

    /**
     * Applies the leave-page status rule to one question, for the last page where pressing skip
     * causes no page change. A not_visited question becomes markReview if isBookmarkPending is
     * set, otherwise skipped, moving one count out of notVisitedCount; other statuses stay. The
     * pending flag is cleared either way.
     */
    private void markSkippedStatus(String questionId) {
        int statusIndex = AssessmentLeftFragment2.indexOfQuestion(questionId);
        if (statusIndex != -1 && AssessmentLeftFragment2.reviseQuestions.get(statusIndex).getQuestionStatus().equals("not_visited")) {
            notVisitedCount--;
            remainingNotVisited--;
            if (isBookmarkPending) {
                markedForReviewCount++;
                AssessmentLeftFragment2.reviseQuestions.get(statusIndex).setQuestionStatus("markReview");
            } else {
                unansweredCount++;
                AssessmentLeftFragment2.reviseQuestions.get(statusIndex).setQuestionStatus("skipped");
            }
        }
        isBookmarkPending = false;
    }

    /**
     * Replays a checked toggle for currentSection at sectionPosition; onItemToggled ignores the
     * index that is already current, so this acts only when sectionPosition and
     * currentSectionIndex differ.
     */
    public void openCurrentSection() {
        sectionAdapterListener.onItemToggled(currentSection, sectionPosition, true);
    }

    /**
     * Storage type sdcard gives <sdcard base>/<courseId>; anything else gives
     * <base>/<userId>/<courseId>, joined with the platform separator.
     */
    @Override
    public String getCoursePath() {
        String path;
        if (storageType.equalsIgnoreCase("sdcard")) {
            path = sessionUtility.getDownloadBasePath("sdcard") + File.separator + courseId;
        } else {
            path = sessionUtility.getDownloadBasePath("") + File.separator + appLevel.getUserId() + File.separator + courseId;
        }
        return path;
    }

    /**
     * Turns a WebView resource URL into decrypted course content. The URL is decoded, and the part
     * after the last '/' (char code 47) is passed as the resource name, together with the decoded
     * path and the assessment id.
     */
    @Override
    public WebResourceResponse interceptLocalResource(String urlStr) {
        String path = URLDecoder.decode(urlStr);
        String res_name = path.substring(path.lastIndexOf(47) + 1);
        WebResourceResponse response = null;

        try {
            // A shared CourseDecryptManager instance is used when one exists; otherwise one is
            // built for this request from either a document tree URI or a plain folder path.
            CourseDecryptManager decryptManager2 = CourseDecryptManager.instance;
            if (decryptManager2 != null) {
                response = decryptManager2.decryptResponse(path, assessmentId, res_name);
            } else {
                String coursePath = getCoursePath();
                // A course path starting with content is treated as a storage-framework tree URI:
                // the course folder is the child named courseId, or else the first child whose
                // name contains courseId.
                if (coursePath.startsWith("content")) {

                    DocumentFile documentFile = DocumentFile.fromTreeUri(this, Uri.parse(coursePath));
                    DocumentFile path2 = documentFile.findFile(courseId);
                    if (path2 == null) {
                        DocumentFile[] documentFiles = documentFile.listFiles();
                        if (documentFiles != null) {
                            for (final DocumentFile file : documentFiles) {
                                if (file.getName().contains(courseId)) {
                                    path2 = documentFile.findFile(file.getName());
                                    break;
                                }
                            }
                        }
                    }

                    response = CourseDecryptManager.createForDocument(this, courseId, path2).decryptResponse(path, assessmentId, res_name);
                } else {
                    response = CourseDecryptManager.createForPath(courseId, coursePath).decryptResponse(path, assessmentId, res_name);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }

        // Null when decryption raised one of the caught exceptions; they are only printed.
        return response;
    }

    @Override
    public String getCourseId() {
        return courseId;
    }

    @Override
    public void onSectionBlocked() {
        binding.overlayFrame.setVisibility(View.GONE);
    }

    /**
     * Attaches the solution script for the first focused question only, because isSubmitPending
     * stays true afterwards; isSubmitAfterTimeout blocks it altogether.
     */
    @Override
    public void onQuestionFocused(String questionId) {
        if (!isSubmitPending && !isSubmitAfterTimeout) {
            loadQuestionWebView(questionId, false);
            isSubmitPending = true;
        }
    }

    @Override
    public String getLanguage() {
        return this.languageKey;
    }

    /**
     * Remembers the question id for the upload and opens a chooser; the picked file returns to
     * onActivityResult under request code 1234.
     */
    @Override
    public void onFileUploaded(String questionId) {
        uploadFilePath = questionId;
        Intent fileIntent = AppUtility.createFilePickerIntent();
        startActivityForResult(Intent.createChooser(fileIntent, appLevel.getLocalizedString(StringRes.select_file, "select_file")), 1234);
    }

    @Override
    public void onFinished() {
        dismissSubmitFragment();
    }

    /**
     * True only for a course assessment that is also in offline mode.
     */
    @Override
    public boolean isCourseMode() {
        return isCourseAssessment && isOfflineMode;
    }

    /**
     * True for timed tests and for preview-only mode.
     */
    @Override
    public boolean isViewOnly() {
        return isTimedQuiz || isPreviewOnly;
    }

    @Override
    public boolean isReviewMode() {
        return isReviewMode;
    }

    @Override
    public String getAssessmentId() {
        return assessmentId;
    }

    /**
     * Reuses uploadFilePath for the question id so DeleteFileTask can build its URL and clear the
     * stored response afterwards.
     */
    @Override
    public void removeAnswerFile(String questionId) {
        uploadFilePath = questionId;
        new DeleteFileTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * For the chooser's request code with RESULT_OK, reads the display name and size columns of
     * the picked file and starts the upload; any exception while doing so shows the
     * open_file_error toast instead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1234 && resultCode == RESULT_OK) {
            try {
                Uri fileUri = data.getData();
                Cursor cursor = getContentResolver().query(fileUri, (String[]) null, (String) null, (String[]) null, (String) null);
                int nameIndex = cursor.getColumnIndex("_display_name");
                int sizeIndex = cursor.getColumnIndex("_size");
                cursor.moveToFirst();
                String fileName = cursor.getString(nameIndex);
                long fileSize = cursor.getLong(sizeIndex);
                cursor.close();
                startUpload(fileUri, fileSize, fileName);
            } catch (Exception e) {
                Toast.makeText(this, appLevel.getLocalizedString(StringRes.open_file_error, "open_file_error"), Toast.LENGTH_SHORT).show();
            }
        }

        // The superclass call runs for every request code, so fragments still receive their own
        // results.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Cancels an upload still in progress so only the latest pick is sent; the task runs on the
     * thread pool rather than the serial executor.
     */
    private void startUpload(Uri fileUri, long size, String fileName) {
        if (uploadTask != null) {
            uploadTask.cancel(true);
        }

        uploadTask = new UploadFileTask(fileUri, size, fileName);
        uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Checked in order: an open summary fragment closes first, then an open drawer; review and
     * preview leave at once; a running test asks to quit, with wording that depends on CAT and
     * course mode.
     */
    @Override
    public void onBackPressed() {
        if (isSubmitFragmentShown) {
            dismissSubmitFragment();
        } else if (binding.drawerLayout.isDrawerOpen(GravityCompat.END)) {
            toggleDrawer();
        } else if (isReviewMode || isPreviewOnly) {
            super.onBackPressed();
        } else {
            String msg = isCatAssessment ?
                    appLevel.getLocalizedString(StringRes.quit_quiz_warning, "cancel_test_alert_course") :
                    (isCourseAssessment ? appLevel.getLocalizedString(StringRes.cancel_test_alert_course, "cancel_test_alert_course") :
                            appLevel.getLocalizedString(StringRes.cancel_test_alert, "cancel_test_alert"));
            showQuitDialog(msg);
        }
    }

    /**
     * Must run after quizData is set. It also stores the localized check-answer text that
     * onCheckAnswerClicked compares the button text with.
     */
    private void initViews() {
        binding.hintText.setText(quizData.getOrgId());
        checkAnswerLabel = appLevel.getLocalizedString(StringRes.check_answer, "check_answer");
        binding.subtitleText.setText(checkAnswerLabel);
    }

    /**
     * Resets the question numbers and counters, starting with every question not visited, then
     * copies the session's settings into fields. Several come from getters with unrelated names
     * (isReviewMode from isPaused, courseId from getAssessmentTitle, sessionStartTime from
     * getRemainingTime), so this is where to look up each value's source.
     */
    private void initData() {
        currentQuestionNumber = 1;
        previousQuestionNumber = 1;
        answeredCount = 0;
        unansweredCount = 0;
        notVisitedCount = quizData.getQuestionCount();
        remainingNotVisited = quizData.getQuestionCount();

        assessmentType = quizData.getLastAnswerId();
        isShowResultsAfterSubmit = quizData.isShowResult();
        isReviewMode = quizData.isPaused();
        isCourseAssessment = quizData.isShowSolutions();
        isOfflineMode = quizData.isMarkedForReview();
        isPreviewMode = quizData.isCompleted();
        courseId = quizData.getAssessmentTitle();
        courseName = quizData.getSubtitle();
        assessmentTitle = quizData.getOrgId();
        assessmentId = quizData.getCourseId();
        sessionTimeBase = quizData.getStartTime();
        sessionStartTime = quizData.getRemainingTime();
        storageType = quizData.getActivityTitle();
        languageOptions = quizData.getAnswerMap();
        isTimedQuiz = quizData.isShowHint();
        isSubmitAfterTimeout = quizData.isReviewing();
        isPreviewOnly = quizData.isReviewEnabled();
        bookmarkLabel = quizData.getLastSelection();
        isPerQuestionSolution = quizData.hasSectionRecords();
    }


    /**
     * Opens the report sheet, the same as onReportClicked.
     */
    private void onNextClicked(View v) {
        this.openReportError();
    }

    private void onInstructionsClicked(View v) {
        showInstructions();
    }

    /**
     * Opens QuestionReviewDialog for the current section's name.
     */
    private void onLanguageClicked(View v) {
        showQuestionView();
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    /**
     * The button's visible text chooses the action: the localized submit text ends the section or
     * test, preview-only loads the next bookmark, and any other text moves to the next page.
     */
    private void onSubmitClicked(View v) {
        GenUtil.instance.hideKeyboard(this, binding.ratingText);
        if (binding.ratingText.getText().toString().equalsIgnoreCase(appLevel.getLocalizedString(StringRes.submit, "submit"))) {
            trackQuestionTime(currentQuestionId);
            // Grouped: store the section counters, then show the overlay and add a summary
            // fragment unless one is already up.
            if (quizData.isGroupBySection()) {
                saveSectionSummary();
                binding.overlayFrame.setVisibility(View.VISIBLE);
                instructionFragment = QuizSummaryFragment.newInstance();
                instructionFragment.setListener(this);
                if (!isSubmitFragmentShown) {
                    getSupportFragmentManager().beginTransaction().add(IdRes.fragment_container, instructionFragment).addToBackStack(null).commit();
                    isSubmitFragmentShown = true;
                }
            } else {
                // Ungrouped: publish the current counters as one summary, signal finish, and show
                // the section info dialog with no section name.
                QuizSummaryDataModel currentSection = new QuizSummaryDataModel();
                currentSection.setAnsweredQuestions(answeredCount);
                currentSection.setUnAnsweredQuestions(unansweredCount);
                currentSection.setMarkedForReview(markedForReviewCount);
                currentSection.setAnsweredAndMarkedForReview(answeredAndMarkedCount);
                currentSection.setNotVisited(notVisitedCount);
                quizViewModel.selectSummary(currentSection);
                quizViewModel.triggerFinish();
                showSectionInfoDialog(null);
            }
        } else if (isPreviewOnly) {
            new AssessmentLoadTask(this, bookmarkLabel).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // Moving on with next undoes a pending answered-and-marked move for this question.
            // With sectionStartIndex 10 and markedForReviewIfCorrect 12, the relative index is 2;
            // if lastMarkedAnsweredIndex is 2, one count moves back from answeredAndMarkedCount to
            // answeredCount.
            if (markedForReviewIfCorrect != -1 && !isReviewMode) {
                int markedIndex = markedForReviewIfCorrect - sectionStartIndex;
                if (lastMarkedAnsweredIndex == markedIndex) {
                    answeredCount = answeredCount + 1;
                    answeredAndMarkedCount = answeredAndMarkedCount - 1;
                    lastMarkedAnsweredIndex = -1;
                }
            }
            // Clearing the flag lets a summary fragment be added again later.
            isSubmitFragmentShown = false;
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    /**
     * The skip/mark button; nothing happens once the question's instant solution is showing. A
     * pending answered question is moved once from answeredCount to answeredAndMarkedCount and
     * marked answeredMarkReview, then isBookmarkPending makes the page being left count as
     * markReview if it was not visited.
     */
    private Unit onSolutionClicked(View v) {
        int questionIndex = viewPager.getCurrentItem() + sectionStartIndex;
        QuestionEntity questionEntity = quizData.getQuestion(questionIndex);
        if (!questionEntity.isShowInstantSolution()) {
            if (markedForReviewIfCorrect != -1) {
                // Made section-relative before it is compared with lastMarkedAnsweredIndex and
                // used as the status index.
                markedForReviewIfCorrect -= sectionStartIndex;
                if (lastMarkedAnsweredIndex != markedForReviewIfCorrect) {
                    answeredAndMarkedCount = answeredAndMarkedCount + 1;
                    lastMarkedAnsweredIndex = markedForReviewIfCorrect;
                    answeredCount = answeredCount - 1;
                }
                AssessmentLeftFragment2.reviseQuestions.get(markedForReviewIfCorrect).setQuestionStatus("answeredMarkReview");
                markedForReviewIfCorrect = -1;
            }
            isBookmarkPending = true;
            // On the last page there is no next page to trigger updateQuestionStatus, so the
            // status is set directly instead of moving on.
            if (binding.ratingText.getText().toString().equalsIgnoreCase(getResources().getString(StringRes.submit))) {
                markSkippedStatus(quizData.getQuestion(this.viewPager.getCurrentItem() + sectionStartIndex).getQuestionId());
            } else {
                this.viewPager.setCurrentItem(this.viewPager.getCurrentItem() + 1);
            }
        }

        // The Unit result is not used; null satisfies the Kotlin function type.
        return null;
    }

    /**
     * Preview-only shows the solution at once and swaps the bottom buttons; in a test the script
     * is attached only while the button still carries the check-answer text, and the buttons are
     * refreshed after.
     */
    private void onCheckAnswerClicked(View v) {
        int questionIndex = viewPager.getCurrentItem() + sectionStartIndex;
        String questionId = this.quizData.getQuestion(questionIndex).getQuestionId();
        if (isPreviewOnly) {
            pagerAdapter.showInstantSolution(viewPager.getCurrentItem());
            if (quizData.getQuestion(viewPager.getCurrentItem()).isShowInstantSolution()) {
                binding.subtitleText.setVisibility(View.GONE);
                if (bookmarkLabel.isEmpty()) {
                    binding.ratingText.setVisibility(View.GONE);
                } else {
                    binding.ratingText.setText(getResources().getString(StringRes.next_bookmark));
                    binding.ratingText.setVisibility(View.VISIBLE);
                }
            }
            loadQuestionWebView(questionId, true);
        } else if (binding.subtitleText.getText().toString().equalsIgnoreCase(checkAnswerLabel)) {
            loadQuestionWebView(questionId, true);
            updateNavButtons(viewPager.getCurrentItem());
        }
    }

    /**
     * Builds a handleQuiz JavaScript call for one question and attaches it to that question's
     * WebView, so it runs on the page's next onPageFinished rather than immediately. Needs the
     * question's fragment in pagerAdapter.fragmentCache and does nothing while that fragment has
     * no view.
     */
    public void loadQuestionWebView(String questionId, Boolean isSubmit) {

        String question = "";
        String label3 = "";
        // isSubmit also switches the current page into instant-solution display through the
        // adapter.
        if (isSubmit) {
            pagerAdapter.showInstantSolution(viewPager.getCurrentItem());
        }
        if (((Fragment) pagerAdapter.fragmentCache.get(questionId)).getView() != null) {
            WebView currentWebView = (WebView) ((Fragment) pagerAdapter.fragmentCache.get(questionId)).getView().findViewById(IdRes.webview);
            try {
                QuestionEntity q = quizData.findQuestion(questionId);
                ArrayList<OptionsEntity> optionArray = q.getOptions();
                JSONArray optionsArray = new JSONArray();
                if (optionArray != null) {
                    for (byte i = 0; i < optionArray.size(); ++i) {
                        // Option text is read in the current language key, so after a language
                        // change the script must be rebuilt.
                        String content = optionArray.get(i).getContent().get(languageKey);
                        optionsArray.put(content);
                    }
                }
                Gson gson;
                // The user's answer depends on the mode. Review formats it by question type:
                // chosen option ids as a bracketed list such as [a, b] for choice questions, an
                // empty string for subjective, and the stored answer for numerical. Outside review
                // it is the saved answer array as JSON.
                if (isReviewMode()) {
                    if (!q.getQuestionType().equalsIgnoreCase("subjective") && !q.getQuestionType().equalsIgnoreCase("numerical")) {
                        List<String> list = new ArrayList();
                        for (OptionsEntity option : q.options) {
                            if (option.isUserAnswer) {
                                list.add(option.optionId);
                            }
                        }
                        question = Arrays.toString(list.toArray());
                    } else if (q.getQuestionType().equalsIgnoreCase("subjective")) {
                        question = "";
                    } else {
                        question = q.getUserAnswer();
                    }
                } else {
                    JSONArray answerArray = quizData.getAnswerArray(questionId);
                    question = answerArray.toString();
                }

                String options = optionsArray.toString();
                QuizQuestionData data = null;
                String quizJson = "";
                // Timing statistics come from the report view model only in review outside
                // preview; stored seconds are multiplied by 1000 for formatDuration, and a missing
                // value shows as -.
                if (!isPreviewOnly && isReviewMode) {
                    data = reviewViewModel.findQuizQuestion(questionId);
                    if (data != null) {
                        if (data.getQuestionTime() != null) {
                            data.setQuestionTimeStr(TimeFormatUtils.formatDuration((data.getQuestionTime() * 1000L)));
                        } else {
                            data.setQuestionTimeStr("-");
                        }

                        if (data.getAverageTime() != null) {
                            data.setAverageTimeStr(TimeFormatUtils.formatDuration((data.getAverageTime() * 1000L)));
                        } else {
                            data.setAverageTimeStr("-");
                        }
                    }
                }

                // Gson writes a null object as the text null, so outside review the script
                // receives null for the statistics; preview-only passes an empty string.
                if (!isPreviewOnly) {
                    gson = new Gson();
                    quizJson = gson.toJson(data);
                }

                String answer = q.getCorrectOption();
                String penalty = q.getPenalty();
                String mark = q.getMark();
                String remark = q.getSolutionText().get(languageKey);
                label3 = appLevel.getLocalizedString(StringRes.quiz_not_attempted_label, "quiz_not_attempted_label");
                String not_label3 = appLevel.getLocalizedString(StringRes.quiz_answer_label, "quiz_answer_label");
                // Each argument sits inside single quotes in the script, which is why every value
                // goes through escapeForJs; the options JSON is passed both as the fourth and the
                // last argument.
                String script = "javascript:handleQuiz('" + this.escapeForJs(String.valueOf(question)) + "','" + this.escapeForJs(String.valueOf(quizJson)) + "', '" + this.escapeForJs(String.valueOf(answer)) + "', '" + this.escapeForJs(options) + "', '" + this.escapeForJs(String.valueOf(mark)) + "', '" + this.escapeForJs(remark) + "', '" + this.escapeForJs(String.valueOf(penalty)) + "', '" + this.escapeForJs(String.valueOf(not_label3)) + "', '" + this.escapeForJs(String.valueOf(label3)) + "', '" + this.escapeForJs(optionsArray.toString()) + "')";
                // Replacing the WebViewClient drops any earlier script for this page, so only the
                // newest call runs on the next load.
                currentWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        try {
                            currentWebView.loadUrl(script);
                        } catch (Exception e) {
                            Log.e("exception", String.valueOf(e));
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Backslashes are doubled first so the backslashes added for quotes and control characters are
     * not doubled again. Text a'b followed by a real line break becomes the literal characters
     * a\'b\n.
     */
    private String escapeForJs(String content) {
        content = content.replace("\\", "\\\\").replace("'", "\\'");
        content = content.replace("\"", "\\\"").replace("\n", "\\n");
        content = content.replace("\r", "\\r").replace("\t", "\\t");
        return content;
    }

    /**
     * Moving back goes through onPageSelected, which updates the status and timing of the page
     * being left.
     */
    private void onPreviousClicked(View v) {
        GenUtil.instance.hideKeyboard(this, binding.priceText);
        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
    }

    /**
     * Nothing happens once the instant solution is showing. For a non-empty saved answer, one
     * count moves from answered or answered-and-marked to unanswered, the status becomes skipped,
     * the answer is replaced by an empty array, the section count is lowered through
     * adjustSectionCount, and option colours go back to dark grey.
     */
    private void clearCurrentAnswer(View v) {
        JSONArray q;
        int pageIndex = viewPager.getCurrentItem() + sectionStartIndex;
        if (!quizData.getQuestion(pageIndex).isShowInstantSolution()) {
            JSONObject ques = quizData.getAnswers();
            String questionId = quizData.getQuestion(pageIndex).getQuestionId();
            if (ques.has(questionId)) {
                try {
                    q = quizData.getAnswerArray(questionId);
                    if (q.length() > 0) {
                        int questionStatusIndex = AssessmentLeftFragment2.indexOfQuestion(questionId);
                        if (AssessmentLeftFragment2.reviseQuestions.get(questionStatusIndex).getQuestionStatus().equalsIgnoreCase("answeredMarkReview")) {
                            answeredAndMarkedCount--;
                        } else if (AssessmentLeftFragment2.reviseQuestions.get(questionStatusIndex).getQuestionStatus().equalsIgnoreCase("answered")) {
                            answeredCount--;
                        }
                        AssessmentLeftFragment2.reviseQuestions.get(questionStatusIndex).setQuestionStatus("skipped");
                        unansweredCount++;
                        ques.put(questionId, new JSONArray());
                        quizData.adjustSectionCount(quizData.getQuestion(pageIndex).getSection(), false);
                        ArrayList<OptionsEntity> optionArray = quizData.findQuestion(questionId).getOptions();
                        if (optionArray != null) {
                            for (byte i = 0; i < optionArray.size(); ++i) {
                                optionArray.get(i).setColor(ContextCompat.getColor(this, ColorRes.dark_grey));
                            }
                        }
                    }
                } catch (JSONException e) {
                    // JSON errors are rethrown unchecked rather than logged.
                    throw new RuntimeException(e);
                }
            }

            // The page's clearCurrentQuestion script runs whenever its fragment has a view, even
            // when no answer was stored.
            if (((Fragment) pagerAdapter.fragmentCache.get(questionId)).getView() != null) {
                WebView webView = (WebView) ((Fragment) pagerAdapter.fragmentCache.get(questionId)).getView().findViewById(IdRes.webview);
                webView.loadUrl("javascript:clearCurrentQuestion()");
            }
        }
    }

    private void onDrawerToggleClicked(View v) {
        toggleDrawer();
    }

    private void onTranslateClicked(View v) {
        if (isMultiLanguage) {
            showLanguageDialog();
        } else {
            Toast.makeText(this, appLevel.getLocalizedString(StringRes.test_single_language_message, "test_single_language_message"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Registers six observers tied to this activity's lifecycle, so LiveData delivers to them only
     * while the activity is started.
     */
    private void observeViewModel() {
        this.quizViewModel.getSubmitResult().observe(this, (Observer<Boolean>) new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean result) {
                // CAT with sections still ahead: stop the saves and the countdown, set flagOne and
                // send a section save, which onSubmitResult turns into the move to the next
                // section. The last CAT section and every other test are submitted finally.
                if (result && isCatAssessment
                        && currentSectionIndex + 1 < sectionList.size()) {
                    AssessmentPlayerActivity2.this.stopSaveTimer();
                    if (quizTimer != null) quizTimer.cancel();
                    quizViewModel.setFlagOne(true);
                    new SubmitQuizTask(false).execute();
                } else if (result && currentSectionIndex + 1 == sectionList.size()
                        && isCatAssessment) {
                    new SubmitQuizTask(true).execute();
                } else if (result) {
                    new SubmitQuizTask(true).execute();
                }

                // The overlay is hidden for both true and false.
                binding.overlayFrame.setVisibility(View.GONE);
            }
        });
        this.quizViewModel.getSubmitEvent().observe(this, (Observer) new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean result) {
                if (result) {
                    // The last question's time is recorded before the save. Course tests for which
                    // AppUtility.isSdCardStorage(storageType) is true are not saved here.
                    trackQuestionTime(currentQuestionId);
                    if (!isCourseAssessment || !AppUtility.isSdCardStorage(AssessmentPlayerActivity2.this.storageType)) {
                        new SubmitQuizTask(false).execute();
                    }

                    // The task is constructed before clearAnswers, so its answersJson snapshot
                    // still holds the answers; onSubmitResult skips its UI work once the screen is
                    // finishing.
                    if (!assessmentType.equalsIgnoreCase("live")) {
                        AssessmentPlayerActivity2.this.quizData.clearAnswers();
                        AssessmentPlayerActivity2.this.finish();
                    }
                }
            }
        });
        quizViewModel.getCompletedEvent().observe(this, (Observer) new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean done) {
                if (done) {
                    // Restarts the running question's clock from now, so time before this event is
                    // not added to that question.
                    questionStartMillis = System.currentTimeMillis();
                }
            }
        });
        this.quizViewModel.getSelectedLanguage().observe(this, (Observer) new Observer<LanguageOptionModel>() {
            @Override
            public void onChanged(LanguageOptionModel language) {
                if (language != null) {
                    // The def key shows the default translate icon and any other key the alternate
                    // icon; fragments are rebuilt so pages render in the new language.
                    if (language.getKey().equalsIgnoreCase("def")) {
                        AssessmentPlayerActivity2.this.binding.avatarImage.setImageDrawable(ContextCompat.getDrawable(AssessmentPlayerActivity2.this, DrawableRes.ic_translate));
                    } else {
                        AssessmentPlayerActivity2.this.binding.avatarImage.setImageDrawable(ContextCompat.getDrawable(AssessmentPlayerActivity2.this, DrawableRes.ic_translate_hi));
                    }
                    languageKey = language.getKey();
                    pagerAdapter.resetFragments(true);
                }
            }
        });
        quizViewModel.getDescription().observe(this, (Observer) new Observer<String>() {
            @Override
            public void onChanged(final String msg) {
                // A non-empty report text from the report sheet starts the error report for the
                // current question.
                if (msg != null && !msg.isEmpty()) {
                    AssessmentPlayerActivity2.this.submitReport(msg);
                }
            }
        });
        this.quizViewModel.getTitle().observe(this, (Observer) new Observer<String>() {
            @Override
            public void onChanged(String msg) {
                if (msg != null && !msg.isEmpty()) {
                    Toast.makeText(AssessmentPlayerActivity2.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * The instruction text is quizData.getUserName(), passed under ASSESSMENT_INSTRUCTION with the
     * default instructions turned on.
     */
    private void showInstructions() {
        QuizBottomSheetDialog dialog = new QuizBottomSheetDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_VIEW_INSTRUCTIONS", true);
        bundle.putString("ASSESSMENT_INSTRUCTION", quizData.getUserName());
        bundle.putBoolean("SHOW_DEFAULT_INSTRUCTIONS", true);
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), "AssessmentInstructionDialogFragment");
    }

    private void showLanguageDialog() {
        new LanguageSelectionSheet().show(getSupportFragmentManager(), "LanguageSelectionDialogFragment");
    }

    private void showQuestionView() {
        QuestionReviewDialog dialog = new QuestionReviewDialog();
        Bundle bundle = new Bundle();
        bundle.putString("name", currentSection.getBookTitle());
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), "QuestionViewDialogFragment");
    }

    /**
     * The icon and the local isBookmarkSaved flag change at once, before the server answers.
     * AddBookmarkTask sets isBookmark and the bookmark id only on success, and RemoveBookmarkTask
     * deletes by that id.
     */
    private void toggleBookmark(View v) {
        int pageIndex = viewPager.getCurrentItem() + sectionStartIndex;
        QuestionEntity question = quizData.getQuestion(pageIndex);

        if (!question.isBookmarkSaved() && !question.isBookmark()) {
            binding.captionText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, DrawableRes.ic_quiz_bookmarked), null, null, null);
            addBookmark(String.valueOf(pageIndex));
            quizData.getQuestion(pageIndex).setBookmarkSaved(true);
        } else {
            binding.captionText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, DrawableRes.ic_quiz_bookmark), null, null, null);
            removeBookmark(String.valueOf(pageIndex));
            quizData.getQuestion(pageIndex).setBookmarkSaved(false);
        }
    }

    /**
     * The absolute question index travels as a string and is parsed back in the task.
     */
    @Override
    public void addBookmark(String currentPage) {
        new AddBookmarkTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, currentPage);
    }

    @Override
    public void removeBookmark(String currentPage) {
        new RemoveBookmarkTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, currentPage);
    }

    /**
     * A report still running is cancelled first, and group questions are reported under their
     * group id.
     */
    @Override
    public void submitReport(final String msg) {
        if (translateTask != null) {
            translateTask.cancel(true);
        }

        int questionIndex = sectionStartIndex + viewPager.getCurrentItem();
        QuestionEntity currentQuestion = quizData.getQuestion(questionIndex);
        String questionId = currentQuestion.isGroupQuestion() ? currentQuestion.getGroupId() : currentQuestion.getQuestionId();
        translateTask = new ReportErrorTask();
        translateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, msg, questionId);
    }

    private void onReportClicked(View v) {
        this.openReportError();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup order matters: initData must fill the fields before the section list is built, the
        // section list and restored progress come before the page count, the page count comes
        // before the pager, and observers and the countdown come last.
        super.onCreate(savedInstanceState);
        appLevel = ApplicationLevel.getInstance();
        sessionUtility = SessionUtility.getInstance(this);
        quizData = AssessmentSession.getInstance();
        binding = DataBindingUtil.setContentView(this, LayoutRes.activity_assessment_player2);
        this.quizViewModel = new ViewModelProvider(this).get(QuizSummaryViewModel.class);
        isReviewMode = quizData.isPaused();
        isPreviewOnly = quizData.isReviewEnabled();
        boolean isReviewEnabled = isPreviewOnly;
        // The report view model comes from the AppViewModelStoreOwner store rather than this
        // activity, and only for review outside preview, where loadQuestionWebView reads
        // per-question timing from it.
        if (isReviewMode && !isReviewEnabled) {
            ViewModelProvider provider = new ViewModelProvider(AppViewModelStoreOwner.Companion.getInstance(), ViewModelProvider.AndroidViewModelFactory.getInstance(this.getApplication()));
            this.reviewViewModel = provider.get(QuizReportViewModel.class);
        }
        binding.bindViewModel(this.quizViewModel);
        isCatAssessment = Objects.equals(quizData.getCurrentSection(), "CAT_2023") || quizData.isFinished();
        viewPager = binding.viewPager;
        initViews();
        // Restores the chosen language after recreation; onSaveInstanceState writes it under
        // LANGUAGE_KEY.
        if (savedInstanceState != null) {
            languageKey = savedInstanceState.getString("LANGUAGE_KEY");
        } else {
            languageKey = "def";
        }

        initData();
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // When the app requires secure screens, FLAG_SECURE keeps the window out of screenshots
        // and recent-app previews.
        if (this.appLevel.isScreenSecure()) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        getWindow().setStatusBarColor(getResources().getColor(ColorRes.dark_grey));
        StrictMode.setThreadPolicy((new StrictMode.ThreadPolicy.Builder()).permitAll().build());
        updateReviewMode();
        quizViewModel.setHeaderName(quizData.getOrgId());
        setupLanguages();

        // These names become the sections: the review list for grouped tests, the bookmarks list
        // otherwise.
        if (quizData.isGroupBySection()) {

            questionIds = this.quizData.getReviewList();
        } else {
            questionIds = this.quizData.getBookmarks();
        }
        buildSectionList();
        restoreProgress();
        computeAttemptedCount();
        setupPager();
        // Starts from the adapter's page count; grouped tests outside review may replace it below.
        totalQuestions = pagerAdapter.getCount();
        int currentPageIndex = sectionStartIndex + viewPager.getCurrentItem();
        updateBookmarkIcon(currentPageIndex);
        // Grouped tests start with every question of the current section unvisited; start 10 and
        // last 14 give 5, and CAT also uses that as the page total.
        if (quizData.isGroupBySection() && !isReviewMode) {
            int start = quizData.indexOfSectionStart(currentSection.getBookTitle());
            int last = quizData.lastIndexOfSection(currentSection.getBookTitle());
            if (start == last && start != -1) {
                notVisitedCount = 1;
            } else if (start != -1) {
                notVisitedCount = last - start + 1;
            }
            remainingNotVisited = notVisitedCount;
            if (isCatAssessment) {
                totalQuestions = remainingNotVisited;
            }
        }

        // The layout depends on the mode: preview-only uses setupReviewLayout, review hides the
        // test counters and allows swiping, timed tests lock paging and the drawer, and other
        // tests allow swiping with the drawer button visible.
        if (isPreviewOnly) {
            setupReviewLayout();
        } else if (isReviewMode) {
            binding.counterText.setVisibility(View.GONE);
            binding.dividerThree.setVisibility(View.GONE);
            binding.dividerTwo.setVisibility(View.GONE);
            viewPager.setPagingEnabled(true);
            binding.valueText.setVisibility(View.GONE);
            updateNavButtonsForQuestion(0);
            binding.searchLayout.setVisibility(View.VISIBLE);
            binding.contentLayout.setVisibility(View.GONE);
        } else if (isTimedQuiz) {
            binding.bannerImage.setVisibility(View.INVISIBLE);
            binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            updateNavButtons(0);
            viewPager.setPagingEnabled(false);
        } else {
            binding.bannerImage.setVisibility(View.VISIBLE);
            updateNavButtons(0);
            viewPager.setPagingEnabled(true);
        }
        // The tab adapter needs sectionList, and the summaries are published after it for grouped
        // tests so saveSectionSummary finds an entry for each section.
        setupQuestionNav();
        if (quizData.isGroupBySection()) {
            buildSummaryList();
        }
        observeViewModel();
        if (quizData.isTimed() || quizData.isGroupBySection()) {
            binding.itemsList.setVisibility(View.VISIBLE);
        }
        if (isMultiLanguage) {
            binding.avatarImage.setVisibility(View.VISIBLE);
            // Translate is enabled here for the first question only; later pages set it in
            // onPageSelected.
            setTranslateEnabled(quizData.getQuestion(0).isMultiLangual());
        } else {
            binding.avatarImage.setVisibility(View.GONE);
        }
        setupDrawer();
        if (isReviewMode) {
            binding.titleText.setVisibility(View.INVISIBLE);
        } else if (!isPreviewOnly) {
            // The countdown starts only outside review and preview and while time remains; on the
            // course platform it is restarted at once from the same length.
            if (quizTimeLeft > 0) {
                binding.titleText.setVisibility(View.VISIBLE);
                quizTimer = new QuizCountDownTimer(quizTimeLeft, 1000);
                quizTimer.start();
                if (sessionUtility.isCoursePlatform()) {
                    quizTimer.cancel();
                    quizTimer.start();
                }
            } else {
                binding.titleText.setVisibility(View.INVISIBLE);
            }
        }
        bindClickListeners();
        // Starts the clock on the first question so its time is counted from the start.
        if (!isReviewMode && !isPreviewOnly) {
            trackQuestionTime(quizData.getQuestion(0).getQuestionId());
        }
    }

    /**
     * Static counters and indices are reset so the next test does not inherit them, and timers are
     * cancelled because a Timer thread and a CountDownTimer keep running after the activity is
     * gone.
     */
    @Override
    public void onDestroy() {
        assessmentId = "";
        AssessmentGridAdapter.autoSelect = true;
        AssessmentGridAdapter.hasSelection = false;
        sectionStartIndex = 0;
        answeredAndMarkedCount = 0;
        notVisitedCount = 0;
        markedForReviewCount = 0;
        remainingNotVisited = 0;
        answeredCount = 0;
        if (trackingTimer != null) {
            trackingTimer.cancel();
            trackingTimer = null;
        }

        if (quizTimer != null) {
            quizTimer.cancel();
            quizTimer = null;
        }
        if (isCourseAssessment) {
            stopTimeTracker();
        }

        dismissProgress();
        super.onDestroy();
    }

    /**
     * Outside review, leaving the screen reports course time since the last report, stops the
     * course tracker and stops the 30-second saves; onResume starts them again.
     */
    @Override
    public void onPause() {
        if (!isReviewMode) {
            isActivityVisible = false;
            if (isCourseAssessment) {
                sendFinalTime();
                stopTimeTracker();
            }
            stopSaveTimer();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (!isReviewMode) {
            isActivityVisible = true;
            if (isCourseAssessment) {
                startTimeTracker();
            }
            startSaveTimer();
        }
        super.onResume();
    }

    /**
     * Posts an error report for one question in the background and yields true, false or
     * no_internet.
     */
    public class ReportErrorTask extends AsyncTask<String, Void, String> {
        private ReportErrorTask() {
        }

        @Override
        protected String doInBackground(String... strings) {
            String str = "false";

            try {
                if (!AppUtility.isNetworkConnected(AssessmentPlayerActivity2.this)) {
                    str = "no_internet";
                    return str;
                }

                Map params = new HashMap();
                params.put("title", assessmentTitle);
                // The course platform sends the question id; otherwise a number made from
                // sectionStartIndex plus the one-based currentQuestionNumber.
                if (sessionUtility.isCoursePlatform()) {
                    params.put("qid", strings[1]);
                } else {
                    params.put("qno", String.valueOf(sectionStartIndex + currentQuestionNumber));
                }

                params.put("description", strings[0]);
                ApiResponse resp = ApiClient.doPost("/assessments/" + AssessmentPlayerActivity2.this.assessmentId + "/errorReport", params);
                if (resp.getStatusCode() == 200) {
                    str = "true";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return str;
        }

        /**
         * The dialog's submit is re-enabled in every case. The dialog closes on success or when
         * offline, and stays open after a server failure so the text can be sent again.
         */
        protected void onErrorReported(String result) {
            super.onPostExecute(result);
            if (errorReportDialog != null) {
                errorReportDialog.enableSubmit();
            }

            switch (result) {
                case "true":
                    if (errorReportDialog != null) {
                        errorReportDialog.dismiss();
                    }

                    Toast.makeText(AssessmentPlayerActivity2.this, appLevel.getLocalizedString(StringRes.error_reported_msg, "error_reported_msg"), Toast.LENGTH_SHORT).show();
                    break;
                case "false":
                    Toast.makeText(AssessmentPlayerActivity2.this, appLevel.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
                    break;
                case "no_internet":
                    if (errorReportDialog != null) {
                        errorReportDialog.dismiss();
                    }

                    Toast.makeText(AssessmentPlayerActivity2.this, appLevel.getLocalizedString(StringRes.no_internet_connection2, "no_internet_connection2"), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }

        }

        @Override
        protected void onPostExecute(String result) {
            onErrorReported(result);
        }
    }

    /**
     * Adds a server bookmark for the question at an absolute index; the result string picks the
     * toast in onBookmarkAdded.
     */
    private class AddBookmarkTask extends AsyncTask<String, Void, String> {
        /**
         * Message from the server reply, shown on success and also on failure when present.
         */
        String bookmarkMessage;

        private AddBookmarkTask() {
        }

        @Override
        protected String doInBackground(String... strings) {
            String result = "false";
            if (!AppUtility.isNetworkConnected(AssessmentPlayerActivity2.this)) {
                return "no_internet";
            } else {
                QuestionEntity q = quizData.getQuestion(Integer.parseInt(strings[0]));
                Map params = new HashMap();
                params.put("courseId", courseId);
                params.put("assessmentId", assessmentId);
                // Group questions send the group id as questionId and the question itself as
                // subQuestionId.
                if (q.isGroupQuestion()) {
                    params.put("questionId", q.getGroupId());
                    params.put("subQuestionId", q.getQuestionId());
                } else {
                    params.put("questionId", q.getQuestionId());
                }

                try {
                    ApiResponse resp = ApiClient.doPost("bookmark/assessment/question/add", params);
                    if (resp.getStatusCode() != 200) {
                        return result;
                    } else {
                        // The reply carries message, a boolean response and, on success, the
                        // bookmark id later used for deletion.
                        JSONObject responseObj = new JSONObject(resp.getBody());
                        bookmarkMessage = responseObj.getString("message");
                        if (responseObj.getBoolean("response")) {
                            q.setBookMarkId(responseObj.getString("id"));
                            q.setBookmark(true);
                            result = "true";
                        }

                        return result;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return result;
                }
            }
        }

        protected void onBookmarkAdded(String result) {
            super.onPostExecute(result);
            if (result.equals("true")) {
                Toast.makeText(AssessmentPlayerActivity2.this, bookmarkMessage, Toast.LENGTH_SHORT).show();
            } else if (result.equals("no_internet")) {
                Toast.makeText(AssessmentPlayerActivity2.this, appLevel.getLocalizedString(StringRes.nointernet, "nointernet"), Toast.LENGTH_SHORT).show();
            } else if (bookmarkMessage != null) {
                Toast.makeText(AssessmentPlayerActivity2.this, bookmarkMessage, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(AssessmentPlayerActivity2.this, appLevel.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        protected void onPostExecute(String result) {
            onBookmarkAdded(result);
        }
    }

    /**
     * Deletes the bookmark by the id AddBookmarkTask stored; only a 200 status counts as removed,
     * and that also clears isBookmark.
     */
    private class RemoveBookmarkTask extends AsyncTask<String, Void, String> {
        private RemoveBookmarkTask() {
        }

        @Override
        protected String doInBackground(String... strings) {
            String str = "false";
            if (!AppUtility.isNetworkConnected(AssessmentPlayerActivity2.this)) {
                return "no_internet";
            } else {
                QuestionEntity q = quizData.getQuestion(Integer.parseInt(strings[0]));
                Map params = new HashMap();
                params.put("id", q.getBookMarkId());

                try {
                    ApiResponse resp = ApiClient.doPost("bookmark/delete", params);
                    if (resp.getStatusCode() != 200) {
                        return str;
                    } else {
                        q.setBookmark(false);
                        str = "true";
                        return str;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return str;
                }
            }
        }

        protected void onBookmarkRemoved(String result) {
            super.onPostExecute(result);
            if (result.equals("true")) {
                Toast.makeText(AssessmentPlayerActivity2.this, appLevel.getLocalizedString(StringRes.bookmark_removed_msg, "bookmark_removed_msg"), Toast.LENGTH_SHORT).show();
            } else if (result.equals("no_internet")) {
                Toast.makeText(AssessmentPlayerActivity2.this, appLevel.getLocalizedString(StringRes.nointernet, "nointernet"), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(AssessmentPlayerActivity2.this, appLevel.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        protected void onPostExecute(String result) {
            onBookmarkRemoved(result);
        }
    }

    /**
     * Drives the visible countdown; its end stops the trackers and submits automatically.
     */
    private class QuizCountDownTimer extends CountDownTimer {
        public QuizCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Shows zeros, stops course time reports and the saves, then hands over to autoSubmit.
         */
        @Override
        public void onFinish() {
            binding.titleText.setText(getString(StringRes._00_00_00));
            AssessmentPlayerActivity2.this.stopTimeTracker();
            AssessmentPlayerActivity2.this.stopSaveTimer();
            AssessmentPlayerActivity2.this.autoSubmit();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Formats the remaining time as 0H:MM:SS. 3,725,000 ms gives 5 s, 2 min and 1 h, shown
            // as 01:02:05; hours wrap at 24.
            int seconds = (int) (millisUntilFinished / 1000L) % 60;
            String secondTemp = "" + seconds;
            int minutes = (int) (millisUntilFinished / 60000L % 60L);
            String minuteTemp = "" + minutes;
            int hours = (int) (millisUntilFinished / 3600000L % 24L);
            if (seconds < 10) {
                secondTemp = "0" + seconds;
            }

            if (minutes < 10) {
                minuteTemp = "0" + minutes;
            }

            // In the last minute (hours and minutes both 0) the timer background turns red.
            if (hours == 0 && minutes == 0) {
                binding.titleText.setBackground(ContextCompat.getDrawable(AssessmentPlayerActivity2.this, DrawableRes.rounded_red_timer_bg));
            } else {
                binding.titleText.setBackground(ContextCompat.getDrawable(AssessmentPlayerActivity2.this, DrawableRes.rounded_green_timer_bg));
            }

            binding.titleText.setText("0" + hours + ":" + minuteTemp + ":" + secondTemp);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("LANGUAGE_KEY", languageKey);
    }

    /**
     * Creates one summary per section, with every question not visited and nothing answered, then
     * publishes the list; saveSectionSummary later finds entries by section name.
     */
    private void buildSummaryList() {
        List<QuizSummaryDataModel> summaryList = new ArrayList();
        for (int i = 0; i < sectionList.size(); i++) {
            String chapter = ((QuizSection) sectionList.get(i)).getBookTitle();
            int sectionQuestionsCount = quizData.countSectionQuestions(chapter);
            QuizSummaryDataModel summary = new QuizSummaryDataModel(chapter, sectionQuestionsCount, 0, 0, 0, 0, sectionQuestionsCount, false, false);
            summaryList.add(summary);
        }
        this.quizViewModel.setQuizSummaryData(summaryList);
    }

    /** Redraws the section tabs after the revise list changed their counts. */
    public void refreshSectionList() {
        if (sectionNavAdapter != null) {
            sectionNavAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Called on each page change, and acts only when the question's section differs from
     * currentSection in a grouped test. The old section's counters are saved (outside review), the
     * tab highlight moves, and the new section's counters are loaded.
     */
    public void selectSection(String sectionName) {
        if (!sectionName.equalsIgnoreCase(this.currentSection.getBookTitle())) {
            int index = this.indexOfSection(sectionName);
            if (index >= 0 && this.quizData.isGroupBySection()) {
                if (!isReviewMode) {
                    this.saveSectionSummary();
                }

                ((QuizSection) this.sectionList.get(this.currentSectionIndex)).setCompleted(false);
                this.currentSectionIndex = index;
                this.currentSection = (QuizSection) this.sectionList.get(index);
                ((QuizSection) this.sectionList.get(index)).setCompleted(true);
                this.sectionList.get(index);
                this.sectionNavAdapter.submitList(this.sectionList);
                this.sectionNavAdapter.notifyDataSetChanged();
                if (!this.isReviewMode()) {
                    this.loadQuizSummary();
                }
            }
        }
    }

    /**
     * Sets previous, next/submit, skip, clear and check-answer for a test page. First and last
     * come from the question's section flags in CAT and from the position otherwise, so position 4
     * of 5 questions is the last page.
     */
    public void updateNavButtons(int position) {
        boolean questionInstantSolution = quizData.getQuestion(position + sectionStartIndex).isShowInstantSolution();
        boolean isFirstQuestion;
        if (position == 0) {
            isFirstQuestion = true;
        } else {
            isFirstQuestion = false;
        }
        boolean isLastQuestion;
        if (isCatAssessment) {
            isFirstQuestion = quizData.getQuestion(position + sectionStartIndex).isFirstQuestionOfSection();
            isLastQuestion = quizData.getQuestion(position + sectionStartIndex).isLastQuestionOfSection();
        } else if (position == totalQuestions - 1) {
            isLastQuestion = true;
        } else {
            isLastQuestion = false;
        }
        // Check-answer is hidden first and is shown again only by the timed and
        // review-after-timeout cases below.
        binding.subtitleText.setVisibility(View.GONE);
        if (isSubmitAfterTimeout && isReviewMode) {
            binding.priceText.setVisibility(View.VISIBLE);
            binding.ratingText.setVisibility(View.VISIBLE);
        } else {
            binding.actionButton.setVisibility(View.VISIBLE);
            binding.ratingText.setVisibility(View.VISIBLE);
            binding.durationText.setVisibility(View.VISIBLE);
            binding.priceText.setVisibility(View.VISIBLE);
        }

        // A one-page range shows submit and disables previous.
        if (isFirstQuestion && isLastQuestion) {
            binding.priceText.setEnabled(false);
            if (!isReviewMode) {
                binding.durationText.setVisibility(View.VISIBLE);
            }
            binding.ratingText.setVisibility(View.VISIBLE);
            binding.ratingText.setText(appLevel.getLocalizedString(StringRes.submit, "submit"));
            if (isTimedQuiz && !questionInstantSolution) {
                binding.subtitleText.setVisibility(View.VISIBLE);
            }

            if (isSubmitAfterTimeout && isReviewMode && !questionInstantSolution) {
                binding.subtitleText.setVisibility(View.VISIBLE);
            }
        } else if (isFirstQuestion) {
            // Timed tests, and review after timeout, hide next and skip on pages without a shown
            // solution, leaving check-answer as the way on.
            binding.priceText.setEnabled(false);
            if (questionInstantSolution) {
                binding.subtitleText.setVisibility(View.GONE);
            } else if (isTimedQuiz || isReviewMode && isSubmitAfterTimeout) {
                binding.ratingText.setVisibility(View.GONE);
                binding.durationText.setVisibility(View.GONE);
                binding.subtitleText.setVisibility(View.VISIBLE);
            }
        } else if (isLastQuestion) {
            binding.priceText.setEnabled(true);
            if (questionInstantSolution) {
                binding.ratingText.setText(appLevel.getLocalizedString(StringRes.submit, "submit"));
                binding.subtitleText.setVisibility(View.GONE);
            } else if (isTimedQuiz || isReviewMode && isSubmitAfterTimeout) {
                binding.subtitleText.setVisibility(View.VISIBLE);
                binding.ratingText.setVisibility(View.GONE);
                binding.durationText.setVisibility(View.GONE);
            }
        } else {
            binding.priceText.setEnabled(true);
            if (questionInstantSolution) {
                binding.subtitleText.setVisibility(View.GONE);
            } else if (isTimedQuiz || isReviewMode && isSubmitAfterTimeout) {
                binding.ratingText.setVisibility(View.GONE);
                binding.durationText.setVisibility(View.GONE);
                binding.subtitleText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Preview-only layout: hides the timer, counters, section list and answer controls and locks
     * the drawer. If the first question is subjective it gets a remark and colour, and
     * check-answer is hidden.
     */
    public void setupReviewLayout() {
        if (isMultiLanguage) {
            binding.avatarImage.setVisibility(View.VISIBLE);
            binding.bannerImage.setVisibility(View.GONE);
            binding.titleText.setVisibility(View.GONE);
            binding.hintText.setVisibility(View.GONE);
        } else {
            binding.avatarImage.setVisibility(View.GONE);
        }

        binding.hiddenGroup.setVisibility(View.GONE);
        binding.titleText.setVisibility(View.GONE);
        binding.contentLayout.setVisibility(View.GONE);
        binding.itemsList.setVisibility(View.GONE);
        binding.actionButton.setVisibility(View.GONE);
        binding.priceText.setVisibility(View.GONE);
        binding.durationText.setVisibility(View.GONE);
        if (isTimedQuiz || isSubmitAfterTimeout || isPreviewOnly) {
            binding.subtitleText.setVisibility(View.VISIBLE);
        }
        binding.ratingText.setVisibility(View.GONE);
        QuestionEntity q = quizData.getQuestion(0);
        if (q.getQuestionType().equals("subjective")) {
            binding.subtitleText.setVisibility(View.GONE);
            q.setSolutionRemark(appLevel.getLocalizedString(StringRes.subjective_question_remark, "subjective_question_remark"));
            q.setReviseListColor(getResources().getColor(ColorRes.galridex_blue));
        }

        binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * Review navigation: previous and next only. Next becomes invisible on the last page, and both
     * are hidden when there is a single page.
     */
    public void updateNavButtonsForQuestion(int position) {
        binding.actionButton.setVisibility(View.GONE);
        binding.durationText.setVisibility(View.GONE);
        binding.priceText.setVisibility(View.VISIBLE);
        binding.ratingText.setText(this.getResources().getString(StringRes.next));
        binding.bannerImage.setVisibility(View.VISIBLE);
        // Operator precedence makes this (isReviewMode && !isSubmitAfterTimeout) || !isTimedQuiz.
        if (isReviewMode && !isSubmitAfterTimeout || !isTimedQuiz) {
            binding.subtitleText.setVisibility(View.GONE);
        }

        if ((isReviewMode && isSubmitAfterTimeout) || isPreviewOnly) {
            binding.subtitleText.setVisibility(View.VISIBLE);
        }
        boolean isStart = position == 0;
        boolean isEnd = position == totalQuestions - 1;
        if (isStart && isEnd) {
            binding.priceText.setVisibility(View.GONE);
            binding.ratingText.setVisibility(View.GONE);
        } else if (isStart) {
            binding.priceText.setEnabled(false);
            binding.ratingText.setVisibility(View.VISIBLE);
        } else if (isEnd) {
            binding.priceText.setEnabled(true);
            binding.ratingText.setVisibility(View.INVISIBLE);
        } else {
            binding.priceText.setEnabled(true);
            binding.ratingText.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Uploads one picked file as multipart form data over HttpsURLConnection behind a progress
     * dialog; on success the returned file object becomes the question's stored response.
     */
    private class UploadFileTask extends AsyncTask<Void, Void, String> {
        private Uri fileUri;
        private Dialog uploadDialog;
        long fileSize;
        String fileName;
        private JSONObject uploadedFile;

        /**
         * The dialog is built here, which runs on the thread that creates the task, so the views
         * exist before onPreExecute shows it.
         */
        private UploadFileTask(Uri uri, long size, String fileName) {
            fileUri = uri;
            fileSize = size;
            this.fileName = fileName;
            uploadDialog = new Dialog(AssessmentPlayerActivity2.this);
            uploadDialog.setContentView(LayoutRes.upload_file_progress);
            TextView title = uploadDialog.findViewById(IdRes.label);
            title.setText(appLevel.getLocalizedString(StringRes.uploading_file, "uploading_file"));
        }

        @Override
        public void onPreExecute() {
            uploadDialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // The path uses the question id held in uploadFilePath; user, organisation, token and
            // app version travel as query parameters.
            String fileUrl = "courses/" + courseId + "/assessments/" + assessmentId + "/questions/" + uploadFilePath + "/mobile/upload";
            String oauth_url_ = ServerUrls.instance.getServerUrl(Endpoints.BASE_URL.name()) + fileUrl +
                    "?orgId=" + appLevel.getOrgId() +
                    "&userId=" + appLevel.getUserId() +
                    "&authToken=" + appLevel.getAuthToken() +
                    "&mobile=mobile" +
                    "&version=" + appLevel.getAppVersion();
            final String lineEnd = "\r\n";
            final String twoHyphens = "--";
            final String boundary = "---------------------------boundary";
            String str = "false";
            String lineEnd2;

            // This static setting turns off automatic redirects for every HttpURLConnection
            // created afterwards in the process, not only this one.
            HttpURLConnection.setFollowRedirects(false);
            HttpURLConnection connection = null;
            try {
                URL url = new URL(oauth_url_);
                HttpsURLConnection connection1 = (HttpsURLConnection) url.openConnection();
                connection = connection1;
                connection1.setRequestMethod("POST");
                // lineEnd2 is the closing boundary line written after the file bytes.
                lineEnd2 = lineEnd + twoHyphens + boundary + twoHyphens + lineEnd;
                String mim = "multipart/form-data; boundary=" + boundary;
                connection1.setRequestProperty("Content-Type", mim);
                connection1.setDoOutput(true);
                String reqentity = "";
                String boundarymessage = "--" + boundary + "\r\n";
                boundarymessage += "Content-Disposition: form-data; name=\"metadata\"\r\n\r\n" + reqentity + "\r\n";

                String str1 = "-----------------------------boundary\r\n";
                str1 += "Content-Disposition: form-data; name=\"fileToUpload\"; filename=\"" + fileName + "\"\r\n";
                String contenttypestr = "Content-Type: application/octet-stream\r\n";
                String transferencodingstr = "Content-Transfer-Encoding: binary\r\n";
                str1 = str1 + contenttypestr + transferencodingstr;
                // The fixed length is the file size plus the closing boundary plus the header
                // text. DataOutputStream.writeBytes sends one byte per char, so these string
                // lengths equal the bytes written. Fixed-length streaming needs the exact total,
                // otherwise the connection throws.
                long length = fileSize;
                length += (long) lineEnd2.length();
                str1 += "Content-length: " + length + "\r\n";
                str1 += "\r\n";
                String body = boundarymessage + str1;

                length += (long) body.length();
                connection1.setRequestProperty("Content-length", "" + length);
                connection1.setFixedLengthStreamingMode((int) length);
                // A host is accepted only when it appears in the configured base URL and also
                // passes the default verifier.
                connection1.setHostnameVerifier((hostname, session) ->
                        AssessmentPlayerActivity2.UploadFileTask.verifyHostname(hostname, session));
                connection1.connect();
                DataOutputStream outputStream = new DataOutputStream(connection1.getOutputStream());
                outputStream.writeBytes(body);
                outputStream.flush();
                int bytesRead, bufferSize = 1024;
                byte[] buffer_bytes;
                buffer_bytes = new byte[bufferSize];
                // The file bytes are copied in 1024-byte chunks from the content resolver stream.
                InputStream i = new BufferedInputStream(getContentResolver().openInputStream(fileUri));
                while ((bytesRead = i.read(buffer_bytes)) != -1) {

                    outputStream.write(buffer_bytes, 0, bytesRead);
                    outputStream.flush();

                }
                i.close();
                outputStream.writeBytes(lineEnd2);

                outputStream.flush();
                outputStream.close();


                BufferedReader in = new BufferedReader(
                        new InputStreamReader(connection1.getInputStream()));
                String inputLine;
                StringBuilder response = new StringBuilder();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                JSONObject jsonObject = new JSONObject(response.toString());
                // A false response leaves uploadedFile null while the task still returns true;
                // onUploadFinished needs both before storing anything, and otherwise shows the
                // failure toast.
                boolean responseBool = jsonObject.optBoolean("response", false);
                if (responseBool) {
                    JSONObject fileObject = jsonObject.getJSONObject("file");
                    uploadedFile = fileObject;
                }

                connection1.disconnect();

                str = "true";
            } catch (Exception e) {
                e.printStackTrace();
                if (connection != null) {
                    connection.disconnect();
                }
            }

            return str;
        }

        /**
         * Static so the lambda above can refer to it without an instance.
         */
        private static boolean verifyHostname(String hostname, SSLSession session) {
            String url = ServerUrls.instance.getServerUrl(Endpoints.BASE_URL.name());
            return url.contains(hostname) && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }

        protected void onUploadFinished(String result) {
            super.onPostExecute(result);
            if (uploadDialog != null && uploadDialog.isShowing()) {
                uploadDialog.dismiss();
            }

            if (result.equals("true") && uploadedFile != null) {
                try {
                    quizData.putResponse(uploadFilePath, uploadedFile);
                    pagerAdapter.resetFragments(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(AssessmentPlayerActivity2.this, appLevel.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        protected void onPostExecute(String result) {
            onUploadFinished(result);
        }
    }

    /**
     * Asks the server to delete the uploaded file for the question in uploadFilePath; on success
     * the stored response is removed and the pages are rebuilt.
     */
    private class DeleteFileTask extends AsyncTask<Void, Void, String> {
        private Dialog removeDialog;

        private DeleteFileTask() {
        }

        @Override
        public void onPreExecute() {
            removeDialog = new Dialog(AssessmentPlayerActivity2.this);
            removeDialog.setContentView(LayoutRes.upload_file_progress);
            TextView title = removeDialog.findViewById(IdRes.label);
            title.setText(appLevel.getLocalizedString(StringRes.removing_file, "removing_file"));
            removeDialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            if (!AppUtility.isNetworkConnected(AssessmentPlayerActivity2.this)) {
                return "no_internet";
            } else {
                Map params = new HashMap();
                try {
                    ApiResponse resp = ApiClient.doPost("courses/" + courseId + "/assessments/" + assessmentId + "/questions/" + uploadFilePath + "/file/delete", params);
                    if (resp.getStatusCode() == 200) {
                        return "true";
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return "false";
            }
        }

        protected void onFileDeleted(String str) {
            super.onPostExecute(str);
            if (removeDialog != null && removeDialog.isShowing()) {
                removeDialog.dismiss();
            }

            if (str.equals("true")) {
                quizData.removeResponse(uploadFilePath);
                pagerAdapter.resetFragments(false);
            } else if (str.equals("no_internet")) {
                Toast.makeText(AssessmentPlayerActivity2.this, appLevel.getLocalizedString(StringRes.nointernet, "nointernet"), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(AssessmentPlayerActivity2.this, appLevel.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        protected void onPostExecute(String str) {
            onFileDeleted(str);
        }
    }

    /**
     * Only onFinish matters: it hides cardView when the countdown ends, five seconds after start
     * as used in onSubmitResult.
     */
    private class HideTimerTask extends CountDownTimer {
        public HideTimerTask(long millisInFuture,
                             long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            binding.cardView.setVisibility(View.GONE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    /**
     * Saves answers, and for a final submit then submits the test. The result string is true,
     * false, no_internet or the server's auth-mismatch text.
     */
    private class SubmitQuizTask extends AsyncTask<Void, Void, String> {
        boolean finalSubmit;
        /**
         * Used when the POST throws: its status and body then decide the result below.
         */
        ApiResponse response = new ApiResponse("", AppUtility.pendingCount);
        long totalTimeMillis;
        String serverMessage;
        /**
         * Field initialisers run when the task is constructed, so the answers and elapsed time are
         * captured on the calling thread at that moment, not when the background work starts.
         */
        String answersJson = quizData.getAnswers() != null ? quizData.getAnswers().toString() : null;

        SubmitQuizTask(boolean finalSubmit) {
            this.finalSubmit = finalSubmit;
            // With sessionStartTime 1,000,000, now 1,600,000 and sessionTimeBase 120,000, the
            // elapsed time sent is 720,000 ms.
            totalTimeMillis = new Date().getTime() - AssessmentPlayerActivity2.this.sessionStartTime + AssessmentPlayerActivity2.this.sessionTimeBase;
        }

        /**
         * These three handlers do the same thing: reset the session, close the dialog and finish.
         */
        private void onLiveFinishConfirmed(DialogInterface dialog, int which) {
            quizData.reset();
            dialog.dismiss();
            finish();
        }

        private void onSubjectiveFinishConfirmed(DialogInterface dialog, int which) {
            quizData.reset();
            dialog.dismiss();
            finish();
        }

        private void onFinishConfirmed(DialogInterface dialog, int which) {
            quizData.reset();
            dialog.dismiss();
            finish();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // A final submit stops the saves and the countdown and shows a non-cancelable progress
            // dialog, created once and reused.
            if (finalSubmit) {
                stopSaveTimer();
                if (quizTimer != null) quizTimer.cancel();
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(AssessmentPlayerActivity2.this);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setProgressStyle(0);
                    progressDialog.setMessage(appLevel.getLocalizedString(StringRes.saving, "saving"));
                }

                if (!progressDialog.isShowing()) progressDialog.show();
            } else if (quizViewModel.getFlagOne().getValue()) {
                // A section save (flagOne) also stops the saves and countdown, but shows no
                // progress dialog.
                stopSaveTimer();
                if (quizTimer != null) quizTimer.cancel();
            }

        }

        @Override
        protected String doInBackground(Void... voids) {
            Map params = new HashMap();
            params.put("totalTime", "" + this.totalTimeMillis);
            // Snapshot of the per-question times taken before the request; after a 200 only these
            // amounts are subtracted, so time added while the request ran stays for the next save.
            Map uaMap = new HashMap(AssessmentPlayerActivity2.this.questionTimeMap);
            params.put("userQuestionTime", AssessmentPlayerActivity2.this.getUserQuestionTimeJson());
            if (isCourseAssessment) {
                params.put("courseId", courseId);
            }
            // sectionSubmitted names the section being closed.
            if (quizViewModel.getFlagOne().getValue()) {
                params.put("sectionSubmitted", currentSection.getBookTitle());
            }
            String str = "true";
            if (answersJson != null) {
                params.put("answers", answersJson);

                try {
                    if (isCourseAssessment && quizData.isLocked()) {
                        params.put("hasSubjectiveQuestions", "true");
                    }

                    response = ApiClient.doPost("assessments/" + assessmentId + "/questions/attempted/update", params);
                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                }

                // The submit request is sent only after the answers update returned 200.
                if (this.response.getStatusCode() == 200) {
                    AssessmentPlayerActivity2.this.updateAnswerTimes(uaMap);
                    if (this.finalSubmit) {
                        params.clear();
                        if (isCourseAssessment) {
                            params.put("courseId", courseId);
                            params.put("apiVersion", "2");
                        }


                        try {
                            response = ApiClient.doPost("v1/assessments/" + assessmentId.trim() + "/submit", params);
                        } catch (IllegalStateException | IOException e) {
                            e.printStackTrace();
                        }

                        if (this.response.getStatusCode() != 200) {
                            str = "false";
                        } else {
                            if (isCourseAssessment) {
                                serverMessage = response.getBody();
                            }
                        }
                    }
                } else if (this.response.getBody().trim().equals("Auth token do not match")) {
                    // The server's auth-mismatch text is passed through as the result so
                    // onSubmitResult can send the user to sign in.
                    str = this.response.getBody().trim();
                } else if (this.response.getStatusCode() == 200 || AppUtility.isNetworkConnected(AssessmentPlayerActivity2.this)) {
                    if (this.response.getStatusCode() != 200) {
                        ++AssessmentPlayerActivity2.this.failedSubmitCount;
                    }

                    str = "false";
                } else {
                    ++AssessmentPlayerActivity2.this.failedSubmitCount;
                    str = "no_internet";
                }

                return str;
            } else {
                // With no answers, a plain save counts as done, but a final submit fails.
                return !this.finalSubmit ? str : "false";
            }
        }

        protected void onSubmitResult(String str) {
            super.onPostExecute(str);
            // Nothing is shown once the screen is finishing.
            if (!isFinishing()) {
                if (this.finalSubmit) {
                    dismissProgress();
                    // The dialog depends on course and live type: course live tests show the
                    // session's message or the default text, locked course tests a
                    // subjective-review note, and other tests the standard success dialog.
                    if (str.equals("true")) {
                        if (isCourseAssessment) {
                            stopTimeTracker();
                            if (assessmentType.equalsIgnoreCase("live")) {
                                String dialogMsg = quizData.getSelectedId() != null && !quizData.getSelectedId().isEmpty() ?
                                        quizData.getSelectedId() : appLevel.getLocalizedString(StringRes.answerssubmitted, "answerssubmitted");
                                (new AlertDialog.Builder(AssessmentPlayerActivity2.this)).
                                        setTitle(appLevel.getLocalizedString(StringRes.successfully_submitted, "successfully_submitted")).
                                        setMessage(dialogMsg).
                                        setCancelable(false).
                                        setPositiveButton(appLevel.getLocalizedString(StringRes.ok, "ok"), (dialog, which) -> onLiveFinishConfirmed(dialog, which)).
                                        show();
                            } else if (quizData.isLocked()) {
                                (new AlertDialog.Builder(AssessmentPlayerActivity2.this)).
                                        setTitle(appLevel.getLocalizedString(StringRes.successfully_submitted, "successfully_submitted")).
                                        setMessage(appLevel.getLocalizedString(StringRes.subjective_question_on_submit_msg, "subjective_question_on_submit_msg")).
                                        setCancelable(false).
                                        setPositiveButton(appLevel.getLocalizedString(StringRes.ok, "ok"), (dialog, which) -> onSubjectiveFinishConfirmed(dialog, which)).
                                        show();
                            } else {
                                showSubmitSuccessDialog();
                            }
                        } else {
                            // Non-course tests record their id in
                            // AssessmentDetailActivity.pendingAssessmentId.
                            AssessmentDetailActivity.pendingAssessmentId = assessmentId;
                            if (assessmentType.equalsIgnoreCase("live")) {
                                String dialogMsg = quizData.getSelectedId() != null && !quizData.getSelectedId().isEmpty() ?
                                        quizData.getSelectedId() : appLevel.getLocalizedString(StringRes.answerssubmitted, "answerssubmitted");
                                if (isShowResultsAfterSubmit) {
                                    showSubmitSuccessDialog();
                                } else {
                                    (new AlertDialog.Builder(AssessmentPlayerActivity2.this)).
                                            setTitle(appLevel.getLocalizedString(StringRes.successfully_submitted, "successfully_submitted")).
                                            setMessage(dialogMsg).
                                            setCancelable(true).
                                            setPositiveButton(appLevel.getLocalizedString(StringRes.ok, "ok"), (dialog, which) -> onFinishConfirmed(dialog, which)).
                                            show();
                                }
                            } else {
                                showSubmitSuccessDialog();
                            }
                        }
                    } else {
                        Toast.makeText(AssessmentPlayerActivity2.this, appLevel.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                    }
                } else if (str.equals("true")) {
                    // A successful section save in CAT moves to the next section: toggle its tab
                    // with checked true, load its counters, clear flagOne, set flagFour and start
                    // its countdown.
                    if (quizViewModel.getFlagOne().getValue() && isCatAssessment) {
                        dismissProgress();
                        if (currentSectionIndex + 1 < sectionList.size()) {

                            sectionPosition = currentSectionIndex + 1;
                            sectionAdapterListener.onItemToggled((QuizSection) sectionList.get(currentSectionIndex + 1),
                                    currentSectionIndex + 1, true);
                            loadQuizSummary();
                            quizViewModel.setFlagOne(false);
                            quizViewModel.setFlagFour(true);
                            startSectionTimer();
                            // flagTwo, set by autoSubmit, shows cardView for five seconds.
                            if (quizViewModel.getFlagTwo().getValue()) {
                                binding.cardView.setVisibility(View.VISIBLE);
                                if (hintHideTimer != null) hintHideTimer.cancel();
                                hintHideTimer = new HideTimerTask(5000, 1000);
                                hintHideTimer.start();
                            }

                        }
                    } else if (quizViewModel.getFlagTwo().getValue()) {
                        // Any other successful save clears a pending flagTwo.
                        quizViewModel.setFlagTwo(false);
                    }
                } else if (str.equals("Auth token do not match")) {
                    // An auth mismatch drops the answers, opens the sign-in flow and closes the
                    // screen.
                    this.cancel(true);
                    AssessmentPlayerActivity2.this.quizData.clearAnswers();
                    AppUtility.redirectToSecondLogin(AssessmentPlayerActivity2.this);
                    AssessmentPlayerActivity2.this.finish();
                } else if (AssessmentPlayerActivity2.this.failedSubmitCount == 1) {
                    if (str.equals("false")) {
                        Toast.makeText(AssessmentPlayerActivity2.this, appLevel.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                    } else if (str.equals("no_internet")) {
                        Toast.makeText(AssessmentPlayerActivity2.this, appLevel.getLocalizedString(StringRes.no_internet_message_while_submitting_test, "no_internet_message_while_submitting_test"), Toast.LENGTH_LONG).show();
                    }
                }

            }
        }

        @Override
        protected void onPostExecute(String str) {
            onSubmitResult(str);
        }
    }

    /**
     * Subtracts the times the server accepted from the running totals. With 12.5 s recorded and 10
     * s sent, 2.5 s remain; if 12.5 s were sent the entry is removed. Synchronized with
     * trackQuestionTime because it runs on the background thread.
     */
    private synchronized void updateAnswerTimes(Map uaMap) {
        for (String key : (Set<String>) uaMap.keySet()) {
            double uaTime = (Double) uaMap.get(key);
            double utime = this.questionTimeMap.getOrDefault(key, 0.0);
            if (utime > uaTime) {
                this.questionTimeMap.put(key, utime - uaTime);
            } else {
                this.questionTimeMap.remove(key);
            }
        }

    }

    /**
     * Gson writes the map as a JSON object from question id to seconds, such as {"q1":4.5}.
     */
    public String getUserQuestionTimeJson() {
        Gson gson = new Gson();
        return gson.toJson(this.questionTimeMap);
    }

    /**
     * Adds the seconds since questionStartMillis to the question being timed, then starts the
     * clock for newQuestionId; 4,500 ms on a question adds 4.5. Nothing is recorded in review or
     * preview.
     */
    public synchronized void trackQuestionTime(String newQuestionId) {
        if (!isReviewMode && !isPreviewOnly) {
            if (this.currentTimedQuestionId != null && this.questionStartMillis != null) {
                long timeSpent = (System.currentTimeMillis() - this.questionStartMillis);
                double timeSpentSeconds = timeSpent / 1000.0;
                this.questionTimeMap.put(this.currentTimedQuestionId,
                        this.questionTimeMap.getOrDefault(this.currentTimedQuestionId, 0.0) + timeSpentSeconds);
            }

            if (newQuestionId != null) {
                this.currentTimedQuestionId = newQuestionId;
                this.questionStartMillis = System.currentTimeMillis();
            }
        }

    }

    /**
     * Case-insensitive match of a section name against questionIds; an unknown name gives 0, the
     * first section.
     */
    private int indexOfSection(String sectionName) {
        for (int i = 0; i < questionIds.size(); i++) {
            if (((String) questionIds.get(i)).equalsIgnoreCase(sectionName)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Opening the drawer outside review hands the current counters to the view model as an unnamed
     * summary and refreshes AssessmentLeftFragment2.
     */
    public void toggleDrawer() {
        if (!isDrawerOpen) {
            isDrawerOpen = true;
            binding.drawerLayout.openDrawer(GravityCompat.END);
            if (!isReviewMode) {
                QuizSummaryDataModel questionSummary = new QuizSummaryDataModel("", 0, answeredCount, unansweredCount, markedForReviewCount, answeredAndMarkedCount, notVisitedCount, false, false);
                quizViewModel.setCurrentSummary(questionSummary);
                AssessmentLeftFragment2.refreshAdapter();
            }
        } else {
            isDrawerOpen = false;
            binding.drawerLayout.closeDrawer(GravityCompat.END);
        }
    }

    /**
     * Shared with the success dialog: resets the session, closes the dialog and finishes.
     */
    private void onQuitConfirmed(DialogInterface dialog, int which) {
        quizData.reset();
        dialog.dismiss();
        finish();
    }

    /**
     * Marks the page just left as skipped, or markReview after the mark button, when it was still
     * not_visited. Three branches tell a jump set up by setCurrentQuestion, a forward move and a
     * backward move apart, and keep the one-based numbers in step.
     */
    private void updateQuestionStatus(int position) {
        int displayCounter = position + 1;
        int previousCounter;
        // Jump: on page 4 (current 4) the user picks page 1; setCurrentQuestion set previous to 4
        // and current to 1, so previous drops to 3, the zero-based index of the page left. If
        // previous would reach -1, the current number is used.
        if (currentQuestionNumber == displayCounter) {
            previousCounter = --previousQuestionNumber != -1 ? getQuestionStatusIndex(previousQuestionNumber) : getQuestionStatusIndex(currentQuestionNumber);
            if (previousCounter != -1 && AssessmentLeftFragment2.reviseQuestions.get(previousCounter).getQuestionStatus().equals("not_visited")) {
                notVisitedCount--;
                remainingNotVisited--;
                if (isBookmarkPending) {
                    markedForReviewCount++;
                    AssessmentLeftFragment2.reviseQuestions.get(previousCounter).setQuestionStatus("markReview");
                } else {
                    unansweredCount++;
                    AssessmentLeftFragment2.reviseQuestions.get(previousCounter).setQuestionStatus("skipped");
                }
            }
            isBookmarkPending = false;
        } else if (currentQuestionNumber < displayCounter) {
            previousQuestionNumber = currentQuestionNumber;
            previousCounter = --previousQuestionNumber != -1 ? getQuestionStatusIndex(previousQuestionNumber) : getQuestionStatusIndex(currentQuestionNumber);
            if (previousCounter != -1 && AssessmentLeftFragment2.reviseQuestions.get(previousCounter).getQuestionStatus().equals("not_visited")) {
                notVisitedCount--;
                remainingNotVisited--;
                if (isBookmarkPending) {
                    markedForReviewCount++;
                    AssessmentLeftFragment2.reviseQuestions.get(previousCounter).setQuestionStatus("markReview");
                } else {
                    unansweredCount++;
                    AssessmentLeftFragment2.reviseQuestions.get(previousCounter).setQuestionStatus("skipped");
                }
            }
            currentQuestionNumber++;
            isBookmarkPending = false;
        } else {
            previousQuestionNumber = currentQuestionNumber;
            previousCounter = --previousQuestionNumber != -1 ? getQuestionStatusIndex(previousQuestionNumber) : getQuestionStatusIndex(currentQuestionNumber);
            if (previousCounter != -1 && AssessmentLeftFragment2.reviseQuestions.get(previousCounter).getQuestionStatus().equals("not_visited")) {
                notVisitedCount--;
                remainingNotVisited--;
                if (isBookmarkPending) {
                    markedForReviewCount++;
                    AssessmentLeftFragment2.reviseQuestions.get(previousCounter).setQuestionStatus("markReview");
                } else {
                    unansweredCount++;
                    AssessmentLeftFragment2.reviseQuestions.get(previousCounter).setQuestionStatus("skipped");
                }
            }
            currentQuestionNumber--;
            isBookmarkPending = false;
        }
    }

    /**
     * Each timer tick starts a separate thread that runs a non-final save, and only while the
     * screen is visible.
     */
    private void createSaveTimerTask() {
        trackingTimerTask = new TimerTask() {
            @Override
            public void run() {
                new Thread(() -> saveProgress()).start();
            }

            private void saveProgress() {
                if (isActivityVisible) {
                    new SubmitQuizTask(false).execute();
                }
            }
        };
    }

    /**
     * The numbers are set before the pager moves, so onPageSelected sees currentQuestionNumber
     * equal to the new page and treats previousQuestionNumber as the page left.
     */
    public void setCurrentQuestion(int currentPage, boolean isInActivity) {
        previousQuestionNumber = currentQuestionNumber;
        currentQuestionNumber = currentPage + 1;
        viewPager.setCurrentItem(currentPage);
    }

    /**
     * Each run records the time on the UI thread and reports a full 60 seconds, matching the timer
     * period.
     */
    private void createTimeTrackerTask() {
        saveTimerTask = new TimerTask() {
            @Override
            public void run() {
                AssessmentPlayerActivity2.this.runOnUiThread(this::updateLastTime);
                AssessmentPlayerActivity2.this.sendTimeUpdate(60);
            }

            private void updateLastTime() {
                AssessmentPlayerActivity2.this.lastTimeUpdate = System.currentTimeMillis();
            }
        };
    }

    /**
     * Reports the whole seconds since the last 60-second report on a background thread, so 45,900
     * ms sends 45; skipped when quizData.isBookmarked().
     */
    private void sendFinalTime() {
        if (!quizData.isBookmarked()) {
            (new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] objects) {
                    long diff = System.currentTimeMillis() - lastTimeUpdate;
                    int timeSpent = (int) (diff / 1000L);
                    sendTimeUpdate(timeSpent);
                    return null;
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null, null, null});
        }
    }

    /**
     * Cancels any earlier tracker, resets lastTimeUpdate so the first report covers only the time
     * from now, and reports every 60 s after a 60 s delay.
     */
    private void startTimeTracker() {
        if (!isPreviewOnly && !quizData.isBookmarked()) {
            if (saveTimer != null) saveTimer.cancel();
            saveTimer = new Timer();
            lastTimeUpdate = System.currentTimeMillis();
            createTimeTrackerTask();
            saveTimer.schedule(saveTimerTask, 60000, 60000);
        }
    }

    /**
     * Same guard as startTimeTracker; the field is cleared so the next start builds a new Timer.
     */
    private void stopTimeTracker() {
        if (!isPreviewOnly && !quizData.isBookmarked()) {
            if (this.saveTimer != null) {
                this.saveTimer.cancel();
                this.saveTimer = null;
            }
        }
    }

    /**
     * Online, the seconds are posted for this assessment to the course time endpoint, and
     * exceptions are only logged. Offline with isOfflineMode, they are stored through
     * sessionUtility. Otherwise they are dropped and not added to timeSentSeconds.
     */
    private void sendTimeUpdate(int timeSpent) {
        if (AppUtility.isNetworkConnected(this)) {
            timeSentSeconds += timeSpent;
            map.put("itemId", assessmentId);
            map.put("time", String.valueOf(timeSpent));
            map.put("apiVersion", "2");
            try {
                ApiClient.doPost("/courses/" + courseId + "/time/update", map);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }
        } else if (isOfflineMode) {
            timeSentSeconds += timeSpent;
            sessionUtility.addItemAndroidTime(courseId, assessmentId, timeSpent);
        }
    }

}
