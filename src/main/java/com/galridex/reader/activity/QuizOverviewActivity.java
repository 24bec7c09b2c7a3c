/*
 * Shows the overview screen for one quiz before an attempt and routes the user into the quiz, its
 * instructions or its report. onCreate reads the quiz metadata from the launching Intent,
 * configures a QuizReportViewModel and asks it to refresh the assessment report. When the view
 * model's loading flag turns false, the screen is rendered in a fixed order: the practice-report
 * flag, then bindQuizDetails, then updateActionButtons. That order matters because each step reads
 * fields the earlier one sets. Clicks on the main button either open the report, start
 * AssessmentLoadTask directly, or show an instruction bottom sheet first.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.utility.AppUtility;
import com.galridex.reader.utility.AppViewModelStoreOwner;
import com.galridex.reader.utility.AssessmentLoadTask;
import com.galridex.reader.utility.AttemptStatus;
import com.galridex.reader.utility.TimeFormatUtils;

import app.viewmodel.QuizReportViewModel;
import app.ui.binding.ScrollContentBinding;

import org.jsoup.Jsoup;

import java.io.InputStream;
import java.util.Objects;

import resources.ColorRes;
import resources.DrawableRes;
import resources.IdRes;
import resources.LayoutRes;
import resources.RawRes;
import resources.StringRes;

/**
 * Holds the quiz metadata taken from the Intent as fields, so the render and click methods can
 * read it without passing it around; live quizzes (quizType "live", any case) follow separate
 * display rules throughout.
 */
public class QuizOverviewActivity extends AppCompatActivity {

    private String itemId;
    /**
     * -1 means the remaining count was not supplied; getAttemptsLabel and the completion check in
     * onCreate treat it as unknown rather than as zero.
     */
    private int remainingAttempts = -1;
    private String courseId;
    private ScrollContentBinding binding;
    private String courseType;
    private boolean isCompleted;
    private String postSubmitMessage;
    private String quizType = "";
    private long endTime = 0;
    private String index;
    private String totalQuestions;
    private String totalTime;
    private String totalMarks;
    private boolean isDownloaded;
    private boolean isControlledFlow;
    private boolean isSample;
    private String title;
    private Double passingPercentage = 0.0;
    private boolean passingWarningShown = false;
    private int attemptCount = 0;
    private long startTime;
    /**
     * Parsed from the TOTAL_ATTEMPTS string extra; -1 means unlimited attempts.
     */
    private int totalAttempts = -1;
    private QuizReportViewModel viewModel;
    /**
     * True when the loaded report has no practice report; the results button is then disabled and
     * grey. It is refreshed on every load before rendering.
     */
    private boolean noPracticeReport;
    private CountDownTimer countDownTimer;
    /**
     * Set by bindQuizDetails when a live test has ended without being attempted. It is never
     * reset, and updateActionButtons reads it, so bindQuizDetails must run first.
     */
    private boolean timeWindowMissed = false;

    /**
     * Builds the attempts text from totalAttempts and remainingAttempts for non-live quizzes. For
     * example, total 5 and remaining 2 gives "2 of 5 attempts left", and remaining 0 gives "0
     * attempt left". Any remaining value outside 0..total, such as -1, keeps "Unlimited attempts".
     * Live quizzes always get "Unlimited attempts". updateActionButtons compares against these
     * exact strings, so changing the wording here changes its branches.
     */
    private String getAttemptsLabel() {
        String attemptsLabel = "Unlimited attempts";
        // Only a quiz type other than "live" (case-insensitive) enters the counted branches.
        if ((quizType == null && quizType.isEmpty()) ||
                !quizType.equalsIgnoreCase("live")) {
            if (totalAttempts == -1) {
                attemptsLabel = "Unlimited attempts";
            } else if (remainingAttempts != 0 && (remainingAttempts > 0 && remainingAttempts <= totalAttempts)) {
                attemptsLabel = remainingAttempts + " of " + totalAttempts + " attempts left";
            } else if (remainingAttempts == 0) {
                attemptsLabel = "0 attempt left";
            }
        }
        return attemptsLabel;
    }

    /**
     * Decides the visibility, text and enabled state of the results button (tvLast) and the start
     * button (tvTitle). It runs after bindQuizDetails on each load, so it can override the
     * live-window styling set there. It branches on the label text from getAttemptsLabel rather
     * than on the raw counts.
     */
    private void updateActionButtons() {
        String attemptsText = getAttemptsLabel();

        // Any earlier attempt on a non-live quiz shows the results button, which is greyed out as
        // "Waiting for results" until a practice report exists.
        if(!quizType.equalsIgnoreCase("live") && attemptCount > 0) {
            binding.tvLast.setVisibility(View.VISIBLE);
            if (!noPracticeReport) {
                binding.tvLast.setEnabled(true);
                binding.tvLast.setTextColor(ContextCompat.getColor(this, ColorRes.white));
                binding.tvLast.setBackgroundResource(DrawableRes.bg_blue_quiz_btn);
            } else {
                binding.tvLast.setEnabled(false);
                binding.tvLast.setTextColor(ContextCompat.getColor(this, ColorRes.colorNeutral10));
                binding.tvLast.setBackgroundResource(DrawableRes.bg_gray_quiz_btn);
                binding.tvLast.setText("Waiting for results");
            }
        }

        // A live quiz with no attempts left is treated like a completed one here. Without a report
        // it shows the waiting notice in txtTwelfth and labels the disabled button "View results".
        if (isCompleted || (remainingAttempts == 0 && quizType.equalsIgnoreCase("live"))) {
            binding.tvLast.setVisibility(View.VISIBLE);
            if (!noPracticeReport) {
                binding.tvLast.setEnabled(true);
                binding.tvLast.setTextColor(ContextCompat.getColor(this, ColorRes.white));
                binding.tvLast.setBackgroundResource(DrawableRes.bg_blue_quiz_btn);
            } else {
                binding.tvLast.setEnabled(false);
                binding.tvLast.setTextColor(ContextCompat.getColor(this, ColorRes.colorNeutral10));
                binding.tvLast.setBackgroundResource(DrawableRes.bg_gray_quiz_btn);
                if (quizType.equalsIgnoreCase("live")) {
                    binding.txtTwelfth.setVisibility(View.VISIBLE);
                    binding.txtTwelfth.setText(getResources().getString(StringRes.waiting_for_result));
                    binding.tvLast.setText("View results");
                }
                else{
                    binding.tvLast.setText("Waiting for results");
                }
            }

        }

        // For live quizzes the label is always "Unlimited attempts", so this returns early for any
        // completed live quiz. The start button stays hidden and the "View results" text set in
        // bindQuizDetails is never shown.
        if (attemptsText.equalsIgnoreCase("Unlimited attempts") && isCompleted && quizType.equalsIgnoreCase("live")) {
            binding.tvTitle.setVisibility(View.GONE);
            return;
        }
        if (remainingAttempts == 0 && quizType.equalsIgnoreCase("live")) {
            binding.tvTitle.setVisibility(View.GONE);
            return;
        }
        // Unlimited quizzes offer a re-attempt once completed or once attempted at least once, and
        // offer start otherwise. A counted quiz with none left and completed hides the button.
        if (attemptsText.equalsIgnoreCase("Unlimited attempts") && isCompleted) {
            binding.tvTitle.setText(getString(StringRes.re_attempt));
            binding.tvTitle.setVisibility(View.VISIBLE);
        } else if (attemptsText.equalsIgnoreCase("Unlimited attempts") && !isCompleted && attemptCount <= 0) {
            binding.tvTitle.setText(getString(StringRes.start_quiz));
            binding.tvTitle.setVisibility(View.VISIBLE);
        } else if (attemptsText.equalsIgnoreCase("Unlimited attempts") && !isCompleted && attemptCount > 0) {
            binding.tvTitle.setText(getString(StringRes.re_attempt));
            binding.tvTitle.setVisibility(View.VISIBLE);
        } else if (attemptsText.equalsIgnoreCase("0 attempt left") && isCompleted) {
            binding.tvTitle.setVisibility(View.GONE);
        } else if (isCompleted && !quizType.equalsIgnoreCase("live")) {
            binding.tvTitle.setText(getString(StringRes.re_attempt));
            binding.tvTitle.setVisibility(View.VISIBLE);
        } else if(!quizType.equalsIgnoreCase("live")) {
            binding.tvTitle.setText(getString(StringRes.start_quiz));
            binding.tvTitle.setVisibility(View.VISIBLE);
        }else {
            binding.tvTitle.setText(getString(StringRes.start_quiz));
            binding.tvTitle.setVisibility(View.VISIBLE);
        }

        // Final overrides that apply after the branch chain. Running out of attempts or missing
        // the live window hides the start button whatever the chain chose.
        if(attemptsText.equalsIgnoreCase("0 attempt left") || timeWindowMissed) {
            binding.tvTitle.setVisibility(View.GONE);
        }

        // Only a live quiz that is neither completed nor out of attempts reaches this point, and
        // its button text is forced to "Start test".
        if(quizType.equalsIgnoreCase("live")){
            binding.tvTitle.setText("Start test");
        }

    }


    /**
     * Decides whether the post-submit message should go to the WebView or to a plain TextView.
     * Null, empty or whitespace-only input returns false without parsing.
     */
    public static boolean hasHtmlContent(String input) {
        if (input == null || input.trim().isEmpty()) {
            return false;
        }

        // Jsoup places bare text in a text node rather than an element. So "Well done" yields no
        // body children and returns false, while "<b>Well done</b>" yields one element and returns
        // true.
        return Jsoup.parse(input).body().children().size() > 0;
    }

    private void onCloseClicked(View View) {
        finish();
    }

    /**
     * Handler for the main button. The button's current text is checked first and
     * case-insensitively, so a button reading "View results" opens the report even when the quiz
     * is otherwise startable.
     */
    private void onActionClicked(String quizState, String templateType, boolean bookmarkSupport, String assessmentInstruction, String assessmentOtherInstruction, boolean showDefaultInstructions, View View) {
        // An attempt already in the STARTED state skips the instruction step and resumes loading
        // the assessment straight away.
        if (binding.tvTitle.getText().toString().equalsIgnoreCase("View results"))
            openReport(itemId, title, index, isCompleted, quizType);
        else if (Objects.equals(quizState, AttemptStatus.STARTED.getValue())) {
            startFetchTask(title, itemId, index, isCompleted, templateType, bookmarkSupport);
        } else {
            startOrShowInstructions(title, itemId, index, isCompleted, assessmentInstruction, assessmentOtherInstruction, showDefaultInstructions, templateType, bookmarkSupport, quizState);
        }
    }

    private void onViewResultsClicked(View view) {
        openReport(itemId, title, index, isCompleted, quizType);
    }

    /**
     * Launches AssessmentLoadTask on the shared thread-pool executor, so it runs in parallel with
     * other AsyncTasks instead of queuing behind them on the default serial executor. The course
     * fields are read from this activity's state.
     */
    private void startFetchTask(
            String title,
            String itemId,
            String index,
            boolean isCompleted,
            String templateType,
            boolean bookmarkSupport
    ) {
        new AssessmentLoadTask(
                QuizOverviewActivity.this,
                title,
                itemId,
                courseId,
                courseType,
                false,
                bookmarkSupport,
                isDownloaded,
                isControlledFlow,
                index,
                isSample,
                isCompleted,
                templateType
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Packs the quiz and instruction data into the argument Bundle of a QuizBottomSheetDialog and
     * shows it under a fixed fragment tag. The dialog takes over from here, so every key it reads
     * has to be put into the Bundle.
     */
    private void showInstructionDialog(String title,
                                       String itemId,
                                       String index,
                                       boolean isCompleted,
                                       String assessmentInstruction,
                                       String assessmentOtherInstruction,
                                       boolean showDefaultInstructions,
                                       String templateType,
                                       boolean bookmarkSupport, String quizState) {

        QuizBottomSheetDialog dialog = new QuizBottomSheetDialog();
        Bundle args = new Bundle();
        args.putString("TITLE", title);
        args.putString("TITLE", title);
        args.putString("ITEM_ID", itemId);
        args.putString("COURSE_ID", courseId);
        args.putString("COURSE_TYPE", courseType);
        args.putBoolean("IS_DOWNLOADED", isDownloaded);
        // Always false from this screen: the dialog is opened for attempting the quiz, not for
        // reviewing solutions.
        args.putBoolean("SOLUTION_MODE", false);
        args.putBoolean("IS_CONTROLLED_FLOW", isControlledFlow);
        args.putBoolean("IS_COMPLETED", isCompleted);
        args.putString("INDEX", index);
        args.putString("ASSESSMENT_INSTRUCTION", assessmentInstruction);
        args.putString("ASSESSMENT_OTHER_INSTRUCTION", assessmentOtherInstruction);
        args.putBoolean("SHOW_DEFAULT_INSTRUCTIONS", showDefaultInstructions);
        args.putBoolean("BOOKMARK_SUPPORT", bookmarkSupport);
        args.putBoolean("IS_SAMPLE", isSample);
        args.putString("TEMPLATE_TYPE", templateType);
        args.putString("QUIZ_STATE", quizState);
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "AssessmentInstructionDialogFragment");
    }

    /**
     * Colours the attempts text red once fewer than half the attempts remain. Division by 2.0
     * keeps the half fractional: with a total of 5 the threshold is 2.5, so 2 left is red and 3
     * left is grey. Either count at -1 keeps it grey.
     */
    private void updateAttemptsText(String attemptsText) {
        if (totalAttempts != -1 && remainingAttempts != -1 &&
                remainingAttempts < totalAttempts / 2.0) {
            binding.tvEighth.setTextColor(ContextCompat.getColor(this, ColorRes.red_live_now));
        } else {
            binding.tvEighth.setTextColor(ContextCompat.getColor(this, ColorRes.grey_darker));
        }
        binding.tvEighth.setText(attemptsText);
    }

    /**
     * Fills the detail rows and, for live quizzes, applies the time-window state and countdown. It
     * also renders the post-submit message. It runs on every completed load, so each branch sets
     * visibility explicitly rather than relying on earlier state.
     */
    private void bindQuizDetails(String totalQuestions, String totalTime, String totalMarks, int attemptLimit, String title, String quizType) {
        binding.tvSeventh.setText(title);
        binding.tvTenth.setText(getString(StringRes.total_question, totalQuestions));
        // A missing, empty or "0" duration hides the time row rather than showing zero minutes.
        if (totalTime == null || totalTime.isEmpty() || totalTime.equalsIgnoreCase("0"))
            binding.tvEleventh.setVisibility(View.GONE);
        else
            binding.tvEleventh.setText(getString(StringRes.total_time, totalTime));

        // Only the exact string "0" hides the marks row; null still reaches the formatted string.
        if (Objects.equals(totalMarks, "0"))
            binding.tvNinth.setVisibility(View.GONE);
        else
            binding.tvNinth.setText(getString(StringRes.max_marks, totalMarks));

        // The attempts row is coloured and filled for every quiz type; live quizzes then hide it
        // just below.
        updateAttemptsText(getAttemptsLabel());

        // Live tests show their scheduled time range and a status string. The switch matches three
        // fixed values and treats any other status as countdown text for a test that has not
        // started yet.
        if(quizType.equalsIgnoreCase("live")) {
            binding.tvEighth.setVisibility(View.GONE);
            String timeRange = TimeFormatUtils.formatTimeRange(startTime, endTime);
            // The status is matched by exact text against "Not started", "Live" and "Ended", so it
            // must use that wording for those cases to apply.
            String status = TimeFormatUtils.formatCountdownStatus(startTime, endTime);
            binding.tvThird.setText(timeRange);
            binding.tvThird.setVisibility(View.VISIBLE);
            switch (status) {
                case "Not started":
                    binding.txtSecond.setVisibility(View.GONE);
                    binding.tvTitle.setVisibility(View.VISIBLE);
                    binding.tvTitle.setEnabled(false);
                    binding.tvTitle.setTextColor(ContextCompat.getColor(this, ColorRes.colorNeutral10));
                    binding.tvTitle.setBackgroundResource(DrawableRes.bg_gray_quiz_btn);
                    binding.txtTwelfth.setVisibility(View.VISIBLE);
                    binding.txtTwelfth.setText(getResources().getString(StringRes.waiting_for_quiz_start));
                    break;
                case "Live":
                    binding.txtSecond.setText(status);
                    binding.txtSecond.setVisibility(View.VISIBLE);
                    binding.tvTitle.setVisibility(View.VISIBLE);
                    binding.txtTwelfth.setVisibility(View.GONE);
                    binding.tvTitle.setEnabled(true);
                    binding.tvTitle.setTextColor(ContextCompat.getColor(this, ColorRes.white));
                    binding.tvTitle.setBackgroundResource(DrawableRes.bg_blue_quiz_btn);
                    break;
                // An ended live test hides the start button and offers results, which are greyed
                // out with a waiting notice until a practice report exists.
                case "Ended":
                    binding.txtSecond.setVisibility(View.GONE);
                    binding.tvTitle.setVisibility(View.GONE);
                    binding.tvLast.setVisibility(View.VISIBLE);
                    if (noPracticeReport) {
                        binding.txtTwelfth.setVisibility(View.VISIBLE);
                        binding.txtTwelfth.setText(getResources().getString(StringRes.waiting_for_result));
                        binding.tvLast.setEnabled(false);
                        binding.tvLast.setTextColor(ContextCompat.getColor(this, ColorRes.colorNeutral10));
                        binding.tvLast.setBackgroundResource(DrawableRes.bg_gray_quiz_btn);
                    } else {
                        binding.tvLast.setEnabled(true);
                        binding.tvLast.setTextColor(ContextCompat.getColor(this, ColorRes.white));
                        binding.tvLast.setBackgroundResource(DrawableRes.bg_blue_quiz_btn);
                    }
                    // Ending without completion while attempts remain means the window was missed.
                    // Results and start are hidden, a notice is shown, and the flag is recorded so
                    // updateActionButtons keeps the start button hidden.
                    if (!isCompleted && remainingAttempts != 0) {
                        binding.tvLast.setVisibility(View.GONE);
                        binding.txtFifth.setText("You missed the time window to attempt this live test.");
                        binding.txtFifth.setVisibility(View.VISIBLE);
                        binding.tvTitle.setVisibility(View.GONE);
                        binding.txtTwelfth.setVisibility(View.GONE);
                        timeWindowMissed = true;
                    }
                    break;
                // The status is countdown text. The button stays disabled while CountdownHelper
                // counts to startTime, updating txtSecond on each tick and enabling the button
                // when it finishes.
                default:
                    binding.txtSecond.setText(status);
                    binding.txtSecond.setVisibility(View.VISIBLE);
                    binding.txtTwelfth.setVisibility(View.VISIBLE);
                    binding.txtTwelfth.setText(getResources().getString(StringRes.waiting_for_quiz_start));
                    binding.tvTitle.setVisibility(View.VISIBLE);
                    binding.tvTitle.setEnabled(false);
                    binding.tvTitle.setTextColor(ContextCompat.getColor(this, ColorRes.colorNeutral10));
                    binding.tvTitle.setBackgroundResource(DrawableRes.bg_gray_quiz_btn);

                    // This method runs on every load, so the previous timer is cancelled before a
                    // new one is started; otherwise several timers would keep writing to the same
                    // view.
                    if (countDownTimer != null) countDownTimer.cancel();

                    // The finish callback restyles the button as enabled without re-running
                    // updateActionButtons, so the button text stays whatever was set last.
                    countDownTimer = CountdownHelper.startCountdown(startTime,
                            text -> binding.txtSecond.setText(text),
                            () -> {
                                // Called when timer finishes
                                binding.txtSecond.setText("Live");
                                binding.txtTwelfth.setVisibility(View.GONE);
                                binding.tvTitle.setEnabled(true);
                                binding.tvTitle.setTextColor(ContextCompat.getColor(this, ColorRes.white));
                                binding.tvTitle.setBackgroundResource(DrawableRes.bg_blue_quiz_btn);
                            });
                    break;
            }
            if(isCompleted){
                binding.tvTitle.setText("View results");
            }


        }

        // The post-submit message is shown only once the quiz has been completed or attempted at
        // least once. HTML goes into the WebView inside a card, and plain text goes into txtFirst.
        if (postSubmitMessage != null && !postSubmitMessage.isEmpty() && (isCompleted || attemptCount>0)) {
            if (hasHtmlContent(postSubmitMessage)) {
                // Mixed content is always allowed so that http resources inside the message still
                // load under the https base URL built below.
                binding.webQuestion.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

                try {
                    // Load CSS as String
                    byte[] buffer;
                    try (InputStream inputStream = getResources().openRawResource(RawRes.course_activity_css)) {
                        // The buffer is sized from available(), which for a raw resource stream is
                        // taken as the whole file; a single read() fills it.
                        buffer = new byte[inputStream.available()];
                        inputStream.read(buffer);
                    }
                    String css = new String(buffer);

                    String cssString = "<style type=\"text/css\">\n\n" + css + "\n\n</style>";

                    // Replaces escaped quotes (\") in the CSS with &quot; before the CSS is
                    // embedded in the page.
                    String replacedCssString = cssString.replaceAll("\\\\\"", "&quot;");

                    // Base HTML
                    String htmlTag = "<html><head><meta name=\"viewport\" content=\"width=device-width, user-scalable=yes, initial-scale=1\">" +
                            "<meta http-equiv=\"Content-type\" value=\"text/html; charset=utf-8\">\n\n" +
                            replacedCssString + "\n\n</head><body>" +
                            postSubmitMessage + "</body></html>";

                    // Base URL Handling
                    String baseUrl = ApplicationLevel.getInstance().getDomain();
                    if (!baseUrl.contains("http")) {
                        baseUrl = "https://" + baseUrl;
                    }

                    // Load data directly into the WebView
                    binding.webQuestion.loadDataWithBaseURL(baseUrl, htmlTag, "text/html", "UTF-8", null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // The card is shown even if building the page threw, because the exception is only
                // printed.
                binding.cardView.setVisibility(View.VISIBLE);
                binding.txtFirst.setVisibility(View.GONE);
            } else {
                binding.txtFirst.setText(postSubmitMessage);
                binding.txtFirst.setVisibility(View.VISIBLE);
                binding.cardView.setVisibility(View.GONE);
            }
            binding.scrollView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens QuizReportActivity only when a network is connected; otherwise a short toast is shown
     * and nothing is started. Bookmark support is always passed as false from this screen.
     */
    private void openReport(
            String assessmentId,
            String title,
            String index,
            boolean isCompleted,
            String assessmentType
    ) {
        // The connectivity check comes first because the report screen is opened only while
        // online.
        if (AppUtility.isNetworkConnected(QuizOverviewActivity.this)) {
            Intent openAssessmentReportActivityWithId = new Intent(QuizOverviewActivity.this, QuizReportActivity.class);
            openAssessmentReportActivityWithId.putExtra("ASSESSMENT_id", assessmentId);
            openAssessmentReportActivityWithId.putExtra("ASSESSMENT_TITLE", title);
            openAssessmentReportActivityWithId.putExtra("IS_COURSE_DOWNLOADED", isDownloaded);
            openAssessmentReportActivityWithId.putExtra("IS_CONTROLLED_FLOW", isControlledFlow);
            openAssessmentReportActivityWithId.putExtra("COURSE_ID", courseId);
            openAssessmentReportActivityWithId.putExtra("COURSE_TYPE", courseType);
            openAssessmentReportActivityWithId.putExtra("INDEX", index);
            openAssessmentReportActivityWithId.putExtra("IS_COMPLETED", isCompleted);
            openAssessmentReportActivityWithId.putExtra("ASSESSMENT_TYPE", assessmentType);
            openAssessmentReportActivityWithId.putExtra("BOOKMARK_SUPPORT", false);
            // Unlike the other checks in this class, this flag uses an exact, case-sensitive match
            // on "live".
            openAssessmentReportActivityWithId.putExtra("IS_LIVE_TEST", quizType.equals("live"));
            startActivity(openAssessmentReportActivityWithId);
        } else {
            Toast.makeText(
                    QuizOverviewActivity.this,
                    "No Internet Connection",
                    Toast.LENGTH_SHORT
            ).show();
        }
    }

    /**
     * Chooses between starting the quiz at once and showing the instruction dialog. It starts at
     * once only when default instructions are off and the custom instruction has no visible text.
     * A null instruction always goes to the dialog.
     */
    private void startOrShowInstructions(String title, String itemId, String index, boolean isCompleted, String assessmentInstruction, String assessmentOtherInstruction, boolean showDefaultInstructions, String templateType, boolean bookmarkSupport, String quizState) {
        // Without default instructions and without any custom instruction text, start the quiz directly
        if (!showDefaultInstructions && assessmentInstruction != null) {
            // Tags are stripped before the emptiness check, so "<p> </p>" has empty body text and
            // starts the quiz without a dialog.
            String bodyText = Jsoup.parse(assessmentInstruction).select("body").text();
            if (assessmentInstruction.isEmpty() || bodyText.isEmpty()) {
                new AssessmentLoadTask(QuizOverviewActivity.this,
                        title,
                        itemId,
                        courseId,
                        courseType,
                        false,
                        bookmarkSupport,
                        isDownloaded,
                        isControlledFlow,
                        index,
                        isSample,
                        isCompleted,
                        templateType
                ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                return;
            }
        }
        showInstructionDialog(title, itemId, index, isCompleted, assessmentInstruction, assessmentOtherInstruction, showDefaultInstructions, templateType, bookmarkSupport, quizState);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, LayoutRes.activity_quiz_overview);

        // The view model comes from the AppViewModelStoreOwner instance rather than this activity,
        // so its lifetime follows that owner and not this screen.
        viewModel = new ViewModelProvider(
                AppViewModelStoreOwner.Companion.getInstance(),
                ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication())
        ).get(QuizReportViewModel.class);

        Toolbar toolbar = findViewById(IdRes.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(ApplicationLevel.getInstance().getLabel(StringRes.instructions, "instructions"));
        }

        Intent intent = getIntent();
        itemId = intent.getStringExtra("ITEM_ID");
        remainingAttempts = intent.getIntExtra("REMAINING_ATTEMPT", -1);
        attemptCount = intent.getIntExtra("ATTEMPT_COUNT", 0);
        courseId = intent.getStringExtra("COURSE_ID");
        passingPercentage = intent.getDoubleExtra("PASSING_PERCENTAGE", 0);
        postSubmitMessage = intent.getStringExtra("POST_SUBMIT_MSG");
        // QUIZ_TYPE must be present, because equalsIgnoreCase is called on it directly below and
        // in the render methods.
        quizType = intent.getStringExtra("QUIZ_TYPE");
        title = intent.getStringExtra("TITLE");
        courseType = intent.getStringExtra("COURSE_TYPE");
        String templateType = intent.getStringExtra("TEMPLATE_TYPE");

        // The threshold and the course and assessment ids are set before the refresh, so the
        // report load and the passing check use this quiz's values.
        viewModel.setPercentageThreshold(passingPercentage);
        boolean isLive = quizType.equalsIgnoreCase("live");
        viewModel.setCourseAndAssessment(courseId, itemId, isLive);

        // Starts the report load whose loading flag drives the rendering observer registered at
        // the end of onCreate.
        viewModel.refreshAssessmentReport(itemId, 0, isLive);

        index = intent.getStringExtra("INDEX");
        String assessmentInstruction = intent.getStringExtra("ASSESSMENT_INSTRUCTION");
        String assessmentOtherInstruction = intent.getStringExtra("ASSESSMENT_OTHER_INSTRUCTION");
        totalQuestions = intent.getStringExtra("TOTAL_QUESTIONS");
        totalTime = intent.getStringExtra("TOTAL_TIME");
        startTime = intent.getLongExtra("START_TIME", 0);
        endTime = intent.getLongExtra("END_TIME", 0);
        totalMarks = intent.getStringExtra("TOTAL_MARKS");
        String quizState = intent.getStringExtra("QUIZ_STATE");

        // TOTAL_ATTEMPTS arrives as a string and must be numeric to be parsed; "-1" marks
        // unlimited attempts.
        totalAttempts = Integer.valueOf(intent.getStringExtra("TOTAL_ATTEMPTS"));
        quizType = intent.getStringExtra("QUIZ_TYPE");
        isDownloaded = intent.getBooleanExtra("IS_DOWNLOADED", false);
        isControlledFlow = intent.getBooleanExtra("IS_CONTROLLED_FLOW", false);
        isSample = intent.getBooleanExtra("IS_SAMPLE", false);
        isCompleted = intent.getBooleanExtra("IS_COMPLETED", false);
        // A quiz not flagged completed is still treated as completed once an attempt has been
        // used. For example, remaining 2 of total 3 sets it, while remaining 3 of 3, or either
        // value at -1, leaves it false.
        if (!isCompleted) {
            if (remainingAttempts >= 0 && remainingAttempts < totalAttempts && totalAttempts != -1)
                isCompleted = true;
        }


        boolean showDefaultInstructions = intent.getBooleanExtra("SHOW_DEFAULT_INSTRUCTIONS", true);
        boolean bookmarkSupport = intent.getBooleanExtra("BOOKMARK_SUPPORT", false);

        // The click lambdas capture the instruction and state values read above as effectively
        // final locals, so later changes to the Intent do not affect them.
        binding.ivLeft.setOnClickListener(view -> onCloseClicked(view));
        binding.tvTitle.setOnClickListener(view -> onActionClicked(quizState, templateType, bookmarkSupport, assessmentInstruction, assessmentOtherInstruction, showDefaultInstructions, view));
        binding.tvLast.setOnClickListener(view -> onViewResultsClicked(view));

        // Observe percentage evaluation to show passing warning
        viewModel.getPercentageBelowThresholdLive().observe(this, showPassingWarning -> {
            // A result below the passing percentage hides the results button and shows the
            // warning. For example, a threshold of 40.0 is shown as "40.0%". The flag is kept so
            // later renders can hide the button again.
            if (showPassingWarning) {
                binding.tvLast.setVisibility(View.GONE);
                binding.txtFifth.setVisibility(View.VISIBLE);
                binding.txtFifth.setText(
                        getResources().getString(StringRes.passing_mark_warning, String.valueOf(passingPercentage) + "%")
                );
                passingWarningShown = true;
            }
        });

        // Loading indicator and quiz details rendering
        viewModel.getLeaderboardLoadingLive().observe(this,
                isLoading -> {
                    // Rendering happens only when loading ends. The practice-report flag must be
                    // read before the two render calls because both of them branch on it.
                    if (isLoading) {
                        binding.progressBar.setVisibility(View.VISIBLE);
                    } else {
                        // Assumes the report flow already holds a value once loading has finished.
                        noPracticeReport = viewModel.getAssessmentReportFlow().getValue().getPracticeReport() == null;
                        bindQuizDetails(totalQuestions, totalTime, totalMarks, totalAttempts, title, quizType);
                        updateActionButtons();
                        binding.progressBar.setVisibility(View.GONE);
                        // updateActionButtons may have made the results button visible again, so
                        // an earlier passing warning hides it once more.
                        if (passingWarningShown) {
                            binding.tvLast.setVisibility(View.GONE);
                        }
                    }
                });

    }


}
