/*
 * Plays one video inside a WebView, reports viewing time to the server and overlays the viewer's
 * identity as a watermark. onCreate reads the intent extras to pick the source: a rewritten
 * YouTube embed URL, an inline Vimeo player page with a raw script resource appended, or a plain
 * URL. It also picks the watermark mode. onResume calls startPlayback, and onPause and onDestroy
 * call stopPlayback; for Vimeo, page scripts can also start and stop playback through
 * VideoPlayerJsInterface. While playing, a one-minute Timer posts time either to the course
 * time-update path or to the video-session path. Timer and AsyncTask threads share requestParams,
 * timeRemaining and startTime, and the network-facing writers lock on the activity.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.customviews.CustomDiagonalTextView;
import com.galridex.reader.fragments.CourseListFragment;
import com.galridex.reader.home.activities.HomeActivity;
import com.galridex.reader.utility.AppUtility;
import com.galridex.reader.utility.SessionUtility;

import app.network4.ApiClient;
import app.network4.ApiResponse;

import app.tabs.HomeTab;

import resources.IdRes;
import resources.LayoutRes;
import resources.RawRes;
import resources.StringRes;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class SecondaryWebViewActivity extends AppCompatActivity {


    //Watermark Vars
    private static boolean isStaticWaterMark;
    /**
     * Raw organisation strings read in onCreate; the watermark timing itself is taken from
     * displayDuration and displayInterval.
     */
    private static String watermarkDuration, watermarkTimeInterval;
    /**
     * Static and filled in onCreate from the session; userName holds the logged-in email, and a
     * phone only counts toward watermark text when longer than 4 characters.
     */
    private static String userPhone, userName;
    /**
     * Both timers are created in startPlayback and cancelled and nulled in stopPlayback, so each
     * play/pause cycle gets fresh ones.
     */
    Timer timer, watermarkTimer;
    TimerTask timerTask, watermarkTimerTask;
    /**
     * Static watermark overlay inside frameLayout; showWatermarkText removes the old one before
     * adding a new one, so at most one exists.
     */
    CustomDiagonalTextView diagonalTextView;
    private boolean isYoutube;
    private boolean isVimeo;
    private String vimeoId;
    private boolean isCourseItem;
    private boolean isDownloaded;
    /**
     * For course items videoId is overwritten with the ITEM_ID extra, so it doubles as the course
     * item id.
     */
    private String videoId, videoType, videoTitle, courseId;
    /**
     * Keeps the completed endpoint to at most one post per activity instance, even if that post
     * fails.
     */
    private boolean completionSent;
    private SessionUtility session;
    /**
     * Null means the session has no cached validity for the course, so it is not timed; loaded in
     * onResume and reduced by reported seconds when the server does not supply a value.
     */
    private Integer timeRemaining;
    private boolean isTimedCourse;
    private boolean isCompleted;
    private TextView waterMarkTextView;
    private FrameLayout frameLayout;
    /**
     * Guards startPlayback so repeated start signals (resume plus several JavaScript callbacks)
     * never stack timers.
     */
    private boolean isPlaying;
    /**
     * Sample playback never starts timers, never reports time and never marks an item completed.
     */
    private boolean isSample;
    private WebView webView;
    private ProgressBar progressBar;
    private String url;
    /**
     * Both in milliseconds and computed only in Vimeo watermark mode; interval is duration plus
     * the hidden gap.
     */
    private int displayInterval;
    private int displayDuration;
    private boolean isVimeoWatermark = false;

    /**
     * Base for saveElapsedTime; reset at playback start and on every course-item tick, so a pause
     * reports only the partial minute since the last tick.
     */
    long startTime = System.currentTimeMillis();
    /**
     * Shared request map for both time-reporting paths; writers hold the activity's monitor
     * (updateCourseTime is synchronized, the session branch locks explicitly).
     */
    Map requestParams = new HashMap<>();

    /**
     * Empty-string defaults let the videoId.isEmpty() checks run when no video extras arrive.
     */
    public SecondaryWebViewActivity() {
        isYoutube = false;
        isVimeo = false;
        isCourseItem = false;
        isDownloaded = false;
        videoId = "";
        videoType = "";
        videoTitle = "";
        courseId = "";
        completionSent = false;
        isTimedCourse = false;
        isCompleted = false;
        isPlaying = false;
        isSample = false;
    }

    /**
     * Fire-and-forget: posts on an AsyncTask because network calls are not allowed on the main
     * thread; the response is ignored and IO or state errors are only logged.
     */
    private void createVideoSession() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                Map<String, String> postData = new HashMap<>();
                postData.put("videoId", videoId);
                postData.put("videoTitle", videoTitle);
                postData.put("videoType", videoType);
                postData.put("pubId", "");
                try {
                    ApiClient.doPost("users/videoSession/create", postData);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute(null, null, null);
    }

    /**
     * Only builds the task; startPlayback must then schedule it on watermarkTimer. The task runs
     * on the Timer thread, so the view update is posted to the UI thread.
     */
    private void scheduleWatermarkTimer() {
        watermarkTimerTask = new TimerTask() {
            @Override
            public void run() {
                // move the watermark on the UI thread
                runOnUiThread(new Runnable() {

                    private void runMoveWatermark() {
                        moveWatermark();
                    }

                    @Override
                    public void run() {
                        runMoveWatermark();
                    }

                });
            }
        };
    }

    /**
     * INVISIBLE rather than GONE, so the view keeps its size until the next move repositions it.
     */
    private void hideWatermark() {
        waterMarkTextView.setVisibility(View.INVISIBLE);
    }

    /**
     * Runs on the UI thread. When updateValidityInCache returns true it shows a toast, then starts
     * HomeActivity in a fresh cleared task on the library tab and finishes. Otherwise it clears
     * isTimedCourse so later ticks stop counting down locally. The return value alone picks the
     * path, including after each successful online update.
     */
    private void handleCourseExpired() {
        if (AppUtility.updateValidityInCache(this,
                courseId, timeRemaining)) {
            Toast.makeText(SecondaryWebViewActivity.this, getString(StringRes.course_expired_msg),
                    Toast.LENGTH_SHORT).show();
            Intent i = new Intent(SecondaryWebViewActivity.this, HomeActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("GO_TO_TAB", HomeTab.LIBRARY.name());
            startActivity(i);
            finish();
        } else {
            isTimedCourse = false;
        }
    }

    /**
     * Does nothing without frameLayout; removing the previous overlay first means calls from
     * onCreate and from every startPlayback leave a single watermark.
     */
    private void showWatermarkText(String userNamePhone) {
        if (frameLayout != null) {
            if (diagonalTextView != null) {
                frameLayout.removeView(diagonalTextView);
            }
            diagonalTextView = new CustomDiagonalTextView(this);
            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
            diagonalTextView.setLayoutParams(lp);
            diagonalTextView.setText(userNamePhone);
            frameLayout.addView(diagonalTextView);
        }
    }

    /**
     * Synchronized because both the Timer thread and saveElapsedTime's AsyncTask call it. Offline,
     * a timed course counts down locally: 300 remaining minus 60 reported gives 240, which is
     * saved, and at zero or below expiry handling runs. Online, it posts completion once, then the
     * time update. For timed courses, a 200 reply mentioning timeRemaining replaces the local
     * count with the server's value. Otherwise the count drops by the seconds without saving.
     * Network and JSON errors are logged and swallowed.
     */
    private synchronized void updateCourseTime(int seconds) {
        if (!AppUtility.isNetworkConnected(this)) {
            if (isTimedCourse) {
                timeRemaining = timeRemaining - seconds;
                session.saveCourseValidity(courseId, timeRemaining, false);
                if (timeRemaining <= 0) {
                    runOnUiThread(this::handleCourseExpired);
                }
            }
        } else {
            try {
                // Call completed API only once when playing for the first time
                if (!isCompleted && !completionSent) {
                    // Set before the request, so a failing completion post is not retried on later
                    // ticks.
                    completionSent = true;
                    ApiClient.doPost("/courses/" + courseId + "/videos/" + videoId + "/completed", new HashMap<String, String>());
                }
                requestParams.put("itemId", videoId);
                requestParams.put("time", String.valueOf(seconds));
                requestParams.put("apiVersion","2");
                ApiResponse apiResponse =
                        ApiClient.doPost("/courses/" + courseId + "/time/update", requestParams);
                if (isTimedCourse) {
                    // The substring check precedes parsing; a body that mentions the key without
                    // an integer value throws, and the catch below absorbs it.
                    if (apiResponse.getStatusCode() == HttpURLConnection.HTTP_OK && apiResponse.getBody()
                            .contains("timeRemaining")) {
                        JSONObject jsonObject = new JSONObject(apiResponse.getBody());
                        timeRemaining = jsonObject.getInt("timeRemaining");
                        session.saveCourseValidity(courseId, timeRemaining, false);
                        runOnUiThread(this::handleCourseExpired);
                    } else {
                        timeRemaining = timeRemaining - seconds;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports the partial minute since the last tick, truncated to whole seconds: 95,400 ms gives
     * 95. The isPlaying check happens synchronously, which is why onPause calls this before
     * stopPlayback. THREAD_POOL_EXECUTOR keeps the report from queuing behind other AsyncTasks on
     * the default serial executor.
     */
    private void saveElapsedTime() {
        if (isPlaying && !isSample) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    long now = System.currentTimeMillis();
                    long elapsed = now - startTime;
                    int period = (int) (elapsed / 1000);
                    updateCourseTime(period);
                    return null;
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
        }
    }

    /**
     * Builds the per-minute task that startPlayback schedules; each run reports a fixed 60
     * seconds. Course items reset startTime on the UI thread and then update course time on the
     * Timer thread. Other videos with a non-empty id post to the session endpoint under the
     * activity lock. With neither, a tick does nothing.
     */
    public void scheduleVideoTimer() {
        timerTask = new TimerTask() {
            @Override
            public void run() {
                int period = 60;
                if (isCourseItem) {
                    runOnUiThread(new Runnable() {

                        private void setStartTimeAndTryForSync() {
                            startTime = System.currentTimeMillis();
                        }

                        @Override
                        public void run() {
                            setStartTimeAndTryForSync();
                        }
                    });
                    updateCourseTime(period);
                } else if (!videoId.isEmpty()) {
                    synchronized (SecondaryWebViewActivity.this) {
                    requestParams.put("videoId", videoId);
                    requestParams.put("time", String.valueOf(period));
                    try {
                        ApiClient.doPost("users/videoSession/time/update", requestParams);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    }
                }
            }
        };
    }

    /**
     * Picks a random top-left margin and then clamps it to at least 10. On a 1080x2340 screen, top
     * falls in 10..2239 and left in 10..829. The watermark is shown and hidden again after
     * displayDuration, so with default settings it is visible 10 s out of every 20 s. The screen
     * must be wider than 250 px and taller than 100 px, because nextInt rejects a non-positive
     * bound.
     */
    public void moveWatermark() {
        Random rand = new Random();
        int sizeBorder = 100;

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        int heightval = rand.nextInt(height - sizeBorder);
        int widthval = rand.nextInt(width - sizeBorder - 150);

        if (heightval < 10) {
            heightval = 10;
        }
        if (widthval < 10) {
            widthval = 10;
        }
        int top = heightval;
        int left = widthval;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(left, top, 0, 0);
        waterMarkTextView.setLayoutParams(lp);
        waterMarkTextView.setVisibility(View.VISIBLE);
        // This Handler binds to the calling thread's looper, which is the main one because the
        // move is posted through runOnUiThread.
        new Handler().postDelayed(this::hideWatermark, displayDuration);
    }

    /**
     * Called on the UI thread from onResume and the JavaScript callbacks; isPlaying makes repeats
     * no-ops. The first time report fires only after a full minute. A non-course video opens a new
     * server session on every start, including each resume.
     */
    public void startPlayback() {
        if (!isPlaying && !isSample) {
            if (!isCourseItem && !videoId.isEmpty()) {
                createVideoSession();
            }
            isPlaying = true;
            timer = new Timer();
            startTime = System.currentTimeMillis();
            scheduleVideoTimer();
            timer.schedule(timerTask, 60000, 60000); //After every 60 second (1min = 60sec)

            if (isStaticWaterMark) {
                // Name and phone are joined with three spaces; a phone of 4 characters or fewer is
                // left out.
                if (!userName.isEmpty() && userPhone.length() > 4) {
                    showWatermarkText(userName + "   " + userPhone);
                } else if (!userName.isEmpty()) {
                    showWatermarkText(userName);
                } else if (userPhone.length() > 4) {
                    showWatermarkText(userPhone);
                }
            } else if (isVimeoWatermark) {
                watermarkTimer = new Timer();
                scheduleWatermarkTimer();
                // The first move happens only after a full displayInterval, so the watermark stays
                // hidden until then.
                watermarkTimer.schedule(watermarkTimerTask, displayInterval, displayInterval);
            }
        }
    }

    /**
     * Clears isPlaying even for samples; cancelling drops pending ticks, and an already-posted
     * hide callback still runs.
     */
    public void stopPlayback() {
        isPlaying = false;

        if (!isSample) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (watermarkTimer != null) {
                watermarkTimer.cancel();
                watermarkTimer = null;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (!isSample) {
            // Downloaded course items are marked completed again on exit, matching the mark made
            // in onCreate.
            if (isCourseItem && isDownloaded) {
                session.markItemCompleted(courseId, videoId);
            }
            stopPlayback();
        }
        finish();
        super.onBackPressed();
    }


    /**
     * Re-measures and redraws the diagonal overlay so it fits the new screen dimensions.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (diagonalTextView != null) {
            diagonalTextView.requestLayout();
            diagonalTextView.invalidate();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the screen awake during playback.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        session = SessionUtility.getInstance(this);
        // FLAG_SECURE keeps the window out of screenshots and screen recordings when the app-wide
        // setting asks for it.
        if (ApplicationLevel.getInstance().isScreenCaptureBlocked()) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(LayoutRes.activity_secondary_web_view);
        watermarkDuration = session.getOrgString("videoWatermarkDuration");
        watermarkTimeInterval = session.getOrgString("videoWatermarkTimeInterval");
        userPhone = session.getUserJsonString("phone");
        userName = session.getLoggedInEmail();
        frameLayout = (FrameLayout) findViewById(IdRes.frame_layout);
        webView = (WebView) findViewById(IdRes.secondary_webview);
        progressBar = (ProgressBar) findViewById(IdRes.progressBarHorizontal);
        waterMarkTextView = (TextView) findViewById(IdRes.water_mark_text_view);

        webView.clearView();
        webView.clearFormData();

        WebSettings settings = webView.getSettings();
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // JavaScript is needed by the embedded players and the JavaScript bridge; file URLs are
        // blocked from reaching other files or origins.
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setSupportZoom(false);
        settings.setLoadsImagesAutomatically(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Lets http resources load inside https pages.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        settings.setBuiltInZoomControls(false);

        // The chrome client handles HTML5 fullscreen requests from the player.
        webView.setWebChromeClient(new FullscreenChromeClient());
        webView.setWebViewClient(new WebViewClient() {

            // The progress bar tracks each page load: shown when it starts, hidden when it
            // finishes.
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                webView.requestFocus();
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, null);
                progressBar.setVisibility(View.VISIBLE);
            }

            // Vimeo page links are blocked; every other link loads in this WebView
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlStr) {

                if (urlStr != null && urlStr.startsWith("https://vimeo.com")) {

                    return true;
                }
                if (urlStr != null) view.loadUrl(urlStr);
                return true;
            }
        });

        Intent intent = getIntent();
        boolean loadAsMobile = false;
        // Extras are read in order: the COURSE_ID block runs last, so its ITEM_ID replaces any
        // video_id.
        isSample = intent.getBooleanExtra("IS_SAMPLE", false);

        if (intent.hasExtra("url_extra")) {
            url = intent.getStringExtra("url_extra");
            String youtubeId = AppUtility.extractYoutubeId(url);
            // Any recognised YouTube link becomes an embed URL with autoplay on and related videos
            // off, shown fullscreen.
            if (youtubeId.length() > 0) {
                loadAsMobile = true;
                isYoutube = true;
                url = "https://www.youtube.com/embed/" + youtubeId
                        + "?autoplay=1&rel=0";
            }
        }
        if (intent.hasExtra("video_id")) {
            videoId = intent.getStringExtra("video_id");
            videoType = intent.getStringExtra("video_type");
            videoTitle = intent.getStringExtra("video_title");
        }
        if (intent.hasExtra("COURSE_ID")) {
            isCourseItem = true;
            isDownloaded = intent.getBooleanExtra("IS_DOWNLOADED", false);
            videoId = intent.getStringExtra("ITEM_ID");
            courseId = intent.getStringExtra("COURSE_ID");
            isCompleted = intent.getBooleanExtra("IS_COMPLETED", false);
            // Vimeo course items load the built HTML page instead of a URL and enable the moving
            // watermark; IS_SPROUT items take their URL from the "URL" extra instead of
            // "url_extra".
            if (intent.hasExtra("IS_VIMEO")) {
                loadAsMobile = true;
                isVimeo = true;
                vimeoId = intent.getStringExtra("VIMEO_ID");
                isVimeoWatermark = true;
            } else if (intent.hasExtra("IS_SPROUT")) {
                loadAsMobile = true;
                url = intent.getStringExtra("URL");
            }
        }
        String showStaticWatermark =
                session.getOrgString("showStaticWaterMark");
        // The flag is static and only ever set to true here, so once on it stays on for later
        // instances in the same process.
        if (showStaticWatermark.equalsIgnoreCase("true")) {
            isStaticWaterMark = true;
        }
        if (isStaticWaterMark) {
            if (!userName.isEmpty() && userPhone.length() > 4) {
                showWatermarkText(userName + "   " + userPhone);
            } else if (!userName.isEmpty()) {
                showWatermarkText(userName);
            } else if (userPhone.length() > 4) {
                showWatermarkText(userPhone);
            }
        } else if (isVimeoWatermark) {
            // With a phone, the HTML puts the phone on the first line and the email on the second;
            // without one, only the email is shown.
            if (userPhone.isEmpty()) {
                waterMarkTextView.setText(userName);
            } else {
                String watermarkTextHTML = "<p>" + userPhone + "<br>" + userName + "</p>";
                waterMarkTextView.setText(Html.fromHtml(watermarkTextHTML));
            }
            // Organisation values are in seconds, default 10, converted to ms: settings 5 and 30
            // give 5000 ms visible within a 35000 ms cycle.
            displayDuration = session.getOrgInt("videoWatermarkDuration", 10) * 1000;
            int videoWatermarkTimeInterval = session.getOrgInt("videoWatermarkTimeInterval", 10) * 1000;
            displayInterval = displayDuration + videoWatermarkTimeInterval;
            // Hidden until the first moveWatermark call.
            waterMarkTextView.setVisibility(View.GONE);
        }

        if (loadAsMobile) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Downloaded course items count as completed as soon as they are opened, not when playback
        // ends.
        if (isCourseItem && isDownloaded && !isSample) {
            session.markItemCompleted(courseId, videoId);
        }
        if (isYoutube) {
            webView.loadUrl(url);
        } else if (isVimeo) {
            // Registers the bridge under the name page scripts must use to call it.
            webView.addJavascriptInterface(new VideoPlayerJsInterface(), "VideoPlayerJSInterFace");

            String javaScript = null;
            try {
                // Reads the raw resource in one read sized by available() and wraps it in a script
                // tag placed after the Vimeo player API script.
                InputStream is = getResources().openRawResource(RawRes.vimeo);
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                javaScript = "\n\n<script type=\"text/javascript\">\n\n" + new String(buffer) + "\n</script>\n\n";
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            String mimeType = "text/html";
            String encoding = "UTF-8";

            // The iframe fills the black page and turns off Vimeo's title, byline, portrait and
            // badge overlays.
            String htmlVideo = "<html><head><meta name='viewport' content='initial-scale=1.0'/></head><body style='margin:0;  background:black;'>" +
                    "<iframe style='margin: 0 auto;width:100%;height:100%;display:block;' src='https://player.vimeo.com/video/" + vimeoId + "?title=0&byline=0&portrait=0&badge=0' allow='autoplay' frameborder='0' webkitallowfullscreen allowfullscreen></iframe>" +
                    "<script src='https://player.vimeo.com/api/player.js'></script>" +
                    javaScript +
                    "</body></html>";

            // Gives the inline page the session's https domain as its origin instead of a blank
            // one.
            String baseUrl = "https://" + session.getDomainName();
            webView.loadDataWithBaseURL(baseUrl, htmlVideo, mimeType, encoding, null);
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onDestroy() {
        // Wakes any thread waiting on this activity's monitor before the timers are cancelled.
        synchronized (this) {
            notifyAll();
        }
        stopPlayback();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // For timed courses, the remaining time is written back when updateValidityInCache returns
        // true, and the course list is flagged to reload. isTimedCourse is cleared so onResume
        // reloads it fresh. saveElapsedTime must run before stopPlayback clears isPlaying.
        if (isCourseItem) {
            if (isTimedCourse && timeRemaining != null) {
                isTimedCourse = false;
                if (AppUtility.updateValidityInCache(this, courseId, timeRemaining)) {
                    session.saveCourseValidity(courseId, timeRemaining, false);
                    CourseListFragment.reloadCoursesOnResume = true;
                }
            }
            saveElapsedTime();
        }
        stopPlayback();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isCourseItem) {
            // Reloaded on every resume; a null result leaves the course untimed.
            timeRemaining = session.getCourseValidityDays(courseId);
            if (timeRemaining != null) {
                isTimedCourse = true;
            }
        }
        startPlayback();
    }

    /**
     * Moves the player's fullscreen view onto the window's decor view, then restores the saved
     * system UI flags and orientation when it is dismissed.
     */
    public class FullscreenChromeClient extends WebChromeClient {

        private View customView;
        private int savedUiVisibility;
        private int savedOrientation;
        private CustomViewCallback customViewCallback;

        /**
         * Poster image decoded from a fixed resource id.
         */
        @Override
        public Bitmap getDefaultVideoPoster() {
            return BitmapFactory.decodeResource(
                    getResources(), 2130837573);
        }

        @Override
        public void onHideCustomView() {
            ((FrameLayout) getWindow().getDecorView()).removeView(customView);
            customView = null;
            getWindow().getDecorView().setSystemUiVisibility(savedUiVisibility);
            setRequestedOrientation(savedOrientation);
            // Tells the WebView the fullscreen view is gone so it can resume inline rendering.
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A second show request while one is already displayed hides the current view rather
            // than replacing it.
            if (customView != null) {
                onHideCustomView();
            } else {
                customView = view;
                savedUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
                savedOrientation = getRequestedOrientation();
                customViewCallback = callback;

                ((FrameLayout) getWindow().getDecorView())
                        .addView(customView, new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT));
                // Immersive flags hide the status and navigation bars while the video is
                // fullscreen.
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                View.SYSTEM_UI_FLAG_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_IMMERSIVE);
            }
        }
    }

    /**
     * Bridge methods run on a WebView background thread, so each posts its work to the UI thread.
     * Ready, start and play-click start playback; pause and end stop it. Repeated starts are
     * absorbed by the isPlaying guard.
     */
    public class VideoPlayerJsInterface {

        @JavascriptInterface
        public void onStartPlayback() {
            runOnUiThread(SecondaryWebViewActivity.this::startPlayback);
        }

        @JavascriptInterface
        public void onPlayerReady() {
            runOnUiThread(SecondaryWebViewActivity.this::startPlayback);
        }

        @JavascriptInterface
        public void onPlaybackPaused() {
            runOnUiThread(SecondaryWebViewActivity.this::stopPlayback);
        }

        @JavascriptInterface
        public void onPlaybackEnded() {
            runOnUiThread(SecondaryWebViewActivity.this::stopPlayback);
        }

        @JavascriptInterface
        public void onPlayButtonClicked() {
            runOnUiThread(SecondaryWebViewActivity.this::startPlayback);
        }
    }
}
