/*
 * Fetches up to 100 trending hashtags and lists them in a RecyclerView, falling back to an empty
 * view when there are none. The trends list is shared by the fragment, its adapter and
 * TrendsLoadTask. The task makes a session-authenticated GET on a worker thread. Back on the main
 * thread it parses the JSON array into TrendsFeedItem objects appended to trends, then shows
 * either the list or the empty view. A response reading "Auth token do not match" sends the user
 * to a second login and finishes the activity. trends is saved with the instance state and
 * restored in onCreateView, so a recreated fragment that already has items skips the fetch.
 * Setting the static refreshNeeded flag makes the next onResume clear the list and reload it.
 */
package com.galridex.reader.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.TrendsFeedItem;
import com.galridex.reader.utility.AppUtils;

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

import app.network4.ApiClient;
import app.network4.ApiResponse;

import app.reader.ui.TrendingFeedAdapter;

public class TrendingHashtagsFragment extends Fragment {

    private Activity activity;
    private ProgressBar progressBar;
    private LinearLayout noDataView;
    private RecyclerView recyclerView;
    private TrendingFeedAdapter trendsAdapter;
    public TrendsLoadTask loadTask;
    /**
     * Static, so it is shared by every instance; onResume consumes it by resetting it to false
     * before reloading.
     */
    public static boolean refreshNeeded;
    /**
     * Raw list of TrendsFeedItem entries; parseTrends appends to it without clearing, so callers
     * clear it before a reload.
     */
    private ArrayList trends = new ArrayList();
    ApplicationLevel applicationLevel;

    /**
     * Expects a top-level JSON array of objects with "_id" and "count", e.g.
     * [{"_id":"exam","count":"12"}] gives label "exam" and count "12". A missing key throws
     * partway through and leaves the earlier items already added.
     */
    private void parseTrends(String response) throws JSONException {
        JSONArray trendsArray = new JSONArray(response);
        int i = 0;
        while (i < trendsArray.length()) {
            TrendsFeedItem trendInfo = new TrendsFeedItem();
            JSONObject trendObject = trendsArray.getJSONObject(i);
            trendInfo.setTrendCount(trendObject.getString("count"));
            trendInfo.setTrendLabel(trendObject.getString("_id"));
            trends.add(trendInfo);
            i++;
        }

    }

    public void showList() {
        noDataView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }



    /**
     * The previous task is cancelled before a new one starts. startPage is passed along as the
     * task parameter, but fetchTrends does not read it and always sends skip 0.
     */
    public void loadTrends(String startPage) {
        if (loadTask != null)
            loadTask.cancel(true);

        loadTask = new TrendsLoadTask();
        // The thread-pool executor runs this task in parallel with other AsyncTasks instead of
        // queuing it on the serial executor.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{startPage});

    }

    public void showEmpty() {
        noDataView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    public class TrendsLoadTask extends AsyncTask {

        /**
         * Starts empty, so a non-200 reply that throws nothing returns "", which showTrends treats
         * as a failure.
         */
        String resultStatus = "";
        String responseBody = "";

        /**
         * Called from showTrends, so the parsing and the change to trends happen on the main
         * thread.
         */
        private boolean parseResponse() {
            try {
                parseTrends(responseBody);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Object result) {
            showTrends((String) result);
        }

        @Override
        protected Object doInBackground(Object... params) {
            return fetchTrends((String[]) params);
        }

        protected String fetchTrends(String... params) {

            // The default status stands in when the request throws, so the checks below still have
            // a response to read.
            ApiResponse webResponse = new ApiResponse("", AppUtils.defaultStatus);
            Map<String, String> queryParams = new HashMap<String, String>();
            String path = applicationLevel.getBaseUrl() + "/trendinghashtags";

            // A single fixed page of at most 100 trends, starting at offset 0.
            queryParams.put("limit", "100");
            queryParams.put("skip", "0");

            try {
                webResponse = ApiClient.doGetWithSession(path, queryParams, true);

            } catch (IllegalStateException e) {
                e.printStackTrace();
                resultStatus = "false";
            } catch (IOException e) {
                e.printStackTrace();
                resultStatus = "false";
            }

            // The body is compared exactly with the auth-mismatch text before the status code is
            // checked, so that case wins regardless of the code.
            if (webResponse.getResponse().equals("Auth token do not match")) {
                resultStatus = "Auth token do not match";
                return resultStatus;
            }
            if (webResponse.getStatusCode() == 200) {
                responseBody = webResponse.getResponse();
                resultStatus = "true";
            }

            return resultStatus;
        }

        protected void showTrends(String responseStatus) {
            super.onPostExecute(responseStatus);
            progressBar.setVisibility(View.GONE);
            // Reads the resultStatus field, which holds the same value that fetchTrends returned.
            if(resultStatus.equals("Auth token do not match")){
                cancel(true);
                AppUtils.redirectToSecondLogin(activity);
                activity.finish();
            }else if (resultStatus.equals("true") && parseResponse()) {
                trendsAdapter.setItems(trends);
                if (trends.size() == 0) {
                    showEmpty();
                } else {
                    showList();
                }
            } else  if(getActivity() != null){
                    Toast.makeText(activity, applicationLevel.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored under "data", the key onCreateView reads back on recreation.
        outState.putSerializable("data", trends);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Restored here so that onActivityCreated sees the saved items and skips the fetch.
        if(savedInstanceState != null){
            trends =  (ArrayList) savedInstanceState.getSerializable("data");
        }

        View rootView = inflater.inflate(LayoutRes.discussion_fragment, container, false);
        progressBar = (ProgressBar) rootView.findViewById(IdRes.discussion_progress_bar);
        noDataView = (LinearLayout) rootView.findViewById(IdRes.no_data_view);
        recyclerView = (RecyclerView) rootView.findViewById(IdRes.discussion_vertical_list);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // The task uses applicationLevel for the base URL and localized strings, so the fragment
        // must be attached before a load starts.
        applicationLevel = ApplicationLevel.getInstance();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        trendsAdapter = new TrendingFeedAdapter(activity, trends);
        recyclerView.setAdapter(trendsAdapter);


        // Fetches only when nothing was restored, e.g. a fresh fragment or a saved list with zero
        // items.
        if(trends.size() ==0 )
        loadTrends("");
    }

    @Override
    public void onResume() {
        super.onResume();
        if(refreshNeeded){
            refreshNeeded = false;
            // Cleared first because parseTrends appends; without it the reload would duplicate
            // every trend.
            trends.clear();
            loadTrends("");
        }
    }
}
