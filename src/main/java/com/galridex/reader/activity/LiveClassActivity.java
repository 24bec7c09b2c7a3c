/*
 * Runs the screen for one live class item, which shows a countdown, the live session in a WebView,
 * or a post-class panel where a recording can be played, downloaded for offline use, or paired
 * with downloadable notes. onCreate reads the item's state from intent extras, lets saved state
 * override some of them after recreation, and then picks one display; before the class starts it
 * either counts down or polls the server every five seconds until the class is reported live or
 * ended. Recording downloads go to a background service, and its progress broadcasts drive the
 * download icon, while notes go through the system DownloadManager and its completion broadcast.
 * Watch time is posted to the server once a minute between onStart and onStop, and the leftover
 * seconds are posted when the screen stops.
 */
package com.galridex.reader.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.reciever.DownloadService;
import com.galridex.reader.utility.AnalyticsTracker2;
import com.galridex.reader.utility.AppConfig;
import com.galridex.reader.utility.AppUtils;
import com.galridex.reader.utility.CourseDecryptManager;
import com.galridex.reader.utility.DownloadUtils;
import com.galridex.reader.utility.Endpoints;
import com.galridex.reader.utility.SessionUtility;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import app.network4.ApiClient;
import app.network4.ApiResponse;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import playerresources.PlayerDrawableRes;

import resources.ColorRes;
import resources.DrawableRes;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

/**
 * Several fields here are written by background tasks in doInBackground, such as timeToLive,
 * liveUrl, streamUri and showRecording2, and then read on the UI thread in onPostExecute or by
 * later clicks. A change to one task's fields can therefore change what another screen state
 * shows.
 */
public class LiveClassActivity extends AppCompatActivity {

    Map requestParams = new HashMap();

    private String preLiveMessage;
    private String postLiveMessage;
    private String startDate;
    /**
     * courseId and itemId together form the download-status key "courseId-itemId". recordingId is
     * only read from the extras when SHOW_RECORDING2 is set, so it stays null otherwise.
     */
    private String itemId = "", itemTitle = "", courseId = "", courseType, recordingId;
    /**
     * Set by fetchRecordingUrlAndPlay just before the player is launched with it; nothing else
     * reads it.
     */
    Uri streamUri;
    /**
     * An alternative playback source, used when there is no recordingId. When it is non-empty, the
     * post-live panel also hides the download icon.
     */
    String harvestPath;

    /**
     * Seconds until the class goes live. startCountdown multiplies it by 1000 for the timer, and
     * each tick decrements it so that saved state holds the remaining time.
     */
    private long timeToLive = 0;

    /**
     * isLive and isStreamEnded describe the session itself. showRecording loads liveUrl in the
     * WebView with request interception, and showRecording2 switches the screen to the post-live
     * recording panel.
     */
    boolean isLive = false, isStreamEnded = false, showRecording = false, showRecording2 = false;
    private boolean isCompleted;
    private boolean itemDownloadable;
    /**
     * Any non-empty value shows the notes panel in showPostLiveState; the content of the string is
     * never read.
     */
    private String showDownloadNotes;

    /**
     * customView and customViewCallback are non-null only while the WebView shows full-screen
     * content. The saved UI flags and orientation are restored when that content is hidden.
     */
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private int savedSystemUiVisibility;
    private int savedOrientation;

    private ImageView thumbnail;
    private CountDownTimer countDownTimer;
    private LinearLayout timerView;
    private WebView webView;
    private FrameLayout downloadIconContainer;
    private LinearLayout viewRecordingContainer;
    private LinearLayout downloadStatusLayout;
    private LinearLayout downloadNotesLayout;
    private LinearLayout downloadNotesBoxLayout;
    private Button viewRecordingButton;
    private ImageView downloadRecordingIcon;
    private ImageView downloadIcon;
    private TextView timerText, messageText;
    private ProgressBar progressBar;
    private TextView timerLabel;
    private TextView downloadStatusText;
    String itemDescription;
    private DownloadManager downloadManager;
    /**
     * -1 means no notes download has been queued, and the DOWNLOAD_COMPLETE receiver ignores every
     * broadcast until downloadNotesFile stores a real id here.
     */
    private long downloadId = -1L;
    private Context appContext;
    private BroadcastReceiver downloadReceiver;
    private ApplicationLevel appLevel;
    private SessionUtility session;
    /**
     * Holds the latest notes request so that a new tap can cancel the previous one before starting
     * again.
     */
    private NotesDownloadTask notesTask;

    private String liveUrl;
    /**
     * "" means there is no download entry; the other values are status strings from the session's
     * stored JSON or from the download service's progress broadcast. It is only assigned inside
     * showPostLiveState, onDeleteConfirmed and progressReceiver.
     */
    private String downloadState;

    /**
     * Created in startWatchTimer and cancelled in stopWatchTimer, so a new Timer exists for each
     * onStart/onStop cycle.
     */
    Timer timer;
    TimerTask timerTask;
    /**
     * Defaults to true when the extra is missing. While it is true, the recording panel stays
     * hidden until RecordingStatusTask(true) reports the recording as ready.
     */
    boolean isRecordingInProgress = false;
    /**
     * Start of the watch-time period that has not been reported yet. Each minute tick resets it,
     * and onStop sends the seconds elapsed since it.
     */
    long watchStartMillis = System.currentTimeMillis();

    /**
     * Resets the recording controls to an idle state. The icon reflects whether the recording is
     * absent, downloaded, or in some other state, and the tap handlers are reattached because this
     * is the common end point after progress, completion or first display.
     */
    private void showRecordingState() {
        if(downloadState.isEmpty()){
            downloadRecordingIcon.setBackgroundResource(DrawableRes.stat_sys_download_anim0);
        }else if(downloadState.equals("DOWNLOADED")){
            downloadRecordingIcon.setBackgroundResource(DrawableRes.ic_stat_download_complete);
        }else {
            downloadRecordingIcon.setBackgroundResource(DrawableRes.ic_timer_sand_white);
        }
        // The status row is hidden and the icon re-enabled here because showDownloadProgress
        // disables the icon while a download runs.
        downloadStatusLayout.setVisibility(View.GONE);
        downloadRecordingIcon.setEnabled(true);
        viewRecordingButton.setEnabled(true);
        viewRecordingButton.setText(appLevel.getLocalizedString(StringRes.view_recording,"view_recording"));
        // Rebinding both listeners on every call keeps them pointing at the current handlers,
        // whichever path brought the panel back to idle.
        viewRecordingButton.setOnClickListener(this::onViewRecordingClicked);
        downloadRecordingIcon.setOnClickListener(this::onDownloadIconClicked);
    }

    /**
     * Chooses a playback source in priority order: a downloaded local copy, then the server stream
     * for recordingId, then harvestPath. If none applies, the tap does nothing.
     */
    private void onViewRecordingClicked(View view) {
        if(downloadState.equals("DOWNLOADED")){
            // An empty base path from the session falls back to the app's download directory.
            // Either base is then extended with userId and courseId, giving for example base +
            // "/u1/c1".
            String path = session.getDownloadBasePath("");
            if (path.isEmpty()) {
                path = DownloadUtils.getDownloadDirectory(this) + "/" + appLevel.getUserId() + "/" + courseId;
            } else {
                path = path + "/" + appLevel.getUserId() + "/" + courseId;
            }

            // The decrypt manager is keyed by course and folder, and it resolves the recording to
            // a playable Uri; a null Uri ends in a toast inside playDownloadedRecording.
            CourseDecryptManager manager = CourseDecryptManager.getInstance(courseId, path);
            Uri uri = manager.getVideoUri(recordingId);

            playDownloadedRecording(uri, true);
        } else if (recordingId != null && !recordingId.isEmpty()) {
            fetchRecordingUrlAndPlay();
        } else if (!TextUtils.isEmpty(harvestPath)) {
            launchHarvestPlayer();
        }
    }

    /**
     * Only two states react to a tap: "" starts a new download after a server check, and
     * "DOWNLOADED" asks whether to delete. Taps in any in-progress or error state are ignored.
     */
    private void onDownloadIconClicked(View view) {
        switch (downloadState) {
            case "":
                // resumeOnSuccess is false, so a "true" result starts the download service instead
                // of only refreshing the panel.
                new RecordingStatusTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            case "DOWNLOADED":
                confirmDeleteItem();
                break;
        }
    }

    /**
     * Asks the server whether the recording is ready and returns one of the strings "true",
     * "false", "underProcess", "not_completed", "no_internet" or the auth-mismatch body. The
     * resumeOnSuccess flag chooses what onPostExecute does with that result.
     */
    private class RecordingStatusTask extends AsyncTask<String, Void, String> {

        boolean resumeOnSuccess;

        RecordingStatusTask(boolean resumeOnSuccess){
            this.resumeOnSuccess = resumeOnSuccess;
        }

        /**
         * Ready means the resource is not under process and is completed. For example,
         * underProcess=false and completed=true gives "true", while underProcess=true gives
         * "underProcess" whatever completed is.
         */
        protected String doInBackground(String... params) {
            String result = "false";
            if (AppUtils.isNetworkConnected(LiveClassActivity.this)) {
                // This placeholder remains the response if the request throws, so its body and
                // status code decide the result in that case.
                ApiResponse response = new ApiResponse("", AppUtils.pendingCount);
                HashMap requestMap = new HashMap();

                try {
                    response = ApiClient.getRequest("courses/" + courseId + "/liveclasses/" + itemId + "/videos/" + recordingId + "/get", requestMap, true);
                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                }

                // The auth mismatch is detected by comparing the whole body with the exact text,
                // before the status code is looked at.
                if (response.getBody().equals("Auth token do not match")) {
                    return "Auth token do not match";
                } else {
                    if (response.getStatusCode() == 200) {
                        result = "false";

                        try {
                            // A missing underProcess key counts as false and a missing completed
                            // key counts as true, so a bare resource object counts as ready.
                            JSONObject resource = (new JSONObject(response.getBody())).getJSONObject("galridex:resource");
                            boolean underProcess = resource.optBoolean("galridex:underProcess", false);
                            boolean completed = resource.optBoolean("galridex:completed", true);
                            if (underProcess) {
                                return "underProcess";
                            }

                            if (!completed) {
                                return "not_completed";
                            }

                            return "true";
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Reached for non-200 responses and for JSON that cannot be parsed, and both
                    // report "false".
                    return result;
                }
            } else {
                return "no_internet";
            }
        }

        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            // In resume mode only success has an effect: the in-progress flag is cleared and the
            // post-live panel is redrawn so the recording controls appear. Every other result
            // leaves the panel as it is, with no message.
            if(resumeOnSuccess){
                if (result.equalsIgnoreCase("true")) {
                    isRecordingInProgress = false;
                    showPostLiveState();
                }
            } else {
                switch (result) {
                    case "Auth token do not match":
                        // In this task an auth mismatch only shows a generic error; it does not
                        // redirect to login as the other tasks do.
                        this.cancel(true);
                        Toast.makeText(LiveClassActivity.this, appLevel.getLocalizedString(StringRes.somethingwentwrong,"somethingwentwrong"), Toast.LENGTH_SHORT).show();
                        break;
                    case "false":
                        Toast.makeText(LiveClassActivity.this, appLevel.getLocalizedString(StringRes.somethingwentwrong,"somethingwentwrong"), Toast.LENGTH_SHORT).show();
                        break;
                    case "no_internet":
                        Toast.makeText(LiveClassActivity.this, appLevel.getLocalizedString(StringRes.nointernet,"nointernet"), Toast.LENGTH_SHORT).show();
                        break;
                    case "true":
                        // The recording is confirmed ready, so the download is handed to the
                        // background service.
                        startDownloadService();
                        break;
                    case "not_completed":
                        Toast.makeText(LiveClassActivity.this, appLevel.getLocalizedString(StringRes.video_processing_failed_error,"video_processing_failed_error"), Toast.LENGTH_LONG).show();
                        break;
                    case "underProcess":
                        Toast.makeText(LiveClassActivity.this, appLevel.getLocalizedString(StringRes.video_in_process_error,"video_in_process_error"), Toast.LENGTH_LONG).show();
                        break;
                }
            }
        }
    }

    /**
     * Negative-button handler for the leave-class dialog; it closes the dialog and stays on the
     * screen.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Calls the superclass back handler directly, so the confirmation dialog in this class's
     * onBackPressed is not shown a second time.
     */
    private void onLeaveConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        super.onBackPressed();
    }


    /**
     * Click handler for the notes box. It cancels any earlier request, and a cancelled AsyncTask
     * skips onPostExecute, so only the newest request can start a download.
     */
    private void startNotesDownload(View view) {
        if (notesTask != null) {
            notesTask.cancel(true);
        }
        notesTask = new NotesDownloadTask();
        notesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // The spinner replaces the icon until the task fails or the DownloadManager broadcast
        // reports an end state.
        progressBar.setVisibility(View.VISIBLE);
        downloadIcon.setVisibility(View.GONE);
    }

    /**
     * Removes the downloaded recording in three steps: the session's record of the video id, the
     * matching files on disk, and the course-item download entry. The controls are then reset to
     * the not-downloaded look.
     */
    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        session.removeDownloadedVideoId(recordingId);
        DownloadUtils.deleteMatchingFiles(courseId, itemId, this);
        DownloadUtils.removeDownloadEntry(session, courseId, itemId);
        downloadRecordingIcon.setBackgroundResource(DrawableRes.stat_sys_download_anim0);
        viewRecordingButton.setText(appLevel.getLocalizedString(StringRes.view_recording,"view_recording"));

        // Re-reading the stored status lets a later tap follow the stored state; once the entry is
        // gone it reads back as "", so the next tap starts a download.
        downloadState = readDownloadStatus(courseId, itemId);

    }

    /**
     * Cancel handler for the delete dialog; nothing is removed.
     */
    private static void onDeleteCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Sends the user to the login flow and closes this screen. It is used from background work
     * through runOnUiThread.
     */
    private void exitOnAuthFailure() {
        AppUtils.redirectToSecondLogin(LiveClassActivity.this);
        LiveClassActivity.this.finish();
    }

    // Loads the request itself, adding the auth parameters for the app's own server.
    private WebResourceResponse buildInterceptedResponse(String url) {
        // server is the base URL with "/readerapi" removed, so both API paths and other paths on
        // the same host get the auth parameters appended.
        String server = AppConfig.instance.getServerUrl(Endpoints.BASE_URL.name()).replace("/readerapi", "");
        String serverUrl = AppConfig.instance.getServerUrl(Endpoints.BASE_URL.name());
        boolean isOwnAsset = url.startsWith(serverUrl);
        boolean isServerAsset = url.startsWith(server);
        boolean isLogo = url.endsWith("logo.png");
        String finalUrl = url;
        // Parameters are appended with "&" when the URL already has a query and with "?"
        // otherwise. For example, "x?a=1" becomes "x?a=1&authToken=…" and "x" becomes
        // "x?authToken=…". URLs on other hosts are fetched unchanged.
        if (isOwnAsset || isServerAsset) {
            if (url.contains("?")) {
                finalUrl = url + "&authToken=" + appLevel.getAuthToken() + "&userId=" + appLevel.getUserId() + "&orgId=" + appLevel.getOrgId() + "&mobile=mobile";
            } else {
                finalUrl = url + "?authToken=" + appLevel.getAuthToken() + "&userId=" + appLevel.getUserId() + "&orgId=" + appLevel.getOrgId() + "&mobile=mobile";
            }
        }
        // If opening the stream throws, the stream stays null and the response below is built with
        // no data.
        InputStream inputStream = null;
        try {
            inputStream = ApiClient.openStream(new URL(finalUrl));
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The MIME type is derived from the final URL, including the appended query.
        return new WebResourceResponse(AppUtils.getMimeType(finalUrl), "UTF-8", inputStream);
    }

    /**
     * Shows the after-class panel. The recording controls appear only when a recording is offered
     * and not still being processed; otherwise the post-class message is shown in their place.
     */
    private void showPostLiveState() {
        thumbnail.setVisibility(View.GONE);
        timerView.setVisibility(View.VISIBLE);
        timerText.setVisibility(View.GONE);
        timerLabel.setText(appLevel.getLocalizedString(StringRes.post_live_class_message,"post_live_class_message"));
        timerLabel.setVisibility(View.VISIBLE);

        // When isRecordingInProgress is true, the panel shows the message instead of the recording
        // controls. RecordingStatusTask(true) later clears the flag and calls this method again.
        if (showRecording2 && !isRecordingInProgress) {
            viewRecordingContainer.setVisibility(View.VISIBLE);
            // Downloading is offered only for downloadable items that play from recordingId; when
            // a harvestPath is set the icon is hidden.
            if (itemDownloadable) {
                if (TextUtils.isEmpty(harvestPath)) {
                    downloadIconContainer.setVisibility(View.VISIBLE);
                } else {
                    downloadIconContainer.setVisibility(View.GONE);
                }
            } else {
                downloadIconContainer.setVisibility(View.GONE);
            }
            messageText.setVisibility(View.GONE);
            // The stored status is read before updateDownloadUi(-1), so the icon matches any
            // download that began in an earlier visit. The -1 progress only matters if the state
            // is "DOWNLOADING".
            downloadState = readDownloadStatus(courseId, itemId);
            updateDownloadUi(-1);
            showRecordingState();
        } else {
            messageText.setText(postLiveMessage);
            viewRecordingContainer.setVisibility(View.GONE);
        }
        // The notes panel is shown whether or not a recording is available.
        if (showDownloadNotes != null && !showDownloadNotes.isEmpty()) {
            thumbnail.setVisibility(View.GONE);
            downloadNotesLayout.setVisibility(View.VISIBLE);
            downloadNotesBoxLayout.setOnClickListener(this::startNotesDownload);
        }
    }

    /**
     * Asks the server for a notes download URL. notesUrl is set only when the response flag is the
     * string "true", and the spinner stays up until the DownloadManager broadcast arrives.
     */
    private class NotesDownloadTask extends AsyncTask<Void, Void, String> {
        String notesUrl;
        boolean failed = false;
        @Override
        protected String doInBackground(Void... voids) {
            ApiResponse response = new ApiResponse("", AppUtils.pendingCount);
            Map<String, String> requestParams = new HashMap<>();
            // The body sends "isWebinar" with a null value; any other parameters come from
            // ApiClient.
            requestParams.put("isWebinar", null);

            try {
                response = ApiClient.postRequest(
                        "videos/" + itemId + "/recording/notes/download/url/get",
                        requestParams
                );
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }

            // A thrown request leaves the placeholder response, so failures of every kind end in
            // "false".
            if (response.getStatusCode() == 200) {
                try {
                    JSONObject json = new JSONObject(response.getBody());
                    Log.d("Zorbek", json.toString());
                    String responseFlag = json.getString("response");

                    // The flag is compared as a string, so a JSON boolean true also matches
                    // because getString turns it into "true".
                    if (responseFlag.equals("true")) {
                        notesUrl = json.optString("url", "");
                        return "true";
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return "false";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // A "true" result with an empty URL takes the else branch, which restores the icon as
            // for a failure.
            if (result.equals("true") && !notesUrl.isEmpty()) {
                downloadNotesFile( notesUrl, "notes", itemId, ".pdf");

            } else {
                progressBar.setVisibility(View.GONE);
                downloadIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Plays harvestPath directly in the player, marked as not downloaded and not downloadable,
     * with ITEM_ID carrying the recordingId.
     */
    private void launchHarvestPlayer() {
        Intent intent = new Intent(this, ExoPlayerActivity.class);
        intent.setData(Uri.parse(harvestPath));
        intent.putExtra("IS_ITEM_DOWNLOADED", false);
        intent.putExtra("IS_ITEM_DOWNLOADABLE", false);
        intent.putExtra("IS_DOWNLOADED", false);
        intent.putExtra("IS_COMPLETED", this.isCompleted);
        intent.putExtra("COURSE_ID", courseId);
        intent.putExtra("COURSE_TYPE", "normal");
        intent.putExtra("SEEK_TO", 0L);
        intent.putExtra("ITEM_TITLE", this.itemTitle);
        intent.putExtra("IS_SAMPLE", false);
        intent.putExtra("ALLOW_DISCUSSION", false);
        intent.putExtra("ITEM_DESCRIPTION", itemDescription);
        intent.putExtra("INDEX", "");
        intent.putExtra("LIVE_CLASS_ITEM_ID", itemId);
        // The player looks for this action together with the extras above; the same set is used in
        // fetchRecordingUrlAndPlay.
        intent.putExtra("ITEM_ID", recordingId).setAction("com.google.android.exoplayer.demo.action.VIEW");
        startActivity(intent);
    }

    /**
     * Checks with the server that the recording is ready and then builds an authenticated HLS URL
     * for it. On success the player opens with the description returned by the server.
     */
    private void fetchRecordingUrlAndPlay() {
        (new AsyncTask<Void, Void, String>() {
            protected String doInBackground(Void... params) {
                String result = "false";
                if (AppUtils.isNetworkConnected(LiveClassActivity.this)) {
                    HashMap requestMap = new HashMap();

                    // Both exception branches return "false" at once, so a failed request never
                    // reaches the body checks below.
                    ApiResponse response;
                    try {
                        response = ApiClient.getRequest("courses/" + courseId + "/liveclasses/" + itemId + "/videos/" + recordingId + "/get", requestMap, true);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        return result;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return result;
                    }

                    if (response.getBody().equals("Auth token do not match")) {
                        return "Auth token do not match";
                    }

                    if (response.getStatusCode() == 200) {
                        boolean completed;
                        try {
                            JSONObject resource = (new JSONObject(response.getBody())).getJSONObject("galridex:resource");
                            boolean underProcess = resource.optBoolean("galridex:underProcess", false);
                            completed = resource.optBoolean("galridex:completed", true);
                            if (underProcess) {
                                return "underProcess";
                            }

                            if (!completed) {
                                return "not_completed";
                            }

                            // Marks the activity as in recording mode and keeps the description
                            // for the player and the analytics call.
                            LiveClassActivity.this.showRecording2 = true;
                            LiveClassActivity.this.itemDescription = resource.optString("galridex:description", "");
                            // The stream URL uses the base URL with the same
                            // courses/…/videos/{recordingId} path as the check, pointing at
                            // index.m3u8 with auth, user, org and mobile query parameters.
                            LiveClassActivity.this.streamUri = Uri.parse(AppConfig.instance.getServerUrl(Endpoints.BASE_URL.name()) + "courses/" + courseId + "/liveclasses/" + itemId + "/videos/" + recordingId + "/index.m3u8?authToken=" + appLevel.getAuthToken() + "&userId=" + appLevel.getUserId() + "&orgId=" + appLevel.getOrgId() + "&mobile=mobile");
                            result = "true";
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    return result;
                } else {
                    return "no_internet";
                }
            }

            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // The result is dropped once the activity is finishing, so no toast or player
                // launch follows a back press.
                if (LiveClassActivity.this.isFinishing()) {
                    return;
                }

                // Unlike RecordingStatusTask, an auth mismatch here sends the user to login and
                // closes the screen.
                if (result.equals("Auth token do not match")) {
                    this.cancel(true);
                    AppUtils.redirectToSecondLogin(LiveClassActivity.this);
                    LiveClassActivity.this.finish();
                } else {
                    if (result.equals("false")) {
                        Toast.makeText(LiveClassActivity.this, appLevel.getLocalizedString(StringRes.somethingwentwrong,"somethingwentwrong"), Toast.LENGTH_SHORT).show();
                    } else {
                        if (result.equals("no_internet")) {
                            Toast.makeText(LiveClassActivity.this, appLevel.getLocalizedString(StringRes.nointernet,"nointernet"), Toast.LENGTH_SHORT).show();
                        } else {
                            if (result.equals("true")) {
                                Intent intent = new Intent(LiveClassActivity.this, ExoPlayerActivity.class);
                                intent.setData(streamUri);
                                intent.putExtra("IS_ITEM_DOWNLOADED", false);
                                intent.putExtra("IS_ITEM_DOWNLOADABLE", false);
                                intent.putExtra("IS_DOWNLOADED", false);
                                intent.putExtra("IS_COMPLETED", isCompleted);
                                intent.putExtra("COURSE_ID", courseId);
                                intent.putExtra("COURSE_TYPE", "normal");
                                intent.putExtra("SEEK_TO", 0L);
                                intent.putExtra("ITEM_TITLE", itemTitle);
                                intent.putExtra("IS_SAMPLE", false);
                                intent.putExtra("ALLOW_DISCUSSION", false);
                                intent.putExtra("ITEM_DESCRIPTION", itemDescription);
                                intent.putExtra("INDEX", "");
                                intent.putExtra("LIVE_CLASS_ITEM_ID", itemId);
                                intent.putExtra("ITEM_ID", recordingId).setAction("com.google.android.exoplayer.demo.action.VIEW");
                                // The analytics record is set just before the player starts, keyed
                                // by recording and course.
                                AnalyticsTracker2.create().set(recordingId, courseId, itemDescription);
                                startActivity(intent);
                            }
                        }
                    }
                }
            }
        }).execute(new Void[]{null, null, null});
    }

    /**
     * Maps a status string from storage or the download service onto the icon and status row.
     * Statuses not listed here change nothing.
     */
    private void updateDownloadUi(int progress) {
        switch (downloadState) {
            case "PROCESSING":
                downloadStatusLayout.setVisibility(View.VISIBLE);
                // The platform download icon is an animation, so its background is cast and
                // started to show movement.
                downloadRecordingIcon.setBackgroundResource(android.R.drawable.stat_sys_download);
                ((AnimationDrawable) downloadRecordingIcon.getBackground()).start();
                downloadStatusText.setText(appLevel.getLocalizedString(StringRes.processing,"processing"));
                break;

            case "DOWNLOADING":
                downloadStatusLayout.setVisibility(View.VISIBLE);
                showDownloadProgress(progress);
                break;

            // A pause swaps the icon for a play symbol and updates the text; the status row's
            // visibility is left as it was.
            case "PAUSED":
                downloadRecordingIcon.setBackgroundResource(PlayerDrawableRes.exo_icon_play);
                downloadStatusText.setText(appLevel.getLocalizedString(StringRes.download_paused,"download_paused"));
                break;

            case "CANCELLED":
                showDownloadError(appLevel.getLocalizedString(StringRes.download_cancelled,"download_cancelled"));
                break;

            // Failure, deletion, error and removal all show the same generic error and return the
            // icon to its not-downloaded look.
            case "FAILED":
            case "DELETED":
            case "ERROR":
            case "REMOVED":
                showDownloadError(appLevel.getLocalizedString(StringRes.somethingwentwrong,"somethingwentwrong"));
                break;

            case "DOWNLOADED":
                showRecordingState();
                break;
            // Both a queued download and the "NONE" entry written by startDownloadService are
            // shown as starting.
            case "QUEUED":
            case "NONE":
                downloadStatusLayout.setVisibility(View.VISIBLE);
                downloadStatusText.setText(appLevel.getLocalizedString(StringRes.starting_download,"starting_download"));
                downloadRecordingIcon.setBackgroundResource(DrawableRes.ic_timer_sand_white);
                break;
            // An empty state, which has no entry, is the same idle view as a finished download
            // except for the icon chosen in showRecordingState.
            case "":
                showRecordingState();
                break;
        }
    }

    /**
     * Resets the icon and button text so the user can start again, then reports the message.
     */
    private void showDownloadError(String message) {
        downloadRecordingIcon.setBackgroundResource(DrawableRes.stat_sys_download_anim0);
        viewRecordingButton.setText(appLevel.getLocalizedString(StringRes.view_recording,"view_recording"));
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a running download with the percentage formatted into the localized label; for
     * example, 42 fills the label's placeholder with 42.
     */
    private void showDownloadProgress(int progress) {
        downloadRecordingIcon.setBackgroundResource(android.R.drawable.stat_sys_download);
        ((AnimationDrawable) downloadRecordingIcon.getBackground()).start();
        downloadStatusLayout.setVisibility(View.VISIBLE);
        downloadStatusText.setText(appLevel.getFormattedString(StringRes.downloading_progress_label,"downloading_progress_label",progress));
        // The icon is disabled for as long as the download runs, and showRecordingState enables it
        // again.
        downloadRecordingIcon.setEnabled(false);
    }


    /**
     * The neutral button confirms the deletion and the negative button cancels it; both close the
     * dialog.
     */
    private void confirmDeleteItem() {
        new AlertDialog.Builder(this).setTitle(appLevel.getLocalizedString(StringRes.delete_item_label,"delete_item_label"))
                .setMessage(appLevel.getLocalizedString(StringRes.delete_course_item_alert,"delete_course_item_alert")).setCancelable(true)
                .setNeutralButton(appLevel.getLocalizedString(StringRes.ok,"ok"), (dialog, which) -> onDeleteConfirmed(dialog, which))
                .setNegativeButton(appLevel.getLocalizedString(StringRes.cancel,"cancel"), (dialog, which) -> onDeleteCancelled(dialog, which))
                .show();
    }

    /**
     * Records the download as "NONE" before starting the service, so the stored status is not
     * empty from the start and the first progress broadcast has an entry to update.
     */
    private void startDownloadService() {
        DownloadUtils.updateDownloadEntry(session, courseId, itemId, "NONE", -1);

        String entitlementToken = appLevel.getAuthToken();
        String userId = appLevel.getUserId();
        String deviceId = AppUtils.getDeviceId(this);
        String orgId = appLevel.getOrgId();
        // The target folder is the download directory followed by userId, courseId and itemId. The
        // separate courseType here is always "normal" and hides the field of the same name.
        String courseFolder = DownloadUtils.getDownloadDirectory(this) + "/" + userId + "/" + courseId + "/" + itemId;
        String downloadUrl = "";
        String baseUrl = AppConfig.instance.getServerUrl(Endpoints.BASE_URL.name());
        String courseType = "normal";

        // File.separator is "/" on Android, so the URL reads base +
        // "courses/{courseId}/videos/{itemId}/download/v1?…", with device, org, user, auth token,
        // mobile and apiVersion=2 parameters.
        downloadUrl = baseUrl + "courses/" + courseId
                + File.separator + "videos" + File.separator
                + itemId + "/download/v1?deviceId=" + deviceId + "&orgId=" + orgId + "&userId=" + userId + "&authToken=" + entitlementToken + "&mobile=" + "mobile" + "&apiVersion=" + "2";
        // The service receives the full live-class state so it can later rebuild this screen's
        // extras; ITEM_TYPE identifies the download as a live class.
        Intent serviceIntent = new Intent(LiveClassActivity.this, DownloadService.class);
        serviceIntent.putExtra("COURSE_ID", courseId);
        serviceIntent.putExtra("ITEM_ID", itemId);
        serviceIntent.putExtra("COURSE_PATH", courseFolder);
        serviceIntent.putExtra("DOWNLOAD_URL", downloadUrl);
        serviceIntent.putExtra("URL", liveUrl);
        serviceIntent.putExtra("COURSE_TYPE", courseType);
        serviceIntent.putExtra("ITEM_TITLE", itemTitle);
        serviceIntent.putExtra("TIME_TO_LIVE", timeToLive);
        serviceIntent.putExtra("IS_LIVE", isLive);
        serviceIntent.putExtra("SHOW_RECORDING", showRecording);
        serviceIntent.putExtra("SHOW_RECORDING2", showRecording2);
        serviceIntent.putExtra("RECORDING_ID", recordingId);
        serviceIntent.putExtra("IS_STREAM_ENDED", isStreamEnded);
        serviceIntent.putExtra("PRE_LIVE_MESSAGE", preLiveMessage);
        serviceIntent.putExtra("POST_LIVE_MESSAGE", postLiveMessage);
        serviceIntent.putExtra("START_DATE", startDate);
        serviceIntent.putExtra("ITEM_TYPE", "liveclass");
        startService(serviceIntent);
    }

    private void startCountdown() {

        // Counts down timeToLive seconds with one tick per second. For example, timeToLive 90
        // gives a 90000 ms timer and ninety ticks before onFinish.
        countDownTimer = new LiveCountdownTimer(timeToLive * 1000, 1000);
        countDownTimer.start();
    }

    /**
     * Fetches the class state once. While the class is neither live nor ended, it schedules itself
     * again five seconds later. A failed, offline or unparsable poll shows a toast and does not
     * schedule another attempt.
     */
    private void pollLiveStatus() {
        (new AsyncTask<Void, Void, String>() {

            String errorMessage;

            protected String doInBackground(Void... params) {
                String result = "false";
                if (AppUtils.isNetworkConnected(LiveClassActivity.this)) {
                    HashMap requestMap = new HashMap();

                    ApiResponse response;
                    try {
                        // The "v1/" path returns the live-class record itself, unlike the
                        // recording endpoints above.
                        response = ApiClient.getRequest("v1/courses/" + courseId + "/liveclasses/" + itemId + "/get", requestMap, true);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        return result;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return result;
                    }

                    if (response.getBody().equals("Auth token do not match")) {
                        return "Auth token do not match";
                    } else {
                        if (response.getStatusCode() == 200) {
                            try {

                                JSONObject json = new JSONObject(response.getBody());
                                JSONObject resource = json.getJSONObject("galridex:resource");
                                // secondsTillLive and url come from the top level of the JSON,
                                // while the messages and flags come from the nested resource
                                // object.
                                timeToLive = json.optLong("secondsTillLive", 0);
                                liveUrl = json.optString("url", "");
                                preLiveMessage = resource.optString("galridex:preClassMessage", "");
                                postLiveMessage = resource.optString("galridex:postClassMessage", "");
                                isLive = resource.optBoolean("galridex:isLive", false);
                                // If the resource has no "error" field, the localized pre-live
                                // text is the fallback, so the waiting label always has text.
                                errorMessage = resource.optString("error", appLevel.getLocalizedString(StringRes.pre_live_class_message,"pre_live_class_message"));
                                isStreamEnded = resource.optBoolean("galridex:streamEnded", false);
                                result = "true";
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        return result;
                    }
                } else {
                    return "no_internet";
                }
            }

            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                if (LiveClassActivity.this.isFinishing()) {
                    return;
                }

                if (result.equals("Auth token do not match")) {
                    this.cancel(true);
                    AppUtils.redirectToSecondLogin(LiveClassActivity.this);
                    LiveClassActivity.this.finish();
                } else {
                    if (result.equals("false")) {
                        Toast.makeText(LiveClassActivity.this, appLevel.getLocalizedString(StringRes.somethingwentwrong,"somethingwentwrong"), Toast.LENGTH_SHORT).show();
                    } else {
                        if (result.equals("no_internet")) {
                            Toast.makeText(LiveClassActivity.this, appLevel.getLocalizedString(StringRes.nointernet,"nointernet"), Toast.LENGTH_SHORT).show();
                        } else {
                            if (result.equals("true")) {
                                // A live result loads the session URL and flags the course
                                // contents screen to reload when it resumes.
                                if (isLive) {
                                    CourseTocActivity2.reloadOnResume = true;
                                    timerView.setVisibility(View.GONE);
                                    timerLabel.setVisibility(View.GONE);
                                    timerText.setVisibility(View.GONE);
                                    messageText.setVisibility(View.GONE);
                                    thumbnail.setVisibility(View.GONE);
                                    webView.loadUrl(liveUrl);
                                } else if (isStreamEnded) {
                                    CourseTocActivity2.reloadOnResume = true;
                                    thumbnail.setVisibility(View.GONE);
                                    timerView.setVisibility(View.VISIBLE);
                                    timerText.setVisibility(View.GONE);
                                    timerLabel.setText(appLevel.getLocalizedString(StringRes.post_live_class_message,"post_live_class_message"));
                                    timerLabel.setVisibility(View.VISIBLE);
                                    messageText.setText(postLiveMessage);
                                } else {
                                    thumbnail.setVisibility(View.GONE);
                                    timerView.setVisibility(View.VISIBLE);
                                    timerText.setVisibility(View.GONE);
                                    if (errorMessage != null && !errorMessage.isEmpty()) {
                                        timerLabel.setText(errorMessage);
                                    } else {
                                        timerLabel.setText(appLevel.getLocalizedString(StringRes.pre_live_class_message,"pre_live_class_message"));
                                    }
                                    timerLabel.setVisibility(View.VISIBLE);
                                    messageText.setText(preLiveMessage);
                                    // The Handler is created on the UI thread in onPostExecute, so
                                    // the next poll is posted to the main looper.
                                    Handler h = new Handler();
                                    h.postDelayed(() -> pollLiveStatus(), 5000);
                                }
                            }
                        }
                    }
                }
            }
        }).execute(new Void[]{null, null, null});
    }

    /**
     * Opens the player with a local decrypted Uri, marked as downloaded and downloadable, with
     * discussion allowed and INDEX "disable"; a null Uri shows an error toast instead.
     */
    private void playDownloadedRecording(Uri uri, boolean allowWatermark) {
        if (uri == null) {
            Toast.makeText(this, appLevel.getLocalizedString(StringRes.somethingwentwrong,"somethingwentwrong"), Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(this, ExoPlayerActivity.class);
        intent.setData(uri);
        intent.putExtra("IS_ITEM_DOWNLOADED", true);
        intent.putExtra("IS_ITEM_DOWNLOADABLE", true);
        intent.putExtra("IS_DOWNLOADED", false);
        intent.putExtra("IS_COMPLETED", false);
        intent.putExtra("COURSE_ID", courseId);
        intent.putExtra("COURSE_TYPE", "normal");
        intent.putExtra("SEEK_TO", 0L);
        intent.putExtra("ITEM_TITLE", itemTitle);
        intent.putExtra("IS_SAMPLE", false);
        intent.putExtra("ALLOW_DISCUSSION", true);
        intent.putExtra("ITEM_DESCRIPTION", itemDescription);
        intent.putExtra("ALLOW_WATER_MARK", allowWatermark);
        intent.putExtra("INDEX", "disable");
        intent.putExtra("ITEM_ID", itemId).setAction("com.google.android.exoplayer.demo.action.VIEW");
        startActivity(intent);

    }

    /**
     * Posts watched seconds for the item to the course's time-update endpoint. It does network I/O
     * on the calling thread, so callers run it from the timer thread or an AsyncTask.
     */
    private void sendWatchTime(int watchTimeSeconds) {
        Map requestParams = new HashMap();
        requestParams.put("itemId", itemId);
        requestParams.put("time", String.valueOf(watchTimeSeconds));
        requestParams.put("apiVersion", "2");
        ApiResponse response = null;
        try {
            response = ApiClient.postRequest("/courses/" + courseId + "/time/update", requestParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null response, left after an exception, is ignored. An auth mismatch moves to the UI
        // thread to redirect and close the screen.
        if (response != null && response.getBody().equals("Auth token do not match")) {
            runOnUiThread(this::exitOnAuthFailure);
        }
    }

    /**
     * Sends the seconds watched since the last minute tick, because stopping the screen otherwise
     * loses the partial minute.
     */
    private void sendWatchTimeOnStop() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                long now = System.currentTimeMillis();
                // For example, if a minute tick reset the start at t=120 s and the screen stops at
                // t=150 s, the value is (150000−120000)/1000 = 30.
                int seconds = (int) ((now - watchStartMillis) / 1000);
                sendWatchTime(seconds);
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Queues a public Downloads file through the system DownloadManager and keeps its id for the
     * completion receiver. An empty or null URL does nothing, and the spinner stays up.
     */
    private void downloadNotesFile(String url, String title, String courseFolder, String extension) {
        if (url != null && !url.isEmpty()) {
            Uri fileUrl = Uri.parse(url);

            DownloadManager.Request request = new DownloadManager.Request(fileUrl);
            request.setMimeType("application/zip");
            String notesFileName = "notes.zip";
            request.setDescription("description").setTitle(title);
            request.allowScanningByMediaScanner();
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The file name is courseFolder joined directly to "notes.zip"; when called with
            // itemId "i2" the file is Downloads/i2notes.zip.
            request.setDestinationInExternalPublicDir(
                    Environment.DIRECTORY_DOWNLOADS,
                    courseFolder + notesFileName
            );

            downloadManager = (DownloadManager) appContext.getSystemService(
                    Context.DOWNLOAD_SERVICE
            );

            // Storing the id here is what makes registerDownloadReceiver react to this download's
            // completion broadcast.
            downloadId = downloadManager.enqueue(request);
        }
    }

    /**
     * Reads one item's status from the session's live-class download JSON, keyed by
     * "courseId-itemId"; for example course "c1" and item "i2" look up "c1-i2".
     */
    private String readDownloadStatus(String courseId, String itemId) {
        String json = session.getLiveClassDownloadJson();
        if (json.isEmpty()) {
            return "";
        }
        try {
            JSONObject root = new JSONObject(json);

            String key = courseId + "-" + itemId;
            if (root.has(key)) {
                JSONObject item = root.getJSONObject(key);
                // An entry without a "status" field throws JSONException, which is caught, and the
                // method falls through to "".
                return item.getString("status");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Builds the task that reports one full minute per run. The watch start time is reset on each
     * run so that onStop only reports the seconds after the last full minute.
     */
    public void createWatchTimeTask() {
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The reset is posted to the UI thread, so it happens shortly after the tick fires
                // and not at the same instant as the post.
                runOnUiThread(() -> watchStartMillis = System.currentTimeMillis());

                // The run reports 60 seconds rather than measuring the time since the start.
                sendWatchTime(60);
            }
        };
    }

    /**
     * Listens for DownloadManager completion broadcasts and handles only the notes download whose
     * id is in downloadId, updating the spinner and, on the first success, recording a base
     * download path.
     */
    public void registerDownloadReceiver() {
        IntentFilter filter = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long downloadedId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // Before any notes download is queued, every completion broadcast is ignored.
                if (downloadId == -1) {
                    return;
                }
                if (downloadId == downloadedId) {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadedId);
                    // The cursor is moved to its first row before the count check, so a removed
                    // download that returns no rows is cleaned up and the cursor closed.
                    Cursor cursor = downloadManager.query(query);
                    cursor.moveToFirst();
                    if (cursor.getCount() == 0) {
                        downloadManager.remove(downloadId);
                        cursor.close();
                        return;
                    }
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    String savedFilePath = null;

                    // The local URI gives the saved file's path. If it is missing, the id is used
                    // to ask for a content Uri and open it, which is only logged.
                    String filePath = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));

                    if (filePath != null) {
                        savedFilePath = Uri.parse(filePath).getPath();
                    } else {
                        // This local id hides the downloadId field inside the else branch.
                        long downloadId = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
                        if (downloadManager != null) {

                            Uri uri = downloadManager.getUriForDownloadedFile(downloadId);
                            Log.d("Download", "URI for downloaded file: " + uri);

                            try (ParcelFileDescriptor pfd = appContext.getContentResolver().openFileDescriptor(uri, "r")) {
                                if (pfd != null) {
                                    Log.d("Download", "File descriptor from ContentResolver: " + pfd.getFileDescriptor());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Running and pending keep the spinner. Success and failure restore the icon
                    // and show a toast. Other statuses change nothing in the UI.
                    switch (status) {
                        case DownloadManager.STATUS_RUNNING:
                        case DownloadManager.STATUS_PENDING: {
                            Log.d("Download", "Download in progress");
                            progressBar.setVisibility(View.VISIBLE);
                            downloadIcon.setVisibility(View.GONE);
                            break;
                        }
                        case DownloadManager.STATUS_SUCCESSFUL: {
                            Log.e("Download", "Download Success");

                            // The base path is learned from the first notes download only when the
                            // session has none yet for courseType.
                            if (savedFilePath != null && session.getDownloadBasePath(courseType).isEmpty()) {
                                // The last path segment, the file name, is removed. When logged
                                // in, one more folder level is removed; for example "/a/b/c/f.zip"
                                // becomes "/a/b/c" and then "/a/b".
                                String basePath = savedFilePath.substring(
                                        0,
                                        savedFilePath.lastIndexOf('/')
                                );
                                if (session.isLoggedIn()) {
                                    basePath = basePath.substring(0, basePath.lastIndexOf('/'));
                                }
                                // A second check against the "" course type keeps an existing
                                // general base path from being overwritten.
                                if (session.getDownloadBasePath("").isEmpty()) {
                                    session.setDownloadBasePath(basePath, courseType);
                                }
                            }

                            progressBar.setVisibility(View.GONE);
                            downloadIcon.setVisibility(View.VISIBLE);
                            Toast.makeText(appContext, "Downloaded Class Notes",
                                    Toast.LENGTH_LONG).show();
                            break;
                        }

                        case DownloadManager.STATUS_FAILED: {
                            Log.e("Download", "Download failed");
                            progressBar.setVisibility(View.GONE);
                            downloadIcon.setVisibility(View.VISIBLE);
                            Toast.makeText(appContext, appLevel.getLocalizedString(StringRes.somethingwentwrong,"somethingwentwrong"),
                                    Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }
                    cursor.close();
                }
            }
        };

        // The receiver is registered in onCreate and unregistered in onDestroy, so it only works
        // while this activity exists.
        AppUtils.registerReceiverCompat(this, downloadReceiver, filter, true);
    }

    /**
     * Restarts the watch clock and schedules the first report after one minute, then one every
     * minute. A new Timer is made each time because a cancelled Timer cannot be reused.
     */
    public void startWatchTimer() {
        timer = new Timer();
        watchStartMillis = System.currentTimeMillis();
        createWatchTimeTask();
        timer.schedule(timerTask, 60000, 60000);
    }

    /**
     * Cancelling the Timer stops later minute reports. Clearing the field makes a repeated call do
     * nothing.
     */
    public void stopWatchTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;

        }
    }

    /**
     * Shows the remaining time to the class start and, when it reaches zero, shows the thumbnail
     * and message and starts polling for the live state.
     */
    private class LiveCountdownTimer extends CountDownTimer {
        private LiveCountdownTimer(long millis, long interval) {
            super(millis, interval);
        }

        @Override
        public void onFinish() {
            // The countdown ending means the item's state has probably changed, so the course
            // contents screen reloads when it resumes.
            CourseTocActivity2.reloadOnResume = true;
            thumbnail.setVisibility(View.VISIBLE);
            timerLabel.setVisibility(View.GONE);
            timerText.setVisibility(View.GONE);
            messageText.setVisibility(View.VISIBLE);
            pollLiveStatus();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            String hh2;
            String ss2;
            String mm2;
            // For 3725000 ms remaining, seconds are 3725 % 60 = 5, minutes are 62 % 60 = 2 and
            // hours are 1. After zero-padding the text reads "01h:02m:05s".
            int secondsTillLive = (int) (millisUntilFinished / 1000L) % 60;
            ss2 = secondsTillLive + "";
            int minutesTillLive = (int) ((millisUntilFinished / (1000L * 60)) % 60);
            mm2 = minutesTillLive + "";
            int hoursTillLive = (int) ((millisUntilFinished / (1000L * 60 * 60)) % 24);
            hh2 = hoursTillLive + "";
            if (secondsTillLive < 10) {
                ss2 = "0" + secondsTillLive;
            }
            if (minutesTillLive < 10) {
                mm2 = "0" + minutesTillLive;
            }
            // The hours value wraps modulo 24; countdowns start only when timeToLive is at most
            // 86400, so in practice the wrap only matters at exactly one day.
            if (hoursTillLive == 0) {
                hh2 = "00";
            } else if (hoursTillLive < 10) {
                hh2 = "0" + hoursTillLive;
            }
            // One decrement per tick keeps timeToLive close to the real remaining seconds, so
            // onSaveInstanceState can store it.
            --timeToLive;
            timerText.setText(hh2 + "h:" + mm2 + "m:" + ss2 + "s");
        }
    }

    /**
     * During a live session, back asks for confirmation before leaving; in every other state it
     * leaves at once.
     */
    @Override
    public void onBackPressed() {
        if (isLive) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(appLevel.getLocalizedString(StringRes.leave_class_title,"leave_class_title"))
                    .setMessage(appLevel.getLocalizedString(StringRes.leave_class_alert,"leave_class_alert")).setCancelable(true)
                    .setNeutralButton(appLevel.getLocalizedString(StringRes.leave_class_button_label,"leave_class_button_label"), (dialog1, which) -> onLeaveConfirmed(dialog1, which))
                    .setNegativeButton(appLevel.getLocalizedString(StringRes.no,"no"), (dialog1, which) -> dismissDialog(dialog1, which)).create();
            dialog.show();
            // The buttons exist only after show(), so the caps setting has to follow that call.
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setAllCaps(false);
            dialog.getButton(-2).setAllCaps(false);

        } else {
            super.onBackPressed();
        }
    }

    /**
     * Reads the item state from extras and saved state, sets up the WebView and the two receivers,
     * loads the cover image, and then picks exactly one display in priority order: recording
     * panel, recording WebView, countdown, live session, ended, or waiting with polling.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_live_class);

        // The screen stays on while this activity is resumed. The flag is cleared in onPause and
        // added again in onResume.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        appContext = LiveClassActivity.this;
        // appContext is assigned just before, so the receiver and the notes download can use it.
        registerDownloadReceiver();
        session = SessionUtility.getInstance(this);
        appLevel = ApplicationLevel.getInstance();
        // When secure-screen mode is enabled, FLAG_SECURE blocks screenshots and screen recording
        // of this window.
        if (appLevel.isSecureScreenEnabled()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        getWindow().setStatusBarColor(getResources().getColor(ColorRes.live_class_bg_color));
        webView = findViewById(IdRes.webview);
        Intent i = getIntent();
        itemId = i.getStringExtra("ITEM_ID");
        isCompleted = i.getBooleanExtra("IS_COMPLETED", false);
        courseId = i.getStringExtra("COURSE_ID");
        itemTitle = i.getStringExtra("ITEM_TITLE");
        courseType = i.getStringExtra("COURSE_TYPE");
        String courseTitle = i.getStringExtra("TITLE");
        timeToLive = i.getLongExtra("TIME_TO_LIVE", 0);
        preLiveMessage = i.getStringExtra("PRE_LIVE_MESSAGE");
        postLiveMessage = i.getStringExtra("POST_LIVE_MESSAGE");
        startDate = i.getStringExtra("START_DATE");
        isLive = i.getBooleanExtra("IS_LIVE", false);
        itemDownloadable = i.getBooleanExtra("IS_ITEM_DOWNLOADABLE", false);
        isStreamEnded = i.getBooleanExtra("IS_STREAM_ENDED", false);
        showRecording2 = i.getBooleanExtra("SHOW_RECORDING2", false);
        showDownloadNotes = i.getStringExtra("SHOW_DOWNLOAD_NOTES");
        // The true default keeps the recording panel hidden until RecordingStatusTask confirms the
        // recording, unless the caller says otherwise.
        isRecordingInProgress = i.getBooleanExtra("IS_RECORDING_IN_PROGRESS", true);
        showRecording = i.getBooleanExtra("SHOW_RECORDING", false);
        liveUrl = i.getStringExtra("URL");
        // The recording id and harvest path only matter in recording mode, so they are read only
        // then.
        if (showRecording2) {
            recordingId = i.getStringExtra("RECORDING_ID");
            harvestPath = i.getStringExtra("HARVEST_PATH");
        }

        timerText = findViewById(IdRes.timer_text);
        messageText = findViewById(IdRes.message_text);
        downloadStatusText = findViewById(IdRes.download_status);
        timerLabel = findViewById(IdRes.timer_label);
        timerView = findViewById(IdRes.timer_view);
        thumbnail = findViewById(IdRes.thumbnail);
        downloadIcon = findViewById(IdRes.downloadIconButton);
        progressBar = findViewById(IdRes.mProgressBar);
        viewRecordingButton = findViewById(IdRes.view_recording_button);
        viewRecordingContainer = findViewById(IdRes.view_recording_container);
        downloadStatusLayout = findViewById(IdRes.download_status_layout);
        downloadNotesLayout = findViewById(IdRes.download_notes_layout);
        downloadNotesBoxLayout = findViewById(IdRes.download_notes_box_layout);
        downloadRecordingIcon = findViewById(IdRes.download_recording);
        downloadIconContainer = findViewById(IdRes.download_icon_container);

        // The progress receiver listens for the download service's progress broadcasts, and it
        // ignores broadcasts for other items.
        AppUtils.registerReceiverCompat(this, progressReceiver, new IntentFilter("PUBLISH_LIVE_CLASS_DOWNLOAD_PROGRESS"), true);
        // After recreation, the saved flags and remaining seconds replace the extras, for example
        // so a countdown restarts from the time that was left.
        if (savedInstanceState != null) {
            isLive = savedInstanceState.getBoolean("is_live");
            isStreamEnded = savedInstanceState.getBoolean("is_stream_ended");
            showRecording2 = savedInstanceState.getBoolean("SHOW_RECORDING2");
            showRecording = savedInstanceState.getBoolean("SHOW_RECORDING");
            timeToLive = savedInstanceState.getLong("time_to_live");
        }

        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // The later setCacheMode(LOAD_DEFAULT) call is the one in effect, because each call
        // replaces the previous mode.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);

        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(true);

        settings.setLoadsImagesAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // Media can autoplay without a tap, which lets the live stream start once the page loads.
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptCookie(true);

        // The embedded session may set cookies from other sites, so third-party cookies are
        // accepted for this WebView.
        cm.setAcceptThirdPartyCookies(webView, true);

        // The Chrome client handles full-screen video by putting the view over the whole window,
        // and it handles camera and microphone requests coming from the page.
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {

                // A second show request while a custom view is already showing hides the current
                // one and ignores the new view.
                if (customView != null) {
                    onHideCustomView();
                    return;
                }
                customView = view;
                // The current UI flags and orientation are saved so onHideCustomView can restore
                // them exactly.
                savedSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
                savedOrientation = getRequestedOrientation();
                customViewCallback = callback;
                ((FrameLayout) getWindow().getDecorView())
                        .addView(customView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                getWindow().getDecorView().setSystemUiVisibility(260);
            }

            // Removes the full-screen view, restores the saved window state and tells the WebView
            // the view is gone. The callback is cleared so the next show starts fresh.
            @Override
            public void onHideCustomView() {
                ((FrameLayout) getWindow().getDecorView()).removeView(customView);
                customView = null;
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(ColorRes.live_class_bg_color));
                getWindow().getDecorView().setSystemUiVisibility(savedSystemUiVisibility);
                setRequestedOrientation(savedOrientation);
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
            }

            @Override
            public void onPermissionRequest(final PermissionRequest request) {
                // Every resource the page asks for is granted to the page. An audio-capture
                // request also triggers an Android runtime permission request if the app does not
                // hold RECORD_AUDIO yet.
                request.grant(request.getResources());
                // get the requested resource
                String[] requestedResources = request.getResources();
                for (String r : requestedResources) {
                    if (PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(r)) {
                        requestPermission(request.getOrigin().toString(), Manifest.permission.RECORD_AUDIO, 101);
                    }
                }
            }
        });
        // The client either serves requests with auth parameters added or watches for the
        // meeting-ended signal in request URLs.
        webView.setWebViewClient(new WebViewClient() {

            private void onMeetingEnded() {
                showPostLiveState();
            }

            // WebView calls this method off the UI thread, which is why the meeting-ended handling
            // is posted with runOnUiThread.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
                String requestURL = request.getUrl().toString();
                // In recording mode, every request except inline HTML, index.html and "resources/"
                // paths is fetched by buildInterceptedResponse so it carries the auth parameters.
                if (showRecording && !requestURL.contains("data:text/html") && !requestURL.contains("index.html") && !requestURL.contains("resources/")) {
                    return buildInterceptedResponse(requestURL);
                } else if (requestURL.contains("meetingEnded")) {
                    runOnUiThread(() -> onMeetingEnded());
                }
                return super.shouldInterceptRequest(webView, request);
            }
        });

        // The cover is loaded from the item's cover endpoint; a failed load shows the default
        // course cover.
        Glide.with(this)
                .load(AppConfig.instance.getServerUrl(Endpoints.BASE_URL.name()) + "videos/" + itemId + "/cover")
                .error(DrawableRes.bg_course_cover)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(thumbnail);

        // Recording mode returns early, so the permission request at the end of onCreate runs only
        // for the countdown, live, ended and waiting displays.
        if (showRecording2) {
            showPostLiveState();
            // When the recording may still be processing, a status check runs; on success it
            // clears the flag and redraws the panel with its controls.
            if(isRecordingInProgress){
                new RecordingStatusTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            return;
        }
        // Recording playback in the WebView also returns before the permission request, after
        // hiding every overlay so the page fills the screen.
        if (showRecording) {
            timerView.setVisibility(View.GONE);
            timerLabel.setVisibility(View.GONE);
            timerText.setVisibility(View.GONE);
            messageText.setVisibility(View.GONE);
            thumbnail.setVisibility(View.GONE);
            viewRecordingContainer.setVisibility(View.GONE);

            webView.loadUrl(liveUrl);
            return;
        } else if (timeToLive > 0) {

            // A class more than a day away (86400 seconds) shows its start date without a running
            // timer. Otherwise the timer counts down and then begins polling.
            thumbnail.setVisibility(View.GONE);
            timerView.setVisibility(View.VISIBLE);
            timerLabel.setVisibility(View.VISIBLE);
            messageText.setVisibility(View.VISIBLE);
            viewRecordingContainer.setVisibility(View.GONE);

            if (timeToLive > 86400) {
                timerLabel.setText(appLevel.getFormattedString(StringRes.live_class_timer_label,"live_class_timer_label",startDate));
                timerText.setVisibility(View.GONE);
            } else {
                timerLabel.setText(appLevel.getLocalizedString(StringRes.time_to_go_live,"time_to_go_live"));
                timerText.setVisibility(View.VISIBLE);
                startCountdown();
            }
            messageText.setText(preLiveMessage);
        } else if (isLive) {
            // The live session hides every overlay and loads the session page; when analytics is
            // enabled, attendance is tracked once here.
            timerView.setVisibility(View.GONE);
            timerLabel.setVisibility(View.GONE);
            timerText.setVisibility(View.GONE);
            messageText.setVisibility(View.GONE);
            thumbnail.setVisibility(View.GONE);
            viewRecordingContainer.setVisibility(View.GONE);

            webView.loadUrl(liveUrl);

            if (appLevel.isAnalyticsEnabled()) {
                Analytics.with(this).track("live_class_attended",
                        new Properties()
                                .putValue("courseId", courseId)
                                .putValue("courseName", courseTitle)
                                .putValue("liveClassId", itemId)
                                .putValue("liveClassName", itemTitle)
                );
            }
        } else if (isStreamEnded) {
            // An ended stream coming in through the extras gets the full post-live panel, which
            // differs from the text-only ended state that pollLiveStatus shows.
            showPostLiveState();
        } else {
            // Neither a start time nor a live or ended state is known, so a waiting message is
            // shown and the first poll runs after five seconds.
            thumbnail.setVisibility(View.GONE);
            timerView.setVisibility(View.VISIBLE);
            timerText.setVisibility(View.GONE);
            viewRecordingContainer.setVisibility(View.GONE);
            timerLabel.setText(appLevel.getLocalizedString(StringRes.pre_live_class_message,"pre_live_class_message"));
            timerLabel.setVisibility(View.VISIBLE);
            messageText.setText(preLiveMessage);
            Handler h = new Handler();
            h.postDelayed(() -> pollLiveStatus(), 5000);
        }

        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        // On Android 13 and later, the notification permission is requested together with camera
        // and microphone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.POST_NOTIFICATIONS
            };
        }
        // The request is made only when at least one permission is missing, as checked by
        // AppUtils.hasPermissions.
        if (!AppUtils.hasPermissions(this, permissions)) {

            ActivityCompat.requestPermissions(this, permissions, 1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The watch timer and any countdown are stopped so that neither fires after the views are
        // gone.
        stopWatchTimer();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // Both receivers were registered in onCreate, so each is unregistered once here.
        unregisterReceiver(progressReceiver);
        unregisterReceiver(downloadReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow goes through onBackPressed, so the live-class confirmation
        // applies to it too.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Recording mode leaves the WebView alone when paused.
        if (showRecording2) {
            return;
        }

        // Loading a local placeholder page stops the live or recorded stream while the screen is
        // in the background. onResume loads liveUrl again.
        if (isLive || showRecording) {
            webView.loadUrl("file:///android_asset/loading.html");
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The WebView's history is restored from the same bundle that onSaveInstanceState filled.
        webView.restoreState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Recording mode has no WebView stream to reload.
        if (showRecording2) {
            return;
        }

        if (isLive || showRecording) {

            webView.loadUrl(liveUrl);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        webView.saveState(outState);
        // These keys must match the ones read back in onCreate; a mismatch silently restores the
        // defaults instead.
        outState.putLong("time_to_live", timeToLive);
        outState.putBoolean("is_live", isLive);
        outState.putBoolean("SHOW_RECORDING", showRecording);
        outState.putBoolean("SHOW_RECORDING2", showRecording2);
        outState.putBoolean("is_stream_ended", isStreamEnded);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Each visible period starts its own watch timer, which is paired with the stop in onStop.
        startWatchTimer();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The partial-minute report reads watchStartMillis before the timer is stopped; the report
        // itself runs on a pool thread.
        sendWatchTimeOnStop();
        stopWatchTimer();
    }

    /**
     * Asks for one runtime permission only when it is not yet granted. If the system says a
     * rationale should be shown, a toast appears instead of a second request, so the permission
     * stays ungranted. The origin argument is not read.
     */
    public void requestPermission(final String origin, final String permission, final int requestCode) {
        // Check if the permission is already available.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this.getApplicationContext(), permission)
                != PackageManager.PERMISSION_GRANTED) {
            // Permission is not available
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                // The user denied this permission before.
                Toast.makeText(this, "shouldShowRequestPermissionRationale", Toast.LENGTH_LONG).show();
            } else {
                // Request the permission.
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            }
        }
    }

    /**
     * Initialized with the field so it already exists when onCreate registers it.
     */
    private BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String receivedCourseId = intent.getStringExtra("COURSE_ID");
            String receivedItemId = intent.getStringExtra("ITEM_ID");

            // Only broadcasts for this course and item update the state. For example, a broadcast
            // with STATUS "DOWNLOADING" and PROGRESS 42 shows the progress label with 42.
            if (courseId.equals(receivedCourseId) && itemId.equals(receivedItemId)) {
                int progress = intent.getIntExtra("PROGRESS", 0);
                downloadState = intent.getStringExtra("STATUS");
                updateDownloadUi(progress);
            }
        }
    };
}
