/*
 * Shows one of three assessment lists in a grid, chosen by the "TAB_TITLE" argument: subject
 * categories, upcoming assessments, or recently taken ones. onActivityCreated gives the tab's
 * adapter its list field and starts that tab's background task only while the list is empty. Each
 * task fetches JSON with the session, fills the list in doInBackground and returns a status
 * string. onPostExecute turns that string into an adapter update, an empty-state icon and message,
 * a toast, or a redirect to login. onResume reshows or hides the empty state from the list size,
 * and onDestroyView cancels any task still running. Tapping a category opens the chapters screen,
 * and taking a test hands off to AssessmentLoadTask.
 */
package com.galridex.reader.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.AssessmentChaptersActivity;
import com.galridex.reader.entities.AssessmentCategoryEntity;
import com.galridex.reader.entities.AssessmentEntity;
import com.galridex.reader.entities.AssessmentRecentEntity;
import com.galridex.reader.utility.AppUtility;
import com.galridex.reader.utility.AssessmentLoadTask;
import com.galridex.reader.utility.SessionUtility;

import app.network4.ApiClient;
import app.network4.ApiResponse;

import app.reader.ui.AssessmentAdapter;
import app.reader.ui.AssessmentRecentAdapter;
import app.reader.ui.CategoryGridAdapter;

import uf.DrawableRes;
import uf.IdRes;
import uf.IntegerRes;
import uf.LayoutRes;
import uf.StringRes;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssessmentTabFragment extends Fragment implements CategoryGridAdapter.CategoryClickListener, AssessmentAdapter.AssessmentListener {

    /**
     * Picks which tab behaviour runs in onActivityCreated and onResume. Only the three exact
     * titles "All Assessments", "Upcoming" and "Recent" are handled, and any other value binds no
     * adapter and loads nothing.
     */
    public String tabTitle = "";
    /**
     * Set in onAttach. Used as the context for network checks, adapters and toasts, and finished
     * when the session token does not match.
     */
    private Activity activity;
    private ProgressBar progressBar;
    private TextView emptyMessageView;
    private ImageView emptyIconView;
    RecyclerView recyclerView;
    private ApplicationLevel appLevel;
    /**
     * There is one task field per tab, so a new load can cancel the previous one and onDestroyView
     * can cancel whichever is running.
     */
    private SubjectsLoadTask allLoadTask;
    private UpcomingLoadTask upcomingLoadTask;
    private RecentLoadTask recentLoadTask;
    private CategoryGridAdapter allAssessmentsAdapter;
    private AssessmentAdapter upcomingAdapter;
    private AssessmentRecentAdapter recentAdapter;

    /**
     * The background tasks fill these lists in doInBackground, and the main thread reads them in
     * onPostExecute and onResume. Each task clears its list before refilling, so a reload replaces
     * items instead of appending.
     */
    private ArrayList upcomingList = new ArrayList();
    private ArrayList allList = new ArrayList();
    private ArrayList recentList = new ArrayList();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is kept; for any other context the field stays null.
        if(context instanceof Activity){
            this.activity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutRes.library_assessment_category_fragment, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(IdRes.org_assessments_category_gridview);
        progressBar = (ProgressBar) rootView.findViewById(IdRes.assessment_progress_bar);
        emptyMessageView = (TextView)rootView.findViewById(IdRes.library_no_assessment_message);
        emptyIconView = (ImageView) rootView.findViewById(IdRes.empty_list_icon);
        // The column count is read from an integer resource, so the grid width can differ between
        // resource configurations.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(IntegerRes.assessment_catagory_columns)));
        // Both empty-state views start hidden. onResume and the tasks' onPostExecute decide later
        // whether they show.
        emptyIconView.setVisibility(View.GONE);
        emptyMessageView.setVisibility(View.GONE);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            tabTitle = bundle.getString("TAB_TITLE");
        }
        appLevel = ApplicationLevel.getInstance();
        // Each case binds the tab's adapter to its list field. It starts a load only when that
        // list is empty, so a recreated view on the same fragment instance reuses the items it
        // already has. Any earlier task for the tab is cancelled first, so only one load writes
        // into the list at a time.
        switch (tabTitle) {
            case "All Assessments":
                allAssessmentsAdapter = new CategoryGridAdapter(getActivity(), allList, this);
                recyclerView.setAdapter(allAssessmentsAdapter);
                if (allList.size() == 0) {
                    if (allLoadTask != null)
                        allLoadTask.cancel(true);
                    allLoadTask = new SubjectsLoadTask();
                    allLoadTask.execute();
                }
                break;
            case "Upcoming":
                upcomingAdapter = new AssessmentAdapter(activity, upcomingList, this);
                recyclerView.setAdapter(upcomingAdapter);
                if (upcomingList.size() == 0) {
                    if (upcomingLoadTask != null)
                        upcomingLoadTask.cancel(true);
                    upcomingLoadTask = new UpcomingLoadTask();
                    upcomingLoadTask.execute();
                }
                break;
            case "Recent":
                recentAdapter = new AssessmentRecentAdapter(activity, recentList);
                recyclerView.setAdapter(recentAdapter);
                if (recentList.size() == 0) {
                    if (recentLoadTask != null)
                        recentLoadTask.cancel(true);
                    recentLoadTask = new RecentLoadTask();
                    recentLoadTask.execute();
                }
                break;
        }
        // Runs for every tab once the adapter and any load have been set up.
        AppUtility.checkEmailVerification(activity);
    }

    @Override
    public void onTakeTest(AssessmentEntity entity) {
        // Passes the entity's title and id with false and an empty string. executeOnExecutor with
        // THREAD_POOL_EXECUTOR lets this task run alongside the list loads instead of queueing
        // behind them on AsyncTask's default serial executor.
        AssessmentLoadTask assessmentLoadTask = new AssessmentLoadTask(getActivity(), entity.getTitle(), entity.getAssessmentId(), false, "");
        assessmentLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onCategoryClick(AssessmentCategoryEntity entity){
        // Only the subject name is handed to the chapters screen, as the "SUBJECT_NAME" extra.
        Intent intent = new Intent(activity, AssessmentChaptersActivity.class);
        intent.putExtra("SUBJECT_NAME", entity.getSubjectName());
        startActivity(intent);
    }


    @Override
    public void onDestroyView() {
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute. Cancelling here stops
        // the tasks from touching the progress bar, adapters and empty views once the view is torn
        // down. This happens before super.onDestroyView.
        if (allLoadTask != null) {
            allLoadTask.cancel(true);
        }

        if(upcomingLoadTask != null){
            upcomingLoadTask.cancel(true);
        }

        if(recentLoadTask != null){
            recentLoadTask.cancel(true);
        }

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets only visibility from the current list size. The icon and text keep whatever a task
        // last set. Because the first load is still running when this first fires, an empty list
        // shows the empty views here until onPostExecute runs.
        switch (tabTitle) {
            case "All Assessments":
                if (allList.size() > 0) {
                    emptyIconView.setVisibility(View.GONE);
                    emptyMessageView.setVisibility(View.GONE);
                } else {
                    emptyIconView.setVisibility(View.VISIBLE);
                    emptyMessageView.setVisibility(View.VISIBLE);
                }
                break;
            case "Upcoming":
                if (upcomingList.size() > 0) {
                    emptyIconView.setVisibility(View.GONE);
                    emptyMessageView.setVisibility(View.GONE);
                } else {
                    emptyIconView.setVisibility(View.VISIBLE);
                    emptyMessageView.setVisibility(View.VISIBLE);
                }
                break;
            case "Recent":
                if (recentList.size() > 0) {
                    emptyIconView.setVisibility(View.GONE);
                    emptyMessageView.setVisibility(View.GONE);
                } else {
                    emptyIconView.setVisibility(View.VISIBLE);
                    emptyMessageView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Loads the user's recent attempts from "assessments/users/recent", asking for the first ten
     * (skip 0, limit 10). The "data" array is parsed into AssessmentRecentEntity items in
     * recentList.
     */
    private class RecentLoadTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the request. Every result path in onPostExecute hides
            // the bar again.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {

            // The result string follows a small protocol. It is "no_internet" when offline,
            // "false" for a non-200 status or a JSON error, the trimmed body on a token mismatch,
            // and "true" once the list is rebuilt.
            if (AppUtility.isNetworkConnected(activity)) {

                // Starts with a placeholder response, so the status check below still has an
                // object to read if doGetWithSession throws.
                ApiResponse apiResponse = new ApiResponse("", AppUtility.pendingCount);

                try {
                    Map<String, String> queryParams = new HashMap<>();
                    queryParams.put("skip", "0");
                    queryParams.put("limit", "10");
                    String endpoint = "assessments/users/recent";

                    apiResponse = ApiClient.doGetWithSession(endpoint, queryParams, true);

                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                }

                if (apiResponse.getStatusCode() == 200) {
                    String resposnseData = apiResponse.getBody();
                    // This endpoint reports a session mismatch in a 200 body rather than in a
                    // status code. The body is passed through trimmed so that onPostExecute can
                    // match it exactly and send the user to login.
                    if (resposnseData.trim().equals("Auth token do not match")) {
                        return resposnseData.trim();
                    } else {

                        try {

                            JSONObject jsonObject = new JSONObject(resposnseData);
                            JSONArray itemsArray = jsonObject.getJSONArray("data");

                            // Clearing happens only after the body has parsed and has a "data"
                            // array. A body that fails before this point leaves the previous items
                            // in place.
                            recentList.clear();

                            for (int itemLen = 0; itemLen < itemsArray.length(); itemLen++) {

                               JSONObject dataObject  = itemsArray.getJSONObject(itemLen);
                               AssessmentRecentEntity recentItem = new AssessmentRecentEntity();
                               recentItem.setId(dataObject.getString("_id"));
                               recentItem.setAssessmentId(dataObject.getString("assessmentId"));
                               recentItem.setAssessmentTitle(dataObject.getString("assessmentTitle"));
                               // getInt and getDouble throw JSONException for a missing or
                               // non-numeric field, which sends the whole load to "false". Marks
                               // obtained is read as a double, so fractional scores are kept.
                               recentItem.setTotalQuestions(dataObject.getInt("totalQuestions"));
                               recentItem.setAssessmentTotalMarks(dataObject.getInt("assessmentTotalMarks"));
                               recentItem.setMarksObtained(dataObject.getDouble("marksObtained"));
                               recentItem.setAssessmentType(dataObject.getString("assessmentType"));
                               recentList.add(recentItem);
                            }
                            return "true";
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return "false";
                        }
                    }
                } else {
                    return "false";
                }
            } else {
                return "no_internet";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            // The mismatch case is checked first. It sends the user to the second login and
            // finishes the hosting activity instead of touching the list.
            if (result.equals("Auth token do not match")) {
                cancel(true);

                AppUtility.redirectToSecondLogin(activity);
                activity.finish();
            } else if (result.equals("no_internet")) {
                // Offline swaps in the no-connection icon and a localized message. It does not
                // change the adapter, so items from an earlier load stay visible.
                emptyIconView.setImageDrawable(getResources().getDrawable(DrawableRes.ic_no_connection_large));
                emptyIconView.setVisibility(View.VISIBLE);
                emptyMessageView.setVisibility(View.VISIBLE);
                emptyMessageView.setText(appLevel.getLocalizedString(StringRes.no_internet_connection2, "no_internet_connection2"));

            } else if (result.equals("true")) {
                if (recentList != null) {

                    if (recentList.size() > 0) {
                        // A non-empty list is pushed to the adapter. A successful but empty
                        // response shows the recent-style icon with the generic no-data text.
                        recentAdapter.setItems(recentList);
                    } else {
                        emptyIconView.setImageDrawable(getResources().getDrawable(DrawableRes.ic_recent_large));
                        emptyMessageView.setText(getString(StringRes.no_data_message));
                        emptyMessageView.setVisibility(View.VISIBLE);
                        emptyIconView.setVisibility(View.VISIBLE);
                    }

                }
            } else {
                // Reached for "false", which covers a non-200 status, a JSON error or a missing
                // field.
                Toast.makeText(activity, activity.getResources().getString(StringRes.somethingwentwrong), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Loads up to 100 upcoming assessments from "users/assessments/upcoming" (limit 100, skip 0)
     * into upcomingList as AssessmentEntity items.
     */
    private class UpcomingLoadTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {

            if (AppUtility.isNetworkConnected(activity)) {

                ApiResponse apiResponse = new ApiResponse("", AppUtility.pendingCount);

                try {
                    Map<String, String> queryParams = new HashMap<>();
                    queryParams.put("limit", "100");
                    queryParams.put("skip", "0");
                    String endpoint = "users/assessments/upcoming";

                    apiResponse = ApiClient.doGetWithSession(endpoint, queryParams, true);

                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                }


                if (apiResponse.getStatusCode() == 200) {
                    String resposnseData = apiResponse.getBody();
                    if (resposnseData.trim().equals("Auth token do not match")) {
                        return resposnseData.trim();
                    } else {

                        try {

                            JSONObject jsonObject = new JSONObject(resposnseData);
                            JSONArray itemsArray = jsonObject.getJSONArray("data");

                            upcomingList.clear();
                            // One formatter is shared by all items in this load.
                            // SimpleDateFormat(String) uses the default locale and time zone, so
                            // the output is a month abbreviation, two-digit day, a comma with no
                            // space, the year, then 24-hour time.
                            SimpleDateFormat dtf = new SimpleDateFormat("MMM dd,yyyy HH:mm");
                            for (int i = 0; i < itemsArray.length(); i++) {

                                JSONObject jsonData = itemsArray.getJSONObject(i);
                                // Each upcoming item keeps its details in a nested
                                // "galridex:resource" object, but its id comes from the outer
                                // object's "_id".
                                JSONObject modelObject = jsonData.getJSONObject("galridex:resource");

                                AssessmentEntity assessmentEntity = new AssessmentEntity();
                                // Reads the same element as jsonData. The id is taken from the
                                // outer object, not from the nested resource.
                                assessmentEntity.setAssessmentId(itemsArray.getJSONObject(i).getString("_id"));
                                assessmentEntity.setTitle(modelObject.getString("galridex:title"));
                                assessmentEntity.setSubject(modelObject.getString("galridex:subject-category"));
                                // The total time is read as a string and given a unit suffix, so a
                                // value of 30 becomes "30 minutes".
                                assessmentEntity.setTotalTime(modelObject.getString("galridex:totaltime") + " minutes");
                                // The start time is in epoch milliseconds. A future start is
                                // stored formatted. A start at or before the current time stores
                                // the literal label "Take Test" in the start-time field in place
                                // of a time.
                                long startTime = modelObject.getLong("galridex:startTime");
                                if (startTime > System.currentTimeMillis()) {
                                    assessmentEntity.setStartTime(dtf.format(new Date(startTime)));
                                } else {
                                    assessmentEntity.setStartTime("Take Test");
                                }

                                upcomingList.add(assessmentEntity);
                            }
                            return "true";
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return "false";
                        }
                    }
                } else {
                    return "false";
                }
            } else {
                return "no_internet";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            if (result.equals("Auth token do not match")) {
                cancel(true);

                AppUtility.redirectToSecondLogin(activity);
                activity.finish();
            } else if (result.equals("no_internet")) {
                emptyIconView.setImageDrawable(getResources().getDrawable(DrawableRes.ic_no_connection_large));
                emptyMessageView.setVisibility(View.VISIBLE);
                emptyIconView.setVisibility(View.VISIBLE);
                emptyMessageView.setText(appLevel.getLocalizedString(StringRes.no_internet_connection2, "no_internet_connection2"));

            } else if (result.equals("true")) {
                if (upcomingList != null) {

                    if (upcomingList.size() > 0) {

                        // Upcoming items go through updateItems, while the other two adapters take
                        // setItems.
                        upcomingAdapter.updateItems(upcomingList);
                    } else {
                        // A successful load with no items shows the no-data icon and the
                        // no-upcoming-assessments text.
                        emptyIconView.setImageDrawable(getResources().getDrawable(DrawableRes.ic_no_data_large));
                        emptyMessageView.setText(getString(StringRes.no_upcoming_assessments));
                        emptyMessageView.setVisibility(View.VISIBLE);
                        emptyIconView.setVisibility(View.VISIBLE);
                    }

                }
            } else {
                Toast.makeText(activity, activity.getResources().getString(StringRes.somethingwentwrong), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Loads per-subject summaries from "v1/users/assessments/subjects" with no query parameters.
     * Unlike the other two endpoints, the body is a top-level JSON array, not an object with
     * "data".
     */
    private class SubjectsLoadTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {

            if (AppUtility.isNetworkConnected(activity)) {

                ApiResponse apiResponse = new ApiResponse("", AppUtility.pendingCount);

                try {
                    Map<String, String> queryParams = new HashMap<>();
                    String endpoint = "v1/users/assessments/subjects";

                    apiResponse = ApiClient.doGetWithSession(endpoint, queryParams, true);

                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                }

                if (apiResponse.getStatusCode() == 200) {
                    String resposnseData = apiResponse.getBody();
                    if (resposnseData.trim().equals("Auth token do not match")) {
                        return resposnseData.trim();
                    } else {

                        try {

                            JSONArray jsonArray = new JSONArray(resposnseData);

                            allList.clear();

                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject jsonData = jsonArray.getJSONObject(i);

                                AssessmentCategoryEntity assessmentCategoryEntity = new AssessmentCategoryEntity();
                                // The subject name sits inside an "_id" object, not directly on
                                // the element.
                                assessmentCategoryEntity.setSubjectName(jsonData.getJSONObject("_id").getString("subject"));
                                // The counts are stored as strings exactly as the server sends
                                // them.
                                assessmentCategoryEntity.setAssessmentCount(jsonData.getString("assessment-count"));
                                assessmentCategoryEntity.setGoalsCount(jsonData.getString("total-goals"));
                                // Stores completion as a whole percentage using integer division.
                                // For example, 3 goals completed out of 8 gives 300 / 8 = 37,
                                // truncated. A total of zero short-circuits to "0" instead of
                                // dividing by zero.
                                assessmentCategoryEntity.setCompletedCount((jsonData.getInt("total-goals") == 0 ? 0 : (jsonData.getInt("goals-completed") * 100) / jsonData.getInt("total-goals")) + "");
                                JSONArray chapterArray = jsonData.getJSONArray("chapter-names");
                                // nested chapter lists contribute each of their entries
                                int count = 0;
                                // For example, chapter names ["A", ["B", "C"], "D"] count as 1 + 2
                                // + 1 = 4. An empty array leaves the count at 0.
                                if (chapterArray.length() > 0) {
                                    for (int j = 0; j < chapterArray.length(); j++) {
                                        if (chapterArray.get(j) instanceof JSONArray) {
                                            count += chapterArray.getJSONArray(j).length();
                                        } else {
                                            count++;
                                        }
                                    }
                                }
                                assessmentCategoryEntity.setChapterCount(count + "");

                                // Items are added in server order, which is the order the grid
                                // shows them.
                                allList.add(assessmentCategoryEntity);
                            }
                            return "true";
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return "false";
                        }
                    }
                } else {
                    return "false";
                }
            } else {
                return "no_internet";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            if (result.equals("Auth token do not match")) {
                // Same mismatch handling as the other tabs: redirect to the second login, then
                // finish the activity.
                cancel(true);

                AppUtility.redirectToSecondLogin(activity);
                activity.finish();
            } else if (result.equals("no_internet")) {
                // The offline state uses the same icon and localized text as the other tabs.
                emptyIconView.setImageDrawable(getResources().getDrawable(DrawableRes.ic_no_connection_large));
                emptyIconView.setVisibility(View.VISIBLE);
                emptyMessageView.setVisibility(View.VISIBLE);
                emptyMessageView.setText(appLevel.getLocalizedString(StringRes.no_internet_connection2, "no_internet_connection2"));

            } else if (result.equals("true")) {
                if (allList != null) {

                    if (allList.size() > 0) {
                        // The category grid is refreshed with the rebuilt list.
                        allAssessmentsAdapter.setItems(allList);
                    } else {
                        emptyIconView.setImageDrawable(getResources().getDrawable(DrawableRes.ic_no_data_large));
                        // The empty text depends on the session's publisher-store flag. Publisher
                        // stores get the plain no-assessment message. Otherwise the no-book string
                        // is rendered as HTML, and LinkMovementMethod makes any links in it
                        // respond to taps.
                        if (SessionUtility.getInstance(activity).isPublisherStore()) {
                            emptyMessageView.setText(getResources().getString(StringRes.no_assessment_message));
                        } else {
                            emptyMessageView.setText(Html.fromHtml(getResources().getString(StringRes.no_book_message)));
                            emptyMessageView.setMovementMethod(LinkMovementMethod.getInstance());
                        }
                        emptyMessageView.setVisibility(View.VISIBLE);
                        emptyIconView.setVisibility(View.VISIBLE);
                    }

                }
            } else {
                // Any result other than the mismatch text, "no_internet" or "true" ends here with
                // a long toast.
                Toast.makeText(activity, activity.getResources().getString(StringRes.somethingwentwrong), Toast.LENGTH_LONG).show();
            }
        }
    }
}
