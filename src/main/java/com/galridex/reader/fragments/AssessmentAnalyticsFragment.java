/*
 * Shows one assessment's result. onCreateView inflates the shared report layout, hides the parts
 * not used here, binds the widgets to fields and wires a label that starts an AssessmentLoadTask
 * for the current report type. onActivityCreated then reads the report entity and flags from the
 * fragment arguments, picks the live or practice section of the report JSON, and fills the summary
 * counts, marks, accuracy, time, rank, percentile and per-goal list. Up to five attempts from the
 * same JSON fill fixed-size arrays and an HTML legend, which drawAttemptChart turns into a line
 * chart, while updateDonutChart turns the counts into two angles. Any JSON error stops the binding
 * partway, yet the main container is still made visible.
 */
package com.galridex.reader.fragments;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.customviews.DonutChart;
import com.galridex.reader.entities.AssessmentGoalsEntity;
import com.galridex.reader.entities.AssessmentReportEntity;
import com.galridex.reader.utility.AppUtils;
import com.galridex.reader.utility.AssessmentLoadTask;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import resources.ColorRes;
import resources.IdRes;
import resources.LayoutRes;

import app.reader.ui.GoalWiseReportAdapter;

public class AssessmentAnalyticsFragment extends Fragment {
    /**
     * Goal rows whose questionLevelId matches the first userQuestionLevelReport entry; it stays
     * null when either the goal or the question-level array is missing, and the goal list is then
     * hidden.
     */
    private ArrayList goalEntities;

    DecimalFormat decimalFormat;
    private DonutChart donutChart;
    private TextView marksObtainedText;
    private TextView correctText;
    private TextView incorrectText;
    private TextView skippedText;
    private TextView timeTakenText;
    private TextView accuracyText;
    private TextView rankText;
    private TextView percentileText;
    private TextView previousAttemptLabel;
    private RecyclerView goalsRecyclerView;
    private TextView goalWiseLabel;
    private LinearLayout comparisonChartContainer;
    private CardView comparisonCard;
    private TextView reportRemarkText;
    private LinearLayout percentileContainer;
    private LinearLayout rankContainer;
    private LinearLayout bottomContainer;
    private ScrollView mainContainer;
    private TextView chartLegendsText;
    private AssessmentLoadTask reportTask;
    private String assessmentTitle = "";
    private String assessmentId = "";
    private int correctCount;
    private int incorrectCount;
    private int skippedCount;
    private int attemptCount;
    /**
     * Holds the total, correct, incorrect and skipped counts in that order, filled in
     * onActivityCreated.
     */
    int[] summaryValues = new int[4];
    /**
     * Marks for up to five attempts, with slot 0 plotted first; the length of five matches the cap
     * on attemptCount and the five X labels.
     */
    int[] attemptMarks = {0, 0, 0, 0, 0};
    int[] attemptIndexes = {0, 1, 2, 3, 4};
    double totalMarks;
    private String[] xLabels = {"D1", "D2", "D3", "D4", "D5"};
    /**
     * HTML legend of attempt dates, rebuilt in onActivityCreated and shown under the chart.
     */
    private StringBuilder chartHtml = new StringBuilder("<body>");
    /**
     * Set to liveReport or practiceReport in onActivityCreated; it names the JSON section to read
     * and is passed to AssessmentLoadTask on a solution click, so a click before that passes the
     * initial value.
     */
    private String reportType = "";

    private void updateDonutChart() {
        // Total of the three counts used as the divisor; an empty report (all three zero) draws
        // both angles as zero.
        int total = correctCount + incorrectCount + skippedCount;
        // Integer division truncates: 3 correct, 1 incorrect and 2 skipped give a total of 6, so
        // 180 degrees for correct and 60 for incorrect; the skipped share is not passed.
        int correctAngle = total > 0 ? (correctCount * 360) / total : 0;
        int inCorrectAngle = total > 0 ? (incorrectCount * 360) / total : 0;
        donutChart.setDonutChartIndexes(correctAngle, inCorrectAngle);
    }

    /**
     * Needs attemptCount, attemptMarks, totalMarks and chartHtml set first, which
     * onActivityCreated does before calling it.
     */
    private void drawAttemptChart() {
        XYSeries titlesSereies = new XYSeries("Last " + attemptCount + " attempt(s)");
        // Each attempt is plotted at an X equal to its slot, so with three attempts the points
        // land at 0, 1 and 2.
        for (int i = 0; i < attemptCount; i++) {
            titlesSereies.add(i, attemptMarks[i]);
        }
        XYMultipleSeriesDataset multipleSeriesDataset = new XYMultipleSeriesDataset();

        multipleSeriesDataset.addSeries(titlesSereies);

        XYSeriesRenderer renderer = new XYSeriesRenderer();
        renderer.setColor(0xFF009D48);
        renderer.setPointStyle(PointStyle.CIRCLE);
        renderer.setPointStrokeWidth(6f);
        renderer.setFillPoints(false);
        renderer.setChartValuesSpacing(8);
        renderer.setChartValuesTextSize(25);
        renderer.setChartValuesTextAlign(Paint.Align.RIGHT);

        renderer.setLineWidth(3);
        renderer.setDisplayChartValues(true);


        XYMultipleSeriesRenderer multipleSeriesRenderer = new XYMultipleSeriesRenderer();
        multipleSeriesRenderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
        // With a zero count of automatic X labels, the D1 to D5 text labels added below serve as
        // the X axis captions.
        multipleSeriesRenderer.setXLabels(0);
        multipleSeriesRenderer.setChartTitle("");
        multipleSeriesRenderer.setXTitle("");
        multipleSeriesRenderer.setYTitle("");
        multipleSeriesRenderer.setChartTitleTextSize(32);
        multipleSeriesRenderer.setAxisTitleTextSize(30);
        multipleSeriesRenderer.setLabelsTextSize(30);
        multipleSeriesRenderer.setLegendTextSize(25);

        multipleSeriesRenderer.setZoomButtonsVisible(false);
        multipleSeriesRenderer.setPanEnabled(false, false);
        multipleSeriesRenderer.setClickEnabled(false);
        multipleSeriesRenderer.setZoomEnabled(false, false);
        multipleSeriesRenderer.setShowGridY(false);
        multipleSeriesRenderer.setShowGridX(false);
        multipleSeriesRenderer.setFitLegend(true);
        multipleSeriesRenderer.setShowGrid(false);
        multipleSeriesRenderer.setZoomEnabled(false);
        multipleSeriesRenderer.setExternalZoomEnabled(false);
        multipleSeriesRenderer.setAntialiasing(true);
        multipleSeriesRenderer.setInScroll(false);
        multipleSeriesRenderer.setLegendHeight(30);
        multipleSeriesRenderer.setXLabelsAlign(Paint.Align.CENTER);
        multipleSeriesRenderer.setYLabelsAlign(Paint.Align.RIGHT);
        multipleSeriesRenderer.setTextTypeface("sans_serif", Typeface.NORMAL);


        //Setting for Y Axis
        multipleSeriesRenderer.setYLabels(8);
        multipleSeriesRenderer.setYLabelsPadding(5.0f);
        // The Y axis tops out at the assessment's total marks, so every attempt is scaled against
        // the same maximum.
        multipleSeriesRenderer.setYAxisMax(totalMarks);
        //Setting for X Axis
        multipleSeriesRenderer.setXAxisMin(-0.5);
        multipleSeriesRenderer.setXAxisMax(5d);
        multipleSeriesRenderer.setBarSpacing(1d);
        multipleSeriesRenderer.setBackgroundColor(Color.WHITE);
        multipleSeriesRenderer.setMarginsColor(getResources().getColor(ColorRes.white));
        multipleSeriesRenderer.setApplyBackgroundColor(true);
        multipleSeriesRenderer.setMargins(new int[]{40, 40, 40, 40});
        // All five labels are added whatever attemptCount is, so a chart with two attempts still
        // shows D1 to D5 along the axis.
        for (int i = 0; i < attemptIndexes.length; i++) {
            multipleSeriesRenderer.addXTextLabel(i, xLabels[i]);
        }
        multipleSeriesRenderer.addSeriesRenderer(renderer);


        // Plot the line chart using dataset and multipleSeriesRenderer

        comparisonChartContainer.removeAllViews();
        // The container was emptied just above, so a repeated call leaves one chart rather than
        // stacking a second.
        GraphicalView chartView = ChartFactory.getLineChartView(getActivity(), multipleSeriesDataset, multipleSeriesRenderer);
        comparisonChartContainer.addView(chartView);
        // The legend lists the date of each plotted attempt as D1, D2 and so on, from the HTML
        // built in onActivityCreated.
        chartLegendsText.setText(Html.fromHtml(chartHtml.toString()));
        comparisonChartContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Runs after onCreateView in the fragment lifecycle, so every view field used here is already
     * bound.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments an empty entity is used and the message flag is false.
        AssessmentReportEntity assessmentReportEntity = bundle != null ? (AssessmentReportEntity) bundle.getSerializable("REPORT_ENTITY") : new AssessmentReportEntity();
        boolean isShowMessage = bundle != null && bundle.getBoolean("SPc.SHOW_MESSAGE_FLAG");
        assessmentId = bundle.getString("ASSESSMENT_ID");
        assessmentTitle = bundle.getString("ASSESSMENT_TITLE");
        String data = assessmentReportEntity.getReportData();
        // A report title containing Live selects the liveReport section; any other title selects
        // practiceReport and shows the remark text. The alert appears only for an instant live
        // report with a non-empty post-submit message when the caller set the show-message flag.
        if (assessmentReportEntity.getReportTitle().contains("Live")) {
            if (assessmentReportEntity.isInstantReport() && !assessmentReportEntity.getPostSubmitMessage().isEmpty() && isShowMessage)
                AppUtils.showAlertDialog(getActivity(), "", assessmentReportEntity.getPostSubmitMessage());
            reportType = "liveReport";
        } else {
            reportRemarkText.setVisibility(View.VISIBLE);
            reportType = "practiceReport";
        }
        // Instant reports hide the bottom container; others show it.
        if (assessmentReportEntity.isInstantReport()) {
            bottomContainer.setVisibility(View.GONE);
        } else {
            bottomContainer.setVisibility(View.VISIBLE);
        }
        decimalFormat = new DecimalFormat("0.00");
        JSONObject dataObj = null;
        JSONArray dataArray = null;
        try {
            // When the chosen section is absent, an empty array stands in so the attempt loop is
            // skipped; userAssessmentLevelObj then stays null and the summary reads below are
            // skipped.
            if (new JSONObject(data).has(reportType)) {
                dataObj = new JSONObject(data).getJSONObject(reportType);
            } else {
                dataArray = new JSONArray();
            }
            int finalGoalIdLevel = 0;
            JSONObject userAssessmentLevelObj = null;
            if (dataObj != null) {
                String userQuestionLevelId = "";
                JSONArray userGoalLevelArray;
                // Goal rows are built only when both arrays exist. The first question-level
                // entry's _id picks which goal rows belong here, and an empty question-level array
                // throws at this point, ending the binding.
                if (dataObj.has("userGoalLevelReport") && dataObj.has("userQuestionLevelReport")) {
                    JSONArray userGoalsWithQuestionLevelIdArray = dataObj.getJSONArray("userQuestionLevelReport");
                    userQuestionLevelId = userGoalsWithQuestionLevelIdArray.getJSONObject(0).getString("_id");
                    goalEntities = new ArrayList<>();
                    userGoalLevelArray = dataObj.getJSONArray("userGoalLevelReport");
                    for (int i = 0; i < userGoalLevelArray.length(); i++) {
                        AssessmentGoalsEntity goalsEntity = new AssessmentGoalsEntity();
                        JSONObject goalsObj = userGoalLevelArray.getJSONObject(i);
                        if (goalsObj.getString("questionLevelId").equals(userQuestionLevelId)) {
                            goalsEntity.setGoalTitle(goalsObj.getString("goalName"));
                            // Missing numeric fields on a goal row default to 0.
                            goalsEntity.setCorrectQuestions(goalsObj.optInt("correctQuestions", 0));
                            goalsEntity.setIncorrectQuestions(goalsObj.optInt("incorrectQuestions", 0));
                            goalsEntity.setSkipped(goalsObj.optInt("skipped", 0));
                            goalsEntity.setTotalMarks(goalsObj.optInt("totalMarks", 0));
                            goalsEntity.setTotalQuestions(goalsObj.optInt("totalQuestions", 0));
                            goalsEntity.setMarksObtained(goalsObj.optInt("marksObtained", 0));
                            goalEntities.add(goalsEntity);
                        }
                    }
                }

                // The first assessment-level entry supplies the summary; a missing or empty array
                // throws and skips the rest of the binding.
                userAssessmentLevelObj = dataObj.getJSONArray("userAssessmentLevelReport").getJSONObject(finalGoalIdLevel);
                // Rank shows only when it is present and the report is not instant; otherwise its
                // row is hidden.
                if (dataObj.has("rank") && !assessmentReportEntity.isInstantReport()) {
                    rankText.setText(dataObj.getString("rank"));
                } else {
                    rankContainer.setVisibility(View.GONE);
                }
                // Percentile is hidden unless it is present and more than one student took part,
                // so a totalStudents of 1 hides it.
                if (dataObj.has("percentile") && dataObj.has("totalStudents") && dataObj.getInt("totalStudents") > 1) {
                    percentileText.setText(dataObj.getString("percentile"));
                } else {
                    percentileContainer.setVisibility(View.GONE);
                }

                // The same assessment-level array also provides the attempt history for the chart.
                dataArray = dataObj.getJSONArray("userAssessmentLevelReport");

            }

            // Only the first five entries are used, matching the five-slot arrays.
            attemptCount = Math.min(dataArray.length(), 5);
            int index = 0;
            chartHtml = new StringBuilder("<body>");
            boolean isChartDataExists = false;
            if (attemptCount > 0) {
                // Entries are read from the highest used index down, so with three entries index 2
                // fills slot 0 and is labelled D1, index 1 is D2 and index 0 is D3.
                for (int i = attemptCount - 1; i >= 0; i--) {
                    attemptIndexes[index] = index;
                    isChartDataExists = true;
                    // Each entry's createdDate.time is formatted with the pattern shown for the
                    // legend; a missing field throws and skips the rest.
                    long time = dataArray.getJSONObject(i).getJSONObject("createdDate").getLong("time");
                    attemptMarks[index] = dataArray.getJSONObject(i).getInt("marksObtained");
                    ++index;
                    chartHtml.append("<p>").append("D").append(index).append(": ").append(AppUtils.formatMillisToDate(time, "yyyy-MM-dd HH:mm")).append("</p>");
                }

                // The body is closed only when at least one attempt was added.
                chartHtml.append("</body>");
            }

            // The throw is caught below, so the fragment still becomes visible with no summary
            // filled in.
            if (userAssessmentLevelObj == null) {
                throw new JSONException("Missing " + reportType);
            }
            double marksObtained = userAssessmentLevelObj.getDouble("marksObtained");
            totalMarks = userAssessmentLevelObj.getDouble("assessmentTotalMarks");
            correctCount = userAssessmentLevelObj.optInt("correctQuestions", 0);
            incorrectCount = userAssessmentLevelObj.optInt("incorrectQuestions", 0);
            skippedCount = userAssessmentLevelObj.optInt("skippedQuestions", 0);
            // totalTime is converted to whole seconds before formatting, so 125500 becomes 125.
            long timeInMills = userAssessmentLevelObj.getLong("totalTime");
            int timeInSecs = (int) timeInMills / 1000;
            String durationTaken = AppUtils.formatDurationSeconds(timeInSecs);
            String accuracy = "0";
            // Skipped questions are left out of the accuracy base, and with no answered questions
            // the accuracy stays "0".
            int totalQuestionAttempts = correctCount + incorrectCount;
            if (totalQuestionAttempts > 0) {
                // Floating-point division happens before formatting, so 2 correct of 3 gives
                // "66.67".
                accuracy = decimalFormat.format((correctCount * 100.0) / (totalQuestionAttempts));
            }

            summaryValues[0] = userAssessmentLevelObj.getInt("totalQuestions");
            summaryValues[1] = correctCount;
            summaryValues[2] = incorrectCount;
            summaryValues[3] = skippedCount;
            // The "0.00" pattern prints a leading zero, so a total of 0.5 shows as "0.50" and a
            // total of 0 shows as "0.00".
            marksObtainedText.setText(marksObtained + "/" + decimalFormat.format(totalMarks));
            correctText.setText(String.valueOf(correctCount));
            incorrectText.setText(String.valueOf(incorrectCount));
            skippedText.setText(String.valueOf(skippedCount));
            accuracyText.setText(accuracy + " %");
            timeTakenText.setText(durationTaken);
            updateDonutChart();

            // An empty or never-built goal list hides both the label and the list.
            if (goalEntities != null && goalEntities.size() > 0) {
                GoalWiseReportAdapter reportAdapter = new GoalWiseReportAdapter(goalEntities);
                goalsRecyclerView.setAdapter(reportAdapter);
            } else {
                goalWiseLabel.setVisibility(View.GONE);
                goalsRecyclerView.setVisibility(View.GONE);
            }
            // The chart is drawn only when at least one attempt was read; otherwise the comparison
            // card and its label are hidden.
            if (isChartDataExists) {
                drawAttemptChart();
            } else {
                comparisonCard.setVisibility(View.GONE);
                previousAttemptLabel.setVisibility(View.GONE);
            }

        } catch (JSONException je) {

        }
        // Runs whether the binding finished or a JSON error cut it short.
        mainContainer.setVisibility(View.VISIBLE);
    }


    /**
     * Initialize views
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated layout holds more sections than this screen fills; the toolbar, course,
        // remark, next-item and leaderboard parts are hidden and the marks card shown.
        View view = inflater.inflate(LayoutRes.activity_course_assessment_analytics, container, false);
        mainContainer = (ScrollView) view.findViewById(IdRes.main_container);
        view.findViewById(IdRes.toolbar).setVisibility(View.GONE);
        view.findViewById(IdRes.pre_course_card).setVisibility(View.GONE);
        view.findViewById(IdRes.course_report_progress_bar).setVisibility(View.GONE);
        view.findViewById(IdRes.remark_textview_label).setVisibility(View.GONE);
        view.findViewById(IdRes.remark_card).setVisibility(View.GONE);
        view.findViewById(IdRes.next_item_label).setVisibility(View.GONE);
        view.findViewById(IdRes.leader_board_label).setVisibility(View.GONE);
        view.findViewById(IdRes.leader_board_card).setVisibility(View.GONE);
        view.findViewById(IdRes.marks_card).setVisibility(View.VISIBLE);

        //TextViews
        chartLegendsText = view.findViewById(IdRes.chart_legends_text);
        goalWiseLabel = view.findViewById(IdRes.goal_wise_report_label);
        TextView viewSolutionLabel = view.findViewById(IdRes.view_solution_label);
        marksObtainedText = view.findViewById(IdRes.marks_obtained);
        correctText = view.findViewById(IdRes.correct_questions_label);
        incorrectText = view.findViewById(IdRes.incorrect_questions_label);
        skippedText = view.findViewById(IdRes.skipped_questions_label);
        timeTakenText = view.findViewById(IdRes.time_taken_textview);
        accuracyText = view.findViewById(IdRes.accuracy_textview);
        rankText = view.findViewById(IdRes.rank_textview);
        percentileText = view.findViewById(IdRes.percentile_textview);
        donutChart = view.findViewById(IdRes.donutChart);
        previousAttemptLabel = view.findViewById(IdRes.previous_attempt_comparision_label);
        reportRemarkText = view.findViewById(IdRes.report_remark);

        //Cards and their containers

        comparisonCard = view.findViewById(IdRes.comparision_card);
        comparisonChartContainer = view.findViewById(IdRes.comparision_chart_container);
        percentileContainer = view.findViewById(IdRes.percentile_container);
        rankContainer = view.findViewById(IdRes.rank_container);
        goalsRecyclerView = view.findViewById(IdRes.goals_recycler_view);
        bottomContainer = view.findViewById(IdRes.bottom_container);
        // The goal list scrolls horizontally.
        goalsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        viewSolutionLabel.setVisibility(View.VISIBLE);

        // Each click creates and starts a new AssessmentLoadTask on the shared thread pool, using
        // the title, id and report type held at click time, so repeated clicks start more tasks.
        viewSolutionLabel.setOnClickListener(view1 -> {
            reportTask = new AssessmentLoadTask(getActivity(), assessmentTitle, assessmentId, true, reportType);
            reportTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        });

        return view;
    }

}
