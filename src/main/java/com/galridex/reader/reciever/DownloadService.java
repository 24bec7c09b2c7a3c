/*
 * Queues course downloads with the Fetch library from start intents and reports each download's
 * state through in-app broadcasts, a session-side download entry and notifications. A plain start
 * intent goes through enqueueDownload. An intent carrying RESUME_DOWNLOAD instead loads Fetch's
 * stored downloads and passes each one to handleDownloadStatus. Callbacks of the single
 * downloadListener track later state changes. A completed download goes to startProcessing and
 * ArchiveProcessingTask, which extracts the file, syncs with the server and then calls
 * launchPlayer or finishWithStatus. Both paths end in removeDownload, which can stop the service.
 * Each callback recovers the course and item from the request tag "courseId-itemId" and the rest
 * from the request's extras map.
 */
package com.galridex.reader.reciever;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.CoursePdfPlayerActivity;
import com.galridex.reader.activity.CourseTocActivity2;
import com.galridex.reader.activity.ExoPlayerActivity;
import com.galridex.reader.activity.LiveClassActivity;
import com.galridex.reader.utility.AppUtils;
import com.galridex.reader.utility.CourseDecryptManager;
import com.galridex.reader.utility.DownloadUtils;
import com.galridex.reader.utility.NotificationHelper;
import com.galridex.reader.utility.SessionUtility;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Priority;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2.Status;

import org.json.JSONException;
import org.json.JSONObject;

import com.tonyodev.fetch2core.DownloadBlock;
import com.tonyodev.fetch2core.Extras;

import resources.StringRes;

import app.network4.ApiClient;
import app.network4.ApiResponse;

public class DownloadService extends Service {

    /**
     * Shared Fetch instance used by every method here. stopIfIdle closes it, and enqueueDownload
     * fetches a new default instance when it finds it closed.
     */
    private Fetch downloadManager;
    /**
     * Set in onCreate and used to look up localized strings, so it must not be read before
     * onCreate has run.
     */
    private ApplicationLevel appLevel;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        appLevel = ApplicationLevel.getInstance();
        // The one listener registered here receives callbacks for every download of the default
        // Fetch instance, including downloads restored from earlier runs.
        downloadManager = Fetch.Impl.getDefaultInstance();
        downloadManager.addListener(downloadListener);
    }

    @Override
    public void onLowMemory() {
        // Only warns the user through a long toast; no download is paused or released here.
        Toast.makeText(this, appLevel.getStringResource(StringRes.low_memory_message, "low_memory_message"), Toast.LENGTH_LONG).show();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Each start command creates a new HandlerThread, quit once the work posted for that
        // command has run. Work posted to it runs off the main thread, in the order it was posted.
        HandlerThread thread = new HandlerThread("ServiceStartArguments");
        thread.start();

        Looper serviceLooper = thread.getLooper();
        Handler serviceHandler = new Handler(serviceLooper);
        // The resume branch is chosen only when the extra is present; its value is never read.
        if (intent != null && intent.hasExtra("RESUME_DOWNLOAD")) {
            // getDownloads answers through a callback, so the restored downloads are posted to the
            // handler from inside that callback rather than right away.
            downloadManager.getDownloads(storedTasks -> {
                handleRestoredDownloads(serviceHandler, storedTasks);
                // quitSafely runs only after every restored download has been posted, and it still
                // lets already queued messages run, so each posted handleDownloadStatus call
                // executes before the thread ends.
                thread.quitSafely();
            });
        } else {
            // A null intent is posted as well; enqueueDownload then does nothing.
            serviceHandler.post(() -> handleIntent(intent));
            // quitSafely right after post does not drop the posted work, because messages already
            // due when the looper is asked to quit still run.
            thread.quitSafely();
        }

        // With START_NOT_STICKY the system does not restart the service after killing it. Pending
        // work is resumed only by a later intent carrying RESUME_DOWNLOAD.
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        SessionUtility sessionUtility = SessionUtility.getInstance(this);
        // Marks the session as having a pending download so the app can send a resume intent
        // later, then clears every notification for the service.
        sessionUtility.setPendingDownload(true);
        NotificationHelper.getInstance(this).cancelAll();
    }

    private void handleIntent(Intent intent) {
        // Runs on the per-command HandlerThread, not the main thread.
        enqueueDownload(intent);
    }


    private void enqueueDownload(Intent intent) {
        // A null intent enqueues nothing and sends no broadcast.
        if (intent != null) {
            Map<String, String> extras = new HashMap<>();

            // Neither id may contain '-'. The listeners read split("-")[0] and [1], so course
            // "a-b" with item "7" would read back as course "a" and item "b".
            String courseId = intent.getStringExtra("COURSE_ID");
            String itemId = intent.getStringExtra("ITEM_ID");
            String downloadURL = intent.getStringExtra("DOWNLOAD_URL");
            String destPath = intent.getStringExtra("COURSE_PATH");
            String title = intent.getStringExtra("ITEM_TITLE");
            String itemType = intent.getStringExtra("ITEM_TYPE");

            // Missing optional extras are stored as empty strings so later map lookups return ""
            // instead of null. Fetch extras hold strings only.
            if(intent.hasExtra("RECORDING_ID"))
                extras.put("RECORDING_ID", intent.getStringExtra("RECORDING_ID"));
            else
                extras.put("RECORDING_ID", "");

            if(intent.hasExtra("QUALITY"))
                extras.put("QUALITY", intent.getStringExtra("QUALITY"));
            else
                extras.put("QUALITY", "");


            // The boolean is stored as the text "true" or "false" because the extras map is string
            // to string. ArchiveProcessingTask turns it back into a boolean by comparing it with
            // "true".
            if (intent.hasExtra("ALLOW_DISCUSSION") && intent.getBooleanExtra("ALLOW_DISCUSSION", false)) {
                extras.put("ALLOW_DISCUSSION", "true");
            } else {
                extras.put("ALLOW_DISCUSSION", "false");
            }
            // ITEM_TYPE and TITLE are read back from the stored request in every listener
            // callback. A missing ITEM_TYPE makes broadcastProgress send nothing for this
            // download.
            extras.put("ITEM_TYPE", itemType);
            extras.put("TITLE", title);

            // Fetch writes the file at destPath, and that path later comes back through getFileUri
            // in startProcessing.
            Request info = new Request(downloadURL, destPath);
            info.setPriority(Priority.HIGH);
            info.setNetworkType(NetworkType.ALL);
            // the tag carries "courseId-itemId", split again by the listener callbacks
            info.setTag(courseId + "-" + itemId);
            info.setExtras(new Extras(extras));

            // After stopIfIdle has closed the instance, an enqueue on it cannot proceed. A new
            // default instance is therefore taken, and the listener is attached again so callbacks
            // keep arriving.
            if (downloadManager.isClosed()) {
                downloadManager = Fetch.Impl.getDefaultInstance();
                downloadManager.addListener(downloadListener);
            }

            // Exactly one of the two callbacks runs. Success shows the queued state and
            // notification; failure removes any files and the entry for the item.
            downloadManager.enqueue(info, task ->
                    onQueued(courseId, itemId, itemType, task), error ->
                    onDownloadError(courseId, itemId, itemType, error));
        }
    }

    private void onDownloadError(String courseId, String itemId, String itemType, Error error) {
        // No download id exists when enqueue fails, so the broadcast uses -1 and no Fetch entry
        // needs removing.
        deleteCourseFiles(courseId, itemId);
        broadcastProgress(courseId, itemId, itemType, "ERROR", 0, -1);
    }

    private void onQueued(String courseId, String itemId, String itemType, Request task) {
        // The id Fetch assigned to the request becomes both the broadcast DOWNLOAD_ID and the
        // notification id, so later updates replace this notification.
        broadcastProgress(courseId, itemId, itemType, "QUEUED", 0, task.getId());
        // The extras map read here is the one built in enqueueDownload, so TITLE and RECORDING_ID
        // are available to the tap intent.
        notifyStarting(appLevel.getStringResource(StringRes.starting_download, "starting_download"), courseId, itemId, itemType, task.getId(), task.getExtras().getMap());
    }

    private void notifyStarting(String message, String courseId, String itemId, String itemType, int downloadId, Map<String, String> extras) {
        Intent notifyDownloadInProgess;

        // audio, video and any type containing "pdf" open the course contents screen when the
        // notification is tapped. Every other type, such as liveclass, opens the live class screen
        // in recording mode.
        if (itemType.equals("audio") ||
                itemType.equals("video") ||
                itemType.contains("pdf")) {
            notifyDownloadInProgess = new Intent(this, CourseTocActivity2.class);
            notifyDownloadInProgess.putExtra("IS_DOWNLOADED", false);
            notifyDownloadInProgess.putExtra("IS_ITEM_DOWNLOADABLE", true);
            notifyDownloadInProgess.putExtra("TITLE", extras.get("TITLE"));
            notifyDownloadInProgess.putExtra("COURSE_ID", courseId);
            notifyDownloadInProgess.putExtra("COURSE_TYPE", "normal");
            notifyDownloadInProgess.putExtra("IS_SAMPLE", false);
        } else {
            // The recording id comes from the extras and is "" when the start intent carried none.
            notifyDownloadInProgess = new Intent(getApplicationContext(), LiveClassActivity.class);
            notifyDownloadInProgess.putExtra("URL", "");
            notifyDownloadInProgess.putExtra("COURSE_ID", courseId);
            notifyDownloadInProgess.putExtra("COURSE_TYPE", "normal");
            notifyDownloadInProgess.putExtra("ITEM_TITLE", extras.get("TITLE"));
            notifyDownloadInProgess.putExtra("TITLE", extras.get("TITLE"));
            notifyDownloadInProgess.putExtra("TIME_TO_LIVE", 0);
            notifyDownloadInProgess.putExtra("IS_LIVE", false);
            notifyDownloadInProgess.putExtra("SHOW_RECORDING", true);
            notifyDownloadInProgess.putExtra("SHOW_RECORDING2", true);
            notifyDownloadInProgess.putExtra("RECORDING_ID", extras.get("RECORDING_ID"));
            notifyDownloadInProgess.putExtra("IS_STREAM_ENDED", true);
            notifyDownloadInProgess.putExtra("PRE_LIVE_MESSAGE", "");
            notifyDownloadInProgess.putExtra("POST_LIVE_MESSAGE", "");
            notifyDownloadInProgess.putExtra("START_DATE", "");
            notifyDownloadInProgess.putExtra("ITEM_ID", itemId);
        }
        // message may be null when handleDownloadStatus saw a status that matched none of its
        // branches.
        NotificationHelper.getInstance(this).showProgressNotification(notifyDownloadInProgess, message, extras.get("TITLE"), downloadId);
    }


    private void removeDownload(int id) {
        SessionUtility sessionUtility = SessionUtility.getInstance(this);
        // Removal and the idle check both go through the Fetch instance. Exceptions are only
        // printed, so a failed removal leaves the service running.
        if (downloadManager != null) {
            try {
                downloadManager.remove(id);
                // The active check is asynchronous, so stopIfIdle runs later on Fetch's callback
                // and not inside this method.
                downloadManager.hasActiveDownloads(false, hasActive ->
                        stopIfIdle(sessionUtility, hasActive));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void stopIfIdle(SessionUtility sessionUtility, Boolean hasActive) {
        // The service stops only when Fetch reports no active download and the session side also
        // reports nothing downloading. Either one still busy keeps the service alive.
        if (!hasActive) {
            if (DownloadUtils.isDownloading(sessionUtility))
                return;
            try {
                // The listener is detached before close so the closed instance delivers no further
                // callbacks. enqueueDownload attaches it again if the service is reused.
                downloadManager.removeListener(downloadListener);
                downloadManager.close();
                NotificationHelper.getInstance(this).release();
                stopSelf();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void deleteCourseFiles(String courseId, String courseItemId) {
        SessionUtility sessionUtility = SessionUtility.getInstance(this);
        // Removes the item's files on disk first and then its session entry, leaving no partial
        // record for a failed or removed item.
        DownloadUtils.deleteMatchingFiles(courseId, courseItemId, this);
        DownloadUtils.removeDownloadEntry(sessionUtility, courseId, courseItemId);
    }

    private void finishWithStatus(String title, String courseId, String courseItemId, String itemType, int downloadId, String status) {
        deleteCourseFiles(courseId, courseItemId);
        // Progress -1 marks a final state with no progress value, as opposed to the 0 sent for
        // QUEUED and PROCESSING.
        broadcastProgress(courseId, courseItemId, itemType, status, -1, downloadId);
        // Only a status ending in "DELETED" clears the notification quietly. FAILED, ERROR,
        // CANCELLED, ERROR412 and PROCESSING_ERROR all show a failure notification.
        if (status.endsWith("DELETED")) {
            cancelNotification(downloadId);
        } else {
            showFailureNotification(title, downloadId);
        }
        // Runs last, so the service can only stop after the cleanup and notification above are
        // done.
        removeDownload(downloadId);
    }

    private void cancelNotification(int downloadId) {
        NotificationHelper.getInstance(this).cancelNotification(downloadId);
    }

    private void showFailureNotification(String title, int downloadId) {
        NotificationHelper.getInstance(this).showDownloadFailed(title, downloadId);
    }

    private void dismissNotification(int downloadId) {
        // Replaces the progress notification for this id with a paused one; it does not remove it.
        NotificationHelper.getInstance(this).showDownloadPaused(downloadId);
    }

    private void showProcessingNotification(String title, int downloadId) {
        NotificationHelper.getInstance(this).showDownloadProcessing(title, downloadId);
    }

    private void launchPlayer(String courseId, String courseItemId, String itemType, String title, int requestCode, boolean allowDiscussion) {
        boolean isItemDownloaded = false;
        // The folder is the download directory, then the user folder, then the course id, matching
        // where the archive was extracted.
        String courseFolderPath = DownloadUtils.getDownloadDirectory(this) + File.separator + ApplicationLevel.getInstance().getUserFolder() + File.separator + courseId;
        // This local variable hides the Fetch field. Inside launchPlayer, downloadManager means
        // the decrypt manager.
        CourseDecryptManager downloadManager = CourseDecryptManager.getInstance(courseId, courseFolderPath);
        String content = null;
        Intent launchIntent = null;

        if (itemType.contains("pdf")) {
            String itemPassword = "";
            String pdfPath;
            boolean allowDownload = false;
            boolean allowWaterMark = false;

            try {
                JSONObject resource = new JSONObject(downloadManager.getPdfMetadata(courseItemId));
                // For time-based items an alert is set when the current time is not strictly
                // inside the window. For example, with startTime 1000 and endTime 2000, a time of
                // 2000 gives the alert and 1500 does not.
                if (resource.has("availability") && resource.getString("availability").equalsIgnoreCase("timebased")) {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime <= resource.getLong("startTime") || currentTime >= resource.getLong("endTime")) {
                        // Both bounds are formatted with the same pattern and passed as arguments
                        // of the availability alert string.
                        Object[] params = {AppUtils.formatMillisWithPattern(resource.getLong("startTime"), "dd/MM/yyyy hh:mm aaa"), AppUtils.formatMillisWithPattern(resource.getLong("endTime"), "dd/MM/yyyy hh:mm aaa")};
                        content = appLevel.getFormattedStringResource(StringRes.item_availability_alert, "item_availability_alert", params);

                    }
                }
                // The password is read from "p" when present, otherwise from the nested resource
                // object. If both are missing, the catch below keeps the default "".
                if (resource.has("p")) {
                    itemPassword = resource.getString("p");
                } else {
                    itemPassword = resource.getJSONObject("galridex:resource").getString("galridex:password");
                }

                // Either flag is true only when its key is present and holds true. A parse failure
                // leaves both false.
                allowDownload = resource.has("allowDownload") && resource.getBoolean("allowDownload");
                allowWaterMark = resource.has("allowWatermark") && resource.getBoolean("allowWatermark");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The path is looked up outside the try, so it is filled in even when the metadata
            // could not be parsed.
            pdfPath = downloadManager.getPdfPath(courseItemId);

            launchIntent = new Intent(this, CoursePdfPlayerActivity.class);
            launchIntent.putExtra("TITLE", title);
            launchIntent.putExtra("ITEM_ID", courseItemId);
            launchIntent.putExtra("IS_DOWNLOADED", isItemDownloaded);
            launchIntent.putExtra("ALLOW_DOWNLOAD", allowDownload);
            launchIntent.putExtra("ALLOW_WATER_MARK", allowWaterMark);
            launchIntent.putExtra("IS_ITEM_DOWNLOADABLE", true);
            launchIntent.putExtra("PASS", itemPassword);
            launchIntent.putExtra("PATH", pdfPath);
            launchIntent.putExtra("COURSE_ID", courseId);
            launchIntent.putExtra("COURSE_TYPE", "normal");
            launchIntent.putExtra("INDEX", "");
            launchIntent.putExtra("IS_SAMPLE", false);
            launchIntent.putExtra("ALLOW_DISCUSSION", allowDiscussion);
            launchIntent.putExtra("FROM_NOTIFICATION", true);
            if (content != null) {
                launchIntent.putExtra("ERROR_MESSAGE", content);
            }
            launchIntent.putExtra("IS_COMPLETED", false);
        } else if (itemType.equals("video") || itemType.equals("audio")) {
            Uri downloadUri;
            boolean audioOnly;
            if (itemType.equals("video")) {
                downloadUri = downloadManager.getVideoUri(courseItemId);
                audioOnly = false;
            } else {
                downloadUri = downloadManager.getAudioUri(courseItemId);
                audioOnly = true;
            }

            try {
                JSONObject resource = new JSONObject(downloadManager.getMediaMetadata(courseItemId));
                // Unlike the pdf branch, media items use the server's isAvailable flag. A missing
                // flag counts as available, so no alert is shown.
                if (resource.has("galridex:availability") && resource.getString("galridex:availability").equalsIgnoreCase("timebased") && !(resource.optBoolean("galridex:isAvailable", true))) {
                    Object[] params = {AppUtils.formatMillisWithPattern(resource.getLong("galridex:startTime"), "dd/MM/yyyy hh:mm aaa"), AppUtils.formatMillisWithPattern(resource.getLong("galridex:endTime"), "dd/MM/yyyy hh:mm aaa")};
                    content = appLevel.getFormattedStringResource(StringRes.item_availability_alert, "item_availability_alert", params);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            launchIntent = new Intent(this, ExoPlayerActivity.class);
            launchIntent.setData(downloadUri);
            launchIntent.putExtra("IS_ITEM_DOWNLOADED", true);
            launchIntent.putExtra("IS_ITEM_DOWNLOADABLE", true);
            launchIntent.putExtra("IS_DOWNLOADED", isItemDownloaded);
            launchIntent.putExtra("IS_COMPLETED", false);
            launchIntent.putExtra("COURSE_ID", courseId);
            launchIntent.putExtra("COURSE_TYPE", "normal");
            launchIntent.putExtra("SEEK_TO", 0);
            launchIntent.putExtra("ITEM_TITLE", title);
            launchIntent.putExtra("IS_SAMPLE", false);
            launchIntent.putExtra("IS_AUDIO", audioOnly);
            launchIntent.putExtra("ALLOW_DISCUSSION", allowDiscussion);
            launchIntent.putExtra("ITEM_DESCRIPTION", "");
            launchIntent.putExtra("FROM_NOTIFICATION", true);
            launchIntent.putExtra("ALLOW_WATER_MARK", true);
            launchIntent.putExtra("INDEX", "");
            if (content != null) {
                launchIntent.putExtra("ERROR_MESSAGE", content);
            }
            // The tap opens the player with the local file's URI as its data and the item id as an
            // extra.
            launchIntent.putExtra("ITEM_ID", courseItemId).setAction("com.google.android.exoplayer.demo.action.VIEW");
        }
        // requestCode is the download id, so the completion notification takes the place of this
        // download's progress notification.
        if (launchIntent != null)
            NotificationHelper.getInstance(this).showDownloadCompleteWithIntent(title, requestCode, launchIntent);
        else
            NotificationHelper.getInstance(this).showDownloadComplete(title, requestCode);
    }

    private void startProcessing(Download task) {
        // The processing state is written to the session entry before the background task starts,
        // so a restart sees PROCESSING rather than a finished download.
        String taskId = task.getTag();
        String courseId = taskId.split("-")[0];
        String courseItemId = taskId.split("-")[1];
        Map<String, String> extras = task.getExtras().getMap();
        String recordingId = extras.get("RECORDING_ID");
        String itemType = extras.get("ITEM_TYPE");
        String quality = extras.get("QUALITY");
        SessionUtility sessionUtility = SessionUtility.getInstance(this);

        DownloadUtils.updateDownloadEntry(sessionUtility, courseId, courseItemId, "PROCESSING", task.getId());
        broadcastProgress(courseId, courseItemId, itemType, "PROCESSING", 0, task.getId());
        showProcessingNotification(extras.get("TITLE"), task.getId());
        ArchiveProcessingTask processingTask = new ArchiveProcessingTask(
                sessionUtility, courseId,
                courseItemId, extras.get("TITLE"),
                itemType, recordingId, task.getId(),
                task.getFileUri().getPath(), extras.get("ALLOW_DISCUSSION"), quality);
        // The thread pool lets several finished downloads extract and sync in parallel instead of
        // one after another.
        processingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void handleDownloadStatus(Download task) {
        String taskId = task.getTag();
        String courseId = taskId.split("-")[0];
        String courseItemId = taskId.split("-")[1];
        Map<String, String> extras = task.getExtras().getMap();
        String itemType = extras.get("ITEM_TYPE");
        String title = extras.get("TITLE");
        String message = null;
        // Restored COMPLETED downloads are processed again in full, including extraction and the
        // server calls.
        if (task.getStatus() == Status.COMPLETED) {
            message = appLevel.getStringResource(StringRes.processing_download, "processing_download");
            startProcessing(task);
        } else if (task.getStatus() == Status.FAILED ||
                task.getStatus() == Status.REMOVED ||
                task.getStatus() == Status.DELETED ||
                task.getStatus() == Status.CANCELLED) {

                message = appLevel.getStringResource(StringRes.download_failed, "download_failed");
                finishWithStatus(title, courseId, courseItemId, itemType, task.getId(), "FAILED");
        } else if (task.getStatus() == Status.PAUSED || task.getStatus() == Status.QUEUED) {
            message = appLevel.getStringResource(StringRes.resuming_download, "resuming_download");
            downloadManager.resume(task.getId());
        }
        // Runs for every status. For any status not listed above the message is null.
        notifyStarting(message, courseId, courseItemId, itemType, task.getId(), task.getExtras().getMap());
    }

    private void handleRestoredDownloads(Handler serviceHandler, List<Download> storedTasks) {
        // Each stored download becomes its own handler message, so the restored downloads are
        // handled one at a time in list order.
        for (Download task : storedTasks) {
            serviceHandler.post(() -> handleDownloadStatus(task));
        }
    }

    private void handleTerminalStatus(Download task, String status) {
        String taskId = task.getTag();
        String courseId = taskId.split("-")[0];
        String courseItemId = taskId.split("-")[1];
        Map<String, String> extras = task.getExtras().getMap();
        String itemType = extras.get("ITEM_TYPE");
        String title = extras.get("TITLE");
        // Removes the session entry, then passes the status on so finishWithStatus can delete the
        // files and choose between a quiet cancel and a failure notification.
        DownloadUtils.removeDownloadEntry(SessionUtility.getInstance(this), courseId, courseItemId);
        finishWithStatus(title, courseId, courseItemId, itemType, task.getId(), status);
    }

    private void broadcastProgress(String courseId, String itemId, String itemType, String status, int progress, int downloadId) {
        // Without an item type no broadcast is sent, for example after an enqueue started without
        // ITEM_TYPE.
        if (itemType == null)
            return;
        String action;
        // Live class downloads use their own action, so screens listening for regular course
        // downloads do not receive them.
        if (itemType.equals("liveclass")) {
            action = "PUBLISH_LIVE_CLASS_DOWNLOAD_PROGRESS";
        } else {
            action = "PUBLISH_DOWNLOAD_PROGRESS";
        }
        Intent intent = new Intent(action);
        intent.putExtra("ITEM_ID", itemId);
        intent.putExtra("COURSE_ID", courseId);
        intent.putExtra("STATUS", status);
        intent.putExtra("PROGRESS", progress);
        intent.putExtra("DOWNLOAD_ID", downloadId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Setting the package keeps the broadcast inside this app.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /**
     * Field initializers run before onCreate, so this listener already exists when onCreate
     * registers it.
     */
    FetchListener downloadListener = new FetchListener() {
        @Override
        public void onStarted(Download task, List downloadBlocks, int totalBlocks) {
            String taskId = task.getTag();
            String courseId = taskId.split("-")[0];
            String courseItemId = taskId.split("-")[1];
            Map<String, String> extras = task.getExtras().getMap();
            String itemType = extras.get("ITEM_TYPE");
            // Start and resume both record DOWNLOADING with the current progress. A restart then
            // sees the item as in progress.
            DownloadUtils.updateDownloadEntry(SessionUtility.getInstance(DownloadService.this), courseId, courseItemId, "DOWNLOADING", task.getId());
            broadcastProgress(courseId, courseItemId, itemType, "DOWNLOADING", task.getProgress(), task.getId());
        }

        @Override
        public void onResumed(Download task) {
            String taskId = task.getTag();
            String courseId = taskId.split("-")[0];
            String courseItemId = taskId.split("-")[1];
            Map<String, String> extras = task.getExtras().getMap();
            String itemType = extras.get("ITEM_TYPE");
            DownloadUtils.updateDownloadEntry(SessionUtility.getInstance(
                            DownloadService.this),
                    courseId, courseItemId, "DOWNLOADING", task.getId());
            broadcastProgress(courseId, courseItemId, itemType, "DOWNLOADING", task.getProgress(), task.getId());
        }

        @Override
        public void onPaused(Download task) {
            String taskId = task.getTag();
            String courseId = taskId.split("-")[0];
            String courseItemId = taskId.split("-")[1];
            Map<String, String> extras = task.getExtras().getMap();
            String itemType = extras.get("ITEM_TYPE");
            // A paused download keeps its files and session entry. Only the state text and the
            // notification change.
            DownloadUtils.updateDownloadEntry(SessionUtility.getInstance(DownloadService.this), courseId, courseItemId, "PAUSED", task.getId());
            broadcastProgress(courseId, courseItemId, itemType, "PAUSED", task.getProgress(), task.getId());
            dismissNotification(task.getId());
        }

        @Override
        public void onAdded(Download task) {
        }

        @Override
        public void onQueued(Download task, boolean waitingOnNetwork) {
            String taskId = task.getTag();
            String courseId = taskId.split("-")[0];
            String courseItemId = taskId.split("-")[1];
            Map<String, String> extras = task.getExtras().getMap();
            String itemType = extras.get("ITEM_TYPE");
            DownloadUtils.updateDownloadEntry(SessionUtility.getInstance(DownloadService.this), courseId, courseItemId, "QUEUED", task.getId());
            broadcastProgress(courseId, courseItemId, itemType, "QUEUED", task.getProgress(), task.getId());
        }

        @Override
        public void onCompleted(Download task) {
            // Completion hands off to background processing; the DOWNLOADED state is written only
            // after processing succeeds.
            startProcessing(task);
        }

        @Override
        public void onDownloadBlockUpdated(Download task, DownloadBlock downloadBlock, int totalBlocks) {
        }

        @Override
        public void onError(Download task, Error error, Throwable throwable) {
            // Errors, deletions and cancellations differ only in the status string passed on,
            // which decides the broadcast STATUS and whether a failure notification appears.
            handleTerminalStatus(task, "ERROR");
        }

        @Override
        public void onProgress(Download task, long etaInMilliSeconds, long downloadedBytesPerSecond) {
            String title = task.getExtras().getMap().get("TITLE");
            String taskId = task.getTag();
            String courseId = taskId.split("-")[0];
            String courseItemId = taskId.split("-")[1];
            Map<String, String> extras = task.getExtras().getMap();
            String itemType = extras.get("ITEM_TYPE");
            broadcastProgress(courseId, courseItemId, itemType, "DOWNLOADING", task.getProgress(), task.getId());
            // For example, the notification text reads as the formatted downloaded size, a slash
            // and the formatted total, while the bar uses the raw byte counts as its current value
            // and maximum.
            String progressFraction = DownloadUtils.formatBytes(task.getDownloaded()) + "/" + DownloadUtils.formatBytes(task.getTotal());
            NotificationHelper.getInstance(DownloadService.this).updateProgress(title,
                    progressFraction,
                    (int) task.getTotal(), (int) task.getDownloaded(), task.getId());
        }

        @Override
        public void onDeleted(Download task) {
            handleTerminalStatus(task, "DELETED");
        }

        @Override
        public void onCancelled(Download task) {
            handleTerminalStatus(task, "CANCELLED");
        }

        @Override
        public void onWaitingNetwork(Download task) {
        }

        @Override
        public void onRemoved(Download task) {
        }
    };

    /**
     * Runs after a download completes. It returns "true", "ERROR412" or "PROCESSING_ERROR" from
     * the background step, and onPostExecute maps each to a final state.
     */
    private class ArchiveProcessingTask extends AsyncTask<Void, Void, String> {
        String courseId;
        String courseItemId;
        String title;
        String itemType;
        String recordingId;
        String filePath;
        String quality;
        SessionUtility session;
        int downloadId;
        boolean allowDiscussion = false;

        private ArchiveProcessingTask(SessionUtility session, String courseId, String courseItemId, String title, String itemType, String recordingId, int downloadId, String path, String allowDiscussion, String quality) {
            this.session = session;
            this.courseId = courseId;
            this.courseItemId = courseItemId;
            this.itemType = itemType;
            this.recordingId = recordingId;
            this.downloadId = downloadId;
            this.filePath = path;
            this.title = title;
            this.quality = quality;
            // The text must be exactly "true" for discussion to be allowed, matching how
            // enqueueDownload stores the flag.
            this.allowDiscussion = allowDiscussion.equals("true");
        }

        @Override
        protected String doInBackground(Void... params) {
            boolean pdfOnly;
            try {
                if (filePath.endsWith(".pdf")) {
                    // A pdf is not extracted. The base path is the file path with its last four
                    // segments removed: /a/b/c/d/e/f.pdf gives /a/b. The path needs at least four
                    // '/' separators for this to work.
                    session.setDownloadBasePath(filePath.substring(0, filePath.lastIndexOf('/')).substring(0, filePath.substring(0, filePath.lastIndexOf('/')).lastIndexOf('/')).substring(0, filePath.substring(0, filePath.lastIndexOf('/')).substring(0, filePath.substring(0, filePath.lastIndexOf('/')).lastIndexOf('/')).lastIndexOf('/')).substring(0, filePath.substring(0, filePath.lastIndexOf('/')).substring(0, filePath.substring(0, filePath.lastIndexOf('/')).lastIndexOf('/')).substring(0, filePath.substring(0, filePath.lastIndexOf('/')).substring(0, filePath.substring(0, filePath.lastIndexOf('/')).lastIndexOf('/')).lastIndexOf('/')).lastIndexOf('/')), "");
                    pdfOnly = true;
                } else {
                    File archiveFile = new File(filePath);
                    // Opening a file that is not a valid zip throws an IOException, which the
                    // outer catch turns into PROCESSING_ERROR.
                    ZipFile archive = new ZipFile(archiveFile);
                    String extractPath = filePath.substring(0, filePath.lastIndexOf('/'));
                    File destDir = new File(extractPath);
                    // For an archive the base path drops the file name and two more directories:
                    // /a/b/c/d/e/x.zip extracts into /a/b/c/d/e and records /a/b/c.
                    session.setDownloadBasePath(extractPath.substring(0, extractPath.lastIndexOf('/')).substring(0, extractPath.substring(0, extractPath.lastIndexOf('/')).lastIndexOf('/')), "");
                    Enumeration<? extends ZipEntry> entries = archive.entries();
                    pdfOnly = false;
                    while (entries.hasMoreElements()) {
                        ZipEntry entry = entries.nextElement();
                        try {
                            // Each entry goes into the archive's own directory. The first failing
                            // entry closes the archive and ends processing, and entries already
                            // extracted stay on disk.
                            DownloadUtils.extractEntry(archive, entry, destDir, extractPath);
                        } catch (Exception e) {
                            e.printStackTrace();
                            archive.close();
                            return "PROCESSING_ERROR";
                        }
                    }
                    // The archive is closed, then deleted, only after every entry has extracted.
                    archive.close();
                    archiveFile.delete();
                }
                // A live class recording is marked as downloaded without any server sync.
                if (itemType.equals("liveclass")) {
                    session.addDownloadedVideoId(recordingId);
                    return "true";
                }
                // give the connection up to ten seconds to come back before syncing with the server
                if (!AppUtils.isNetworkConnected(DownloadService.this)) {
                    // At most ten one-second waits. The loop ends early once a connection is seen,
                    // and processing continues even if none appears.
                    int attempts = 10;
                    for (int i = 0; i < attempts; i++) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                        }
                        if (AppUtils.isNetworkConnected(DownloadService.this)) {
                            break;
                        }
                    }
                }
                ApiResponse response = new ApiResponse("", AppUtils.pendingCount);
                Map<String, String> postParams = new HashMap<>();
                try {
                    // If the GET throws, the response preset above is the one checked for status
                    // 200 below.
                    response = ApiClient.doGet("courses/" + courseId + "/report/get", postParams);
                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                }

                // Any report status other than 200 ends processing as PROCESSING_ERROR, which
                // deletes the downloaded files.
                if (response.getStatusCode() == 200) {
                    try {
                        JSONObject report = new JSONObject();
                        report.put("course_id", courseId);
                        report.put("report", new JSONObject(response.getResponse()));
                        // The saved report wraps the server body together with the course id under
                        // "course_id" and "report".
                        session.saveCourseReport(courseId, report);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return "PROCESSING_ERROR";
                    }
                    postParams.put("deviceId", AppUtils.getDeviceId(DownloadService.this));
                    postParams.put("model", ApplicationLevel.getInstance().getDeviceModel());
                    postParams.put("courseItemId", courseItemId);
                    postParams.put("apiVersion", "2");
                    // Quality is sent only when the start intent supplied a non-empty value; the
                    // enqueue default is "".
                    if (quality != null && !quality.isEmpty()) {
                        postParams.put("quality", quality);
                    }

                    response = ApiClient.doPost("/offline/courses/" + courseId + "/downloaded", postParams);

                    if (response.getStatusCode() == 200) {
                        try {
                            JSONObject responseObj = new JSONObject(response.getResponse());
                            String downloadedCourses = responseObj.getJSONArray("downloadedCourses").toString();
                            session.addDownloadedCourseId(courseId);
                            session.setDownloadedCoursesCount(downloadedCourses);
                            // Only an extracted archive adds the item to the downloaded video ids.
                            // A pdf-only item registers the course but not the item.
                            if (!pdfOnly) {
                                session.addDownloadedVideoId(courseItemId);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return "PROCESSING_ERROR";
                        }
                    } else if (response.getStatusCode() == 412) {
                        return "ERROR412";
                    }
                    // Any POST status other than 200 or 412 still counts as success without
                    // updating the downloaded course data.
                    return "true";
                } else {
                    return "PROCESSING_ERROR";
                }
            } catch (IOException e) {
                e.printStackTrace();
                return "PROCESSING_ERROR";
            }
        }

        @Override
        protected void onPostExecute(String completed) {
            super.onPostExecute(completed);
            // Runs on the main thread. Every return value from doInBackground matches one of these
            // cases.
            switch (completed) {
                case "ERROR412":
                    finishWithStatus(title, courseId, courseItemId, itemType, downloadId, "ERROR412");
                    break;
                case "true":
                    // The entry becomes DOWNLOADED before the broadcast, so listeners that read
                    // the session see the final state.
                    DownloadUtils.updateDownloadEntry(session, courseId, courseItemId, "DOWNLOADED", downloadId);
                    if (itemType.equals("liveclass")) {
                        DownloadUtils.setRecordingId(session, courseId, courseItemId, recordingId);
                    }
                    broadcastProgress(courseId, courseItemId, itemType, "DOWNLOADED", 100, downloadId);
                    launchPlayer(courseId, courseItemId, itemType, title, downloadId, allowDiscussion);
                    // Removing the finished download from Fetch comes last and may stop the
                    // service when nothing else is active.
                    removeDownload(downloadId);
                    break;
                case "PROCESSING_ERROR":
                    finishWithStatus(title, courseId, courseItemId, itemType, downloadId, "PROCESSING_ERROR");
                    break;
            }
        }
    }
}
