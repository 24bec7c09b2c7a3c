/*
 * Plays a YouTube embed inside a WebView, tracks how long it is watched and overlays the signed-in
 * user's email or phone as a watermark; for a course item it also shows discussion and description
 * tabs and next/previous navigation. onCreate reads org settings and intent extras, binds the
 * views, sets up the WebView with a JavaScript bridge and loads the embed URL. onResume, onPause
 * and the bridge's play and pause calls drive startTracking and stopTracking, which own a
 * one-minute usage Timer and a watermark Timer. In course mode each tick posts watch time to the
 * course endpoint and, while a validity check is pending, updates remainingTime and may send the
 * user to the home library tab; otherwise ticks post to a video-session endpoint. Next, previous
 * and completion results leave through a package-scoped "OPEN_COURSE_ITEM" broadcast before the
 * activity finishes.
 */
package com.galridex.reader.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.hardware.display.DisplayManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.customviews.CustomDiagonalTextView;
import com.galridex.reader.fragments.CourseDescriptionFragment;
import com.galridex.reader.fragments.CourseListFragment;
import com.galridex.reader.fragments.DiscussionFragment;
import com.galridex.reader.fragments.NextPrevBottomSheetFragment;
import com.galridex.reader.home.activities.HomeActivity;
import com.galridex.reader.utility.AnalyticsTracker2;
import com.galridex.reader.utility.AppUtility;
import com.galridex.reader.utility.CourseItemCompletionTask;
import com.galridex.reader.utility.SessionUtility;

import callback.ActivityCallbacks;
import app.network4.ApiClient;
import app.network4.ApiResponse;
import app.tabs.HomeTab;
import resources.ColorRes;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Serves as the callback target of CourseItemCompletionTask through ActivityCallbacks and as the
 * listener of the next/previous bottom sheet, so both flows end in this activity's
 * broadcast-and-finish helpers.
 */
public class YouTubePlayerActivity2 extends AppCompatActivity implements ActivityCallbacks,
        NextPrevBottomSheetFragment.NextPrevListener {

    // ── view references ──────────────────────────────────────────────────
    private FrameLayout playerContainer;
    /**
     * Holds the user's email, or phone and email, and is also the moving watermark that
     * showMovingWatermark repositions, shows and later hides.
     */
    private TextView debugTextView;
    /**
     * Shown while a page is loading and hidden when it finishes; its size is set per orientation
     * in updateLayoutForOrientation.
     */
    private ImageView brandLogo;
    private ViewPager itemViewPager;
    private TabLayout tabLayout;
    /**
     * Hosts the embed player; onDestroy sets it to null, which is why onPause and onResume check
     * it before use.
     */
    private WebView secondaryWebView;
    private TextView titleView;

    // ── usage time ───────────────────────────────────────────────────────
    Timer usageTimer;
    /**
     * Rebuilt by initUsageTimerTask on every startTracking, because a TimerTask can be scheduled
     * only once and the Timer holding it is cancelled in stopTracking.
     */
    TimerTask usageTask;

    // ── watermark ────────────────────────────────────────────────────────
    private Timer watermarkTimer;
    private TimerTask watermarkTask;
    /**
     * Milliseconds between the starts of two watermark appearances; set in onCreate only for
     * course items that allow the watermark, otherwise it stays 0.
     */
    private int watermarkPeriod;
    private int watermarkFirstDelay;
    /**
     * Static full-size overlay added over the player when the org enables the static watermark;
     * updateLayoutForOrientation asks it to re-measure after rotation.
     */
    CustomDiagonalTextView diagonalWatermark;
    /**
     * These statics are shared by all instances and are refreshed in each onCreate;
     * showStaticWatermark is only ever set to true here, so once true it stays true for later
     * instances in the same process.
     */
    private static boolean showStaticWatermark;
    private static String watermarkDuration;
    private static String watermarkTimeInterval;
    private static String phoneNumber;
    private static String userInfo;
    /**
     * YouTube player class names hidden after each page load; onPageFinished injects one script
     * per entry, and an entry with spaces matches only elements that carry every one of those
     * classes.
     */
    public ArrayList hiddenElementClasses = new ArrayList();

    // ── state flags ──────────────────────────────────────────────────────
    private boolean courseMode = false;
    /**
     * True when the course item is already completed; it switches the Next label to "next item"
     * and makes Next navigate without sending a completion task.
     */
    private boolean isCompleted = false;
    private boolean allowWatermark = true;
    private boolean allowDiscussion = true;
    /**
     * Sample items show no identity text and skip all tracking, watermark timers and watch-time
     * posts.
     */
    private boolean isSample = false;
    /**
     * Set once this item's completion is confirmed so that the background flush in onPause sends
     * nothing more for it.
     */
    private boolean finished = false;
    /**
     * True from onResume, when a cached validity value exists, until onPause saves it or a server
     * reply is handled; only while set do watch-time replies update remainingTime.
     */
    private boolean timeCheckPending = false;
    /**
     * Guards startTracking against scheduling a second set of timers, since both onResume and the
     * page's onPlay call can start tracking.
     */
    private boolean timerRunning = false;
    private boolean screenCastDetected = false;

    // ── data ─────────────────────────────────────────────────────────────
    private String videoType = "";
    private String videoId = "";
    private String videoTitle = "";
    private String courseId = "";
    private String youtubeVideoId = "";
    /**
     * Portrait player height in pixels, recomputed in onCreate as a 16:9 share of the screen width
     * with a floor of 200.
     */
    private int playerHeight = 200;
    /**
     * Course validity read from the cache in onResume, then replaced by the server's timeRemaining
     * or reduced locally by the reported seconds.
     */
    private Integer remainingTime;
    private CourseItemCompletionTask sessionTask;
    /**
     * Reused by every non-course usage tick; the same two keys are overwritten on each post.
     */
    Map requestParams = new HashMap();
    /**
     * Start of the watch span not yet reported; reset when tracking starts, on each course tick
     * and when Next sends a completion task, so each span is counted once.
     */
    long lastWatchTime = System.currentTimeMillis();

    private SessionUtility sessionUtility;
    private ApplicationLevel appLevel;

    // ──────────────────── Lifecycle ─────────────────────────────────────

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display awake during playback; onPause clears the flag and onResume sets it
        // again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        sessionUtility = SessionUtility.getInstance(this);
        appLevel = ApplicationLevel.getInstance();

        // Secure mode blocks screenshots and screen recording; if an external display is found,
        // onCreate returns before setContentView and leaves only the alert, whose OK button
        // finishes the activity.
        if (appLevel.isSecureMode()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            if (checkScreenCasting()) return;
        }

        watermarkDuration = sessionUtility.getOrgString("videoWatermarkDuration");
        watermarkTimeInterval = sessionUtility.getOrgString("videoWatermarkTimeInterval");
        phoneNumber = sessionUtility.getUserJsonString("phone");
        userInfo = sessionUtility.getLoggedInEmail();
        // Compared ignoring case, so both "true" and "TRUE" turn the static watermark on.
        if (sessionUtility.getOrgString("showStaticWaterMark").equalsIgnoreCase("true")) {
            showStaticWatermark = true;
        }

        setContentView(LayoutRes.activity_ytplayer);
        getWindow().setStatusBarColor(getResources().getColor(ColorRes.black));

        // With a width of 1080 px the height is 1080 * 9 / 16 = 607; with 320 px it would be 180,
        // so it is raised to 200.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        playerHeight = screenWidth * 9 / 16;
        if (playerHeight < 200) playerHeight = 200;

        Intent intent = getIntent();
        // Plain video launch: the id, type and title come straight from the extras.
        if (intent.hasExtra("video_id")) {
            videoId = intent.getStringExtra("video_id");
            videoType = intent.getStringExtra("video_type");
            videoTitle = intent.getStringExtra("video_title");
        }

        // Course launch: ITEM_ID replaces any plain video_id, and VIDEO_ID supplies
        // youtubeVideoId, which is the only place that field is set before it forms the embed URL.
        if (intent.hasExtra("COURSE_ID")) {
            courseMode = true;
            videoId = intent.getStringExtra("ITEM_ID");
            courseId = intent.getStringExtra("COURSE_ID");
            allowWatermark = intent.getBooleanExtra("ALLOW_WATER_MARK", true);
            isCompleted = intent.getBooleanExtra("IS_COMPLETED", false);
            isSample = intent.getBooleanExtra("IS_SAMPLE", false);
            videoTitle = intent.getStringExtra("ITEM_TITLE");
            youtubeVideoId = intent.getStringExtra("VIDEO_ID");
            videoType = intent.getStringExtra("ITEM_TYPE");
            // Only read when the extra exists, so an absent extra keeps discussion on.
            if (intent.hasExtra("ALLOW_DISCUSSION")) {
                allowDiscussion = intent.getBooleanExtra("ALLOW_DISCUSSION", true);
            }
            if (allowWatermark) {
                // Org settings are in seconds: the watermark shows for the duration, then stays
                // away for the interval. With duration 10 and interval 10, period = 20000 ms and
                // first delay (also how long it shows) = 10000 ms.
                int duration = sessionUtility.getOrgInt("videoWatermarkDuration", 10) * 1000;
                watermarkPeriod = duration + sessionUtility.getOrgInt("videoWatermarkTimeInterval", 10) * 1000;
                watermarkFirstDelay = duration;
            }
        }

        // ── View binding ─────────────────────────────────────────────────
        playerContainer     = findViewById(IdRes.player_container);
        debugTextView       = findViewById(IdRes.debug_text_view);
        brandLogo           = findViewById(IdRes.brand_logo_text);
        itemViewPager       = findViewById(IdRes.video_item_viewpager);
        tabLayout           = findViewById(IdRes.tabs);
        secondaryWebView    = findViewById(IdRes.secondary_webview);

        ImageView backArrow    = findViewById(IdRes.back_arrow);
        ImageView moreOptions  = findViewById(IdRes.more_options);
        View      topGradient  = findViewById(IdRes.top_gradient);

        topGradient.setVisibility(View.GONE);
        titleView = findViewById(IdRes.title);
        titleView.setText(videoTitle);

        backArrow.setOnClickListener(this::onBackClicked);
        moreOptions.setOnClickListener(this::onMoreOptionsClicked);

        // Sample items leave the watermark view empty.
        if (!isSample) {
            // With no phone the email is shown alone; otherwise phone and email are joined on two
            // lines through an HTML line break.
            if (phoneNumber.isEmpty()) {
                debugTextView.setText(sessionUtility.getLoggedInEmail());
            } else {
                String html = "<p>" + phoneNumber + "<br>" + sessionUtility.getLoggedInEmail() + "</p>";
                debugTextView.setText(Html.fromHtml(html));
            }
        }

        hiddenElementClasses.add("ytp-chrome-top-buttons");
        hiddenElementClasses.add("ytp-title");
        hiddenElementClasses.add("ytp-youtube-button ytp-button yt-uix-sessionlink");
        hiddenElementClasses.add("ytp-button ytp-endscreen-next");
        hiddenElementClasses.add("ytp-button ytp-endscreen-previous");
        hiddenElementClasses.add("ytp-show-cards-title");
        hiddenElementClasses.add("ytp-endscreen-content");
        hiddenElementClasses.add("ytp-chrome-top");
        hiddenElementClasses.add("ytp-ce-covering-overlay");
        hiddenElementClasses.add("ytp-share-button");
        hiddenElementClasses.add("ytp-watch-later-button");
        hiddenElementClasses.add("ytp-pause-overlay");
        hiddenElementClasses.add("ytp-ce-element");
        hiddenElementClasses.add("ytp-ce-channel");
        hiddenElementClasses.add("ytp-ce-channel-this");
        hiddenElementClasses.add("ytp-ce-bottom-right-quad");
        hiddenElementClasses.add("ytp-ce-size-1280");

        // Tabs are set up for course items when discussion is allowed or the analytics token is
        // present; otherwise a portrait screen is turned to landscape and the layout update is
        // left to the orientation change that follows.
        if (courseMode && (allowDiscussion || !AnalyticsTracker2.getInstance().isTokenEmpty())) {
            CoursePagerAdapter pagerAdapter = new CoursePagerAdapter(getSupportFragmentManager());
            itemViewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(itemViewPager);
            updateLayoutForOrientation();
        } else {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                updateLayoutForOrientation();
            }
        }

        // Media may start without a tap so that the autoplay parameter in the embed URL can take
        // effect.
        final WebSettings webSettings = secondaryWebView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Cookies, including third-party ones, are accepted so that the embedded player can keep
        // its own cookies.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(secondaryWebView, true);

        // No cache is used, so each load fetches the embed page afresh.
        secondaryWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        secondaryWebView.getSettings().setJavaScriptEnabled(true);
        secondaryWebView.getSettings().setUseWideViewPort(true);
        secondaryWebView.getSettings().setLoadWithOverviewMode(true);
        secondaryWebView.setWebChromeClient(new WebChromeClient());
        // A desktop browser user agent is sent, so the site serves its desktop embed page instead
        // of a mobile one.
        secondaryWebView.getSettings().setUserAgentString("Mozilla/5.0 (X11; Ubuntu; Linux x86_64; rv:50.0) Gecko/20100101 Firefox/50.0");
        secondaryWebView.getSettings().setDisplayZoomControls(false);
        secondaryWebView.getSettings().setAllowContentAccess(false);
        // The client hides player elements once a page has finished and shows the brand logo while
        // the next one is loading.
        secondaryWebView.setWebViewClient(new PlayerWebViewClient());

        JsBridge jsInterface = new JsBridge();
        // Pages can reach JsBridge as "JsInterface"; the injected scripts call logElement through
        // this name.
        secondaryWebView.addJavascriptInterface(jsInterface, "JsInterface");
        secondaryWebView.setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_BOUND, true);
        // The embed URL is built from youtubeVideoId with autoplay=1.
        secondaryWebView.loadUrl("https://www.youtube.com/embed/" + youtubeVideoId + "?autoplay=1");
    }

    @Override
    public void onDestroy() {
        // Wakes any thread waiting on this activity's monitor before teardown goes on.
        synchronized (this) { notifyAll(); }
        // Timers are cancelled first so that no tick runs against a destroyed WebView.
        stopTracking();
        // Stops loading and destroys the WebView, then clears the field so later callbacks skip
        // it.
        if (secondaryWebView != null) {
            secondaryWebView.stopLoading();
            secondaryWebView.removeAllViews();
            secondaryWebView.destroy();
            secondaryWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onError(String error) {
        Toast.makeText(this, error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Course mode sends the seconds since lastWatchTime in the background, then saves a
        // pending validity value; when the cache update reports true, the course list reloads on
        // its next resume.
        if (courseMode) {
            flushPendingWatchTime();
            if (timeCheckPending && remainingTime != null) {
                timeCheckPending = false;
                if (AppUtility.updateValidityInCache(this, courseId, remainingTime)) {
                    sessionUtility.saveCourseValidity(courseId, remainingTime, false);
                    CourseListFragment.reloadCoursesOnResume = true;
                }
            }
        }
        // Pauses the page and its media; tracking stops and the screen may turn off.
        if (secondaryWebView != null) secondaryWebView.onPause();
        stopTracking();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once casting has been seen, each resume shows the alert again and skips tracking and the
        // WebView resume.
        if (screenCastDetected) {
            showScreenCastAlert(getString(StringRes.screen_cast_alert, ""));
            return;
        }
        if (appLevel.isSecureMode() && checkScreenCasting()) return;
        if (courseMode) {
            // Validity is read from the cache on every resume; the check is pending only if a
            // cached value exists.
            remainingTime = sessionUtility.getCourseValidityDays(courseId);
            if (remainingTime != null) timeCheckPending = true;
        }
        if (secondaryWebView != null) {
            // resumeTimers undoes pauseTimers from onBackPressed, which pauses JavaScript timers
            // for all WebViews in the process.
            secondaryWebView.resumeTimers();
            secondaryWebView.onResume();
        }
        startTracking();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    // ──────────────────── ActivityCallbacks ─────────────────────────────

    @Override
    public void onItemCompleted(String finishedCourseId, String finishedItemId) {
        // Completion events for other items are ignored; the id match ignores case.
        if (!finishedItemId.equalsIgnoreCase(videoId)) return;
        // Set before finish so that the flush in onPause sends no time for a completed item.
        finished = true;
        sessionUtility.markItemCompleted(courseId, videoId);
        // Tells the course screen to open the next item with the next-item option enabled.
        broadcastCourseItem(videoId, "next", true);
        finish();
    }

    @Override
    public void onTaskStarted() {}

    @Override
    public void onNoInternet() {
        Toast.makeText(this, appLevel.getLocalizedString(StringRes.no_internet_connection2, "no_internet_connection2"), Toast.LENGTH_SHORT).show();
    }

    // ──────────────────── Click handlers ────────────────────────────────

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void onMoreOptionsClicked(View view) {
        showNextItemDialog();
    }

    @Override
    public void onBackPressed() {
        // Tracking stops and the WebView timers pause before the activity finishes, so no tick or
        // page script runs during the exit.
        stopTracking();
        secondaryWebView.onPause();
        secondaryWebView.pauseTimers();
        finish();
        super.onBackPressed();
    }

    // ──────────────────── NextPrevListener ──────────────────────────────

    @Override
    public void onPrevClicked() {
        // Asks the course screen to open the previous item, then leaves.
        broadcastCourseItem(videoId, "prev", false);
        stopTracking();
        finish();
    }

    @Override
    public void onNextClicked() {
        // For an unfinished, non-sample item the seconds since lastWatchTime go to a completion
        // task; if 95 s have passed, diff is 95, and the activity finishes later in
        // onItemCompleted once the task confirms.
        if (!isCompleted && !isSample) {
            // Cancels an earlier task still in flight so that only the latest request runs.
            if (sessionTask != null) sessionTask.cancel(true);
            long diff = (System.currentTimeMillis() - lastWatchTime) / 1000;
            // Reset here so that the flush in onPause does not count the same seconds again.
            lastWatchTime = System.currentTimeMillis();
            sessionTask = new CourseItemCompletionTask(this, this, courseId, videoId, diff);
            sessionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // Completed or sample items move on without reporting, and the next-item option is not
            // enabled.
            broadcastCourseItem(videoId, "next", false);
            stopTracking();
            finish();
        }
    }

    @Override
    public void onSheetDismissed() {
        // Closing the sheet can leave the system bars showing, so the orientation's UI flags are
        // applied again.
        updateLayoutForOrientation();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayoutForOrientation();
    }

    // ──────────────────── Private helpers ───────────────────────────────

    private void updateLayoutForOrientation() {
        // Skipped while finishing, such as after Next, Previous or completion, when the views no
        // longer need layout.
        if (isFinishing()) return;

        // The static watermark re-measures so that its diagonal text fits the new size.
        if (diagonalWatermark != null) {
            diagonalWatermark.requestLayout();
            diagonalWatermark.invalidate();
        }

        LinearLayout.LayoutParams params;
        int orientation = getResources().getConfiguration().orientation;

        // Portrait shows the title, gives the player playerHeight pixels and shows the tabs only
        // for course items; the loading logo is 85 dp.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, playerHeight);
            playerContainer.setLayoutParams(params);
            titleView.setVisibility(View.VISIBLE);
            if (courseMode) {
                tabLayout.setVisibility(View.VISIBLE);
                itemViewPager.setVisibility(View.VISIBLE);
            } else {
                tabLayout.setVisibility(View.GONE);
                itemViewPager.setVisibility(View.GONE);
            }
            int brandSize = AppUtility.dpToPx(this, 85);
            brandLogo.getLayoutParams().height = brandSize;
            brandLogo.getLayoutParams().width = brandSize;
            brandLogo.requestLayout();
        } else {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            playerContainer.setLayoutParams(params);
            titleView.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            itemViewPager.setVisibility(View.GONE);
            findViewById(IdRes.viewpager_divider).setVisibility(View.GONE);
            int brandSize = AppUtility.dpToPx(this, 130);
            brandLogo.getLayoutParams().height = brandSize;
            brandLogo.getLayoutParams().width = brandSize;
            brandLogo.requestLayout();
        }
    }

    /**
     * Opens the next/previous sheet; its buttons call back into onNextClicked and onPrevClicked on
     * this activity.
     */
    public void showNextItemDialog() {
        NextPrevBottomSheetFragment fragment = new NextPrevBottomSheetFragment();
        Bundle args = new Bundle();
        // Unfinished course items are labelled "complete and continue" because Next reports
        // completion for them.
        if (isCompleted || isSample) {
            args.putString("NEXT_LABEL", appLevel.getLocalizedString(StringRes.next_item, "next_item"));
        } else {
            args.putString("NEXT_LABEL", appLevel.getLocalizedString(StringRes.complete_and_continue, "complete_and_continue"));
        }
        args.putString("PREV_LABEL", appLevel.getLocalizedString(StringRes.prev_item, "prev_item"));
        fragment.setArguments(args);
        fragment.setListener(this);
        fragment.show(getSupportFragmentManager(), fragment.getTag());
    }

    /**
     * setPackage limits delivery to receivers inside this app; ENABLE_NEXT_ITEM is true only when
     * completion was confirmed.
     */
    private void broadcastCourseItem(String courseItemId, String action, boolean isNext) {
        Intent intent = new Intent("OPEN_COURSE_ITEM");
        intent.putExtra("CURRENT_ITEM_ID", courseItemId);
        intent.putExtra("ACTION", action);
        intent.putExtra("ENABLE_NEXT_ITEM", isNext);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /**
     * Runs on the UI thread after a server reply with timeRemaining; when the cache update reports
     * true, it shows the expiry message and opens the library tab of HomeActivity in a fresh task;
     * otherwise it ends the pending check.
     */
    private void handleCourseExpired() {
        if (AppUtility.updateValidityInCache(this, courseId, remainingTime)) {
            Toast.makeText(this, appLevel.getLocalizedString(StringRes.course_expired_msg, "course_expired_msg"), Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("GO_TO_TAB", HomeTab.LIBRARY.name());
            startActivity(intent);
            finish();
        } else {
            timeCheckPending = false;
        }
    }

    /**
     * Only runs when more than one display is present; a display counts as a cast target when it
     * is on and its name is not the built-in panel, the pen display or "screencap".
     */
    private boolean checkScreenCasting() {
        if (DisplayManagerCompat.getInstance(this).getDisplays().length > 1) {
            Display[] displays = DisplayManagerCompat.getInstance(this).getDisplays();
            String names = "";
            for (Display display : displays) {
                if (display.getState() == Display.STATE_ON
                        && !display.getName().contains("Built-in")
                        && !display.getName().equalsIgnoreCase("Digital Pen off-screen display")
                        && !display.getName().equalsIgnoreCase("screencap")) {
                    screenCastDetected = true;
                    // names holds a leading comma that substring(1) strips: a display named "HDMI"
                    // gives ",HDMI" and the alert shows "HDMI".
                    names = "," + display.getName();
                }
            }
            if (screenCastDetected) {
                showScreenCastAlert(getString(StringRes.screen_cast_alert, names.substring(1)));
                return true;
            }
        }
        return false;
    }

    private void showScreenCastAlert(String message) {
        // The dialog cannot be cancelled, so OK, which finishes the activity, is the only way out.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getString(StringRes.ok), (dialog, which) -> {
                    dialog.dismiss();
                    finish();
                })
                .show();
    }

    /**
     * Adds a new diagonal text view covering the player container; nothing happens if the
     * container was never bound.
     */
    private void showDiagonalWatermark(String text) {
        if (playerContainer != null) {
            diagonalWatermark = new CustomDiagonalTextView(this);
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.MATCH_PARENT);
            diagonalWatermark.setLayoutParams(params);
            diagonalWatermark.setText(text);
            playerContainer.addView(diagonalWatermark);
        }
    }

    /**
     * Runs off the UI thread, from a timer task or an AsyncTask, and posts nothing while offline.
     */
    private void updateWatchTime(int usageTime) {
        if (!AppUtility.isNetworkConnected(this)) return;
        try {
            // A fresh local map is used here rather than the shared requestParams field.
            Map requestParams = new HashMap();
            requestParams.put("itemId", videoId);
            requestParams.put("time", String.valueOf(usageTime));
            requestParams.put("apiVersion", "2");
            String path = "/courses/" + courseId + "/time/update";
            ApiResponse response = ApiClient.doPost(path, requestParams);

            // Only while a check is pending: a 200 reply with timeRemaining replaces the local
            // value, saves it and checks expiry on the UI thread; any other reply lowers it
            // locally, so 500 with 60 reported gives 440.
            if (timeCheckPending) {
                if (response.getStatusCode() == 200 && response.getBody().contains("timeRemaining")) {
                    JSONObject jsonObject = new JSONObject(response.getBody());
                    remainingTime = jsonObject.getInt("timeRemaining");
                    sessionUtility.saveCourseValidity(courseId, remainingTime, false);
                    runOnUiThread(() -> handleCourseExpired());
                } else {
                    remainingTime = remainingTime - usageTime;
                }
            }
        } catch (Exception e) {
            // Network and JSON failures are logged and dropped; the seconds are not queued again.
            e.printStackTrace();
        }
    }

    /**
     * Samples and items completed in this session are skipped.
     */
    private void flushPendingWatchTime() {
        if (isSample || finished) return;
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // Computed when the task runs: if lastWatchTime was 45 s earlier, 45 is sent.
                long usageTime = (System.currentTimeMillis() - lastWatchTime) / 1000;
                updateWatchTime((int) usageTime);
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void startTracking() {
        // The guard stops duplicate timers; samples never start tracking.
        if (timerRunning || isSample) return;
        // Plain videos with an id open a server video session each time tracking starts.
        if (!courseMode && !videoId.isEmpty()) {
            createVideoSession();
        }
        timerRunning = true;
        usageTimer = new Timer();
        lastWatchTime = System.currentTimeMillis();
        initUsageTimerTask();
        // The first usage tick comes after 60 s and then every 60 s, each reporting a fixed 60 s.
        usageTimer.schedule(usageTask, 60000, 60000);

        if (showStaticWatermark) {
            // A phone number counts only when it is longer than four characters: with email and
            // "12345" both are shown, with "123" only the email.
            if (!userInfo.isEmpty() && phoneNumber.length() > 4) {
                showDiagonalWatermark(userInfo + "   " + phoneNumber);
            } else if (!userInfo.isEmpty()) {
                showDiagonalWatermark(userInfo);
            } else if (phoneNumber.length() > 4) {
                showDiagonalWatermark(phoneNumber);
            }
        } else if (allowWatermark) {
            watermarkTimer = new Timer();
            initWatermarkTask();
            // First appearance after watermarkFirstDelay, then every watermarkPeriod. With both
            // org settings at 10 this gives 10000 ms and then every 20000 ms.
            watermarkTimer.schedule(watermarkTask, watermarkFirstDelay, watermarkPeriod);
        }
    }

    /**
     * timerRunning is cleared before the sample check, so it is reset even for samples.
     */
    public void stopTracking() {
        timerRunning = false;
        if (isSample) return;
        if (usageTimer != null) {
            usageTimer.cancel();
            usageTimer = null;
        }
        if (watermarkTimer != null) {
            watermarkTimer.cancel();
            watermarkTimer = null;
        }
    }

    /**
     * The task runs on the Timer's own thread; course ticks reset lastWatchTime on the UI thread
     * and then report 60 s, so a later flush counts only the time after this tick.
     */
    public void initUsageTimerTask() {
        usageTask = new TimerTask() {
            @Override
            public void run() {
                if (isSample) return;
                if (courseMode) {
                    runOnUiThread(() -> lastWatchTime = System.currentTimeMillis());
                    updateWatchTime(60);
                } else if (!videoId.isEmpty()) {
                    // Non-course ticks send the video id and 60 s through the shared map and
                    // ignore the response.
                    requestParams.put("videoId", videoId);
                    requestParams.put("time", String.valueOf(60));
                    try {
                        ApiClient.doPost("users/videoSession/time/update", requestParams);
                    } catch (IllegalStateException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * Creates the server-side session on AsyncTask's default serial executor; pubId is always sent
     * empty.
     */
    private void createVideoSession() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                Map params = new HashMap();
                params.put("videoId", videoId);
                params.put("videoTitle", videoTitle);
                params.put("videoType", videoType);
                params.put("pubId", "");
                try {
                    ApiClient.doPost("users/videoSession/create", params);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();
    }

    /**
     * The timer thread must not touch views, so each tick hands showMovingWatermark to the UI
     * thread.
     */
    private void initWatermarkTask() {
        watermarkTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> showMovingWatermark());
            }
        };
    }

    /**
     * Places the identity text at a random spot: the left margin falls in [0, width/2); the top
     * margin is in [0, 160) in portrait, or in landscape starts at height/2 - 200 and spans 350,
     * so a 1080 px height gives 340 to 689.
     */
    public void showMovingWatermark() {
        int screenWidth;
        int screenHeight;
        int randomX;
        int randomY;

        Random random = new Random();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        randomX = random.nextInt(screenWidth / 2);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            randomY = random.nextInt(160);
        } else {
            randomY = random.nextInt(350) + (screenHeight / 2 - 200);
        }
        // A short landscape screen can give a negative top; a 300 px height starts at -50, and any
        // negative result becomes 10.
        if (randomY < 0) randomY = 10;

        ViewGroup.MarginLayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(randomX, randomY, 0, 0);
        debugTextView.setLayoutParams(params);
        debugTextView.setVisibility(View.VISIBLE);
        // Hidden again after watermarkFirstDelay, the org duration; with both settings at 10 it
        // shows for 10 s and stays hidden for 10 s.
        new Handler().postDelayed(() -> hideWatermark(), watermarkFirstDelay);
    }

    private void hideWatermark() {
        // INVISIBLE keeps the view's space in the layout while hiding it.
        debugTextView.setVisibility(View.INVISIBLE);
    }

    // ──────────────────── Inner classes ─────────────────────────────────

    private class JsBridge {
        @JavascriptInterface
        public void onPause() {
            stopTracking();
        }

        @JavascriptInterface
        public void onPlay() {
            startTracking();
        }

        @JavascriptInterface
        public void changeOrientation() {
            // Toggles orientation; sensor landscape lets either landscape side follow the device.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        @JavascriptInterface
        public void logElement(String tag, String info) {
            // Receives element details from the injected hiding scripts for debug logging.
            Log.d("YouTubeElement", "Class: " + tag + " - Details: " + info);
        }
    }

    private class PlayerWebViewClient extends WebViewClient {

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            // Passes through to the default behaviour.
            super.onPageCommitVisible(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // After each load it injects a style sheet that hides branding, menus and end-screen
            // items, forces settings and fullscreen buttons visible and disables clicks on the
            // title and logo links, then hides the listed classes and finally swaps the logo for
            // the WebView.
            super.onPageFinished(view, url);

            String cssHidingSetup =
                    "javascript:(function() {"
                            + "var css = document.createElement('style');"
                            + "css.type = 'text/css';"
                            + "css.appendChild(document.createTextNode("
                            + "'.branding-img-container, .ytp-contextmenu, .ytp-youtube-button, .ytp-watch-later-button.ytp-button, .ytp-button.ytp-share-button,"
                            + ".ytp-endscreen-previous, .ytp-endscreen-next, .ytp-endscreen-content, .ytp-pause-overlay, .ytp-ce-element, .ytp-ce-element-clickable { display: none !important; } "
                            + ".ytp-settings-button, .ytp-fullscreen-button { display: inline !important; } "
                            + ".ytp-title-channel, .ytp-logo, .ytp-title-link { pointer-events: none !important; cursor: default !important; opacity: 1 !important; } '"
                            + "));"
                            + "document.head.appendChild(css);"
                            + "})();";

            view.loadUrl(cssHidingSetup);
            view.evaluateJavascript("javascript:(function() {var elements = document.getElementsByClassName('ytp-chrome-top-buttons');for(var i=0; i < elements.length; i++) {   elements[i].style.display = 'none';}})()", null);

            try {
                // One script per listed class hides every match except for four exempt names and
                // logs each element through JsInterface; share and watch-later are exempt here but
                // are already hidden by the injected style sheet.
                for (Object classNameObj : hiddenElementClasses) {
                    String className = (String) classNameObj;
                    String jsCode =
                            "javascript:(function() {"
                                    + "var elements = document.getElementsByClassName('" + className + "');"
                                    + "var next = '" + className + "';"
                                    + "for (var i = 0; i < elements.length; i++) {"
                                    + "  if (next !== 'ytp-title-channel' && next !== 'ytp-logo' && next !== 'ytp-share-button' && next !== 'ytp-watch-later-button') {"
                                    + "    elements[i].style.display = 'none';"
                                    + "  }"
                                    + "  var elementDetails = 'Tag: ' + elements[i].tagName + ', ID: ' + elements[i].id + ', Class: ' + elements[i].className;"
                                    + "  JsInterface.logElement('hello" + className + "', elementDetails);"
                                    + "}"
                                    + "})();";

                    view.loadUrl(jsCode);
                }
            } catch (Exception e) {
                Log.e("WebViewError", "Error modifying YouTube player elements.", e);
            }
            brandLogo.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load every navigation itself instead of passing it
            // to another app.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap bitmap) {
            // The WebView stays hidden behind the brand logo until onPageFinished has run its
            // hiding scripts.
            view.setVisibility(View.INVISIBLE);
            brandLogo.setVisibility(View.VISIBLE);
            if (url.contains("google")) {
                WebView secondaryWebView = YouTubePlayerActivity2.this.secondaryWebView;
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Any reported load error replaces the page with a short retry message.
            if (view != null) {
                WebSettings webSettings = view.getSettings();
                view.loadData("Please try after some time.", "text/html", "UTF-8");
            }
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // Falls back to the default handling when the renderer process dies.
            return super.onRenderProcessGone(view, detail);
        }
    }

    /**
     * Supplies the course tabs: index 0 is discussion and index 1 is description.
     */
    private class CoursePagerAdapter extends FragmentStatePagerAdapter {
        private final String[] pageTitles;

        private CoursePagerAdapter(FragmentManager fm) {
            super(fm);
            pageTitles = new String[]{
                    appLevel.getLocalizedString(StringRes.coursediscussion, "coursediscussion"),
                    appLevel.getLocalizedString(StringRes.coursedescription, "coursedescription")
            };
        }

        @Override
        public int getCount() {
            // One page when discussion is off, two otherwise.
            return allowDiscussion ? 2 : 1;
        }

        @Override
        public Fragment getItem(int position) {
            // With discussion off the only page, position 0, is mapped to the description.
            if (!allowDiscussion) position = 1;
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new DiscussionFragment();
                    Bundle dArgs = new Bundle();
                    dArgs.putString("FEED_TYPE", "All");
                    dArgs.putBoolean("FROM_COURSE_TAB", true);
                    dArgs.putBoolean("IS_SAMPLE", isSample);
                    dArgs.putString("CIRCLE_ID", "");
                    dArgs.putString("ITEM_ID", videoId);
                    dArgs.putString("COURSE_ID", courseId);
                    dArgs.putString("DISCUSSION_TYPE", "");
                    dArgs.putBoolean("IS_DOWNLOADED", false);
                    dArgs.putBoolean("IS_VIDEO", true);
                    fragment.setArguments(dArgs);
                    break;
                case 1:
                    fragment = new CourseDescriptionFragment();
                    Bundle cArgs = new Bundle();
                    cArgs.putString("ITEM_ID", videoId);
                    cArgs.putString("COURSE_ID", courseId);
                    cArgs.putBoolean("IS_SAMPLE", isSample);
                    cArgs.putBoolean("IS_ITEM_DOWNLOADED", false);
                    fragment.setArguments(cArgs);
                    break;
                default:
                    break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the same mapping as getItem, so a lone page is titled as the
            // description.
            return allowDiscussion ? pageTitles[position] : pageTitles[1];
        }
    }
}
