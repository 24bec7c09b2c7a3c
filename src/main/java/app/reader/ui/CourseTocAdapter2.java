/*
 * Binds a two-level, expandable course table of contents, where each `CourseTocParent` row may
 * hold child `CourseTocItem` rows. Each row shows its title, icons, completion, lock and download
 * state. A title tap opens the item through the listener, tagged "first", "last" or "" by its
 * place in the list. A download-icon tap goes to `handleItemAction`, which picks its action from
 * the item's stored download status: start a PDF or video fetch, offer to delete a finished file,
 * or offer to cancel a running one. Status changes come back through `updateDownloadStatus`, which
 * edits the items in `tocParents` in place and refreshes the affected rows. All rows share the
 * `lastClickTime` debounce and the one-shot `scrollToNextPending` flag.
 */
package app.reader.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.CourseTocItem;
import com.galridex.reader.entities.CourseTocParent;
import com.galridex.reader.fragments.DownloadConfirmDialog;
import com.galridex.reader.reciever.DownloadService;
import com.galridex.reader.utility.AppUtils;
import com.galridex.reader.utility.DownloadUtils;
import com.galridex.reader.utility.ServerUrlType;
import com.galridex.reader.utility.ServerUrls;
import com.galridex.reader.utility.SessionUtility;
import com.galridex.reader.utility.SupportInfo;
import com.tonyodev.fetch2.Fetch;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.model.Parent;

import resources.DrawableRes;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

import app.network4.ApiClient;
import app.network4.ApiResponse;

/**
 * The raw base type means every parent and child is cast on use, so every entry in `tocParents`
 * must be a `CourseTocParent` whose children are `CourseTocItem`s.
 */
public class CourseTocAdapter2 extends ExpandableRecyclerAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Same list instance passed to the superclass, so status and progress written into its items
     * by `updateItemStatus` show up when the matching rows are rebound after a notify call.
     */
    private final List tocParents;
    /**
     * When false, `applyDownloadStatusView` hides the download container on every bind. A lock
     * branch in `bind` can still make the container visible afterwards, to show the lock icon.
     */
    private final boolean showProgressIcons;
    private final String courseId;
    private final CourseTocListener listener;

    private final SessionUtility sessionUtility;
    /**
     * Set only by the offline constructor and read only by `isDownloaded`. Every call to
     * `isDownloaded` comes after an `offlineMode &&` check, so the list is never read in online
     * mode, where it stays null.
     */
    private ArrayList downloadedCourseIds;
    private final ApplicationLevel appLevel;
    private boolean offlineMode = false;
    /**
     * Shared by every row. A tap on a child title, a child download icon or a parent download icon
     * within 1000 ms of the last such tap is ignored. Parent title taps neither check nor update
     * this value.
     */
    private long lastClickTime = 0;
    /**
     * Armed by `requestScrollToNext`. A later DOWNLOADED event for an item the listener confirms
     * as downloaded consumes it by opening that item. A full download queue in `handleItemAction`
     * clears it instead.
     */
    private boolean scrollToNextPending = false;

    private String supportEmail;

    // when true, the second parent entry is treated as the first item
    private boolean useSecondParent;

    /**
     * Online-mode constructor: `offlineMode` stays false and `downloadedCourseIds` stays null.
     * Passing `useSecondParent` true makes every "first" check compare against
     * `tocParents.get(1)`, so the list then needs at least two parents.
     */
    public CourseTocAdapter2(Context context, String courseId, List tocParents, CourseTocListener listener, boolean showProgressIcons, boolean useSecondParent) {
        super(tocParents);
        this.inflater = LayoutInflater.from(context);
        this.tocParents = tocParents;
        this.context = context;
        this.listener = listener;
        this.showProgressIcons = showProgressIcons;
        this.courseId = courseId;
        this.sessionUtility = SessionUtility.getInstance(context);
        this.appLevel = ApplicationLevel.getInstance();
        this.supportEmail = sessionUtility.getOrgString("supportEmailBCC");
        // The org setting for the support address wins. The built-in `SupportInfo` address is used
        // only when that setting comes back empty.
        if (supportEmail.isEmpty()) {
            supportEmail = SupportInfo.supportEmail;
        }
        this.useSecondParent = useSecondParent;
    }

    // Offline mode: items missing from downloadedCourseIds are shown locked
    public CourseTocAdapter2(Context context, String courseId, List tocParents, CourseTocListener listener, ArrayList downloadedCourseIds) {
        // Offline-mode constructor: rows whose ids are missing from `downloadedCourseIds` get a
        // lock icon. Download taps do nothing in this mode. `showProgressIcons` is forced false
        // and `useSecondParent` keeps its default of false, so index 0 is the "first" parent.
        super(tocParents);
        this.inflater = LayoutInflater.from(context);
        this.tocParents = tocParents;
        this.context = context;
        this.listener = listener;
        this.downloadedCourseIds = downloadedCourseIds;
        this.courseId = courseId;
        offlineMode = true;

        this.showProgressIcons = false;
        this.sessionUtility = SessionUtility.getInstance(context);
        this.appLevel = ApplicationLevel.getInstance();
        this.supportEmail = sessionUtility.getOrgString("supportEmailBCC");
        if (supportEmail.isEmpty()) {
            supportEmail = SupportInfo.supportEmail;
        }
    }

    /**
     * Callbacks the hosting screen supplies. The adapter calls them from the UI thread: from click
     * handlers, and from `AsyncTask` `onPreExecute` and `onPostExecute`.
     */
    public interface CourseTocListener {
        boolean isDiscussionAllowed();

        boolean isItemDownloaded(String itemId);

        void showLoading(String message);

        void hideLoading();

        /**
         * `pos` is "first" when the item's id matches the chosen first parent's item, "last" when
         * `isLastItemId` matches the final parent, and "" otherwise.
         */
        void openItem(CourseTocItem item, String pos);

        void requestStoragePermission(String[] permissions);

        /**
         * Called after the video metadata request reports more than one download variant.
         * `variantsJson` is the variants object serialized as a JSON string.
         */
        void showQualityChooser(String itemId, String itemTitle, String itemType, String variantsJson);
    }

    private void rotateArrowToCollapsed(ImageView arrow) {
        // Spins the arrow from 180 to 360 degrees around its own centre in 300 ms. `setFillAfter`
        // keeps the final angle after the animation ends.
        Animation animation = new RotateAnimation(180.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        animation.setFillAfter(true);
        arrow.setAnimation(animation);
    }

    private void rotateArrowToExpanded(ImageView arrow) {
        // The reverse of the collapse rotation: 360 to 180 degrees in 300 ms, so the arrow ends up
        // flipped while the group is open.
        Animation animation = new RotateAnimation(360.0f, 180.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        animation.setFillAfter(true);
        arrow.setAnimation(animation);
    }

    private void resetArrowRotation(ImageView arrow) {
        // Same end angle as the expand rotation but over 10 ms. A rebound, already expanded row
        // can show the flipped arrow without a visible spin.
        Animation animation = new RotateAnimation(360.0f, 180.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(10);
        animation.setFillAfter(true);
        arrow.setAnimation(animation);
    }

    /**
     * For a parent with children, only the id of its last child counts, not the parent's own item.
     * With children [a, b], only "b" matches. A parent with no children matches on its own item
     * id. Comparison is case-sensitive.
     */
    private boolean isLastItemId(CourseTocParent tocParent, String itemId) {
        if (tocParent.getChildList().size() > 0) {
            List<CourseTocItem> children = tocParent.getChildList();
            CourseTocItem tocItem = children.get(children.size() - 1);
            return tocItem.getId().equals(itemId);
        }
        return tocParent.getItem().getId().equals(itemId);
    }

    public void bindChild(ChildViewHolder holder, int parentPosition, int childPosition, CourseTocItem item) {
        holder.bind(item);
    }

    public void bindParent(ParentViewHolder holder, int parentPosition, CourseTocParent tocParent) {
        holder.bind(tocParent, parentPosition);
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup group, int viewType) {
        // `attachToRoot` is false because the RecyclerView attaches the row itself. Inflating with
        // the group only supplies layout parameters.
        View view = inflater.inflate(LayoutRes.course_toc_item_child, group, false);
        return new ChildViewHolder(view);
    }

    @Override
    public ParentViewHolder onCreateParentViewHolder(ViewGroup group, int viewType) {
        View view = inflater.inflate(LayoutRes.course_toc_item_parent, group, false);
        return new ParentViewHolder(view);
    }

    /**
     * Dispatches on the item's stored download status, which must be non-null. NONE runs these
     * checks in order: per-course device limit, full queue, network, storage permission, then
     * type. DOWNLOADED offers deletion. DOWNLOADING, QUEUED, PROCESSING and PAUSED offer
     * cancellation. Any other status does nothing.
     */
    public void handleItemAction(CourseTocItem item) {
        String status = item.getDownloadStatus();

        if (status.equals("NONE")) {
            if (!canDownloadMore(courseId)) {
                showDownloadLimitDialog();
                return;
            }

            // Clearing the pending flag here means no later DOWNLOADED event opens an item for a
            // scroll request that could not start a download.
            if (DownloadUtils.isQueueFull(sessionUtility)) {
                if (scrollToNextPending) {
                    scrollToNextPending = false;
                }
                Toast.makeText(context, appLevel.getLocalizedString(StringRes.download_in_progress_alert, "download_in_progress_alert"), Toast.LENGTH_SHORT).show();
                return;
            }

            if (AppUtils.isNetworkConnected(context)) {
                String[] PERMISSIONS = new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };

                if (AppUtils.hasPermissions(context, PERMISSIONS)) {
                    // For a PDF, the row switches to DOWNLOADING before the task starts. For a
                    // video, the task's `onPreExecute` does this. The thread-pool executor lets
                    // several fetch tasks run in parallel instead of one after another.
                    if (item.getType().equalsIgnoreCase("pdf")) {
                        updateDownloadStatus(item.getId(), "DOWNLOADING", 0);
                        new PdfDownloadTask(item.getId(), item.getTitle()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        new VideoDownloadTask(item).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } else {
                    // Without write permission nothing is queued. The host must ask for the
                    // permission, and the user has to tap again afterwards.
                    listener.requestStoragePermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                }

            } else {
                Toast.makeText(context, appLevel.getLocalizedString(StringRes.nointernet, "nointernet"), Toast.LENGTH_LONG).show();
            }

        } else if (status.equals("DOWNLOADED")) {
            // Deleting needs network because the branch for a course with no subdirectories left
            // tells the server the course was removed from this device.
            if (AppUtils.isNetworkConnected(context)) {
                DownloadConfirmDialog dialog = new DownloadConfirmDialog();
                dialog.configure(true, false, new DownloadConfirmDialog.DownloadConfirmListener() {
                    @Override
                    public void cancelDownload() {

                    }

                    @Override
                    public void deleteFile() {
                        // Local files for the item are deleted first. `hasNoSubdirectories` then
                        // looks at what is left in the course folder to choose between a full
                        // server-side course removal and a local-only cleanup.
                        DownloadUtils.deleteMatchingFiles(courseId, item.getId(), context);
                        if (hasNoSubdirectories()) {
                            removeCourseOffline(item.getId());
                        } else {
                            onItemDeleted(item.getId());
                        }
                    }
                });
                dialog.show(((AppCompatActivity) context).getSupportFragmentManager(), dialog.getTag());
            } else {
                Toast.makeText(context, appLevel.getLocalizedString(StringRes.delete_course_network_alert, "delete_course_network_alert"), Toast.LENGTH_LONG).show();
            }

        } else if (status.equals("DOWNLOADING") || status.equals("QUEUED") ||
                status.equals("PROCESSING") || status.equals("PAUSED")) {

            DownloadConfirmDialog dialog = new DownloadConfirmDialog();
            dialog.configure(false, false, new DownloadConfirmDialog.DownloadConfirmListener() {
                @Override
                public void cancelDownload() {
                    try {
                        // `getDownloadId` returns -1 when no fetch id is stored for this course
                        // and item. In that case nothing is removed and the row keeps its
                        // in-progress state. Any exception from the fetch library is caught and
                        // printed.
                        Fetch fetch = Fetch.Impl.getDefaultInstance();
                        int downloadId = DownloadUtils.getDownloadId(sessionUtility, courseId, item.getId());
                        if (downloadId != -1) {
                            fetch.remove(downloadId);
                            onItemDeleted(item.getId());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void deleteFile() {

                }
            });
            dialog.show(((AppCompatActivity) context).getSupportFragmentManager(), dialog.getTag());

        }
    }

    private void removeCourseOffline(String itemId) {
        // `onPreExecute` shows a loading message. `doInBackground` posts the device and user ids
        // to the course's offline-removal endpoint. `onPostExecute` hides the loader and clears
        // the item's state.
        new AsyncTask<Void, Void, String>() {
            String downloadedCourses = "";

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                listener.showLoading(appLevel.getLocalizedString(StringRes.removing_item_please_wait, "removing_item_please_wait"));
            }

            @Override
            protected String doInBackground(Void... voids) {
                // Placeholder response. If `doPost` throws, this object's status code is what gets
                // checked below.
                ApiResponse apiResponse = new ApiResponse("", AppUtils.pendingCount);
                Map requestInfo = new HashMap<>();
                requestInfo.put("deviceId", AppUtils.getDeviceId(context));
                requestInfo.put("studentUserId", appLevel.getUserId());
                try {
                    apiResponse = ApiClient.doPost("/offline/courses/" + courseId + "/remove", requestInfo);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException io) {
                    io.printStackTrace();
                }

                // On HTTP 200, the returned `downloadedCourses` array is kept as a string for
                // `onPostExecute`. A JSON error leaves it empty, and the result can still be
                // "true" if the local delete succeeds.
                if (apiResponse.getStatusCode() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(apiResponse.getBody());
                        JSONArray jsonArray = jsonObject.getJSONArray("downloadedCourses");
                        downloadedCourses = jsonArray.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The course id is passed here, so `deleteLocalFiles` removes the whole
                    // `<download dir>/<userId>/<courseId>` folder rather than a single item.
                    if (deleteItemFiles(courseId)) {
                        return "true";
                    } else {
                        return "false";
                    }
                } else {
                    return "false";
                }
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                listener.hideLoading();
                // The saved course count is updated only when both the server call and the local
                // delete worked and an array came back. The course id is unregistered and the row
                // reset in every case.
                if (result.equals("true")) {
                    if (!downloadedCourses.isEmpty()) {
                        sessionUtility.setDownloadedCoursesCount(downloadedCourses);
                    }
                }
                sessionUtility.removeDownloadedCourseId(courseId);
                onItemDeleted(itemId);
            }
        }.execute();
    }

    /**
     * Null or empty ids are ignored. Otherwise the stored download entry and the downloaded-video
     * id are removed, and the row goes back to NONE with progress reset to 0 via the -1
     * convention.
     */
    private void onItemDeleted(String itemId) {
        if (itemId != null && !itemId.isEmpty()) {
            DownloadUtils.removeDownloadEntry(sessionUtility, courseId, itemId);
            sessionUtility.removeDownloadedVideoId(itemId);
            updateDownloadStatus(itemId, "NONE", -1);
            Toast.makeText(context, appLevel.getLocalizedString(StringRes.delete_success_message, "delete_success_message"), Toast.LENGTH_SHORT).show();
        }
    }

    private boolean deleteItemFiles(String itemId) {
        return deleteLocalFiles(itemId);
    }

    /**
     * Maps a status onto the icon and ring. NONE and DOWNLOADED show a 30 dp static icon.
     * DOWNLOADING shows a 10 dp stop icon inside a determinate ring out of 100. QUEUED and
     * PROCESSING show the stop icon with an indeterminate ring. Any other status, such as PAUSED,
     * hides the container.
     */
    private void applyDownloadStatusView(String status, int progress,
                                         ImageView icon, CircularProgressBar progressBar,
                                         FrameLayout container) {

        if (status.equalsIgnoreCase("NONE")) {
            icon.setImageResource(DrawableRes.ic_download_new);
            setIconSize(30, icon);
            progressBar.setVisibility(View.GONE);
            progressBar.setProgress(0f);
            progressBar.setIndeterminateMode(false);

        } else if (status.equalsIgnoreCase("DOWNLOADING")) {
            icon.setImageResource(DrawableRes.ic_stop_download);
            setIconSize(10, icon);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progress);
            progressBar.setProgressMax(100f);
            progressBar.setIndeterminateMode(false);

        } else if (status.equalsIgnoreCase("DOWNLOADED")) {
            icon.setImageResource(DrawableRes.ic_downloaded_new);
            setIconSize(30, icon);
            progressBar.setVisibility(View.GONE);
            progressBar.setProgress(0f);
            progressBar.setIndeterminateMode(false);

        } else if (status.equalsIgnoreCase("QUEUED") || status.equalsIgnoreCase("PROCESSING")) {
            icon.setImageResource(DrawableRes.ic_stop_download);
            setIconSize(10, icon);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setIndeterminateMode(true);

        } else {
            // This method only ever hides the container and never makes it visible. Callers set
            // its visibility from `isShowDownloadIcon` before calling.
            container.setVisibility(View.GONE);
        }

        // Checked last, so it overrides every status branch above.
        if (!showProgressIcons) container.setVisibility(View.GONE);
    }

    private void setIconSize(int dpValue, ImageView icon) {
        // Replaces the icon's layout params with centered `FrameLayout` params, so the icon must
        // sit directly inside a `FrameLayout`.
        int px = AppUtils.dpToPx(context, dpValue);
        icon.setLayoutParams(new FrameLayout.LayoutParams(px, px, Gravity.CENTER));
    }

    /**
     * Searches parents in order, checking each parent's own item before its children, with a
     * case-insensitive id match. The first match wins. For `progress`, a positive value is stored,
     * -1 resets the stored progress to 0, and 0 or any other negative leaves it unchanged. For
     * example, ("i7", "DOWNLOADING", 0) keeps the old percentage while the status changes.
     */
    private void updateItemStatus(String itemId, String status, int progress) {
        int parentPos = -1, childPos = -1;
        for (int i = 0; i < tocParents.size(); i++) {
            CourseTocParent parent = (CourseTocParent) tocParents.get(i);

            CourseTocItem item = parent.getItem();
            if (item.getId().equalsIgnoreCase(itemId)) {
                item.setDownloadStatus(status);
                if (progress > 0) {
                    item.setDownloadProgress(progress);
                } else if (progress == -1) {
                    item.setDownloadProgress(0);
                }
                parentPos = i;
                break;
            }

            if (parent.getChildList().size() > 0) {
                List<CourseTocItem> children = parent.getChildList();
                for (int j = 0; j < children.size(); j++) {
                    CourseTocItem child = children.get(j);
                    if (child.getId().equalsIgnoreCase(itemId)) {
                        child.setDownloadStatus(status);
                        if (progress > 0) {
                            child.setDownloadProgress(progress);
                        } else if (progress == -1) {
                            child.setDownloadProgress(0);
                        }
                        parentPos = i;
                        childPos = j;
                        break;
                    }
                }
            }

            // Leaves the outer loop once a child match in this parent has set `parentPos`. The
            // inner `break` exits only the child loop.
            if (parentPos >= 0) break;
        }

        // A child match refreshes only that child row. A match on a parent's own item refreshes
        // through notifyParentDataSetChanged(true). When nothing matches, nothing is refreshed.
        if (parentPos >= 0 && childPos >= 0) {
            // Refreshes only the one child row. A parent-item match below goes through the broader
            // parent refresh instead.
            notifyChildChanged(parentPos, childPos);
        } else if (parentPos >= 0) {
            notifyParentDataSetChanged(true);
        }
    }

    private boolean deleteLocalFiles(String itemId) {
        // The path is `<download dir>/<userId>/<itemId>`, with no course segment, so passing a
        // course id targets the course folder. A directory is removed recursively. A plain file
        // returns true whatever `delete()` reports. A missing path returns false.
        String path = DownloadUtils.getDownloadDirectory(context) + "/" +
                ApplicationLevel.getInstance().getUserId() + "/" + itemId;
        File file = new File(path);
        if (file.exists()) {
            if (file.isDirectory()) {
                try {
                    FileUtils.deleteDirectory(file);
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            } else {
                file.delete();
                return true;
            }
        }
        return false;
    }

    /**
     * Same parent-then-children order as `updateItemStatus`, but the comparison here is
     * case-sensitive. Returns null when the list is empty or nothing matches.
     */
    private CourseTocItem findItemById(String itemId) {
        if (tocParents.size() == 0) return null;
        for (Object obj : tocParents) {
            CourseTocParent parent = (CourseTocParent) obj;
            if (parent.getItem().getId().equals(itemId)) {
                return parent.getItem();
            }
            if (parent.getChildList().size() > 0) {
                for (CourseTocItem child : parent.getChildList()) {
                    if (child.getId().equals(itemId)) {
                        return child;
                    }
                }
            }
        }
        return null;
    }

    private boolean canDownloadMore(String courseId) {
        // The org setting gives how many devices may hold a course. With a limit of 2 and 2
        // devices counted, a download is allowed only if this device is already one of them.
        int limit = Integer.parseInt(sessionUtility.getOrgString("downloadsPerCourse"));
        return sessionUtility.countDevicesForCourse(courseId) < limit
                || sessionUtility.isCourseDownloadedOnDevice(courseId, AppUtils.getDeviceId(context));
    }

    // Checks that the course directory has no subdirectories; false when there is no course id
    private boolean hasNoSubdirectories() {
        if (courseId == null || courseId.isEmpty()) return false;
        // A path that is missing or not a directory falls through to true, just like a directory
        // that holds only files.
        String path = DownloadUtils.getDownloadDirectory(context) + "/" +
                ApplicationLevel.getInstance().getUserId() + "/" + courseId;
        File dir = new File(path);
        if (dir.isDirectory()) {
            for (File child : dir.listFiles()) {
                if (child.isDirectory()) return false;
            }
        }
        return true;
    }

    private boolean isDownloaded(String itemId) {
        // Reached only in offline mode, where the offline constructor has set the list. The match
        // is exact: id strings must be equal.
        return downloadedCourseIds.contains(itemId);
    }

    /**
     * Fetches a video's metadata before downloading it. The result string from `doInBackground`
     * picks the branch in `onPostExecute`: start the service directly, hand the variants to the
     * quality chooser, or reset the row and show an error.
     */
    private class VideoDownloadTask extends AsyncTask<String, Void, String> {

        CourseTocItem item;
        /**
         * Set only in the background step, and only when there is more than one variant. It is
         * read in `onPostExecute`, which runs on the UI thread after `doInBackground` returns.
         */
        boolean hasDownloadVariants = false;
        String downloadVariantsJson;

        private VideoDownloadTask(CourseTocItem item) {
            this.item = item;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the progress ring at once, before the network round trip. Every failure result
            // in `onPostExecute` sets the row back.
            updateDownloadStatus(item.getId(), "DOWNLOADING", 0);
        }

        @Override
        protected String doInBackground(String... strings) {
            if (AppUtils.isNetworkConnected(context)) {
                ApiResponse apiResponse = new ApiResponse("", AppUtils.pendingCount);
                Map requestInfo = new HashMap<>();
                try {
                    requestInfo.put("apiVersion", "2");
                    apiResponse = ApiClient.doGetWithSession("courses/" + courseId + "/videos/" + item.getId() + "/get", requestInfo, true);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException io) {
                    io.printStackTrace();
                }

                // This exact body text is reported as its own result, so `onPostExecute` can
                // cancel and reset the row.
                if (apiResponse.getBody().equals("Auth token do not match")) {
                    return "Auth token do not match";
                }
                if (apiResponse.getStatusCode() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(apiResponse.getBody());
                        JSONObject resource = jsonObject.getJSONObject("galridex:resource");


                        try {
                            // Saves the resource object as `<courseId>/<itemId>.json` under the
                            // user's download folder. A write failure is only printed and does not
                            // stop the checks below.
                            String path = DownloadUtils.getDownloadDirectory(context) + "/" + appLevel.getUserId() + "/" + courseId;
                            FileUtils.writeStringToFile(new File(path, item.getId() + ".json"), resource.toString());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // Checked in order. "underProcess" wins over "not_completed". A missing
                        // "galridex:completed" key counts as completed.
                        if (resource.optBoolean("galridex:underProcess", false) == true) {
                            return "underProcess";
                        }

                        if (resource.optBoolean("galridex:completed", true) == false) {
                            return "not_completed";
                        }

                        // A variants object with zero or one entries leaves `hasDownloadVariants`
                        // false, so the download starts straight away without a quality choice.
                        if (resource.has("galridex:downloadVariants")) {
                            JSONObject variants = resource.getJSONObject("galridex:downloadVariants");
                            if (variants.length() > 1) {
                                hasDownloadVariants = true;
                                downloadVariantsJson = variants.toString();
                            }
                        }

                        return "true";
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return "false";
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
            // Every result except "true" resets the row to NONE. That path always resets stored
            // progress to 0, whatever progress value is passed, and then shows a matching
            // localized toast.
            switch (result) {
                case "Auth token do not match":
                    cancel(true);
                    updateDownloadStatus(item.getId(), "NONE", 0);
                    Toast.makeText(context, appLevel.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
                    break;
                case "true":
                    // While the quality chooser is open, the row stays DOWNLOADING as set in
                    // `onPreExecute`. The adapter itself does not start the service in this
                    // branch.
                    if (hasDownloadVariants) {
                        listener.showQualityChooser(item.getId(), item.getTitle(), item.getType(), downloadVariantsJson);
                    } else {
                        try {
                            // Empty URL and quality make `startDownloadService` build the
                            // versioned server URL for the item's type with no quality parameter.
                            startDownloadService(item.getId(), item.getTitle(), item.getType(), "", "");
                        } catch (IllegalStateException e) {
                            Toast.makeText(context, appLevel.getLocalizedString(StringRes.storage_error, "storage_error"), Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                case "underProcess":
                    updateDownloadStatus(item.getId(), "NONE", 0);
                    Toast.makeText(context, appLevel.getLocalizedString(StringRes.video_in_process_error, "video_in_process_error"), Toast.LENGTH_LONG).show();
                    break;
                case "not_completed":
                    updateDownloadStatus(item.getId(), "NONE", 0);
                    Toast.makeText(context, appLevel.getLocalizedString(StringRes.video_processing_failed_error, "video_processing_failed_error"), Toast.LENGTH_LONG).show();
                    break;
                case "no_internet":
                    updateDownloadStatus(item.getId(), "NONE", 0);
                    Toast.makeText(context, appLevel.getLocalizedString(StringRes.nointernet, "nointernet"), Toast.LENGTH_SHORT).show();
                    break;
                case "false":
                    updateDownloadStatus(item.getId(), "NONE", 0);
                    Toast.makeText(context, appLevel.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Asks the server for a PDF: first the zip endpoint, through
     * `DownloadUtils.downloadAndExtract`, then, if the reply allows it, the plain download
     * endpoint. The resulting URL goes to `startDownloadService`, with `fileName` passed as the
     * item type.
     */
    private class PdfDownloadTask extends AsyncTask<Void, Void, String> {

        String itemId;
        String itemTitle;
        /**
         * Passed to `startDownloadService` as `itemType`, so it becomes the last segment of the
         * save path, for example `<dir>/<userId>/<courseId>/<itemId>/book.pdf`.
         */
        String fileName = "book.pdf";

        private PdfDownloadTask(String itemId, String itemTitle) {
            this.itemId = itemId;
            this.itemTitle = itemTitle;
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                ApiResponse apiResponse = new ApiResponse("", AppUtils.pendingCount);
                Map requestInfo = new HashMap<>();

                // The device id is URL-encoded here. Encoding can throw
                // `UnsupportedEncodingException`, which the outer catch turns into a null result.
                String url = ServerUrls.instance.getServerUrl(ServerUrlType.BASE_URL.name())
                        + "courses/" + courseId + "/pdfs/" + itemId + "/download/zip?deviceId="
                        + URLEncoder.encode(AppUtils.getDeviceId(context), "UTF-8") + "&orgId="
                        + appLevel.getOrgId() + "&userId=" + appLevel.getUserId()
                        + "&authToken=" + appLevel.getAuthToken() + "&mobile=mobile";

                String filePath = DownloadUtils.getDownloadDirectory(context) + "/" + ApplicationLevel.getInstance().getUserId()
                        + "/" + courseId + "/" + itemId + ".zip";

                // A null reply from the zip download ends the task with null, and `onPostExecute`
                // then resets the row.
                String response = DownloadUtils.downloadAndExtract(context, url, filePath, courseId, itemId);
                if (response == null)
                    return null;

                JSONObject jsonObject = new JSONObject(response);
                // When `allowDownload` is false or missing, the zip reply's own `url` is used and
                // the file keeps the name "book.pdf". When it is true, a second request fetches
                // the URL and the file becomes "open_book.pdf".
                if (jsonObject.optBoolean("allowDownload", false) == false) {
                    return jsonObject.getString("url");
                } else {
                    fileName = "open_book.pdf";
                    try {
                        apiResponse = ApiClient.doGet("courses/" + courseId + "/pdfs/" + itemId + "/download", requestInfo);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException io) {
                        io.printStackTrace();
                    }
                    // A failed request or a non-200 reply falls through to the final `return
                    // null`.
                    if (apiResponse.getStatusCode() == 200) {
                        try {
                            JSONObject object = new JSONObject(apiResponse.getBody());
                            return object.getString("url");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (UnsupportedEncodingException | JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // A non-null URL goes straight to the download service as given. Null resets the row
            // to NONE and shows the generic error toast.
            if (result != null) {
                startDownloadService(itemId, itemTitle, fileName, result, "");
            } else {
                updateDownloadStatus(itemId, "NONE", 0);
                showError("null");
            }
        }
    }

    /**
     * Public entry point for status reports, such as those from the download service.
     * PROCESSING_ERROR, ERROR, FAILED and REMOVED all become NONE plus an error toast. CANCELLED
     * and DELETED become NONE plus a cancelled toast. Only DOWNLOADING and QUEUED pass `progress`
     * through. Any status not listed, such as PAUSED, changes nothing.
     */
    public void updateDownloadStatus(String id, String status, int progress) {

        switch (status) {
            case "PROCESSING":
                updateItemStatus(id, "PROCESSING", -1);
                break;
            case "PROCESSING_ERROR":
            case "ERROR":
            case "FAILED":
            case "REMOVED":
                updateItemStatus(id, "NONE", -1);
                showError(status);
                break;
            case "DOWNLOADING":
                updateItemStatus(id, "DOWNLOADING", progress);
                break;
            case "QUEUED":
                updateItemStatus(id, "QUEUED", progress);
                break;
            case "DOWNLOADED":
                updateItemStatus(id, "DOWNLOADED", -1);
                // The pending-scroll flag is cleared only once the listener confirms the item is
                // downloaded. If it does not, the flag stays armed for a later DOWNLOADED event.
                if (scrollToNextPending) {
                    if (listener == null) return;
                    if (!listener.isItemDownloaded(id)) return;
                    scrollToNextPending = false;
                    // With `useSecondParent`, index 1 is treated as the first entry, so the list
                    // needs at least two parents here.
                    CourseTocParent firstParent = useSecondParent ? (CourseTocParent) tocParents.get(1) : (CourseTocParent) tocParents.get(0);
                    if (firstParent.getItem().getId().equalsIgnoreCase(id)) {
                        listener.openItem(firstParent.getItem(), "first");
                    } else if (isLastItemId((CourseTocParent) tocParents.get(tocParents.size() - 1), id)) {
                        CourseTocItem item = findItemById(id);
                        if (item != null) listener.openItem(item, "last");
                    } else {
                        CourseTocItem item = findItemById(id);
                        if (item != null) listener.openItem(item, "");
                    }
                }
                break;
            case "CANCELLED":
            case "DELETED":
                updateItemStatus(id, "NONE", -1);
                Toast.makeText(context, appLevel.getLocalizedString(StringRes.download_cancelled, "download_cancelled"), Toast.LENGTH_SHORT).show();
                break;
            case "NONE":
                updateItemStatus(id, "NONE", -1);
                break;
        }

    }

    private void showDownloadLimitDialog() {
        // Shown when the per-course device limit is reached. Both callbacks are empty, so the
        // dialog only informs. `context` must be an `AppCompatActivity` for the fragment-manager
        // cast.
        DownloadConfirmDialog dialog = new DownloadConfirmDialog();
        dialog.configure(false, true, new DownloadConfirmDialog.DownloadConfirmListener() {
            @Override
            public void cancelDownload() {

            }

            @Override
            public void deleteFile() {

            }
        });
        dialog.show(((AppCompatActivity) context).getSupportFragmentManager(), dialog.getTag());
    }

    private void showError(String reason) {
        Toast.makeText(context, appLevel.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
    }

    /**
     * Marks the row DOWNLOADING, works out the URL and save path, then starts `DownloadService`
     * with them as extras. An empty `URL` means build a server URL from the type. For example,
     * type "video", course "c1" and item "i9" give base +
     * "courses/c1/videos/i9/download/v1?deviceId=…". A non-empty `URL` is used unchanged.
     */
    public void startDownloadService(String itemId, String itemTitle, String itemType, String URL, String quality) {
        updateDownloadStatus(itemId, "DOWNLOADING", 0);

        String url = "";

        if (URL.isEmpty()) {
            if (itemType.equalsIgnoreCase("video") || itemType.equalsIgnoreCase("audio")) {

                // Video and audio item ids are recorded in the session before the service starts.
                // `onItemDeleted` removes them again.
                sessionUtility.addDownloadedVideoId(itemId);

                // The quality parameter is appended only when a quality was chosen. Both video and
                // audio URLs use the versioned `/download/v1` path.
                if (!quality.isEmpty()) {
                    url = ServerUrls.instance.getServerUrl(ServerUrlType.BASE_URL.name())
                            + "courses" + File.separator + courseId + File.separator + itemType + "s" + File.separator + itemId + "/download/v1?deviceId="
                            + AppUtils.getDeviceId(context) + "&quality=" + quality + "&orgId="
                            + appLevel.getOrgId() + "&userId=" + appLevel.getUserId()
                            + "&authToken=" + appLevel.getAuthToken() + "&mobile=mobile&apiVersion=2";
                } else {
                    url = ServerUrls.instance.getServerUrl(ServerUrlType.BASE_URL.name())
                            + "courses" + File.separator + courseId + File.separator + itemType + "s" + File.separator + itemId + "/download/v1?deviceId="
                            + AppUtils.getDeviceId(context) + "&orgId="
                            + appLevel.getOrgId() + "&userId=" + appLevel.getUserId()
                            + "&authToken=" + appLevel.getAuthToken() + "&mobile=mobile&apiVersion=2";
                }

            } else {
                // Every type other than video or audio uses the plain `/download` path with no
                // quality.
                url = ServerUrls.instance.getServerUrl(ServerUrlType.BASE_URL.name())
                        + "courses" + File.separator + courseId + File.separator + itemType + "s" + File.separator + itemId + "/download?deviceId="
                        + AppUtils.getDeviceId(context) + "&orgId="
                        + appLevel.getOrgId() + "&userId=" + appLevel.getUserId()
                        + "&authToken=" + appLevel.getAuthToken() + "&mobile=mobile&apiVersion=2";
            }
        } else {
            url = URL;
        }

        // Resets the stored download entry to NONE with progress -1 before the service takes over.
        DownloadUtils.updateDownloadEntry(sessionUtility, courseId, itemId, "NONE", -1);

        // A built URL saves to `<courseId>/<itemId>.zip`. A given URL saves to
        // `<courseId>/<itemId>/<itemType>`, where `itemType` is the PDF file name supplied by
        // `PdfDownloadTask`.
        String path = URL.isEmpty() ? (DownloadUtils.getDownloadDirectory(context) + "/" + appLevel.getUserId()
                + "/" + courseId + "/" + itemId + ".zip") : (DownloadUtils.getDownloadDirectory(context) + "/" + appLevel.getUserId()
                + "/" + courseId + "/" + itemId + "/" + itemType);


        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("COURSE_ID", courseId);
        intent.putExtra("ITEM_ID", itemId);
        intent.putExtra("COURSE_PATH", path);
        intent.putExtra("DOWNLOAD_URL", url);
        intent.putExtra("COURSE_TYPE", "normal");
        intent.putExtra("ITEM_TITLE", itemTitle);
        intent.putExtra("ITEM_TYPE", itemType);
        intent.putExtra("QUALITY", quality);
        intent.putExtra("ALLOW_DISCUSSION", listener.isDiscussionAllowed());
        context.startService(intent);
    }

    /**
     * Arms the one-shot open-after-download behavior handled in the DOWNLOADED case of
     * `updateDownloadStatus`.
     */
    public void requestScrollToNext() {
        scrollToNextPending = true;
    }

    @Override
    public void onBindChildViewHolder(com.bignerdranch.expandablerecyclerview.ChildViewHolder holder, int parentPosition, int childPosition, Object child) {
        // The library hands in its own base holder and `Object` child. The casts hold because this
        // adapter creates only its own holder classes and its children are `CourseTocItem`s.
        bindChild((ChildViewHolder) holder, parentPosition, childPosition, (CourseTocItem) child);
    }

    @Override
    public void onBindParentViewHolder(com.bignerdranch.expandablerecyclerview.ParentViewHolder holder, int parentPosition, Parent parent) {
        bindParent((ParentViewHolder) holder, parentPosition, (CourseTocParent) parent);
    }

    /**
     * Row for a child item. It is indented by showing `alternateView` and always hides
     * `expandField`, since a child cannot expand.
     */
    public class ChildViewHolder extends com.bignerdranch.expandablerecyclerview.ChildViewHolder {
        private final TextView titleView;
        private final TextView subTitleView;
        private final ImageView iconView;
        private final FrameLayout iconFrame;
        private final LinearLayout expandField;
        private final View alternateView;

        private final LinearLayout titleContainer;

        private final FrameLayout downloadIconContainer;
        private final ImageView downloadIcon;
        private final CircularProgressBar progressBar;

        private final AppCompatImageView completedIcon;

        private final AppCompatImageView lockIcon;

        private final TextView prerequisiteView;

        private final TextView newIconView;

        /**
         * Looks up every subview once, so `bind` can reset each of them on every reuse of a
         * recycled row.
         */
        private ChildViewHolder(View view) {
            super(view);
            titleView = view.findViewById(IdRes.course_toc_title);
            subTitleView = view.findViewById(IdRes.course_toc_sub_title);
            newIconView = view.findViewById(IdRes.new_icon);
            iconView = view.findViewById(IdRes.course_toc_icon);
            iconFrame = view.findViewById(IdRes.flItemIcon);
            expandField = view.findViewById(IdRes.expand_field);
            alternateView = view.findViewById(IdRes.alternate_view);

            downloadIconContainer = view.findViewById(IdRes.download_icon_container);
            downloadIcon = view.findViewById(IdRes.download_course_imageview);
            progressBar = view.findViewById(IdRes.circular_progress_bar);
            completedIcon = view.findViewById(IdRes.iv_item_completed);
            lockIcon = view.findViewById(IdRes.iv_lock);
            titleContainer = view.findViewById(IdRes.title_container);
            prerequisiteView = view.findViewById(IdRes.txt_prerequisite);
        }

        /**
         * Order matters. The container's visibility comes first from `isShowDownloadIcon`,
         * `applyDownloadStatusView` may then hide it, and the lock branches may force it visible
         * again. Every view is set each time, so nothing left over from a recycled row leaks
         * through.
         */
        public void bind(CourseTocItem item) {
            expandField.setVisibility(View.GONE);
            alternateView.setVisibility(View.VISIBLE);
            titleView.setText(item.getTitle());
            iconView.setImageResource(item.getResourceId());

            if (item.getSubTitle() == null || item.getSubTitle().isEmpty()) {
                subTitleView.setVisibility(View.GONE);
            } else {
                subTitleView.setText(item.getSubTitle());
                subTitleView.setVisibility(View.VISIBLE);
            }

            // A live test status replaces the normal resource icon for `liveclass` and `livetest`
            // types. Other types keep the icon already set from `getResourceId`.
            if (item.getTestStatus() != null) {
                if (item.getTestStatus().equalsIgnoreCase("live")) {
                    if (item.getType().equalsIgnoreCase("liveclass")) {
                        iconView.setImageResource(DrawableRes.ic_live_now_class);
                    } else if (item.getType().equalsIgnoreCase("livetest")) {
                        iconView.setImageResource(DrawableRes.ic_live_test);
                    }
                }
            }
            iconFrame.setVisibility(item.getType().equals("label") ? View.GONE : View.VISIBLE);
            if (item.isNewItem()) {
                newIconView.setVisibility(View.VISIBLE);
            } else {
                newIconView.setVisibility(View.GONE);
            }
            if (item.isPrerequisite()) {
                prerequisiteView.setVisibility(View.VISIBLE);
            } else {
                prerequisiteView.setVisibility(View.GONE);
            }
            downloadIconContainer.setVisibility(item.isShowDownloadIcon() ? View.VISIBLE : View.GONE);
            applyDownloadStatusView(
                    item.getDownloadStatus(),
                    item.getDownloadProgress(),
                    downloadIcon,
                    progressBar,
                    downloadIconContainer);

            // Completion marks are hidden in offline mode even for completed items.
            if (!offlineMode && item.isCompleted()) {
                completedIcon.setVisibility(View.VISIBLE);
            } else {
                completedIcon.setVisibility(View.GONE);
            }

            // Resets the lock and download icons before the lock branches, since a recycled row
            // may still show the lock of a previous item.
            lockIcon.setVisibility(View.GONE);
            downloadIcon.setVisibility(View.VISIBLE);

            // Offline "not downloaded" takes precedence over the item's own lock flags. Label
            // items never show a lock.
            if (offlineMode && !isDownloaded(item.getId()) && !item.getType().equals("label")) {
                progressBar.setVisibility(View.GONE);
                downloadIcon.setVisibility(View.GONE);
                lockIcon.setVisibility(View.VISIBLE);
                downloadIconContainer.setVisibility(View.VISIBLE);
            } else if ((item.isLocked() || item.isLocked2()) && !item.getType().equals("label")) {
                progressBar.setVisibility(View.GONE);
                downloadIcon.setVisibility(View.GONE);
                lockIcon.setVisibility(View.VISIBLE);
                downloadIconContainer.setVisibility(View.VISIBLE);
            }

            // A child whose id equals the first parent's item id is still tagged "first". The
            // last-item check uses the final parent only, so a child of any other parent gets an
            // empty tag.
            titleContainer.setOnClickListener(view -> {

                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
                lastClickTime = SystemClock.elapsedRealtime();

                CourseTocParent parent = useSecondParent ? (CourseTocParent) tocParents.get(1) : (CourseTocParent) tocParents.get(0);
                if (parent.getItem().getId().equalsIgnoreCase(item.getId())) {
                    listener.openItem(item, "first");
                } else {
                    if (isLastItemId((CourseTocParent) tocParents.get(tocParents.size() - 1), item.getId())) {
                        listener.openItem(item, "last");
                    } else {
                        listener.openItem(item, "");
                    }
                }
            });

            // The debounce runs before the offline and lock checks, so even a tap that does
            // nothing still restarts the 1000 ms window.
            downloadIcon.setOnClickListener(v -> {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
                lastClickTime = SystemClock.elapsedRealtime();

                if (offlineMode) return;
                if (!item.isLocked() && !item.isLocked2()) {
                    handleItemAction(item);
                }
            });
        }
    }

    /**
     * Row for a group. It shows an expand arrow when it has children and a live-count badge for
     * upcoming label groups. Expansion is driven only by the arrow and by label titles.
     */
    public class ParentViewHolder extends com.bignerdranch.expandablerecyclerview.ParentViewHolder {

        private final TextView titleView;
        private final TextView subTitleView;
        private final ImageView iconView;
        private final FrameLayout iconFrame;
        private final AppCompatImageView expandArrow;
        private final LinearLayout expandField;
        private final View alternateView;

        private final LinearLayout titleContainer;

        private final TextView newIconView;

        private final FrameLayout downloadIconContainer;
        private final ImageView downloadIcon;
        private final CircularProgressBar progressBar;

        private final AppCompatImageView completedIcon;
        private final AppCompatImageView lockIcon;

        private final TextView prerequisiteView;

        private final ConstraintLayout liveClassContainer;

        private final TextView liveCountView;


        private ParentViewHolder(View view) {
            super(view);

            titleView = view.findViewById(IdRes.course_toc_title);
            liveCountView = view.findViewById(IdRes.tv_live_class_count);
            liveClassContainer = view.findViewById(IdRes.clLiveClassCount);
            subTitleView = view.findViewById(IdRes.course_toc_sub_title);
            newIconView = view.findViewById(IdRes.new_icon);
            iconView = view.findViewById(IdRes.course_toc_icon);
            iconFrame = view.findViewById(IdRes.flItemIcon);
            alternateView = view.findViewById(IdRes.alternate_view);
            expandArrow = view.findViewById(IdRes.image_view);
            expandField = view.findViewById(IdRes.expand_field);
            downloadIconContainer = view.findViewById(IdRes.download_icon_container);
            progressBar = view.findViewById(IdRes.circular_progress_bar);
            completedIcon = view.findViewById(IdRes.iv_item_completed);
            lockIcon = view.findViewById(IdRes.iv_lock);
            downloadIcon = view.findViewById(IdRes.download_course_imageview);
            titleContainer = view.findViewById(IdRes.title_container);
            prerequisiteView = view.findViewById(IdRes.txt_prerequisite);

            // Set once in the constructor, since the toggle does not depend on which parent is
            // bound.
            expandArrow.setOnClickListener(view1 -> onExpandClicked(view1));
        }

        /**
         * Label rows toggle expansion, and do nothing when they have no children. Other rows open
         * their item with the same first/last tagging as children. This handler has no tap
         * debounce.
         */
        private void onTitleClicked(CourseTocItem item, CourseTocParent tocParent, View view) {
            if (item.getType().equalsIgnoreCase("label")) {

                if (tocParent.getChildList().size() == 0)
                    return;

                if (isExpanded()) {
                    rotateArrowToCollapsed(expandArrow);
                    expandField.invalidate();
                    collapseView();
                } else {
                    rotateArrowToExpanded(expandArrow);
                    expandField.invalidate();
                    expandView();
                }

            } else {
                // Guards against an empty list. In second-parent mode, `get(1)` still needs at
                // least two entries.
                if (tocParents.size() > 0) {
                    CourseTocParent parent = useSecondParent ? (CourseTocParent) tocParents.get(1) : (CourseTocParent) tocParents.get(0);
                    if (parent.getItem().getId().equalsIgnoreCase(item.getId())) {
                        listener.openItem(item, "first");
                    } else {
                        if (isLastItemId((CourseTocParent) tocParents.get(tocParents.size() - 1), item.getId())) {
                            listener.openItem(item, "last");
                        } else {
                            listener.openItem(item, "");
                        }
                    }
                }
            }
        }

        /**
         * Same gating as a child's download icon: debounce first, then offline mode, then both
         * lock flags.
         */
        private void onDownloadIconClicked(CourseTocItem item, View view) {
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
            lastClickTime = SystemClock.elapsedRealtime();

            if (offlineMode) return;
            if (!item.isLocked() && !item.isLocked2()) {
                handleItemAction(item);
            }
        }

        private void onExpandClicked(View view) {
            if (isExpanded()) {
                rotateArrowToCollapsed(expandArrow);
                expandField.invalidate();
                collapseView();
            } else {
                rotateArrowToExpanded(expandArrow);
                expandField.invalidate();
                expandView();
            }
        }

        /**
         * Returning false stops a tap anywhere on the row from expanding it, so only the arrow and
         * label titles toggle the group.
         */
        @Override
        public boolean shouldItemViewClickToggleExpansion() {
            return false;
        }

        /**
         * Rebinds every view of a recycled parent row. `groupPos` is not read.
         */
        public void bind(final CourseTocParent tocParent, final int groupPos) {
            final CourseTocItem item = tocParent.getItem();
            alternateView.setVisibility(View.GONE);
            titleView.setText(item.getTitle());
            iconView.setImageResource(item.getResourceId());

            // A label marked as happening soon shows its child count in a badge and a bold title.
            // For example, three children show "3". Any other row hides the badge and goes back to
            // normal weight.
            if (tocParent.getItem().getType().equalsIgnoreCase("label") && tocParent.getItem().isHappeningSoon() == true) {
                liveCountView.setText(String.valueOf(tocParent.getChildList().size()));
                liveClassContainer.setVisibility(View.VISIBLE);
                titleView.setTypeface(null, Typeface.BOLD);
            } else {
                liveClassContainer.setVisibility(View.GONE);
                titleView.setTypeface(null, Typeface.NORMAL);
            }

            if (tocParent.getItem().getTestStatus() != null) {
                if (tocParent.getItem().getTestStatus().equalsIgnoreCase("live")) {
                    if (tocParent.getItem().getType().equalsIgnoreCase("liveclass")) {
                        iconView.setImageResource(DrawableRes.ic_live_now_class);
                    } else if (tocParent.getItem().getType().equalsIgnoreCase("livetest")) {
                        iconView.setImageResource(DrawableRes.ic_live_test);
                    }
                }
            }

            if (item.isNewItem()) {
                newIconView.setVisibility(View.VISIBLE);
            } else {
                newIconView.setVisibility(View.GONE);
            }

            if (item.isPrerequisite()) {
                prerequisiteView.setVisibility(View.VISIBLE);
            } else {
                prerequisiteView.setVisibility(View.GONE);
            }

            if (item.getSubTitle() == null || item.getSubTitle().isEmpty()) {
                subTitleView.setVisibility(View.GONE);
            } else {
                subTitleView.setText(item.getSubTitle());
                subTitleView.setVisibility(View.VISIBLE);
            }

            // No children hides the arrow. Otherwise an expanded row gets the instant 10 ms flip,
            // and a collapsed row drops any kept animation so the arrow goes back to its unrotated
            // state.
            if (tocParent.getChildList().size() == 0) {
                expandArrow.setVisibility(View.GONE);
            } else {
                if (isExpanded()) {
                    resetArrowRotation(expandArrow);
                } else {
                    expandArrow.clearAnimation();
                }
                expandArrow.setVisibility(View.VISIBLE);
            }

            iconFrame.setVisibility(item.getType().equals("label") ? View.GONE : View.VISIBLE);

            downloadIconContainer.setVisibility(item.isShowDownloadIcon() ? View.VISIBLE : View.GONE);

            // Items marked as happening soon skip the status mapping, so their download icon and
            // ring are not updated from the item's status here.
            if (item.isHappeningSoon() == false) {
                applyDownloadStatusView(
                        item.getDownloadStatus(),
                        item.getDownloadProgress(),
                        downloadIcon,
                        progressBar,
                        downloadIconContainer);
            }

            if (!offlineMode && item.isCompleted()) {
                completedIcon.setVisibility(View.VISIBLE);
            } else {
                completedIcon.setVisibility(View.GONE);
            }

            lockIcon.setVisibility(View.GONE);
            downloadIcon.setVisibility(View.VISIBLE);

            if (offlineMode && !isDownloaded(item.getId()) && !item.getType().equals("label")) {
                progressBar.setVisibility(View.GONE);
                downloadIcon.setVisibility(View.GONE);
                lockIcon.setVisibility(View.VISIBLE);
                downloadIconContainer.setVisibility(View.VISIBLE);
            } else if ((item.isLocked() || item.isLocked2()) && !item.getType().equals("label")) {
                progressBar.setVisibility(View.GONE);
                downloadIcon.setVisibility(View.GONE);
                lockIcon.setVisibility(View.VISIBLE);
                downloadIconContainer.setVisibility(View.VISIBLE);
            }

            // Handlers are re-attached on every bind, so they act on the item now bound rather
            // than one from an earlier use of the row.
            titleContainer.setOnClickListener(view -> onTitleClicked(item, tocParent, view));
            downloadIcon.setOnClickListener(view -> onDownloadIconClicked(item, view));

        }

    }
}
