/*
 * Shows the user's archived courses in a grid and handles the unarchive and certificate actions
 * raised by the list adapter. onCreate wires the views and starts CourseLoadTask. That task posts
 * a query for archived courses, parses the reply into the shared courses list and returns one of a
 * few result strings. showLoadResult maps each string to the grid, an empty state, a toast or a
 * redirect to login. UnarchiveCourseTask sends one PUT per course and on success removes that
 * course from the same list and refreshes the adapter. Both tasks touch views set up in onCreate,
 * and onDestroy cancels the tasks still held in the fields.
 */
package com.galridex.reader.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.BookEntity;
import com.galridex.reader.fragments.CourseListFragment;
import com.galridex.reader.utility.AppUtils;
import com.galridex.reader.utility.CertificateTask;
import com.galridex.reader.utility.SessionUtility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.reader.ui.CourseListAdapter;
import app.network4.ApiClient;
import app.network4.ApiResponse;
import resources.DrawableRes;
import resources.IdRes;
import resources.IntegerRes;
import resources.LayoutRes;
import resources.StringRes;

/**
 * Lists archived courses and lets the user unarchive them or request a certificate. Each kind of
 * background task is held in its own field so that a new load or certificate request cancels the
 * previous one of the same kind before it starts.
 */
public class ArchiveCoursesActivity extends AppCompatActivity implements CourseListAdapter.CourseActionListener {

    private ApplicationLevel appLevel;
    /**
     * The same list object is used by the adapter and both task types. It is filled on the load
     * task's worker thread and pruned in the unarchive task's onPostExecute.
     */
    private final ArrayList courses = new ArrayList<>();
    public String courseType = "courses";
    public CourseLoadTask loadTask;
    private UnarchiveCourseTask unarchiveTask;
    private CertificateTask openCourseTask;

    private CourseListAdapter adapter;
    private SessionUtility session;
    private ImageView emptyListIcon;
    private TextView noDataText;
    private ProgressBar progressBar;

    private RecyclerView courseList;
    /**
     * Ids taken from the session's downloaded-course string and passed in for each parsed course.
     * The list stays empty when that string is empty.
     */
    private List excludedIds = new ArrayList<>();

    /**
     * Cancels any load still running before starting another, so only the newest load delivers a
     * result. execute() uses AsyncTask's serial executor, while unarchive and certificate tasks
     * use the thread pool and can run alongside a load.
     */
    private void loadCourses() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new CourseLoadTask();
        // The single empty string arrives in doInBackground as an Object[] of length one;
        // fetchCourses never reads it.
        loadTask.execute("");
    }

    /**
     * Course taps, removals and import requests do nothing on this screen; only unarchive and
     * certificate actions start work.
     */
    @Override
    public void onCourseClicked(BookEntity book) {

    }

    @Override
    public void onCourseRemoveItem(String id, int position) {

    }

    /**
     * A tap on a second course while an unarchive request is still running starts its own request;
     * the running one is not cancelled, so each reaches onPostExecute and its course leaves the list.
     */
    @Override
    public void onCourseUnarchived(String id, int position) {
        unarchiveTask = new UnarchiveCourseTask(position, id);
        unarchiveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onImportRequested(BookEntity book) {

    }

    @Override
    public void onCertificateDownload(String id, int position) {
        if (openCourseTask != null) {
            openCourseTask.cancel(true);
        }
        // CertificateTask receives this activity and the course id; the position argument is not
        // passed on.
        openCourseTask = new CertificateTask(this, id);
        // Unlike unarchive, a new certificate request replaces any pending one instead of queueing
        // behind it.
        openCourseTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appLevel = ApplicationLevel.getInstance();
        // When the app-level setting asks for it, FLAG_SECURE blocks screenshots and keeps the
        // window out of recents thumbnails.
        if (appLevel.isScreenCaptureDisabled()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(LayoutRes.activity_my_package_courses);
        Toolbar toolbar = (Toolbar) findViewById(IdRes.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(appLevel.getLocalizedString(StringRes.archived, "archived"));
        }

        session = SessionUtility.getInstance(this);
        emptyListIcon = (ImageView) findViewById(IdRes.empty_list_icon);
        noDataText = (TextView) findViewById(IdRes.no_data_text);
        courseList = (RecyclerView) findViewById(IdRes.course_items_list);
        progressBar = (ProgressBar) findViewById(IdRes.course_progress_bar);
        // The column count comes from an integer resource, so it can differ by screen
        // configuration.
        courseList.setLayoutManager(new GridLayoutManager(ArchiveCoursesActivity.this,
                getResources().getInteger(IntegerRes.store_courses_columns_count_list)));
        if (!session.getDownloadedCoursesIdList().isEmpty()) {
            // Splits on commas together with any whitespace around them, so "a , b,c" gives [a, b,
            // c]. Arrays.asList returns a fixed-size list backed by the split array.
            excludedIds = Arrays.asList(session.getDownloadedCoursesIdList().split("\\s*,\\s*"));
        }
        adapter = new CourseListAdapter(this, this, courses, true);
        courseList.setAdapter(adapter);
        // courses starts empty in every new instance, so each creation of the activity starts a
        // load.
        if (courses.size() == 0) {
            loadCourses();
        }

    }

    /**
     * Loads archived courses off the main thread. onPreExecute hides the empty state and shows the
     * spinner, and showLoadResult hides the spinner again whatever the outcome.
     */
    public class CourseLoadTask extends AsyncTask {

        /**
         * Set from the organization count request only when the archive query returns no courses;
         * it stays 0 if that request fails.
         */
        int activeUserCount = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            noDataText.setVisibility(View.GONE);
            emptyListIcon.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }


        /**
         * Reads the array at data.data. The list is cleared only after both lookups succeed, so a
         * malformed reply leaves the previous contents. If an element fails partway through the
         * loop, the courses added before it stay in the list.
         */
        private void parseCourses(String response) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject dataObj = jsonObject.getJSONObject("data");
                JSONArray jsonArray = dataObj.getJSONArray("data");
                courses.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    courses.add(AppUtils.parseInstalledCourse(session, jsonArray.getJSONObject(i), excludedIds));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Reports the outcome as a status string instead of throwing: "no_internet" without a
         * connection, "false" on I/O errors or a non-200 status, the auth message when the body
         * equals it, and "true" or "no_data" after a 200.
         */
        protected String fetchCourses(String... params) {
            if (AppUtils.isNetworkConnected(ArchiveCoursesActivity.this)) {

                ApiResponse response;
                response = new ApiResponse("", AppUtils.pendingCount);
                Map fetchParams = new HashMap();
                fetchParams.put("type", "courses");
                fetchParams.put("queryData", new JSONObject().toString());
                fetchParams.put("categoryLevel", "1");
                fetchParams.put("isVerticalFilters", "false");
                // Requests one fixed page of up to 500 courses starting at offset 0, with archived
                // set to true.
                fetchParams.put("limit", "500");
                fetchParams.put("skip", "0");
                fetchParams.put("apiVersion", "5");
                fetchParams.put("archived", "true");
                try {
                    response = ApiClient.post("v1/users/circleData/get", fetchParams, true);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    return "false";
                } catch (IOException e) {
                    e.printStackTrace();
                    return "false";
                }
                // The body is compared before the status code, so the auth message is caught
                // whatever status it arrives with.
                if (response.getBody().equals("Auth token do not match")) {
                    return "Auth token do not match";
                } else if (response.getStatusCode() == 200) {
                    parseCourses(response.getBody());
                    // A 200 reply whose body failed to parse leaves courses as it was, so on a
                    // first load it also ends as no_data.
                    if (courses.size() > 0) {
                        return "true";
                    }
                    // No archived courses: fetch the organization's active user count
                    fetchParams.clear();
                    try {
                        // Any failure in this second call is logged and ignored, and the result
                        // stays no_data.
                        ApiResponse httpResponse = ApiClient.post("organizations/" + appLevel.getOrgId() + "/activeUsers/count", fetchParams, true);
                        if (httpResponse.getStatusCode() == 200) {
                            JSONObject jsonObject = new JSONObject(httpResponse.getBody());
                            activeUserCount = jsonObject.getInt("count");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return "no_data";
                } else {
                    return "false";
                }
            } else {
                return "no_internet";
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // execute("") passes an Object[], which cannot be cast to String[], so the elements
            // are copied into a new String[].
            return fetchCourses(java.util.Arrays.copyOf(params, params.length, String[].class));
        }

        @Override
        protected void onPostExecute(Object o) {
            showLoadResult((String) o);
        }

        protected void showLoadResult(String result) {

            progressBar.setVisibility(View.GONE);
            // Each string fetchCourses can return has its own case, except "false", which falls to
            // the default toast.
            switch (result) {
                case "true":
                    adapter.setCourses(courses);
                    break;
                case "no_data":
                    // Hides the grid and shows the no-data icon and message in its place.
                    courseList.setVisibility(View.GONE);
                    emptyListIcon.setImageDrawable(getResources().getDrawable(DrawableRes.ic_no_data_large));
                    noDataText.setText(appLevel.getLocalizedString(StringRes.donthavearchivedcourse, "donthavearchivedcourse"));
                    emptyListIcon.setVisibility(View.VISIBLE);
                    noDataText.setVisibility(View.VISIBLE);
                    break;
                case "no_internet":
                    courseList.setVisibility(View.GONE);
                    emptyListIcon.setImageDrawable(getResources().getDrawable(DrawableRes.ic_no_connection_large));
                    noDataText.setText(appLevel.getLocalizedString(StringRes.no_internet_connection2, "no_internet_connection2"));
                    emptyListIcon.setVisibility(View.VISIBLE);
                    noDataText.setVisibility(View.VISIBLE);
                    break;
                case "Auth token do not match":
                    // On an auth mismatch the user is sent to the second login and this screen
                    // closes.
                    cancel(true);
                    AppUtils.redirectToSecondLogin(ArchiveCoursesActivity.this);
                    ArchiveCoursesActivity.this.finish();
                    break;
                default:
                    Toast.makeText(ArchiveCoursesActivity.this, appLevel.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so no result handler
        // touches the views of a destroyed activity. Only the task each field last held is
        // cancelled.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        if (unarchiveTask != null) {
            unarchiveTask.cancel(true);
        }
        if (openCourseTask != null) {
            openCourseTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Nothing is inflated, so the toolbar shows only the Up button.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up in the toolbar acts like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Unarchives one course. position is stored, but the result handling finds the course by its
     * id.
     */
    public class UnarchiveCourseTask extends AsyncTask {

        int position;
        String courseId;

        public UnarchiveCourseTask(int position, String courseId) {
            super();
            this.position = position;
            this.courseId = courseId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        private void showToast(String message) {
            Toast.makeText(ArchiveCoursesActivity.this, message, Toast.LENGTH_SHORT).show();
        }

        /**
         * Uses the same result strings as the load task except no_data, and sends an empty body
         * map with the PUT.
         */
        protected String unarchiveCourse(Void... params) {
            if (AppUtils.isNetworkConnected(ArchiveCoursesActivity.this)) {
                ApiResponse response;
                response = new ApiResponse("", AppUtils.pendingCount);
                Map fetchParams = new HashMap();
                try {
                    response = ApiClient.put("courses/" + courseId + "/unarchive", fetchParams);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    return "false";
                } catch (IOException e) {
                    e.printStackTrace();
                    return "false";
                }
                if (response.getBody().equals("Auth token do not match")) {
                    return "Auth token do not match";
                } else if (response.getStatusCode() == 200) {
                    return "true";
                } else {
                    return "false";
                }
            } else {
                return "no_internet";
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // executeOnExecutor with no params passes an empty Object[], which is copied to an
            // empty Void[].
            return unarchiveCourse(java.util.Arrays.copyOf(params, params.length, Void[].class));
        }

        @Override
        protected void onPostExecute(Object o) {
            showUnarchiveResult((String) o);
        }

        protected void showUnarchiveResult(String result) {

            // The spinner is shared, so one unarchive finishing hides it while other requests may
            // still be running. Results outside the four cases only hide the spinner.
            progressBar.setVisibility(View.GONE);
            switch (result) {
                case "no_internet":
                    showToast(appLevel.getLocalizedString(StringRes.nointernet, "nointernet"));
                    break;
                case "false":
                    showToast(appLevel.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"));
                    break;
                case "true":
                    CourseListFragment.reloadCoursesOnResume = true;
                    // Drops the course from the session's stored archive list for the current user
                    // before the in-memory list is updated.
                    session.removeArchivedCourseItem(courseId, appLevel.getUserId());
                    // Removes by id, as another unarchive may have shifted the list since the tap.
                    for (int i = 0; i < courses.size(); i++) {
                        if (((BookEntity) courses.get(i)).getBookId().equals(courseId)) {
                            courses.remove(i);
                            break;
                        }
                    }
                    adapter.setCourses(courses);
                    // When the last course leaves, the empty state uses no_data_message rather
                    // than the message the load task shows.
                    if (courses.size() == 0) {
                        courseList.setVisibility(View.GONE);
                        emptyListIcon.setImageDrawable(getResources().getDrawable(DrawableRes.ic_no_data_large));
                        noDataText.setText(appLevel.getLocalizedString(StringRes.no_data_message, "no_data_message"));
                        emptyListIcon.setVisibility(View.VISIBLE);
                        noDataText.setVisibility(View.VISIBLE);

                    }
                    showToast(appLevel.getLocalizedString(StringRes.unarchive_course_success_msg, "unarchive_course_success_msg"));
                    break;
                case "Auth token do not match":
                    cancel(true);
                    AppUtils.redirectToSecondLogin(ArchiveCoursesActivity.this);
                    ArchiveCoursesActivity.this.finish();
                    break;
            }
        }
    }
}
