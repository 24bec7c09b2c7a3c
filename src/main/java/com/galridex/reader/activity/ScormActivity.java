/*
 * Shows one course item's web content in a WebView, tracks time spent on it and lets the user step
 * to the previous or next item. onCreate reads the item and course ids and flags, sets the
 * navigation labels, stores userId, orgId and authToken cookies for the content host and loads the
 * URL. While the activity is resumed a Timer posts 60 seconds every minute, and onPause posts the
 * seconds since the last tick. Next on an incomplete item runs CourseItemCompletionTask with this
 * activity as its callback. onItemCompleted then marks the item done and broadcasts
 * OPEN_COURSE_ITEM inside the app's package. Sample items skip timing and step navigation.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.network4.ApiClient;

import callback.ActivityCallbacks;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.home.activities.HomeActivity;
import com.galridex.reader.utility.AppUtils;
import com.galridex.reader.utility.CourseItemCompletionTask;
import com.galridex.reader.utility.SessionUtility;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

public class ScormActivity extends AppCompatActivity implements ActivityCallbacks {
    private String itemId = "";
    private String courseId = "";
    /**
     * Replaced on each Next tap on an incomplete item; the previous task is cancelled first.
     */
    private CourseItemCompletionTask syncTask;
    private SessionUtility session;
    private ProgressBar progressBar;
    private ApplicationLevel appLevel;
    Timer timer;
    TimerTask timerTask;
    /**
     * Start of the interval not yet reported; reset in startTimer, on each timer tick and when
     * Next starts a completion task, so no stretch is counted twice.
     */
    long startTimeMillis = System.currentTimeMillis();
    Map<String, String> params = new HashMap<>();
    private boolean isSample = false;
    private boolean isCompleted = false;
    /**
     * Set once the item completes, after which saveTimeInBackground posts nothing.
     */
    private boolean isFinished = false;

    private void onNextClicked(@SuppressWarnings("unused") View v) {
        // Completed or sample items just move on, with ENABLE_NEXT_ITEM false, and skip the
        // completion request.
        if (isCompleted || isSample) {
            broadcastCourseItem(itemId, "next", false);
            stopTimer();
            finish();
            return;
        }
        if (syncTask != null) {
            syncTask.cancel(true);
        }
        long currentTime = System.currentTimeMillis();
        // Integer division truncates, so 95,999 ms becomes 95 seconds; resetting the start keeps
        // onPause from sending those seconds again.
        long timeSpentSeconds = (currentTime - startTimeMillis) / 1000;
        startTimeMillis = System.currentTimeMillis();
        syncTask = new CourseItemCompletionTask(this, this, courseId, itemId, timeSpentSeconds);
        syncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void onPrevClicked(@SuppressWarnings("unused") View v) {
        broadcastCourseItem(itemId, "prev", false);
        stopTimer();
        finish();
    }

    private void broadcastCourseItem(String itemId, String action, boolean isCompleted) {
        Intent intent = new Intent("OPEN_COURSE_ITEM");
        intent.putExtra("CURRENT_ITEM_ID", itemId);
        intent.putExtra("ACTION", action);
        intent.putExtra("ENABLE_NEXT_ITEM", isCompleted);
        // setPackage limits delivery to receivers inside this app.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /**
     * Does network work on the calling thread; callers run it on the Timer thread or an AsyncTask.
     * Offline or failed updates are dropped and not retried.
     */
    private void sendTimeUpdate(int seconds) {
        if (!AppUtils.isNetworkConnected(this)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("itemId", itemId);
        params.put("time", String.valueOf(seconds));
        params.put("apiVersion", "2");
        try {
            ApiClient.doPost("/courses/" + courseId + "/time/update", params);

        } catch (IllegalStateException | IOException e) {
            e.printStackTrace();
        }
    }

    private void saveTimeInBackground() {
        if (isSample || isFinished) {
            return;
        }
        // Elapsed time is measured when doInBackground runs, not when onPause calls this; the
        // three null arguments are ignored.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                long stopTime = System.currentTimeMillis();
                int timeSpentSeconds = (int) ((stopTime - startTimeMillis) / 1000);
                sendTimeUpdate(timeSpentSeconds);
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null, null, null);

    }

    public void createTimerTask() {
        timerTask = new TimerTask() {
            @Override
            public void run() {

                // startTimeMillis is reset on the UI thread, while the fixed 60 seconds is posted
                // from the Timer thread.
                runOnUiThread(this::updateStartTime);

                sendTimeUpdate(60);
            }

            private void updateStartTime() {
                startTimeMillis = System.currentTimeMillis();
            }
        };
    }

    public void startTimer() {

        if (isSample)
            return;

        // A cancelled Timer can't be reused, so each resume creates a new one.
        timer = new Timer();
        startTimeMillis = System.currentTimeMillis();
        createTimerTask();
        // First tick after 60,000 ms, then every 60,000 ms; pausing at 150 s means ticks at 60 s
        // and 120 s sent 60 each, and onPause sends the remaining 30.
        timer.schedule(timerTask, 1000 * 60, 1000 * 60);
    }

    public void stopTimer() {

        if (isSample)
            return;

        // Null after a previous stop, so onBackPressed followed by onPause cancels only once.
        if (timer == null)
            return;
        timer.cancel();
        timer = null;
    }

    @Override
    public void onTaskStarted() {
        // Called through ActivityCallbacks, which onNextClicked hands to CourseItemCompletionTask.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNoInternet() {
        progressBar.setVisibility(View.GONE);
        Toast.makeText(this, appLevel.getLocalizedString(StringRes.no_internet_connection2, "no_internet_connection2"), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        stopTimer();
        if (AppUtils.isAppOnTop(this)) {
            Intent intent = new Intent(this, HomeActivity.class);
            String tab = AppUtils.getLandingScreenTab(this);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("GO_TO_TAB", tab);
            startActivity(intent);
        }
        super.onBackPressed();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = SessionUtility.getInstance(this);
        appLevel = ApplicationLevel.getInstance();
        if (appLevel.isScreenshotBlocked()) {
            // FLAG_SECURE is set before the content view and keeps the window out of screenshots
            // and screen recordings.
            getWindow().setFlags(LayoutParams.FLAG_SECURE, LayoutParams.FLAG_SECURE);
        }
        setContentView(LayoutRes.activity_scorm);

        WebView webView = (WebView) findViewById(IdRes.webview);
        View viewSeperator = findViewById(IdRes.view_seperator);
        TextView nextItem = (TextView) findViewById(IdRes.next_item_label);
        TextView prevItem = (TextView) findViewById(IdRes.prev_item_label);
        progressBar = (ProgressBar) findViewById(IdRes.scorm_progress_bar);
        Intent intent = getIntent();
        isSample = intent.getBooleanExtra("IS_SAMPLE", false);
        itemId = intent.getStringExtra("ITEM_ID");
        courseId = intent.getStringExtra("COURSE_ID");
        String index = intent.getStringExtra("INDEX");
        isCompleted = intent.getBooleanExtra("IS_COMPLETED", false);

        if (isCompleted || isSample) {
            nextItem.setText(appLevel.getLocalizedString(StringRes.next_item, "next_item"));
        } else {
            nextItem.setText(appLevel.getLocalizedString(StringRes.complete_and_continue, "complete_and_continue"));
        }
        prevItem.setText(appLevel.getLocalizedString(StringRes.prev_item, "prev_item"));
        // INVISIBLE keeps the bar's layout space for samples, while GONE on the first item
        // collapses the previous button and separator.
        if (isSample) {
            prevItem.setVisibility(View.INVISIBLE);
            viewSeperator.setVisibility(View.INVISIBLE);
            nextItem.setVisibility(View.INVISIBLE);
        } else if (index.equals("first")) {
            prevItem.setVisibility(View.GONE);
            viewSeperator.setVisibility(View.GONE);
        }
        nextItem.setOnClickListener(this::onNextClicked);
        prevItem.setOnClickListener(this::onPrevClicked);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDisplayZoomControls(false);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView, true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // Remains null if the URL extra is malformed.
        String host = null;
        try {
            URL url = new URL(intent.getStringExtra("URL"));
            host = url.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        // Each cookie uses Path=/ so every path on the host receives it; they are set before
        // loadUrl so the first request carries them.
        cookieManager.setCookie(host, "userId=" + appLevel.getUserId() + "; Path=/;");
        cookieManager.setCookie(host, "orgId=" + appLevel.getOrgId() + "; Path=/;");
        cookieManager.setCookie(host, "authToken=" + appLevel.getAuthToken() + "; Path=/;");

        webView.loadUrl(intent.getStringExtra("URL"));

    }

    @Override
    public void onError(String error) {
        progressBar.setVisibility(View.GONE);
        Toast.makeText(this, error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPause() {
        super.onPause();
        saveTimeInBackground();
        stopTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        startTimer();
    }

    @Override
    public void onItemCompleted(String symblol, String userId1) {
        // Ignores callbacks whose second argument differs, ignoring case, from this screen's
        // itemId.
        if (!userId1.equalsIgnoreCase(itemId)) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        // Set before finish so the onPause that follows posts no more time.
        isFinished = true;
        session.markItemCompleted(courseId, itemId);
        broadcastCourseItem(itemId, "next", true);
        finish();
    }
}
