/*
 * Shows one chapter's goals in a horizontal list and its assessments in a grid, both taken from
 * intent extras passed by the chapter list screen. On create a background task requests a report
 * for each goal in turn, writes a rounded completion percentage into that goal entity, and then
 * refreshes the goals adapter. Starting an assessment report runs a separate AssessmentLoadTask on
 * the thread pool. On restart, a non-empty static pendingAssessmentId that matches one of this
 * chapter's assessments is cleared and the goal reports are reloaded.
 */
package com.galridex.reader.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.entities.AssessmentChaptersEntity;
import com.galridex.reader.entities.AssessmentEntity;
import com.galridex.reader.entities.AssessmentGoalsEntity;
import com.galridex.reader.utility.AppUtility;
import com.galridex.reader.utility.AssessmentLoadTask;
import com.galridex.reader.utility.DebugLogger;

import app.network4.ApiClient;
import app.network4.ApiResponse;
import app.reader.ui.AssessmentGridAdapter;
import app.reader.ui.GoalsAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import resources.IdRes;
import resources.IntegerRes;
import resources.LayoutRes;
import resources.StringRes;

public class AssessmentDetailActivity extends AppCompatActivity {

    /**
     * Static, so the value outlives this instance; an empty string means nothing is pending, and
     * onRestart compares it and resets it.
     */
    public static String pendingAssessmentId = "";
    RecyclerView goalsView;
    RecyclerView assessmentsView;
    AssessmentGridAdapter assessmentsAdapter;
    GoalsAdapter goalsAdapter;
    ArrayList assessments = new ArrayList();
    /**
     * Goal entities from the chapter extra; the report task updates them in place, and the goals
     * adapter shows this same list.
     */
    ArrayList goals;
    private Activity activity;
    private String subjectName;
    private Toolbar toolbar;
    private String chapterName;
    private ProgressDialog progressDialog;
    private GridLayoutManager gridLayoutManager;
    private LoadGoalReportsTask loadTask;
    private AssessmentLoadTask assessmentReportTask;

    /**
     * Runs on the thread pool instead of AsyncTask's default serial executor, so it can run
     * alongside the goal report task; the task is kept in a field so onDestroy can cancel it.
     */
    public void startAssessmentReport(AssessmentEntity item, boolean applied, String key) {
        assessmentReportTask = new AssessmentLoadTask(AssessmentDetailActivity.this, item.title, item.assessmentId, applied, key);
        assessmentReportTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The column count comes from a resource that may differ by configuration, so when the
        // activity handles the change itself a new grid manager is built with the current value.
        super.onConfigurationChanged(newConfig);
        gridLayoutManager = new GridLayoutManager(AssessmentDetailActivity.this, getResources().getInteger(IntegerRes.assessment_catagory_columns));
        assessmentsView.setLayoutManager(gridLayoutManager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        progressDialog = null;

        setContentView(LayoutRes.activity_assessment_detail);
        toolbar = (Toolbar) findViewById(IdRes.toolbar);
        setSupportActionBar(toolbar);

        Intent intent = getIntent();
        subjectName = intent.getStringExtra("SUBJECT_NAME");
        // Both extras are cast without checks; their keys match those set by the chapter list
        // screen.
        assessments = (ArrayList) intent.getSerializableExtra("CHAPTER_ASSESSMENTS");
        AssessmentChaptersEntity chapterEntity = (AssessmentChaptersEntity) intent.getSerializableExtra("ASSESSMENT_CHAPTER_ENTITY");
        goals = chapterEntity.getGoalList();
        chapterName = chapterEntity.getChapterName();

        // Started before the views are bound, which works because onPostExecute runs on the main
        // thread after onCreate returns, by which point goalsAdapter exists.
        loadTask = new LoadGoalReportsTask();
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});

        getSupportActionBar().setTitle(chapterName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        goalsView = (RecyclerView) this.findViewById(IdRes.assessments_goals_gridview);
        assessmentsView = (RecyclerView) this.findViewById(IdRes.assessment_detail_gridview);

        goalsView.setNestedScrollingEnabled(false);
        assessmentsView.setNestedScrollingEnabled(false);

        goalsAdapter = new GoalsAdapter(AssessmentDetailActivity.this, goals);

        // Goals scroll sideways in a single row, while assessments use the grid below.
        goalsView.setLayoutManager(new LinearLayoutManager(AssessmentDetailActivity.this, RecyclerView.HORIZONTAL, false));

        assessmentsAdapter = new AssessmentGridAdapter(AssessmentDetailActivity.this, assessments);
        gridLayoutManager = new GridLayoutManager(AssessmentDetailActivity.this, getResources().getInteger(IntegerRes.assessment_catagory_columns));
        assessmentsView.setLayoutManager(gridLayoutManager);

        goalsView.setAdapter(goalsAdapter);
        assessmentsView.setAdapter(assessmentsAdapter);
    }

    protected void onDestroy() {
        assessments = null;
        if (loadTask != null) {
            // Both tasks are cancelled so neither posts results to a destroyed activity.
            loadTask.cancel(true);
        }
        if (assessmentReportTask != null) {
            assessmentReportTask.cancel(true);
        }

        super.onDestroy();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            assessments = null;
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // An id that matches none of this chapter's assessments is left unchanged.
        if (AssessmentDetailActivity.pendingAssessmentId.length() > 0) {
            for (Iterator iterator = assessments.iterator(); iterator.hasNext(); ) {
                AssessmentEntity myAssessmentEntity = (AssessmentEntity) iterator.next();
                if (AssessmentDetailActivity.pendingAssessmentId.equals(myAssessmentEntity.getAssessmentId())) {
                    AssessmentDetailActivity.pendingAssessmentId = "";
                    assessmentsAdapter.setAssessments(assessments);
                    // Any running load is cancelled before a fresh one starts, so two tasks never
                    // update the goals at once.
                    if (loadTask != null) {
                        loadTask.cancel(true);
                    }
                    loadTask = new LoadGoalReportsTask();
                    loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
                    break;
                }
            }
        }
    }

    /**
     * Returns true only when every goal request came back 200; the first non-200 status, auth
     * mismatch or exception stops the loop and returns false, and an empty goal list also gives
     * false.
     */
    private class LoadGoalReportsTask extends AsyncTask<Void, Void, Boolean> {
        String response = "";

        protected Boolean doInBackground(Void... params) {
            ApiResponse apiResponse = new ApiResponse("", AppUtility.pendingCount);
            Iterator it;
            Map<String, String> data = new HashMap<String, String>();
            boolean success = false;
            // Requests run one after another, one per goal, reusing the same data map after
            // clearing it.
            for (it = goals.iterator(); it.hasNext(); ) {
                AssessmentGoalsEntity goalsEntity = (AssessmentGoalsEntity) it.next();
                String goalName = goalsEntity.getGoalTitle();
                data.clear();

                data.put("subjectName", subjectName);
                data.put("chapterName", chapterName);
                data.put("goalName", goalName);

                try {
                    apiResponse = ApiClient.doGetWithSession("/assessments/goalName/report", data, true);

                    if (apiResponse.getStatusCode() == 200) {
                        response = apiResponse.getBody();
                        if (response.trim().equals("Auth token do not match"))
                            return false;

                        JSONObject object = new JSONObject(response);
                        JSONArray innerObject = object.getJSONArray("data");

                        // An empty data array leaves the goal's percentage unchanged but still
                        // counts as success.
                        if (innerObject.length() > 0) {
                            object = innerObject.getJSONObject(0);
                            double marksObtained = 0;
                            double totalMarks = 0;

                            // Marks are scaled by 100 and divided by the total, which is
                            // totalMarks when present and otherwise totalQuestions times 3; for
                            // example 5 marks on 4 questions gives 500/12 = 41.67.
                            if (object.has("totalMarks")) {
                                marksObtained = object.getDouble("marksObtained") * 100;
                                totalMarks = object.getDouble("totalMarks");
                            } else {
                                marksObtained = object.getDouble("marksObtained") * 100;
                                totalMarks = object.getDouble("totalQuestions") * 3;
                            }
                            double completePercentage = (marksObtained / totalMarks);
                            // Negative results are clamped to 0.
                            if(completePercentage < 0){
                                completePercentage = 0;
                            }
                            // Rounded to a whole number but kept in a double, so the stored string
                            // ends in .0; for example 700/9 = 77.78 becomes "78.0".
                            completePercentage = (int) Math.round(completePercentage);
                            goalsEntity.setCompletePercentage("" + completePercentage);
                        }
                        success = true;
                    } else return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
            return success;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            DebugLogger.logInfo("LoadAssessmentChapterListTask", "Task onPreExecute ");

            if (progressDialog == null) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            }
            progressDialog.setMessage("Loading Assessments...");
            if (!progressDialog.isShowing())
                progressDialog.show();
        }

        protected void onPostExecute(Boolean success) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // Same auth check as the chapter list: the body text triggers a login redirect and
            // closes this screen.
            if (response.trim().equals("Auth token do not match")) {
                this.cancel(true);
                AppUtility.redirectToSecondLogin(activity);
                finish();
            } else {
                if (success) {
                    // Rebinds the same goal list, now carrying the updated percentages.
                    goalsAdapter.setGoals(goals);
                } else {
                    Toast.makeText(activity, getResources().getString(StringRes.somethingwentwrong), Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
