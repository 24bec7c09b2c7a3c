/*
 * Lists the courses of one package in a grid and routes a tap on a course to its table of
 * contents, a folder picker for import, an expiry dialog or a message. onCreate reads the package
 * id and title from the intent, then CoursesLoadTask loads the list in the background: online from
 * the server, caching non-empty responses per package, or offline from that cache. Its
 * onPostExecute then shows the outcome and applies the days-without-online limit. courseList is
 * shared by the task, the adapter and the expiry check, and is refilled on each load. Import takes
 * two steps: onImportRequested stores the book id and opens the picker, then onActivityResult
 * hands the chosen folder to the adapter.
 */
package com.galridex.reader.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import com.galridex.reader.home.activities.HomeActivity;
import com.galridex.reader.utility.SessionUtility;
import com.galridex.reader.utility.AppUtility;
import com.galridex.reader.utility.CertificateTask;

import app.network4.ApiClient;
import app.network4.ApiResponse;
import app.reader.ui.CourseListAdapter;
import app.tabs.HomeTab;
import resources.DrawableRes;
import resources.IdRes;
import resources.IntegerRes;
import resources.LayoutRes;
import resources.StringRes;

import com.galridex.reader.utility.AnalyticsTracker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the courses that belong to a package. The list is loaded from the
 * server when online and from the cached response when offline.
 */
public class MyPackageCoursesActivity extends AppCompatActivity implements CourseListAdapter.CourseActionListener {

    /**
     * Built in onCreate over the same courseList instance, so the adapter and the load task work
     * on one list.
     */
    private CourseListAdapter courseAdapter;
    /**
     * Final, so its reference never changes; parseCourses clears and refills it in place on every
     * load.
     */
    private final ArrayList<BookEntity> courseList = new ArrayList<>();
    private RecyclerView courseItemsList;
    private ProgressBar progressBar;
    private ApplicationLevel applicationLevel;
    private SessionUtility sessionUtility;
    /**
     * Holds the ids of downloaded courses, split from the comma-separated session string and
     * passed to AppUtility.parseInstalledCourse for each course; it stays an empty list when that
     * string is empty.
     */
    private List allowedCourseIds = new ArrayList();
    /**
     * Read from the PACKAGE_ID extra; it is sent as the query's packageId and is the key under
     * which responses are cached and read back offline.
     */
    private String packageId;
    /**
     * At most one certificate download is kept; a new request cancels the previous one.
     */
    private CertificateTask downloadTask;
    /** Package expiry metadata from the server response, if any. */
    private BookEntity expiredPackageEntity;
    private TextView noDataText;
    private ImageView emptyListIcon;
    /**
     * Book whose import folder is being picked; set in
     * {@link #onImportRequested(BookEntity)} and passed on in
     * {@link #onActivityResult}.
     */
    private String selectedBookId = "";
    public String listType = "courses";
    /**
     * Replaced on each loadCourses call; onDestroy cancels it so a cancelled task skips
     * onPostExecute and leaves the views alone.
     */
    public CoursesLoadTask loadTask;
    private static final int IMPORT_PICKER_REQUEST = 42;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_my_package_courses);
        Toolbar toolbar = findViewById(IdRes.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        applicationLevel = ApplicationLevel.getInstance();
        sessionUtility = SessionUtility.getInstance(this);

        emptyListIcon = (ImageView) findViewById(IdRes.empty_list_icon);
        noDataText = (TextView) findViewById(IdRes.no_data_text);

        courseItemsList = (RecyclerView) findViewById(IdRes.course_items_list);
        progressBar = (ProgressBar) findViewById(IdRes.course_progress_bar);

        // The column count comes from an integer resource, so it can differ per device
        // configuration without code changes.
        courseItemsList.setLayoutManager(new GridLayoutManager(this,
                getResources().getInteger(IntegerRes.store_courses_columns_count_list)));

        // Package id and toolbar title come from the launching intent.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            packageId = extras.getString("PACKAGE_ID");
            String pkgTitle = extras.getString("PACKAGE_TITLE");
            getSupportActionBar().setTitle(pkgTitle);
        }

        // The split is skipped for an empty string because splitting it would give one empty id
        // instead of no ids. Example: "a1, b2 ,c3" becomes [a1, b2, c3] because whitespace around
        // each comma is consumed.
        if (!sessionUtility.getDownloadedCoursesIdList().isEmpty()) {
            allowedCourseIds = Arrays.asList(sessionUtility.getDownloadedCoursesIdList().split("\\s*,\\s*"));
        }

        courseAdapter = new CourseListAdapter(this, this, courseList, false);
        courseItemsList.setAdapter(courseAdapter);

        // courseList is new at this point, so the first load always starts from onCreate.
        if (courseList.size() == 0) {
            loadCourses();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu items on this screen.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reload when the course list has been flagged for a refresh.
        if (CourseListFragment.reloadCoursesOnResume) {
            // The static flag is cleared before loading so that one request from
            // CourseListFragment triggers exactly one reload.
            CourseListFragment.reloadCoursesOnResume = false;
            loadCourses();
        }
    }

    @Override
    protected void onDestroy() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

    private void loadCourses() {
        // Cancelling the running task means only the latest task reaches onPostExecute, since a
        // cancelled AsyncTask gets onCancelled instead.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new CoursesLoadTask();
        // The argument is ignored; doInBackground takes everything it needs from the activity's
        // fields.
        loadTask.execute("");
    }

    /**
     * Loads the package's courses from {@code v1/users/circleData/get},
     * parsing the response's {@code data.data} array into
     * {@link BookEntity} objects, or from the cached response when offline.
     */
    public class CoursesLoadTask extends AsyncTask<String, Void, String> {
        /**
         * Outcome string read by onPostExecute: "true", "false", "no_data", "no_internet" or "Auth
         * token do not match".
         */
        String status = "";
        /**
         * Set only when an online load returns no courses and the active-users request answers
         * 200; otherwise it stays 0.
         */
        int activeUserCount = 0;

        @Override
        protected String doInBackground(String... queryParams) {

            if (!AppUtility.isNetworkConnected(MyPackageCoursesActivity.this)) {
                // Offline: fall back to the cached response for this packageId.
                status = AnalyticsTracker.getCachedResponse(packageId, MyPackageCoursesActivity.this).trim();
                if (status.isEmpty()) {
                    status = "no_internet";
                    return status;
                } else {
                    parseCourses(status);
                }
                // Status is decided from courseList, not from the parse; a cached body that
                // fails to parse leaves courseList empty.
                if (courseList.size() > 0) {
                    status = "true";
                } else {
                    status = "no_data";
                }
                return status;
            }

            // Initial response with an empty body, so the body and code checks below still have an
            // object to read when the request throws.
            ApiResponse apiResponse = new ApiResponse("", AppUtility.pendingCount);
            Map<String, String> params = new HashMap<>();
            params.put("type", "courses");
            try {
                JSONObject queryJson = new JSONObject();
                queryJson.put("packageId", packageId);
                params.put("queryData", queryJson.toString());
            } catch (JSONException jsonException) {
                // The request is sent without queryData.
            }
            params.put("categoryLevel", "1");
            params.put("isVerticalFilters", "false");
            // A single page of at most 500 courses is requested; anything past that is not
            // fetched.
            params.put("limit", "500");
            params.put("skip", "0");
            params.put("apiVersion", "5");
            try {
                apiResponse = ApiClient.doGetWithSession("v1/users/circleData/get", params, true);
            } catch (IllegalStateException | IOException exception) {
                exception.printStackTrace();
                status = "false";
            }

            // The auth mismatch is found by the exact body text and checked before the status
            // code, so it wins over any code.
            if (apiResponse.getBody().equals("Auth token do not match")) {
                status = "Auth token do not match";
                return status;
            }

            if (apiResponse.getCode() == 200) {
                parseCourses(apiResponse.getBody());
                if (courseList.size() > 0) {
                    // Only a successful, non-empty response is cached, so the offline path never
                    // replays an empty list.
                    AnalyticsTracker.saveResponse(packageId, MyPackageCoursesActivity.this, apiResponse.getBody());
                    status = "true";
                } else {
                    // Empty package: fetch the organization's active user count.
                    params.clear();
                    try {
                        apiResponse = ApiClient.doGetWithSession(
                                "organizations/" + applicationLevel.getOrgId()
                                        + "/activeUsers/count", params, true);
                        if (apiResponse.getCode() == 200) {
                            JSONObject response = new JSONObject(apiResponse.getBody());
                            activeUserCount = response.getInt("count");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The result is "no_data" whether or not the count succeeded; onPostExecute
                    // has no case for it, so it ends in the generic error toast.
                    status = "no_data";
                }
            } else {
                // Any code other than 200, including after a thrown request, is reported as
                // "false" and shown through the default toast.
                status = "false";
            }
            return status;
        }

        /**
         * Fills {@link #courseList} from the response's {@code data.data}
         * array via {@link AppUtility#parseInstalledCourse} and reads the
         * optional {@code packageExpiredMetaData} block. Used for both the
         * online and the offline path.
         */
        private void parseCourses(String responseString) {
            JSONArray coursesArray;
            // The list is cleared first, so a response missing either key leaves it empty.
            courseList.clear();
            try {
                JSONObject responseJson = new JSONObject(responseString);
                JSONObject dataObject = responseJson.getJSONObject("data");
                coursesArray = dataObject.getJSONArray("data");
                // If one entry throws a JSONException, the courses added before it stay in the
                // list and the expiry block below is skipped.
                for (int i = 0; i < coursesArray.length(); i++) {
                    JSONObject courseObject = coursesArray.getJSONObject(i);
                    BookEntity bookEntity = AppUtility.parseInstalledCourse(
                            sessionUtility, courseObject, allowedCourseIds);
                    courseList.add(bookEntity);
                }

                // Package-level expiry metadata, stored as a BookEntity.
                JSONObject responseOject = new JSONObject(responseString);
                if (responseOject.has("packageExpiredMetaData")) {
                    JSONObject expiredMeta = responseOject.getJSONObject("packageExpiredMetaData");
                    // Assigned only when the block is present and never set back to null here, so
                    // a later load without the block keeps the earlier entity.
                    expiredPackageEntity = new BookEntity();
                    if (expiredMeta.has("title")) {
                        expiredPackageEntity.setTitle(expiredMeta.getString("title"));
                    }
                    if (expiredMeta.has("courseUrl")) {
                        expiredPackageEntity.setWebUrlId(expiredMeta.getString("courseUrl"));
                    }
                    if (expiredMeta.has("availableForAndroid")) {
                        expiredPackageEntity.setAvailableOnAndroid(expiredMeta.getBoolean("availableForAndroid"));
                    }
                    if (expiredMeta.has("availableForMarket")) {
                        expiredPackageEntity.setAvailableForMarket(expiredMeta.getBoolean("availableForMarket"));
                    }
                }
            } catch (JSONException jSONException) {
                jSONException.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background work; only the text and spinner are
            // reset, the icon and list visibility are left as they were.
            noDataText.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result) {
            progressBar.setVisibility(View.GONE);
            // The switch reads the task's status field, not the result argument; both hold the
            // same string because doInBackground returns status. "no_internet" is set when offline
            // with no cached response for this package.
            switch (status) {
                case "Auth token do not match":
                    cancel(true);
                    AppUtility.redirectToSecondLogin(MyPackageCoursesActivity.this);
                    finish();
                    break;
                case "true":
                    // If every course is expired, show the package expiry
                    // dialog or message.
                    showExpiredIfAllExpired();
                    // The expiry check runs first, so its dialog or toast appears together with
                    // the refreshed list.
                    courseAdapter.setCourses(courseList);
                    // The sync date is refreshed only when connected; offline, the stored date
                    // from the last online load is what gets measured.
                    if (AppUtility.isNetworkConnected(MyPackageCoursesActivity.this)) {
                        sessionUtility.updateLastSyncedDate();
                    }
                    String lastSyncTime = sessionUtility.getLastSyncedDate();
                    if (!lastSyncTime.isEmpty()) {
                        // The stored value is treated as epoch milliseconds, since it is
                        // subtracted from System.currentTimeMillis.
                        Long savedTime = Long.parseLong(lastSyncTime);
                        long currentTime = System.currentTimeMillis();
                        long difference = currentTime - savedTime;
                        // Despite its name this holds whole elapsed days, truncated: 47 hours
                        // gives 1.
                        long daysInMilli = TimeUnit.MILLISECONDS.toDays(difference);
                        String daysStr = sessionUtility.getOrgString("daysWithoutOnline");
                        int days = 0;
                        if (!daysStr.isEmpty())
                            days = Integer.parseInt(daysStr);
                        // A missing or zero daysWithoutOnline setting turns the check off; the
                        // return leaves onPostExecute, which has nothing left to do.
                        if (days == 0)
                            return;
                        // Example with a limit of 30: 31 elapsed days shows the blocking error
                        // that closes the screen; 27 days passes this test and goes on to the
                        // warning check.
                        if (daysInMilli > days) {
                            showTimeBlockingError(getString(StringRes.days_without_login_forced_msg));
                        } else {
                            // The warning starts 5 days before the limit: with 30, it shows for 26
                            // to 30 elapsed days. A limit below 5 gives a negative threshold, so
                            // even 0 elapsed days shows the warning.
                            days = days - 5;
                            if (daysInMilli > days) {
                                showTimeWarning(getString(StringRes.days_without_login_flexible_msg));
                            }
                        }
                    }
                    break;
                case "no_internet":
                    // Offline with no cached response, the list is hidden and the no-connection
                    // icon and localized text are shown instead.
                    courseItemsList.setVisibility(View.GONE);
                    emptyListIcon.setImageDrawable(
                            getResources().getDrawable(DrawableRes.ic_no_connection_large));
                    noDataText.setText(
                            applicationLevel.getLocalizedText(StringRes.no_internet_connection2, "no_internet_connection2"));
                    emptyListIcon.setVisibility(View.VISIBLE);
                    noDataText.setVisibility(View.VISIBLE);
                    break;
                // Covers "false", "no_data" and any other status with the same toast.
                default:
                    Toast.makeText(MyPackageCoursesActivity.this,
                            getResources().getString(StringRes.somethingwentwrong),
                            Toast.LENGTH_SHORT).show();
                    break;
            }

        }
    }

    @Override
    public void onBackPressed() {
        // When AppUtility.isAppOnTop reports true, the home screen is opened on the library tab
        // before this activity finishes.
        if (AppUtility.isAppOnTop(this)) {
            Intent home = new Intent(this, HomeActivity.class);
            home.putExtra("GO_TO_TAB", HomeTab.LIBRARY.name());
            startActivity(home);
        }
        super.onBackPressed();
    }

    /**
     * Called when the user taps a course card.
     */
    @Override
    public void onCourseClicked(BookEntity book) {

        String nointernet = getString(StringRes.nointernet);
        // Expiry is checked before the course type. Courses not for sale only get a toast; the
        // rest get the dialog that links to the store.
        if(book.isExpired()) {
            if(!book.isAvailableForMarket()){
                Toast.makeText(this,getString(StringRes.course_expired_msg),Toast.LENGTH_SHORT).show();
            } else {
                showExpiredDialog(book.getTitle(), book.getWebUrlId());
            }
            return;
        }
        String packageName = getResources().getString(StringRes.packageName);

        // Normal courses open online without a download check. Offline, they open only if
        // course_toc.json exists under base path/userId/bookId; otherwise the no-internet toast is
        // shown.
        if (book.getCourseType().equalsIgnoreCase("normal")) {
            if (AppUtility.isNetworkConnected(MyPackageCoursesActivity.this)) {
                openCourseToc(book, false);
            } else {
                boolean isFileExist = false;
                String toc_path = sessionUtility.getDownloadBasePath("normal");
                if (toc_path.length() > 0) {
                    toc_path += File.separator + applicationLevel.getUserId() + File.separator + book.getBookId() + File.separator + "course_toc.json";
                    if (new File(toc_path).exists()) {
                        isFileExist = true;
                    }
                }
                if (!isFileExist)
                    showToast(nointernet);
                else
                    openCourseToc(book, false);
            }
        } else if (book.getCourseType().equalsIgnoreCase("gamified")) {
            // Gamified courses ignore connectivity. With no local TOC file, the adapter's listed
            // state becomes the downloaded flag; with the file present, the flag is false.
            String toc_path = sessionUtility.getDownloadBasePath("gamified");
            boolean isFileExist = false;
            if (toc_path.length() > 0) {
                toc_path += File.separator + applicationLevel.getUserId() + File.separator + book.getBookId() + File.separator + "course_toc.json";
                if (new File(toc_path).exists()) {
                    isFileExist = true;
                }
            }
            if (!isFileExist) {
                openCourseToc(book, courseAdapter.isCourseListed(book.getBookId()));
            } else {
                openCourseToc(book, false);
            }
        } else if (book.getCourseType().equalsIgnoreCase("sdcard") || packageName.contains("idams")) {

            if (courseAdapter.isCourseListed(book.getBookId())) {
                openCourseToc(book, true);
            } else if (courseAdapter.canDownload(book.getBookId())) {
                if (AppUtility.isNetworkConnected(MyPackageCoursesActivity.this)) {
                    courseAdapter.showImportDialog(book);
                } else {
                    courseAdapter.showActivationAlert();
                }
                return;
            } else {
                courseAdapter.showNotDownloadableAlert();
            }
        }
    }

    private void openCourseToc(BookEntity book, boolean isdownloaded) {

        String packageId = getResources().getString(StringRes.packageName);

        // The intent carries the course's id, title, type, validity and offline flag; IS_SAMPLE is
        // always false from this screen.
        Intent courseToc = new Intent(this, CourseTocActivity2.class);
        courseToc.putExtra("IS_DOWNLOADED", isdownloaded);
        courseToc.putExtra("IS_ITEM_DOWNLOADABLE", book.isAllowOffLine());
        courseToc.putExtra("TITLE", book.getTitle());
        courseToc.putExtra("COURSE_ID", book.getBookId());
        courseToc.putExtra("COURSE_TYPE", book.getCourseType());
        courseToc.putExtra("IS_SAMPLE",false);
        courseToc.putExtra("VALIDITY_TYPE",book.getValidityType());
        startActivity(courseToc);

    }

    private void showToast(String msg) {
        Toast.makeText(MyPackageCoursesActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCourseUnarchived(String s, int position) {
        // No-op on this screen.
    }

    @Override
    public void onImportRequested(BookEntity mBook) {
        // Remember the bookId, then open the system folder picker; the
        // result arrives in onActivityResult.
        selectedBookId = mBook.getBookId();
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        // The picker asks for a whole directory tree; the chosen folder comes back in
        // onActivityResult under this request code.
        startActivityForResult(intent, IMPORT_PICKER_REQUEST);
    }

    @Override
    public void onCertificateDownload(String s, int position) {
        if(downloadTask != null) {
            downloadTask.cancel(true);
        }
        downloadTask = new CertificateTask(this, s);
        // The thread-pool executor lets the certificate download run alongside loadTask, which
        // uses the default serial executor through execute.
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onCourseRemoveItem(String s, int position) {
        // No-op on this screen.
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // Pass the picked folder Uri to the adapter's import handler.
        if (resultCode == RESULT_OK
                && courseAdapter != null) {
            Uri pickedUri = resultData.getData();
            grantUriPermission(getPackageName(),
                    pickedUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // A persistable grant keeps read and write access to the chosen folder after the app
            // restarts, not just for this result.
            getContentResolver()
                    .takePersistableUriPermission(pickedUri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // The book id stored in onImportRequested tells the adapter which course the folder
            // belongs to.
            courseAdapter.onImportUriPicked(pickedUri, selectedBookId);
        }
        super.onActivityResult(requestCode, resultCode, resultData);
    }

    /**
     * Invoked from {@link CoursesLoadTask#onPostExecute(String)}. Shows the
     * expired dialog or message only when the server supplied a package
     * title and EVERY course in {@link #courseList} is flagged expired.
     */
    private void showExpiredIfAllExpired() {
        if (expiredPackageEntity == null || TextUtils.isEmpty(expiredPackageEntity.getTitle())) {
            return;
        }
        // The loop does not stop early; one course that is not expired is enough to skip both the
        // dialog and the toast.
        boolean allExpired = true;
        for (int i = 0; i < courseList.size(); i++) {
            if (!courseList.get(i).isExpired()) {
                allExpired = false;
            }
        }
        if (!allExpired) {
            return;
        }
        // The store dialog needs both flags; a package missing either one gets the plain expired
        // toast.
        if ( expiredPackageEntity.isAvailableForMarket()
                && expiredPackageEntity.isAvailableOnAndroid() ) {
            showExpiredDialog(expiredPackageEntity.getTitle(), expiredPackageEntity.getWebUrlId());
        } else {
            Toast.makeText(this, getString(StringRes.course_expired_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Dialog for an expired course or package: Cancel dismisses it, Go To
     * Store opens the web URL via
     * {@link AppUtility#getCourseLandingPageIntent}.
     */
    private void showExpiredDialog( String title, String url) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(getString(StringRes.course_validity_expired_msg))
                .setCancelable(true)
                .setNegativeButton(getString(StringRes.cancel), (dialog, which) -> dismissDialog(dialog, which))
                .setPositiveButton(getString(StringRes.gotostore), (dialog, which) -> openStore(url, dialog, which)).show();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void openStore(String url, DialogInterface dialog, int which) {
        dialog.dismiss();
        // An empty URL gets the generic error toast instead of opening the landing page.
        if (!url.isEmpty()) {
            Intent intent = AppUtility.getCourseLandingPageIntent(MyPackageCoursesActivity.this);
            intent.putExtra("COURSE_WEB_URL", url);
            startActivity(intent);
        } else {
            showToast(MyPackageCoursesActivity.this.getResources().getString(StringRes.somethingwentwrong));
        }
    }

    private void showTimeWarning(String message) {
        // Cancelable and only dismissed, so the user stays on the course list.
        new AlertDialog.Builder(MyPackageCoursesActivity.this)
                .setTitle(getString(StringRes.time_error_label))
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(getString(StringRes.ok), (dialog, which) -> dismissAndStay(dialog, which))
                .show();
    }

    private static void dismissAndStay(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void showTimeBlockingError(String message) {
        // Not cancelable: the only way out is OK, which closes this screen.
        new AlertDialog.Builder(MyPackageCoursesActivity.this)
                .setTitle(getString(StringRes.time_error_label))
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getString(StringRes.ok), (dialog, which) -> exitToHome(dialog, which))
                .show();
    }

    private void exitToHome(DialogInterface dialog, int which) {
        dialog.dismiss();
        finish();
        // After finishing, a HOME-category intent in a new task sends the user to the device
        // launcher instead of an earlier screen of the app.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(home);
    }
}
