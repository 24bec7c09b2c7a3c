/*
 * Shows an offline assessment result passed in through the launching Intent: it fills labels with
 * localized text, computes accuracy from the correct and incorrect counts, and draws a three-slice
 * pie chart of correct, incorrect and skipped questions. The view-solution button either opens the
 * solution at once or first asks the server whether results may be shown. That check runs in
 * FetchShowResultTask, which reads the assessmentId and assessmentTitle fields that onCreate sets.
 * So onCreate must run before any button click can use them.
 */
package com.galridex.reader.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.models.AssessmentAnalyticsData;
import com.galridex.reader.utility.AppUtils;
import com.galridex.reader.utility.AssessmentLoadTask;

import app.reader.ui.AssessmentGridAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.BasicStroke;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.json.JSONException;
import org.json.JSONObject;

import app.network4.ApiClient;
import app.network4.ApiResponse;

import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

public class AssessmentOfflineAnalyticsActivity extends AppCompatActivity {

    /**
     * Set to this activity in onCreate and passed to AssessmentLoadTask when the solution is
     * opened.
     */
    private Context context;
    private String assessmentTitle;
    private String assessmentId;
    /**
     * Read from the IS_SHOW_SOLUTION extra, which defaults to true when absent; decides whether a
     * click needs the server check.
     */
    private boolean showSolution;
    private ApplicationLevel appLevel;

    /**
     * When showSolution is true the solution opens directly; otherwise the server's showResult
     * flag decides, via FetchShowResultTask.
     */
    private void onViewSolutionClick(final View target) {
        if (showSolution) {
            openSolution();
        } else {
            new FetchShowResultTask().execute();
        }
    }

    /**
     * Runs on the thread pool executor rather than the default serial one, so it does not queue
     * behind other AsyncTasks.
     */
    private void openSolution() {
        new AssessmentLoadTask(context, assessmentTitle, assessmentId, true, "").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_assessment_offline_analytics);
        appLevel = ApplicationLevel.getInstance();
        Toolbar toolbar = (Toolbar) findViewById(IdRes.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(appLevel.getLocalizedString(StringRes.reports, "reports"));
        }
        context = this;

        // The assessment_analytics_data extra must be present. Its counts must be numeric strings,
        // because they are parsed with Integer.parseInt below and bad input throws.
        AssessmentAnalyticsData assessmentAnalyticsData = (AssessmentAnalyticsData) getIntent().getSerializableExtra("assessment_analytics_data");
        showSolution = getIntent().getBooleanExtra("IS_SHOW_SOLUTION", true);

        String correctQuestionsCount = assessmentAnalyticsData.getCorrectQuestionsCount();
        String marksObtained = assessmentAnalyticsData.getMarksObtained();
        String incorrectQuestionsCount = assessmentAnalyticsData.getInCorrectQuestionsCount();
        String skippedQuestionsCount = assessmentAnalyticsData.getSkippedQuestionsCount();
        String totalTimeTakenInSeconds = assessmentAnalyticsData.getTotalTimeTakenInSeconds();
        assessmentId = assessmentAnalyticsData.getAssessmentId();
        assessmentTitle = assessmentAnalyticsData.getAssessmentTitle();

        LinearLayout chartContainer = (LinearLayout) findViewById(IdRes.offline_chart);
        TextView accuracy = (TextView) findViewById(IdRes.offline_analytics_accuracy);
        TextView totalTimeTaken = (TextView) findViewById(IdRes.offline_analytics_total_time_taken);
        TextView timePerQuestion = (TextView) findViewById(IdRes.offline_analytics_time_per_question);
        TextView score = (TextView) findViewById(IdRes.offline_analytics_score);

        Button asmtViewSolution = (Button) findViewById(IdRes.asmt_show_offline_solution_button);
        TextView lblResultSummary = findViewById(IdRes.result_summary_label);
        TextView lblYourMarks = findViewById(IdRes.your_marks_label);
        TextView lblAccuracy = findViewById(IdRes.accuracy_label);
        TextView lblTotalTimeTaken = findViewById(IdRes.total_time_taken_label);
        TextView lblTimePerQuestion = findViewById(IdRes.time_per_question_label);
        TextView lblBreakDown = findViewById(IdRes.breakdown_label);

        lblResultSummary.setText(appLevel.getLocalizedString(StringRes.result_summary, "result_summary"));
        lblYourMarks.setText(appLevel.getLocalizedString(StringRes.your_marks, "your_marks"));
        lblAccuracy.setText(appLevel.getLocalizedString(StringRes.accuracy, "accuracy"));
        lblTotalTimeTaken.setText(appLevel.getLocalizedString(StringRes.total_time_taken, "total_time_taken"));
        lblTimePerQuestion.setText(appLevel.getLocalizedString(StringRes.time_per_question, "time_per_question"));
        lblBreakDown.setText(appLevel.getLocalizedString(StringRes.breakdown, "breakdown"));
        asmtViewSolution.setText(appLevel.getLocalizedString(StringRes.view_solution, "view_solution"));

        asmtViewSolution.setOnClickListener(v -> onViewSolutionClick(v));

        // Accuracy is correct over answered questions, not over all questions, in integer percent.
        // For example, 6 correct and 2 incorrect give 6*100/8 = 75, whatever the skipped count.
        Integer correct_val = Integer.parseInt(correctQuestionsCount);
        // With every question skipped there is nothing to divide by
        int answeredCount = correct_val + Integer.parseInt(incorrectQuestionsCount);
        // Integer division truncates, so 2 correct out of 3 answered shows 66%, not 67%.
        Integer accuracy_val = answeredCount > 0 ? correct_val * 100 / answeredCount : 0;

        accuracy.setText(accuracy_val + "%");
        totalTimeTaken.setText(totalTimeTakenInSeconds + " Secs");
        timePerQuestion.setText("" + " Mins");
        score.setText(marksObtained);

        // Slice order here must match the order of COLORS below: the renderer at index i colours
        // series entry i, so correct is teal, incorrect is pink and skipped is blue.
        CategorySeries category_Series = new CategorySeries("pie");
        category_Series.add("CORRECT", Integer.parseInt(correctQuestionsCount));
        category_Series.add("INCORRECT ", Integer.parseInt(incorrectQuestionsCount));
        category_Series.add("SKIPPED ", Integer.parseInt(skippedQuestionsCount));
        List<Integer> colors = new ArrayList<Integer>();
        int[] COLORS = new int[]{Color.parseColor("#00BFC0"), Color.parseColor("#FF8497"),
                Color.parseColor("#56ADDB")};

        for (int color : COLORS) {
            colors.add(color);
        }
        DefaultRenderer defaultRenderer = new DefaultRenderer();

        // One SimpleSeriesRenderer is added per colour, which gives exactly three renderers for
        // the three slices.
        for (int i = 0; i < colors.size(); i++) {
            SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
            renderer.setColor(colors.get(i));
            renderer.setDisplayBoundingPoints(false);
            renderer.setDisplayChartValues(false);
            renderer.setChartValuesTextSize(18);
            renderer.setStroke(BasicStroke.SOLID);
            defaultRenderer.addSeriesRenderer(renderer);
        }
        defaultRenderer.setZoomEnabled(false);
        defaultRenderer.setPanEnabled(false);
        defaultRenderer.setZoomButtonsVisible(false);
        defaultRenderer.setApplyBackgroundColor(false);
        defaultRenderer.setBackgroundColor(Color.WHITE);
        defaultRenderer.setChartTitle("Result");
        defaultRenderer.setLabelsColor(Color.BLACK);
        int[] margin = new int[]{20, 100, 20, 15};
        defaultRenderer.setMargins(margin);
        defaultRenderer.setLabelsTextSize(20);
        defaultRenderer.setChartTitleTextSize(30);
        // Slice labels are hidden and values are shown, so the legend is what names each slice.
        defaultRenderer.setShowLabels(false);
        defaultRenderer.setLegendTextSize(25);
        defaultRenderer.setDisplayValues(true);
        // Starts the first slice, CORRECT, at 90 degrees instead of the library's default angle.
        defaultRenderer.setStartAngle(90);

        GraphicalView graphicalView = ChartFactory.getPieChartView(this, category_Series, defaultRenderer);
        graphicalView.repaint();
        chartContainer.addView(graphicalView);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks the server for the assessment's showResult flag behind a blocking spinner. It then
     * either opens the solution or shows a toast.
     */
    private class FetchShowResultTask extends AsyncTask<Void, Void, String> {

        /**
         * Created lazily in onPreExecute and dismissed in handleShowResult before the result is
         * acted on.
         */
        ProgressDialog progressDialog;

        ApiResponse response = new ApiResponse("", AppUtils.pendingCount);

        /**
         * Returns "true" or "false" from galridex:showResult only on an HTTP 200 response whose
         * galridex:resource object has that key. A missing key, bad JSON or a non-200 status
         * leaves it null.
         */
        protected String fetchShowResult(final Void... params) {
            boolean isSuccessFull;
            String showResult = null;
            Map<String, String> args = new HashMap();
            // The id is sent both in the path and as a query argument.
            args.put("assessmentId", assessmentId);
            try {
                response = ApiClient.doGet("/assessments/" + assessmentId + "/info", args);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // If doGet threw, response is still the placeholder built in the field initializer, so
            // the status check reads that object.
            isSuccessFull = response.getStatusCode() == 200;

            if (isSuccessFull) {
                JSONObject mJsonObject;
                try {
                    mJsonObject = new JSONObject(response.getBody());
                    JSONObject assessmentObject = mJsonObject.getJSONObject("galridex:resource");
                    if (assessmentObject.has("galridex:showResult")) {
                        Boolean showResultTag = assessmentObject.getBoolean("galridex:showResult");
                        if (showResultTag) {
                            showResult = "true";
                        } else {
                            showResult = "false";
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return showResult;
        }

        /**
         * Called from onPostExecute on the UI thread. The three outcomes are: "true" opens the
         * solution; "false" shows a message; null shows a generic error toast.
         */
        protected void handleShowResult(String showResult) {
            super.onPostExecute(showResult);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if ("true".equals(showResult)) {

                openSolution();

            } else if ("false".equals(showResult)) {
                String showResultMessage = "";
                // A non-empty AssessmentGridAdapter.selectedTitle is shown as the message. Only
                // when it is empty does the localized results-not-declared text appear.
                if (AssessmentGridAdapter.selectedTitle.length() > 0) {
                    showResultMessage = AssessmentGridAdapter.selectedTitle;
                } else {
                    showResultMessage = appLevel.getLocalizedString(StringRes.resultsnotdeclared, "resultsnotdeclared");
                }
                Toast.makeText(AssessmentOfflineAnalyticsActivity.this, showResultMessage, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(AssessmentOfflineAnalyticsActivity.this, appLevel.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            return this.fetchShowResult(params);
        }

        @Override
        protected void onPostExecute(String s) {
            handleShowResult(s);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled by back or by outside touches, so the user waits
            // until onPostExecute dismisses it.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(AssessmentOfflineAnalyticsActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(appLevel.getLocalizedString(StringRes.loading, "loading"));
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

    }
}
