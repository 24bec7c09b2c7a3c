/*
 * Shows one course assignment and lets the learner download its template, pick a file, write a
 * note and submit them. LoadAssignmentTask fetches the assignment JSON and parses it into the
 * shared `assignment` field, and renderAssignment then decides which cards are visible from the
 * report status. A picked file's uri, name and size live in fields that UploadTask reads, and a
 * successful upload or note save hides the page and reloads the assignment. Time on the screen is
 * posted to the server: a Timer sends 60 seconds each minute while resumed, and onPause sends the
 * seconds since the last tick. The next and previous labels broadcast an OPEN_COURSE_ITEM intent
 * and then finish the screen.
 */
package com.galridex.reader.activity;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.AssignmentEntity;
import com.galridex.reader.entities.AssignmentHistoryEntity;
import com.galridex.reader.utility.AppUtils;
import com.galridex.reader.utility.ServerUrlType;
import com.galridex.reader.utility.ServerUrls;
import com.galridex.reader.utility.SessionUtility;

import app.network4.ApiClient;
import app.network4.ApiResponse;
import app.reader.ui.AssignmentHistoryAdapter;

import resources.ColorRes;
import resources.IdRes;
import resources.IntegerRes;
import resources.LayoutRes;
import resources.RawRes;
import resources.StringRes;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the history adapter's listener so that taps on files in the submission history arrive
 * in onFileOpened and follow the same download path as the template button.
 */
public class CourseAssignmentActivity extends AppCompatActivity implements AssignmentHistoryAdapter.AssignmentListener {

    /**
     * Matched in onActivityResult to recognise the result that comes back from the file chooser
     * started by openFilePicker.
     */
    private static final int FILE_REQUEST_CODE = 1234;
    private CardView uploadCard, instructionCard, historyCard;
    private TextView instructionLabel, uploadLabel, historyLabel, uploadProgressText, tagText, sizeWarningText, confirmationText;
    private WebView instructionWebView;
    private NestedScrollView mainContainer;
    private RecyclerView historyRecycler;
    private ProgressBar loadingProgressBar, uploadProgressBar;
    private EditText noteEdit;
    private MaterialButton downloadButton, uploadButton, submitButton;
    /**
     * Both are overwritten from the launching intent in onCreate and then used in every API path
     * and broadcast; they become null if the caller omitted the extras.
     */
    private String itemId = "", courseId = "";
    private LoadAssignmentTask loadAssignmentTask;
    private AssignmentEntity assignment;
    private SaveNotesTask saveNotesTask;
    private TemplateDownloadTask templateDownloadTask;
    private UploadTask uploadTask;
    private ApplicationLevel applicationLevel;
    /**
     * isSample turns off uploading and time reporting; isUploading blocks removing the selected
     * file while UploadTask is reading it; submitAfterUpload makes a successful upload continue
     * with saveNotes(true); isCompleted lets onNextClicked skip the status check.
     */
    private boolean isSample, isUploading = false, submitAfterUpload = false, isCompleted = false;
    /**
     * Start of the current timing window. startTimer and each timer tick reset it, so the value
     * sent from onPause covers only the seconds since the last full minute was reported.
     */
    long startTime = System.currentTimeMillis();
    Timer timer;
    TimerTask timerTask;
    Map requestParams = new HashMap();
    private Uri fileUri;
    private String fileName;
    /**
     * Size from the provider's SIZE column, or -1 after the file is removed. UploadTask counts the
     * bytes itself when this is zero or less.
     */
    private long selectedFileSize;
    /**
     * Divisor for the upload percentage. It is taken from selectedFileSize when the upload starts
     * and replaced if the bytes have to be counted.
     */
    private long uploadTotalSize;
    private LinearLayout uploadInnerContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The secure flag is set on the window before the layout is inflated, so screen capture is
        // blocked from the first frame when the application level asks for it.
        super.onCreate(savedInstanceState);
        applicationLevel = ApplicationLevel.getInstance();
        //set secure flag
        if (applicationLevel.isScreenCaptureBlocked()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(LayoutRes.activity_course_assignment);
        setSupportActionBar(findViewById(IdRes.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        instructionLabel = findViewById(IdRes.assignment_instruction_label);
        uploadLabel = findViewById(IdRes.assignment_upload_label);
        historyLabel = findViewById(IdRes.assignment_history_label);
        uploadProgressText = findViewById(IdRes.assignment_upload_progress_text_view);
        instructionCard = findViewById(IdRes.assignment_instruction_card);
        uploadCard = findViewById(IdRes.assignment_upload_card);
        historyCard = findViewById(IdRes.assignment_history_card);
        historyRecycler = findViewById(IdRes.assignment_history_recycler_view);
        downloadButton = findViewById(IdRes.instruction_download_button);
        uploadButton = findViewById(IdRes.upload_button);
        submitButton = findViewById(IdRes.submit_assignment_button);
        noteEdit = findViewById(IdRes.assignment_note);
        loadingProgressBar = findViewById(IdRes.assignment_progress_bar);
        uploadProgressBar = findViewById(IdRes.assignment_upload_progress);
        instructionWebView = findViewById(IdRes.instructor_web_view);
        mainContainer = findViewById(IdRes.main_container);
        sizeWarningText = findViewById(IdRes.size_warning_text);
        uploadInnerContainer = findViewById(IdRes.upload_inner_container);
        View uploadDeleteIcon = findViewById(IdRes.tag_icon);
        tagText = findViewById(IdRes.tag_text);
        confirmationText = findViewById(IdRes.confirmation_message);

        View view_seperator = findViewById(IdRes.view_seperator);
        TextView nextLabel = findViewById(IdRes.next_item_label);
        TextView previousLabel = findViewById(IdRes.prev_item_label);

        noteEdit.setHint(applicationLevel.getLocalizedString(StringRes.write_note_hint,"write_note_hint"));
        uploadLabel.setText(applicationLevel.getLocalizedString(StringRes.assignment_upload,"assignment_upload"));
        historyLabel.setText(applicationLevel.getLocalizedString(StringRes.assignment_history,"assignment_history"));
        instructionLabel.setText(applicationLevel.getLocalizedString(StringRes.assignment_instructions,"assignment_instructions"));
        uploadButton.setText(applicationLevel.getLocalizedString(StringRes.select_file,"select_file"));
        submitButton.setText(applicationLevel.getLocalizedString(StringRes.submit_assignment,"submit_assignment"));

        Intent intent = getIntent();
        String t = intent.getStringExtra("TITLE");
        getSupportActionBar().setTitle(t);
        // INDEX is dereferenced whenever IS_SAMPLE is false, so non-sample callers must always
        // supply it.
        String index = intent.getStringExtra("INDEX");
        itemId = intent.getStringExtra("ITEM_ID");
        courseId = intent.getStringExtra("COURSE_ID");
        isSample = intent.getBooleanExtra("IS_SAMPLE", false);
        isCompleted = intent.getBooleanExtra("IS_COMPLETED", false);
        previousLabel.setText(applicationLevel.getLocalizedString(StringRes.prev_item,"prev_item"));
        nextLabel.setText(applicationLevel.getLocalizedString(StringRes.next_item,"next_item"));

        // Sample items hide both navigation labels with INVISIBLE, which keeps their space in the
        // layout. The first item loses only the previous label and the last item only the next
        // label, and in both cases the separator goes too because a single label remains.
        if (isSample) {
            previousLabel.setVisibility(View.INVISIBLE);
            view_seperator.setVisibility(View.INVISIBLE);
            nextLabel.setVisibility(View.INVISIBLE);
        } else if (index.equals("first")) {
            previousLabel.setVisibility(View.GONE);
            view_seperator.setVisibility(View.GONE);
        } else if (index.equals("last")) {
            nextLabel.setVisibility(View.GONE);
            view_seperator.setVisibility(View.GONE);
        }

        nextLabel.setOnClickListener(this::onNextClicked);

        previousLabel.setOnClickListener(this::onPrevClicked);

        uploadDeleteIcon.setOnClickListener(this::onRemoveFileClicked);

        submitButton.setOnClickListener(this::onSubmitClicked);

        // The listeners below are attached after the load starts. This order is harmless because
        // the task's results are delivered to the main thread only after onCreate has returned.
        loadAssignment();

        downloadButton.setOnClickListener(this::onDownloadClicked);

        uploadButton.setOnClickListener(this::onChooseFileClicked);
    }

    /**
     * The picker intent from AppUtils is wrapped in a system chooser. The chosen document returns
     * to onActivityResult under FILE_REQUEST_CODE.
     */
    private void openFilePicker() {
        Intent intent = AppUtils.createFilePickerIntent();
        Intent chooser = Intent.createChooser(intent, "Select a file");
        startActivityForResult(chooser, FILE_REQUEST_CODE);
    }

    /**
     * Puts the upload card back into its editable state: the hint and note field are visible, the
     * confirmation text is hidden, and the progress views are INVISIBLE until an upload starts.
     * For samples the controls stay visible but are disabled and dimmed to half opacity.
     */
    private void showUploadView() {
        sizeWarningText.setText(applicationLevel.getLocalizedString(StringRes.assignment_upload_hint,"assignment_upload_hint"));
        sizeWarningText.setVisibility(View.VISIBLE);
        noteEdit.setVisibility(View.VISIBLE);
        confirmationText.setVisibility(View.GONE);
        uploadCard.setVisibility(View.VISIBLE);
        uploadLabel.setVisibility(View.VISIBLE);
        uploadInnerContainer.setVisibility(View.VISIBLE);
        uploadProgressBar.setVisibility(View.INVISIBLE);
        uploadProgressText.setVisibility(View.INVISIBLE);
        submitButton.setVisibility(View.VISIBLE);

        if (isSample) {
            noteEdit.setEnabled(false);
            uploadCard.setEnabled(false);
            submitButton.setEnabled(false);
            uploadButton.setEnabled(false);
            uploadButton.setAlpha(0.50f);
            submitButton.setAlpha(0.50f);
        }
    }

    /**
     * The next item is enabled only for a live, not yet completed report whose status equals
     * "reviewed" in any letter case; in that case the item is also marked completed in the session
     * first. For example, status "Reviewed" sends enableNext true, while "under review" or no
     * report at all sends false.
     */
    private void onNextClicked(View v) {

        if( (isCompleted || isSample) ) {
            broadcastItemAction(itemId, "next", false);
        } else {
            if(assignment != null && assignment.isReport()) {
                if(assignment.getStatus().equalsIgnoreCase("reviewed")) {
                    SessionUtility.getInstance(this).markItemCompleted(courseId,itemId);
                    broadcastItemAction(itemId, "next", true);
                } else {
                    broadcastItemAction(itemId, "next", false);
                }
            } else {
                broadcastItemAction(itemId, "next", false);
            }
        }
        // Stops the timer before finishing so no further minute ticks are posted for this item;
        // onPause still sends the partial minute.
        stopTimer();
        finish();
    }

    /**
     * Going back never enables the next item; it only reports the action and closes the screen.
     */
    private void onPrevClicked(View v) {
        broadcastItemAction(itemId, "prev", false);
        stopTimer();
        finish();
    }

    private void onRemoveFileClicked(View v) {
        // While an upload runs, UploadTask still reads fileUri and fileName in the background, so
        // clearing them here is refused.
        if (isUploading)
            return;

        tagText.setText("");
        findViewById(IdRes.removable_tag).setVisibility(View.GONE);
        uploadButton.setVisibility(View.VISIBLE);
        // -1 marks "no file"; uploadFile and UploadTask treat a non-positive size as unknown.
        selectedFileSize = -1;
        fileName = null;
        fileUri = null;
    }

    /**
     * Four cases: with no note and no file only a toast is shown; a note without a file is saved
     * directly; a note with a file uploads first and saves the note once the upload succeeds; a
     * file without a note uploads and then reloads the assignment.
     */
    private void onSubmitClicked(View v) {
        if (noteEdit.getText().toString().isEmpty() && fileUri == null) {
            Toast.makeText(this, applicationLevel.getLocalizedString(StringRes.submit_assignment_alert,"submit_assignment_alert"), Toast.LENGTH_LONG).show();
        } else if (!noteEdit.getText().toString().isEmpty()) {
            if (fileUri == null) {
                submitAfterUpload = true;
                saveNotes(false);
            } else {
                submitAfterUpload = true;
                uploadFile();
            }
        } else {
            submitAfterUpload = false;
            uploadFile();
        }
    }

    private void onDownloadClicked(View v) {
        // Samples open the preview template URL in an external viewer through ACTION_VIEW. Real
        // items go through the permission check and TemplateDownloadTask, which requires
        // `assignment` to be loaded already.
        if (isSample) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String url = "https://" + SessionUtility.getInstance(this).getDomainName() + "/readerapi";
            intent.setData(Uri.parse(url + "/preview/courses/" + courseId + "/assignments/" + itemId + "/template/download"+ "?orgId="+applicationLevel.getOrgId()+"&mobile=mobile"));
            startActivity(intent);
        } else {
            checkPermissionAndDownload(assignment.getFilePath(), assignment.getFileName());
        }
    }

    private void onChooseFileClicked(View v) {
        openFilePicker();
    }

    /**
     * Dismisses the explanation dialog first, then asks the system for the storage permission with
     * request code 1.
     */
    private void onPermissionDialogOk(String[] permissions, int REQUEST_CODE, DialogInterface dialog, int which) {
        dialog.dismiss();
        ActivityCompat.requestPermissions(CourseAssignmentActivity.this,
                permissions,
                REQUEST_CODE
        );
    }

    private static void onDialogCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Any earlier load is cancelled so that only the newest request renders. The thread-pool
     * executor lets this task run alongside an upload or note save.
     */
    private void loadAssignment() {
        if (loadAssignmentTask != null)
            loadAssignmentTask.cancel(true);

        loadAssignmentTask = new LoadAssignmentTask();
        loadAssignmentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow behaves the same as the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Queues the file with the system DownloadManager. It is saved under the given name in the
     * public Downloads folder, over Wi-Fi or mobile data, and a notification stays after it
     * completes.
     */
    private void downloadFile(String url, String name) {
        Uri uri = Uri.parse(url.trim());
        DownloadManager.Request request = new DownloadManager.Request(uri);

        request.setDescription("")
                .setTitle(name);

        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);

        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);

        Toast.makeText(this, applicationLevel.getLocalizedString(StringRes.starting_download,"starting_download"), Toast.LENGTH_SHORT).show();
    }

    /**
     * setPackage keeps the broadcast inside this app. Receivers read the item id, the "next" or
     * "prev" action and whether the next item should be unlocked.
     */
    private void broadcastItemAction(String itemId, String action, boolean enableNext) {
        Intent intent = new Intent("OPEN_COURSE_ITEM");
        intent.putExtra("CURRENT_ITEM_ID", itemId);
        intent.putExtra("ACTION", action);
        intent.putExtra("ENABLE_NEXT_ITEM", enableNext);
        intent.setPackage(getPackageName());

        sendBroadcast(intent);
    }

    /**
     * Without write-storage permission, a dialog that cannot be dismissed by tapping outside
     * explains the request. Otherwise any running template download is cancelled and a new one
     * starts with the path and name.
     */
    private void checkPermissionAndDownload(String filePath, String fileName) {
        String[] permissions = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!AppUtils.hasPermissions(this, permissions)) {
            new AlertDialog.Builder(CourseAssignmentActivity.this)
                    .setMessage(applicationLevel.getLocalizedString(StringRes.permission_alert,"permission_alert"))
                    .setCancelable(false)
                    .setPositiveButton(applicationLevel.getLocalizedString(StringRes.ok,"ok"), (dialog, which) -> onPermissionDialogOk(permissions, 1, dialog, which))
                    .setNegativeButton(applicationLevel.getLocalizedString(StringRes.cancel,"cancel"), (dialog, which) -> onDialogCancel(dialog, which))
                    .show();
        } else {
            if (templateDownloadTask != null)
                templateDownloadTask.cancel(true);

            templateDownloadTask = new TemplateDownloadTask();
            templateDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, filePath, fileName);
        }
    }

    @Override
    public void onFileOpened(String filePath, String fileName) {
        checkPermissionAndDownload(filePath, fileName);
    }

    /**
     * Does nothing until an assignment has been parsed. It builds the instruction page, labels or
     * hides the download button, picks the card layout from the report status and finally reveals
     * the main container.
     */
    private void renderAssignment() {
        if (assignment == null)
            return;

        String baseUrl = applicationLevel.getOrgUrl();

        String instructionsHtml = assignment.getInstructionsHtml();
        if (!instructionsHtml.isEmpty()) {
            if (!baseUrl.contains("http")) {
                baseUrl = "https://" + baseUrl;
            }

            WebSettings webSettings = instructionWebView.getSettings();
            webSettings.setDefaultTextEncodingName("UTF-8");
            webSettings.setPluginState(PluginState.ON_DEMAND);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setAllowFileAccessFromFileURLs(true);
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setDomStorageEnabled(true);
            // Cache mode was already set above; this second call wins, so the page uses
            // LOAD_DEFAULT.
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setDisplayZoomControls(false);
            webSettings.setMediaPlaybackRequiresUserGesture(false);
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setAcceptThirdPartyCookies(instructionWebView,true);

            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

            // Masking with 0x00ffffff drops the alpha byte, so for example 0xFFFAFAFA becomes
            // "#fafafa" for use in CSS.
            String backColor = "#" + Integer
                    .toHexString(androidx.core.content.ContextCompat.getColor(this, ColorRes.colorPrimary99) & 0x00ffffff);
            String fontColor = "#" + Integer
                    .toHexString(androidx.core.content.ContextCompat.getColor(this, ColorRes.colorNeutral30) & 0x00ffffff);

            String headTag = "";
            try {
                InputStream inputStream = getResources().openRawResource(RawRes.course_activity_css);
                // The whole raw CSS resource is read into one buffer. The generated rules are
                // appended after it, so for equal selectors the background, font and colour
                // defined here override the file.
                int size = inputStream.available();
                byte[] buffer = new byte[size];
                inputStream.read(buffer);
                String cssString = "" +
                        "html, body{\n" +
                        "background-color :'" + backColor + "';\n" +
                        "}\n" +
                        "@font-face {\n" +
                        "    font-family: MyFont;\n" +
                        "    src: url(\"file:///android_asset/fonts/manrope_medium.ttf\")\n" +
                        "}\n" +
                        "body {\n" +
                        "    font-family: MyFont;\n" +
                        "    font-size: 14px;\n" +
                        "    text-align: justify;" +
                        "    color: '" + fontColor + "';\n" +
                        "}";
                String cssData = new String(buffer);
                headTag = "<style type=\"text/css\">\n\n" + cssData + cssString + "\n\n</style>";
                // The regular expression matches a backslash followed by a double quote and turns
                // each such pair into the HTML entity &quot;.
                headTag = headTag.replaceAll("\\\\\"", "&quot;");
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            final String HTML = "<html> <head>\n\n" +
                    "<meta name=\"viewport\" content=\"width=device-width, user-scalable=no, initial-scale=1\"/ http-equiv=\"Content-type\" value=\"text/html; charset=utf-8\">\n" +
                    headTag +
                    "\n\n</head>" +
                    "<body><div id=\"articleHtml\">" + instructionsHtml + "</div></body>" +
                    "</html>";

            // The base URL lets relative resources in the instructions load from the
            // organisation's site; no history URL is given.
            instructionWebView.loadDataWithBaseURL(baseUrl, HTML, "text/html", "UTF-8", null);
        }

        // This local fileName is the template's name and hides the field of the same name, which
        // holds the file the user picked for upload.
        String fileName = assignment.getFileName();
        if (!fileName.isEmpty()) {
            // The button shows the template name directly followed by its formatted size in
            // parentheses.
            downloadButton.setText(fileName + "(" + assignment.getFileSize() + ")");
        } else {
            downloadButton.setVisibility(View.INVISIBLE);
        }

        // The instruction card is removed entirely only when there is neither a template file nor
        // instruction text.
        if (fileName.isEmpty() && instructionsHtml.isEmpty()) {
            instructionLabel.setVisibility(View.GONE);
            instructionCard.setVisibility(View.GONE);
        }

        if (assignment.isReport()) {
            String status = assignment.getStatus();
            // Unlike onNextClicked, these statuses are matched exactly and in lower case. Any
            // other status leaves the upload and history views as the layout declares them.
            switch (status) {
                case "reviewed":
                    uploadCard.setVisibility(View.GONE);
                    uploadLabel.setVisibility(View.GONE);
                    submitButton.setVisibility(View.GONE);
                    break;
                case "under review":
                    confirmationText.setText(Html.fromHtml(assignment.getConfirmationHtml()));
                    confirmationText.setVisibility(View.VISIBLE);
                    noteEdit.setVisibility(View.GONE);
                    sizeWarningText.setVisibility(View.INVISIBLE);
                    uploadCard.setVisibility(View.VISIBLE);
                    uploadLabel.setVisibility(View.VISIBLE);
                    uploadInnerContainer.setVisibility(View.GONE);
                    historyCard.setVisibility(View.VISIBLE);
                    historyLabel.setVisibility(View.VISIBLE);
                    submitButton.setVisibility(View.GONE);
                    break;
                case "rejected":
                    showUploadView();
                    break;
            }

            // The history list uses a grid whose column count comes from an integer resource, so
            // it can differ by screen configuration.
            historyRecycler.setLayoutManager(new GridLayoutManager(this, getResources().getInteger(IntegerRes.store_courses_columns_count_list)));
            historyRecycler.setAdapter(new AssignmentHistoryAdapter(this, assignment.getHistoryList(), this));
        } else {
            // Without a report nothing has been submitted yet, so the upload form is shown and the
            // history card is hidden.
            showUploadView();
            historyCard.setVisibility(View.GONE);
            historyLabel.setVisibility(View.GONE);
        }

        // The container is shown only after rendering. Successful saves and uploads hide it again
        // before reloading, so stale content is never visible.
        mainContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Blocks on the network, so it must run off the main thread: it is called from the timer
     * thread and from sendTimeSpent's task. It skips silently when offline, and request errors are
     * only printed.
     */
    private void sendTimeUpdate(int seconds) {
        if (!AppUtils.isNetworkConnected(this))
            return;

        Map requestParams = new HashMap();
        requestParams.put("itemId", itemId);
        requestParams.put("time", String.valueOf(seconds));
        requestParams.put("apiVersion", "2");
        try {
            ApiClient.doPost("/courses/" + courseId + "/time/update", requestParams);
        } catch (IllegalStateException | IOException e) {
            e.printStackTrace();
        }
    }

    private void sendTimeSpent() {
        if (isSample)
            return;

        // Elapsed seconds are computed when the task runs, truncated toward zero; for example
        // 45,900 ms since startTime sends 45.
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                long endTime = System.currentTimeMillis();
                int sec = (int) ((endTime - startTime) / 1000);
                sendTimeUpdate(sec);
                return null;
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null, null, null);
    }

    /**
     * The note text is read on the main thread now and passed to the task, so later edits do not
     * change what is sent. A save that is still running is cancelled first.
     */
    private void saveNotes(boolean addedToLast) {
        if (saveNotesTask != null)
            saveNotesTask.cancel(true);

        saveNotesTask = new SaveNotesTask(addedToLast);
        saveNotesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, noteEdit.getText().toString());
    }

    private void uploadFile() {
        if (uploadTask != null)
            uploadTask.cancel(true);

        long fileSizeInBytes = selectedFileSize;
        // Integer division truncates at each step. 210,000,000 bytes gives 205,078 KB and then 200
        // MB, which passes because only values above 200 are refused; 201 MB and more are
        // rejected. An unknown size of -1 also gives 0 and passes.
        long fileSizeInKB = fileSizeInBytes / 1024;
        long fileSizeInMB = fileSizeInKB / 1024;
        Log.d("asdf", "filessiizz--" + fileSizeInKB);

        if (fileSizeInMB > 200) {
            Toast.makeText(this, applicationLevel.getLocalizedString(StringRes.file_size_error,"file_size_error"), Toast.LENGTH_SHORT).show();
            return;
        }

        uploadTask = new UploadTask();
        uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The partial minute is sent before the timer stops. onResume starts a fresh window, so time
     * spent in the background is not counted.
     */
    @Override
    public void onPause() {
        super.onPause();
        sendTimeSpent();
        stopTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        startTimer();
    }

    /**
     * Each tick resets startTime on the main thread and posts a full 60 seconds from the timer's
     * own thread.
     */
    public void scheduleTimer() {
        timerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    startTime = System.currentTimeMillis();
                });
                sendTimeUpdate(60);
            }
        };
    }

    public void startTimer() {
        if (isSample)
            return;

        timer = new Timer();
        startTime = System.currentTimeMillis();
        scheduleTimer();
        // The first tick comes after 60 seconds and then every 60 seconds. startTime is reset here
        // so a pause before the first tick reports only the time since resuming.
        timer.schedule(timerTask, 60000, 60000);
    }

    public void stopTimer() {
        if (isSample)
            return;

        // Timer.cancel discards the scheduled task; a new Timer and TimerTask are created on every
        // resume.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result from this screen's picker is handled. The display name and size
        // come from the first row of the provider's metadata cursor.
        if (requestCode == FILE_REQUEST_CODE && resultCode == RESULT_OK) {
            try {
                fileUri = data.getData();

                ContentResolver contentResolver = getContentResolver();
                Cursor cursor = contentResolver.query(fileUri, null, null, null, null);
                try {
                    int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);

                    cursor.moveToFirst();
                    selectedFileSize = cursor.getLong(sizeIndex);
                    fileName = cursor.getString(nameIndex);
                    tagText.setText(fileName);
                    uploadButton.setVisibility(View.GONE);
                    findViewById(IdRes.removable_tag).setVisibility(View.VISIBLE);
                } finally {
                    if (cursor != null)
                        cursor.close();
                }
            } catch (Exception e) {
                Toast.makeText(this, applicationLevel.getLocalizedString(StringRes.open_file_error,"open_file_error"), Toast.LENGTH_SHORT).show();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the whole stream in 8 KB chunks and adds up the byte counts. It is used when the
     * provider reported no size, and the stream is opened again for the actual upload.
     */
    private long countFileBytes(Uri uri) throws IOException {
        long count = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            int read;
            while ((read = in.read(buffer)) != -1)
                count += read;
        }
        return count;
    }

    /**
     * Accepts null and only prints close errors, so UploadTask's finally block can close every
     * stream even when some were never opened.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null)
            return;
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * doInBackground reports its outcome as one of the strings "true", "false", "Auth token do not
     * match" or "not_availabe", and onPostExecute branches on that string.
     */
    private class LoadAssignmentTask extends AsyncTask<String, Integer, String> {
        String availableFrom;
        String availableTo;

        private void onAvailabilityOk(DialogInterface dialog, int which) {
            dialog.dismiss();
            CourseAssignmentActivity.this.finish();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            if (!AppUtils.isNetworkConnected(CourseAssignmentActivity.this)) {
                return "false";
            }

            // A placeholder response keeps the checks below working on an empty body when the
            // request throws.
            ApiResponse response = new ApiResponse("", AppUtils.pendingCount);
            String path;
            Map requestParams = new HashMap<>();
            try {
                if (isSample) {
                    path = "preview/courses/" + courseId + "/assignments/" + itemId + "/get";
                    response = ApiClient.doGetWithSession(path, requestParams, false);
                } else {
                    path = "courses/" + courseId + "/assignments/" + itemId + "/get";
                    requestParams.put("apiVersion", "2");
                    response = ApiClient.doGetWithSession(path, requestParams, true);
                }
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }

            // The token-mismatch body is checked before the status code, so it sends the user to
            // login whatever status came with it.
            if (response.getBody().equals("Auth token do not match"))
                return "Auth token do not match";

            if (response.getStatusCode() == 200) {
                try {
                    JSONObject assignment = new JSONObject(response.getBody()).getJSONObject("galridex:resource");
                    // Time-based availability is enforced only for real items. isAvailable
                    // defaults to true when absent, and when it is false the start and end millis
                    // are formatted into fields that the dialog reads.
                    if (!isSample && assignment.has("galridex:availability") && assignment.getString("galridex:availability").equalsIgnoreCase("timebased")) {
                        boolean isAvail = assignment.optBoolean("galridex:isAvailable", true);
                        if (!isAvail) {
                            availableFrom = AppUtils.formatMillisWithPattern(assignment.getLong("galridex:startTime"), "dd/MM/yyyy hh:mm aaa");
                            availableTo = AppUtils.formatMillisWithPattern(assignment.getLong("galridex:endTime"), "dd/MM/yyyy hh:mm aaa");
                            return "not_availabe";
                        }
                    }

                    // The body is parsed a second time to fill `assignment`; a JSON error here
                    // also ends in "false".
                    parseAssignment(response.getBody());
                    return "true";
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return "false";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            loadingProgressBar.setVisibility(View.GONE);
            if (s.equals("true")) {
                renderAssignment();
            } else if (s.equals("Auth token do not match")) {
                cancel(true);
                AppUtils.redirectToSecondLogin(CourseAssignmentActivity.this);
                CourseAssignmentActivity.this.finish();
            } else if (s.equals("not_availabe")) {
                loadingProgressBar.setVisibility(View.GONE);
                final String NOTICE = applicationLevel.getFormattedString(StringRes.item_availability_alert,"item_availability_alert",availableFrom, availableTo);
                new AlertDialog.Builder(CourseAssignmentActivity.this)
                        .setMessage(NOTICE)
                        .setCancelable(true)
                        .setPositiveButton(applicationLevel.getLocalizedString(StringRes.ok,"ok"), (dialog, which) -> onAvailabilityOk(dialog, which))
                        .show();
            } else {
                loadingProgressBar.setVisibility(View.GONE);
                Toast.makeText(CourseAssignmentActivity.this, applicationLevel.getLocalizedString(StringRes.somethingwentwrong,"somethingwentwrong"), Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Resource fields fall back to an empty string or a size of 0. A "report" object marks the
         * assignment as submitted; its "data" array and every entry's date.time are required, so a
         * missing one throws and the load fails.
         */
        private void parseAssignment(String assignmentJsonStr) throws JSONException {
            JSONObject assignmentJson = new JSONObject(assignmentJsonStr);

            JSONObject resourceObject = assignmentJson.getJSONObject("galridex:resource");
            assignment = new AssignmentEntity();
            assignment.setTitle(resourceObject.optString("galridex:title", ""));
            assignment.setConfirmationHtml(resourceObject.optString("galridex:confirmation", ""));
            assignment.setFileName(resourceObject.optString("galridex:fileName", ""));
            assignment.setFilePath(resourceObject.optString("galridex:filePath", ""));
            assignment.setFileSize(AppUtils.formatFileSize(resourceObject.optLong("galridex:fileSize", 0)));
            assignment.setInstructionsHtml(resourceObject.optString("galridex:instructions", ""));

            if (assignmentJson.has("report")) {
                JSONObject report = assignmentJson.getJSONObject("report");
                assignment.setReport(true);
                assignment.setStatus(report.optString("status", ""));
                JSONArray data = report.getJSONArray("data");
                ArrayList<AssignmentHistoryEntity> assignmentHistoryList = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject item = data.getJSONObject(i);
                    AssignmentHistoryEntity historyEntity = new AssignmentHistoryEntity();

                    historyEntity.setDate(AppUtils.formatMillisWithPattern(item.getJSONObject("date").getLong("time"), "dd/MM/yyyy hh:mm aaa"));
                    historyEntity.setFileName(item.optString("fileName", ""));
                    historyEntity.setFilePath(item.optString("filePath", ""));
                    historyEntity.setFileSize(AppUtils.formatFileSize(item.optLong("fileSize", 0)));
                    historyEntity.setMessage(item.optString("message", ""));
                    historyEntity.setStatus(item.optString("status", ""));
                    historyEntity.setNotes(item.optString("notes", ""));
                    assignmentHistoryList.add(historyEntity);
                }

                assignment.setHistoryList(assignmentHistoryList);
            }
        }
    }

    /**
     * The first parameter is the stored file path and the second the display name. The server
     * answers with a download URL, which onPostExecute hands to DownloadManager.
     */
    private class TemplateDownloadTask extends AsyncTask<String, Integer, String> {
        String fileName;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            ApiResponse response = new ApiResponse("", AppUtils.pendingCount);
            String path;
            Map requestParams = new HashMap<>();
            fileName = strings[1];
            requestParams.put("url", strings[0]);
            // This path carries only the item id, not the course id.
            path = "/assignments/" + itemId + "/template/get";
            try {
                response = ApiClient.doGet(path, requestParams);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }

            if (response.getBody().equals("Auth token do not match"))
                return "Auth token do not match";

            if (response.getStatusCode() == 200) {
                // On HTTP 200 the whole response body is treated as the download URL.
                return response.getBody();
            }

            return "false";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            loadingProgressBar.setVisibility(View.GONE);
            if (s.equals("Auth token do not match")) {
                cancel(true);
                AppUtils.redirectToSecondLogin(CourseAssignmentActivity.this);
                CourseAssignmentActivity.this.finish();
            } else if (!s.equals("false")) {
                String url = s;
                downloadFile(url, fileName);
            } else {
                Toast.makeText(CourseAssignmentActivity.this, applicationLevel.getLocalizedString(StringRes.somethingwentwrong,"somethingwentwrong"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The flag is sent as the string "true" or "false" in the addToLast parameter. onSubmitClicked
     * passes false for a note alone, and UploadTask passes true after a successful upload.
     */
    private class SaveNotesTask extends AsyncTask<String, Integer, String> {

        boolean addToLast;

        public SaveNotesTask(boolean addToLast) {
            this.addToLast = addToLast;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            // Offline is reported separately so the user sees the no-connection message instead of
            // the generic error.
            if (!AppUtils.isNetworkConnected(CourseAssignmentActivity.this))
                return "no_internet";

            ApiResponse response = new ApiResponse("", AppUtils.pendingCount);
            Map requestParams = new HashMap<>();
            requestParams.put("notes", strings[0]);
            if (addToLast) {
                requestParams.put("addToLast", "true");
            } else {
                requestParams.put("addToLast", "false");
            }

            String path = "courses/" + courseId + "/assignments/" + itemId + "/notes/save";
            try {
                response = ApiClient.doPost(path, requestParams);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }

            if (response.getBody().equals("Auth token do not match"))
                return "Auth token do not match";

            if (response.getStatusCode() == 200) {
                return "true";
            }

            return "false";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            loadingProgressBar.setVisibility(View.GONE);
            if (s.equals("true")) {
                // On success the page is hidden and reloaded so the new report status and history
                // come from the server.
                mainContainer.setVisibility(View.GONE);
                loadAssignment();
            } else if(s.equals("no_internet"))
                Toast.makeText(CourseAssignmentActivity.this, applicationLevel.getLocalizedString(StringRes.no_internet_connection2,"no_internet_connection2"), Toast.LENGTH_SHORT).show();
            else {
                Toast.makeText(CourseAssignmentActivity.this, applicationLevel.getLocalizedString(StringRes.somethingwentwrong,"somethingwentwrong"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Streams the picked file as a hand-built multipart POST with a fixed length, publishing
     * percent progress as it goes.
     */
    private class UploadTask extends AsyncTask<Void, Integer, String> {

        // Accepts only hosts that are part of the configured base URL and match the server certificate
        private static boolean verifyHost(String host, SSLSession sslSession) {
            if (ServerUrls.instance.getServerUrl(ServerUrlType.BASE_URL.name()).contains(host)) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslSession);
            } else {
                return false;
            }
        }

        @Override
        protected void onPreExecute() {
            // isUploading is set on the main thread before the background work starts, so
            // onRemoveFileClicked is blocked for the whole upload.
            isUploading = true;
            uploadProgressBar.setVisibility(View.VISIBLE);
            uploadProgressText.setVisibility(View.VISIBLE);
            uploadTotalSize = selectedFileSize;
            Log.d("asdf", "filessiizz--" + uploadTotalSize);
            loadingProgressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            String httpsURLStr = "/courses/" + courseId + "/assignments/" + itemId + "/file/mobile/upload";

            // The full URL is the configured base URL, the upload path and a query string carrying
            // the org id, user id, auth token and app version.
            httpsURLStr = ServerUrls.instance.getServerUrl(ServerUrlType.BASE_URL.name()) + httpsURLStr;
            String otherArguments = "?orgId=" + applicationLevel.getOrgId()
                    + "&userId=" + applicationLevel.getUserId()
                    + "&authToken=" + applicationLevel.getAuthToken()
                    + "&mobile=mobile&version=" + applicationLevel.getAppVersion();

            httpsURLStr += otherArguments;
            HttpsURLConnection urlConnection = null;
            // This setting is static, so it turns off automatic redirects for every
            // HttpURLConnection in the process.
            HttpURLConnection.setFollowRedirects(false);
            DataOutputStream request = null;
            InputStream is = null;
            BufferedReader br = null;

            try {
                URL u = new URL(httpsURLStr);
                urlConnection = (HttpsURLConnection) u.openConnection();
                urlConnection.setRequestMethod("POST");

                // The body has an empty metadata part, then a file part header with its own
                // Content-length, the raw file bytes, and finally the closing boundary in tail.
                String boundaryString = "---------------------------boundary";
                String tail = "\r\n--" + boundaryString + "--\r\n";
                urlConnection.setRequestProperty("Content-Type",
                        "multipart/form-data; boundary=" + boundaryString);
                urlConnection.setDoOutput(true);

                String metadataPart = "--" + boundaryString + "\r\n"
                        + "Content-Disposition: form-data; name=\"metadata\"\r\n\r\n\r\n";

                String fileHeader1 = "-----------------------------boundary\r\n"
                        + "Content-Disposition: form-data; name=\"fileToUpload\"; filename=\""
                        + fileName + "\"\r\n"
                        + "Content-Type: application/octet-stream\r\n"
                        + "Content-Transfer-Encoding: binary\r\n";

                // An unknown size is found by reading the file once; both the declared length and
                // the progress divisor depend on it.
                if (selectedFileSize <= 0) {
                    selectedFileSize = countFileBytes(fileUri);
                    uploadTotalSize = selectedFileSize;
                }
                // For example, a 1,000-byte file whose header text is 300 characters gives a
                // request length of 300 + 1,000 + the length of tail.
                long fileLength = selectedFileSize + tail.length();
                String fileHeader2 = "Content-length: " + fileLength + "\r\n";
                String fileHeader = fileHeader1 + fileHeader2 + "\r\n";
                String stringData = metadataPart + fileHeader;

                long requestLength = stringData.length() + fileLength;
                urlConnection.setRequestProperty("Content-length", "" + requestLength);
                // Fixed-length streaming sends the body without buffering it all, so the bytes
                // written below must add up to exactly this length.
                urlConnection.setFixedLengthStreamingMode((int) requestLength);
                // The verifier is set before connect so it applies to this connection's TLS
                // handshake.
                urlConnection.setHostnameVerifier((host, session) -> verifyHost(host, session));
                urlConnection.connect();

                request = new DataOutputStream(urlConnection.getOutputStream());

                // writeBytes keeps only the low 8 bits of each char, so the header text, including
                // the file name, is sent as single bytes.
                request.writeBytes(stringData);
                request.flush();

                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                int bytesRead = -1;
                int total = 0;

                is = new BufferedInputStream(getContentResolver().openInputStream(fileUri));
                while ((bytesRead = is.read(buffer)) != -1) {
                    request.write(buffer, 0, bytesRead);
                    request.flush();
                    total += bytesRead;
                    // Percent of the file sent so far; for example 524,288 bytes of a
                    // 2,097,152-byte file gives 25.
                    publishProgress((int) ((total * 100L) / uploadTotalSize));
                }

                request.writeBytes(tail);
                request.flush();
                request.close();

                // The response body is read to its end and discarded. getInputStream throws for
                // HTTP error statuses, which ends in "false".
                br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                while (br.readLine() != null);

                return "true";
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeQuietly(request);
                closeQuietly(is);
                closeQuietly(br);
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            return "false";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Each update switches the bar to determinate mode and shows the same percentage as
            // text.
            uploadProgressBar.setIndeterminate(false);
            uploadProgressBar.setVisibility(View.VISIBLE);
            uploadProgressBar.setProgress(values[0]);
            uploadProgressText.setText(values[0] + "%");
            uploadProgressText.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String s) {
            uploadProgressBar.setVisibility(View.GONE);
            uploadProgressText.setVisibility(View.GONE);
            loadingProgressBar.setVisibility(View.GONE);

            // Cleared before branching so the file can be removed again. With a pending note, the
            // upload's success continues with saveNotes(true); otherwise the page hides and
            // reloads.
            isUploading = false;
            if (s.equals("true")) {
                if (submitAfterUpload) {
                    saveNotes(true);
                } else {
                    mainContainer.setVisibility(View.GONE);
                    loadAssignment();
                }
            } else {
                Toast.makeText(CourseAssignmentActivity.this, applicationLevel.getLocalizedString(StringRes.somethingwentwrong,"somethingwentwrong"), Toast.LENGTH_SHORT).show();
            }

            super.onPostExecute(s);
        }
    }
}
