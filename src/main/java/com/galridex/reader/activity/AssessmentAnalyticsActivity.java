/*
 * Shows the reports of one assessment in a ViewPager, with one page per report type found in the
 * server reply. onCreate reads the title, assessment id, instant-report flag and post-submit
 * message from the intent extras, then starts ReportLoadTask with the id. The task GETs the
 * assessment's users endpoint and adds an AssessmentReportEntity for a liveReport key and another
 * for a practiceReport key. Back on the main thread it builds the pager, redirects to login or
 * shows a toast.
 */
package com.galridex.reader.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.AssessmentReportEntity;
import com.galridex.reader.utility.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.reader.ui.AssessmentReportPagerAdapter;
import app.network4.ApiClient;
import app.network4.ApiResponse;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

public class AssessmentAnalyticsActivity extends AppCompatActivity {

    private ViewPager reportPager;
    private ProgressBar progressBar;
    private ApplicationLevel appLevel;
    private TabLayout tabLayout;

    /**
     * Filled on the worker thread and handed to the pager adapter only after the task succeeds.
     */
    private ArrayList reports = new ArrayList<>();
    private String title = "";
    private String assessmentId = "";
    private boolean instantReport = false;
    private String postSubmitMessage = "";

    private void setupReportPager() {
        AssessmentReportPagerAdapter adapter = new AssessmentReportPagerAdapter(getSupportFragmentManager(), reports, assessmentId, title);
        reportPager.setAdapter(adapter);
        // Converts 4dp to pixels for the current density; at density 2.0 this gives 8 px after the
        // int cast truncates.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        reportPager.setPageMargin(margin);
        tabLayout.setupWithViewPager(reportPager);
        // The tabs are bound to the pager but kept hidden.
        tabLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.assessment_report);
        appLevel = ApplicationLevel.getInstance();
        if (appLevel.isAssessmentScreenCaptureDisabled()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }

        Toolbar toolbar = (Toolbar) findViewById(IdRes.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(appLevel.getLocalizedString(StringRes.reports,"reports"));
        }
        progressBar = (ProgressBar) findViewById(IdRes.assessment_report_progress_bar);
        reportPager = (ViewPager) findViewById(IdRes.report_pager);
        tabLayout = (TabLayout) findViewById(IdRes.tabs);

        // getExtras must not return null here, and a missing string key yields null for its field.
        Bundle bundle = this.getIntent().getExtras();
        title = bundle.getString("ASSESSMENT_TITLE");
        assessmentId = bundle.getString("ASSESSMENT_id");
        instantReport = bundle.getBoolean("INSTANT_REPORT");
        postSubmitMessage = bundle.getString("POST_SUBMIT_MESSAGE");
        // The String[] itself becomes the params array, which lets doInBackground cast it straight
        // to String[].
        new ReportLoadTask().execute(new String[]{assessmentId});
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class ReportLoadTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }
        /**
         * Both entities get the entire response body, not just their own section. A reply with
         * neither key still returns "true" with no reports, giving a pager with no pages. Any
         * exception, JSON errors included, ends as "false".
         */
        protected String fetchReports(String... params) {
            Map fetchParams = new HashMap();
            fetchParams.put("assessmentId", params[0]);
            try {
                ApiResponse httpResponse;

                httpResponse = ApiClient.get("v1/assessments/" + params[0] + "/users", fetchParams);
                if (httpResponse.getStatusCode() == 200) {
                    // The auth message is checked only after a 200, and against the trimmed body.
                    if (httpResponse.getBody().trim().equals("Auth token do not match")) {
                        return httpResponse.getBody().trim();
                    } else {
                        JSONObject jsonResponse = new JSONObject(httpResponse.getBody());
                        if (jsonResponse.has("liveReport")) {
                            AssessmentReportEntity report = new AssessmentReportEntity();
                            report.setReportData(httpResponse.getBody());
                            report.setReportTitle(appLevel.getLocalizedString(StringRes.live_test_report,"live_test_report"));
                            report.setInstantReport(instantReport);
                            report.setPostSubmitMessage(postSubmitMessage);
                            reports.add(report);
                        }
                        if (jsonResponse.has("practiceReport")) {
                            AssessmentReportEntity report = new AssessmentReportEntity();
                            report.setReportData(httpResponse.getBody());
                            report.setReportTitle(appLevel.getLocalizedString(StringRes.practice_test_report,"practice_test_report"));
                            report.setInstantReport(instantReport);
                            report.setPostSubmitMessage(postSubmitMessage);
                            reports.add(report);
                        }
                        return "true";
                    }
                } else {
                    return "false";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "false";
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchReports((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            showReportResult((String) o);
        }

        protected void showReportResult(String result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            // On an auth mismatch the user is redirected to login, but this activity is not
            // finished here.
            if(result.equals("Auth token do not match")) {
                this.cancel(true);
                AppUtils.redirectToSecondLogin(AssessmentAnalyticsActivity.this);
            }else if (result.equals("true")) {
                setupReportPager();
            } else {
                Toast.makeText(AssessmentAnalyticsActivity.this, appLevel.getLocalizedString(StringRes.somethingwentwrong,"somethingwentwrong"), Toast.LENGTH_SHORT).show();
            }
        }
    }

}
