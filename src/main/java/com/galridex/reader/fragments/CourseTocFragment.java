/*
 * Shows a course's table of contents as an expandable list and opens whichever item the learner
 * taps, after checking sample, lock and course-lock rules. Each item type has its own path: PDFs,
 * videos, live classes and assessments fetch metadata on background AsyncTasks, choose between a
 * downloaded copy read through CourseDecryptManager and the server, then start a player or
 * overview activity with the values packed as intent extras. Results cross from background to main
 * thread through fields: the PDF task fills pdfPath, pdfPassword and the permission flags that
 * openPdfPlayer reads, and pendingItem with pendingIndex let the download-complete receiver open a
 * PDF once the system download manager finishes. onAttach must run before onCreateView and
 * onActivityCreated, which builds flatItems, the adapter and both broadcast receivers, and
 * onDestroy unregisters those receivers.
 */
package com.galridex.reader.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.ClxLiveClassActivity;
import com.galridex.reader.activity.CourseAssignmentActivity;
import com.galridex.reader.activity.CourseFileDownloaderActivity;
import com.galridex.reader.activity.CoursePdfPlayerActivity;
import com.galridex.reader.activity.CourseTocActivity2;
import com.galridex.reader.activity.DyteLiveClassActivity;
import com.galridex.reader.activity.ExoPlayerActivity;
import com.galridex.reader.activity.LiveClassActivity;
import com.galridex.reader.activity.LlhlsLiveClassActivity;
import com.galridex.reader.activity.QuizOverviewActivity;
import com.galridex.reader.activity.ScormActivity;
import com.galridex.reader.activity.WebviewActivity;
import com.galridex.reader.activity.YouTubePlayerActivity;
import com.galridex.reader.activity.YouTubePlayerActivity2;
import com.galridex.reader.activity.YtLiveActivity;
import com.galridex.reader.activity.ZoomLiveClassActivity;
import com.galridex.reader.entities.CourseTocItem;
import com.galridex.reader.entities.CourseTocParent;
import com.galridex.reader.utility.AnalyticsTracker2;
import com.galridex.reader.utility.AppUtility;
import com.galridex.reader.utility.AttemptStatus;
import com.galridex.reader.utility.CertificateTask;
import com.galridex.reader.utility.CourseDecryptManager;
import com.galridex.reader.utility.DownloadUtils;
import com.galridex.reader.utility.ItemsCache;
import com.galridex.reader.utility.ServerUrlType;
import com.galridex.reader.utility.ServerUrls;
import com.galridex.reader.utility.SessionUtility;

import app.reader.ui.CourseTocAdapter2;
import app.viewmodel.FlagViewModel;
import app.network4.ApiClient;
import app.network4.ApiResponse;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives callbacks from the list adapter, the host activity and the download quality sheet
 * through the overridden methods below. openItem is also where next or previous moves and the
 * OPEN_ITEM launch argument end up, so its debounce, sample, lock and course-lock guards apply to
 * those paths as well as to direct taps.
 */
public class CourseTocFragment extends Fragment
        implements CourseTocAdapter2.CourseTocListener,
        CourseTocActivity2.TocListener,
        DownloadQualityBottomSheet.DownloadQualityListener {
    private String courseTitle;  // course title
    private String courseType;   // course type
    private String adminId;      // course admin id
    private String courseId;     // course id
    /**
     * An empty path makes initDecryptManager build one from the download root, the user id and the
     * course id and store it back here; a value starting with "content" is read as a
     * storage-access tree URI instead. onActivityCreated replaces this default with the
     * COURSE_PATH argument before any decrypting starts.
     */
    private String coursePath = "";   // course base path
    private boolean isDownloaded;// course downloaded or not
    private boolean isControlledFlow; // controlled flow or not
    /**
     * Taken from the IS_ITEM_DOWNLOADABLE argument. Together with AppUtility.isDownloadSupported
     * it picks the adapter's download mode, and for PDFs in enrolled courses it makes the first
     * tap start a download instead of opening the file.
     */
    private boolean isItemDownloadable;
    /**
     * Stays false unless community features are on and the course argument, the discussions
     * feature and the per-item discussions feature all allow it; the value goes to every player
     * intent and to isDiscussionAllowed.
     */
    private boolean allowDiscussion = false;
    /**
     * Default true. Each successful online video response overwrites it with its own watermark
     * flag, itself defaulting to true when absent, and the live and YouTube launchers later read
     * whatever the last response left here.
     */
    private boolean allowWatermark = true;
    /**
     * Set from IS_SAMPLE: forces controlled flow and downloaded mode off, limits openable items to
     * sampleSections and switches requests to the preview endpoints that carry only the org id.
     */
    public boolean isSample = false;
    /**
     * Set from IS_ITEM_PREVIEW: the list stays invisible, downloaded copies are ignored, course
     * locking is not checked, and most launchers finish the host activity right after starting the
     * item.
     */
    public boolean isPreview = false;

    /**
     * Feature switch read from the session; it only matters inside the community check that sets
     * allowDiscussion.
     */
    private boolean discussionsEnabled;
    /**
     * Handed to CertificateTask together with the context and course id each time a certificate
     * item is opened.
     */
    private LottieAnimationView animationView;
    private TextView progressLabel;

    private SessionUtility sessionUtility;
    private CourseDecryptManager decryptManager;
    /**
     * Null when the host is not CourseTocActivity2, because onAttach sets it only for that class;
     * openItem, the scroll listener and onActivityCreated call into it.
     */
    private CourseTocActivity2 tocActivity;
    /**
     * Full overlay card used by the PDF flow, the video availability dialog and showLoading, while
     * the smaller progressBar covers the assessment and video tasks; each flow hides the one it
     * showed.
     */
    private CardView progressBarContainer;

    /**
     * Only the latest task is kept, because loadCertificate cancels the previous one before
     * starting another.
     */
    private CertificateTask certificateTask;
    private RecyclerView tocRecycler;
    /**
     * Raw list of CourseTocParent read from ItemsCache for this course, null when nothing is
     * cached. Parents whose item is happening soon are skipped by flatItems, locking and lookups,
     * and only the first entry is checked to set hasHappeningSoon.
     */
    private List tocParents;
    /**
     * The attach context. onAttach sets it, so every method that builds toasts, dialogs, intents
     * or receivers must run after attach.
     */
    private Context context;
    private ProgressBar progressBar;
    private LinearLayoutManager layoutManager;
    /**
     * Captured in onCreateView so onActivityCreated can read the launch arguments.
     */
    private Bundle arguments;
    /**
     * Activity-scoped, so its flag is shared with the host; a true value resets the list to the
     * top through handleScrollReset.
     */
    private FlagViewModel viewModel;
    /**
     * True when the first parent's item is happening soon. It decides whether that row is expanded
     * on start and on reset, and whether scrolling hides the activity's course title.
     */
    private boolean hasHappeningSoon;
    /**
     * Visible items in display order: each non-happening-soon parent item followed by its
     * children, labels included. Built once in onActivityCreated; findItemById and the next,
     * previous, first and last lookups all scan it, so its order is the order the learner moves
     * through.
     */
    private final List flatItems = new ArrayList<>();
    private CourseTocAdapter2 adapter;
    /**
     * Source of labels, the user and org ids and the auth token used to build URLs throughout.
     */
    private ApplicationLevel appLevel;

    // pdf
    private String pdfPassword = "";
    /**
     * Filled by the PDF task or the download receiver and read by openPdfPlayer. These fields are
     * shared across items, so a value not overwritten for one PDF keeps what an earlier PDF set.
     */
    private String pdfPath = "";
    private boolean allowDownload = false;
    private boolean pdfAllowWatermark = false;
    private boolean bookmarkSupport = false;
    /**
     * Page from the GO_TO_PAGE argument; openPdfPlayer passes it only when above zero.
     */
    private int goToPage = 0;

    // downloads
    private DownloadManager downloadManager;
    /**
     * Created in registerDownloadCompleteReceiver and released by unregisterDownloadReceiver,
     * which also nulls it.
     */
    private BroadcastReceiver downloadReceiver;
    /**
     * Id of the last enqueued PDF download, -1 until the first enqueue. Only one id is tracked, so
     * after a second enqueue the receiver ignores completion of the first download.
     */
    private long downloadId = -1;

    //pending to open
    private String pendingIndex;
    /**
     * Item and index to open once an asynchronous step finishes. The PDF task sets them before a
     * download, the live task sets them on every result, and the download receiver opens them when
     * the download succeeds.
     */
    private CourseTocItem pendingItem;

    //video watch time
    private Double allowedWatchTime = 0.0;
    /**
     * Watch-time values sent to the ExoPlayer intent. Only the online video path sets the three
     * Double values, and it resets all of them to 0.0 when the response lacks any one of its three
     * keys; watchedVideoDuration is also written by the downloaded-video path and by the live
     * task.
     */
    private Double totalWatchTime = 0.0;
    private Double criticalTimeSpent = 0.0;
    private Long watchedVideoDuration = 0L;
    private AssessmentMetaTask metaTask;
    /**
     * Elapsed-realtime stamp of the last accepted openItem call, used to drop taps that come
     * within one second of it.
     */
    private long lastClickTime = 0L;
    private BroadcastReceiver progressReceiver;
    /**
     * Only the latest offline assessment task is kept, in the same way as metaTask.
     */
    private AssessmentInfoTask infoTask;
    /**
     * Item ids a sample course may open, parsed from the SAMPLE_SECTIONS JSON array in
     * onActivityCreated and also handed to the sample adapter.
     */
    private final ArrayList sampleSections = new ArrayList<>();

    /**
     * The progress receiver is built here but registered in onActivityCreated for
     * PUBLISH_DOWNLOAD_PROGRESS and released in onDestroy. It forwards each broadcast for this
     * course to the adapter row of ITEM_ID, with a missing PROGRESS read as 0.
     */
    public CourseTocFragment() {
        progressReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast can arrive before the adapter exists, or after onActivityCreated
                // returned early on an empty cache.
                if (adapter == null) return;
                String cId = intent.getStringExtra("COURSE_ID");
                String itemId = intent.getStringExtra("ITEM_ID");

                // Broadcasts for other courses, or without a COURSE_ID extra, are dropped because
                // equals returns false for them.
                if (!courseId.equals(cId)) return;

                int progress = intent.getIntExtra("PROGRESS", 0);
                String status = intent.getStringExtra("STATUS");
                adapter.updateDownloadStatus(itemId, status, progress);
            }
        };
    }

    /**
     * Cancelling the earlier task means its onPostExecute is not called, so two quick requests
     * open one overview rather than two.
     */
    private void loadAssessmentMeta(CourseTocItem item, String index) {
        if (metaTask != null) {
            metaTask.cancel(true);
        }

        metaTask = new AssessmentMetaTask(item, index);

        // Runs on the thread pool rather than on the serial executor that execute() uses, so the
        // request does not wait behind video, live or PDF tasks started with execute().
        metaTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Queues a PDF download with the system DownloadManager into this app's external files
     * directory under .Download/<userId>/<itemId><extension>; for item abc with extension
     * _open_book.pdf the file is .Download/<userId>/abc_open_book.pdf. A null or empty URL returns
     * without queuing, so downloadId keeps its previous value.
     */
    private void enqueuePdfDownload(String url, String title, String itemId, String extension) {
        if (url == null || url.isEmpty()) return;
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setDescription("").setTitle(title);
        // Mobile data and Wi-Fi are both allowed, and the notification stays visible while the
        // download runs.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setMimeType("application/pdf");
        request.setDestinationInExternalFilesDir(context, ".Download/" + appLevel.getUserId(), itemId + extension);
        // Kept in a field because the completion receiver queries the same manager by downloadId.
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadId = downloadManager.enqueue(request);
    }

    /**
     * Works like loadAssessmentMeta: the previous certificate task is cancelled and a new one runs
     * on the thread pool.
     */
    private void loadCertificate() {
        if (certificateTask != null) {
            certificateTask.cancel(true);
        }

        certificateTask = new CertificateTask(context, courseId, animationView);

        certificateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /*------------------------------------------------------*/
    /*                    Helpers                           */
    /*------------------------------------------------------*/
    private CourseTocItem findItemById(String id) {
        // Linear scan of flatItems returning the first item with this exact id, or null;
        // happening-soon items are never found since flatItems leaves them out.
        for (CourseTocItem item : (List<CourseTocItem>) flatItems) {
            if (item.getId().equals(id)) return item;
        }
        return null;
    }

    /**
     * Returns the id of the first non-label item after currentId in flatItems, or an empty string
     * when currentId is absent, last, or followed only by labels. Example: for [A, L (label), B]
     * the next of A skips L and returns B.
     */
    private String findNextItemId(String currentId) {
        if (flatItems.size() < 1) return "";
        String nextId = "";
        boolean flag = false;
        for (CourseTocItem item : (List<CourseTocItem>) flatItems) {
            if (flag) {
                nextId = item.getId();
                if (!item.getType().equals("label")) {
                    return nextId;
                }
            }
            if (item.getId().equals(currentId)) {
                flag = true;
            }
        }
        return "";
    }

    /**
     * Returns the id directly before currentId without skipping labels, or an empty string when
     * the list is empty or currentId is first or absent. Example: for [L (label), A, B] the
     * previous of B is A and the previous of A is L. The loop stops at index 1 because index 0 has
     * no predecessor.
     */
    private String findPreviousItemId(String currentId) {
        String previousId = "";
        if (flatItems.size() < 1 || ((CourseTocItem) flatItems.get(0)).getId().equals(currentId)) return previousId;
        for (int i = flatItems.size() - 1; i > 0; i--) {
            if (((CourseTocItem) flatItems.get(i)).getId().equals(currentId)) {
                previousId = ((CourseTocItem) flatItems.get(i - 1)).getId();
                break;
            }
        }
        return previousId;
    }

    /**
     * Creates decryptManager for the downloaded course; callers call it only while the field is
     * null. For a content URI it looks in the document tree for a child named exactly as the
     * course id, and failing that for the first child whose name contains the id.
     */
    private void initDecryptManager() {
        if (coursePath.startsWith("content")) {
            Uri rootUri = Uri.parse(coursePath);
            DocumentFile tree = DocumentFile.fromTreeUri(context, rootUri);
            DocumentFile courseDocFile = tree.findFile(courseId);
            if (courseDocFile == null) {
                // Fallback for folders whose name only contains the course id, such as a name with
                // a suffix; the first match in listing order wins and is looked up again by that
                // name.
                DocumentFile[] dirs = tree.listFiles();
                if (dirs != null) {
                    for (DocumentFile doc : dirs) {
                        if (doc.getName().contains(courseId)) {
                            courseDocFile = tree.findFile(doc.getName());
                            break;
                        }
                    }
                }
            }
            // courseDocFile can still be null here when no child matched; it is handed on
            // unchanged.
            decryptManager = CourseDecryptManager.fromDocument(context, courseId, courseDocFile);
        } else {
            // Without a stored path the folder is derived, for example root /x, user u1 and course
            // c9 give /x/u1/c9, and it is saved into coursePath so later calls reuse it.
            if (coursePath.isEmpty()) {
                coursePath = sessionUtility.getDownloadPath("") + File.separator + appLevel.getUserId() + File.separator + courseId;
            }
            decryptManager = CourseDecryptManager.fromPath(courseId, coursePath);
        }
    }

    /**
     * Compares with the first entry of flatItems, which may be a label; an empty list gives false.
     */
    private boolean isFirstItem(String itemId) {
        if (flatItems.size() > 0) {
            return ((CourseTocItem) flatItems.get(0)).getId().equals(itemId);
        }
        return false;
    }

    /**
     * Compares with the last entry of flatItems; length - 1 >= 0 is the non-empty check.
     */
    private boolean isLastItem(String itemId) {
        int length = flatItems.size();
        if (length - 1 >= 0) {
            return ((CourseTocItem) flatItems.get(length - 1)).getId().equals(itemId);
        }
        return false;
    }

    /**
     * Observer for the shared flag; null or false does nothing. The happening-soon row is expanded
     * before the scroll so position 0 shows it open.
     */
    private void handleScrollReset(Boolean shouldScroll) {
        if (shouldScroll != null && shouldScroll) {
            if (hasHappeningSoon) {
                adapter.expandParent((CourseTocParent) tocParents.get(0));
            }
            tocRecycler.scrollToPosition(0);
        }
    }

    /**
     * Dismisses the rationale dialog, then asks the system; the answer goes to the host activity's
     * permission callback with reqCode.
     */
    private void grantPermission(String[] permissions, int reqCode, DialogInterface dialog, int which) {
        dialog.dismiss();
        ActivityCompat.requestPermissions(getActivity(), permissions, reqCode);
    }

    /**
     * Negative-button handler with the dialog click listener's parameter list, so the lambda in
     * requestStoragePermission can forward both arguments.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Offline counterpart of loadAssessmentMeta, used when there is no network but the course is
     * downloaded or of sdcard type; it also cancels any earlier task of its kind.
     */
    private void loadAssessmentInfo(CourseTocItem item, String index) {
        if (infoTask != null) {
            infoTask.cancel(true);
        }

        infoTask = new AssessmentInfoTask(item, index);

        infoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /*------------------------------------------------------*/
    /*                    Assessments Logic                 */
    /*------------------------------------------------------*/
    private class AssessmentInfoTask extends AsyncTask<Void, Void, String> {
        /**
         * Fields are written in doInBackground and read in onPostExecute on the main thread.
         * allowedAttempts stays a string here because the value goes straight into the
         * TOTAL_ATTEMPTS extra.
         */
        String title;
        String instruction = "";
        String otherInstructions = "";
        boolean showInstructions = false;
        int totalQuestions;
        int maxMarks;
        String type;
        String allowedAttempts;
        String quizTemplateType;
        int totalTime;
        String postSubmitMessage;
        Double passingPercentage = 0.0;
        CourseTocItem item;
        String index;

        private AssessmentInfoTask(CourseTocItem item, String index) {
            this.item = item;
            this.index = index;
        }

        /**
         * Reads the assessment meta from the downloaded course. Missing optional keys take
         * defaults: instructions shown, zero questions and time, a zero passing percentage and
         * allowedAttempts "-1"; a missing resource object or title throws and gives "false".
         */
        protected String doInBackground(Void... params) {
            String result;
            try {
                // Offline, the meta comes from the assessment that the downloaded course keeps. Any
                // failure, such as an assessment that was not downloaded, gives "false" and a toast.
                if (decryptManager == null) initDecryptManager();
                // Only the resource object of the stored assessment is parsed; everything else in
                // it is ignored.
                JSONObject res = new JSONObject(decryptManager.readAssessment(item.getId()))
                        .getJSONObject("galridex:resource");
                title = res.getString("galridex:title");
                instruction = res.optString("galridex:instruction", "");
                otherInstructions = res.optString("galridex:otherInstructions", "");
                showInstructions = res.optBoolean("galridex:showInstructions", true);
                quizTemplateType = res.optString("galridex:quizTemplateType", "");
                totalQuestions = res.optInt("galridex:totalQuestions", 0);
                type = res.optString("galridex:type", "");
                totalTime = res.optInt("galridex:totaltime", 0);
                passingPercentage = res.optDouble("galridex:passingPercentage", 0.0);
                // optString without a default yields an empty string for a missing key, so the
                // HTML message wins when non-empty, then the plain one, and otherwise
                // postSubmitMessage stays null.
                String htmlMessage = res.optString("galridex:postSubmitMessageHtml");
                String normalMessage = res.optString("galridex:postSubmitMessage");
                if(htmlMessage!=null && !htmlMessage.isEmpty()) {
                    postSubmitMessage = htmlMessage;
                } else if(normalMessage!=null && !normalMessage.isEmpty()) {
                    postSubmitMessage = normalMessage;
                }
                // maxMarks stays 0 unless the key exists.
                if (res.has("galridex:maxMarks")) {
                    maxMarks = res.optInt("galridex:maxMarks", 0);
                }
                allowedAttempts = res.optString("galridex:allowedAttempts", "-1");

                result = "true";
            } catch (Exception e) {
                e.printStackTrace();
                result = "false";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (isAdded() && getActivity() != null) {
                progressBar.setVisibility(View.GONE);
                if (result.equals("true")) {
                    openQuizOverview(
                            item.getTitle(),
                            item.getId(),
                            index,
                            item.isCompleted(),
                            instruction,
                            otherInstructions,
                            showInstructions,
                            totalQuestions,
                            totalTime,
                            allowedAttempts,
                            maxMarks,
                            quizTemplateType,
                            AttemptStatus.NOT_STARTED.getValue(),
                            type,
                            0,
                            0,
                            -1,
                            postSubmitMessage,
                            passingPercentage,
                            0
                    );
                } else {
                    // Any read failure ends here with a short error toast, and no overview opens.
                    Toast.makeText(context, appLevel.getLabel(StringRes.somethingwentwrong,"somethingwentwrong"), Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner shown here is hidden in onPostExecute only when the fragment is still
            // added at that point.
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private class AssessmentMetaTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Holds the server meta and attempt count for one assessment; written in doInBackground
         * and read in onPostExecute.
         */
        String title;
        String instruction;
        String otherInstructions;
        boolean showInstructions = false;
        /**
         * Defaults used when the meta request is skipped or fails: no attempts made and
         * allowedAttempts of -1, which onPostExecute handles as its own case.
         */
        int attemptsMade = 0;
        int allowedAttempts = -1;
        int totalQuestions;
        int maxMarks;
        String type;
        String quizTemplateType;
        int totalTime;
        long startTime;
        long endTime = 0L;
        String postSubmitMessage;
        Double passingPercentage = 0.0;
        CourseTocItem item;
        String index;

        private AssessmentMetaTask(CourseTocItem item, String index) {
            this.item = item;
            this.index = index;
        }

        /**
         * Makes up to two requests: the meta, only for course types that need it or for controlled
         * flow, and always the attempt lookup. A 200 reads the attempts and a 500 counts as zero
         * attempts, both returning true; other codes return false.
         */
        protected Boolean doInBackground(Void... params) {
            ApiResponse response = new ApiResponse("", AppUtility.pendingCount);
            Map<String, String> paramMap = new HashMap<>();
            // The if has no braces and governs only the try that follows; when it is false every
            // meta field stays at its default.
            if (AppUtility.needsAssessmentMeta(courseType) || isControlledFlow)
                try {
                    // The meta and attempt requests share paramMap, which stays empty.
                    response = ApiClient.doGetWithSession("assessments/" + item.getId() + "/meta", paramMap, true);
                    JSONObject res = new JSONObject(response.getBody())
                            .getJSONArray("data").getJSONObject(0)
                            .getJSONObject("galridex:resource");
                    title = res.getString("galridex:title");
                    instruction = res.optString("galridex:instruction", "");
                    otherInstructions = res.optString("galridex:otherInstructions", "");
                    showInstructions = res.optBoolean("galridex:showInstructions", true);
                    String allowedAttemptsTemp = res.optString("galridex:allowedAttempts", "");
                    if (!allowedAttemptsTemp.isEmpty()) {
                        // A non-numeric value throws here, and the catch leaves this and every
                        // later field at its default.
                        allowedAttempts = Integer.parseInt(allowedAttemptsTemp);
                    }
                    quizTemplateType = res.optString("galridex:quizTemplateType", "");
                    totalQuestions = res.optInt("galridex:totalQuestions", 0);
                    type = res.optString("galridex:type", "");
                    totalTime = res.optInt("galridex:totaltime", 0);
                    startTime = res.optLong("galridex:startTime", 0L);
                    endTime = res.optLong("galridex:endTime", 0L);
                    passingPercentage = res.optDouble("galridex:passingPercentage", 0.0);
                    String htmlMessage = res.optString("galridex:postSubmitMessageHtml");
                    String normalMessage = res.optString("galridex:postSubmitMessage");
                    if (htmlMessage != null && !htmlMessage.isEmpty()) {
                        postSubmitMessage = htmlMessage;
                    } else if (normalMessage != null && !normalMessage.isEmpty()) {
                        postSubmitMessage = normalMessage;
                    }
                    if (res.has("galridex:maxMarks")) {
                        maxMarks = res.optInt("galridex:maxMarks", 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            // When this request throws, response is reset to the pendingCount placeholder, and
            // the code check below runs against that value.
            String url = "courses/" + courseId + "/assessments/" + item.getId() + "/isAttempted";
            try {
                response = ApiClient.doGetWithSession(url, paramMap, true);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
                response = new ApiResponse("", AppUtility.pendingCount);
            }

            // A body without attempts keeps attemptsMade at 0, and a JSON error is printed but
            // still returns true.
            if (response.getCode() == 200) {
                try {
                    JSONObject jsonObject = new JSONObject(response.getBody());
                    if (jsonObject.has("attempts")) attemptsMade = jsonObject.getInt("attempts");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return true;
            } else if (response.getCode() == 500) {
                attemptsMade = 0;
                return true;
            } else {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (isAdded() && getActivity() != null) {
                // isFinishing is checked as well, so nothing launches while the host is closing.
                if (!getActivity().isFinishing()) {
                    progressBar.setVisibility(View.GONE);
                    // Live tests: once attempted the remaining count is 0, otherwise 1, and the
                    // state stays NOT_STARTED in both cases.
                    if (item.getType().equals("livetest")) {
                        if (attemptsMade > 0) {
                            openQuizOverview(
                                    item.getTitle(),
                                    item.getId(),
                                    index,
                                    item.isCompleted(),
                                    instruction,
                                    otherInstructions,
                                    showInstructions,
                                    totalQuestions,
                                    totalTime,
                                    String.valueOf(allowedAttempts),
                                    maxMarks,
                                    quizTemplateType,
                                    AttemptStatus.NOT_STARTED.getValue(),
                                    type,
                                    startTime,
                                    endTime,
                                    0,
                                    postSubmitMessage,
                                    passingPercentage,
                                    attemptsMade);
                        } else {
                            openQuizOverview(
                                    item.getTitle(),
                                    item.getId(),
                                    index,
                                    item.isCompleted(),
                                    instruction,
                                    otherInstructions,
                                    showInstructions,
                                    totalQuestions,
                                    totalTime,
                                    String.valueOf(allowedAttempts),
                                    maxMarks,
                                    quizTemplateType,
                                    AttemptStatus.NOT_STARTED.getValue(),
                                    type,
                                    startTime,
                                    endTime,
                                    1,
                                    postSubmitMessage,
                                    passingPercentage,
                                    attemptsMade);
                        }
                    } else {
                        // allowedAttempts of -1 gives -1 remaining and NOT_STARTED whether or not
                        // attempts were made.
                        if (allowedAttempts == -1) {
                            if (attemptsMade == 0) {
                                openQuizOverview(
                                        item.getTitle(),
                                        item.getId(),
                                        index,
                                        item.isCompleted(),
                                        instruction,
                                        otherInstructions,
                                        showInstructions,
                                        totalQuestions,
                                        totalTime,
                                        String.valueOf(allowedAttempts),
                                        maxMarks,
                                        quizTemplateType,
                                        AttemptStatus.NOT_STARTED.getValue(),
                                        type,
                                        startTime,
                                        endTime,
                                        -1,
                                        postSubmitMessage,
                                        passingPercentage,
                                        attemptsMade);
                            } else {
                                openQuizOverview(
                                        item.getTitle(),
                                        item.getId(),
                                        index,
                                        item.isCompleted(),
                                        instruction,
                                        otherInstructions,
                                        showInstructions,
                                        totalQuestions,
                                        totalTime,
                                        String.valueOf(allowedAttempts),
                                        maxMarks,
                                        quizTemplateType,
                                        AttemptStatus.NOT_STARTED.getValue(),
                                        type,
                                        startTime,
                                        endTime,
                                        -1,
                                        postSubmitMessage,
                                        passingPercentage,
                                        attemptsMade);
                            }
                        } else if (attemptsMade == 0) {
                            // Nothing attempted yet with a set limit: all allowed attempts remain,
                            // so 3 allowed gives 3 remaining.
                            openQuizOverview(
                                    item.getTitle(),
                                    item.getId(),
                                    index,
                                    item.isCompleted(),
                                    instruction,
                                    otherInstructions,
                                    showInstructions,
                                    totalQuestions,
                                    totalTime,
                                    String.valueOf(allowedAttempts),
                                    maxMarks,
                                    quizTemplateType,
                                    AttemptStatus.NOT_STARTED.getValue(),
                                    type,
                                    startTime,
                                    endTime,
                                    allowedAttempts,
                                    postSubmitMessage,
                                    passingPercentage,
                                    attemptsMade);
                        } else if (allowedAttempts > 0) {
                            appLevel.getLabel(StringRes.cancel,"cancel");
                            appLevel.getLabel(StringRes.starttest,"starttest");
                            appLevel.getLabel(StringRes.view_report,"view_report");
                            // Only reached with attemptsMade not 0. Example: 3 allowed and 1 made
                            // leaves 2, giving ATTEMPT_AGAIN with 2; 3 allowed with 3 or more made
                            // leaves 0 or less, giving ATTEMPT_AGAIN with 0 through the last
                            // branch.
                            int attemptsLeft = allowedAttempts - attemptsMade;
                            if (allowedAttempts == attemptsLeft) {
                                openQuizOverview(
                                        item.getTitle(),
                                        item.getId(),
                                        index,
                                        item.isCompleted(),
                                        instruction,
                                        otherInstructions,
                                        showInstructions,
                                        totalQuestions,
                                        totalTime,
                                        String.valueOf(allowedAttempts),
                                        maxMarks,
                                        quizTemplateType,
                                        AttemptStatus.NOT_STARTED.getValue(),
                                        type,
                                        startTime,
                                        endTime,
                                        attemptsLeft,
                                        postSubmitMessage,
                                        passingPercentage,
                                        attemptsMade);
                            } else if (attemptsLeft > 0) {
                                openQuizOverview(
                                        item.getTitle(),
                                        item.getId(),
                                        index,
                                        item.isCompleted(),
                                        instruction,
                                        otherInstructions,
                                        showInstructions,
                                        totalQuestions,
                                        totalTime,
                                        String.valueOf(allowedAttempts),
                                        maxMarks,
                                        quizTemplateType,
                                        AttemptStatus.ATTEMPT_AGAIN.getValue(),
                                        type,
                                        startTime,
                                        endTime,
                                        attemptsLeft,
                                        postSubmitMessage,
                                        passingPercentage,
                                        attemptsMade);
                            } else {
                                openQuizOverview(
                                        item.getTitle(),
                                        item.getId(),
                                        index,
                                        item.isCompleted(),
                                        instruction,
                                        otherInstructions,
                                        showInstructions,
                                        totalQuestions,
                                        totalTime,
                                        String.valueOf(allowedAttempts),
                                        maxMarks,
                                        quizTemplateType,
                                        AttemptStatus.ATTEMPT_AGAIN.getValue(),
                                        type,
                                        startTime,
                                        endTime,
                                        0,
                                        postSubmitMessage,
                                        passingPercentage,
                                        attemptsMade);
                            }
                        } else if (attemptsMade > 0) {
                            // Reached when allowedAttempts is 0 or below -1 and attempts exist:
                            // ATTEMPT_AGAIN with -1 remaining.
                            openQuizOverview(
                                    item.getTitle(),
                                    item.getId(),
                                    index,
                                    item.isCompleted(),
                                    instruction,
                                    otherInstructions,
                                    showInstructions,
                                    totalQuestions,
                                    totalTime,
                                    String.valueOf(allowedAttempts),
                                    maxMarks,
                                    quizTemplateType,
                                    AttemptStatus.ATTEMPT_AGAIN.getValue(),
                                    type,
                                    startTime,
                                    endTime,
                                    -1,
                                    postSubmitMessage,
                                    passingPercentage,
                                    attemptsMade);
                        } else {
                            // Left for allowedAttempts of 0 or below -1 with attemptsMade below
                            // zero; NOT_STARTED with -1 remaining.
                            openQuizOverview(item.getTitle(),
                                    item.getId(),
                                    index,
                                    item.isCompleted(),
                                    instruction,
                                    otherInstructions,
                                    showInstructions,
                                    totalQuestions,
                                    totalTime,
                                    String.valueOf(allowedAttempts),
                                    maxMarks,
                                    quizTemplateType,
                                    AttemptStatus.NOT_STARTED.getValue(),
                                    type,
                                    startTime,
                                    endTime,
                                    -1,
                                    postSubmitMessage,
                                    passingPercentage,
                                    attemptsMade
                            );
                        }
                    }
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private class AssessmentPreviewTask extends AsyncTask<Void, Void, String> {
        /**
         * Sample-course version of the assessment meta: one request to the preview endpoint and no
         * attempt lookup, so the overview always starts NOT_STARTED with -1 remaining and an
         * attempt count of 0.
         */
        String title;
        String instruction;
        String otherInstructions;
        boolean showInstructions = false;
        int totalQuestions;
        int maxMarks;
        String type;
        String allowedAttempts;
        String quizTemplateType;
        int totalTime;
        String postSubmitMessage;
        Double passingPercentage = 0.0;
        CourseTocItem item;
        String index;

        private AssessmentPreviewTask(CourseTocItem item, String index) {
            this.item = item;
            this.index = index;
        }

        protected String doInBackground(Void... params) {
            String result;
            ApiResponse response;
            Map<String, String> paramMap = new HashMap<>();
            try {
                // The preview call passes false as its last argument where the enrolled calls pass
                // true, and the meta sits under assessmentMeta.data[0] rather than under a
                // top-level data array.
                response = ApiClient.doGetWithSession("preview/courses/" + courseId + "/assessmentspreview/" + item.getId(), paramMap, false);
                JSONObject metaJson = new JSONObject(response.getBody());
                JSONObject res = metaJson.getJSONObject("assessmentMeta").getJSONArray("data").getJSONObject(0)
                        .getJSONObject("galridex:resource");
                title = res.getString("galridex:title");
                instruction = res.optString("galridex:instruction", "");
                otherInstructions = res.optString("galridex:otherInstructions", "");
                showInstructions = res.optBoolean("galridex:showInstructions", true);
                totalQuestions = res.optInt("galridex:totalQuestions", 0);
                type = res.optString("galridex:type", "");
                quizTemplateType = res.optString("galridex:quizTemplateType", "");
                totalTime = res.optInt("galridex:totaltime", 0);
                passingPercentage = res.optDouble("galridex:passingPercentage", 0.0);
                if (res.has("galridex:maxMarks")) {
                    maxMarks = res.optInt("galridex:maxMarks", 0);
                }
                // Defaults to "-1" like the offline task, and goes to the overview unchanged.
                allowedAttempts = res.optString("galridex:allowedAttempts", "-1");
                String normalMessage = res.optString("galridex:postSubmitMessage");
                String htmlMessage = res.optString("galridex:postSubmitMessageHtml");
                if(htmlMessage!=null && !htmlMessage.isEmpty()) {
                    postSubmitMessage = htmlMessage;
                } else if(normalMessage!=null && !normalMessage.isEmpty()) {
                    postSubmitMessage = normalMessage;
                }
                result = "true";
            } catch (Exception e) {
                e.printStackTrace();
                result = "false";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (isAdded() && getActivity() != null) {
                if (!getActivity().isFinishing()) {
                    if (result.equalsIgnoreCase("true")) {
                        openQuizOverview(
                                item.getTitle(),
                                item.getId(),
                                index,
                                item.isCompleted(),
                                instruction,
                                otherInstructions,
                                showInstructions,
                                totalQuestions,
                                totalTime,
                                allowedAttempts,
                                maxMarks,
                                quizTemplateType,
                                AttemptStatus.NOT_STARTED.getValue(),
                                type,
                                0,
                                0,
                                -1,
                                postSubmitMessage,
                                passingPercentage,
                                0
                        );
                    } else {
                        Toast.makeText(context, appLevel.getLabel(StringRes.somethingwentwrong,"somethingwentwrong"), Toast.LENGTH_SHORT).show();
                    }
                    progressBar.setVisibility(View.GONE);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Packs one assessment's values into the QuizOverviewActivity intent together with
     * fragment-wide flags such as controlled flow, downloaded state, sample mode and bookmark
     * support. Question count, marks and time go as strings, remaining attempts and attempt count
     * as ints, and passingPercentage as a Double. In preview the host activity finishes once the
     * overview starts.
     */
    private void openQuizOverview(
            String title,
            String itemId,
            String index,
            boolean isCompleted,
            String instruction,
            String otherInstructions,
            boolean showInstructions,
            int totalQuestions,
            int totalTime,
            String allowedAttempts,
            int maxMarks,
            String quizTemplateType,
            String quizState,
            String quizType,
            long startTime,
            long endTime,
            int remainingAttempt,
            String postSubmissionMessage,
            Double passingPercentage,
            int attemptCount
    ) {
        // context is the attach context, cast to Activity so the launch is skipped while it is
        // finishing.
        if (!((Activity) context).isFinishing()) {
            Intent intent = new Intent(context, QuizOverviewActivity.class);
            intent.putExtra("TITLE", title);
            intent.putExtra("ITEM_ID", itemId);
            intent.putExtra("COURSE_ID", courseId);
            intent.putExtra("COURSE_TYPE", courseType);
            intent.putExtra("IS_DOWNLOADED", isDownloaded);
            intent.putExtra("SOLUTION_MODE", false);
            intent.putExtra("IS_CONTROLLED_FLOW", isControlledFlow);
            intent.putExtra("IS_COMPLETED", isCompleted);
            intent.putExtra("INDEX", index);
            intent.putExtra("ASSESSMENT_INSTRUCTION", instruction);
            intent.putExtra("ASSESSMENT_OTHER_INSTRUCTION", otherInstructions);
            intent.putExtra("SHOW_DEFAULT_INSTRUCTIONS", showInstructions);
            intent.putExtra("BOOKMARK_SUPPORT", bookmarkSupport);
            intent.putExtra("IS_SAMPLE", isSample);
            intent.putExtra("TOTAL_QUESTIONS", String.valueOf(totalQuestions));
            intent.putExtra("TOTAL_MARKS", String.valueOf(maxMarks));
            if (allowedAttempts.equals("-1")) {
                intent.putExtra("TOTAL_ATTEMPTS", "-1");
            } else {
                intent.putExtra("TOTAL_ATTEMPTS", allowedAttempts);
            }
            intent.putExtra("TOTAL_TIME", String.valueOf(totalTime));
            intent.putExtra("TEMPLATE_TYPE", quizTemplateType);
            intent.putExtra("QUIZ_STATE", quizState);
            intent.putExtra("QUIZ_TYPE", quizType);
            intent.putExtra("START_TIME", startTime);
            intent.putExtra("END_TIME", endTime);
            intent.putExtra("REMAINING_ATTEMPT", remainingAttempt);
            intent.putExtra("POST_SUBMIT_MSG", postSubmissionMessage);
            intent.putExtra("PASSING_PERCENTAGE", passingPercentage);
            intent.putExtra("ATTEMPT_COUNT", attemptCount);
            startActivity(intent);
            if (isPreview) getActivity().finish();
        }
    }

    /*------------------------------------------------------*/
    /*                Locking Logic                         */
    /*------------------------------------------------------*/
    private void unlockInitialItems() {
        // unlock first item non label non happening soon
        boolean found = false;
        // First pass unlocks one item: the first non-happening-soon parent that is not a label, or
        // else the first non-label child of a label parent, and a label with no such child is
        // passed over. Example: [L (label; children L2 label, X, Y), Z] unlocks X only. Nothing is
        // ever locked here, so items keep whatever lock they came with.
        for (CourseTocParent parent : (List<CourseTocParent>) tocParents) {
            if (!parent.getItem().isHappeningSoon()) {
                CourseTocItem item = parent.getItem();
                if (item.getType().equalsIgnoreCase("label")) {
                    if (parent.getChildList().size() > 0) {
                        for (CourseTocItem ci : parent.getChildList()) {
                            if (!ci.getType().equalsIgnoreCase("label")) {
                                ci.setLocked2(false);
                                found = true;
                                break;
                            }
                        }
                    }
                } else {
                    item.setLocked2(false);
                    found = true;
                }
            }
            if (found) break;
        }

        // Controlled flow also unlocks the first item not yet completed, searching completed
        // parents through their children. Example: [A done (children B done, C), D] unlocks C; if
        // all of A's children were done the loop would move on and unlock D.
        if (isControlledFlow) {
            // unlock first item that is not completed
            found = false;
            for (CourseTocParent parent : (List<CourseTocParent>) tocParents) {
                if (!parent.getItem().isHappeningSoon()) {
                    CourseTocItem item = parent.getItem();
                    if (item.getType().equalsIgnoreCase("label") || item.isCompleted()) {
                        if (parent.getChildList().size() > 0) {
                            for (CourseTocItem ci : parent.getChildList()) {
                                if (!ci.getType().equalsIgnoreCase("label") && !ci.isCompleted()) {
                                    ci.setLocked2(false);
                                    found = true;
                                    break;
                                }
                            }
                        }
                    } else {
                        item.setLocked2(false);
                        found = true;
                    }
                }
                if (found) break;
            }
        }
    }

    /*------------------------------------------------------*/
    /*                   Scroll Listener                   */
    /*------------------------------------------------------*/
    private void addScrollListener() {
        // With a happening-soon row at the top, the activity's course title shows only while
        // position 0 is the first visible row; without that row the listener does nothing.
        tocRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (hasHappeningSoon) {
                    if (layoutManager.findFirstVisibleItemPosition() >= 1) {
                        tocActivity.setCourseTitleVisible(false);
                    } else {
                        tocActivity.setCourseTitleVisible(true);
                    }
                }
            }
        });
    }

    /*------------------------------------------------------*/
    /*                   Toast Helpers                       */
    /*------------------------------------------------------*/
    private void showLockedToast() {
        // Three distinct messages are used: locked for controlled flow, prerequisite for items
        // locked otherwise, and no preview for sample restrictions.
        Toast.makeText(context, appLevel.getLabel(StringRes.locked_item_msg, "locked_item_msg"), Toast.LENGTH_LONG).show();
    }

    private void showNoPreviewToast() {
        Toast.makeText(context, appLevel.getLabel(StringRes.no_preview_msg,"no_preview_msg"), Toast.LENGTH_LONG).show();
    }

    private void showPrerequisiteToast() {
        Toast.makeText(context, appLevel.getLabel(StringRes.prerequisite_item_msg, "prerequisite_item_msg"), Toast.LENGTH_LONG).show();
    }

    /*------------------------------------------------------*/
    /*                 Video Item Logic                     */
    /*------------------------------------------------------*/
    private void openVideoItem(CourseTocItem item, String index) {
        // Resolves where a video or audio item plays from and which player starts it. Preview
        // forces status NONE so a downloaded copy is never used, and effectiveStatus is copied
        // into a final local so the anonymous task can read it.
        final String itemId = item.getId();
        String downloadStatus = item.getDownloadStatus();
        if (isPreview) downloadStatus = "NONE";
        final String effectiveStatus = downloadStatus;
        final String videoType = item.getVideoType();
        final String type = item.getType();

        // Started with execute(), so it runs on the serial executor. doInBackground returns a tag
        // or, for YouTube, the link itself, and onPostExecute dispatches on that string.
        new AsyncTask<Void, Void, String>() {
            // Filled in doInBackground for the launchers: videoUrl carries a stream URL, an embed
            // link or a Vimeo id depending on type, and videoFiles a decrypted JSON map of quality
            // to URL.
            String videoUrl = "", vimeoHParam = "", description = "", videoFiles = "";
            boolean isVimeoHls = false;
            boolean isLink = false;
            JSONArray captions = null;
            // Formatted start and end of the availability window, shown in the not-available
            // dialog.
            String displayStart;
            String displayEnd;

            protected String doInBackground(Void... params) {
                String result;

                // Local playback path, taken when the course or the item is downloaded.
                if (isDownloaded || effectiveStatus.equalsIgnoreCase("DOWNLOADED")) {
                    // && binds tighter than ||, so this reads as an uploaded video or any audio;
                    // downloaded items of other video types fall through to the online path below.
                    if (videoType != null && videoType.equals("upload") || type.equals("audio")) {
                        // try to fetch watched duration + timebased check from server
                        if (AppUtility.isNetworkConnected(context)) {
                            try {
                                ApiResponse response;
                                Map<String, String> paramMap = new HashMap<>();
                                paramMap.put("apiVersion", "2");
                                response = ApiClient.doGetWithSession("courses/" + courseId + "/videos/" + itemId + "/get", paramMap, true);
                                if (response.getCode() == 200) {
                                    JSONObject jsonResponse = new JSONObject(response.getBody());
                                    watchedVideoDuration = jsonResponse.optLong("watchedVideoDuration", 0);
                                    JSONObject res = new JSONObject(response.getBody());
                                    JSONObject resourceData = res.getJSONObject("galridex:resource");
                                    FileUtils.writeStringToFile(
                                            new File(DownloadUtils.getDownloadDirectory(context) + "/" + appLevel.getUserId() + "/" + courseId, itemId + ".json"),
                                            resourceData.toString()
                                    );
                                    boolean resourceIsAvailable = resourceData.optBoolean("galridex:isAvailable", true);
                                    String availability = "";
                                    if (resourceData.has("galridex:availability")) {
                                        availability = resourceData.getString("galridex:availability");
                                        // Only a time-based item the server marks unavailable is
                                        // blocked; a missing isAvailable counts as available.
                                        if (availability.equalsIgnoreCase("timebased")) {
                                            if (!resourceIsAvailable) {
                                                long startTime = resourceData.getLong("galridex:startTime");
                                                long endTime = resourceData.getLong("galridex:endTime");
                                                // Dates use the dd/MM/yyyy hh:mm aaa pattern, the
                                                // same as every other availability check in this
                                                // file.
                                                displayStart = AppUtility.formatMillisWithPattern(startTime, "dd/MM/yyyy hh:mm aaa");
                                                displayEnd = AppUtility.formatMillisWithPattern(endTime, "dd/MM/yyyy hh:mm aaa");
                                                return "not_availabe";
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // ignore
                            }

                            // The tag tells onPostExecute whether to ask decryptManager for the
                            // audio or the video URI.
                            if (type.equalsIgnoreCase("audio")) return type;
                            return "upload";
                        } else {
                            if (decryptManager == null) initDecryptManager();
                            JSONObject res;
                            try {
                                res = new JSONObject(decryptManager.getVideoJson(itemId));
                                String availability;
                                boolean resourceIsAvailable = res.optBoolean("galridex:isAvailable", true);
                                if (res.has("galridex:availability")) {
                                    availability = res.getString("galridex:availability");
                                    if (availability.equalsIgnoreCase("timebased")) {
                                        if (!resourceIsAvailable) {
                                            long startTime = res.getLong("galridex:startTime");
                                            long endTime = res.getLong("galridex:endTime");
                                            displayStart = AppUtility.formatMillisWithPattern(startTime, "dd/MM/yyyy hh:mm aaa");
                                            displayEnd = AppUtility.formatMillisWithPattern(endTime, "dd/MM/yyyy hh:mm aaa");
                                            return "not_availabe";
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // ignore
                            }

                            if (type.equalsIgnoreCase("audio")) return type;
                            return "upload";
                        }
                    }
                }

                // Online path for streamed items and for downloaded items of non-upload video
                // types.
                if (AppUtility.isNetworkConnected(context)) {
                    // Placeholder so the checks below have a response object even when the request
                    // throws.
                    ApiResponse response = new ApiResponse("", AppUtility.pendingCount);
                    Map<String, String> paramMap = new HashMap<>();
                    try {
                        // Sample courses use the preview endpoint through doGet, enrolled courses
                        // the session endpoint with apiVersion 2.
                        if (isSample) {
                            response = ApiClient.doGet("preview/courses/" + courseId + "/videos/" + itemId + "/get", paramMap);
                        } else {
                            paramMap.put("apiVersion", "2");
                            response = ApiClient.doGetWithSession("courses/" + courseId + "/videos/" + itemId + "/get", paramMap, true);
                        }
                        result = "";
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        result = "false";
                    } catch (IOException e) {
                        e.printStackTrace();
                        result = "false";
                    }
                    // The auth mismatch is recognised by the exact body text and checked before
                    // the status code; onPostExecute then runs the second-login redirect and
                    // finishes the host.
                    if (response.getBody().equals("Auth token do not match")) {
                        return "Auth token do not match";
                    } else if (response.getCode() == 200) {
                        try {
                            JSONObject resObj = new JSONObject(response.getBody());
                            JSONObject res = resObj.getJSONObject("galridex:resource");
                            watchedVideoDuration = resObj.optLong("watchedVideoDuration", 0);
                            boolean resourceIsAvailable = res.optBoolean("galridex:isAvailable", true);
                            String availability = "";
                            if (res.has("galridex:availability")) {
                                availability = res.getString("galridex:availability");
                            }
                            if (availability.equalsIgnoreCase("timebased")) {
                                if (!resourceIsAvailable) {
                                    long startTime = res.getLong("galridex:startTime");
                                    long endTime = res.getLong("galridex:endTime");
                                    displayStart = AppUtility.formatMillisWithPattern(startTime, "dd/MM/yyyy hh:mm aaa");
                                    displayEnd = AppUtility.formatMillisWithPattern(endTime, "dd/MM/yyyy hh:mm aaa");
                                    return "not_availabe";
                                }
                            }
                            // learnerTimeConsumption is read from the resource while timeSpent and
                            // criticalTimeSpent come from the top level; all three must exist or
                            // all reset to 0.0.
                            if(res.has("learnerTimeConsumption") && resObj.has("timeSpent") && resObj.has("criticalTimeSpent")) {
                                allowedWatchTime = res.getDouble("learnerTimeConsumption");
                                totalWatchTime = resObj.getDouble("timeSpent");
                                criticalTimeSpent = resObj.getDouble("criticalTimeSpent");
                            } else {
                                allowedWatchTime = 0.0;
                                totalWatchTime = 0.0;
                                criticalTimeSpent = 0.0;
                            }
                            allowWatermark = res.optBoolean("galridex:allowWatermark",true);
                            // underProcess is checked before completed, and completed defaults to
                            // true, so an item missing both flags goes on to play.
                            boolean underProcess = res.optBoolean("galridex:underProcess", false);
                            boolean completed = res.optBoolean("galridex:completed", true);
                            if (underProcess) return "underProcess";
                            if (!completed) return "not_completed";
                            description = res.optString("galridex:description", "");
                            // The resource type becomes the result tag. A missing type throws, the
                            // catch prints it, result stays empty and onPostExecute only hides the
                            // spinner.
                            result = res.getString("galridex:type");
                            // Captions are kept only for uploaded videos and later passed to the
                            // player as a JSON string.
                            if (result.equalsIgnoreCase("upload") && res.has("captions")) {
                                captions = res.getJSONArray("captions");
                                // mark the first caption as default when none is
                                boolean hasDefault = false;
                                for (byte i = 0; i < captions.length(); i++) {
                                    JSONObject caption = captions.getJSONObject(i);
                                    if (caption.optBoolean("default", false)) {
                                        hasDefault = true;
                                        break;
                                    }
                                }
                                if (!hasDefault && captions.length() > 0) {
                                    captions.getJSONObject(0).put("default", true);
                                }
                            }
                            // An uploaded video with an online link plays that link; without it
                            // videoUrl stays empty and onPostExecute builds the HLS URL from the
                            // item id.
                            if (result.equalsIgnoreCase("upload") && res.has("galridex:uploadVideoOnlineLink")) {
                                videoUrl = res.getString("galridex:uploadVideoOnlineLink");
                            } else if (result.equalsIgnoreCase("embedCode")) {
                                videoUrl = res.getString("galridex:link");
                            } else if (result.equalsIgnoreCase("sproutvideo")) {
                                // With videoFiles present the value is decrypted with a fresh
                                // CourseDecryptManager into a JSON map of quality to URL;
                                // otherwise the plain link is kept in videoUrl.
                                if (res.has("galridex:videoFiles")) {
                                    CourseDecryptManager decryptManager1 = new CourseDecryptManager();
                                    videoFiles = decryptManager1.decrypt(res.getString("galridex:videoFiles"));
                                } else {
                                    videoUrl = res.getString("galridex:sproutvideoLink");
                                }
                            } else if (result.equals("audio")) {
                                result = "audio";
                            } else if (result.equals("vimeo")) {
                                if (res.has("galridex:hlsUrl")) {
                                    isVimeoHls = true;
                                    CourseDecryptManager decryptManager1 = new CourseDecryptManager();
                                    videoUrl = decryptManager1.decrypt(res.getString("galridex:hlsUrl"));
                                } else if (res.has("galridex:vimeoLink")) {
                                    isVimeoHls = false;
                                    if (res.has("galridex:hparam") && !TextUtils.isEmpty(res.optString("galridex:hparam"))) {
                                        videoUrl = res.getString("galridex:vimeoId");
                                        vimeoHParam = res.getString("galridex:hparam");
                                    } else {
                                        videoUrl = res.getString("galridex:vimeoLink");

                                        if (videoUrl.charAt(videoUrl.length() - 1) == '/')
                                            videoUrl = videoUrl.substring(0, videoUrl.length() - 1);
                                        videoUrl = videoUrl.substring(videoUrl.lastIndexOf('/') + 1);
                                    }
                                }
                            } else if (result.equals("youtube")) {
                                JSONObject obj = new JSONObject(response.getBody());
                                JSONObject resObj2 = obj.getJSONObject("galridex:resource");
                                result = resObj2.getString("galridex:youtubeLink");
                            } else if (result.equals("link")) {
                                result = "link";
                                JSONObject jsonObject = new JSONObject(response.getBody());
                                JSONObject json = jsonObject.getJSONObject("galridex:resource");
                                videoUrl = json.getString("galridex:link");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Any status other than 200 ends as "false".
                        result = "false";
                    }
                } else {
                    // No network and no usable local copy ends as no_internet.
                    result = "no_internet";
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                if (isAdded() && getActivity() != null) {
                    if (result.equals("Auth token do not match")) {
                        this.cancel(true);
                        AppUtility.redirectToSecondLogin(context);
                        getActivity().finish();
                    } else if (result.equals("false")) {
                        Toast.makeText(context, appLevel.getLabel(StringRes.somethingwentwrong,"somethingwentwrong"), Toast.LENGTH_SHORT).show();
                    } else if (result.equals("no_internet")) {
                        Toast.makeText(context, appLevel.getLabel(StringRes.nointernet,"nointernet"), Toast.LENGTH_SHORT).show();
                    } else if (result.equals("underProcess")) {
                        Toast.makeText(context, appLevel.getLabel(StringRes.video_in_process_error,"video_in_process_error"), Toast.LENGTH_LONG).show();
                    } else if (result.equals("not_completed")) {
                        Toast.makeText(context, appLevel.getLabel(StringRes.video_processing_failed_error,"video_processing_failed_error"), Toast.LENGTH_LONG).show();
                    } else if (result.equals("not_availabe")) {
                        // Shows the availability dialog with the window dates formatted in
                        // doInBackground; the overlay card is hidden along with the spinner.
                        progressBarContainer.setVisibility(View.GONE);
                        String dialogText = appLevel.getFormattedLabel(StringRes.item_availability_alert, "item_availability_alert",displayStart, displayEnd);
                        new AlertDialog.Builder(context)
                                .setMessage(dialogText)
                                .setCancelable(true)
                                .setPositiveButton(appLevel.getLabel(StringRes.ok,"ok"), (dialog, which) -> dialog.dismiss())
                                .show();
                    } else if (result.equals("audio")) {
                        // Downloaded audio is read through decryptManager. Streamed audio always
                        // uses the server HLS URL, because no branch in doInBackground sets
                        // videoUrl for audio.
                        if (isDownloaded || effectiveStatus.equalsIgnoreCase("DOWNLOADED")) {
                            if (decryptManager == null) initDecryptManager();
                            Uri videoUri = decryptManager.getAudioUri(itemId);
                            // The second argument is true only when the item itself is downloaded,
                            // not just the course.
                            launchPlayer(videoUri, effectiveStatus.equalsIgnoreCase("DOWNLOADED"), true);
                        } else {
                            if (videoUrl.isEmpty()) {
                                // Sample URLs carry only the org id; enrolled URLs add the auth
                                // token and user id as query parameters.
                                Uri videoUri = isSample
                                        ? Uri.parse(ServerUrls.instance.getServerUrl(ServerUrlType.BASE_URL.name()) + "v1/preview/courses/" + courseId + "/videos/" + itemId + "/index.m3u8?orgId=" + appLevel.getOrgId() + "&mobile=mobile&os=android")
                                        : Uri.parse(ServerUrls.instance.getServerUrl(ServerUrlType.BASE_URL.name()) + "v1/courses/" + courseId + "/videos/" + itemId + "/index.m3u8?authToken=" + appLevel.getAuthToken() + "&userId=" + appLevel.getUserId() + "&orgId=" + appLevel.getOrgId() + "&mobile=mobile&os=android");
                                launchPlayer(videoUri, false, true);
                            }
                        }
                    } else if (result.equals("sproutvideo")) {
                        // Starts at 360p when offered, otherwise at whichever quality the key
                        // iterator yields first, and the whole map goes along so the player can
                        // switch. A JSON error launches nothing.
                        if (!videoFiles.isEmpty()) {
                            try {
                                JSONObject video = new JSONObject(videoFiles);
                                if (video.has("360p")) {
                                    launchMultiQuality("360p", Uri.parse(video.getString("360p")), false, videoFiles);
                                } else {
                                    Iterator it = video.keys();
                                    String key = (String) it.next();
                                    launchMultiQuality(key, Uri.parse(video.getString(key)), false, videoFiles);
                                }
                            } catch (JSONException ignored) {
                            }
                        } else {
                            // Without a quality map the plain link goes to the YouTube player
                            // activity with its type.
                            if (!videoUrl.isEmpty()) {
                                launchYouTubePlayer(videoUrl, result);
                            }
                        }
                    } else if (result.equals("embedCode")) {
                        launchYouTubePlayer(videoUrl, result);
                    } else if (result.equals("vimeo")) {
                        if (isVimeoHls) {
                            launchPlayer(Uri.parse(videoUrl), false, false);
                        } else {
                            launchYouTubePlayer(videoUrl, result);
                        }
                    } else if (result.equals("link")) {
                        // Set before launchPlayer reads it into IS_LINK.
                        isLink = true;
                        launchPlayer(Uri.parse(videoUrl), false, false);
                    } else if (result.equals("upload")) {
                        // Downloaded uploads read the URI from decryptManager and mark
                        // IS_ITEM_DOWNLOADED only when the item itself is downloaded.
                        if (isDownloaded || effectiveStatus.equalsIgnoreCase("DOWNLOADED")) {
                            if (decryptManager == null) initDecryptManager();
                            Uri videoUri = decryptManager.getVideoUri(itemId);
                            launchPlayer(videoUri, effectiveStatus.equalsIgnoreCase("DOWNLOADED"), false);
                        } else {
                            if (videoUrl.isEmpty()) {
                                Uri videoUri = isSample
                                        ? Uri.parse(ServerUrls.instance.getServerUrl(ServerUrlType.BASE_URL.name()) + "v1/preview/courses/" + courseId + "/videos/" + itemId + "/index.m3u8?orgId=" + appLevel.getOrgId() + "&mobile=mobile&os=android")
                                        : Uri.parse(ServerUrls.instance.getServerUrl(ServerUrlType.BASE_URL.name()) + "v1/courses/" + courseId + "/videos/" + itemId + "/index.m3u8?authToken=" + appLevel.getAuthToken() + "&userId=" + appLevel.getUserId() + "&orgId=" + appLevel.getOrgId() + "&mobile=mobile&os=android");
                                launchPlayer(videoUri, false, false);
                            } else if (videoUrl.contains("youtube") || videoUrl.contains("youtu")) {
                                launchYoutubeV2(AppUtility.extractYoutubeId(videoUrl), "youtube");
                            }
                        }
                    } else if (result.contains("youtube") || result.contains("youtu")) {
                        launchYoutubeV2(AppUtility.extractYoutubeId(result), "youtube");
                    }
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressBar.setVisibility(View.VISIBLE);
            }

            // Extras shared by the ExoPlayer launches: IS_DOWNLOADED is the course flag and
            // IS_ITEM_DOWNLOADED the per-item one, and the watch-time values come from the fields
            // filled in doInBackground. The analytics tracker is set with the item, course and
            // description before returning.
            Intent buildPlayerIntent(Uri videoUri, boolean isItemDownloaded) {
                Intent videoIntent = new Intent(context, ExoPlayerActivity.class);
                videoIntent.setData(videoUri);
                videoIntent.putExtra("FORCE_VIDEO_COMPLETION", item.isForceVideoCompletion());
                videoIntent.putExtra("IS_DOWNLOADED", isDownloaded);
                videoIntent.putExtra("INDEX", index);
                videoIntent.putExtra("IS_COMPLETED", item.isCompleted());
                videoIntent.putExtra("COURSE_ID", courseId);
                videoIntent.putExtra("COURSE_TYPE", courseType);
                videoIntent.putExtra("SEEK_TO", item.getVideoSeekPosition());
                videoIntent.putExtra("ITEM_TITLE", item.getTitle());
                videoIntent.putExtra("IS_SAMPLE", isSample);
                videoIntent.putExtra("ALLOW_DISCUSSION", allowDiscussion);
                videoIntent.putExtra("ALLOW_WATER_MARK", allowWatermark);
                videoIntent.putExtra("ITEM_ID", itemId);
                videoIntent.putExtra("VIDEO_DURATION", item.getVideoDuration());
                videoIntent.putExtra("IS_ITEM_DOWNLOADED", isItemDownloaded);
                videoIntent.putExtra("IS_ITEM_DOWNLOADABLE", isItemDownloadable);
                videoIntent.putExtra("TOTAL_WATCH_TIME", totalWatchTime);
                videoIntent.putExtra("ALLOWED_WATCH_TIME", allowedWatchTime);
                videoIntent.putExtra("CRITICAL_TIME_SPENT", criticalTimeSpent);
                videoIntent.putExtra("WATCHED_VIDEO_DURATION", watchedVideoDuration);
                AnalyticsTracker2.create().set(itemId, courseId, description);
                return videoIntent;
            }

            // A null URI, for instance from decryptManager, shows the error toast instead of
            // starting the player.
            void launchPlayer(Uri videoUri, boolean isItemDownloaded, boolean isAudio) {
                if (videoUri == null) {
                    Toast.makeText(context, appLevel.getLabel(StringRes.somethingwentwrong,"somethingwentwrong"), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent videoIntent = buildPlayerIntent(videoUri, isItemDownloaded);
                videoIntent.putExtra("IS_AUDIO", isAudio);
                videoIntent.putExtra("IS_LINK", isLink);
                if (captions != null)
                    videoIntent.putExtra("CAPTIONS", captions.toString());
                // Every ExoPlayer launch in this file uses the same action string.
                videoIntent.setAction("com.google.android.exoplayer.demo.action.VIEW");
                startActivity(videoIntent);
                if (isPreview) {
                    getActivity().finish();
                }
            }

            // Sends the full quality map and the chosen key; this path has no null check and no
            // IS_AUDIO or IS_LINK extras.
            void launchMultiQuality(String key, Uri videoUri, boolean isItemDownloaded, String videoFiles) {
                Intent videoIntent = buildPlayerIntent(videoUri, isItemDownloaded);
                videoIntent.putExtra("VIDEO_FILES", videoFiles);
                videoIntent.putExtra("KEY", key);
                videoIntent.setAction("com.google.android.exoplayer.demo.action.VIEW");
                startActivity(videoIntent);
                if (isPreview) {
                    getActivity().finish();
                }
            }

            // Used for embed codes, Vimeo ids and plain links of the quality-map type; vimeoHParam
            // is empty unless the id-plus-hash form was read.
            void launchYouTubePlayer(String videoId, String videoType) {
                Intent intent = new Intent(context, YouTubePlayerActivity.class);
                intent.putExtra("COURSE_ID", courseId);
                intent.putExtra("COURSE_TYPE", courseType);
                intent.putExtra("ITEM_ID", itemId);
                intent.putExtra("VIMEO_H_PARAM", vimeoHParam);
                intent.putExtra("VIDEO_ID", videoId);
                intent.putExtra("ITEM_TYPE", videoType);
                intent.putExtra("ITEM_TITLE", item.getTitle());
                intent.putExtra("IS_DOWNLOADED", isDownloaded);
                intent.putExtra("IS_COMPLETED", item.isCompleted());
                intent.putExtra("IS_SAMPLE", isSample);
                intent.putExtra("ALLOW_WATER_MARK", allowWatermark);
                intent.putExtra("ALLOW_DISCUSSION", allowDiscussion);
                AnalyticsTracker2.create().set(itemId, courseId, description);
                startActivity(intent);
                if (isPreview) {
                    getActivity().finish();
                }
            }

            // Used for YouTube ids extracted from links, and sends no hash parameter.
            void launchYoutubeV2(String videoId, String videoType) {
                Intent intent = new Intent(context, YouTubePlayerActivity2.class);
                intent.putExtra("COURSE_ID", courseId);
                intent.putExtra("COURSE_TYPE", courseType);
                intent.putExtra("ITEM_ID", itemId);
                intent.putExtra("VIDEO_ID", videoId);
                intent.putExtra("ITEM_TYPE", videoType);
                intent.putExtra("ITEM_TITLE", item.getTitle());
                intent.putExtra("IS_DOWNLOADED", isDownloaded);
                intent.putExtra("IS_COMPLETED", item.isCompleted());
                intent.putExtra("IS_SAMPLE", isSample);
                intent.putExtra("ALLOW_WATER_MARK", allowWatermark);
                intent.putExtra("ALLOW_DISCUSSION", allowDiscussion);
                AnalyticsTracker2.create().set(itemId, courseId, description);
                startActivity(intent);
                if (isPreview) {
                    getActivity().finish();
                }
            }
        }.execute(null, null, null);
    }

    /*------------------------------------------------------*/
    /*                   Live Item Logic                   */
    /*------------------------------------------------------*/
    private void openLiveItem(CourseTocItem item, String index, String itemId, String title, boolean showRecording, boolean isCompleted) {
        // Fetches one live class or its recording and picks the screen for its streaming type.
        // showRecording selects the recordings endpoint; without network only recordings saved in
        // the offline live-class data can open.
        new AsyncTask<Void, Void, String>() {
            // Reused for several meanings: stream URL, meeting join URL, learner link or the
            // recording page URL built below.
            String url;
            String liveClassTitle;
            String sdkKey;
            boolean userBlocked = false;
            boolean hideParticipants = false;
            String sdkSecret;
            boolean isGraphyLiveStream = false;
            boolean chatEnabled = true;
            boolean privateChatEnabled = true;
            String chatToken;
            // Message limits, defaulting to 500 for group and 100 for private chat when the
            // response omits them.
            long groupChatLimit;
            long privateChatLimit;
            String jwtToken;
            boolean isLive = false;
            // Seconds until the class starts, from secondsTillLive or computed for custom classes.
            long timeToLive = 0L;
            String recordingKey;
            boolean isStreamEnded = false;
            boolean isZoom = false;
            boolean isGraphyLiveV2 = false;
            boolean isGraphyLive = false;
            boolean isGalridexZoom = false;
            boolean isYoutubeLive = false;
            boolean chatSupported = true;
            boolean isYoutubePlayer = false;
            boolean showRecordingPage = false;
            boolean showRecording2 = false;
            // Starts true, and the recording branches clear it when a recording is known to be
            // ready.
            boolean recordingInProgress = true;
            String preClassMessage;
            String courseAssetType;
            String postClassMessage;
            String harvestPath;
            String recordingId;
            String clxStreamUrl;
            String clxPublisherUrl;
            String clxSessionUid;
            String clxToken;
            String zoomMeetingId;
            String zoomPassword;
            String dyteToken;
            String startDate;
            String whiteboardPdfLink;
            // True only for a custom class opened inside its start-to-end window, which then opens
            // the link outside the app.
            boolean isCustomLiveNow = false;

            protected String doInBackground(Void... params) {
                String result;
                ApiResponse response = null;
                if (AppUtility.isNetworkConnected(context)) {
                    Map<String, String> paramMap = new HashMap<>();
                    // chatToken=true is sent on both endpoints, and the token is read from the
                    // response's chatToken field.
                    paramMap.put("chatToken", "true");
                    try {
                        if (showRecording) {
                            response = ApiClient.doGetWithSession("courses/" + courseId + "/liveclassrecordings/" + itemId + "/get", paramMap, true);
                        } else {
                            response = ApiClient.doGetWithSession("v1/courses/" + courseId + "/liveclasses/" + itemId + "/get", paramMap, true);
                        }
                        if (response.getBody().equals("Auth token do not match")) {
                            return "Auth token do not match";
                        } else if (response.getCode() == 200) {
                            // Set user as blocked if the user has been blocked from chat
                            List<String> blockedUserIds = new ArrayList<>();
                            JSONObject res = new JSONObject(response.getBody());
                            // Blocked ids are collected until one matches the current user, who
                            // counts as blocked when a trimmed blocked id starts with the trimmed
                            // user id. Example: [a, me-1, b] with user me sets userBlocked and
                            // saves [a, me-1], since the loop stops at the match.
                            if (res.has("blockedUsers")) {
                                JSONArray blockedUsersJsonArray = res.getJSONArray("blockedUsers");
                                for (int i = 0; i < blockedUsersJsonArray.length(); i++) {
                                    String blockedId = blockedUsersJsonArray.getString(i);
                                    blockedUserIds.add(blockedId);
                                    String currentUserId = ApplicationLevel.getInstance().getUserId();
                                    if (blockedId.trim().startsWith(currentUserId.trim())) {
                                        userBlocked = true;
                                        break;
                                    }
                                }
                                SessionUtility.getInstance(getContext()).setBlockedUserIds(blockedUserIds);
                            }
                            JSONObject dresponse = res.getJSONObject("galridex:resource");
                            watchedVideoDuration = res.optLong("watchedVideoDuration", 0);
                            liveClassTitle = dresponse.optString("galridex:title", "");
                            chatToken = res.optString("chatToken", "");
                            // Chat and private chat default to enabled when the resource lacks the
                            // flags.
                            chatEnabled = true;
                            if (dresponse.has("galridex:chatEnabled")) {
                                chatEnabled = dresponse.optBoolean("galridex:chatEnabled", chatEnabled);
                            }
                            privateChatEnabled = true;
                            if (dresponse.has("galridex:privateChatEnabled")) {
                                privateChatEnabled = dresponse.optBoolean("galridex:privateChatEnabled", privateChatEnabled);
                            }

                            groupChatLimit = res.optInt("chatLimitPublic", 500);
                            privateChatLimit = res.optInt("chatLimitPrivate", 100);

                            // adminId is a fragment field, so this overwrites it for later
                            // intents; a response without the from object throws and the catch
                            // returns "false".
                            adminId = res.getJSONObject("from").optString("createdBy", "");
                            whiteboardPdfLink = dresponse.optString("galridex:whiteboardPDFLink","");
                            // Recording endpoint: the result always opens the recording page, at a
                            // URL built from the session domain, the live class id from the
                            // resource and this item id as recording key.
                            if (showRecording) {
                                recordingKey = itemId;
                                recordingId = dresponse.optString("galridex:liveclassId", "");
                                showRecordingPage = true;
                                isStreamEnded = true;
                                preClassMessage = "";
                                postClassMessage = "";
                                courseAssetType = "";
                                String url = "https://" + sessionUtility.getDomain() + "/readerapi/";
                                this.url = url + "courses/" + courseId + "/liveclasses/" + recordingId + "/recordings/" + recordingKey + "/index.html?authToken=" + appLevel.getAuthToken() + "&userId=" + appLevel.getUserId() + "&orgId=" + appLevel.getOrgId() + "&mobile=mobile";
                                return "true";
                            } else {
                                // Live endpoint: the common timing and message fields are read
                                // first, then the type decides the screen.
                                isStreamEnded = dresponse.optBoolean("galridex:streamEnded", false);
                                recordingKey = dresponse.optString("galridex:recordingId", "");
                                timeToLive = res.optLong("secondsTillLive", 0);
                                courseAssetType = dresponse.optString("galridex:type", "");
                                preClassMessage = dresponse.optString("galridex:preClassMessage", appLevel.getLabel(StringRes.pre_live_class_message,"pre_live_class_message"));
                                postClassMessage = dresponse.optString("galridex:postClassMessage", appLevel.getLabel(StringRes.post_live_class_message,"post_live_class_message"));
                                // A missing start time is formatted as 0 ms.
                                String startTime = dresponse.optLong("galridex:startTime", 0) + "";
                                startDate = AppUtility.formatMillisToDate(Long.parseLong(startTime), "dd MMMM yyyy HH:mm");
                                isLive = dresponse.optBoolean("galridex:isLive", false);
                                // Version 1 recordings of an ended class open in the second
                                // recording view; without recordingVersion showRecording2 stays
                                // false here.
                                if (isStreamEnded && dresponse.optBoolean("galridex:showRecording", true) && !recordingKey.isEmpty() && dresponse.has("galridex:recordingVersion") && dresponse.getInt("galridex:recordingVersion") == 1) {
                                    showRecording2 = true;
                                    recordingInProgress = dresponse.optBoolean("galridex:recordingUnderProgress", true);
                                    recordingId = dresponse.optString("galridex:recordingId", "");
                                }
                                // An ended stream has three outcomes when recordings are shown: a
                                // completed recording with an id, a harvest path, or still in
                                // progress. Example: recordingId r1 with recordingCompleted true
                                // sets showRecording2, clears the harvest path and marks the
                                // recording ready.
                                if (isStreamEnded && dresponse.optString("galridex:type", "").equalsIgnoreCase("graphylivestream")) {
                                    url = dresponse.optString("galridex:streamUrl", "");
                                    boolean showRecording = dresponse.optBoolean("galridex:showRecording", true);
                                    String harvest = dresponse.optString("galridex:harvestPath", "");
                                    boolean recordingCompleted = dresponse.optBoolean("galridex:recordingCompleted", false);
                                    if (showRecording) {
                                        if (!TextUtils.isEmpty(recordingKey) && recordingCompleted) {
                                            showRecording2 = true;
                                            recordingId = dresponse.optString("galridex:recordingId", "");
                                            harvestPath = "";
                                            recordingInProgress = false;
                                        } else if (!TextUtils.isEmpty(harvest)) {
                                            harvestPath = harvest;
                                            showRecording2 = true;
                                            recordingId = "";
                                            recordingInProgress = false;
                                        } else {
                                            recordingInProgress = true;
                                        }
                                    }
                                    isGraphyLiveStream = true;
                                    return "true";
                                }
                                // Each known type sets its flag and returns at once; the custom
                                // type returns only inside its window and otherwise falls through
                                // to the common url and recording handling.
                                if (dresponse.optString("galridex:type", "").equalsIgnoreCase("youtubelive")) {
                                    isYoutubeLive = true;
                                    // The player value picks the native YouTube player, and
                                    // chatSupport reads false when missing because optBoolean
                                    // without a default gives false.
                                    if (dresponse.optString("galridex:player", "").equalsIgnoreCase("youtube")) {
                                        isYoutubePlayer = true;
                                    } else {
                                        isYoutubePlayer = false;
                                    }
                                    chatSupported = dresponse.optBoolean("galridex:chatSupport");
                                    url = dresponse.optString("galridex:link", "");
                                    return "true";
                                } else if (dresponse.optString("galridex:type", "").equalsIgnoreCase("graphylive")) {
                                    isGraphyLive = true;
                                    clxStreamUrl = dresponse.optString("galridex:clxExternalStreamURL", "");
                                    clxPublisherUrl = dresponse.optString("galridex:clxExternalPublisherURL", "");
                                    clxSessionUid = dresponse.optString("galridex:clxSessionUID", "");
                                    clxToken = res.optString("clxToken", "");
                                    return "true";
                                } else if (dresponse.optString("galridex:type", "").equalsIgnoreCase("graphyliveV2")) {
                                    // This type needs only the participant token from the top
                                    // level of the response.
                                    isGraphyLiveV2 = true;
                                    dyteToken = res.optString("mobileParticipantAuthToken", "");
                                    return "true";
                                } else if (dresponse.optString("galridex:type", "").equalsIgnoreCase("zoom")) {
                                    isZoom = true;
                                    url = dresponse.optString("galridex:zoomJoinUrl", "");
                                    zoomMeetingId = dresponse.optString("galridex:zoomMeetingId", "");
                                    zoomPassword = dresponse.optString("galridex:zoomPassword", "");
                                    return "true";
                                } else if (dresponse.optString("galridex:type", "").equalsIgnoreCase("spayeezoom")) {
                                    // Carries SDK key, secret and JWT for an in-app meeting, where
                                    // the zoom type above only has a join URL.
                                    isGalridexZoom = true;
                                    jwtToken = res.optString("jwtToken");
                                    sdkKey = res.optString("sdkkey");
                                    sdkSecret = res.optString("sdksecret");
                                    zoomMeetingId = dresponse.optString("galridex:zoomMeetingId");
                                    zoomPassword = dresponse.optString("galridex:zoomPassword");
                                    hideParticipants = dresponse.optBoolean("galridex:zoomHideParticipants", false);
                                    return "true";
                                } else if (dresponse.optString("galridex:type", "").equalsIgnoreCase("customliveclass")) {
                                    Long startTimeStamp = dresponse.optLong("galridex:startTime", 0L);
                                    Long endTimeStamp = dresponse.optLong("galridex:endTime", 0L);
                                    String learnerLink = dresponse.optString("galridex:learnerLink", "");
                                    String link = dresponse.optString("galridex:link", "");
                                    // The window is inclusive at both ends, and the learner link
                                    // is preferred over the plain link when non-empty.
                                    if (System.currentTimeMillis() >= startTimeStamp && System.currentTimeMillis() <= endTimeStamp) {
                                        isCustomLiveNow = true;
                                        url = learnerLink;
                                        if (learnerLink.isEmpty()) {
                                            url = link;
                                        }
                                        return "true";
                                    }
                                    if (System.currentTimeMillis() < startTimeStamp) {
                                        // Before the start, timeToLive here is the difference of
                                        // millisecond timestamps in seconds, as the other types
                                        // read secondsTillLive from the server.
                                        timeToLive = (startTimeStamp - System.currentTimeMillis()) / 1000;
                                    } else {
                                        // Past the end the class counts as ended, so the recording
                                        // check below can apply.
                                        isStreamEnded = true;
                                    }
                                } else if (dresponse.optString("galridex:type", "").equalsIgnoreCase("graphylivestream")) {
                                    url = dresponse.optString("galridex:streamUrl", "");
                                    isGraphyLiveStream = true;
                                    return "true";
                                }
                                // Remaining types use the top-level url field.
                                url = res.optString("url", "");

                                // An ended class with a recording key, and recordings not switched
                                // off, opens the recording page instead of the url.
                                if (isStreamEnded && dresponse.optBoolean("galridex:showRecording", true) && !recordingKey.isEmpty()) {
                                    showRecordingPage = true;
                                    String url = "https://" + sessionUtility.getDomain() + "/readerapi/";
                                    this.url = url + "courses/" + courseId + "/liveclasses/" + itemId + "/recordings/" + recordingKey + "/index.html?authToken=" + appLevel.getAuthToken() + "&userId=" + appLevel.getUserId() + "&orgId=" + appLevel.getOrgId() + "&mobile=mobile&os=android";
                                }
                            }
                            result = "true";
                        } else {
                            result = "false";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        result = "false";
                    }
                } else {
                    // Offline, the saved live-class data is a JSON object keyed by
                    // <courseId>-<itemId>, such as c9-i4; an entry with recording_id opens the
                    // saved recording with an empty URL.
                    String userDetails = sessionUtility.getOfflineLiveClassData();
                    if (!userDetails.isEmpty()) {
                        try {
                            JSONObject offlineDetails = new JSONObject(userDetails);
                            String key = courseId + "-" + itemId;
                            if (offlineDetails.has(key)) {
                                JSONObject details = offlineDetails.getJSONObject(key);
                                if (details.has("recording_id")) {
                                    showRecording2 = true;
                                    recordingInProgress = false;
                                    isStreamEnded = true;
                                    url = "";
                                    result = "true";
                                    recordingId = details.getString("recording_id");
                                    return result;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Anything else offline, including a parse error, reports no_internet.
                    result = "no_internet";
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // pendingItem and pendingIndex are set for every result, even before the added
                // check, and startLlhls reads them below.
                pendingItem = item;
                pendingIndex = index;

                if (isAdded() && getActivity() != null) {
                    if (result.equals("Auth token do not match")) {
                        this.cancel(true);
                        AppUtility.redirectToSecondLogin(context);
                        getActivity().finish();
                    } else if (result.equals("false")) {
                        Toast.makeText(context, appLevel.getLabel(StringRes.somethingwentwrong,"somethingwentwrong"), Toast.LENGTH_SHORT).show();
                    } else if (result.equals("no_internet")) {
                        Toast.makeText(context, appLevel.getLabel(StringRes.nointernet,"nointernet"), Toast.LENGTH_SHORT).show();
                    } else if (result.equals("true")) {
                        // Order matters: a stream type that also set showRecording2 is caught by
                        // the stream branch first, which opens the recording view only when a
                        // harvest path or recording id exists. The final else covers the top-level
                        // url types and recording pages.
                        if (isYoutubeLive) {
                            if (appLevel.isAnalyticsEnabled()) {
                                // Only YouTube live classes report attendance to analytics, and
                                // only when analytics is enabled.
                                Analytics.with(context).track("live_class_attended", new Properties().putValue("courseId", courseId).putValue("courseName", courseTitle).putValue("liveClassId", itemId).putValue("liveClassName", liveClassTitle));
                            }
                            openYtLive(url, itemId, chatToken, liveClassTitle, isStreamEnded, timeToLive, preClassMessage, postClassMessage, startDate, isYoutubePlayer, chatSupported);
                        } else if (isCustomLiveNow) {
                            // Opens the link in whatever app handles ACTION_VIEW for it.
                            Intent openUrlIntent = new Intent(Intent.ACTION_VIEW);
                            openUrlIntent.setData(Uri.parse(url));
                            startActivity(openUrlIntent);
                        } else if (isGraphyLiveStream) {
                            if (isStreamEnded && (!TextUtils.isEmpty(harvestPath) || !TextUtils.isEmpty(recordingId))) {
                                openLiveClass(isCompleted);
                            } else {
                                // The stream URL and the pending item and index go to the
                                // low-latency player along with chat settings.
                                startLlhls(url, false, pendingItem, chatEnabled, privateChatEnabled, false, pendingIndex, chatToken, groupChatLimit, privateChatLimit);
                            }
                        } else if (showRecording2) {
                            openLiveClass(isCompleted);
                        } else if (isGraphyLive) {
                            // Ended classes of this type open in the web view, running ones in the
                            // dedicated activity.
                            if (isStreamEnded) {
                                openWebviewLive(itemId, isCompleted);
                            } else {
                                openClxClass(itemId, isCompleted);
                            }
                        } else if (isGraphyLiveV2) {
                            openDyteClass(chatToken);
                        } else if (isZoom || isGalridexZoom) {
                            // Both meeting types share one activity.
                            openZoomClass(isCompleted);
                        } else {
                            openLiveClass(isCompleted);
                        }
                    }
                }
            }

            // Joins with the participant token read in doInBackground; chat limits, chat flags,
            // the blocked state and the whiteboard link go along.
            void openDyteClass(String chatToken) {
                Intent intent = new Intent(context, DyteLiveClassActivity.class);
                intent.putExtra("URL", url);
                intent.putExtra("COURSE_ID", courseId);
                intent.putExtra("CHAT_TOKEN", chatToken);
                intent.putExtra("GROUP_CHAT_MESSAGE_LIMIT", groupChatLimit);
                intent.putExtra("PRIVATE_CHAT_MESSAGE_LIMIT", privateChatLimit);
                intent.putExtra("CHAT_ENABLED", chatEnabled);
                intent.putExtra("PRIVATE_CHAT_ENABLED", privateChatEnabled);
                intent.putExtra("USER_BLOCKED_FOR_CHAT", userBlocked);
                intent.putExtra("COURSE_TYPE", courseType);
                intent.putExtra("ADMIN_ID", adminId);
                intent.putExtra("ITEM_TITLE", title);
                // SHOW_DOWNLOAD_NOTES carries the whiteboard PDF link, empty when the resource has
                // none.
                intent.putExtra("SHOW_DOWNLOAD_NOTES", whiteboardPdfLink);
                intent.putExtra("TITLE", courseTitle);
                intent.putExtra("TIME_TO_LIVE", timeToLive);
                intent.putExtra("IS_STREAM_ENDED", isStreamEnded);
                intent.putExtra("PRE_LIVE_MESSAGE", preClassMessage);
                intent.putExtra("COURSE_ASSET_TYPE", courseAssetType);
                intent.putExtra("POST_LIVE_MESSAGE", postClassMessage);
                intent.putExtra("START_DATE", startDate);
                intent.putExtra("DYTE_PARTICIPANT_AUTH_TOKEN", dyteToken);
                intent.putExtra("IS_LIVE", isLive);
                intent.putExtra("ITEM_ID", itemId);
                startActivity(intent);
            }

            // Shared screen for recordings, ended streams with a saved recording and every type
            // that fell through to the top-level url; the recording flags tell it which view to
            // show.
            void openLiveClass(boolean isCompleted) {
                Intent viewpdf = new Intent(context, LiveClassActivity.class);
                viewpdf.putExtra("URL", url);
                viewpdf.putExtra("COURSE_ID", courseId);
                viewpdf.putExtra("COURSE_TYPE", courseType);
                viewpdf.putExtra("ITEM_TITLE", title);
                viewpdf.putExtra("TITLE", courseTitle);
                viewpdf.putExtra("TIME_TO_LIVE", timeToLive);
                viewpdf.putExtra("IS_LIVE", isLive);
                viewpdf.putExtra("IS_ITEM_DOWNLOADABLE", isItemDownloadable);
                viewpdf.putExtra("SHOW_RECORDING", showRecordingPage);
                viewpdf.putExtra("SHOW_RECORDING2", showRecording2);
                viewpdf.putExtra("SHOW_DOWNLOAD_NOTES",whiteboardPdfLink);
                viewpdf.putExtra("IS_RECORDING_IN_PROGRESS", recordingInProgress);
                viewpdf.putExtra("RECORDING_ID", recordingId);
                viewpdf.putExtra("HARVEST_PATH", harvestPath);
                viewpdf.putExtra("COURSE_ASSET_TYPE", courseAssetType);
                viewpdf.putExtra("IS_STREAM_ENDED", isStreamEnded);
                viewpdf.putExtra("PRE_LIVE_MESSAGE", preClassMessage);
                viewpdf.putExtra("POST_LIVE_MESSAGE", postClassMessage);
                viewpdf.putExtra("START_DATE", startDate);
                viewpdf.putExtra("IS_COMPLETED", isCompleted);
                viewpdf.putExtra("ITEM_ID", itemId);
                startActivity(viewpdf);
            }

            // Builds the low-latency stream intent and adds chat settings; a null URL shows the
            // error toast instead.
            void startLlhls(String url, boolean isItemDownloaded, CourseTocItem item2, boolean chatEnabled, boolean privateChatEnabled, boolean userBlockedForChat, String index, String chatToken, Long groupChatMessageLimit, Long privateChatMessageLimit) {
                if (url == null) {
                    Toast.makeText(context, appLevel.getLabel(StringRes.somethingwentwrong,"somethingwentwrong"), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent videoIntent = buildLlhlsIntent(isItemDownloaded, item2, index);
                videoIntent.putExtra("CHAT_TOKEN", chatToken);
                videoIntent.putExtra("GROUP_CHAT_MESSAGE_LIMIT", groupChatMessageLimit);
                videoIntent.putExtra("PRIVATE_CHAT_MESSAGE_LIMIT", privateChatMessageLimit);
                videoIntent.putExtra("STREAM_URL", url);
                videoIntent.putExtra("RECORDING_AVAILABLE_SOON", recordingInProgress);
                videoIntent.putExtra("COURSE_ASSET_TYPE", courseAssetType);
                videoIntent.putExtra("CHAT_ENABLED", chatEnabled);
                videoIntent.putExtra("PRIVATE_CHAT_ENABLED", privateChatEnabled);
                videoIntent.putExtra("USER_BLOCKED_FOR_CHAT", userBlocked);
                startActivity(videoIntent);
                if (isPreview) {
                    getActivity().finish();
                }
            }

            // The URL is built from the base server URL and the item id with auth query
            // parameters, while title and index are fixed values.
            void openClxClass(String id, boolean isCompleted) {
                Intent viewpdf = new Intent(context, ClxLiveClassActivity.class);
                viewpdf.putExtra("TITLE", "test");
                viewpdf.putExtra("IS_DOWNLOADED", false);
                viewpdf.putExtra("URL", ServerUrls.instance.getServerUrl(ServerUrlType.BASE_URL.name()) + "/courses/mobile/" + id + "/graphylive?authToken=" + appLevel.getAuthToken() + "&userId=" + appLevel.getUserId() + "&orgId=" + appLevel.getOrgId() + "&os=android");
                viewpdf.putExtra("ITEM_ID", id);
                viewpdf.putExtra("ITEM_TYPE", "graphylive");
                viewpdf.putExtra("COURSE_ID", courseId);
                viewpdf.putExtra("COURSE_TYPE", courseType);
                viewpdf.putExtra("INDEX", "");
                viewpdf.putExtra("IS_SAMPLE", isSample);
                viewpdf.putExtra("ALLOW_DISCUSSION", allowDiscussion);
                viewpdf.putExtra("IS_COMPLETED", isCompleted);
                viewpdf.putExtra("TIME_TO_LIVE", timeToLive);
                viewpdf.putExtra("COURSE_ASSET_TYPE", courseAssetType);
                viewpdf.putExtra("IS_STREAM_ENDED", isStreamEnded);
                viewpdf.putExtra("PRE_LIVE_MESSAGE", preClassMessage);
                viewpdf.putExtra("POST_LIVE_MESSAGE", postClassMessage);
                viewpdf.putExtra("START_DATE", startDate);
                viewpdf.putExtra("IS_LIVE", isLive);
                startActivity(viewpdf);
            }

            // Discussion is always allowed here regardless of allowDiscussion, and the analytics
            // tracker is set with the fixed description "cs".
            Intent buildLlhlsIntent(boolean isItemDownloaded, CourseTocItem item, String index) {
                Intent videoIntent = new Intent(context, LlhlsLiveClassActivity.class);
                videoIntent.putExtra("IS_DOWNLOADED", isDownloaded);
                videoIntent.putExtra("INDEX", index);
                videoIntent.putExtra("IS_COMPLETED", item.isCompleted());
                videoIntent.putExtra("COURSE_ID", courseId);
                videoIntent.putExtra("ADMIN_ID", adminId);
                videoIntent.putExtra("HLS", true);
                videoIntent.putExtra("COURSE_ASSET_TYPE", courseAssetType);
                videoIntent.putExtra("COURSE_TYPE", courseType);
                videoIntent.putExtra("SEEK_TO", item.getVideoSeekPosition());
                videoIntent.putExtra("ITEM_TITLE", item.getTitle());
                videoIntent.putExtra("IS_SAMPLE", isSample);
                videoIntent.putExtra("ALLOW_DISCUSSION", true);
                videoIntent.putExtra("ALLOW_WATER_MARK", allowWatermark);
                videoIntent.putExtra("ITEM_ID", item.getId());
                videoIntent.putExtra("VIDEO_DURATION", item.getVideoDuration());
                videoIntent.putExtra("IS_ITEM_DOWNLOADED", isItemDownloaded);
                videoIntent.putExtra("IS_ITEM_DOWNLOADABLE", isItemDownloadable);
                videoIntent.putExtra("TIME_TO_LIVE", timeToLive);
                videoIntent.putExtra("IS_STREAM_ENDED", isStreamEnded);
                videoIntent.putExtra("PRE_LIVE_MESSAGE", preClassMessage);
                videoIntent.putExtra("POST_LIVE_MESSAGE", postClassMessage);
                videoIntent.putExtra("START_DATE", startDate);
                videoIntent.putExtra("IS_LIVE", isLive);
                AnalyticsTracker2.create().set(item.getId(), courseId, "cs");
                return videoIntent;
            }

            // IS_ZOOM_NATIVE tells the activity whether SDK credentials or only a join URL were
            // read.
            void openZoomClass(boolean isCompleted) {
                Intent viewpdf = new Intent(context, ZoomLiveClassActivity.class);
                viewpdf.putExtra("URL", url);
                viewpdf.putExtra("COURSE_ID", courseId);
                viewpdf.putExtra("COURSE_TYPE", courseType);
                viewpdf.putExtra("ITEM_TITLE", title);
                viewpdf.putExtra("TITLE", courseTitle);
                viewpdf.putExtra("TIME_TO_LIVE", timeToLive);
                viewpdf.putExtra("IS_STREAM_ENDED", isStreamEnded);
                viewpdf.putExtra("PRE_LIVE_MESSAGE", preClassMessage);
                viewpdf.putExtra("POST_LIVE_MESSAGE", postClassMessage);
                viewpdf.putExtra("START_DATE", startDate);
                viewpdf.putExtra("ZOOM_MEETING_ID", zoomMeetingId);
                viewpdf.putExtra("ZOOM_PASSWORD", zoomPassword);
                viewpdf.putExtra("IS_ZOOM_NATIVE", isGalridexZoom);
                viewpdf.putExtra("IS_LIVE", isLive);
                viewpdf.putExtra("KEY", sdkKey);
                viewpdf.putExtra("ZOOM_JWT_TOKEN", jwtToken);
                viewpdf.putExtra("SECRET", sdkSecret);
                viewpdf.putExtra("HIDE_PARTICIPANTS", hideParticipants);
                viewpdf.putExtra("ITEM_ID", itemId);
                startActivity(viewpdf);
            }
        }.execute(null, null, null);
    }

    /*------------------------------------------------------*/
    /*                TOC Listener Impl                    */
    /*------------------------------------------------------*/
    @Override
    public void onItemRefresh(String itemId) {
        // Marks itemId completed wherever it appears, recomputes locks for visible items and
        // unlocks the item after it. Controlled flow locks every uncompleted item and stops once
        // the next item is unlocked, leaving later rows untouched. Otherwise items stay unlocked
        // up to and including the first uncompleted prerequisite, and after it each item is locked
        // unless completed. Example: [A, P prerequisite not done, B not done, C done] leaves A, P
        // and C unlocked and B locked.
        if (tocParents == null) return;
        String nextId = findNextItemId(itemId);
        boolean flag = false;
        for (CourseTocParent parent : (List<CourseTocParent>) tocParents) {
            if (!parent.getItem().isHappeningSoon()) {
                CourseTocItem p = parent.getItem();
                // update item
                if (p.getId().equals(itemId)) p.setCompleted(true);

                if (isControlledFlow) {
                    boolean locked = !p.isCompleted();
                    p.setLocked2(locked);
                } else {
                    if (flag) {
                        p.setLocked2(!p.isCompleted());
                    } else {
                        if (!p.isPrerequisite()) {
                            p.setLocked2(false);
                        } else {
                            if (!p.isCompleted()) {
                                flag = true;
                                p.setLocked2(false);
                            } else p.setLocked2(false);
                        }
                    }
                }
                // In controlled flow, when the next item is a parent the loop ends before its
                // children are visited.
                if (p.getId().equals(nextId)) {
                    p.setLocked2(false);
                    if (isControlledFlow) break;
                }
                // Children follow the same rules, and done carries the controlled-flow stop out of
                // the inner loop.
                if (parent.getChildList().size() > 0) {
                    boolean done = false;
                    for (CourseTocItem ci : parent.getChildList()) {
                        if (ci.getId().equals(itemId)) ci.setCompleted(true);
                        if (isControlledFlow) {
                            boolean locked = !ci.isCompleted();
                            ci.setLocked2(locked);
                        } else {
                            if (flag) {
                                ci.setLocked2(!ci.isCompleted());
                            } else {
                                if (!ci.isPrerequisite()) {
                                    ci.setLocked2(false);
                                } else {
                                    if (!ci.isCompleted()) {
                                        flag = true;
                                        ci.setLocked2(false);
                                    } else {
                                        ci.setLocked2(false);
                                    }
                                }
                            }
                        }
                        if (ci.getId().equals(nextId)) {
                            ci.setLocked2(false);
                            if (isControlledFlow) {
                                done = true;
                                break;
                            }
                        }
                    }
                    if (done) break;
                }
            }
        }
        // The whole list rebinds because any row's lock may have changed.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void hideLoading() {
        // Hides the overlay card that showLoading or the PDF task showed.
        progressBarContainer.setVisibility(View.GONE);
    }

    @Override
    public void showLoading(String msg) {
        // The message is set first so the card never appears with an old label.
        progressLabel.setText(msg);
        progressBarContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void openItem(CourseTocItem item, String index) {
        // ignore taps within a second of the previous one
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
            return;
        }
        // A detached or finishing fragment ignores the call.
        if (!isAdded() || requireActivity().isFinishing()) {
            return;
        }
        // The stamp is taken only after the guards pass, but before the label check, so a label
        // tap still starts the one-second window. Example: an accepted tap at 5000 ms blocks one
        // at 5600 ms and lets one at 6100 ms through.
        lastClickTime = SystemClock.elapsedRealtime();

        final String type = item.getType();
        if (type.equalsIgnoreCase("label")) return;

        // Outside preview, a finish_activity broadcast limited to this app's package goes out
        // through the host before anything opens.
        if (!isPreview) {
            Intent closeDialog = new Intent("finish_activity");
            closeDialog.setPackage(requireActivity().getPackageName());
            tocActivity.sendBroadcast(closeDialog);
        }

        // Samples open only listed items, and never live classes, recordings, live tests or
        // discussion types even when listed.
        if (isSample && (!sampleSections.contains(item.getId()) || type.equals("liveclass") || type.equals("liveclassrecording") || type.equals("livetest")
                || type.equals("startdiscussion") || type.equals("replydiscussion"))) {
            showNoPreviewToast();
            return;
        }
        // Locks are checked in this order: controlled-flow lock, then prerequisite lock, then
        // course lock, each with its own message.
        if (isControlledFlow && item.isLocked2()) {
            showLockedToast();
            return;
        }
        if (item.isLocked2()) {
            showPrerequisiteToast();
            return;
        }
        // Course-level locking is checked after item locking and is skipped for previews. It shows
        // the activity's message with the dates the item is open.
        if (!isPreview && tocActivity.isCourseLocked() && item.isLocked()) {
            tocActivity.showLockedItemDialog(item);
            return;
        }

        // For downloadable enrolled courses a PDF opens only once downloaded: a tap while
        // downloading is ignored, and a first tap hands the item to the adapter to download and
        // scrolls on. Samples and non-downloadable courses go straight to openPdfItem.
        if (type.equals("pdf")) {
            if (!isSample && isItemDownloadable) {
                if (item.getDownloadStatus().equalsIgnoreCase("DOWNLOADING"))
                    return;
                if (!isDownloaded && !item.getDownloadStatus().equalsIgnoreCase("DOWNLOADED")) {
                    adapter.requestScrollToNext();
                    adapter.handleItemAction(item);
                    return;
                }
            }
            openPdfItem(item, index);
        } else if (type.equals("certificate")) {
            loadCertificate();
        } else if (type.equals("liveclass")) {
            openLiveItem(item, index, item.getId(), item.getTitle(), false, item.isCompleted());
        } else if (type.equals("liveclassrecording")) {
            openLiveItem(item, index, item.getId(), item.getTitle(), true, item.isCompleted());
        } else if (type.equals("video") || type.equals("audio")) {
            openVideoItem(item, index);
        } else if (type.equals("assessment") || type.equals("livetest")) {
            // Samples need network for the preview task. Enrolled courses use the server when
            // online, and offline fall back to the downloaded assessment only for downloaded or
            // sdcard courses.
            if (isSample) {
                if (AppUtility.isNetworkConnected(context)) {
                    new AssessmentPreviewTask(item, index).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    Toast.makeText(context, appLevel.getLabel(StringRes.nointernet,"nointernet"), Toast.LENGTH_SHORT).show();
                }
            } else {
                if (AppUtility.isNetworkConnected(context)) {
                    loadAssessmentMeta(item, index);
                } else {
                    if (isDownloaded || courseType.equalsIgnoreCase("sdcard")) {
                        loadAssessmentInfo(item, index);
                    } else {
                        Toast.makeText(context, appLevel.getLabel(StringRes.nointernet,"nointernet"), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else if (type.equals("scorm")) {
            // SCORM needs network; samples get the preview render URL with the org id, enrolled
            // learners the versioned render URL.
            if (!AppUtility.isNetworkConnected(context)) {
                Toast.makeText(context, appLevel.getLabel(StringRes.nointernet,"nointernet"), Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(context, ScormActivity.class);
            intent.putExtra("TITLE", item.getTitle());
            intent.putExtra("IS_DOWNLOADED", isDownloaded);
            if (isSample) {
                intent.putExtra("URL", ServerUrls.instance.getServerUrl(ServerUrlType.BASE_URL.name()) + "preview/courses/" + courseId + "/scorms/" + item.getId() + "/render/index.html?orgId=" + appLevel.getOrgId() + "&mobile=mobile&os=android");
            } else {
                intent.putExtra("URL", ServerUrls.instance.getServerUrl(ServerUrlType.BASE_URL.name()) + "courses/" + courseId + "/scorms/" + item.getId() + "/render/index.html?apiVersion=2");
            }
            intent.putExtra("ITEM_ID", item.getId());
            intent.putExtra("COURSE_ID", courseId);
            intent.putExtra("COURSE_TYPE", courseType);
            intent.putExtra("INDEX", index);
            intent.putExtra("IS_SAMPLE", isSample);
            intent.putExtra("ALLOW_DISCUSSION", allowDiscussion);
            intent.putExtra("IS_COMPLETED", item.isCompleted());
            startActivity(intent);
        } else if (type.equalsIgnoreCase("code") || type.equalsIgnoreCase("article") || type.equalsIgnoreCase("link") || type.equalsIgnoreCase("activity") || type.equalsIgnoreCase("form")) {
            Intent intent = new Intent(context, WebviewActivity.class);
            intent.putExtra("TITLE", item.getTitle());
            intent.putExtra("IS_DOWNLOADED", isDownloaded);
            // A downloaded course passes an empty URL; activity items also carry their activity
            // data JSON.
            if (isDownloaded) {
                intent.putExtra("URL", "");
            } else {
                intent.putExtra("URL", ServerUrls.instance.getServerUrl(ServerUrlType.BASE_URL.name()) + "/courses/" + courseId + "/articles/" + item.getId() + "/get?authToken=" + appLevel.getAuthToken() + "&userId=" + appLevel.getUserId() + "&orgId=" + appLevel.getOrgId());
            }
            intent.putExtra("ITEM_ID", item.getId());
            intent.putExtra("ITEM_TYPE", item.getType());
            if (type.equalsIgnoreCase("activity")) intent.putExtra("ACTIVITY_DATA", item.getActivityDataJson());
            intent.putExtra("COURSE_ID", courseId);
            intent.putExtra("COURSE_TYPE", courseType);
            intent.putExtra("INDEX", index);
            intent.putExtra("IS_SAMPLE", isSample);
            intent.putExtra("ALLOW_DISCUSSION", allowDiscussion);
            intent.putExtra("IS_COMPLETED", item.isCompleted());
            // Link items count as completed when opened, so the list relocks before the activity
            // starts.
            if (type.equalsIgnoreCase("link")) {
                onItemRefresh(item.getId());
            }
            startActivity(intent);
        } else if (type.equals("assignment")) {
            if (!AppUtility.isNetworkConnected(context)) {
                Toast.makeText(context, appLevel.getLabel(StringRes.nointernet,"nointernet"), Toast.LENGTH_SHORT).show();
                return;
            }
            // Assignments need network and also carry the controlled-flow flag.
            Intent intent = new Intent(context, CourseAssignmentActivity.class);
            intent.putExtra("TITLE", item.getTitle());
            intent.putExtra("IS_DOWNLOADED", isDownloaded);
            intent.putExtra("ITEM_ID", item.getId());
            intent.putExtra("ITEM_TYPE", item.getType());
            intent.putExtra("COURSE_ID", courseId);
            intent.putExtra("COURSE_TYPE", courseType);
            intent.putExtra("INDEX", index);
            intent.putExtra("IS_CONTROLLED_FLOW", isControlledFlow);
            intent.putExtra("IS_SAMPLE", isSample);
            intent.putExtra("IS_COMPLETED", item.isCompleted());
            startActivity(intent);
        } else if (type.equals("file")) {
            if (!AppUtility.isNetworkConnected(context)) {
                Toast.makeText(context, appLevel.getLabel(StringRes.nointernet,"nointernet"), Toast.LENGTH_SHORT).show();
                return;
            }
            // Files need network; the downloader activity gets the item and course ids with the
            // discussion and sample flags.
            Intent intent = new Intent(context, CourseFileDownloaderActivity.class);
            intent.putExtra("ALLOW_DISCUSSION", allowDiscussion);
            intent.putExtra("ITEM_TITLE", item.getTitle());
            intent.putExtra("ITEM_ID", item.getId());
            intent.putExtra("COURSE_ID", courseId);
            intent.putExtra("IS_SAMPLE", isSample);
            intent.putExtra("IS_COMPLETED", item.isCompleted());
            intent.putExtra("INDEX", index);
            startActivity(intent);
        } else if (type.equals("aiheading")) {
            Toast.makeText(context, appLevel.getLabel(StringRes.item_coming_soon,"item_coming_soon"), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, appLevel.getLabel(StringRes.item_not_supported_msg,"item_not_supported_msg"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemNext(String itemId) {
        // Only reports a completion event to analytics; it changes neither locks nor the list.
        if (tocParents != null && appLevel.isAnalyticsEnabled()) {
            CourseTocItem item = findItemById(itemId);
            if (item != null) {
                Analytics.with(context).track("course_item_completion", new Properties().putValue("courseId", courseId).putValue("courseName", courseTitle).putValue("itemId", item.getId()).putValue("itemName", item.getTitle()).putValue("contentType", item.getType()));
            }
        }
    }

    /**
     * Decides whether a PDF opens from the downloaded course, from a file saved by an earlier
     * download, or needs a download first. doInBackground leaves its choice as a result tag, and
     * onPostExecute opens the player, queues a download whose completion receiver opens it later,
     * or shows a message.
     */
    void openPdfItem(final CourseTocItem item, String index) {
        new AsyncTask<Void, Void, String>() {
            // pdfUrl stays null when the server response lacks url; extension switches to
            // _open_book.pdf for PDFs the server allows to be downloaded.
            String pdfUrl = null;
            String extension = ".pdf";
            String notAvailableStart;
            String notAvailableEnd;

            // Asks the download endpoint for a URL. Any request or parse failure, or an empty url,
            // returns an empty string, which callers turn into "false".
            private String fetchPdfDownloadUrl() {
                String downloadUrl = "";
                String url;
                ApiResponse response = new ApiResponse("", AppUtility.pendingCount);
                Map<String, String> paramMap = new HashMap<>();
                try {
                    url = "courses/" + courseId + "/pdfs/" + item.getId() + "/download";
                    response = ApiClient.doGet(url, paramMap);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (response.getCode() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.getBody());
                        // getString throws when url is missing, leaving downloadUrl empty.
                        String pdfDownloadUrl = jsonObject.getString("url");
                        if (!pdfDownloadUrl.isEmpty()) {
                            downloadUrl = pdfDownloadUrl;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return downloadUrl;
            }

            protected String doInBackground(Void... params) {
                String result;
                String url;
                // Local branch: a non-preview downloaded copy is used, with the server consulted
                // first when online.
                if (!isPreview && (isDownloaded || item.getDownloadStatus().equalsIgnoreCase("DOWNLOADED"))) {
                    // set once the server answered, so the local time window is skipped
                    boolean permitDownload = false;
                    // Any exception on the request counts as no answer and keeps the local window
                    // check; a parse error after a 200 still counts as answered.
                    if (AppUtility.isNetworkConnected(context)) {
                        ApiResponse response = null;
                        try {
                            Map<String, String> paramMap = new HashMap<>();
                            paramMap.put("apiVersion", "2");
                            url = "v1/courses/" + courseId + "/pdfs/" + item.getId() + "/get";
                            response = ApiClient.doGetWithSession(url, paramMap, true);
                        } catch (Exception ignored) {
                            response = null;
                        }
                        if (response != null && response.getCode() == 200) {
                            try {
                                JSONObject resObj = new JSONObject(response.getBody());
                                if (resObj.has("availability")) {
                                    String availability = resObj.getString("availability");
                                    if (availability.equalsIgnoreCase("timebased")) {
                                        boolean isAvailable = resObj.optBoolean("isAvailable", true);
                                        if (!isAvailable) {
                                            long startTime = resObj.getLong("startTime");
                                            long endTime = resObj.getLong("endTime");
                                            notAvailableStart = AppUtility.formatMillisWithPattern(startTime, "dd/MM/yyyy hh:mm aaa");
                                            notAvailableEnd = AppUtility.formatMillisWithPattern(endTime, "dd/MM/yyyy hh:mm aaa");
                                            return "not_availabe";
                                        }
                                    }
                                }
                            } catch (Exception ignored) {
                                // ignore
                            }
                            permitDownload = true;
                        }
                    }

                    if (decryptManager == null) initDecryptManager();
                    try {
                        JSONObject res = new JSONObject(decryptManager.getPdfJson(item.getId()));
                        if (!permitDownload && res.has("availability")) {
                            String timer = res.getString("availability");
                            if (timer.equalsIgnoreCase("timebased")) {
                                long currentTime = System.currentTimeMillis();
                                long startTime = res.getLong("startTime");
                                long endTime = res.getLong("endTime");
                                // Strict bounds: with start 1000 and end 2000, a current time of
                                // exactly 1000 or 2000 is outside the window.
                                if (!(currentTime > startTime && currentTime < endTime)) {
                                    notAvailableStart = AppUtility.formatMillisWithPattern(res.getLong("startTime"), "dd/MM/yyyy hh:mm aaa");
                                    notAvailableEnd = AppUtility.formatMillisWithPattern(res.getLong("endTime"), "dd/MM/yyyy hh:mm aaa");
                                    return "not_availabe";
                                }
                            }
                        }
                        // The password comes from "p" when present, otherwise from
                        // galridex:resource/galridex:password. If neither exists, an exception ends
                        // this branch with "false".
                        if (res.has("p")) {
                            pdfPassword = res.getString("p");
                        } else {
                            JSONObject resource = res.getJSONObject("galridex:resource");
                            pdfPassword = resource.getString("galridex:password");
                        }
                        if (res.has("allowDownload")) {
                            allowDownload = res.getBoolean("allowDownload");
                        }
                        if (res.has("allowWatermark")) {
                            pdfAllowWatermark = res.getBoolean("allowWatermark");
                        }
                        // Content URIs skip the existence check; a plain path whose file is gone
                        // gives re-download.
                        pdfPath = decryptManager.getPdfPath(item.getId());

                        File file = new File(pdfPath);

                        if (pdfPath.startsWith("content") || file.exists()) {
                            result = "true";
                        } else {
                            result = "re-download";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        result = "false";
                    }
                    return result;
                }

                // Online branch for streamed PDFs: availability, URL, permissions and password
                // come from the server, then a previously saved file is looked for.
                if (AppUtility.isNetworkConnected(context)) {
                    ApiResponse response = new ApiResponse("", AppUtility.pendingCount);
                    Map<String, String> paramMap = new HashMap<>();
                    try {
                        boolean addAuthToken = true;
                        if (isSample) {
                            url = "v1/preview/courses/" + courseId + "/pdfs/" + item.getId() + "/get";
                            // Sample PDFs pass false as the last argument and send no apiVersion.
                            response = ApiClient.doGetWithSession(url, paramMap, false);
                        } else {
                            addAuthToken = true;
                            paramMap.put("apiVersion", "2");
                            url = "v1/courses/" + courseId + "/pdfs/" + item.getId() + "/get";
                            response = ApiClient.doGetWithSession(url, paramMap, addAuthToken);
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The exact body text marks an auth mismatch; after a thrown request the
                    // placeholder's code decides between the branches below.
                    if (response.getBody().equals("Auth token do not match")) {
                        return "Auth token do not match";
                    }

                    if (response.getCode() == 200) {
                        try {
                            JSONObject resObj = new JSONObject(response.getBody());
                            if (resObj.has("availability")) {
                                String availability = resObj.getString("availability");
                                if (availability.equalsIgnoreCase("timebased")) {
                                    boolean isAvailable = resObj.optBoolean("isAvailable", true);
                                    if (!isAvailable) {
                                        long startTime = resObj.getLong("startTime");
                                        long endTime = resObj.getLong("endTime");
                                        notAvailableStart = AppUtility.formatMillisWithPattern(startTime, "dd/MM/yyyy hh:mm aaa");
                                        notAvailableEnd = AppUtility.formatMillisWithPattern(endTime, "dd/MM/yyyy hh:mm aaa");
                                        return "not_availabe";
                                    }
                                }
                            }
                            // A response without url throws here, skipping the permission and
                            // password reads below, and pdfUrl stays null.
                            pdfUrl = resObj.getString("url");

                            // for samples allowDownload keeps its current value
                            if(!isSample && resObj.has("allowDownload"))
                                allowDownload = resObj.getBoolean("allowDownload");
                            if (resObj.has("allowWatermark")) {
                                pdfAllowWatermark = resObj.getBoolean("allowWatermark");
                            }
                            // The server password is decrypted through decryptManager, which is
                            // created first if needed.
                            if (resObj.has("p")) {
                                if (decryptManager == null) initDecryptManager();
                                pdfPassword = decryptManager.decrypt(resObj.getString("p"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // With a known download root, <root>/<userId>/<itemId>.pdf opens when
                        // present. Otherwise an allowed PDF is looked for as
                        // <itemId>_open_book.pdf and downloaded under that name if absent, while a
                        // PDF not allowed for download is fetched from the /get URL under the .pdf
                        // name.
                        if (!sessionUtility.getDownloadPath(courseType).isEmpty()) {
                            File file = new File(sessionUtility.getDownloadPath(courseType) + "/" + appLevel.getUserId() + "/" + item.getId() + extension);
                            if (!file.exists()) {
                                if (allowDownload) {
                                    extension = "_open_book.pdf";
                                    File offlineFile = new File(sessionUtility.getDownloadPath(courseType) + "/" + appLevel.getUserId() + "/" + item.getId() + extension);
                                    if (offlineFile.exists()) {
                                        pdfPath = offlineFile.getAbsolutePath();
                                        result = "true";
                                    } else {
                                        result = "download";
                                        pdfUrl = fetchPdfDownloadUrl();
                                        if (pdfUrl.isEmpty()) {
                                            result = "false";
                                        }
                                    }

                                    // This branch returns here, so for a download pdfPath is left
                                    // for the receiver to set.
                                    return result;
                                } else {
                                    result = "download";
                                }
                            } else {
                                pdfPath = file.getAbsolutePath();
                                result = "true";
                            }
                        } else {
                            // No download root yet; the completion receiver can record one after
                            // the first download.
                            if (allowDownload) {
                                pdfUrl = fetchPdfDownloadUrl();
                                result = "download";
                                if (pdfUrl.isEmpty()) {
                                    result = "false";
                                }
                            } else {
                                result = "download";
                            }
                        }
                    } else {
                        result = "false";
                    }
                } else {
                    result = "no_internet";
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                if (isAdded() && getActivity() != null) {
                    // A download keeps the overlay card up until the completion receiver hides it,
                    // except when there is no URL to queue, since enqueuePdfDownload then returns
                    // at once.
                    if (result.equals("download")) {
                        pendingItem = item;
                        pendingIndex = index;
                        String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
                        if (AppUtility.hasPermissions(context, permissions)) {
                            try {
                                enqueuePdfDownload(pdfUrl, item.getTitle(), item.getId(), extension);
                                if (pdfUrl == null || pdfUrl.isEmpty()) {
                                    progressBarContainer.setVisibility(View.GONE);
                                }
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                                Toast.makeText(context, appLevel.getLabel(StringRes.storage_error,"storage_error"), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // Without storage permission the card is hidden and the rationale
                            // dialog asks for it.
                            String[] s = {"android.permission.WRITE_EXTERNAL_STORAGE"};
                            progressBarContainer.setVisibility(View.GONE);
                            requestStoragePermission(s);
                        }
                    } else if (result.equals("not_availabe")) {
                        progressBarContainer.setVisibility(View.GONE);
                        String dialogText = appLevel.getFormattedLabel(StringRes.item_availability_alert, "item_availability_alert",notAvailableStart, notAvailableEnd);
                        new AlertDialog.Builder(context).setMessage(dialogText).setCancelable(true).setPositiveButton(appLevel.getLabel(StringRes.ok,"ok"), (dialog, which) -> dialog.dismiss()).show();
                    } else if (result.equals("true")) {
                        progressBarContainer.setVisibility(View.GONE);
                        openPdfPlayer(item, index);
                    } else if (result.equals("offline")) {
                        progressBarContainer.setVisibility(View.GONE);
                    } else if (result.equals("re-download")) {
                        // The missing file is fetched again by setting the status to NONE and
                        // letting the adapter act as on a first download.
                        progressBarContainer.setVisibility(View.GONE);
                        Toast.makeText(context, "Downloaded file is missing. We are downloading it again.", Toast.LENGTH_SHORT).show();
                        item.setDownloadStatus("NONE");
                        adapter.handleItemAction(item);
                    } else if (result.equals("no_internet")) {
                        progressBarContainer.setVisibility(View.GONE);
                        Toast.makeText(context, appLevel.getLabel(StringRes.nointernet,"nointernet"), Toast.LENGTH_SHORT).show();
                    } else {
                        progressBarContainer.setVisibility(View.GONE);
                        Toast.makeText(context, appLevel.getLabel(StringRes.somethingwentwrong,"somethingwentwrong"), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Every result branch hides this card except a queued download.
                progressBarContainer.setVisibility(View.VISIBLE);
            }
        }.execute(null, null, null);
    }

    /*------------------------------------------------------*/
    /*                 DownloadQualityListener              */
    /*------------------------------------------------------*/
    @Override
    public void onSelectionCancelled(String itemId) {
        // Cancelling the quality sheet resets the row to no download and zero progress.
        adapter.updateDownloadStatus(itemId, "NONE", 0);
    }

    @Override
    public void onDownloadRequested(String itemId, String itemTitle, String itemType, String queryData, boolean setDefault) {
        // With setDefault the chosen quality is saved, and showQualityChooser pre-selects it next
        // time.
        if (setDefault) {
            sessionUtility.setDownloadQuality(queryData);
        }
        try {
            // The chosen quality data goes to the adapter's download service with an empty fourth
            // argument; a storage problem surfaces as IllegalStateException and a long toast.
            adapter.startDownloadService(itemId, itemTitle, itemType, "", queryData);
        } catch (IllegalStateException e) {
            Toast.makeText(context, appLevel.getLabel(StringRes.storage_error,"storage_error"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Listens for system download completions and reacts only to downloadId. On success it records
     * a download root when none is saved and opens pendingItem; on failure it shows the error
     * toast. Other statuses leave the overlay as it is.
     */
    public void registerDownloadCompleteReceiver() {
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent i) {
                long id = i.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // No download was queued from here yet, so every completion is ignored.
                if (downloadId == -1) return;
                if (downloadId == id) {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(id);
                    Cursor cursor = downloadManager.query(query);
                    // moveToFirst runs before the count check, so an empty cursor is caught just
                    // below.
                    cursor.moveToFirst();
                    // An id the download manager no longer knows is removed and ignored. The
                    // cursor is closed on this early return.
                    if (cursor.getCount() == 0) {
                        cursor.close();
                        downloadManager.remove(downloadId);
                        return;
                    }
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    String uriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    pdfPath = uriString != null ? Uri.parse(uriString).getPath() : null;
                    if (pdfPath == null) {
                        cursor.close();
                        return;
                    }
                    switch (status) {
                        case DownloadManager.STATUS_SUCCESSFUL:
                            if (sessionUtility.getDownloadPath(courseType).isEmpty()) {
                                // The root is derived from the file path:
                                // /a/b/.Download/u1/abc.pdf gives /a/b/.Download/u1, and a nested
                                // layout strips one more level to /a/b/.Download. It is saved only
                                // when both the course-type and default paths are empty.
                                String dir = pdfPath.substring(0, pdfPath.lastIndexOf('/'));
                                if (sessionUtility.isNestedDownloadPath()) {
                                    dir = dir.substring(0, dir.lastIndexOf('/'));
                                }
                                if (sessionUtility.getDownloadPath("").isEmpty()) {
                                    sessionUtility.setDownloadPath(dir, courseType);
                                }
                            }
                            progressBarContainer.setVisibility(View.GONE);
                            // pendingItem and pendingIndex were set by the PDF task that queued
                            // this download.
                            openPdfPlayer(pendingItem, pendingIndex);
                            break;
                        case DownloadManager.STATUS_FAILED:
                            progressBarContainer.setVisibility(View.GONE);
                            Toast.makeText(context, appLevel.getLabel(StringRes.somethingwentwrong,"somethingwentwrong"), Toast.LENGTH_SHORT).show();
                            break;
                    }
                    cursor.close();
                }
            }
        };
        // Registered on the attach context, the same one unregisterDownloadReceiver unregisters
        // from.
        AppUtility.registerReceiverCompat(context, downloadReceiver, filter, true);
    }

    @Override
    public void onInsufficientSpace(String itemId) {
        // The row is reset before the low-memory alert so it no longer shows a pending download.
        adapter.updateDownloadStatus(itemId, "NONE", 0);
        AppUtility.showAlertDialog(context, appLevel.getLabel(StringRes.low_memory_title,"low_memory_title"), appLevel.getLabel(StringRes.low_memory_alert,"low_memory_alert"));
    }

    /**
     * Opens the web view for an ended class of the web live type, with a URL built from the base
     * URL, the item id and auth query parameters.
     */
    void openWebviewLive(String itemId, boolean isCompleted) {
        Intent viewpdf = new Intent(context, WebviewActivity.class);
        viewpdf.putExtra("TITLE", "test");
        viewpdf.putExtra("IS_DOWNLOADED", false);
        viewpdf.putExtra("URL", ServerUrls.instance.getServerUrl(ServerUrlType.BASE_URL.name()) + "/courses/mobile/" + itemId + "/graphylive?authToken=" + appLevel.getAuthToken() + "&userId=" + appLevel.getUserId() + "&orgId=" + appLevel.getOrgId() + "&os=android");
        viewpdf.putExtra("ITEM_ID", itemId);
        viewpdf.putExtra("ITEM_TYPE", "graphylive");
        viewpdf.putExtra("COURSE_ID", courseId);
        viewpdf.putExtra("COURSE_TYPE", courseType);
        viewpdf.putExtra("INDEX", "");
        viewpdf.putExtra("IS_SAMPLE", isSample);
        viewpdf.putExtra("ALLOW_DISCUSSION", allowDiscussion);
        viewpdf.putExtra("IS_COMPLETED", isCompleted);
        startActivity(viewpdf);
    }

    /**
     * Reads pdfPath, pdfPassword, allowDownload and pdfAllowWatermark as last set by the PDF task
     * or the download receiver. goToPage comes only from the arguments, so every PDF opened from
     * this fragment gets the same page.
     */
    void openPdfPlayer(CourseTocItem item, String index) {
        Intent viewpdf = new Intent(context, CoursePdfPlayerActivity.class);
        viewpdf.putExtra("TITLE", item.getTitle());
        viewpdf.putExtra("ITEM_ID", item.getId());
        viewpdf.putExtra("IS_DOWNLOADED", isDownloaded);
        viewpdf.putExtra("ALLOW_DOWNLOAD", allowDownload);
        viewpdf.putExtra("ALLOW_WATER_MARK", pdfAllowWatermark);
        viewpdf.putExtra("IS_ITEM_DOWNLOADABLE", isItemDownloadable);
        viewpdf.putExtra("PASS", pdfPassword);
        viewpdf.putExtra("PATH", pdfPath);
        viewpdf.putExtra("COURSE_ID", courseId);
        viewpdf.putExtra("COURSE_TYPE", courseType);
        viewpdf.putExtra("INDEX", index);
        viewpdf.putExtra("IS_SAMPLE", isSample);
        viewpdf.putExtra("ALLOW_DISCUSSION", allowDiscussion);
        viewpdf.putExtra("IS_COMPLETED", item.isCompleted());
        viewpdf.putExtra("BOOKMARK_SUPPORT", bookmarkSupport);
        if (goToPage > 0) {
            viewpdf.putExtra("GO_TO_PAGE", goToPage);
        }
        startActivity(viewpdf);
        if (isPreview && getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * YouTube live launcher: completion is always sent as false and the Vimeo flag off, and
     * chatSupport becomes IS_LIVE_CHAT.
     */
    void openYtLive(String url, String itemId, String chatToken, String itemTitle, boolean isStreamEnded, long timeToLive, String preClassMessage, String postClassMessage, String startDate, boolean isYoutubePlayer, boolean chatSupport) {
        Intent viewpdf = new Intent(context, YtLiveActivity.class);
        viewpdf.putExtra("COURSE_ID", courseId);
        viewpdf.putExtra("COURSE_TYPE", courseType);
        viewpdf.putExtra("ITEM_ID", itemId);
        viewpdf.putExtra("ITEM_TITLE", itemTitle);
        viewpdf.putExtra("URL", url);
        viewpdf.putExtra("IS_VIMEO", false);
        viewpdf.putExtra("IS_DOWNLOADED", isDownloaded);
        viewpdf.putExtra("IS_COMPLETED", false);
        viewpdf.putExtra("IS_SAMPLE", isSample);
        viewpdf.putExtra("ITEM_DESCRIPTION", "");
        viewpdf.putExtra("ALLOW_WATER_MARK", allowWatermark);
        viewpdf.putExtra("ALLOW_DISCUSSION", allowDiscussion);
        viewpdf.putExtra("CHAT_TOKEN", chatToken);
        viewpdf.putExtra("IS_LIVE_CHAT", chatSupport);
        viewpdf.putExtra("IS_STREAM_ENDED", isStreamEnded);
        viewpdf.putExtra("TIME_TO_LIVE", timeToLive);
        viewpdf.putExtra("PRE_LIVE_MESSAGE", preClassMessage);
        viewpdf.putExtra("POST_LIVE_MESSAGE", postClassMessage);
        viewpdf.putExtra("START_DATE", startDate);
        viewpdf.putExtra("IS_YOUTUBE_PLAYER", isYoutubePlayer);
        startActivity(viewpdf);
    }

    /**
     * Nulling the field makes a second call do nothing; an unregister failure is printed, not
     * thrown.
     */
    public void unregisterDownloadReceiver() {
        try {
            if (downloadReceiver != null) {
                context.unregisterReceiver(downloadReceiver);
                downloadReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*------------------------------------------------------*/
    /*                    Lifecycle                        */
    /*------------------------------------------------------*/
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Needs onAttach for context and onCreateView for arguments and views. Reads the launch
        // arguments, builds flatItems and the adapter, restores adapter state, registers both
        // receivers and finally opens OPEN_ITEM when given; an empty cache stops it after a toast.
        super.onActivityCreated(savedInstanceState);

        appLevel = ApplicationLevel.getInstance();
        sessionUtility = SessionUtility.getInstance(context);
        courseId = arguments.getString("COURSE_ID");
        courseTitle = arguments.getString("TITLE");
        courseType = arguments.getString("COURSE_TYPE");
        isItemDownloadable = arguments.getBoolean("IS_ITEM_DOWNLOADABLE");
        isSample = arguments.getBoolean("IS_SAMPLE", false);
        isPreview = arguments.getBoolean("IS_ITEM_PREVIEW", false);
        discussionsEnabled = sessionUtility.isFeatureEnabled("courseDiscussions");
        boolean allowDiscussionInCourse = arguments.getBoolean("ALLOW_DISCUSSION_IN_COURSE",true);
        // allowDiscussion needs community on plus all three switches; without community it stays
        // false whatever the others say.
        if (sessionUtility.isCommunityEnabled()) {
            boolean courseItemDiscussions = sessionUtility.isFeatureEnabled("communityCourseItemDiscussions");
            allowDiscussion = discussionsEnabled && allowDiscussionInCourse && courseItemDiscussions;
        }
        bookmarkSupport = arguments.getBoolean("BOOKMARK_SUPPORT", false);
        String itemToOpen = arguments.getString("OPEN_ITEM");
        if (arguments.containsKey("GO_TO_PAGE")) {
            goToPage = arguments.getInt("GO_TO_PAGE");
        }
        // Samples ignore the controlled-flow and downloaded arguments.
        if (isSample) {
            isControlledFlow = false;
            isDownloaded = false;
            try {
                JSONArray sections = new JSONArray(arguments.getString("SAMPLE_SECTIONS"));
                if (sections.length() > 0) {
                    for (int i = 0; i < sections.length(); i++) sampleSections.add(sections.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            isControlledFlow = arguments.getBoolean("IS_CONTROLLED_FLOW", false);
            isDownloaded = arguments.getBoolean("IS_DOWNLOADED", false);
        }

        coursePath = arguments.getString("COURSE_PATH");
        // Only downloaded courses create decryptManager here; other paths create it on first use.
        if (isDownloaded) initDecryptManager();

        tocParents = ItemsCache.getInstance(courseId).getItems();
        if (tocParents == null) {
            Toast.makeText(context, appLevel.getLabel(StringRes.somethingwentwrong2,"somethingwentwrong2"), Toast.LENGTH_SHORT).show();
            return;
        }
        // Only index 0 is checked, and later code expands that same entry as the happening-soon
        // row.
        hasHappeningSoon = ((CourseTocParent) tocParents.get(0)).getItem().isHappeningSoon();

        // Preview keeps the list invisible and skips both the layout manager and the listener
        // registration with the activity.
        if (isPreview) {
            tocRecycler.setVisibility(View.INVISIBLE);
        } else {
            tocActivity.setTocListener(this);
            progressBar.setVisibility(View.GONE);
            tocRecycler.setVisibility(View.VISIBLE);
            layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            tocRecycler.setLayoutManager(layoutManager);
        }

        // find the position of the newly added item
        int lastParentIndex = -1;
        // Finds a newly added item to reveal. A new parent without children records its index and
        // the search continues; the first parent with children stops it once anything was
        // recorded, after checking its children. Example: [P0 new without children, P1 with no new
        // children] gives parent 0 and no child, so the list only scrolls to 0.
        int lastChildIndex = -1;
        boolean flag = false;
        for (int i = 0; i < tocParents.size(); i++) {
            CourseTocParent parent = (CourseTocParent) tocParents.get(i);
            if (!parent.getItem().isHappeningSoon()) {
                if (parent.getItem().isNewItem()) lastParentIndex = i;
                if (parent.getChildList().size() > 0) {
                    List<CourseTocItem> children = parent.getChildList();
                    for (int j = 0; j < children.size(); j++) {
                        if (children.get(j).isNewItem()) {
                            lastParentIndex = i;
                            lastChildIndex = j;
                            flag = true;
                            break;
                        }
                    }
                    if (lastParentIndex >= 0 || flag) break;
                }
            }
        }

        // The first parent with children is expanded by default, and flatItems is filled in the
        // same pass.
        CourseTocParent selectedParent = null;
        for (CourseTocParent parent : (List<CourseTocParent>) tocParents) {
            if (!parent.getItem().isHappeningSoon()) {
                CourseTocItem item = parent.getItem();
                flatItems.add(item);
                if (parent.getChildList().size() > 0) {
                    if (selectedParent == null) selectedParent = parent;
                    flatItems.addAll(parent.getChildList());
                }
            }
        }

        if (isSample) {
            // The sample adapter gets the allowed item ids; the others get the download mode and
            // whether a happening-soon row leads.
            adapter = new CourseTocAdapter2(context, courseId, tocParents, this, sampleSections);
        } else {
            // Locks are set before the adapter sees the items; samples skip this.
            unlockInitialItems();
            if (isItemDownloadable && AppUtility.isDownloadSupported(courseType)) {
                adapter = new CourseTocAdapter2(context, courseId, tocParents, this, true, hasHappeningSoon);
            } else {
                adapter = new CourseTocAdapter2(context, courseId, tocParents, this, false, hasHappeningSoon);
            }
        }
        tocRecycler.setAdapter(adapter);

        // The happening-soon row wins over every other expansion. Otherwise the first parent with
        // children opens, and a new child also opens its own parent by index and scrolls to it.
        if (hasHappeningSoon) {
            adapter.expandParent((CourseTocParent) tocParents.get(0));
        } else {
            if (selectedParent != null) {
                adapter.expandParent(selectedParent);
            }
            if (lastParentIndex != -1 && lastChildIndex != -1) {
                adapter.expandParent(lastParentIndex);
                tocRecycler.scrollToPosition(lastParentIndex);
            } else if (lastParentIndex != -1) {
                tocRecycler.scrollToPosition(lastParentIndex);
            }
        }

        // Restored after the default expansions so the saved state takes over.
        if (savedInstanceState != null) {
            adapter.onRestoreInstanceState(savedInstanceState);
        }

        // The progress receiver is registered against the activity, and the download receiver
        // against the attach context. Both are unregistered in onDestroy.
        AppUtility.registerReceiverCompat(requireActivity(), progressReceiver, new IntentFilter("PUBLISH_DOWNLOAD_PROGRESS"), true);
        registerDownloadCompleteReceiver();
        // A requested item opens through openItem with all its guards, and a sole item counts as
        // last rather than first.
        if (itemToOpen != null && itemToOpen.length() > 0) {
            CourseTocItem item = findItemById(itemToOpen);
            if (item != null) {
                String position = "";
                if (isLastItem(itemToOpen)) position = "last";
                else if (isFirstItem(itemToOpen)) position = "first";
                openItem(item, position);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        // tocActivity is left null for any host that is not CourseTocActivity2.
        super.onAttach(context);
        this.context = context;
        if (context instanceof CourseTocActivity2) {
            tocActivity = (CourseTocActivity2) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds views and captures arguments. The scroll listener is added now though
        // layoutManager is created later, since the listener only reads it while scrolling.
        View view = inflater.inflate(LayoutRes.course_toc_fragment2, container, false);
        tocRecycler = (RecyclerView) view.findViewById(IdRes.course_item_list);
        progressBarContainer = (CardView) view.findViewById(IdRes.progress_bar_container);
        animationView = (LottieAnimationView) view.findViewById(IdRes.animationView);
        progressBar = (ProgressBar) view.findViewById(IdRes.progress_bar2);
        progressLabel = (TextView) view.findViewById(IdRes.progress_label);
        arguments = getArguments();
        viewModel = new ViewModelProvider(requireActivity()).get(FlagViewModel.class);
        observeFlag();
        addScrollListener();

        return view;
    }

    private void observeFlag() {
        // Observes with the fragment as lifecycle owner, so updates stop when the fragment is
        // destroyed.
        viewModel.getFlag().observe(this, this::handleScrollReset);
    }

    @Override
    public void onDestroy() {
        // The download and progress receivers are released here. A failure is printed, so the
        // super call still runs.
        try {
            unregisterDownloadReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (getActivity() != null) {
                // progressReceiver was registered on the activity, so it is released there.
                getActivity().unregisterReceiver(progressReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A sheet found by the same tag that showQualityChooser uses gets this fragment as
        // listener again, for instance after recreation.
        DownloadQualityBottomSheet sheet = (DownloadQualityBottomSheet) getFragmentManager().findFragmentByTag("DownloadQualityBottomSheet");
        if (sheet != null) {
            sheet.setListener(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The adapter is null when onActivityCreated stopped on an empty cache.
        if(adapter!=null) {
            adapter.onSaveInstanceState(outState);
        }
    }

    @Override
    public boolean isDiscussionAllowed() {
        return allowDiscussion;
    }

    @Override
    public void showQualityChooser(String itemId, String title, String courseType, String data) {
        // Showing a dialog fragment after state is saved throws, so the call is dropped in that
        // case.
        if (!isAdded() || isStateSaved()) {
            return;
        }

        DownloadQualityBottomSheet fragment = new DownloadQualityBottomSheet();
        Bundle bundle = new Bundle();
        bundle.putString("ITEM_ID", itemId);
        bundle.putString("ITEM_TITLE", title);
        // The courseType parameter, not the field, becomes ITEM_TYPE.
        bundle.putString("ITEM_TYPE", courseType);
        bundle.putString("QUERY_DATA", data);
        // A quality saved by an earlier setDefault choice is passed as QUALITY.
        if (!sessionUtility.getDownloadQuality().isEmpty()) {
            bundle.putString("QUALITY", sessionUtility.getDownloadQuality());
        }
        fragment.setArguments(bundle);
        fragment.setListener(this);
        if (getFragmentManager() != null) {
            fragment.show(getFragmentManager(), "DownloadQualityBottomSheet");
        }
    }

    @Override
    public void onCourseCompleted() {
        //logEvent
        if (appLevel.isAnalyticsEnabled()) {
            Analytics.with(context).track("course_completion", new Properties().putValue("courseId", courseId).putValue("courseName", courseTitle));
        }
    }

    @Override
    public boolean isItemDownloaded(String itemId) {
        // Returns true only when the first visible item with this id, compared ignoring case, is a
        // PDF; any other type or an unknown id gives false. Example: a video with a matching id
        // gives false.
        boolean result = false;
        boolean flag = false;
        for (CourseTocParent parent : (List<CourseTocParent>) tocParents) {
            if (!parent.getItem().isHappeningSoon()) {
                if (parent.getItem().getId().equalsIgnoreCase(itemId)) {
                    if (parent.getItem().getType().equalsIgnoreCase("pdf"))
                        result = true;
                    flag = true;
                }
                if (parent.getChildList().size() > 0) {
                    for (CourseTocItem item : parent.getChildList()) {
                        if (item.getId().equalsIgnoreCase(itemId)) {
                            if (item.getType().equalsIgnoreCase("pdf"))
                                result = true;
                            flag = true;
                            break;
                        }
                    }
                }
                if (flag) break;
            }
        }
        return result;
    }

    @Override
    public void requestStoragePermission(final String[] permissions) {
        // The dialog cannot be dismissed by tapping outside, and granting asks with request code
        // 1.
        new AlertDialog.Builder(context)
                .setMessage(appLevel.getLabel(StringRes.permission_alert,"permission_alert"))
                .setCancelable(false)
                .setPositiveButton(appLevel.getLabel(StringRes.grant_permission,"grant_permission"), (dialog, which) -> grantPermission(permissions, 1, dialog, which))
                .setNegativeButton(appLevel.getLabel(StringRes.cancel,"cancel"), (dialog, which) -> dismissDialog(dialog, which))
                .show();
    }

    @Override
    public void onItemAction(String currentId, String direction, boolean isCompleted) {
        // Moves to the next or previous item. Next skips labels and sends last when the target
        // ends the list; previous does nothing on the first item, may land on a label, and sends
        // first when it reaches the start. The target is opened through openItem, so labels and
        // moves within a second of the last open are ignored there.
        if (tocParents == null) return;
        boolean isNext = direction.equals("next");
        String position = "";
        CourseTocItem nextItem = null;
        if (isNext) {
            String nextId = findNextItemId(currentId);
            // An empty target id gives no position and, below, no item.
            if (isLastItem(nextId)) position = "last";
            for (CourseTocParent parent : (List<CourseTocParent>) tocParents) {
                if (!parent.getItem().isHappeningSoon()) {
                    CourseTocItem item = parent.getItem();
                    if (item.getId().equals(nextId)) {
                        nextItem = item;
                        break;
                    } else {
                        if (parent.getChildList().size() > 0) {
                            for (CourseTocItem child : parent.getChildList()) {
                                if (child.getId().equals(nextId)) {
                                    nextItem = child;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Stops before any lookup when already on the first item.
            if (isFirstItem(currentId)) return;
            String prevId = findPreviousItemId(currentId);
            if (isFirstItem(prevId)) position = "first";
            for (CourseTocParent parent : (List<CourseTocParent>) tocParents) {
                if (!parent.getItem().isHappeningSoon()) {
                    CourseTocItem item = parent.getItem();
                    if (item.getId().equals(prevId)) {
                        nextItem = item;
                        break;
                    } else {
                        if (parent.getChildList().size() > 0) {
                            for (CourseTocItem child : parent.getChildList()) {
                                if (child.getId().equals(prevId)) {
                                    nextItem = child;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        // With no match nextItem stays null and nothing opens.
        if (nextItem != null) {
            openItem(nextItem, position);
        }
    }
}
