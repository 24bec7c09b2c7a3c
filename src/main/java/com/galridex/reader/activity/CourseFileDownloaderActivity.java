/*
 * Shows one course file item: its description is fetched from the API and rendered as HTML in a
 * WebView, a download button hands a download address to another app, and Prev/Next move to
 * neighbouring items. Navigation is reported through an "OPEN_COURSE_ITEM" broadcast limited to
 * this app's package, after which the screen finishes. For non-sample items a Timer started in
 * onResume posts 60 seconds of time spent every minute, and onPause posts the seconds since the
 * last tick; both rely on the shared sessionStart. Completion requested by Next comes back through
 * the ActivityCallbacks methods, and onItemCompleted sets completionSent so the later pause posts
 * no more time. A discussion-count badge is loaded in the background when discussions are allowed.
 */
package com.galridex.reader.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.utility.AppUtility;
import com.galridex.reader.utility.CourseItemCompletionTask;
import com.galridex.reader.utility.ServerUrlType;
import com.galridex.reader.utility.ServerUrls;
import com.galridex.reader.utility.SessionUtility;

import app.network4.ApiClient;
import app.network4.ApiResponse;
import callback.ActivityCallbacks;
import resources.AnimKeys;
import resources.ColorRes;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseFileDownloaderActivity extends AppCompatActivity implements ActivityCallbacks
{
    /**
     * Filled from the launching intent in onCreate and used to build every endpoint path and
     * broadcast below.
     */
    private String itemId = "";
    private String courseId = "";
    private ApplicationLevel app;
    private ProgressBar progressBar;
    private WebView webView;
    private String itemTitle = "";
    /**
     * Sample mode switches the article and download addresses to preview paths, hides the
     * navigation labels and turns off all time tracking.
     */
    public boolean isSample = false;
    /**
     * Stays true when the intent carries no ALLOW_DISCUSSION extra.
     */
    private boolean allowDiscussion = true;
    private FrameLayout discussionsFrame;
    private AppCompatTextView discussionCountView;
    /**
     * Written on the background thread of loadDiscussionCount and read on the UI thread in
     * updateDiscussionCount.
     */
    private int discussionCount = 0;
    /**
     * When true, Next only navigates; when false, Next first asks the server to mark the item
     * complete.
     */
    private boolean isCompleted = false;
    /**
     * The completion request currently in flight; each Next tap on an incomplete item replaces it.
     */
    private CourseItemCompletionTask downloadTask;
    /**
     * Set once completion is confirmed; sendElapsedTime checks it so no time is posted after the
     * item is done.
     */
    private boolean completionSent = false;
    /**
     * Null whenever ticking is stopped, so stopTimer can run more than once.
     */
    Timer timer ;
    TimerTask timerTask ;
    /**
     * Reset by startTimer and by each timer tick, so the onPause post covers only the time since
     * the last reset.
     */
    long sessionStart = System.currentTimeMillis() ; // Initially set the sessionStart
    Map requestParams = new HashMap();

    /**
     * Asks the activities endpoint for one entry (limit 1, skip 0) because only the "total" field
     * is needed. The task returns "true" only for a 200 reply whose body parses as JSON; any other
     * result leaves the badge as it was.
     */
    private void loadDiscussionCount()
    {
        AsyncTask<Void, Void, String> mAsyncTask = new AsyncTask<Void, Void, String>()
        {
            @Override protected String doInBackground(Void... params)
            {
                // A default response keeps apiResponse non-null when the request throws, so the
                // status check below still runs.
                ApiResponse apiResponse = new ApiResponse("", AppUtility.pendingCount);
                final Map<String, String> requestParams = new HashMap<String, String>();
                requestParams.put("limit", "1");
                requestParams.put("skip", "0");
                requestParams.put("courseId", courseId);
                requestParams.put("courseItemId", itemId);

                try
                {
                    apiResponse = ApiClient.doGetWithSession("activities/organization/" + app.getOrgId(), requestParams, true);
                }
                catch(IllegalStateException | IOException e)
                {
                    e.printStackTrace();
                }

                if(apiResponse.getStatusCode() == 200)
                {
                    try
                    {
                        JSONObject responseObj = new JSONObject(apiResponse.getBody());
                        // A missing "total" yields 0, which hides the badge.
                        discussionCount = responseObj.optInt("total", 0);
                    }
                    catch(JSONException e)
                    {
                        e.printStackTrace();
                        return null;
                    }

                    return "true";
                }

                return null;
            }

            @Override protected void onPostExecute(String result)
            {
                super.onPostExecute(result);

                // Runs on the UI thread, so the badge view can be touched here.
                if(result != null && result.equalsIgnoreCase("true"))
                    updateDiscussionCount();
            }
        };

        mAsyncTask.execute(null, null, null);
    }


    /**
     * Finishes without a broadcast, so no neighbouring item is opened.
     */
    private void onBackClicked(View view)
    {
        finish();
    }

    /**
     * Completed and sample items navigate at once. Otherwise a CourseItemCompletionTask is
     * started, and its outcome arrives later through onTaskStarted, onItemCompleted, onError or
     * onNoInternet rather than here.
     */
    private void onNextClicked(View view)
    {
        if(isCompleted || isSample)
        {
            broadcastItemAction(itemId, "next", false);
            stopTimer();
            finish();
        }
        else
        {
            // Cancelling the earlier request means repeated taps leave only the newest one
            // running.
            if(downloadTask != null)
                downloadTask.cancel(true);

            downloadTask = new CourseItemCompletionTask(this, this, courseId, itemId, 0L);
            downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Prev never needs completion, so it always broadcasts and closes the screen.
     */
    private void onPrevClicked(View view)
    {
        broadcastItemAction(itemId, "prev", false);
        stopTimer();
        finish();
    }

    /**
     * Builds a download address on the session's domain under /readerapi and opens it with
     * ACTION_VIEW, so whichever app handles the address does the download. Sample items use the
     * preview path with only the org id, while others also carry the auth token and user id as
     * query parameters.
     */
    private void onDownloadClicked(SessionUtility su, View view)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String basePath = "https://" + su.getDomainName() + "/readerapi";

        if(isSample)
            intent.setData(Uri.parse(basePath + "/preview/courses/" + courseId + "/files/" + itemId + "/download?orgId=" + app.getOrgId() + "&mobile=mobile"));
        else
            intent.setData(Uri.parse(basePath + "/courses/" + courseId + "/files/" + itemId + "/download?authToken=" + app.getAuthToken() + "&userId=" + app.getUserId() + "&orgId=" + app.getOrgId() + "&mobile=mobile"));

        startActivity(intent);
    }

    /**
     * Passes the same ITEM_ID, ITEM_TITLE, COURSE_ID and IS_SAMPLE extras that
     * CourseItemDiscussionActivity reads back.
     */
    private void onDiscussionsClicked(View view)
    {
        Intent i = new Intent(CourseFileDownloaderActivity.this, CourseItemDiscussionActivity.class);
        i.putExtra("ITEM_ID", itemId);
        i.putExtra("ITEM_TITLE", itemTitle);
        i.putExtra("COURSE_ID", courseId);
        i.putExtra("IS_SAMPLE", isSample);
        startActivity(i);
        overridePendingTransition(AnimKeys.slide_in, AnimKeys.slide_out);
    }

    /**
     * setPackage limits delivery to receivers inside this app. ENABLE_NEXT_ITEM is true only when
     * sent from onItemCompleted.
     */
    private void broadcastItemAction(String itemId, String action, boolean enableNextItem)
    {
        Intent i = new Intent("OPEN_COURSE_ITEM");
        i.putExtra("CURRENT_ITEM_ID", itemId);
        i.putExtra("ACTION", action);
        i.putExtra("ENABLE_NEXT_ITEM", enableNextItem);
        i.setPackage(getPackageName());
        sendBroadcast(i);
    }

    /**
     * The badge is shown only for a positive count. onCreate calls this before the count has
     * loaded, while the count is still 0, so the badge starts hidden.
     */
    private void updateDiscussionCount()
    {
        if(discussionCount > 0)
        {
            discussionCountView.setVisibility(View.VISIBLE);
            discussionCountView.setText(String.valueOf(discussionCount));
        }
        else
            discussionCountView.setVisibility(View.GONE);
    }

    /**
     * Loads the item JSON from the path in params[0]. doInBackground returns one of "no_internet",
     * "not_availabe", "false" or "true", and onPostExecute branches on that string. The
     * description and availability fields are filled in the background and read afterwards on the
     * UI thread.
     */
    private class ArticleLoadTask extends AsyncTask<String, Void, String>
    {
        String fileDescription, availableFrom, availableUntil;

        @Override
        protected void onPreExecute() 
        {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }
        
        @Override
        protected String doInBackground(String... params) 
        {
            // Checking the network first avoids a request that cannot succeed and gives a distinct
            // message.
            if(!AppUtility.isNetworkConnected(CourseFileDownloaderActivity.this))
                return "no_internet";

            ApiResponse responseObj = new ApiResponse("", AppUtility.pendingCount);
            Map requestParams = new HashMap();

            // Only non-sample requests send apiVersion 2.
            if(!isSample)
            	requestParams.put("apiVersion", "2");

            try
            {
                responseObj = ApiClient.doGet(params[0], requestParams);
            }
            catch(IOException e1)
            {
                e1.printStackTrace();
            }
            
            if(responseObj.getStatusCode() == 200)
            {
                try
                {
                    JSONObject responseInJson = new JSONObject(responseObj.getBody());

                    // A time-based item is blocked only when isAvailable is explicitly false,
                    // because a missing flag defaults to true. Sample items skip this check
                    // entirely.
                    if(!isSample && responseInJson.has("galridex:availability") && responseInJson.getString("galridex:availability").equalsIgnoreCase("timebased"))
                    {
                        if(!responseInJson.optBoolean("galridex:isAvailable", true))
                        {
                            // getLong throws when a time is missing, which lands in the catch
                            // below and ends as "false".
                            availableFrom = AppUtility.formatMillisWithPattern(responseInJson.getLong("galridex:startTime"), "dd/MM/yyyy hh:mm aaa");
                            availableUntil = AppUtility.formatMillisWithPattern(responseInJson.getLong("galridex:endTime"), "dd/MM/yyyy hh:mm aaa");
                            return "not_availabe";
                        }
                    }

                    // A missing description gives an empty string, so the WebView shows an empty
                    // page.
                    fileDescription = responseInJson.optString("galridex:fileDescription", "");
                    return "true";
                }
                catch(JSONException e)
                {
                    e.printStackTrace();
                }
            }
            
            // Reached for any non-200 status and for JSON errors in a 200 reply.
            return "false";
        }

        /**
         * The item cannot be viewed yet, so dismissing the alert also closes the screen.
         */
        private void dismissAndClose(DialogInterface dialog, int which)
        {
            dialog.dismiss();
            finish();
        }
        
        @Override
        protected void onPostExecute(String response) 
        {
            super.onPostExecute(response);
            progressBar.setVisibility(View.GONE);

            // "true" has no case of its own and is handled by default.
            switch(response)
            {
                case "not_availabe":
                    String content = app.getFormattedString(StringRes.item_availability_alert, "item_availability_alert", availableFrom, availableUntil);

                    new AlertDialog.Builder(CourseFileDownloaderActivity.this)
                            .setMessage(content)
                            .setCancelable(true)
                            .setPositiveButton(app.getLocalizedString(StringRes.ok, "ok"), (dialog, which) -> dismissAndClose(dialog, which))
                            .show();

                    break;

                case "no_internet":
                    Toast.makeText(CourseFileDownloaderActivity.this, app.getLocalizedString(StringRes.no_internet_connection2, "no_internet_connection2"), Toast.LENGTH_SHORT).show();
                    break;

                case "false":
                    Toast.makeText(CourseFileDownloaderActivity.this, app.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
                    break;

                default:
                    // The server base URL lets relative links and images in the description
                    // resolve against the server.
                    webView.loadDataWithBaseURL(ServerUrls.instance.getServerUrl(ServerUrlType.BASE_URL.name()), fileDescription, "text/html", "UTF-8", null);
                    break;
            }

            // The container is revealed for every outcome, including errors.
            findViewById(IdRes.parent_container).setVisibility(View.VISIBLE);
        }
    }
    

    /**
     * Reads the intent extras, sets the labels and their visibility, wires the listeners, then
     * starts the article load and, when allowed, the discussion count.
     */
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A light status bar gives dark icons on the colored bar set next.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, ColorRes.colorPrimary99));

        app = ApplicationLevel.getInstance();
        SessionUtility su = SessionUtility.getInstance(this);

        // FLAG_SECURE blocks screenshots and hides the content in the recent-apps view.
        if(app.isScreenSecure())
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(LayoutRes.activity_course_file_downloader);

        discussionCountView = findViewById(IdRes.txt_discussion_count);
        discussionsFrame = findViewById(IdRes.frame_discussions);

        AppCompatImageButton imgbBack = findViewById(IdRes.ib_back);
        AppCompatImageButton imgbDiscussions = findViewById(IdRes.ib_discussions);
        webView = (WebView)findViewById(IdRes.description_webview);
        MaterialButton mbDownload = findViewById(IdRes.download_button);
        LinearLayoutCompat llDownload = findViewById(IdRes.ll_download);

        progressBar = (ProgressBar) findViewById(IdRes.progress_bar);
        View viewSperator = findViewById(IdRes.view_seperator);

        TextView nextText = (TextView)findViewById(IdRes.next_item_label);
        TextView prevText = (TextView)findViewById(IdRes.prev_item_label);

        //Extract the data…
        Intent intent = getIntent();
        itemId = intent.getStringExtra("ITEM_ID");
        courseId = intent.getStringExtra("COURSE_ID");
        itemTitle = intent.getStringExtra("ITEM_TITLE");
        isSample = intent.getBooleanExtra("IS_SAMPLE", false);
        isCompleted = intent.getBooleanExtra("IS_COMPLETED", false);
        // For non-sample items INDEX is dereferenced below, so callers must supply it. The value
        // "first" hides Prev and its separator.
        String index = intent.getStringExtra("INDEX");
        if(intent.hasExtra("ALLOW_DISCUSSION"))
            allowDiscussion = intent.getBooleanExtra("ALLOW_DISCUSSION", true);

        AppCompatTextView txtTitle = (AppCompatTextView)findViewById(IdRes.txt_title);
        txtTitle.setText(itemTitle);

        mbDownload.setText(app.getLocalizedString(StringRes.download, "download"));

        // The Next label matches what onNextClicked will do for this item.
        if(isCompleted || isSample)
            nextText.setText(app.getLocalizedString(StringRes.next_item, "next_item"));
        else
            nextText.setText(app.getLocalizedString(StringRes.complete_and_continue, "complete_and_continue"));

        prevText.setText(app.getLocalizedString(StringRes.prev_item, "prev_item"));

        // INVISIBLE hides the sample controls but keeps their layout space, unlike GONE used for
        // the first item.
        if(isSample)
        {
            prevText.setVisibility(View.INVISIBLE);
            viewSperator.setVisibility(View.INVISIBLE);
            nextText.setVisibility(View.INVISIBLE);
        }
        else
        {
            if(index.equals("first"))
            {
                prevText.setVisibility(View.GONE);
                viewSperator.setVisibility(View.GONE);
            }
        }

        nextText.setOnClickListener(v -> onNextClicked(v));

        prevText.setOnClickListener(v -> onPrevClicked(v));

        imgbBack.setOnClickListener(v -> onBackClicked(v));

        // Sample items read the preview endpoint, and others read the v1 endpoint.
        if(isSample)
            new ArticleLoadTask().execute("preview/courses/" + this.courseId + "/articles/" + this.itemId + "/get");
        else
            new ArticleLoadTask().execute("v1/courses/" + this.courseId + "/articles/" + this.itemId + "/get");

        // The count is fetched only for a logged-in, online user when discussions are allowed.
        if(su.isLoggedIn() && AppUtility.isNetworkConnected(CourseFileDownloaderActivity.this) && allowDiscussion)
            loadDiscussionCount();

        mbDownload.setOnClickListener(v -> onDownloadClicked(su, v));

        if(allowDiscussion)
        {
            discussionsFrame.setVisibility(View.VISIBLE);
            updateDiscussionCount();

            imgbDiscussions.setOnClickListener(v -> onDiscussionsClicked(v));
        }
        else
            discussionsFrame.setVisibility(View.GONE);
    }


    /**
     * The screen stays open after a failed completion, so the user can tap Next again.
     */
    @Override public void onError(String error)
    {
        progressBar.setVisibility(View.GONE);
        Toast.makeText(this, error, Toast.LENGTH_LONG).show();
    }

    @Override public void onTaskStarted()
    {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override public void onNoInternet()
    {
        progressBar.setVisibility(View.GONE);
        Toast.makeText(this, app.getLocalizedString(StringRes.no_internet_connection2, "no_internet_connection2"), Toast.LENGTH_SHORT).show();
    }

    /**
     * Posts the partial minute since the last tick, then stops ticking. onResume later starts a
     * fresh timer and resets sessionStart.
     */
    @Override public void onPause()
    {
        super.onPause();
        sendElapsedTime();
        stopTimer();
    }

    @Override public void onResume()
    {
        super.onResume();
        startTimer();
    }

    /**
     * Callbacks for other items are ignored. completionSent is set before finish, so the onPause
     * that follows posts no elapsed time.
     */
    @Override
    public void onItemCompleted(String courseId, String completedItemId)
    {
        if(!completedItemId.equalsIgnoreCase(itemId))
            return;

        progressBar.setVisibility(View.GONE);
        completionSent = true;
        SessionUtility.getInstance(this).markItemCompleted(this.courseId, this.itemId);
        broadcastItemAction(itemId, "next", true);
        finish();
    }

    /**
     * Makes a blocking network call, so it must run off the UI thread, as both of its callers do.
     * Nothing is sent when offline, and failures are only logged.
     */
    private void sendTimeUpdate(int timespent){

        if (AppUtility.isNetworkConnected(this)) {
            Map requestParams = new HashMap();
            requestParams.put("itemId", itemId);
            requestParams.put("time", String.valueOf(timespent));
            requestParams.put("apiVersion", "2");
            try {
                ApiClient.doPost("/courses/" + courseId + "/time/update", requestParams);
            }catch(IllegalStateException e){
                e.printStackTrace();
            }catch(IOException e){
                e.printStackTrace();
            }
        }

    }

    // Sends the time spent since the last update when the screen is paused

    private void sendElapsedTime(){

        // Seconds come from integer division. For example, 95999 ms after the last reset gives 95.
        if(!isSample && !this.completionSent)
        {
            AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    long sessionEnd = System.currentTimeMillis();
                    int seconds =  (int) ((sessionEnd - sessionStart) / 1000) ;
                    sendTimeUpdate(seconds) ;
                    return null;
                }
            };

            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
        }
    }


    //To create Timer Task

    public void createTimerTask(){
        // run executes on the Timer's own thread. It resets sessionStart on the UI thread and
        // posts a fixed 60. For example, a tick at 60 s posts 60, and a pause at 75 s then posts
        // about 15.
        timerTask  = new TimerTask() {
            @Override
            public void run() {

                runOnUiThread(() -> resetSessionStart());
                sendTimeUpdate(60);

            }
        };
    }

    //Resetting SessionStart
    private void resetSessionStart(){
        sessionStart = System.currentTimeMillis() ;
    }

    //Start Timer
    public void startTimer(){
        // A new Timer is created each time because a cancelled java.util.Timer cannot schedule
        // tasks again.
        if (this.isSample) return;
        timer  = new Timer() ;
        sessionStart = System.currentTimeMillis() ;
        createTimerTask();
        // The first tick comes after 60000 ms and then every 60000 ms, so a visit shorter than a
        // minute is reported only by onPause.
        timer.schedule(timerTask, 60000, 60000);
    }

    //Stop Timer Task
    public void stopTimer(){
        // Cancelling stops future ticks, and nulling the field makes a second call do nothing.
        if (this.isSample) return;
        if(timer != null){
            timer.cancel();
            timer = null ;
        }
    }
}
