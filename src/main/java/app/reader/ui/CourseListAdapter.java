/*
 * Shows a list of course entries (BookEntity) as RecyclerView rows and carries out the per-course
 * actions each row offers: opening, archiving or unhiding, certificate download, importing a
 * course folder picked from storage, and removing a downloaded course from the device. Row taps
 * and most menu choices go to the host's CourseActionListener. Import and removal run here
 * instead: each uses an AsyncTask that calls the server through ApiClient, updates session state,
 * changes the matching entry's download status and redraws the list. The constructor that is used
 * sets the archiveView/hiddenView flags, and those flags decide each row's decoration, its menu
 * contents and what a menu choice does. Import is split in two: showImportDialog asks the listener
 * for a location, and the work goes on only when onImportUriPicked is called with the chosen tree
 * Uri.
 */
package app.reader.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.PopupMenu;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.RecyclerView;


import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.BookEntity;
import com.galridex.reader.fragments.CourseListFragment;
import com.galridex.reader.utility.AppUtility;
import com.galridex.reader.utility.SessionUtility;
import com.galridex.reader.utility.SupportInfo;

import app.network4.ApiClient;
import app.network4.ApiResponse;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter uses the raw RecyclerView.Adapter type, so binding casts every holder to
 * CourseViewHolder and every list element to BookEntity. Each element of courses must therefore be
 * a BookEntity, or binding and setDownloadStatus throw ClassCastException.
 */
public class CourseListAdapter extends RecyclerView.Adapter {

    private final RequestManager requestManager;
    private final SessionUtility session;
    private final ApplicationLevel appLevel;
    /**
     * The caller's list is held by reference, not copied. setDownloadStatus changes its elements
     * in place, and setCourses replaces the whole list and redraws.
     */
    private ArrayList courses;
    /**
     * One dialog is shared by the import task and the removal task. A task builds it only when the
     * field is null and nulls it again on dismiss. A second task started while one is running
     * reuses the dialog already showing, and whichever task finishes first dismisses it.
     */
    private ProgressDialog progressDialog;
    private final Context context;
    private final CourseActionListener listener;

    /**
     * The four-argument constructor sets exactly one of these two flags, and the three-argument
     * constructor leaves both false. bind, showOverflowMenu and onMenuItemSelected branch on them,
     * with archiveView checked before hiddenView.
     */
    private boolean archiveView = false;
    private boolean hiddenView = false;

    /**
     * Only the three-argument constructor reads this from the organization settings; the other one
     * keeps true. When false, the archive icon is made invisible on rows whose status is not
     * "remove", and the archive entry leaves the normal-mode menu for courses in the "remove"
     * state.
     */
    private boolean archiveEnabled = true;
    /**
     * Text for the live chip in each row. The two constructors read different localized keys for
     * it, "live" and "live_now".
     */
    private final String liveLabel;
    /**
     * Address shown in the not-downloadable alert. It is taken from the organization's
     * "supportEmailBCC" setting, and SupportInfo.supportEmail is used when that setting is empty.
     */
    private String supportEmail;

    /**
     * Callbacks for actions the adapter does not perform itself. Each position argument is the row
     * index stored in the archive icon's tag when the row was last bound, not a fresh lookup.
     */
    public interface CourseActionListener {
        void onCourseRemoveItem(String bookId, int position);
        void onCertificateDownload(String bookId, int position);
        void onCourseUnarchived(String bookId, int position);
        void onImportRequested(BookEntity item);
        void onCourseClicked(BookEntity item);
    }

    /**
     * Plain list mode: both view flags stay false, archive support comes from the organization
     * setting, and the live chip uses the "live" text.
     */
    public CourseListAdapter(CourseActionListener listener, Context context, ArrayList courses) {
        this.courses = courses;
        this.listener = listener;
        this.context = context;
        session = SessionUtility.getInstance(context);
        requestManager = Glide.with(context);
        appLevel = ApplicationLevel.getInstance();
        archiveEnabled = session.getOrgBoolean("archiveCourseSupport", true);

        supportEmail = session.getOrgString("supportEmailBCC");
        if (supportEmail.length() == 0) {
            supportEmail = SupportInfo.supportEmail;
        }
        liveLabel = appLevel.getLocalizedString(resources.StringRes.live, "live");
    }

    /**
     * Special mode: true sets hiddenView (unhide menu, no download decoration), and false sets
     * archiveView (archive menu, certificate-only archive icon, no instalment card).
     * archiveEnabled is not read here, so it stays true.
     */
    public CourseListAdapter(CourseActionListener listener, Context context, ArrayList courses, boolean isArchiveView) {
        this.courses = courses;
        this.listener = listener;
        this.context = context;
        if (isArchiveView) {
            hiddenView = true;
        } else {
            archiveView = true;
        }
        session = SessionUtility.getInstance(context);
        requestManager = Glide.with(context);
        appLevel = ApplicationLevel.getInstance();

        supportEmail = session.getOrgString("supportEmailBCC");
        if (supportEmail.length() == 0) {
            supportEmail = SupportInfo.supportEmail;
        }
        liveLabel = appLevel.getLocalizedString(resources.StringRes.live_now, "live_now");
    }

    /**
     * Runs on the import task's worker thread and makes two server calls in a row. The GET fetches
     * the course report, and the POST registers this device as holding the course. It returns the
     * "downloadedCourses" array as JSON text on success. It returns "false" when the report GET
     * fails, and also when the POST fails twice. It returns "" when the POST fails and the device
     * is offline, or when a 200 body lacks a parseable array. The caller treats "" and "false" the
     * same.
     */
    private String fetchOfflineResponse(String bookId) {
        String responseJson = "";
        // A call that throws leaves this placeholder in place, so the status check below sees
        // DEFAULT_RESPONSE_CODE instead of a server code and takes the failure branch.
        ApiResponse response = new ApiResponse("", AppUtility.DEFAULT_RESPONSE_CODE);
        // The map goes empty to the GET. The same map is reused for the POST once the device
        // fields are added below, so they never reach the GET.
        Map params = new HashMap<>();

        try {
            response = ApiClient.doGet("courses/" + bookId + "/report/get", params);
        } catch (IllegalStateException | IOException e) {
            e.printStackTrace();
        }

        if (response.getStatusCode() == 200) {
            JSONObject report = new JSONObject();

            try {
                report.put("course_id", bookId);
                report.put("report", new JSONObject(response.getBody()));
                // The report is stored in the session before the device is registered, so it stays
                // saved even when the POST that follows fails.
                session.saveCourseReport(bookId, report);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            return "false";
        }

        // The POST identifies the device by its id and model. Device ids are also what canDownload
        // counts against the per-course download limit.
        params.put("deviceId", AppUtility.getDeviceId(context));
        params.put("model", appLevel.getDeviceModel());

        try {
            response = ApiClient.doPost("/offline/courses/" + bookId + "/downloaded", params);
        } catch (IllegalStateException | IOException e) {
            e.printStackTrace();
        }

        if (response.getStatusCode() == 200) {
            try {
                JSONObject jsonObject = new JSONObject(response.getBody());
                JSONArray jsonArray = jsonObject.getJSONArray("downloadedCourses");
                responseJson = jsonArray.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Retry once while the device is online
            if (AppUtility.isNetworkConnected(context)) {

                try {
                    response = ApiClient.doPost("/offline/courses/" + bookId + "/downloaded", params);
                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                }

                if (response.getStatusCode() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.getBody());
                        JSONArray jsonArray = jsonObject.getJSONArray("downloadedCourses");
                        responseJson = jsonArray.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    return "false";
                }
            } else {
                return "";
            }
        }
        // If a 200 body had no parseable "downloadedCourses" array, responseJson is still "" here
        // and the import is reported as failed.
        return responseJson;
    }

    /**
     * Shows a horizontal progress dialog, scans the chosen folder for an entry whose name contains
     * bookId, and contacts the server only if one is found. onPostExecute then maps the result
     * string to one of three outcomes: "no_data" means nothing matched in the folder, "false" or
     * "" means a server failure, and anything else is the downloaded-courses JSON.
     */
    private void importCourse(String bookId, Uri offlineViewUri) {
        new android.os.AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(context);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setMax(100);
                    progressDialog.setProgress(0);
                    progressDialog.setMessage(appLevel.getLocalizedString(resources.StringRes.processing, "processing"));
                }
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }

            @Override
            protected String doInBackground(Void... voids) {
                // The match is a plain substring test, so bookId "12" also matches an entry named
                // "112". The first match triggers the server exchange, and the scan stops there.
                DocumentFile documentFile = DocumentFile.fromTreeUri(context, offlineViewUri);
                DocumentFile[] documentFiles = documentFile.listFiles();
                if (documentFiles != null) {
                    for (DocumentFile dfile : documentFiles) {
                        if (dfile.getName().contains(bookId)) {
                            return fetchOfflineResponse(bookId);
                        }
                    }
                }
                // A separate sentinel from the server failure strings, so a folder without the
                // course gets the import-path message instead of the generic error.
                return "no_data";
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // Both failure branches call onImportFailed with type "sdcard", which leaves files
                // alone and puts the row back to "download" so the import can be tried again.
                if (s.equals("no_data")) {
                    onImportFailed(bookId, "sdcard");
                    AppUtility.showAlertDialog(context, appLevel.getLocalizedString(resources.StringRes.import_course_error, "import_course_error"), appLevel.getLocalizedString(resources.StringRes.import_path_error, "import_path_error"));
                } else if (s.equals("false") || s.length() <= 0) {
                    onImportFailed(bookId, "sdcard");
                    String msg = appLevel.getLocalizedString(resources.StringRes.somethingwentwrong, "somethingwentwrong");
                    AppUtility.showAlertDialog(context, appLevel.getLocalizedString(resources.StringRes.import_course_error, "import_course_error"), msg);
                } else {
                    // On success the id joins the session's downloaded list, the count is stored
                    // from the returned array, and onCourseRemoved sets status "remove". The row
                    // then shows the remove icon, and its menu offers deletion.
                    session.addDownloadedCourseId(bookId);
                    session.setDownloadedCoursesCount(s);
                    onCourseRemoved(bookId);
                    AppUtility.showAlertDialog(context, appLevel.getLocalizedString(resources.StringRes.import_successful, "import_successful"), appLevel.getLocalizedString(resources.StringRes.course_import_success_msg, "course_import_success_msg"));
                }
            }
        }.execute(new Void[]{null, null, null});
    }

    /**
     * The dialog cannot be cancelled, so the user must choose a button. Confirming dismisses it
     * and asks the listener for a location; the import itself starts later in onImportUriPicked.
     */
    public void showImportDialog(final BookEntity item) {
        new AlertDialog.Builder(context)
                .setMessage(appLevel.getLocalizedString(resources.StringRes.import_sdcard_course_msg, "import_sdcard_course_msg"))
                .setCancelable(false)
                .setPositiveButton(appLevel.getLocalizedString(resources.StringRes.import_course, "import_course"), (dialog, which) -> onImportConfirmed(item, dialog, which))
                .setNegativeButton(appLevel.getLocalizedString(resources.StringRes.cancel, "cancel"), (dialog, which) -> onImportCancelled(dialog, which))
                .show();
    }

    private void onImportConfirmed(BookEntity item, DialogInterface dialog, int which) {
        dialog.dismiss();
        requestImport(item);
    }

    private static void onImportCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Connectivity is checked only when the dialog opens. Without a connection, a toast appears
     * instead and no removal is started.
     */
    private void showDeleteDialog(final BookEntity selectedItem) {
        if (AppUtility.isNetworkConnected(context)) {
            new AlertDialog.Builder(context)
                    .setTitle(appLevel.getLocalizedString(resources.StringRes.delete_course_label, "delete_course_label"))
                    .setMessage(appLevel.getLocalizedString(resources.StringRes.delete_course_alert, "delete_course_alert"))
                    .setCancelable(true)
                    .setNeutralButton(appLevel.getLocalizedString(resources.StringRes.ok, "ok"), (dialog, which) -> onDeleteConfirmed(selectedItem, dialog, which))
                    .setNegativeButton(appLevel.getLocalizedString(resources.StringRes.cancel, "cancel"), (dialog, which) -> onDeleteCancelled(dialog, which))
                    .show();
        } else {
            Toast.makeText(context, appLevel.getLocalizedString(resources.StringRes.delete_course_network_alert, "delete_course_network_alert"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * AlertDialog buttons close the dialog on their own, so this only starts removal, passing the
     * item's id and course type.
     */
    private void onDeleteConfirmed(BookEntity selectedItem, DialogInterface dialog, int which) {
        removeFromDevice(selectedItem.getBookId(), selectedItem.getCourseType());
    }

    private static void onDeleteCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Throws NumberFormatException if "downloadsPerCourse" is not an integer. A course can be
     * downloaded while fewer devices than the limit hold it, or when this device is already one of
     * them. For example, with a limit of 2 and 2 devices, it returns true only if this device is
     * one of the two.
     */
    public boolean canDownload(String courseId) {
        int totalDownloadsAllowed = Integer.parseInt(session.getOrgString("downloadsPerCourse"));
        if (session.countDevicesForCourse(courseId) < totalDownloadsAllowed) {
            return true;
        }
        if (session.isCourseDownloadedOnDevice(courseId, AppUtility.getDeviceId(context))) {
            return true;
        }
        return false;
    }

    /**
     * The stored list is split on commas with any whitespace around them, so "a1, b2 ,c3" gives
     * [a1, b2, c3], and the id must match one entry exactly.
     */
    public boolean isCourseListed(String courseId) {
        String coursesCommaList = session.getDownloadedCoursesIdList();
        List<String> coursesIdList = Arrays.asList(coursesCommaList.split("\\s*,\\s*"));
        return coursesIdList.contains(courseId);
    }

    /**
     * Opens the first entry whose id matches. An unknown id does nothing.
     */
    public void openCourse(String bookId) {
        for (int i = 0; i < courses.size(); i++) {
            if (((BookEntity) courses.get(i)).getBookId().equals(bookId)) {
                listener.onCourseClicked((BookEntity) courses.get(i));
                return;
            }
        }
    }

    private void requestImport(BookEntity selectedItem) {
        listener.onImportRequested(selectedItem);
    }

    /**
     * The row is marked "downloading" and redrawn before the task starts, so it shows the import
     * state while the task runs. The picked Uri is saved as the base path with type "sdcard", the
     * same type the failure path passes to onImportFailed.
     */
    public void onImportUriPicked(Uri uri, String bookId) {
        setDownloadStatus(bookId, "downloading");
        notifyDataSetChanged();

        session.setDownloadBasePath(uri.toString(), "sdcard");
        importCourse(bookId, uri);
    }

    /**
     * Called after a successful removal. It puts the row back to "download", which shows the
     * import icon again and hides the delete entry.
     */
    private void onDownloadStarted(String bookId) {
        setDownloadStatus(bookId, "download");
        notifyDataSetChanged();
    }

    /**
     * Called after a successful import. It clears the fragment's static hasPendingSync flag and
     * sets status "remove", which enables the delete entry in the overflow menu.
     */
    private void onCourseRemoved(String bookId) {
        CourseListFragment.hasPendingSync = false;
        setDownloadStatus(bookId, "remove");
        notifyDataSetChanged();
    }

    /**
     * The server is asked to drop this device and user for the course, and local cleanup runs only
     * after a 200. It returns the "downloadedCourses" JSON on success, "false" when the server or
     * local cleanup fails, and "" when the first call fails and the device is offline.
     */
    private void removeFromDevice(final String bookId, final String courseType) {
        new android.os.AsyncTask<Void, Void, String>() {
            // Courses of type "sdcard" count as removed without touching storage. Other types
            // count as removed only if deleteLocalFile finds their folder.
            private boolean isRemovedFromDevice(String bookId, String courseType) {
                if (courseType.equalsIgnoreCase("sdcard")) {
                    return true;
                }
                if (deleteLocalFile(bookId, courseType)) {
                    return true;
                }
                return false;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(context);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setMessage(appLevel.getLocalizedString(resources.StringRes.removing_course_from_device, "removing_course_from_device"));
                }
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }

            @Override
            protected String doInBackground(Void... voids) {
                String responseJson = "";
                ApiResponse response = new ApiResponse("", AppUtility.DEFAULT_RESPONSE_CODE);
                Map params = new HashMap();
                params.put("deviceId", AppUtility.getDeviceId(context));
                params.put("studentUserId", appLevel.getUserId());

                try {
                    response = ApiClient.doPost("/offline/courses/" + bookId + "/remove", params);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (response.getStatusCode() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.getBody());
                        JSONArray jsonArray = jsonObject.getJSONArray("downloadedCourses");
                        responseJson = jsonArray.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The server has already recorded the removal at this point, so a "false" here
                    // shows an error even though the server no longer lists this device for the
                    // course.
                    if (isRemovedFromDevice(bookId, courseType)) {
                        return responseJson;
                    }
                    return "false";
                }
                // Retry once while the device is online
                if (AppUtility.isNetworkConnected(context)) {
                    try {
                        response = ApiClient.doPost("/offline/courses/" + bookId + "/remove", params);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (response.getStatusCode() == 200) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.getBody());
                            JSONArray jsonArray = jsonObject.getJSONArray("downloadedCourses");
                            responseJson = jsonArray.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (isRemovedFromDevice(bookId, courseType)) {
                            return responseJson;
                        }
                    }
                    return "false";
                }
                // Reached only when the first call failed and there is no connection.
                // onPostExecute shows the same error toast as for "false".
                return "";
            }

            @Override
            protected void onPostExecute(String finalResponse) {
                super.onPostExecute(finalResponse);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // An empty string and "false" get the same toast. In both cases the session and
                // the row status stay unchanged.
                if (finalResponse.equals("false") || finalResponse.length() <= 0) {
                    Toast.makeText(context, appLevel.getLocalizedString(resources.StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                } else {
                    // On success the id leaves the session's downloaded list, the count is stored
                    // from the returned array, and the row is reset to "download".
                    session.removeDownloadedCourseId(bookId);
                    session.setDownloadedCoursesCount(finalResponse);
                    onDownloadStarted(bookId);
                    Toast.makeText(context, appLevel.getLocalizedString(resources.StringRes.course_removed_from_device, "course_removed_from_device"), Toast.LENGTH_LONG).show();
                }
            }
        }.execute(new Void[]{null, null, null});
    }

    /**
     * Builds the path as base/userId/bookId; for example, base "/data/c", user 7 and book 42 give
     * "/data/c/7/42". With no saved base path it returns false. When the path exists it calls
     * delete() and returns true without checking delete()'s result.
     */
    private boolean deleteLocalFile(String bookId, String courseType) {
        if (courseType.equalsIgnoreCase("sdcard")) {
            return true;
        }
        String downlaodBasePath = session.getDownloadBasePath("");
        String filePath = "";
        if (downlaodBasePath.length() > 0) {
            filePath += downlaodBasePath + "/" + ApplicationLevel.getInstance().getUserId() + "/" + bookId;
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
                return true;
            }
        }
        return false;
    }

    /**
     * Also clears the fragment's hasPendingSync flag and resets the row to "download", so the
     * import icon returns and the user can try again.
     */
    private void onImportFailed(String bookId, String courseType) {
        deleteLocalFile(bookId, courseType);
        CourseListFragment.hasPendingSync = false;
        setDownloadStatus(bookId, "download");
        notifyDataSetChanged();
    }

    /**
     * Only the first entry with the id is updated. The status is trimmed so the case-insensitive
     * comparisons in bind and showOverflowMenu match it.
     */
    private void setDownloadStatus(String bookId, String status) {
        for (BookEntity item : ((ArrayList<BookEntity>) courses)) {
            if (item.getBookId().equals(bookId)) {
                item.setDonloadStatus(status.trim());
                break;
            }
        }
    }

    private static void onActivationDismissed(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * The dialog cannot be cancelled, so it closes only through its OK button.
     */
    public void showActivationAlert() {
        new AlertDialog.Builder(context)
                .setMessage(appLevel.getLocalizedString(resources.StringRes.show_course_activation_alert_message, "show_course_activation_alert_message"))
                .setCancelable(false)
                .setPositiveButton(appLevel.getLocalizedString(resources.StringRes.ok, "ok"), (dialog, which) -> onActivationDismissed(dialog, which))
                .show();
    }

    public void showNoInternetMessage() {
        Toast.makeText(context, appLevel.getLocalizedString(resources.StringRes.no_internet_connection2, "no_internet_connection2"), Toast.LENGTH_SHORT).show();
    }

    /**
     * The alert text is filled with the per-course download limit and the support address chosen
     * in the constructor.
     */
    public void showNotDownloadableAlert() {
        AppUtility.showAlertDialog(context, appLevel.getLocalizedString(resources.StringRes.download_error, "download_error"), appLevel.getFormattedString(resources.StringRes.course_not_downloadable_alert, "course_not_downloadable_alert", session.getOrgString("downloadsPerCourse"), supportEmail));
    }

    /**
     * The new list is taken by reference and the whole list is redrawn, since there is no per-item
     * diff.
     */
    public void setCourses(ArrayList courses) {
        this.courses = courses;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list instead of throwing.
        if (courses != null) {
            return courses.size();
        }
        return 0;
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ((CourseViewHolder) viewHolder).bind((BookEntity) courses.get(i), i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches each row view itself.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(resources.LayoutRes.my_course_item_new, viewGroup, false);
        return new CourseViewHolder(itemView);
    }

    /**
     * Looks up the row's views once, when the row is created. bind then sets the visibility of
     * every optional view on each call, so a recycled row keeps no visibility left over from the
     * course it showed before.
     */
    private class CourseViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        TextView authorText;
        TextView validityText;

        TextView genericText;

        private final Chip genericChip;

        private final LinearLayoutCompat validityContainer;
        ImageView archiveIcon;
        ImageView validityIcon;
        ImageView thumbnailView;
        private final LinearProgressIndicator progressBar;
        private final LinearLayoutCompat membershipLayout;
        private final AppCompatTextView includedInMembershipText;
        private AppCompatTextView paymentDurationText;
        private AppCompatTextView payNowText;
        private MaterialCardView installmentCard;

        public CourseViewHolder(View itemView) {
            super(itemView);
            paymentDurationText = itemView.findViewById(resources.IdRes.txt_payment_duration);
            payNowText = itemView.findViewById(resources.IdRes.txt_pay_now);
            installmentCard = itemView.findViewById(resources.IdRes.card_installment_payment);
            titleText = itemView.findViewById(resources.IdRes.course_item_title);
            authorText = itemView.findViewById(resources.IdRes.course_item_author);
            validityText = itemView.findViewById(resources.IdRes.txt_validity);
            validityContainer = itemView.findViewById(resources.IdRes.validity_container);
            genericText = itemView.findViewById(resources.IdRes.txt_generic);
            archiveIcon = itemView.findViewById(resources.IdRes.archive_course_icon);
            validityIcon = itemView.findViewById(resources.IdRes.validity_icon);
            genericChip = itemView.findViewById(resources.IdRes.generic_chip);
            thumbnailView = itemView.findViewById(resources.IdRes.course_item_thumbnail);
            progressBar = itemView.findViewById(resources.IdRes.course_progress_bar);
            membershipLayout = itemView.findViewById(resources.IdRes.membership_layout);
            includedInMembershipText = itemView.findViewById(resources.IdRes.tv_included_in_membership);
            // The membership label does not depend on the course, so it is set once here instead
            // of on every bind.
            includedInMembershipText.setText(appLevel.getLocalizedString(resources.StringRes.included_in_membership, "included_in_membership"));
        }

        /**
         * The order of steps matters because later blocks override earlier ones. The archive
         * icon's visibility set from the certificate check may be overridden by the
         * download-status block. The instalment card is forced hidden in archiveView after its own
         * logic runs. The course-type text is replaced by a download-status icon when that block
         * applies.
         */
        public void bind(BookEntity item, int position) {
            titleText.setText(item.getTitle());


            if (item.getPublisher().isEmpty()) {
                authorText.setVisibility(View.GONE);
            } else {
                authorText.setText(appLevel.getFormattedString(resources.StringRes.instructor_label, "instructor_label", item.getPublisher()));
                authorText.setVisibility(View.VISIBLE);
            }

            validityText.setText(item.getSubject());
            // The validity line hides when the subject is empty or the item turns validity display
            // off. The icon chosen here can be switched to the expired icon further down.
            if (item.getSubject().isEmpty() || !item.isShowValidity()) {
                validityContainer.setVisibility(View.GONE);
            } else {
                validityContainer.setVisibility(View.VISIBLE);
                validityIcon.setImageResource(resources.DrawableRes.ic_clock_outline);
            }

            // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift
            // between rows. In archiveView, only certificate courses keep the menu icon.
            if (archiveView && !item.isCertificate()) {
                archiveIcon.setVisibility(View.INVISIBLE);
            } else {
                archiveIcon.setVisibility(View.VISIBLE);
            }

            // The bind-time position is stored so showOverflowMenu can pass it to the listener
            // callbacks. It is correct only until the list changes without this row being bound
            // again.
            archiveIcon.setTag(Integer.valueOf(position));

            // A positive instalment date shows one of three states. Zero or fewer days left gives
            // a red locked card that starts startPaymentPlan. One to five days gives a yellow
            // reminder that starts startPartPayment. More than five hides the card. For example, 1
            // shows "Payment due in 1 day" and 3 shows "Payment due in 3 days".
            if (item.getInstalmentValidTill() > 0) {
                // The pay-now listener left over from a recycled row is cleared first, so a card
                // that stays hidden cannot launch a payment for the wrong course.
                payNowText.setOnClickListener(null);
                long installmentDays = AppUtility.daysUntil(item.getInstalmentValidTill()).intValue();
                Log.d("MyCourseListAdapter", "bind installment pending days: " + installmentDays);
                if (installmentDays <= 0) {
                    installmentCard.setVisibility(View.VISIBLE);
                    installmentCard.setVisibility(View.VISIBLE);
                    installmentCard.setCardBackgroundColor(context.getColor(resources.ColorRes.red));
                    paymentDurationText.setText(appLevel.getLocalizedString(resources.StringRes.locked_due_to_delayed_payment, "locked_due_to_delayed_payment"));
                    paymentDurationText.setTextColor(context.getColor(resources.ColorRes.white));
                    AppUtility.tintCompoundDrawables(paymentDurationText, resources.ColorRes.white);
                    payNowText.setTextColor(context.getColor(resources.ColorRes.white));
                    AppUtility.tintCompoundDrawables(payNowText, resources.ColorRes.white);
                    payNowText.setOnClickListener(vw -> startPaymentPlan(item, vw));
                } else if (installmentDays <= 5) {
                    installmentCard.setVisibility(View.VISIBLE);
                    installmentCard.setCardBackgroundColor(context.getColor(resources.ColorRes.yellow_dark));
                    if (installmentDays == 1) {
                        paymentDurationText.setText("Payment due in " + installmentDays + " day");
                    } else {
                        paymentDurationText.setText("Payment due in " + installmentDays + " days");
                    }
                    paymentDurationText.setTextColor(context.getColor(resources.ColorRes.grey_dark));
                    AppUtility.tintCompoundDrawables(paymentDurationText, resources.ColorRes.grey_dark);
                    payNowText.setTextColor(context.getColor(resources.ColorRes.grey_darker));
                    AppUtility.tintCompoundDrawables(payNowText, resources.ColorRes.grey_darker);
                    payNowText.setOnClickListener(vw -> startPartPayment(item, vw));
                } else {
                    installmentCard.setVisibility(View.GONE);
                }
            } else {
                installmentCard.setVisibility(View.GONE);
            }

            // Archive mode never shows the instalment card, whatever the instalment state.
            if (archiveView) {
                installmentCard.setVisibility(View.GONE);
            }

            // An expired course shows the expired icon and no live chip, even when it has live
            // tests or classes. Otherwise any live test or class shows the chip.
            if (item.isExpired()) {
                validityIcon.setImageResource(resources.DrawableRes.ic_expired);
                genericChip.setVisibility(View.GONE);
            } else if (item.getLiveTestCount() > 0 || item.getLiveClassCount() > 0) {
                genericChip.setText(liveLabel);
                genericChip.setVisibility(View.VISIBLE);
                validityIcon.setImageResource(resources.DrawableRes.ic_clock_outline);
            } else {
                genericChip.setVisibility(View.GONE);
                validityIcon.setImageResource(resources.DrawableRes.ic_clock_outline);
            }

            // The membership badge appears for a membership-eligible course when the user has an
            // active membership or the membership feature is enabled.
            if (item.isAvailableForMembership() && session.hasActiveMembership()) {
                membershipLayout.setVisibility(View.VISIBLE);
            } else if (item.isAvailableForMembership() && session.isMembershipEnabled()) {
                membershipLayout.setVisibility(View.VISIBLE);
            } else {
                membershipLayout.setVisibility(View.GONE);
            }

            AppUtility.loadPlaceholderImage(thumbnailView, item.getThumbnailUrl());

            // Package rows show the number of contained courses next to a package icon in place of
            // a progress bar, and a count of 0 leaves the text empty.
            if (item.getCourseType().equalsIgnoreCase("package")) {
                if (item.getCoursesCountPackage() > 0) {
                    genericText.setText(String.valueOf(item.getCoursesCountPackage()));
                } else {
                    genericText.setText("");
                }
                genericText.setCompoundDrawablesWithIntrinsicBounds(resources.DrawableRes.ic_package_item, 0, 0, 0);
                genericText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setProgress(item.getCourseProgress());
                progressBar.setVisibility(View.VISIBLE);
                genericText.setVisibility(View.GONE);
            }

            // Download decoration is skipped in hiddenView and for non-downloadable types.
            // Otherwise "download" or "downloading" shows the import icon, and "remove" shows the
            // remove icon and forces the menu icon visible. Any other status keeps the text set by
            // the course-type block.
            if (hiddenView || AppUtility.isNonDownloadableCourse(item.getCourseType())) {
                if (!archiveEnabled) {
                    archiveIcon.setVisibility(View.INVISIBLE);
                }
            } else if (item.getDonloadStatus().equalsIgnoreCase("download") || item.getDonloadStatus().equalsIgnoreCase("downloading")) {
                genericText.setText("");
                genericText.setCompoundDrawablesWithIntrinsicBounds(resources.DrawableRes.ic_import_course, 0, 0, 0);
                genericText.setVisibility(View.VISIBLE);
                if (!archiveEnabled) {
                    archiveIcon.setVisibility(View.INVISIBLE);
                }
            } else if (item.getDonloadStatus().equalsIgnoreCase("remove")) {
                genericText.setText("");
                genericText.setCompoundDrawablesWithIntrinsicBounds(resources.DrawableRes.ic_remove_course, 0, 0, 0);
                genericText.setVisibility(View.VISIBLE);
                archiveIcon.setVisibility(View.VISIBLE);
            }

            // Both listeners are set again on each bind, so their lambdas refer to the item now
            // shown instead of one from an earlier use of this row.
            itemView.setOnClickListener(v -> onViewDetailsClicked(item, v));
            archiveIcon.setOnClickListener(vw -> showOverflowMenu(item, vw));
        }

        /**
         * Opens the course landing page with the course's web URL id, the part-payment flag and
         * the instalment plan id. The red locked card uses it.
         */
        private void startPaymentPlan(BookEntity item, View vw) {
            Intent intent = AppUtility.getCourseLandingPageIntent(context);
            intent.putExtra("COURSE_WEB_URL", item.getWebUrlId());
            intent.putExtra("IS_ACTION_PART_PAYMENT", true);
            intent.putExtra("INSTALLMENT_PAYMENT_PLAN_ID", item.getInstalmentPlanId());
            context.startActivity(intent);
        }

        /**
         * Builds the same landing-page intent as startPaymentPlan. The yellow one-to-five-day
         * reminder uses this one.
         */
        private void startPartPayment(BookEntity item, View vw) {
            Intent intent = AppUtility.getCourseLandingPageIntent(context);
            intent.putExtra("COURSE_WEB_URL", item.getWebUrlId());
            intent.putExtra("IS_ACTION_PART_PAYMENT", true);
            intent.putExtra("INSTALLMENT_PAYMENT_PLAN_ID", item.getInstalmentPlanId());
            context.startActivity(intent);
        }

        private void onViewDetailsClicked(BookEntity item, View v) {
            listener.onCourseClicked(item);
        }

        /**
         * The checks run in this order. View details and certificate are handled first in every
         * mode. In hiddenView, any other entry unhides the course. Otherwise the remove-item entry
         * goes to the listener (archive), and anything else opens the delete dialog. Returning
         * false reports the click as not consumed.
         */
        private boolean onMenuItemSelected(BookEntity item, int position, MenuItem menuItem) {
            if (menuItem.getItemId() == resources.IdRes.view_details) {
                listener.onCourseClicked(item);
            } else if (menuItem.getItemId() == resources.IdRes.download_certificate) {
                listener.onCertificateDownload(item.getBookId(), position);
            } else if (hiddenView) {
                listener.onCourseUnarchived(item.getBookId(), position);
            } else if (menuItem.getItemId() == resources.IdRes.menu_remove_item) {
                listener.onCourseRemoveItem(item.getBookId(), position);
            } else {
                showDeleteDialog(item);
            }
            return false;
        }

        /**
         * The icon is disabled while the menu is built, which blocks repeat taps, and it is
         * enabled again once show() returns. The position comes from the tag bind stored.
         */
        private void showOverflowMenu(BookEntity item, View vw) {
            archiveIcon.setEnabled(false);

            int position = ((Integer) vw.getTag()).intValue();

            PopupMenu popupHelper = new PopupMenu(context, vw);
            MenuInflater popupInflater = popupHelper.getMenuInflater();

            // Archive mode uses the archive menu with its remove-item entry hidden. The delete
            // entry shows only for a downloadable course whose status is "remove".
            if (archiveView) {
                popupInflater.inflate(resources.MenuRes.overflow_menu_archive, popupHelper.getMenu());
                popupHelper.getMenu().findItem(resources.IdRes.view_details).setTitle(appLevel.getLocalizedString(resources.StringRes.view_details, "view_details"));
                popupHelper.getMenu().findItem(resources.IdRes.download_certificate).setVisible(item.isCertificate());
                popupHelper.getMenu().findItem(resources.IdRes.menu_remove_item).setVisible(false);
                popupHelper.getMenu().findItem(resources.IdRes.menu_remove_course).setTitle(appLevel.getLocalizedString(resources.StringRes.delete_course_label, "delete_course_label"));
                popupHelper.getMenu().findItem(resources.IdRes.download_certificate).setTitle(appLevel.getLocalizedString(resources.StringRes.download_certificate, "download_certificate"));
                if (AppUtility.isNonDownloadableCourse(item.getCourseType())) {
                    popupHelper.getMenu().findItem(resources.IdRes.menu_remove_course).setVisible(false);
                } else {
                    popupHelper.getMenu().findItem(resources.IdRes.menu_remove_course).setVisible(item.getDonloadStatus().equalsIgnoreCase("remove"));
                }
            } else if (hiddenView) {
                // Hidden mode uses the unarchive menu: the remove-item entry is relabelled
                // "unhide", and the delete entry is always hidden.
                popupInflater.inflate(resources.MenuRes.overflow_menu_unarchive, popupHelper.getMenu());
                popupHelper.getMenu().findItem(resources.IdRes.menu_remove_course).setVisible(false);
                popupHelper.getMenu().findItem(resources.IdRes.view_details).setTitle(appLevel.getLocalizedString(resources.StringRes.view_details, "view_details"));
                popupHelper.getMenu().findItem(resources.IdRes.menu_remove_item).setTitle(appLevel.getLocalizedString(resources.StringRes.unhide, "unhide"));
                popupHelper.getMenu().findItem(resources.IdRes.download_certificate).setTitle(appLevel.getLocalizedString(resources.StringRes.download_certificate, "download_certificate"));
                popupHelper.getMenu().findItem(resources.IdRes.download_certificate).setVisible(item.isCertificate());
            } else {
                // Normal mode relabels remove-item as "add to archive". Delete shows only for a
                // downloadable course in "remove" status, and in that case the archive entry is
                // hidden if archiving is disabled.
                popupInflater.inflate(resources.MenuRes.overflow_menu_archive, popupHelper.getMenu());
                popupHelper.getMenu().findItem(resources.IdRes.view_details).setTitle(appLevel.getLocalizedString(resources.StringRes.view_details, "view_details"));
                popupHelper.getMenu().findItem(resources.IdRes.download_certificate).setVisible(item.isCertificate());
                popupHelper.getMenu().findItem(resources.IdRes.menu_remove_item).setTitle(appLevel.getLocalizedString(resources.StringRes.add_to_archive, "add_to_archive"));
                popupHelper.getMenu().findItem(resources.IdRes.menu_remove_course).setTitle(appLevel.getLocalizedString(resources.StringRes.delete_course_label, "delete_course_label"));
                popupHelper.getMenu().findItem(resources.IdRes.download_certificate).setTitle(appLevel.getLocalizedString(resources.StringRes.download_certificate, "download_certificate"));
                if (AppUtility.isNonDownloadableCourse(item.getCourseType())) {
                    popupHelper.getMenu().findItem(resources.IdRes.menu_remove_course).setVisible(false);
                } else {
                    if (item.getDonloadStatus().equalsIgnoreCase("remove")) {
                        popupHelper.getMenu().findItem(resources.IdRes.menu_remove_course).setVisible(true);
                        if (!archiveEnabled) {
                            popupHelper.getMenu().findItem(resources.IdRes.menu_remove_item).setVisible(false);
                        }
                    } else {
                        popupHelper.getMenu().findItem(resources.IdRes.menu_remove_course).setVisible(false);
                    }
                }
            }
            popupHelper.show();

            archiveIcon.setEnabled(true);

            // The click listener captures the item and position read for this opening of the menu.
            popupHelper.setOnMenuItemClickListener(menuItem -> onMenuItemSelected(item, position, menuItem));
        }
    }

}
