/*
 * Shows an assessment leaderboard in pages of 12, loaded from the server into a list that
 * LeaderBoardAdapter renders. onCreate reads the course, assessment and current-user extras,
 * builds the adapter over leaderBoardEntities, and starts the first load when the list is empty.
 * loadLeaderBoard cancels any running LeaderBoardTask and starts a new one; each task sets offset
 * before the request, appends the fetched rows and refreshes the adapter. isFirstLoad chooses
 * between the full-screen and footer progress bars, and the adapter's static loadRequested flag is
 * reset after each finished load.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.LeaderBoardEntity;
import com.galridex.reader.utility.AppUtility;
import com.galridex.reader.utility.ServerUrls;
import com.galridex.reader.utility.ServerUrlType;

import app.network4.ApiClient;
import app.network4.ApiResponse;

import app.reader.ui.LeaderBoardAdapter;

import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaderBoardActivity extends AppCompatActivity {

    /**
     * Appended to on a background thread by each task and read by the adapter; it is never cleared
     * here, so pages accumulate.
     */
    private final ArrayList leaderBoardEntities = new ArrayList();

    private LeaderBoardAdapter adapter;

    private boolean isFirstLoad = false;

    /**
     * Skip count sent to the server: 0 on the first load, then raised by 12 before each further
     * load, e.g. 0, 12, 24.
     */
    private int offset = 0;

    DecimalFormat marksFormat = new DecimalFormat("0.00");

    private LeaderBoardTask leaderBoardTask;

    private ProgressBar progressBar;

    private ProgressBar footerProgressBar;

    private ApplicationLevel appLevel;

    private String courseId;

    private String assessmentId;

    /**
     * Returns the skip value used by the most recent load.
     */
    public int getOffset() {
        return this.offset;
    }

    private class LeaderBoardTask extends AsyncTask<Void, Void, String> {
        protected void onPreExecute() {
            super.onPreExecute();

            // A first load resets paging and shows the full-screen spinner; any other load moves
            // to the next page and shows the footer spinner instead.
            if (isFirstLoad) {
                offset = 0;
                progressBar.setVisibility(View.VISIBLE);
                footerProgressBar.setVisibility(View.GONE);
            } else {
                offset = offset + 12;
                progressBar.setVisibility(View.GONE);
                footerProgressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(Void... voidA) {
            ApiResponse response = new ApiResponse("", AppUtility.pendingCount);

            Map<String, String> params = new HashMap();

            // limit matches the step of 12 in onPreExecute, so consecutive pages neither overlap
            // nor skip rows.
            params.put("limit", "12");
            params.put("skip", String.valueOf(offset));
            params.put("assessmentId", assessmentId);
            params.put("courseId", courseId);


            try {
                response = ApiClient.doGet("assessments/" + assessmentId + "/org/reports", params);
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (200 == response.getStatusCode()) {
                try {
                    JSONObject jsonObject = new JSONObject(response.getBody());
                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    for (byte i = 0; i < jsonArray.length(); i++) {
                        LeaderBoardEntity leaderBoardEntity = new LeaderBoardEntity();
                        jsonObject = jsonArray.getJSONObject(i);

                        leaderBoardEntity.setName(jsonObject.getString("fname"));
                        // Marks are formatted to two decimals, e.g. 87.5 becomes "87.50".
                        leaderBoardEntity.setMarksObtainer(marksFormat.format(jsonObject.getDouble("marksObtained")));
                        leaderBoardEntity.setRank(jsonObject.getInt("rank"));
                        // Image URL is the base URL followed by profile/, the row's userId and
                        // /thumb.
                        leaderBoardEntity.setProfileImageUrl(ServerUrls.instance.getServerUrl(ServerUrlType.BASE_URL.name())+"profile/"+jsonObject.getString("userId")+"/thumb");
                        leaderBoardEntities.add(leaderBoardEntity);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return "false";
                }
                return "true";
            } else {
                return "false";
            }
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            footerProgressBar.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            // Clearing isFirstLoad makes each later load a next-page load; resetting loadRequested
            // lets the adapter request another page.
            isFirstLoad = false;
            LeaderBoardAdapter.loadRequested = false;


            if (result.equalsIgnoreCase("true")) {
                adapter.refresh();
            } else {
                Toast.makeText(LeaderBoardActivity.this, appLevel.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Cancels the previous task so only the newest load runs; a cancelled AsyncTask does not reach
     * onPostExecute, and the new task advances offset again.
     */
    public void loadLeaderBoard() {
        if (leaderBoardTask != null) {
            leaderBoardTask.cancel(true);
        }
        leaderBoardTask = new LeaderBoardTask();
        // Runs on the thread pool rather than the default serial executor, so it does not wait
        // behind other AsyncTasks.
        leaderBoardTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appLevel = ApplicationLevel.getInstance();

        // With secure mode on, FLAG_SECURE blocks screenshots and display on non-secure screens.
        if (appLevel.isSecureModeEnabled()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(LayoutRes.activity_trending_feeds);

        Toolbar toolbar = (Toolbar) findViewById(IdRes.toolbar);
        setSupportActionBar(toolbar);

        appLevel = ApplicationLevel.getInstance();

        progressBar = (ProgressBar) findViewById(IdRes.discussion_progress_bar);
        footerProgressBar = (ProgressBar) findViewById(IdRes.discussion_footer_progress_bar);

        // The shared layout's empty-state views are hidden so only the list shows.
        findViewById(IdRes.no_data_message).setVisibility(View.GONE);
        findViewById(IdRes.empty_list_icon).setVisibility(View.GONE);
        findViewById(IdRes.no_content_button).setVisibility(View.GONE);

        RecyclerView recyclerView = (RecyclerView) findViewById(IdRes.discussion_vertical_list);
        recyclerView.setVisibility(View.VISIBLE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(appLevel.getLocalizedString(StringRes.leaderboard, "leaderboard"));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        Intent intent = getIntent();
        courseId = intent.getStringExtra("course_id");
        assessmentId = intent.getStringExtra("assessment_id");

        String marks = intent.getStringExtra("marks");

        String rank = intent.getStringExtra("rank");
        String name = intent.getStringExtra("name");
        String url = intent.getStringExtra("profile_pic_url");
        adapter = new LeaderBoardAdapter(this, leaderBoardEntities,name,rank,marks,url);
        recyclerView.setAdapter(adapter);

        // Loads only when nothing is held yet, marking it as a first load so paging starts at 0.
        if (leaderBoardEntities.size() == 0) {
            isFirstLoad = true;
            loadLeaderBoard();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if ((item.getItemId() == android.R.id.home)) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
