/*
 * Shows the result report for one attempt at a course assessment, with marks, accuracy, time, a
 * donut breakdown, rank, percentile, a leaderboard, goal-wise cards, a remark and a chart of past
 * attempts. onCreate takes one of two paths. For SD-card course types it fills the summary
 * straight from intent extras. Otherwise it runs AnalyticsLoadTask, which fetches and parses the
 * server report into the activity's fields in the background and then lays out the cards on the UI
 * thread. The flags passed, completed, controlledFlow and reattemptShown then decide what the
 * next-item, back and solution/re-attempt controls do: mark the item complete, broadcast
 * OPEN_COURSE_ITEM, open the solution player, or fetch metadata through AssessmentMetaTask to
 * start a new attempt.
 */
package com.galridex.reader.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.customviews.DonutChart;
import com.galridex.reader.entities.AssessmentGoalsEntity;
import com.galridex.reader.entities.LeaderBoardEntity;
import com.galridex.reader.utility.AppUtility;
import com.galridex.reader.utility.AssessmentLoadTask;
import com.galridex.reader.utility.AssessmentSession;
import com.galridex.reader.utility.AttemptStatus;
import com.galridex.reader.utility.ServerUrlType;
import com.galridex.reader.utility.ServerUrls;
import com.galridex.reader.utility.SessionUtility;

import app.reader.ui.GoalWiseReportAdapter;
import app.reader.ui.LeaderBoardAdapter;

import app.network4.ApiClient;
import app.network4.ApiResponse;

import resources.ColorRes;
import resources.IdRes;
import resources.LayoutRes;
import resources.RawRes;
import resources.StringRes;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONObject;

public class CourseAssessmentAnalyticsActivity extends AppCompatActivity {

	private ScrollView mainScrollView;

	private LinearLayout bottomContainer;

	private String assessmentTitle = "";

	private String assessmentId = "";

	private ProgressBar progressBar;

	private TextView remarkLabel, chartLegendView, goalReportLabel, nextItemView, viewSolutionView;

	private TextView marksView, correctView, incorrectView, skippedView, timeTakenView, accuracyView;

	private WebView remarkWebView;

	private boolean passed = false;

	private String courseId = "", index = "";

	private SessionUtility session;

	private boolean downloaded = false;

	private String timeTaken;

	private RecyclerView goalsRecycler;

	/**
	 * Goal-wise report rows, built in AnalyticsLoadTask; it stays null in the SD-card path and
	 * when the server sends no goal or question reports, and onPostExecute hides the goal section
	 * in those cases.
	 */
	private ArrayList goalEntries;

	/**
	 * Total marks for the assessment; it is the denominator for the marks percentage and the upper
	 * bound of the comparison chart's y axis.
	 */
	double totalMarks;

	/**
	 * Formats every marks and accuracy value to two decimals, so 8 becomes "8.00".
	 */
	DecimalFormat decimalFormat;

	private int correctCount, incorrectCount, skippedCount, prevAttemptCount;

	/**
	 * marksValue is only assigned in the server path and is passed on to the leaderboard screen;
	 * the SD-card path uses a local variable of the same name, so this field stays null there.
	 */
	private String percentage, marksText, marksValue;

	private CardView marksCard, preCourseCard, remarkCard, leaderBoardCard;

	private DonutChart donutChart;

	/**
	 * Slot 0 holds the total question count, and slots 1 to 3 hold the correct, incorrect and
	 * skipped counts.
	 */
	int[] sectionCounts = new int[4];

	/**
	 * Marks of up to five attempts in chart order, filled in reverse of the order the server lists
	 * them, so the attempt at response index 0 lands in the highest filled slot.
	 */
	int[] prevAttemptMarks = { 0, 0, 0, 0, 0 };

	int[] chartIndexes = { 0, 1, 2, 3, 4 };

	private String courseType;

	/**
	 * X-axis labels for the comparison chart; each matches a "Dn: date" line that
	 * AnalyticsLoadTask writes into chartHtml.
	 */
	private final String[] chartLabels = { "D1", "D2", "D3", "D4", "D5" };

	/**
	 * Legend HTML for the comparison chart, opened with a body tag here; AnalyticsLoadTask appends
	 * one paragraph per attempt and closes the tag only when it found at least one attempt.
	 */
	private final StringBuilder chartHtml = new StringBuilder("<body>");

	private TextView preCourseView;

	private String remarkMessage;

	private ApplicationLevel appLevel;

	/**
	 * Defaults to true when the extra is absent; in a controlled flow a failed attempt hides the
	 * next-item control and blocks completion.
	 */
	private boolean controlledFlow = false;

	private AssessmentSession courseManager;

	private boolean showSolutions = true;

	private Button viewLeaderboardButton;

	private TextView rankView, percentileView, leaderBoardLabel;

	private RecyclerView leaderBoardRecycler;

	private LinearLayout percentileContainer, rankContainer;

	private final ArrayList leaderBoardEntries = new ArrayList();

	private boolean liveTest = false;
    private boolean bookmarkSupport = false;
    private boolean completed = false;
    private AssessmentMetaTask metaTask;
    private AssessmentLoadTask reattemptTask;
    /**
     * Set only when a failed attempt in a controlled, not yet completed flow shows the re-attempt
     * card; while it is true, back and next do not mark the item complete.
     */
    private boolean reattemptShown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activity_course_assessment_analytics);

		final Toolbar toolbar = (Toolbar) findViewById(IdRes.toolbar);
		donutChart = (DonutChart) findViewById(IdRes.donutChart);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
		}

		session = SessionUtility.getInstance(CourseAssessmentAnalyticsActivity.this);
		appLevel = ApplicationLevel.getInstance();

		// FLAG_SECURE keeps the report out of screenshots and the recent-apps preview when the
		// app-level setting asks for it.
		if (appLevel.isSecureScreen())
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

		mainScrollView = (ScrollView) findViewById(IdRes.main_container);
		bottomContainer = (LinearLayout) findViewById(IdRes.bottom_container);

		progressBar = (ProgressBar) findViewById(IdRes.course_report_progress_bar);
		remarkLabel = (TextView) findViewById(IdRes.remark_textview_label);
		chartLegendView = (TextView) findViewById(IdRes.chart_legends_text);
		goalReportLabel = (TextView) findViewById(IdRes.goal_wise_report_label);
		nextItemView = (TextView) findViewById(IdRes.next_item_label);
		viewSolutionView = (TextView) findViewById(IdRes.view_solution_label);
		marksView = (TextView) findViewById(IdRes.marks_obtained);
		correctView = (TextView) findViewById(IdRes.correct_questions_label);

		incorrectView = (TextView) findViewById(IdRes.incorrect_questions_label);
		skippedView = (TextView) findViewById(IdRes.skipped_questions_label);
		timeTakenView = (TextView) findViewById(IdRes.time_taken_textview);
		accuracyView = (TextView) findViewById(IdRes.accuracy_textview);
		preCourseView = (TextView) findViewById(IdRes.pre_course_textview);
		rankView = (TextView) findViewById(IdRes.rank_textview);
		percentileView = (TextView) findViewById(IdRes.percentile_textview);
		leaderBoardLabel = (TextView) findViewById(IdRes.leader_board_label);
		TextView quickSummaryLabel = (TextView) findViewById(IdRes.quick_summary_textview_label);
		TextView previousAttemptComparisonLabel = (TextView) findViewById(IdRes.previous_attempt_comparision_label);

		remarkWebView = (WebView) findViewById(IdRes.remark_text_view);

		TextView breakdownLabel = (TextView) findViewById(IdRes.break_down_label);
		marksCard = (CardView) findViewById(IdRes.marks_card);
		preCourseCard = (CardView) findViewById(IdRes.pre_course_card);
		View comparisonChartCard = (CardView) findViewById(IdRes.comparision_card);

		remarkCard = (CardView) findViewById(IdRes.remark_card);
		leaderBoardCard = (CardView) findViewById(IdRes.leader_board_card);
		percentileContainer = (LinearLayout) findViewById(IdRes.percentile_container);
		rankContainer = (LinearLayout) findViewById(IdRes.rank_container);
		viewLeaderboardButton = (Button) findViewById(IdRes.view_leaderboard_button);

		leaderBoardRecycler = (RecyclerView) findViewById(IdRes.leader_board_recycler_view);

		goalsRecycler = (RecyclerView) findViewById(IdRes.goals_recycler_view);
		goalsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

		// IS_LIVE_TEST is read only when present, so liveTest keeps its false default otherwise;
		// the other booleans fall back to the defaults given here.
		Bundle extras = getIntent().getExtras();
		if (getIntent().hasExtra("IS_LIVE_TEST")) {
			liveTest = extras.getBoolean("IS_LIVE_TEST");
		}
		assessmentTitle = extras.getString("ASSESSMENT_TITLE");
		assessmentId = extras.getString("ASSESSMENT_id");
		downloaded = extras.getBoolean("IS_COURSE_DOWNLOADED", false);
		controlledFlow = extras.getBoolean("IS_CONTROLLED_FLOW", true);
        bookmarkSupport = extras.getBoolean("BOOKMARK_SUPPORT", true);
        courseId = extras.getString("COURSE_ID");
		courseType = extras.getString("COURSE_TYPE");
		index = extras.getString("INDEX");
        completed = extras.getBoolean("IS_COMPLETED", false);
        getSupportActionBar().setTitle(assessmentTitle);
		courseManager = AssessmentSession.getInstance();

		decimalFormat = new DecimalFormat("0.00");
		TextView rankTextViewLabel = (TextView) findViewById(IdRes.rank_label);
		TextView percentileTextViewLabel = (TextView) findViewById(IdRes.percentile_label);
		TextView marksObtainedLabel = (TextView) findViewById(IdRes.your_marks_label);
		TextView accuracyTextViewLabel = (TextView) findViewById(IdRes.accuracy_label);
		TextView timeTakenLabel = (TextView) findViewById(IdRes.total_time_taken_label);
		TextView correctTextViewLabel = (TextView) findViewById(IdRes.answered_text);
		TextView rankRemarkLabel = (TextView) findViewById(IdRes.rank_remark);
		TextView incorrectTextViewLabel = (TextView) findViewById(IdRes.unanswered_text);
		TextView skippedTextViewLabel = (TextView) findViewById(IdRes.not_visited_text);
		TextView reportRemarkLabel = (TextView) findViewById(IdRes.report_remark);

		remarkLabel.setText(appLevel.getLocalizedString(StringRes.remarks, "remarks"));
		quickSummaryLabel.setText(appLevel.getLocalizedString(StringRes.quick_summary, "quick_summary"));
		leaderBoardLabel.setText(appLevel.getLocalizedString(StringRes.leaderboard, "leaderboard"));
		viewLeaderboardButton.setText(appLevel.getLocalizedString(StringRes.course_view_more, "course_view_more"));
		breakdownLabel.setText(appLevel.getLocalizedString(StringRes.breakdown, "breakdown"));
		goalReportLabel.setText(appLevel.getLocalizedString(StringRes.goal_wise_report, "goal_wise_report"));
		previousAttemptComparisonLabel.setText(appLevel.getLocalizedString(StringRes.comparison_with_previous_attempts, "comparison_with_previous_attempts"));
		viewSolutionView.setText(appLevel.getLocalizedString(StringRes.view_solution, "view_solution"));
		rankTextViewLabel.setText(appLevel.getLocalizedString(StringRes.rank_label, "rank_label"));
		percentileTextViewLabel.setText(appLevel.getLocalizedString(StringRes.percentile, "percentile"));
		marksObtainedLabel.setText(appLevel.getLocalizedString(StringRes.your_marks, "your_marks"));
		accuracyTextViewLabel.setText(appLevel.getLocalizedString(StringRes.accuracy, "accuracy"));
		timeTakenLabel.setText(appLevel.getLocalizedString(StringRes.total_time_taken, "total_time_taken"));
		rankRemarkLabel.setText(appLevel.getLocalizedString(StringRes.rank_remark, "rank_remark"));
		correctTextViewLabel.setText(appLevel.getLocalizedString(StringRes.correct, "correct"));
		incorrectTextViewLabel.setText(appLevel.getLocalizedString(StringRes.incorrect, "incorrect"));
		skippedTextViewLabel.setText(appLevel.getLocalizedString(StringRes.skipped, "skipped"));
		reportRemarkLabel.setText(appLevel.getLocalizedString(StringRes.report_remark_note, "report_remark_note"));
		nextItemView.setText(appLevel.getLocalizedString(StringRes.next_item, "next_item"));


		// INDEX must be present, because equalsIgnoreCase is called on it; the value "last", in
		// any letter case, hides the next-item label.
		if (!index.equalsIgnoreCase("last")) {
			nextItemView.setVisibility(View.VISIBLE);
		} else {
			nextItemView.setVisibility(View.GONE);
		}

		nextItemView.setOnClickListener(this::onNextItemClicked);
		viewSolutionView.setOnClickListener(this::onViewSolutionClicked);
		viewLeaderboardButton.setOnClickListener(this::onLeaderBoardClicked);

		// SD-card courses take the report from the extras and never contact the server. Rank,
		// percentile, comparison, goals, remark and leaderboard are hidden because the extras
		// carry no data for them.
		if (AppUtility.isSdCardStorage(courseType)) {
			progressBar.setVisibility(View.GONE);
			String marksValue = extras.getString("MARKS_OBTAINED");
			totalMarks = extras.getDouble("TOTAL_MARKS");
			correctCount = extras.getInt("CORRECT_COUNT");
			incorrectCount = extras.getInt("INCORRECT_COUNT");
			skippedCount = extras.getInt("SKIPPED_COUNT");
			timeTaken = AppUtility.formatDurationSeconds(extras.getInt("TIME_TAKEN_IN_SECS"));
			// Accuracy counts only answered questions and leaves skipped ones out: 3 correct and 1
			// incorrect gives "75.00". When nothing was answered it is "0", which avoids dividing
			// by zero.
			percentage = (correctCount + incorrectCount) == 0 ? "0"
					: decimalFormat.format((correctCount * 100.0) / (correctCount + incorrectCount));
			sectionCounts[0] = extras.getInt("TOTAL_QUESTION");
			sectionCounts[1] = extras.getInt("CORRECT_COUNT");
			sectionCounts[2] = extras.getInt("INCORRECT_COUNT");
			sectionCounts[3] = extras.getInt("SKIPPED_COUNT");
			// The obtained marks keep the raw extra string, while the total is formatted, so "8"
			// out of 10 shows as "8/10.00".
			marksText = marksValue + "/" + decimalFormat.format(totalMarks);

			marksView.setText(marksText);
			accuracyView.setText(percentage + " %");
			timeTakenView.setText(timeTaken);
			correctView.setText(String.valueOf(correctCount));
			incorrectView.setText(String.valueOf(incorrectCount));
			skippedView.setText(String.valueOf(skippedCount));
			rankContainer.setVisibility(View.GONE);
			percentileContainer.setVisibility(View.GONE);
			preCourseCard.setVisibility(View.GONE);
			marksCard.setVisibility(View.VISIBLE);
			comparisonChartCard.setVisibility(View.GONE);
			goalReportLabel.setVisibility(View.GONE);
			goalsRecycler.setVisibility(View.GONE);
			remarkCard.setVisibility(View.GONE);
			remarkLabel.setVisibility(View.GONE);
			leaderBoardCard.setVisibility(View.GONE);
			leaderBoardLabel.setVisibility(View.GONE);
			previousAttemptComparisonLabel.setVisibility(View.GONE);
			viewSolutionView.setVisibility(View.VISIBLE);
			bottomContainer.setVisibility(View.VISIBLE);
		} else {
			// fetch report from the server
			new AnalyticsLoadTask().execute();
		}

	}

    /**
     * The item counts as completed only when the attempt passed, was not already completed, is not
     * locked behind a controlled-flow re-attempt and did not come from SD-card storage. In every
     * case the course screen is told to move to the next item and this screen closes.
     */
    private void onNextItemClicked(View view) {
	    if (passed && !completed && (!controlledFlow || !reattemptShown) && !AppUtility.isSdCardStorage(courseType)) {
            session.markItemCompleted(courseId, assessmentId);
            broadcastCourseItem(assessmentId, "next", true);
        } else {
            broadcastCourseItem(assessmentId, "next", false);
        }
        finish();
    }

    /**
     * The label text decides the action. While it still reads the localized view_solution text it
     * opens solutions; after onPostExecute relabels it re_attempt, a click starts a fresh attempt
     * through metadata loading. The SD-card path pauses the in-memory session and reopens the
     * player, and the server path resets the session and loads the assessment again on the thread
     * pool.
     */
    private void onViewSolutionClicked(View view) {
        if (viewSolutionView.getText().equals(appLevel.getLocalizedString(StringRes.view_solution, "view_solution"))) {
            if (AppUtility.isSdCardStorage(courseType)) {
                courseManager.setPaused(true);
                Intent intent = new Intent(CourseAssessmentAnalyticsActivity.this, AssessmentPlayerActivity2.class);
                startActivity(intent);
            } else {
                courseManager.reset();
                reattemptTask = new AssessmentLoadTask(CourseAssessmentAnalyticsActivity.this
                        , assessmentTitle, assessmentId, courseId, courseType, true, bookmarkSupport
                        , downloaded, controlledFlow, index, false, completed, "");
                reattemptTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            courseManager.reset();
            startMetaFetch(assessmentTitle, assessmentId, index, downloaded);
        }
    }

    /**
     * The profile picture URL is built from the base URL, the user id and the stored picture
     * version. The rank sent on is whatever text the rank view currently shows, which may include
     * the "/total" suffix.
     */
    private void onLeaderBoardClicked(View view) {
	    String profilePicUrl = ServerUrls.instance.getServerUrl(ServerUrlType.BASE_URL.name()) + "profile/" +
                appLevel.getUserId() + "/thumb?&v=" + session.getUserJsonString("profilePicVersion");
        Intent leaderboardIntent = new Intent(CourseAssessmentAnalyticsActivity.this, LeaderBoardActivity.class);
        leaderboardIntent.putExtra("course_id", courseId);
        leaderboardIntent.putExtra("assessment_id", assessmentId);
        leaderboardIntent.putExtra("name", session.getUserJsonString("fname"));
        leaderboardIntent.putExtra("marks", marksValue);
        leaderboardIntent.putExtra("profile_pic_url", profilePicUrl);
        leaderboardIntent.putExtra("rank", rankView.getText());
        startActivity(leaderboardIntent);
    }

    /**
     * Any earlier metadata task is cancelled first, so repeated clicks leave only the latest
     * request able to start the overview screen.
     */
    private void startMetaFetch(String title, String itemId, String index, boolean downloaded) {
        if (null != metaTask) {
            metaTask.cancel(true);
        }
        metaTask = new AssessmentMetaTask(title, itemId, index, downloaded);
        metaTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Loads the attempt report and reports the outcome as a status string that onPostExecute
     * switches on: "true", "false", "HAS_SUBJECTIVE_QUESTIONS", "SUBMIT_UNDER_PROGRESS" or "Auth
     * token do not match". doInBackground writes the activity's report fields, which onPostExecute
     * reads only after the background work has finished.
     */
    private class AnalyticsLoadTask extends AsyncTask<Void, Void, String> {

		/**
		 * hasSections becomes true when at least one attempt was found for the comparison chart;
		 * message and minPassingText are filled only for a failed attempt with a nonzero passing
		 * percentage.
		 */
		boolean hasSections = false;
		boolean leaderboardEnabled = true;
		String message = "", minPassingText = "";
		String pendingMessage = "";

        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> postData = new HashMap<>();
            try {
                // Live tests first fetch the first page of five organisation-wide entries for the
                // leaderboard. A non-200 status skips this silently, and the report request below
                // still runs.
                if (liveTest) {
                    postData.put("assessmentId", assessmentId);
                    postData.put("courseId", courseId);
                    postData.put("limit", "5");
                    postData.put("skip", "0");
                    ApiResponse response = ApiClient.doGet("assessments/" + assessmentId + "/org/reports", postData);
                    int status = response.getStatusCode();
                    if (status == 200) {
                        JSONArray array = new JSONObject(response.getBody()).getJSONArray("data");
                        for (int index = 0; index < array.length(); index++) {
                            LeaderBoardEntity entity = new LeaderBoardEntity();
                            JSONObject object = array.getJSONObject(index);
                            entity.setName(object.getString("fname"));
                            entity.setMarksObtainer(decimalFormat.format(object.getDouble("marksObtained")));
                            entity.setRank(object.getInt("rank"));
                            entity.setProfileImageUrl(ServerUrls.instance.getServerUrl(ServerUrlType.BASE_URL.name()) + "profile/" +
                                    object.getString("userId") + "/thumb");
                            leaderBoardEntries.add(entity);
                        }
                    }
                }
                // The map is cleared so that the limit and skip parameters of the leaderboard
                // request are not sent with the user report request.
                postData.clear();
                postData.put("assessmentId", assessmentId);
                postData.put("courseId", courseId);
                ApiResponse response = ApiClient.doGet("v1/assessments/" + assessmentId + "/users", postData);
                int status = response.getStatusCode();
                if (status == 200) {
                    String data = response.getBody();
                    // The server signals a session mismatch with this plain-text body instead of
                    // JSON, so it is checked before parsing.
                    if (!data.trim().equals("Auth token do not match")) {
                        JSONObject jsonObject = new JSONObject(response.getBody());
                        // While grading is still running the server sends a message instead of a
                        // report, and it is shown in a dialog that closes the screen.
                        if (jsonObject.optBoolean("submitUnderProgress", false)) {
                            pendingMessage = jsonObject.optString("message",
                                    "Your attempt was successfully submitted. Please check after sometime for result.");
                            return "SUBMIT_UNDER_PROGRESS";
                        }
                        JSONObject reportObject = null;
                        String totalStudentsString = "";

						// A live report takes precedence over a practice report. When the response
						// has neither, the attempt is treated as containing subjective questions
						// and the screen only shows the submitted dialog.
						if (jsonObject.has("liveReport")) {
							JSONObject liveReport = new JSONObject(response.getBody()).getJSONObject("liveReport");
							reportObject = liveReport;
							if (liveReport.has("orgAssessmentLevelReport")
									&& liveReport.get("orgAssessmentLevelReport") instanceof JSONArray) {
								JSONArray assessmentLevelReport = liveReport.getJSONArray("orgAssessmentLevelReport");
								// The student total becomes a suffix for the rank, so rank 3 among
								// 40 students displays as "3/40". It is taken from the first
								// organisation-level entry, and only when that field is a JSON
								// array.
								totalStudentsString = "/" + assessmentLevelReport.getJSONObject(0).getString("totalStudents");
							}
						} else {
							if (new JSONObject(response.getBody()).has("practiceReport")) {
								JSONObject practiceReport = new JSONObject(response.getBody()).getJSONObject("practiceReport");
								totalStudentsString = "/" + practiceReport.getString("totalStudents");
								reportObject = practiceReport;
							} else
								return "HAS_SUBJECTIVE_QUESTIONS";
						}
						JSONArray userLevelReport = null;
						JSONObject userObject = null;

						// A missing assessment or resource object throws here; the catch below
						// turns that into "false" and a generic error toast.
						JSONObject assessmentResource = jsonObject.getJSONObject("assessment").getJSONObject("galridex:resource");
						leaderboardEnabled = assessmentResource
								.optBoolean("galridex:leaderboard", true);

						// Only goal entries whose questionLevelId equals the _id of the first
						// question-level report entry are kept, so goals of other entries in that
						// array are left out.
						if (reportObject.has("userGoalLevelReport") && reportObject.has("userQuestionLevelReport")) {
							String itemId = reportObject.getJSONArray("userQuestionLevelReport")
									.getJSONObject(0).getString("_id");
							goalEntries = new ArrayList();
							JSONArray arrayGoals = reportObject.getJSONArray("userGoalLevelReport");
							for (int i = 0; i < arrayGoals.length(); i++) {
								AssessmentGoalsEntity assessmentGoalsEntity = new AssessmentGoalsEntity();
								userObject = arrayGoals.getJSONObject(i);
								String questionId = userObject.getString("questionLevelId");
								if (questionId.equals(itemId)) {
									assessmentGoalsEntity.setGoalTitle(userObject.getString("goalName"));
									assessmentGoalsEntity.setCorrectQuestions(userObject.optInt("correctQuestions", 0));
									assessmentGoalsEntity.setIncorrectQuestions(userObject.optInt("incorrectQuestions", 0));
									assessmentGoalsEntity.setSkipped(userObject.optInt("skipped", 0));
									assessmentGoalsEntity.setTotalMarks(userObject.optInt("totalMarks", 0));
									assessmentGoalsEntity.setTotalQuestions(userObject.optInt("totalQuestions", 0));
									assessmentGoalsEntity.setMarksObtained(userObject.optInt("marksObtained", 0));
									goalEntries.add(assessmentGoalsEntity);
								}
							}
							userLevelReport = reportObject.getJSONArray("userAssessmentLevelReport");
							// userObject is reassigned here to the first assessment-level entry,
							// and the marks and counts read below come from it. If both goal and
							// question reports are absent, it is read after this block.
							userObject = userLevelReport.getJSONObject(0);

							// Rank and percentile are shown only when the assessment allows it
							// (the default is true) and the user's session setting also allows it;
							// otherwise both rows are hidden.
							if (assessmentResource.optBoolean("galridex:showRank", true) && session.isShowRankEnabled()) {
								if (reportObject.has("rank")) {
									// This runs on the background thread, so the text and the
									// hide actions are posted to the UI thread.
									final String rankText = reportObject.getString("rank") + totalStudentsString;
									runOnUiThread(() -> rankView.setText(rankText));
								} else {
									hideRankAsync();
								}
								// The percentile row needs more than one student; with a single
								// student it is hidden.
								if (reportObject.has("percentile") && reportObject.has("totalStudents") && reportObject.getInt("totalStudents") > 1) {
									final String percentileText = reportObject.getString("percentile");
									runOnUiThread(() -> percentileView.setText(percentileText));
								} else {
									hidePercentileAsync();
								}
							} else {
								hidePercentileAsync();
								hideRankAsync();
							}
						}
						// Goal and question reports were absent, so the assessment-level array and
						// its first entry are read here instead; a missing array throws and ends
						// in "false".
						if (userLevelReport == null) {
							userLevelReport = reportObject.getJSONArray("userAssessmentLevelReport");
							userObject = userLevelReport.getJSONObject(0);
						}
						if (userLevelReport != null) {
							// The count is capped at five to match the five chart slots and
							// labels.
							prevAttemptCount = Math.min(userLevelReport.length(), 5);
							if (prevAttemptCount > 0) {
								hasSections = true;
								int count = 0;
								// The loop walks the response backwards and fills slots from 0 up.
								// With 3 entries, response index 2 becomes D1 and response index 0
								// becomes D3, and each step adds a matching "Dn: date" legend
								// line.
								for (int i = (prevAttemptCount - 1); i >= 0; i--) {
									chartIndexes[count] = count;
									long createdTime = userLevelReport.getJSONObject(i).getJSONObject("createdDate").getLong("time");
									prevAttemptMarks[count] = userLevelReport.getJSONObject(i).getInt("marksObtained");
									count++;
									chartHtml.append("<p>").append("D").append(String.valueOf(count)).append(": ").append(AppUtility.formatMillisToDate(createdTime, "yyyy-MM-dd HH:mm")).append("</p>");
								}
								chartHtml.append("</body>");
							}
						}

						double marksObtained = userObject.getDouble("marksObtained");
						totalMarks = userObject.getDouble("assessmentTotalMarks");
						correctCount = userObject.optInt("correctQuestions", 0);
						incorrectCount = userObject.optInt("incorrectQuestions", 0);
						skippedCount = userObject.optInt("skippedQuestions", 0);
						// totalTime is in milliseconds and is turned into seconds before
						// formatting.
						timeTaken = AppUtility.formatDurationSeconds((int) userObject.getLong("totalTime") / 1000);
						if (correctCount + incorrectCount > 0) {
							// The division is done in floating point before formatting. For 7
							// correct and 2 incorrect, accuracy is shown as "77.78".
							percentage = decimalFormat.format((correctCount * 100.0) / (correctCount + incorrectCount));
						} else {
							percentage = "0";
						}
						sectionCounts[0] = userObject.getInt("totalQuestions");
						sectionCounts[1] = correctCount;
						sectionCounts[2] = incorrectCount;
						sectionCounts[3] = skippedCount;
						marksValue = decimalFormat.format(marksObtained);
						marksText = marksValue + "/" + decimalFormat.format(totalMarks);
						// This local double holds the marks percentage and hides the accuracy
						// field of the same name for the rest of the block, so the custom messages
						// and the pass check use marks. For example, 15 out of 20 gives 75.0, and
						// a zero total gives Infinity or NaN rather than an exception.
						double percentage = (marksObtained * 100) / totalMarks;

						if (assessmentResource.optBoolean("galridex:showCustomMessages", false)) {
							// A negative score, possible only when marks are negative, is raised
							// to 0 so that it can fall into the lowest message range.
							if (percentage < 0) {
								percentage = 0;
							}
							JSONArray customMessages = assessmentResource
									.getJSONArray("galridex:customMessages");
							// The first range that contains the percentage wins, and both ends are
							// inclusive. Because the bounds are integers, 75.5 matches neither
							// 70–75 nor 76–100 and no remark is set.
							for (int index = 0; index < customMessages.length(); index++) {
								JSONObject messageObject = customMessages.getJSONObject(index);
								int minValue = messageObject.optInt("min", 0);
								int maxValue = messageObject.optInt("max", 0);
								if ((percentage >= minValue) && (percentage <= maxValue)) {
									remarkMessage = messageObject.optString("msg", "");
									break;
								}
							}
						}

						showSolutions = assessmentResource
								.optBoolean("galridex:showSolutionsToLearner", true);
						// A passing percentage of 0 or a missing value passes every attempt. With
						// 40% of 20 marks, a score below 8 fails, minPassingText becomes "8.00",
						// and an HTML explanation is built for the re-attempt card.
						if (assessmentResource.has("galridex:passingPercentage")) {
							int passingPercentage = assessmentResource.optInt("galridex:passingPercentage");
							if (passingPercentage == 0) {
								passed = true;
							} else if (percentage >= passingPercentage) {
								passed = true;
							} else {
								passed = false;
								minPassingText = new DecimalFormat("#.00").format((passingPercentage * totalMarks) / 100);

								message = "<body><p>You scored <span style='color:#b02019'>" + marksObtained
										+ "</span> marks out of <span style='color:#025915'>" + totalMarks
										+ "</font>.</p><p>" + " Minimum passing marks are " + " <span style='color:#025915'>"
										+ minPassingText + "</span></p></body>";
							}
						} else {
							passed = true;
						}
						return "true";
					} else {
						return "Auth token do not match";
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return "false";
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			// A report that arrives after the screen has started finishing is dropped, so no views
			// or dialogs are touched.
			if (isFinishing())
				return;
			progressBar.setVisibility(View.GONE);
			bottomContainer.setVisibility(View.VISIBLE);
			switch (response) {
			case "true":
				marksView.setText(marksText);
				correctView.setText(String.valueOf(correctCount));
				incorrectView.setText(String.valueOf(incorrectCount));
				skippedView.setText(String.valueOf(skippedCount));
				accuracyView.setText(percentage + " %");
				timeTakenView.setText(timeTaken);
				marksCard.setVisibility(View.VISIBLE);
				preCourseCard.setVisibility(View.GONE);

				// The "view more" button appears only when the list holds at least five entries,
				// which is the limit the live-test request asked for, so another page may exist.
				if (liveTest && leaderboardEnabled) {
					leaderBoardRecycler.setLayoutManager(new LinearLayoutManager(CourseAssessmentAnalyticsActivity.this,
							RecyclerView.VERTICAL, false));
					LeaderBoardAdapter adapter = new LeaderBoardAdapter(CourseAssessmentAnalyticsActivity.this,
							leaderBoardEntries);
					leaderBoardRecycler.setAdapter(adapter);

					leaderBoardCard.setVisibility(View.VISIBLE);
					leaderBoardLabel.setVisibility(View.VISIBLE);
					if (adapter.getItemCount() >= 5) {
						viewLeaderboardButton.setVisibility(View.VISIBLE);
					} else {
						viewLeaderboardButton.setVisibility(View.GONE);
					}
				} else {
					leaderBoardCard.setVisibility(View.GONE);
					leaderBoardLabel.setVisibility(View.GONE);
				}
				// chart
				updateDonutChart();

				if (null != goalEntries && goalEntries.size() > 0) {
					GoalWiseReportAdapter reportAdapter = new GoalWiseReportAdapter(goalEntries);
					goalsRecycler.setAdapter(reportAdapter);
				} else {
					goalReportLabel.setVisibility(View.GONE);
					goalsRecycler.setVisibility(View.GONE);
				}

				// The remark is shown in a WebView styled with the app's raw CSS resource. Escaped
				// quotes in the CSS are turned into &quot; before the CSS is embedded, and any
				// error while reading the resource leaves the remark card unchanged.
				if (null != remarkMessage && !remarkMessage.isEmpty()) {
					remarkWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
					try {
						byte[] buffer;
						try (InputStream inputStreamCss = getResources()
								.openRawResource(RawRes.course_activity_css)) {
							// The buffer is sized with available() and filled by a single read, so
							// the whole CSS resource is expected to be ready in one call.
							buffer = new byte[inputStreamCss.available()];
							inputStreamCss.read(buffer);
						}
						String cssString = new String(buffer);
						cssString = "<style type=\"text/css\">\n\n" + cssString + "\n\n</style>";
						cssString = cssString.replaceAll("\\\\\"", "&quot;");

						String htmlString = "<html><head>" + "<meta name=\"viewport\" "
								+ "content=\"width=device-width, user-scalable=yes, initial-scale=1\">" + "<meta "
								+ "http-equiv=\"Content-type\" value=\"text/html; charset=" + "utf-8\">\n" + "\n"
								+ cssString + "\n" + "\n" + "</head><body>" + remarkMessage + "</body></html>";

						String authority = appLevel.getDomain();

						if (!authority.contains("http")) {
							authority = "https://" + authority;
						}
						remarkWebView.loadDataWithBaseURL(authority, htmlString, "text/html", "UTF-8", null);
						remarkCard.setVisibility(View.VISIBLE);
						remarkLabel.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					remarkCard.setVisibility(View.GONE);
					remarkLabel.setVisibility(View.GONE);
				}

				if (hasSections) {
					showComparisonChart();
				}

				if (passed) {
					viewSolutionView.setVisibility(View.VISIBLE);
					nextItemView.setVisibility(View.VISIBLE);
				} else {
					// When the flow is not controlled, or the item is already completed, a failed
					// attempt still keeps next available next to re-attempt. In a controlled flow
					// the failure message card replaces next, and reattemptShown then blocks
					// completion on back and next.
					if (!controlledFlow || completed) {
						preCourseCard.setVisibility(View.GONE);
						viewSolutionView.setText(appLevel.getLocalizedString(StringRes.re_attempt, "re_attempt"));
						viewSolutionView.setVisibility(View.VISIBLE);
						nextItemView.setVisibility(View.VISIBLE);
					} else {
					    reattemptShown = true;
						preCourseView.setText(Html.fromHtml("" + message), TextView.BufferType.SPANNABLE);
						preCourseCard.setVisibility(View.VISIBLE);
						viewSolutionView.setText(appLevel.getLocalizedString(StringRes.re_attempt, "re_attempt"));
						viewSolutionView.setVisibility(View.VISIBLE);
						nextItemView.setVisibility(View.GONE);
					}
				}

				// hide view solution button
				if (!showSolutions && !reattemptShown) {
					viewSolutionView.setVisibility(View.GONE);
					if (nextItemView.getVisibility() == View.GONE) {
						bottomContainer.setVisibility(View.GONE);
					}
				}
				mainScrollView.setVisibility(View.VISIBLE);
				break;

			case "HAS_SUBJECTIVE_QUESTIONS":
				bottomContainer.setVisibility(View.GONE);
				new AlertDialog.Builder(CourseAssessmentAnalyticsActivity.this)
						.setTitle(appLevel.getLocalizedString(StringRes.successfully_submitted, "successfully_submitted"))
						.setMessage(appLevel.getLocalizedString(StringRes.subjective_question_on_submit_msg, "subjective_question_on_submit_msg")).setCancelable(false)
						.setPositiveButton(appLevel.getLocalizedString(StringRes.ok, "ok"), this::onSubjectiveDialogOk).show();

				break;
			// The task cancels itself and sends the user back through the second-login screen.
			case "Auth token do not match":
				cancel(true);
				AppUtility.redirectToSecondLogin(CourseAssessmentAnalyticsActivity.this);
				break;
			case "SUBMIT_UNDER_PROGRESS":
				bottomContainer.setVisibility(View.GONE);
				new AlertDialog.Builder(CourseAssessmentAnalyticsActivity.this)
						.setTitle(appLevel.getLocalizedString(StringRes.successfully_submitted, "successfully_submitted"))
						.setMessage(pendingMessage).setCancelable(false)
						.setPositiveButton(appLevel.getLocalizedString(StringRes.ok, "ok"), this::onSubmitDialogOk).show();
				break;
			default:
				Toast.makeText(CourseAssessmentAnalyticsActivity.this,
						appLevel.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
				break;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The content stays invisible until onPostExecute makes the scroll view visible on
			// success; the error paths keep it hidden.
			mainScrollView.setVisibility(View.INVISIBLE);
			bottomContainer.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		}

		/**
		 * Both dialog buttons reset the shared assessment session before closing, so the next
		 * screen starts with no leftover attempt state.
		 */
		private void onSubmitDialogOk(DialogInterface dialogInterface, int which) {
			courseManager.reset();
			dialogInterface.dismiss();
			finish();
		}

		private void onSubjectiveDialogOk(DialogInterface dialogInterface, int which) {
			courseManager.reset();
			dialogInterface.dismiss();
			finish();
		}
	}

	/**
	 * Fetches the assessment's metadata, including title, type, instructions and whether to show
	 * them, and on success replaces this screen with the quiz overview in attempt-again mode.
	 */
	private class AssessmentMetaTask extends AsyncTask<Void, Void, String> {
        String index, title, itemId, instruction, quizType;
        boolean downloaded;
        boolean showInstructions = false;

        private AssessmentMetaTask(String title, String itemId, String index, boolean downloaded) {
            super();
            this.index = index;
            this.title = title;
            this.itemId = itemId;
            this.downloaded = downloaded;
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, String> postData = new HashMap<>();
            try {
                ApiResponse response = ApiClient.doGetWithSession(
                        "assessments/" + itemId + "/meta", postData, true);
                JSONArray dataArray = new JSONObject(response.getBody()).getJSONArray("data");
                JSONObject resourceObject = dataArray.getJSONObject(0).getJSONObject("galridex:resource");
                // The title from the server replaces the title passed in; a missing data array,
                // resource or title throws and the result is "false".
                title = resourceObject.getString("galridex:title");

                quizType = resourceObject.optString("galridex:type", "");
                instruction = resourceObject.optString("galridex:instruction", "");
                showInstructions = resourceObject.optBoolean("galridex:showInstructions", false);


                return "true";
            } catch (Exception ex) {
                ex.printStackTrace();
                return "false";
            }
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if (isFinishing()) {
                return;
            }
            progressBar.setVisibility(View.GONE);
            switch (response) {
                case "true": {
                    Intent quizOverViewIntent = new Intent(CourseAssessmentAnalyticsActivity.this, QuizOverviewActivity.class);
                    quizOverViewIntent.putExtra("TITLE", title);
                    quizOverViewIntent.putExtra("QUIZ_TYPE", quizType);
                    quizOverViewIntent.putExtra("QUIZ_STATE", AttemptStatus.ATTEMPT_AGAIN.getValue());
                    quizOverViewIntent.putExtra("ITEM_ID", itemId);
                    quizOverViewIntent.putExtra("COURSE_ID", courseId);
                    quizOverViewIntent.putExtra("COURSE_TYPE", courseType);
                    quizOverViewIntent.putExtra("IS_DOWNLOADED", downloaded);
                    quizOverViewIntent.putExtra("SOLUTION_MODE", false);
                    quizOverViewIntent.putExtra("IS_COMPLETED", completed);
                    quizOverViewIntent.putExtra("IS_CONTROLLED_FLOW", controlledFlow);
                    quizOverViewIntent.putExtra("INDEX", index);
                    quizOverViewIntent.putExtra("ASSESSMENT_INSTRUCTION", instruction);
                    quizOverViewIntent.putExtra("SHOW_DEFAULT_INSTRUCTIONS", showInstructions);
                    quizOverViewIntent.putExtra("BOOKMARK_SUPPORT", bookmarkSupport);
                    startActivity(quizOverViewIntent);
                    // The screen finishes after starting the overview, so back from there does not
                    // return to this stale report.
                    finish();
                    break;
                }
                default: {
                    Toast.makeText(CourseAssessmentAnalyticsActivity.this, appLevel.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up arrow goes through onBackPressed, so it applies the same completion and
		// broadcast rules as the system back button.
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void updateDonutChart() {

		// Only the correct and incorrect sweeps are passed to the chart; skipped questions count
		// toward the total but get no sweep of their own.
		int totalCount = correctCount + incorrectCount + skippedCount;
		// Each category's share of the 360-degree donut is computed with integer division. For
		// 7/2/1 out of 10 this gives 252 and 72 degrees. If all three counts are 0, both sweeps
		// are 0.
		int correctSweeps = totalCount == 0 ? 0 : (correctCount * 360) / totalCount;
		int incorrectSweeps = totalCount == 0 ? 0 : (incorrectCount * 360) / totalCount;

		donutChart.setDonutChartIndexes(correctSweeps, incorrectSweeps);
	}

    private void showComparisonChart() {

        // One series holds the marks of each stored attempt at x positions 0 to
        // prevAttemptCount−1.
        XYSeries series = new XYSeries(
                appLevel.getFormattedString(StringRes.prev_attempts_count, "prev_attempts_count", prevAttemptCount)
        );

        for (int index = 0; index < prevAttemptCount; index++) {
            series.add(index, prevAttemptMarks[index]);
        }

        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        dataset.addSeries(series);
        XYSeriesRenderer renderer = new XYSeriesRenderer();
        renderer.setColor(0xFF009D48);
        renderer.setPointStyle(PointStyle.CIRCLE);
        renderer.setPointStrokeWidth(6);
        renderer.setFillPoints(false);

        renderer.setChartValuesSpacing(8.0f);
        renderer.setChartValuesTextSize(25);
        renderer.setChartValuesTextAlign(Paint.Align.RIGHT);
        renderer.setLineWidth(3);
        renderer.setDisplayChartValues(true);

        XYMultipleSeriesRenderer multiRenderer = new XYMultipleSeriesRenderer();
        multiRenderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
        multiRenderer.setXLabels(0);
        multiRenderer.setChartTitle("");
        multiRenderer.setXTitle("");
        multiRenderer.setYTitle("");

        multiRenderer.setChartTitleTextSize(32);
        multiRenderer.setAxisTitleTextSize(30);
        multiRenderer.setLabelsTextSize(30);
        multiRenderer.setLegendTextSize(25);
        multiRenderer.setZoomButtonsVisible(false);
        multiRenderer.setPanEnabled(false, false);
        multiRenderer.setClickEnabled(false);
        multiRenderer.setZoomEnabled(false, false);

        multiRenderer.setShowGridY(false);
        multiRenderer.setShowGridX(false);
        multiRenderer.setFitLegend(true);
        multiRenderer.setShowGrid(false);
        multiRenderer.setZoomEnabled(false);
        multiRenderer.setExternalZoomEnabled(false);
        multiRenderer.setAntialiasing(true);
        multiRenderer.setInScroll(false);
        multiRenderer.setLegendHeight(30);
        multiRenderer.setXLabelsAlign(Paint.Align.CENTER);
        multiRenderer.setYLabelsAlign(Paint.Align.RIGHT);
        multiRenderer.setTextTypeface("sans_serif", Typeface.NORMAL);

        multiRenderer.setYLabels(8);
        multiRenderer.setYLabelsPadding(5);
        // The y axis is capped at the assessment's total marks, so a full-score point reaches the
        // top of the chart.
        multiRenderer.setYAxisMax(totalMarks);
        // The x range from −0.5 to 5 fits the five slots 0 to 4 with a margin on each side.
        multiRenderer.setXAxisMin(-.5);
        multiRenderer.setXAxisMax(5);
        multiRenderer.setBarSpacing(1);
        multiRenderer.setBackgroundColor(Color.WHITE);
        multiRenderer.setMarginsColor(getResources().getColor(ColorRes.white));
        multiRenderer.setApplyBackgroundColor(true);
        multiRenderer.setMargins(new int[] { 40, 40, 40, 40 });

        // All five labels D1 to D5 are always added, even when fewer attempts were plotted.
        for (int index = 0; index < chartIndexes.length; index++) {
            multiRenderer.addXTextLabel(index, chartLabels[index]);
        }

        multiRenderer.addSeriesRenderer(renderer);
        LinearLayout layout = (LinearLayout) findViewById(IdRes.comparision_chart_container);
        // Old views are cleared first so that a repeated call replaces the chart instead of
        // stacking another one.
        layout.removeAllViews();
        GraphicalView gView = ChartFactory
                .getLineChartView(CourseAssessmentAnalyticsActivity.this, dataset, multiRenderer);
        layout.addView(gView);
        chartLegendView.setText(android.text.Html.fromHtml(chartHtml.toString()));
        layout.setVisibility(View.VISIBLE);
    }

	/**
	 * These wrappers exist because AnalyticsLoadTask decides on rank and percentile in
	 * doInBackground, and views may only be changed on the UI thread.
	 */
	private void hidePercentileAsync() {
		runOnUiThread(this::hidePercentileContainer);
	}

	private void hideRankAsync() {
		runOnUiThread(this::hideRankContainer);
	}

	private void hidePercentileContainer() {
		percentileContainer.setVisibility(View.GONE);
	}

	private void hideRankContainer() {
		rankContainer.setVisibility(View.GONE);
	}

    /**
     * Setting the package limits the broadcast to receivers inside this app. The action is "next"
     * or "refresh", and enableNext tells the receiver whether the item may unlock the next one.
     */
    private void broadcastCourseItem(String itemId, String action, boolean enableNext) {
        Intent intent = new Intent("OPEN_COURSE_ITEM");
        intent.putExtra("CURRENT_ITEM_ID", itemId);
        intent.putExtra("ACTION", action);
        intent.putExtra("ENABLE_NEXT_ITEM", enableNext);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    @Override
    public void onBackPressed() {
	    // This uses the same completion rule as next, but without the SD-card check. On that path
	    // the course screen is told to refresh and this screen finishes without the default back
	    // handling; on the other path the default back runs, and the screen is also finished
	    // explicitly.
	    if (passed && !completed && (!controlledFlow || !reattemptShown)) {
	        session.markItemCompleted(courseId, assessmentId);
	        broadcastCourseItem(assessmentId, "refresh", true);
        } else {
            super.onBackPressed();
        }
	    finish();
    }

}
