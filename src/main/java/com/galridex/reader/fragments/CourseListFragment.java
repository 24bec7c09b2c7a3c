/*
 * Shows the signed-in user's course library as a grid and reacts to taps on its entries.
 * LoadCoursesTask fetches the list from the server in the background, or reads the cached response
 * when there is no network. It drops archived IDs and swaps the result into the shared courses
 * list on the main thread, then picks the grid, an empty state or an error toast. Taps pass
 * account-verification gates first, then open a package, an imported course, the online table of
 * contents or a cached copy. The lifecycle order matters: onAttach sets appContext, onCreateView
 * binds views and sessionUtility, and onActivityCreated builds the adapter and starts the first
 * load.
 */
package com.galridex.reader.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.CourseTocActivity2;
import com.galridex.reader.activity.MyPackageCoursesActivity;
import com.galridex.reader.activity.RedeemCouponActivity;
import com.galridex.reader.customviews.ViewTooltip;
import com.galridex.reader.entities.BookEntity;
import com.galridex.reader.home.activities.HomeActivity;
import com.galridex.reader.models.LibraryFilterModel;
import com.galridex.reader.models.VerticalFilter;
import com.galridex.reader.onboarding.activities.CustomFieldsActivity;
import com.galridex.reader.onboarding.activities.EmailPhoneLoginActivity;
import com.galridex.reader.retrofit.ErrorInfo;
import com.galridex.reader.utility.AppUtils;
import com.galridex.reader.utility.CertificateTask;
import com.galridex.reader.utility.ExtraKeys;
import com.galridex.reader.utility.ReaderApi;
import com.galridex.reader.utility.SessionUtility;

import cache.BookCacheStore;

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

import app.drawer.LibraryFragment;
import app.network4.ApiClient;
import app.network4.ApiResponse;
import app.reader.ui.CourseListAdapter;
import app.reader.ui.FilterChipAdapter;

import resources.ColorRes;
import resources.DrawableRes;
import resources.IdRes;
import resources.IntegerRes;
import resources.LayoutRes;
import resources.StringRes;

public class CourseListFragment extends Fragment implements CourseListAdapter.CourseActionListener {

    /**
     * The single list the adapter displays. It is only changed on the main thread: replaced in
     * LoadCoursesTask.onPostExecute, shortened by a successful archive, and updated in place by
     * the progress refresh in onResume.
     */
    private final ArrayList<BookEntity> courses = new ArrayList<BookEntity>();
    /**
     * Static one-shot flag read and cleared in onResume. When set, progress values are copied from
     * the cached response without a network call. Because it is static, one fragment instance
     * clears it for all of them.
     */
    public static boolean refreshProgressOnResume = false;
    /**
     * Static one-shot flag: onResume clears it and calls loadCourses once.
     */
    public static boolean reloadCoursesOnResume = false;
    public Activity hostActivity;
    public String courseKey = "courses";
    public static boolean hasPendingSync = false;
    /**
     * Taken from the IS_FROM_SEARCH argument in onCreateView. While it is true, loadCourses does
     * nothing, a swipe only stops the spinner, the unarchive tooltip is skipped and the header
     * labels stay hidden.
     */
    boolean isEmbedded = false;
    private ApplicationLevel applicationLevel;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView courseItemsList, selectedFiltersList;
    private ProgressBar progressBar;
    private ImageView emptyListIcon;
    private TextView noDataText, noDataText2, noDataText3;
    private Button noContentButton, noContentButton2, noContentButton3;
    private LinearLayout separator2, separator;
    private AppCompatTextView coursesCountText, filtersLabel;
    private LinearLayoutCompat emptyLayout;
    private RelativeLayout parentContainer;
    private SessionUtility sessionUtility;
    private CourseListAdapter courseAdapter;
    /**
     * Archived course IDs as one string from sessionUtility. parseCourses tests each ID with
     * String.contains against it, not by exact match. It stays null when the stored string is
     * empty.
     */
    private String hiddenCourseIds;
    /**
     * Raw list of VerticalFilter objects. It is null until fetched, and the reset, apply and
     * remove methods cast and iterate it, so they expect it to be loaded.
     */
    private ArrayList verticalFilters;
    private View tooltipView;
    private boolean skipVerification;
    /**
     * Each task field keeps the latest instance so that a new request can cancel the previous one
     * before starting.
     */
    private CertificateTask downloadTask;
    private LoadCoursesTask loadCoursesTask;
    private OpenCourseTask openCourseTask;
    private ArchiveCourseTask archiveTask;
    private Context appContext;
    /**
     * updateCoursesView reads this only once, to decide whether the count and filter header appear
     * after the first successful load.
     */
    private Boolean firstLoad = true;
    private String searchQuery;
    /**
     * Tags passed to AppUtils.parseCourse for each course. onActivityCreated fills it from a
     * comma-separated session setting.
     */
    private List enabledTags = new ArrayList<>();
    /**
     * True when the org setting primaryFieldPhone equals "true" (case-insensitive). In that case
     * checkAccountRequirements skips phone verification for numbers without the +91 prefix.
     */
    private boolean phoneRequired;
    /**
     * Set when the access-code button opens the redeem screen. On return, onResume reloads only if
     * the list is still empty.
     */
    private boolean redeemRequested = false;
    /**
     * Book ID remembered between onImportRequested and onActivityResult, because the folder picker
     * returns only a URI.
     */
    private String pendingExportBookId = "";

    /**
     * Shows the spinner, then reuses cached filters if any exist. When the list is null or empty
     * it fetches filters, stores them and tries the sheet again. A failed fetch only hides the
     * spinner.
     */
    private void loadVerticalFilters() {
        progressBar.setVisibility(View.VISIBLE);
        if (showFiltersSheet()) return;
        ReaderApi.INSTANCE.fetchLibraryFilters(new ReaderApi.LibraryFiltersCallback() {
            @Override
            public void onSuccess5(LibraryFilterModel model) {
                // The second showFiltersSheet call opens the sheet only if the fetched list is
                // non-empty; otherwise it just hides the spinner.
                verticalFilters = (ArrayList) model.getVerticalFilters();
                showFiltersSheet();
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds the queryData value from the selected vertical filters, for example
     * {"galridex:resource.galridex:filter1":["id1","id2"]}. With no filters or none selected it
     * returns "{}", and it returns "" only when JSON building throws.
     */
    private String buildFilterQuery() {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();

            if (verticalFilters != null && !verticalFilters.isEmpty()) {
                for (Object filterObj : verticalFilters) {
                    VerticalFilter filter = (VerticalFilter) filterObj;
                    if (filter.isSelected()) {
                        // Each selected filter adds its ID value. With two filters selected the
                        // array becomes ["a","b"], and with none selected it stays empty.
                        jsonArray.put(filter.getId().getGalridexResourceGalridexFilter1());
                    }
                }

                // The key is only written when at least one filter is selected, so an
                // all-unselected list still produces "{}".
                if (jsonArray.length() >= 1) {
                    jsonObject.put("galridex:resource.galridex:filter1", jsonArray);
                }
            }

            return jsonObject.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Returns true when it has started a verification or profile screen, so the caller must stop
     * handling the tap. Outside the phone-first mode it checks email, then phone, then custom
     * fields, and starts at most one screen per call.
     */
    private boolean checkAccountRequirements() {
        if (sessionUtility.isPhoneFirstVerification() && !skipVerification) {
            return checkProfileCompletionIndia();
        }

        // Read up front but only used in the phone branch, where phone.startsWith is called on it.
        String phone = sessionUtility.getUserDetail("phone");

        if (sessionUtility.isOrgSettingEnabled("userEmailVerify") && !sessionUtility.getUserFlag("emailVerified")) {
            Intent intent = new Intent(getActivity(), EmailPhoneLoginActivity.class);
            intent.putExtra("IS_VERIFY_EMAIL", true);
            intent.putExtra("UPDATE_PROFILE", true);
            startActivity(intent);
            return true;
        } else if (sessionUtility.isOrgSettingEnabled("userMobileVerify") && !sessionUtility.getUserFlag("phoneVerified")) {
            // For example, with phoneRequired true, an unverified phone and the number "+4420…",
            // this returns false at once. The custom-fields check below is then not reached
            // either.
            if (phoneRequired && !phone.startsWith("+91")) {
                return false;
            }
            Intent intent = new Intent(getActivity(), EmailPhoneLoginActivity.class);
            intent.putExtra("IS_VERIFY_PHONE", true);
            intent.putExtra("UPDATE_PROFILE", true);
            startActivity(intent);
            return true;
        } else if (!AppUtils.isCustomFieldsComplete(getActivity())) {
            Intent intent = new Intent(getActivity(), CustomFieldsActivity.class);
            intent.putExtra("IS_PART_OF_COURSES", true);
            startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Phone-first variant of the gate. Phone verification comes first, but only when the session
     * country code is IN. Email comes next, then custom fields, and again true means a screen was
     * started.
     */
    private boolean checkProfileCompletionIndia() {
        String phone = sessionUtility.getUserDetail("phone");

        if (sessionUtility.isOrgSettingEnabled("userMobileVerify") && !sessionUtility.getUserFlag("phoneVerified") && sessionUtility.getCountryCode().equalsIgnoreCase("IN")) {
            Intent intent = new Intent(getActivity(), EmailPhoneLoginActivity.class);
            intent.putExtra("IS_VERIFY_PHONE", true);
            intent.putExtra("UPDATE_PROFILE", true);
            startActivity(intent);
            return true;
        } else if (sessionUtility.isOrgSettingEnabled("userEmailVerify") && !sessionUtility.getUserFlag("emailVerified")) {
            Intent intent = new Intent(getActivity(), EmailPhoneLoginActivity.class);
            intent.putExtra("IS_VERIFY_EMAIL", true);
            intent.putExtra("UPDATE_PROFILE", true);
            startActivity(intent);
            return true;
        } else if (!AppUtils.isCustomFieldsComplete(getActivity())) {
            Intent intent = new Intent(getActivity(), CustomFieldsActivity.class);
            intent.putExtra("IS_PART_OF_COURSES", true);
            startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * An embedded search list has no reload of its own, so the spinner is simply stopped.
     * Otherwise the swipe triggers a full reload.
     */
    private void onSwipeRefresh() {
        if (isEmbedded) {
            swipeRefreshLayout.setRefreshing(false);
        } else {
            loadCourses();
        }
    }

    private void onFilterClick(View v) {
        loadVerticalFilters();
    }

    /**
     * A non-empty defaultCourseURL setting opens the course web screen at that URL. An empty one
     * switches the host to its home tab, which requires the host to be a HomeActivity.
     */
    private void onStoreButtonClick(View v) {
        String url = sessionUtility.getOrgSetting("defaultCourseURL");

        if (!url.isEmpty()) {
            Intent intent = AppUtils.getCourseWebIntent(getActivity());
            intent.putExtra("COURSE_WEB_URL", url);
            startActivity(intent);
        } else {
            ((HomeActivity) hostActivity).selectHomeTab();
        }
    }

    private void onAddCoursesClick(View v) {
        ((HomeActivity) hostActivity).selectCommunityTab();
    }

    /**
     * Shared positive-button handler for the cancelable warning dialog.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Handler for the non-cancelable forced dialog. It dismisses the dialog, finishes the host
     * activity if there is one, then sends the user to the device home screen.
     */
    private void onHomeAfterLogout(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (getActivity() != null) {
            getActivity().finish();
        }
        // ACTION_MAIN with CATEGORY_HOME targets the launcher. NEW_TASK is set so the launch
        // happens in its own task.
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    /**
     * Cancelling the previous AsyncTask means it gets onCancelled instead of onPostExecute. Only
     * the newest load therefore replaces the list and updates the screen.
     */
    private void loadCourses() {
        if (!isEmbedded) {
            if (loadCoursesTask != null) {
                loadCoursesTask.cancel(true);
            }
            loadCoursesTask = new LoadCoursesTask();
            loadCoursesTask.execute();
        }
    }

    /**
     * Opens a course whose ID arrived in the host activity's intent, but only once the
     * custom-fields, phone and email gates are all satisfied. If any gate fails, the extra stays
     * for a later call.
     */
    private void handleCourseIdExtra() {
        if (!AppUtils.isCustomFieldsComplete(getActivity())) {
            return;
        }
        if (sessionUtility.isOrgSettingEnabled("userMobileVerify") && !sessionUtility.getUserFlag("phoneVerified")) {
            return;
        }
        if (sessionUtility.isOrgSettingEnabled("userEmailVerify") && !sessionUtility.getUserFlag("emailVerified")) {
            return;
        }
        try {
            // Any exception here, such as a missing activity, is caught and logged, so a failed
            // open never breaks updateCoursesView.
            if (!TextUtils.isEmpty(getActivity().getIntent().getStringExtra("COURSE_ID"))) {
                courseAdapter.openCourse(getActivity().getIntent().getStringExtra("COURSE_ID"));
                // The extra is blanked after use so that later reloads, which call this again, do
                // not reopen the same course.
                getActivity().getIntent().putExtra("COURSE_ID", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first argument is true for package-type courses. The sheet is attached to the activity's
     * fragment manager, not the child manager.
     */
    private void showExpirySheet(BookEntity entity) {
        ValidityExpiredFragment.newInstance(entity.getCourseType().equalsIgnoreCase("package"), entity.getTitle(),
                entity.getWebUrlId()).show(requireActivity().getSupportFragmentManager(), "course_expiry_bottom_sheet");
    }

    /**
     * Always hides the spinner. Returns true only when there are filters and the sheet was shown;
     * this lets loadVerticalFilters skip the network fetch.
     */
    private boolean showFiltersSheet() {
        progressBar.setVisibility(View.GONE);
        if (verticalFilters != null && verticalFilters.size() > 0) {
            LibraryFilterSheet bottomDialogFragment = LibraryFilterSheet.create(verticalFilters);
            bottomDialogFragment.show(getChildFragmentManager(), "tag_sheet_transaction_fragment");
            return true;
        }
        return false;
    }

    /**
     * Anchored to tooltipView below it. It is never shown for the embedded search list.
     */
    private void showUnarchiveTooltip() {
        if (isEmbedded) {
            return;
        }

        ViewTooltip.on(hostActivity, tooltipView)
                .autoHide(true, 3000L).color(
                        getResources().getColor(ColorRes.textColorPrimary))
                .corner(30).clickToHide(true)
                .position(ViewTooltip.Position.BOTTOM)
                .text(applicationLevel.getLabel(StringRes.unarchive_course_tooltip_msg, "unarchive_course_tooltip_msg")).show();
    }

    /**
     * Cancelable warning used when the user is close to the offline-day limit. OK only dismisses
     * it.
     */
    private void showFlexibleLoginWarning(String msg) {
        new AlertDialog.Builder(appContext).setTitle(applicationLevel.getLabel(StringRes.time_error_label, "time_error_label"))
                .setMessage(msg)
                .setCancelable(true).setPositiveButton(applicationLevel.getLabel(StringRes.ok, "ok"), (dialog, which) -> {
                    dismissDialog(dialog, which);
                }).show();
    }

    /**
     * Non-cancelable variant used once the offline-day limit is exceeded. Its OK button leaves the
     * app through onHomeAfterLogout.
     */
    private void showForcedLoginDialog(String msg) {
        new AlertDialog.Builder(appContext).setTitle(applicationLevel.getLabel(StringRes.time_error_label, "time_error_label"))
                .setMessage(msg)
                .setCancelable(false).setPositiveButton(applicationLevel.getLabel(StringRes.ok, "ok"), (dialog, which) -> {
                    onHomeAfterLogout(dialog, which);
                }).show();
    }

    /**
     * Chooses between two empty screens. The embedded search list gets the generic no-results
     * layout. The main library gets the large icon plus rows that depend on store settings.
     * noDataCount is formatted into the discussion message.
     */
    private void showEmptyState(int noDataCount) {
        // The same IS_FROM_SEARCH argument that sets isEmbedded decides this.
        if (getArguments() != null && getArguments().getBoolean(ExtraKeys.IS_FROM_SEARCH, false)) {
            emptyLayout.setVisibility(View.VISIBLE);
            courseItemsList.setVisibility(View.GONE);
        } else {
            courseItemsList.setVisibility(View.GONE);
            emptyListIcon.setImageDrawable(getResources().getDrawable(DrawableRes.ic_no_data_large));
            emptyListIcon.setVisibility(View.VISIBLE);

            // The store row is hidden only when both the store flag and the storeCourses org
            // setting are off. In that case the access-code and discussion rows keep whatever
            // visibility they already had.
            if (!sessionUtility.isStoreEnabled() && !sessionUtility.isOrgSettingEnabled("storeCourses")) {
                noContentButton2.setVisibility(View.GONE);
                noDataText2.setVisibility(View.GONE);
                separator.setVisibility(View.GONE);
            } else {
                noContentButton2.setText(applicationLevel.getLabel(StringRes.gotostore, "gotostore"));
                noDataText2.setText(applicationLevel.getLabel(StringRes.donthavecourse, "donthavecourse"));
                noContentButton2.setVisibility(View.VISIBLE);
                noDataText2.setVisibility(View.VISIBLE);

                // The access-code and discussion rows appear only when the app's packageName
                // string resource contains this substring.
                if (getResources().getString(StringRes.packageName).contains("sampleacademy")) {
                    noDataText.setText(getResources().getString(StringRes.no_course_message));
                    noContentButton.setText(applicationLevel.getLabel(StringRes.apply_access_code, "apply_access_code"));
                    noDataText.setVisibility(View.VISIBLE);
                    noContentButton.setVisibility(View.VISIBLE);
                    separator.setVisibility(View.VISIBLE);

                    // For example, a count of 12 from the active-users request is formatted into
                    // this message.
                    noDataText3.setText(getString(StringRes.discuss_with_learners_msg, noDataCount));
                    noContentButton3.setVisibility(View.VISIBLE);
                    noDataText3.setVisibility(View.VISIBLE);
                    separator2.setVisibility(View.VISIBLE);
                } else {
                    noDataText.setVisibility(View.GONE);
                    noContentButton.setVisibility(View.GONE);
                    separator.setVisibility(View.GONE);

                    noContentButton3.setVisibility(View.GONE);
                    noDataText3.setVisibility(View.GONE);
                    separator2.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * isDownloaded is true only from the imported-course path. IS_SAMPLE is always false here, and
     * the course's offline flag is passed on as IS_ITEM_DOWNLOADABLE.
     */
    private void openCourseToc(BookEntity course, boolean isDownloaded) {
        Intent intent = new Intent(getActivity(), CourseTocActivity2.class);
        intent.putExtra("IS_DOWNLOADED", isDownloaded);
        intent.putExtra("IS_ITEM_DOWNLOADABLE", course.isAllowOffLine());
        intent.putExtra("TITLE", course.getTitle());
        intent.putExtra("COURSE_ID", course.getBookId());
        intent.putExtra("COURSE_TYPE", course.getCourseType());
        intent.putExtra("IS_SAMPLE", false);
        intent.putExtra("VALIDITY_TYPE", course.getValidityType());
        startActivity(intent);
    }

    /**
     * Runs on background threads from LoadCoursesTask and OpenCourseTask. synchronized keeps the
     * two from overlapping on this fragment. It logs in if there is no token, uploads saved
     * reports, then posts offline analytics.
     */
    private synchronized void syncOfflineData() {
        // A login is attempted only when the stored auth token is empty, so the uploads that
        // follow have a session.
        if (applicationLevel.getAuthToken().isEmpty()) {
            try {
                // doLogin does not declare JSONException; this keeps the catch below legal
                if (false) {
                    throw (JSONException) null;
                }
                ApiClient.doLogin();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Only entries flagged IS_REPORT_UPDATED are synced. A JSONException stops the loop at the
        // first bad entry; entries before it have already been sent.
        JSONArray reportJson = sessionUtility.getSavedReports();
        if (reportJson != null && reportJson.length() > 0) {

            try {
                for (int i = 0; i < reportJson.length(); i++) {
                    JSONObject saveReportObj = reportJson.getJSONObject(i);
                    if (saveReportObj.optBoolean("IS_REPORT_UPDATED", false)) {
                        JSONObject reportObj = saveReportObj.getJSONObject("report");
                        String courseId = saveReportObj.getString("course_id");
                        AppUtils.syncCourseReport(reportObj, courseId, sessionUtility);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Map<String, String> params = new HashMap<>();
        String analyticsData = sessionUtility.getOfflineAnalytics();
        // Only a stored JSON object is sent; an empty string or a value starting with "[" is
        // skipped.
        if (!analyticsData.isEmpty() && !analyticsData.startsWith("[")) {
            try {
                JSONObject job = new JSONObject(analyticsData);
                job = AppUtils.buildAnalyticsPayload(job);
                params.put("data", job.toString());
                // Stored analytics are cleared only on status 200, so a failed post is retried on
                // the next sync.
                ApiResponse response = ApiClient.doPost("courses/offline/sync", params);
                if (response != null
                        && response.getStatusCode() == 200) {
                    sessionUtility.clearOfflineAnalytics();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs after a successful load. Only on the first call, and only with more than 10 courses,
     * does it show the count and filter labels and adjust the parent LibraryFragment's buttons.
     * With exactly 10 courses they keep their layout state for good.
     */
    private void updateCoursesView() {
        if (firstLoad) {
            firstLoad = false;
            if (courses.size() > 10) {
                coursesCountText.setVisibility(View.VISIBLE);
                filtersLabel.setVisibility(View.VISIBLE);
                if (getParentFragment() != null) {
                    ((LibraryFragment) getParentFragment()).searchButton.setVisibility(View.VISIBLE);
                    ((LibraryFragment) getParentFragment()).redeemButton.setVisibility(View.GONE);
                }
            }
        }
        // The count label is refreshed on every load, for example "your courses" formatted with 7
        // after seven courses arrive.
        coursesCountText.setText(applicationLevel.getFormattedLabel(StringRes.your_courses, "your_courses", courses.size()));
        courseAdapter.setCourses(courses);
        // Called last so that the adapter already holds the new list when a pending course ID is
        // opened.
        handleCourseIdExtra();
    }

    // ───────── CourseActionListener callbacks ─────────

    @Override
    public void onCourseClicked(BookEntity course) {
        // Tap handling in order: account gates, packages, Android availability, expiry, imported
        // courses, then online or offline opening. Every branch ends in one screen, sheet, dialog
        // or toast.
        if (checkAccountRequirements()) return;

        // Packages open their own course list screen. Only an expired instalment date stops them.
        if (course.getCourseType().equalsIgnoreCase("package")) {
            // A date of zero or less means no instalment limit. Otherwise a remaining day count of
            // 0 or less shows the expiry sheet instead of the package.
            if (course.getInstalmentValidTill() > 0) {
                long daysRemaining = AppUtils.getDaysRemaining(course.getInstalmentValidTill());
                if (daysRemaining <= 0) { // if instalments expired
                    showExpirySheet(course);
                    return;
                }
            }
            Intent intent = new Intent(appContext, MyPackageCoursesActivity.class);
            intent.putExtra("PACKAGE_ID", course.getBookId());
            intent.putExtra("PACKAGE_TITLE", course.getTitle());
            appContext.startActivity(intent);
            return;
        }

        // Courses not flagged for Android stop here with a toast, before the expiry check.
        if (!course.isAvailableOnAndroid()) {
            Toast.makeText(appContext, applicationLevel.getLabel(StringRes.course_not_available_on_device_alert,
                    "course_not_available_on_device_alert"), Toast.LENGTH_SHORT).show();
            return;
        }

        String notConnectedToNet = applicationLevel.getLabel(StringRes.nointernet, "nointernet");

        // An expired course that can still be bought gets the expiry sheet. Otherwise only a toast
        // is shown.
        if (course.isExpired()) {
            if (!course.isAvailableForMarket()) {
                Toast.makeText(appContext, applicationLevel.getLabel(StringRes.course_expired_msg, "course_expired_msg"),
                        Toast.LENGTH_SHORT).show();
            } else {
                showExpirySheet(course);
            }
        } else if (course.getCourseType().equalsIgnoreCase("sdcard")) {
            if (courseAdapter.isCourseListed(course.getBookId())) {
                openCourseToc(course, true);
            } else if (courseAdapter.canDownload(course.getBookId())) {
                if (AppUtils.isNetworkAvailable(appContext)) {
                    courseAdapter.showImportDialog(course);
                } else {
                    courseAdapter.showNoInternetMessage();
                }
            } else {
                courseAdapter.showNotDownloadableAlert();
            }
        } else {
            // Online courses first go through OpenCourseTask, which syncs pending data before
            // opening the table of contents. Any earlier open request is cancelled.
            if (AppUtils.isNetworkAvailable(getActivity())) {
                if (openCourseTask != null) openCourseTask.cancel(true);
                openCourseTask = new OpenCourseTask(course);
                openCourseTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                // Offline fallback. An empty storage path skips straight to the no-internet toast.
                String filePath = sessionUtility.getStoragePath("normal");
                Log.d("File", filePath);
                // The path becomes storage/userId/bookId/course_toc.json, for example
                // "/s/u1/b7/course_toc.json". If that file exists, the cached table of contents
                // opens.
                if (filePath.length() > 0) {
                    filePath += File.separator + applicationLevel.getUserId() + File.separator + course.getBookId()
                            + File.separator + "course_toc.json";
                    Log.d("File", "File Path: " + filePath);
                    File tocFile = new File(filePath);
                    try {
                        if (tocFile.exists()) {
                            openCourseToc(course, false);
                            return;
                        } else {
                            Log.d("File", "File does not exist: " + filePath);
                        }
                    } catch (Exception e) {
                        Log.e("File", "Error accessing file: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
                showToast(notConnectedToNet);
            }
        }
    }

    @Override
    public void onCourseRemoveItem(String courseId, int itemPosition) {
        // A cancelled earlier archive task never reaches onPostExecute, so only the latest request
        // updates the list.
        if (archiveTask != null) {
            archiveTask.cancel(true);
        }

        archiveTask = new ArchiveCourseTask(itemPosition, courseId);
        archiveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onCourseUnarchived(String courseId, int itemPosition) {
    }

    /**
     * Each certificate request gets a new CertificateTask, and any earlier one is cancelled first.
     */
    @Override
    public void onCertificateDownload(String courseId, int itemPosition) {
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
        downloadTask = new CertificateTask(appContext, courseId);
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onImportRequested(BookEntity course) {
        // Stored so onActivityResult can hand the picked folder back to the adapter together with
        // this book.
        pendingExportBookId = course.getBookId();
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        startActivityForResult(intent, 42);
    }

    // ───────── Filter callbacks ─────────

    public void resetFilters() {
        // Clears every selection, hides the chip row and reloads. The next buildFilterQuery
        // therefore sends "{}".
        for (VerticalFilter filter : (ArrayList<VerticalFilter>) verticalFilters) {
            filter.setSelected(false);
        }
        selectedFiltersList.setVisibility(View.GONE);
        loadCourses();
    }

    /**
     * Rebuilds the chip row from the selected filters on each call and shows it only when
     * something is selected, then reloads with the new query.
     */
    public void applyFilters() {
        selectedFiltersList.setVisibility(View.GONE);
        ArrayList<VerticalFilter> selectedFilters = new ArrayList<>();
        for (VerticalFilter filter : (ArrayList<VerticalFilter>) verticalFilters) {
            if (filter.isSelected()) {
                selectedFilters.add(filter);
            }
        }
        if (!selectedFilters.isEmpty()) {
            selectedFiltersList.setVisibility(View.VISIBLE);
        }

        FilterChipAdapter filterAdapter = new FilterChipAdapter(this, selectedFilters);
        selectedFiltersList.setLayoutManager(new LinearLayoutManager(requireActivity(),
                LinearLayoutManager.HORIZONTAL, false));
        selectedFiltersList.setAdapter(filterAdapter);

        loadCourses();
    }

    /**
     * Unselects the first filter whose ID equals the removed chip's ID. selectedFilters is the
     * chip list and still counts the removed chip, so a size of 1 or less means the last chip is
     * going and the row is hidden.
     */
    public void removeFilter(VerticalFilter filter, ArrayList selectedFilters) {
        for (VerticalFilter v : (ArrayList<VerticalFilter>) verticalFilters) {
            if (v.getId().equals(filter.getId())) {
                v.setSelected(false);
                break;
            }
        }
        if (selectedFilters.size() <= 1) {
            selectedFiltersList.setVisibility(View.GONE);
        }
        loadCourses();
    }

    // ───────── Inner AsyncTasks ─────────

    private void showToast(String message) {
        // Uses getActivity() as the context, while the task dialogs use appContext.
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns a status string: "true", "no_data", "false" or the auth-mismatch text. onPostExecute
     * switches on it. Courses are parsed into a private list off the main thread and copied into
     * the shared list only afterwards.
     */
    public class LoadCoursesTask extends AsyncTask<Void, Void, String> {

        String result = "";
        /**
         * Filled only when an online load yields no courses, from the organization's active-user
         * count. showEmptyState then uses it.
         */
        int noDataCount = 0;
        // parsed off the main thread; the list the adapter shows changes on the main thread only
        private final ArrayList<BookEntity> loaded = new ArrayList<>(courses);

        /**
         * Fills the task's list, which replaces the shared course list once the task is done.
         * Archived IDs are skipped by substring match against hiddenCourseIds. Nothing is added once the fragment has no activity.
         */
        private void parseCourses(String response) {
            // A JSONException partway through the loops leaves the list holding the courses parsed
            // so far.
            try {
                JSONObject json = new JSONObject(response);
                JSONArray data = json.getJSONObject("data").getJSONArray("data");
                // The clear happens only after both data levels parse. A malformed response
                // therefore keeps the copy of the previous list that the task started with.
                loaded.clear();

                if (hiddenCourseIds != null && !hiddenCourseIds.isEmpty()) {
                    for (int i = 0; i < data.length(); i++) {
                        if (!hiddenCourseIds.contains(data.getJSONObject(i).getString("_id"))) {
                            if (getActivity() != null)
                                loaded.add(AppUtils.parseCourse(sessionUtility, data.getJSONObject(i), enabledTags));
                        }
                    }
                } else {
                    for (int i = 0; i < data.length(); i++) {
                        if (getActivity() != null)
                            loaded.add(AppUtils.parseCourse(sessionUtility, data.getJSONObject(i), enabledTags));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Online: sync first, then one request for up to 500 courses with the filter query and
         * optional search. Offline: parse the cached body.
         */
        @Override
        protected String doInBackground(Void... params) {
            // Network availability is checked once at the start and decides which branch runs for
            // the whole task.
            if (AppUtils.isNetworkAvailable(appContext)) {
                syncOfflineData();
                // Placeholder response with an empty body. If the request throws, the checks below
                // still run against it instead of a null reference.
                ApiResponse response = new ApiResponse("", AppUtils.pendingCount);
                Map<String, String> apiParams = new HashMap<>();
                apiParams.put("type", "courses");
                apiParams.put("queryData", buildFilterQuery());
                apiParams.put("categoryLevel", "1");
                apiParams.put("isVerticalFilters", "false");
                // Only a single page is requested (skip 0, limit 500), so at most 500 entries are
                // parsed.
                apiParams.put("limit", "500");
                apiParams.put("skip", "0");
                apiParams.put("apiVersion", "5");

                if (!TextUtils.isEmpty(searchQuery)) {
                    apiParams.put("searchQuery", searchQuery);
                }

                try {
                    response = ApiClient.doGetWithSession("v1/users/circleData/get", apiParams, true);
                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                    result = "false";
                }

                // This text in the body means the server rejected the session. onPostExecute then
                // logs out.
                if (response.getBody().equals("Auth token do not match")) {
                    result = "Auth token do not match";
                } else if (response.getStatusCode() == 200) {
                    parseCourses(response.getBody());
                    // The raw body is cached only when at least one course survives the archive
                    // filter. The offline branch re-applies that filter when reading the cache.
                    if (loaded.size() > 0) {
                        BookCacheStore.saveCourses(applicationLevel.getUserId(), hostActivity, response.getBody());
                        result = "true";
                    } else {
                        // The active-user count request reuses the cleared map, so it is sent
                        // without parameters. Its failures are only logged.
                        apiParams.clear();
                        try {
                            ApiResponse countResponse = ApiClient.doGetWithSession(
                                    "organizations/" + applicationLevel.getOrgId()
                                            + "/activeUsers/count",
                                    apiParams, true);
                            if (countResponse.getStatusCode() == 200) {
                                JSONObject jsonObject = new JSONObject(countResponse.getBody());
                                noDataCount = jsonObject.getInt("count");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        result = "no_data";
                    }
                } else {
                    result = "false";
                }
            } else {
                // An empty cache gives "no_data" at first, but the size check below overrides it.
                result = BookCacheStore.readCourses(applicationLevel.getUserId(), hostActivity).trim();
                if (result.isEmpty()) {
                    result = "no_data";
                } else {
                    parseCourses(result);
                }
                // Because the task's list began as a copy of the displayed list, an empty or
                // unreadable cache still gives "true" if courses were already shown.
                if (loaded.size() > 0) {
                    result = "true";
                } else {
                    result = "no_data";
                }
            }
            return result;
        }

        /**
         * Runs on the main thread. The list swap happens before the isAdded check, so the shared
         * list stays current even when the view is gone.
         */
        @Override
        protected void onPostExecute(String s) {
            // Adapters are not notified here; updateCoursesView passes the list on in the "true"
            // case.
            courses.clear();
            courses.addAll(loaded);
            progressBar.setVisibility(View.GONE);
            if (!isAdded()) return;
            swipeRefreshLayout.setRefreshing(false);
            switch (s) {
                case "true":
                    updateCoursesView();

                    courseItemsList.setVisibility(View.VISIBLE);
                    emptyListIcon.setVisibility(View.GONE);
                    noDataText.setVisibility(View.GONE);
                    noContentButton.setVisibility(View.GONE);
                    noContentButton2.setText(applicationLevel.getLabel(StringRes.gotostore, "gotostore"));
                    noDataText2.setText(applicationLevel.getLabel(StringRes.donthavecourse, "donthavecourse"));
                    noContentButton2.setVisibility(View.GONE);
                    noDataText2.setVisibility(View.GONE);
                    separator.setVisibility(View.GONE);

                    // The last-online time is refreshed only with network. The offline-day check
                    // below therefore measures time since the last online load.
                    if (AppUtils.isNetworkAvailable(appContext)) {
                        sessionUtility.updateLastOnlineTime();
                    }

                    // The limit comes from daysWithoutOnline. For example, with a limit of 30, 31
                    // days shows the forced dialog, 26 to 30 days shows the warning, and 25 or
                    // fewer shows nothing.
                    String lastSyncTime = sessionUtility.getLastOnlineTime();
                    if (!lastSyncTime.isEmpty()) {
                        long lastSync = Long.parseLong(lastSyncTime);
                        long daysWithoutLogin = System.currentTimeMillis() - lastSync;
                        long differenceInDays = TimeUnit.MILLISECONDS.toDays(daysWithoutLogin);

                        String setDays = sessionUtility.getOrgSetting("daysWithoutOnline");
                        // An empty setting becomes 0, which disables the check entirely.
                        int maxDays = setDays.isEmpty() ? 0 : Integer.parseInt(setDays);

                        if (maxDays == 0) {
                            return;
                        } else if (differenceInDays > maxDays) {
                            showForcedLoginDialog(applicationLevel.getLabel(StringRes.days_without_login_forced_msg,
                                    "days_without_login_forced_msg"));
                        } else if (differenceInDays > maxDays - 5) {
                            showFlexibleLoginWarning(applicationLevel.getLabel(
                                    StringRes.days_without_login_flexible_msg,
                                    "days_without_login_flexible_msg"));
                        } else {
                            return;
                        }
                    }
                    break;

                case "no_data":
                    parentContainer.setBackground(null);
                    showEmptyState(noDataCount);
                    break;

                // Offline screen. The button text is set to the try-again label, and the
                // noContentButton listener compares against that label to choose reload over
                // redeem.
                case "no_internet":
                    parentContainer.setBackground(null);
                    courseItemsList.setVisibility(View.GONE);
                    emptyListIcon.setImageDrawable(getResources().getDrawable(DrawableRes.ic_no_connection_large));
                    noDataText.setText(applicationLevel.getLabel(StringRes.no_internet_connection2,
                            "no_internet_connection2"));
                    noContentButton.setText(applicationLevel.getLabel(StringRes.try_again, "try_again"));
                    emptyListIcon.setVisibility(View.VISIBLE);
                    noDataText.setVisibility(View.VISIBLE);
                    noContentButton.setVisibility(View.VISIBLE);
                    noContentButton2.setVisibility(View.GONE);
                    noDataText2.setVisibility(View.GONE);
                    separator.setVisibility(View.GONE);
                    noContentButton3.setVisibility(View.GONE);
                    noDataText3.setVisibility(View.GONE);
                    separator2.setVisibility(View.GONE);
                    break;

                // The session is rejected: the app logs out and closes the host activity.
                case "Auth token do not match":
                    cancel(true);
                    AppUtils.logout(appContext);
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    break;

                // Covers "false" and any other status, including the task's initial empty result.
                default:
                    Toast.makeText(appContext, applicationLevel.getLabel(StringRes.somethingwentwrong,
                            "somethingwentwrong"), Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs before the background work starts, so the spinner is visible for the whole
            // load.
            super.onPreExecute();
            noDataText.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds the course to open, so the table of contents opens only after pending reports and
     * analytics have been synced.
     */
    private class OpenCourseTask extends AsyncTask<Void, Void, String> {

        BookEntity entity;

        public OpenCourseTask(BookEntity entity) {
            this.entity = entity;
        }

        @Override
        protected String doInBackground(Void... params) {
            // Always reports "true". Sync errors are logged inside syncOfflineData and never stop
            // the course from opening.
            syncOfflineData();
            return "true";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // isAdded is checked first so that requireActivity cannot throw once the fragment has
            // detached.
            if (!isAdded() || requireActivity().isFinishing()) return;
            progressBar.setVisibility(View.GONE);
            openCourseToc(entity, false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Archives one course on the server. On success it removes the entry at the stored adapter
     * position from the shared list.
     */
    public class ArchiveCourseTask extends AsyncTask<Void, Void, String> {

        /**
         * The position is captured at tap time and used later in courses.remove, so it indexes the
         * list as it was then.
         */
        int position;
        String bookId;

        public ArchiveCourseTask(int itemPosition, String courseId) {
            this.position = itemPosition;
            this.bookId = courseId;
        }

        @Override
        protected String doInBackground(Void... params) {
            // Any non-200 reply other than the auth mismatch leaves the result at "false".
            String result = "false";

            if (AppUtils.isNetworkAvailable(appContext)) {
                Map<String, String> map = new HashMap<>();

                ApiResponse resp;
                try {
                    // doPost does not declare IOException; this keeps the catch below legal
                    if (false) {
                        throw (IOException) null;
                    }
                    resp = ApiClient.doPost("courses/" + bookId + "/archive", map);
                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                    return "false";
                }

                // The same auth-mismatch text as in LoadCoursesTask. It leads to logout in
                // onPostExecute.
                if (resp.getBody().equals("Auth token do not match")) {
                    return "Auth token do not match";
                } else if (resp.getStatusCode() == 200) {
                    result = "true";
                }
            } else {
                // Checked before any request is made, so no call is attempted offline.
                result = "no_internet";
            }

            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            progressBar.setVisibility(View.GONE);
            // The spinner is hidden even when the fragment has detached; the UI updates below are
            // not.
            if (!isAdded()) return;
            switch (s) {
                case "true":
                    try {
                        // The ID is persisted, then re-read into hiddenCourseIds, so the next load
                        // filters it out of the server list.
                        sessionUtility.addArchivedCourse(applicationLevel.getUserId(), bookId);
                        hiddenCourseIds = sessionUtility.getArchivedCourseIds(applicationLevel.getUserId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The entry is removed locally instead of reloading. When it was the last
                    // course, the empty state follows with a count of 0.
                    courses.remove(position);
                    courseAdapter.setCourses(courses);
                    if (courses.size() == 0) {
                        showEmptyState(0);
                    }
                    showToast(applicationLevel.getLabel(StringRes.archive_course_success_msg,
                            "archive_course_success_msg"));

                    // The tooltip shows only on the first successful archive. The flag is set
                    // after every success.
                    if (!sessionUtility.isUnarchiveTooltipShown()) {
                        showUnarchiveTooltip();
                    }

                    sessionUtility.setUnarchiveTooltipShown();
                    break;

                case "false":
                    showToast(applicationLevel.getLabel(StringRes.somethingwentwrong,
                            "somethingwentwrong"));
                    break;

                case "no_internet":
                    showToast(applicationLevel.getLabel(StringRes.nointernet, "nointernet"));
                    break;

                case "Auth token do not match":
                    cancel(true);
                    AppUtils.logout(appContext);
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    break;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    // ───────── Lifecycle ─────────

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Needs appContext and applicationLevel from onAttach and the views and sessionUtility
        // from onCreateView, which is why this setup runs here.
        super.onActivityCreated(savedInstanceState);

        // Request the runtime permission needed on this API level
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Below API 33 the request is for external-storage write; on API 33 and above it is for
        // notifications only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{Manifest.permission.POST_NOTIFICATIONS};
        }

        if (getActivity() != null && !AppUtils.hasPermissions(getActivity(), permissions)) {
            ActivityCompat.requestPermissions(getActivity(), permissions, 1);
        }

        if (getActivity() != null) {
            getActivity().setTitle(applicationLevel.getLabel(StringRes.mycourses, "mycourses"));
        }

        // Splits on commas with surrounding spaces, so "a, b ,c" becomes [a, b, c]. An empty
        // setting keeps the empty list.
        if (!sessionUtility.getEnabledTags().isEmpty()) {
            enabledTags = Arrays.asList(sessionUtility.getEnabledTags().split("\\s*,\\s*"));
        }

        // The archived-ID list is stored per user ID.
        String key = applicationLevel.getUserId();
        if (!sessionUtility.getArchivedCourseIds(key).isEmpty()) {
            hiddenCourseIds = sessionUtility.getArchivedCourseIds(key);
        }

        // The adapter wraps the shared courses list, and this fragment receives its callbacks.
        courseAdapter = new CourseListAdapter(this, appContext, courses);
        courseItemsList.setAdapter(courseAdapter);

        // If the fragment instance already holds courses, for example when only its view was
        // rebuilt, no reload is started.
        if (courses.size() == 0) {
            loadCourses();
        }
    }

    /**
     * A successful result must carry a tree URI from the picker. Without an adapter the result is
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (courseAdapter != null) {
                Uri treeUri = data.getData();
                // Read and write grants on the tree are taken as persistable, so the app keeps
                // access to the folder after restarts.
                appContext.grantUriPermission(appContext.getPackageName(), treeUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                appContext.getContentResolver().takePersistableUriPermission(treeUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                // The adapter receives the folder together with the book ID saved in
                // onImportRequested.
                courseAdapter.onImportUriPicked(treeUri, pendingExportBookId);
            }
        }

        // super runs for every result code, after the handling above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The first lifecycle step. appContext and applicationLevel are set here, and the tasks,
     * dialogs and toasts later rely on them.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // hostActivity is set only when the context is an Activity. Callers cast it to
        // HomeActivity for tab switching.
        appContext = context;
        applicationLevel = ApplicationLevel.getInstance();
        if (context instanceof Activity) {
            hostActivity = (Activity) context;
        }
    }

    /**
     * Inflates and binds every view, sets up listeners and reads the embedded flag. sessionUtility
     * is assigned partway through, so earlier lines read settings through applicationLevel
     * instead.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutRes.my_courses_fragment, container, false);
        // Read through applicationLevel because the sessionUtility field has not been assigned yet
        // at this point.
        this.phoneRequired = applicationLevel.getSessionUtility().getOrgSetting("primaryFieldPhone")
                .equalsIgnoreCase("true");

        swipeRefreshLayout = rootView.findViewById(IdRes.swipe_refresh_layout);
        parentContainer = rootView.findViewById(IdRes.parent_container);
        selectedFiltersList = rootView.findViewById(IdRes.rv_selected_filters);
        courseItemsList = rootView.findViewById(IdRes.course_items_list);
        progressBar = rootView.findViewById(IdRes.course_progress_bar);
        noDataText = rootView.findViewById(IdRes.no_data_text);
        noContentButton = rootView.findViewById(IdRes.no_content_button);
        emptyLayout = rootView.findViewById(IdRes.ll_empty);
        coursesCountText = rootView.findViewById(IdRes.txt_courses);
        noDataText2 = rootView.findViewById(IdRes.no_data_text2);
        noContentButton2 = rootView.findViewById(IdRes.no_content_button2);
        separator = rootView.findViewById(IdRes.seprator);
        emptyListIcon = rootView.findViewById(IdRes.empty_list_icon);
        noDataText3 = rootView.findViewById(IdRes.no_data_text3);
        noContentButton3 = rootView.findViewById(IdRes.no_content_button3);
        separator2 = rootView.findViewById(IdRes.seprator2);
        tooltipView = rootView.findViewById(IdRes.tooltip_view);
        filtersLabel = rootView.findViewById(IdRes.txt_filters);

        TextView noResultTitle = emptyLayout.findViewById(IdRes.txt_no_result_title);
        TextView noResultMessage = emptyLayout.findViewById(IdRes.txt_no_result_message);

        noResultTitle.setText(applicationLevel.getLabel(StringRes.no_results_found, "no_results_found"));
        noResultMessage.setText(applicationLevel.getLabel(StringRes.we_couldnt_find_what_youre_looking_for,
                "we_couldnt_find_what_youre_looking_for"));

        filtersLabel.setText(applicationLevel.getLabel(StringRes.filters, "filters"));

        // The grid's column count comes from an integer resource, so it can vary by configuration.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),
                getResources().getInteger(IntegerRes.store_courses_columns_count_list));
        courseItemsList.setLayoutManager(layoutManager);

        emptyListIcon.setVisibility(View.GONE);
        noDataText.setVisibility(View.GONE);
        noContentButton.setVisibility(View.GONE);

        // Assigned before any listener can fire, because the listeners and tasks call it.
        sessionUtility = SessionUtility.getInstance(appContext);

        swipeRefreshLayout.setOnRefreshListener(() -> onSwipeRefresh());

        // One button, two roles, chosen by its current text. The try-again label reloads, but only
        // when there is network. Any other text opens the redeem screen and sets redeemRequested.
        noContentButton.setOnClickListener(v -> {
            if (noContentButton.getText().toString().equalsIgnoreCase(
                    applicationLevel.getLabel(StringRes.try_again, "try_again"))) {
                if (AppUtils.isNetworkAvailable(appContext)) {
                    loadCourses();
                }
            } else {
                // Apply access code button
                redeemRequested = true;
                startActivity(new Intent(hostActivity, RedeemCouponActivity.class));
            }
        });

        filtersLabel.setOnClickListener(v -> onFilterClick(v));

        noContentButton2.setOnClickListener(v -> onStoreButtonClick(v));

        noContentButton3.setOnClickListener(v -> onAddCoursesClick(v));

        // Read after the listeners are set. Until then isEmbedded keeps its default of false.
        if (getArguments() != null) {
            isEmbedded = getArguments().getBoolean(ExtraKeys.IS_FROM_SEARCH, false);
        }

        if (isEmbedded) {
            coursesCountText.setVisibility(View.GONE);
            filtersLabel.setVisibility(View.GONE);
        }

        return rootView;
    }

    /**
     * Handles three one-shot triggers on return to the screen: a redeem that left the list empty,
     * an external reload request, and a progress refresh from cache.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reloads after a redeem only if no courses were shown, since a redeemed code may have
        // added the first one.
        if (redeemRequested) {
            redeemRequested = false;
            if (courses.size() == 0) {
                loadCourses();
            }
        }

        if (reloadCoursesOnResume) {
            reloadCoursesOnResume = false;
            loadCourses();
        }

        if (refreshProgressOnResume) {
            refreshProgressOnResume = false;
            try {
                // An empty or malformed cache throws JSONException here, which is caught below, so
                // the progress values stay as they were.
                String cached = BookCacheStore.readCourses(applicationLevel.getUserId(), hostActivity);
                JSONArray data = new JSONObject(cached).getJSONObject("data").getJSONArray("data");

                for (int i = 0; i < data.length(); i++) {
                    String bookId = data.getJSONObject(i).getString("_id");
                    // Progress missing from a cached entry becomes 0. For example, cached b7 with
                    // progress 40 sets course b7 to 40, and courses without a cached entry keep
                    // their value.
                    int progress = data.getJSONObject(i).optInt("progress", 0);

                    for (BookEntity course : courses) {
                        if (course.getBookId().equals(bookId)) {
                            course.setCourseProgress(progress);
                            break;
                        }
                    }
                }

                courseAdapter.setCourses(courses);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Re-pushes a non-empty list to the adapter each time the fragment starts, before calling
     * super.
     */
    @Override
    public void onStart() {
        // Skipped when the list is empty, because the first load is started elsewhere, from
        // onActivityCreated.
        if (courses.size() > 0) {
            courseAdapter.setCourses(courses);
        }
        super.onStart();
    }
}
