/*
 * Shows a paged list of discussions for one hashtag feed, loading pages of twelve from a server on
 * a background task. onCreate takes the feed id from an intent extra or from a link, builds the
 * list and starts the first load with refreshing set. Each HashtagFeedTask moves the shared skip
 * offset before it runs and requests that page with the session. On success it appends the page to
 * the shared feeds list; on failure it puts the offset back. The offset and the list are saved and
 * restored when the activity is recreated.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.net.Uri;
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
import com.galridex.reader.utility.AppUtils;

import app.network4.ApiClient;
import app.network4.ApiResponse;
import app.reader.ui.DiscussionAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

public class TrendingFeedsActivity extends AppCompatActivity {
    private ProgressBar progressBar;
    private DiscussionAdapter adapter;
    public HashtagFeedTask feedTask;
    private ProgressBar footerProgressBar;
    private ArrayList feeds = new ArrayList<>();
    /**
     * Offset of the page most recently requested; it moves in steps of 12, matching the limit sent
     * in requestFeed.
     */
    private int skip = 0;
    /**
     * When true, the next task starts at offset 0 and shows the main spinner instead of the footer
     * one; handleResult clears it.
     */
    private boolean refreshing = false;
    private String feedId = "";

    public int getSkip() {
        return skip;
    }

    /**
     * If the previous task has not finished, its offset change is undone before it is cancelled,
     * so the new task advances from the same base. The type argument is passed on but requestFeed
     * never reads it.
     */
    public void loadFeed(String type) {
        if (feedTask != null) {
            if (feedTask.getStatus() != AsyncTask.Status.FINISHED) {
                skip = feedTask.prevSkip;
            }
            feedTask.cancel(true);
        }
        feedTask = new HashtagFeedTask();
        feedTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{type});
    }

    public class HashtagFeedTask extends AsyncTask {
        String status = "";
        int prevSkip = 0;
        ArrayList items = new ArrayList<>();

        /**
         * Runs on the background thread and reads skip and feedId from the activity when the
         * request is built.
         */
        protected String requestFeed(String... strings) {
            ApiResponse response = new ApiResponse("", AppUtils.defaultStatusCode);
            Map<String, String> params = new HashMap<>();
            String url = feedId + "/hashtagfeed";
            params.put("limit", String.valueOf(12));
            params.put("skip", String.valueOf(skip));
            try {
                response = ApiClient.doGetWithSession(url, params, true);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
                status = "false";
            }

            // A body equal to this exact message is treated as an expired session whatever the
            // status code.
            if (response.getBody().equals("Auth token do not match")) {
                status = "Auth token do not match";
                return "Auth token do not match";
            } else if (response.getStatusCode() == 200) {
                try {
                    JSONObject obj = new JSONObject(response.getBody());
                    JSONArray jsonArray = obj.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Parsed items are collected for this page and appended to the activity's
                        // shared list when the result is delivered, and the adapter is then updated.
                        items.add(AppUtils.parseDiscussion(jsonArray.getJSONObject(i)));
                    }
                    status = "true";

                } catch (JSONException e) {
                    e.printStackTrace();
                    status = "false";
                }
            }
            // A non-200 response leaves status empty, and handleResult treats that like a failure.
            // After a network exception the status is false.
            return status;
        }

        /**
         * Runs on the UI thread and branches on the task's status field, not on the result
         * argument. For example, if the page at offset 24 fails, skip goes back from 24 to 12, so
         * the next load asks for 24 again.
         */
        protected void handleResult(String result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            footerProgressBar.setVisibility(View.GONE);
            refreshing = false;
            // The task is cancelled and the activity finished so the user lands on the login
            // screen instead of this list.
            if (status.equals("Auth token do not match")) {
                cancel(true);
                AppUtils.redirectToSecondLogin(TrendingFeedsActivity.this);
                finish();
            } else if (status.equals("true")) {
                feeds.addAll(items);
                adapter.updateItems(feeds);
            } else {
                skip = prevSkip;
                Toast.makeText(TrendingFeedsActivity.this, ApplicationLevel.getInstance().getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return requestFeed((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String) result);
        }

        /**
         * Worked example: with skip 12 and refreshing false, prevSkip becomes 12 and skip becomes
         * 24, so the request uses offset 24.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A refresh starts from the first page; otherwise the next page is fetched
            prevSkip = skip;
            if (refreshing) {
                skip = 0;
                progressBar.setVisibility(View.VISIBLE);
                footerProgressBar.setVisibility(View.GONE);
            } else {
                skip += 12;
                progressBar.setVisibility(View.GONE);
                footerProgressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ApplicationLevel.getInstance().isSecureScreenEnabled()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(LayoutRes.activity_trending_feeds);
        // A restored non-empty list makes the initial load below be skipped, and paging resumes
        // from the saved offset.
        if (savedInstanceState != null) {
            skip = savedInstanceState.getInt("skip");
            feeds = (ArrayList) savedInstanceState.getSerializable("data");
        } else
            skip = 0;
        Toolbar toolbar = findViewById(IdRes.toolbar);
        setSupportActionBar(toolbar);
        progressBar = findViewById(IdRes.discussion_progress_bar);
        footerProgressBar = findViewById(IdRes.discussion_footer_progress_bar);
        RecyclerView recyclerView = findViewById(IdRes.discussion_vertical_list);
        recyclerView.setVisibility(View.VISIBLE);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        Intent i = getIntent();
        if (i.hasExtra("FEED_ID")) {
            feedId = i.getStringExtra("FEED_ID");
        } else {
            // Opened from a link: the hashtag is the fourth path segment
            Uri data = getIntent().getData();
            String id[] = data != null ? data.toString().split("/") : new String[0];
            if (id.length < 4 || !isFeedSegment(id[3])) {
                finish();
                return;
            }
            feedId = id[3];
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("#"+feedId);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        adapter = new DiscussionAdapter(this, feeds);
        recyclerView.setAdapter(adapter);
        // Because refreshing is set first, the task's onPreExecute starts at offset 0 with the
        // main spinner.
        if (feeds.size() == 0 && !refreshing) {
            refreshing = true;
            loadFeed("");
        }
    }

    /**
     * Rejects an empty segment, "." or "..", and any segment containing a query or fragment marker
     * or a backslash, because requestFeed uses the segment directly as the start of the request
     * path.
     */
    private static boolean isFeedSegment(String segment) {
        return !segment.isEmpty() && !segment.equals(".") && !segment.equals("..")
                && segment.indexOf('?') < 0 && segment.indexOf('#') < 0 && segment.indexOf('\\') < 0;
    }

    @Override
    public void onDestroy() {
        // A cancelled AsyncTask does not deliver onPostExecute, so handleResult will not touch
        // views or call finish after the activity is gone.
        if (feedTask != null) {
            feedTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up button acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // If a task is in flight, skip already holds that task's advanced offset.
        outState.putInt("skip", skip);
        outState.putSerializable("data", feeds);
    }
}
