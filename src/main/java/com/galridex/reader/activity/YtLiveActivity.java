/*
 * Plays a YouTube live class, either by handing the URL to the YouTube app or by loading the embed
 * page in a WebView, and shows a countdown until the class starts. It also hosts a chat fragment
 * and runs timers that report watch time and move a name watermark over the player. onCreate reads
 * the intent extras and restored flags, builds the views, chat and WebView, then calls
 * applyOrientationLayout and updateUI; updateUI either starts LiveCountdownTimer, whose onFinish
 * sets isLive and calls updateUI again, or opens the player. Once isLive is set, onResume and the
 * page's play event start the ping and watermark timers. onPause, the page's pause event, back and
 * onDestroy stop them, and the shared flags timersStarted, isLive and isSample decide whether each
 * call acts.
 */
package com.galridex.reader.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.customviews.CustomDiagonalTextView;
import com.galridex.reader.fragments.ChatFragment;
import com.galridex.reader.utility.AppUtility;
import com.galridex.reader.utility.ServerUrls;
import com.galridex.reader.utility.ServerUrlType;
import com.galridex.reader.utility.SessionUtility;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import app.network4.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import resources.ColorRes;
import resources.DrawableRes;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

public class YtLiveActivity extends AppCompatActivity implements ChatFragment.ChatStateListener, View.OnClickListener {

    /**
     * Static, so every instance shares it. onCreate sets it when the session setting reads "true",
     * and startTimers then adds a fixed watermark view instead of scheduling the moving one.
     */
    private static boolean showStaticWatermark = false;
    private ConstraintLayout liveStatusLayout;
    private LinearLayout chatContainer;
    private LinearLayout dummyChatContainer, titleContainer, progressContainer;
    private RelativeLayout addMessageContainer;
    private ImageView sendButton;
    private TextView timerLabel, timerText, messageText;
    private EditText chatInput;
    private SessionUtility session;
    private FrameLayout playerContainer;
    /**
     * Set to true in onCreate; the ping task and onBackPressed both require it.
     */
    private boolean isDownloaded = false;
    /**
     * Taken from the IS_DOWNLOADED extra; on back it makes the session record the item as
     * downloaded.
     */
    private boolean isDownloadedItem = false;
    private String videoId;
    private String videoUrl;
    private String itemId = "";
    private String itemTitle = "";
    private String userName;
    private String phone;
    private String courseId = "";
    private WebView webView;
    private TextView debugText;
    CustomDiagonalTextView watermarkView;
    /**
     * Reused for every time-update post. It is also the lock in reportProgress, because the ping
     * timer thread and the AsyncTask thread can both post at once.
     */
    Map trackingParams = new HashMap();
    /**
     * Set before the completion post, so that post goes out at most once per activity instance.
     */
    private boolean completionSent = false;
    private boolean allowWatermark = true;
    private boolean isSample = false;
    private boolean isCompleted = false;
    /**
     * Guards startTimers against scheduling twice, since onResume and the player's play event can
     * both call it.
     */
    private boolean timersStarted = false;
    Timer watermarkTimer;
    TimerTask watermarkTask;
    Timer pingTimer;
    TimerTask pingTask;
    private boolean isStreamEnded = false;
    private String startDate, preLiveMessage;
    /**
     * Seconds until the class goes live (startCountdown multiplies it by 1000). 0 means live now
     * unless the stream ended; above 0 shows a countdown; below 0 goes to the pre-live branch of
     * updateUI.
     */
    private long timeToLive;
    private LiveCountdownTimer countdownTimer;
    private String chatToken;
    /**
     * Chat is shown only while both this and chatEnabled are true.
     */
    private boolean isLiveChat = true;
    private boolean isYoutubePlayer;
    private boolean isLive = false;
    private boolean chatEnabled = true;
    /**
     * Milliseconds, set in onCreate. With both settings at their default of 15, duration is 15000
     * and interval is 15000 + 15000 = 30000, so the first watermark appears after 30 s and then
     * every 15 s.
     */
    private int watermarkDuration, watermarkInterval;
    private ApplicationLevel appLevel;
    /**
     * Filled in onCreate; each entry becomes a hiding script injected when the player page
     * finishes loading.
     */
    public ArrayList hiddenClassNames = new ArrayList<String>();
    /**
     * Pixel height of the player in portrait. onCreate recomputes it as 9/16 of the screen width,
     * never below 200.
     */
    private int playerHeight = 200;

    private void clearChatInput() {
        chatInput.setText("");
    }

    /**
     * Acts only while the input has focus. It empties the input, dismisses the keyboard and swaps
     * back to the tap-to-type placeholder.
     */
    private void hideChatInput() {
        if(chatInput.hasFocus()) {
            clearChatInput();
            chatInput.clearFocus();
            hideKeyboard(chatInput);
            dummyChatContainer.setVisibility(View.VISIBLE);
            addMessageContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The fragment gets the item, user first name and chat token as arguments. This activity is
     * set as its state listener, so onChatEnabledChanged and onBlockedChanged are called back from
     * it.
     */
    private void addChatFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        ChatFragment fragment = new ChatFragment();
        Bundle b=new Bundle();
        b.putString("ITEM_ID", itemId);
        b.putString("ITEM_TITLE", itemTitle);
        b.putString("FNAME", session.getUserField("fname"));
        b.putString("CHAT_TOKEN", chatToken);
        fragment.setArguments(b);
        fragment.setStateListener(this);
        transaction.replace(IdRes.chat_frame, fragment);
        transaction.commit();
    }

    /**
     * A new Timer and TimerTask are built each time, because a cancelled java.util.Timer and an
     * already scheduled TimerTask cannot be scheduled again.
     */
    private void initWatermarkTask() {
        watermarkTimer = new Timer();
        watermarkTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread, so the view work is posted to the UI thread.
                runOnUiThread(this::showWatermark);
            }

            private void showWatermark() {
                showWatermarkRandomly();
            }
        };
    }

    /**
     * Empty input is ignored. Otherwise line separators are stripped ("hi\nthere" becomes
     * "hithere"), the box is cleared and the text goes to the chat fragment if one is attached.
     */
    private void sendChatMessage() {
        String text = chatInput.getText().toString();
        if(!text.equals("")) {
            text = text.replaceAll(System.getProperty("line.separator"), "");
            clearChatInput();
            ChatFragment fragment = (ChatFragment)getSupportFragmentManager().findFragmentById(IdRes.chat_frame);
            if (fragment != null)
                fragment.sendMessage(text);
        }
    }

    private void hideDebugText() {
        debugText.setVisibility(View.INVISIBLE);
    }

    /**
     * Extracts the video id from videoUrl and loads the embed page with autoplay=1;
     * PlayerWebViewClient takes over once the page starts and finishes loading.
     */
    private void loadEmbeddedPlayer() {
        videoId = AppUtility.getYoutubeVideoId(videoUrl);
        webView.loadUrl("https://www.youtube.com/embed/" + videoId + "?autoplay=1");
    }

    /**
     * Restricts the view intent to the YouTube app's package. On success this activity finishes;
     * if that app is not installed, ActivityNotFoundException falls back to the embedded player.
     */
    private void openYoutubeApp() {
        try {
            Intent appIntent = new Intent(Intent.ACTION_VIEW);
            appIntent.setData(Uri.parse(videoUrl));
            appIntent.setPackage("com.google.android.youtube");
            startActivity(appIntent);
            finish();
        }
        catch (ActivityNotFoundException ex) {
            loadEmbeddedPlayer();
        }
    }

    /**
     * Portrait shows the 16:9 player with title, and chat and input when chat is on. Landscape makes the player fill
     * the screen in immersive mode and hides everything else.
     */
    private void applyOrientationLayout() {
        // The placeholder is hidden first; in portrait, updateChatVisibility decides what to show.
        dummyChatContainer.setVisibility(View.GONE);
        // The watermark fills the player container, so it is re-laid out whenever the container
        // size changes.
        if(watermarkView!=null) {
            watermarkView.requestLayout();
            watermarkView.invalidate();
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            // For a 1080 px wide screen this gives 1080 * 9 / 16 = 607 px.
            RelativeLayout.LayoutParams  params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, playerHeight);
            playerContainer.setLayoutParams(params);
            titleContainer.setVisibility(View.VISIBLE);
            updateChatVisibility();
        } else {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE
                            |View.SYSTEM_UI_FLAG_FULLSCREEN
                            |View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            RelativeLayout.LayoutParams  params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            playerContainer.setLayoutParams(params);
            titleContainer.setVisibility(View.GONE);
            chatContainer.setVisibility(View.GONE);
            findViewById(IdRes.divider).setVisibility(View.GONE);
            addMessageContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Portrait path: shows the real input row rather than the placeholder when chat is on.
     */
    private void updateChatVisibility() {
        chatContainer.setVisibility((chatEnabled && isLiveChat) ? View.VISIBLE: View.GONE);
        addMessageContainer.setVisibility((chatEnabled && isLiveChat) ? View.VISIBLE : View.GONE);
        dummyChatContainer.setVisibility(View.GONE);
        findViewById(IdRes.divider).setVisibility((chatEnabled && isLiveChat) ? View.VISIBLE: View.GONE);
    }

    /**
     * Adds a fixed diagonal text view filling the player container; nothing happens if the
     * container has not been found yet.
     */
    private void addWatermark(String watermark) {
        if(playerContainer!=null) {
            watermarkView = new CustomDiagonalTextView(this);
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
            watermarkView.setLayoutParams(layoutParams);
            watermarkView.setText(watermark);
            playerContainer.addView(watermarkView);
        }
    }

    /**
     * isLiveChat changes only for video chat events, but chatEnabled always follows the fragment.
     * Landscape goes through setChatEnabled, which shows the placeholder instead of the input;
     * portrait goes through updateChatVisibility.
     */
    @Override
    public void onChatEnabledChanged(boolean isChatEnabled,boolean isVideoChat) {
        if(isVideoChat) isLiveChat= isChatEnabled;
        chatEnabled=isChatEnabled;
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setChatEnabled(chatEnabled);
        }
        else {
            updateChatVisibility();
        }
    }

    /**
     * A blocked user loses the send button and gets a disabled input whose hint explains the
     * block; unblocking restores both.
     */
    @Override
    public void onBlockedChanged(boolean isBlocked) {
        if (isBlocked) {
            sendButton.setVisibility(View.INVISIBLE);
            chatInput.setHint(appLevel.getLocalizedString(StringRes.chat_blocked_user_msg, "chat_blocked_user_msg"));
            chatInput.setEnabled(false);
        }
        else{
            sendButton.setVisibility(View.VISIBLE);
            chatInput.setHint(appLevel.getLocalizedString(StringRes.enter_chat_hint, "enter_chat_hint"));
            chatInput.setEnabled(true);
        }
    }

    /**
     * The task runs on pingTimer's background thread, so the network report happens there while
     * the lastPingTime reset is posted to the UI thread. Each tick reports a fixed 60 seconds,
     * matching the 60000 ms period set in startTimers.
     */
    public void initPingTask(){
        pingTask = new TimerTask() {
            @Override
            public void run() {
                if(!isSample && isLive && isDownloaded) {
                    runOnUiThread(this::resetPingTime);
                    reportProgress(60);
                }
            }

            private void resetPingTime() {
                lastPingTime = System.currentTimeMillis();
            }
        };
    }

    /**
     * Counts down to the class start once per second, writes the remaining time into timerText and
     * switches to the live state when it ends.
     */
    private class LiveCountdownTimer extends CountDownTimer {
        private LiveCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // For 3725000 ms left: seconds = 3725 % 60 = 5, minutes = 62 % 60 = 2, hours = 1,
            // shown as "01h:02m:05s". Hours wrap at 24, which updateUI keeps out of reach by
            // counting down only up to 24 hours.
            int seconds = (int) (millisUntilFinished / 1000) % 60 ;
            String s = ""+seconds;
            int minutes = (int) ((millisUntilFinished / (1000*60)) % 60);
            String m = ""+minutes;
            int hours   = (int) ((millisUntilFinished / (1000*60*60)) % 24);
            String h= ""+hours;

            // 0+s is string concatenation, so 5 becomes "05".
            if(seconds < 10) s=0+s;
            if(minutes < 10) m=0+m;
            if(hours < 10 && hours > 0) h= 0+h;
            if(hours==0 ) h="00";

            // Lowered by one per tick; updateUI reads this value again from onFinish.
            timeToLive -= 1;

            timerText.setText(h+"h:"+m+"m:"+s+"s");
        }

        @Override
        public void onFinish() {
            // Sets CourseTocActivity2.reloadOnResume, swaps the timer for the message, marks the
            // class live and reruns updateUI to pick the player branch.
            CourseTocActivity2.reloadOnResume = true;
            timerLabel.setVisibility(View.GONE);
            timerText.setVisibility(View.GONE);
            messageText.setVisibility(View.VISIBLE);
            isLive = true;
            updateUI();
        }
    }

    /**
     * Landscape variant: shows the chat list with the tap-to-type placeholder instead of the input
     * row, or hides all of chat.
     */
    public void setChatEnabled(boolean isChatEnabled) {
        chatEnabled = isChatEnabled;
        chatContainer.setVisibility((chatEnabled && isLiveChat) ? View.VISIBLE: View.GONE);
        if(chatEnabled && isLiveChat) {
            addMessageContainer.setVisibility(View.GONE);
            dummyChatContainer.setVisibility(View.VISIBLE);
        }
        else{
            addMessageContainer.setVisibility(View.GONE);
            dummyChatContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Moves debugText, which holds the user's phone and name, to a random spot, shows it, and
     * hides it again 5 s later.
     */
    public void showWatermarkRandomly() {
        Random random = new Random();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int height, margin, screenHeight;
        // Left margin is random in [0, width/2).
        margin = random.nextInt(metrics.widthPixels/2);
        // Portrait top margin is 0 to 159. Landscape starts 200 px above mid-height and adds 0 to
        // 349; for a 1080 px high screen that is 340 to 689.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            height = random.nextInt(160);
        }
        else{
            screenHeight = metrics.heightPixels / 2;
            height = (screenHeight - 200) + random.nextInt(350);
        }

        // On short screens the landscape start can be negative, so the top margin falls back to
        // 10.
        if(height<0) height=10;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(margin, height, 0, 0);
        debugText.setLayoutParams(layoutParams);
        debugText.setVisibility(View.VISIBLE);

        // Called on the UI thread, so the Handler posts the hide to the main looper.
        Handler handler = new Handler();
        handler.postDelayed(() -> hideDebugText(), 5000);
    }

    public void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Does nothing for samples or when the timers are already running. Pings run every 60 s after
     * an initial 60 s delay, and lastPingTime is reset so the partial report in onPause counts
     * from here.
     */
    public void startTimers() {
        if(timersStarted || isSample) return;

        timersStarted = true;
        pingTimer = new Timer();
        lastPingTime = System.currentTimeMillis();
        initPingTask();

        pingTimer.schedule(pingTask, 60000, 60000);

        if (showStaticWatermark) {

            // Static watermark text: name and phone if both are usable, otherwise whichever is
            // present. A phone counts only when longer than 4 characters, and no watermark is
            // added when neither is usable.
            if(!userName.isEmpty() && phone.length() > 4) {
                addWatermark(userName+"   "+phone);
            }
            else if(!userName.isEmpty()) {
                addWatermark(userName);
            }
            else if(phone.length() > 4) {
                addWatermark(phone);
            }
        }else if(allowWatermark){
            // Moving watermark: first shown after watermarkInterval ms, then every
            // watermarkDuration ms.
            initWatermarkTask();
            watermarkTimer.schedule(watermarkTask, watermarkInterval, watermarkDuration);
        }
    }

    /**
     * timersStarted is cleared before the early return, so a later startTimers can run again even
     * for items that never went live.
     */
    public void stopTimers() {
        timersStarted = false;
        if(isSample || !isLive) return;

        if(pingTimer != null) {
            pingTimer.cancel();
            pingTimer = null;
        }

        if(watermarkTimer !=null) {
            watermarkTimer.cancel();
            watermarkTimer = null;
        }
    }

    /**
     * For non-sample items, raises the reload flag if completion was posted and records downloaded
     * items, then stops the timers and finishes.
     */
    @Override
    public void onBackPressed() {
        if(isDownloaded && !isSample) {
            if(completionSent) CourseTocActivity2.reloadOnResume = true;
            if(isDownloadedItem) session.updateDownloadedItem(courseId, itemId);
        }
        stopTimers();
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Taps on the thumbnail or timer area collapse the chat input only
        // while chat is enabled.
        if (v.getId() == IdRes.back_button) {
            onBackPressed();
        }
        else if(v.getId() == IdRes.send_chat) {
            sendChatMessage();
        }
        else if(v.getId() == IdRes.dummy_chat_container){
            // Swaps the placeholder for the real input row and focuses it.
            dummyChatContainer.setVisibility(View.GONE);
            addMessageContainer.setVisibility(View.VISIBLE);
            chatInput.requestFocus();
        }
        else if((v.getId() == IdRes.thumbnail || v.getId() == IdRes.timer_view) && chatEnabled){
            hideChatInput();
        }
    }

    /**
     * Rebuilds the portrait or landscape layout for the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyOrientationLayout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while the class plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        session = SessionUtility.getInstance(this);
        appLevel = ApplicationLevel.getInstance();

        // FLAG_SECURE keeps the window out of screenshots and recordings when the app-level
        // setting asks for it.
        if(appLevel.isScreenshotBlocked()) getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(LayoutRes.activity_yt_live);

        Window window = this.getWindow();
        window.setStatusBarColor(this.getResources().getColor(ColorRes.black));

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // For example, a width of 320 px gives 180, which the check below raises to 200.
        playerHeight = (metrics.widthPixels * 9) / 16;

        if(playerHeight<200) {
            playerHeight = 200;
        }

        if(session.getSetting("showStaticWaterMark").equalsIgnoreCase("true")) {
            showStaticWatermark = true;
        }

        Intent intent = getIntent();

        // Forced true here, so the ping task and back handling treat every item this way.
        isDownloaded = true;
        isDownloadedItem = intent.getBooleanExtra("IS_DOWNLOADED", false);
        itemId = intent.getStringExtra("ITEM_ID");
        courseId = intent.getStringExtra("COURSE_ID");
        allowWatermark = intent.getBooleanExtra("ALLOW_WATER_MARK", true);
        isCompleted = intent.getBooleanExtra("IS_COMPLETED", false);
        isSample = intent.getBooleanExtra("IS_SAMPLE", false);
        videoUrl = intent.getStringExtra("URL");
        isStreamEnded = intent.getBooleanExtra("IS_STREAM_ENDED", false);
        isYoutubePlayer = intent.getBooleanExtra("IS_YOUTUBE_PLAYER", false);

        preLiveMessage = intent.getStringExtra("PRE_LIVE_MESSAGE");
        startDate = intent.getStringExtra("START_DATE");
        timeToLive = intent.getLongExtra("TIME_TO_LIVE", 0);

        // An item with no time left counts as live unless the intent says the stream has ended.
        if(timeToLive == 0 && !isStreamEnded) {
            isLive = true;
        }

        chatToken = intent.getStringExtra("CHAT_TOKEN");
        isLiveChat = intent.getBooleanExtra("IS_LIVE_CHAT", true);
        itemTitle = intent.getStringExtra("ITEM_TITLE");

        // The settings are in seconds and converted to milliseconds; without watermarks both
        // values stay 0 and are never scheduled.
        if(allowWatermark) {
            watermarkDuration = session.getIntSetting("videoWatermarkDuration", 15) * 1000;
            watermarkInterval = watermarkDuration + ( session.getIntSetting("videoWatermarkTimeInterval", 15 ) * 1000);
        }

        playerContainer = (FrameLayout) findViewById(IdRes.player_container);
        debugText = (TextView)findViewById(IdRes.debug_text_view);
        webView = (WebView) findViewById(IdRes.secondary_webview);
        progressContainer = (LinearLayout) findViewById(IdRes.progress_container);
        chatContainer = (LinearLayout)findViewById(IdRes.chat_container);
        ImageView chatProfilePic = (ImageView) findViewById(IdRes.chat_profile_pic);
        chatInput = (EditText) findViewById(IdRes.input_message);
        dummyChatContainer = (LinearLayout) findViewById(IdRes.dummy_chat_container);
        titleContainer = (LinearLayout) findViewById(IdRes.title_container);
        TextView liveClassTitle = (TextView) findViewById(IdRes.live_class_title);
        addMessageContainer = (RelativeLayout) findViewById(IdRes.add_message_container);
        sendButton = (ImageView)findViewById(IdRes.send_chat);
        timerLabel = (TextView) findViewById(IdRes.timer_label);
        timerText = (TextView) findViewById(IdRes.timer_text);
        messageText = (TextView) findViewById(IdRes.message_text);
        liveStatusLayout = (ConstraintLayout) findViewById(IdRes.clLiveClassStatus);

        liveClassTitle.setText(itemTitle);
        sendButton.setOnClickListener(this);
        dummyChatContainer.setOnClickListener(this);

        phone=session.getUserField("phone");
        userName=session.getUserName();

        // Restored flags override the intent values so a recreated activity keeps its live and
        // chat state.
        if(savedInstanceState != null) {
            isLive = savedInstanceState.getBoolean("is_live");
            chatEnabled = savedInstanceState.getBoolean("is_chat_enabled");
            isLiveChat = savedInstanceState.getBoolean("is_live_chat");
        }
        else {
            // Only on a fresh start; after recreation the fragment manager restores its fragments
            // itself.
            addChatFragment();
        }

        // The avatar comes from the base server URL plus the user id; the default avatar drawable
        // is used on load failure.
        String imageUrl =  ServerUrls.Companion.getServerUrl(ServerUrlType.BASE_URL.name()) +"profile/"+ appLevel.getUserId() + "/thumb";

        Glide.with(this).load(imageUrl)
                .apply(RequestOptions.circleCropTransform())
                .error(DrawableRes.avatar).transition(DrawableTransitionOptions.withCrossFade()).into(chatProfilePic);

        // Watermark text: the name alone when there is no phone, otherwise the phone and the name
        // on two lines through Html.fromHtml.
        if(!isSample) {
            if(phone.isEmpty()) {
                debugText.setText(userName);
            }
            else {
                String text = "<p>" + phone + "<br>" + userName + "</p>";
                debugText.setText(Html.fromHtml(text));
            }
        }

        // CSS class names of embedded player elements; PlayerWebViewClient injects a script per
        // entry to hide them.
        hiddenClassNames.add("ytp-chrome-top-buttons");
        hiddenClassNames.add("ytp-title");
        hiddenClassNames.add("ytp-youtube-button ytp-button yt-uix-sessionlink");
        hiddenClassNames.add("ytp-button ytp-endscreen-next");
        hiddenClassNames.add("ytp-button ytp-endscreen-previous");
        hiddenClassNames.add("ytp-show-cards-title");
        hiddenClassNames.add("ytp-endscreen-content");
        hiddenClassNames.add("ytp-chrome-top");
        hiddenClassNames.add("ytp-ce-covering-overlay");
        hiddenClassNames.add("ytp-share-button");
        hiddenClassNames.add("ytp-watch-later-button");
        hiddenClassNames.add("ytp-pause-overlay");
        hiddenClassNames.add("ytp-ce-element");
        hiddenClassNames.add("ytp-ce-channel");
        hiddenClassNames.add("ytp-ce-channel-this");
        hiddenClassNames.add("ytp-ce-bottom-right-quad");
        hiddenClassNames.add("ytp-ce-size-1280");

        // JavaScript is needed for the injected scripts, and playback without a user gesture lets
        // autoplay=1 start the video on its own. Pages load with caching off and a fixed user
        // agent string.
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setUserAgentString("Mozilla/5.0 (X11; Ubuntu; Linux x86_64; rv:50.0) Gecko/20100101 Firefox/50.0");
        webSettings.setAllowContentAccess(false);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView, true);
        webView.setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_BOUND, true);

        // Exposed to the page as "JsInterface", the name every injected script calls.
        JsBridge jsBridge = new JsBridge();
        webView.addJavascriptInterface(jsBridge, "JsInterface");
        webView.setWebViewClient(new PlayerWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());

        // Layout first, then updateUI, which may start the countdown or open the player.
        applyOrientationLayout();
        updateUI();
    }

    /**
     * timeToLive is in seconds; ticks come every 1000 ms.
     */
    private void startCountdown() {
        countdownTimer = new LiveCountdownTimer(timeToLive * 1000, 1000);
        countdownTimer.start();
    }

    /**
     * Called on background threads only (ping timer and AsyncTask) and skipped without a network
     * connection. The first call posts the completion once unless the item was already completed,
     * then every call posts the time slot with itemId, time and apiVersion "2". Exceptions are
     * printed, not rethrown.
     */
    private void reportProgress(int timeSlotInSeconds) {
        if (AppUtility.isNetworkConnected(this)) {
            try {
                synchronized (trackingParams) {
                    if(!isCompleted && !completionSent) {
                        completionSent = true;
                        ApiClient.doPost("/courses/"+ courseId + "/videos/" + itemId + "/completed", new HashMap());
                    }

                    trackingParams.put("itemId", itemId);
                    trackingParams.put("time",String.valueOf(timeSlotInSeconds));
                    trackingParams.put("apiVersion","2");
                    ApiClient.doPost("/courses/"+ courseId + "/time/update", trackingParams);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Written on the UI thread by startTimers and the ping task, and read by reportProgressAsync
     * on a pool thread.
     */
    long lastPingTime = System.currentTimeMillis();

    /**
     * Reports the seconds since the last ping, so leaving 40 s after a ping reports 40. It runs on
     * the thread-pool executor to keep the network call off the UI thread.
     */
    private void reportProgressAsync() {
        if(isSample) return;

        new AsyncTask<Void, Void, Void>(){
            @Override
            protected Void doInBackground(Void... voids) {
                long duration = System.currentTimeMillis();

                int diff = (int)((duration - lastPingTime) / 1000);

                reportProgress(diff);
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null,null);

    }

    /**
     * Picks the screen from timeToLive. More than a day shows the start date with no ticking. 1 to
     * 86400 seconds starts the countdown. Exactly 0 hides the status and opens the YouTube app or
     * the embedded player. Below 0 shows the pre-live label.
     */
    private void updateUI() {
        if (timeToLive > 0) {
            liveStatusLayout.setVisibility(View.VISIBLE);
            messageText.setText(preLiveMessage);
            if (timeToLive > 24*3600) {
                String message = appLevel.getFormattedString(StringRes.live_class_timer_label,"live_class_timer_label",startDate);
                timerLabel.setText(message);
                timerText.setVisibility(View.GONE);
            } else {
                timerLabel.setText(appLevel.getLocalizedString(StringRes.time_to_go_live,"time_to_go_live"));
                timerText.setVisibility(View.VISIBLE);
                startCountdown();
            }
        } else if ( timeToLive == 0) {
            liveStatusLayout.setVisibility(View.GONE);
            if (isYoutubePlayer) {
                openYoutubeApp();
            } else {
                loadEmbeddedPlayer();
            }
        } else {
            timerLabel.setText(appLevel.getLocalizedString(StringRes.pre_live_class_message,"pre_live_class_message"));
            messageText.setText(preLiveMessage);
        }
    }

    @Override
    public void onDestroy() {
        // Wakes any thread waiting on this activity's monitor before teardown.
        synchronized (this) {
            notifyAll();
        }

        // The timers are stopped only when the item was live. The WebView is destroyed and set to
        // null here, and onPause and onResume check for that.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        if (webView != null) {
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        if (isLive) {
            stopTimers();
        }
        super.onDestroy();
    }

    /**
     * The WebView is paused and, while live, the partial watch time is reported, and the timers are
     * stopped. onResume restarts them.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
        if (isLive) {
            // The partial report is sent before stopTimers so it still measures from the last
            // ping.
            reportProgressAsync();
            stopTimers();
        }
    }

    /**
     * Timers restart only for live items. The WebView's JavaScript timers are resumed as well;
     * resumeTimers applies to all WebViews in the process.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(isLive){
            startTimers();
        }
        if (webView != null) {
            webView.resumeTimers();
            webView.onResume();
        }
    }

    /**
     * Hides the WebView behind the progress view while a page loads, then injects styling and
     * event hooks into the player page and reveals it.
     */
    private class PlayerWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Insert CSS to hide unwanted elements
            view.loadUrl(
                    "javascript:(function() {" +
                            "var css = document.createElement('style');" +
                            "css.type = 'text/css';" +
                            "css.appendChild(document.createTextNode('" +
                            ".branding-img-container, .ytp-contextmenu, .ytp-youtube-button, .ytp-watch-later-button.ytp-button, .ytp-button.ytp-share-button," +
                            ".ytp-endscreen-previous, .ytp-endscreen-next, .ytp-endscreen-content, .ytp-pause-overlay, .ytp-ce-element, .ytp-ce-element-clickable { display: none !important; } " +
                            ".ytp-settings-button, .ytp-fullscreen-button { display: inline !important; } " +
                            ".ytp-title-channel, .ytp-logo, .ytp-title-link { pointer-events: none !important; cursor: default !important; opacity: 1 !important; } " +
                            "'));" +
                            "document.head.appendChild(css);" +
                            "})();"
            );
            try {
                // Each script hides elements with that class except four names, and calls
                // JsInterface.logElement only if it exists; JsBridge defines no such method, so
                // the typeof check makes the call a no-op.
                for (String next : (ArrayList<String>) hiddenClassNames) {
                    String script = "javascript:(function() {" +
                            "var next = '" + next + "';" +
                            "var elements = document.getElementsByClassName('" + next + "');" +
                            "for (var i = 0; i < elements.length; i++) {" +
                            "  if (next !== 'ytp-title-channel' && next !== 'ytp-logo' && next !== 'ytp-share-button' && next !== 'ytp-watch-later-button') {" +
                            "    elements[i].style.display = 'none';" +
                            "  }" +
                            "  var elementDetails = 'Tag: ' + elements[i].tagName + ', ID: ' + elements[i].id + ', Class: ' + elements[i].className;" +
                            "  if (typeof JsInterface.logElement === 'function') JsInterface.logElement('hello" + next + "', elementDetails);" +
                            "}" +
                            "})();";

                    view.loadUrl(script);
                }
            } catch (Exception e) {
                Log.e("WebViewError", "Error modifying YouTube player elements.", e);
            }
            // Settings and fullscreen buttons are forced back to visible after the hiding passes.
            view.loadUrl("javascript:(function() { document.getElementsByClassName('ytp-button ytp-settings-button')[0].style.display='inline'; })()");
            view.loadUrl("javascript:(function() { document.getElementsByClassName('ytp-fullscreen-button ytp-button')[0].style.display='inline'; })()");
            // The fullscreen button toggles the activity's orientation instead of the player's own
            // fullscreen.
            view.loadUrl("javascript:(function() { document.getElementsByClassName('ytp-fullscreen-button')[0].onclick = function(e){JsInterface.changeOrientation();}; })()");
            // The video's pause and play events call back into JsBridge to stop and restart the
            // watch timers.
            view.loadUrl("javascript:(function() { document.getElementsByClassName('html5-main-video')[0].addEventListener('pause', function(e){JsInterface.onPause();}); })()");
            String removeTopbtn = "javascript:(function() {var elements = document.getElementsByClassName('ytp-chrome-top-buttons');for(var i=0; i < elements.length; i++) {   elements[i].style.display = 'none';}})()";
            view.evaluateJavascript(removeTopbtn,null);
            view.loadUrl("javascript:(function() { document.getElementsByClassName('html5-main-video')[0].addEventListener('play', function(e){JsInterface.onPlay();}); })()");

            // The page is ready, so the player replaces the progress view.
            view.setVisibility(View.VISIBLE);
            progressContainer.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Hidden until onPageFinished has injected its changes.
            progressContainer.setVisibility(View.VISIBLE);
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The same three flags are read back in onCreate when savedInstanceState is present.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("is_live",isLive);
        outState.putBoolean("is_live_chat",isLiveChat);
        outState.putBoolean("is_chat_enabled",chatEnabled);
    }

    /**
     * Receives calls from the injected page scripts through the "JsInterface" name. These methods
     * run on a WebView background thread, not the UI thread.
     */
    private class JsBridge {
        JsBridge(){
        }

        @JavascriptInterface
        public void changeOrientation() {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        @JavascriptInterface
        public void onPause() {
            stopTimers();
        }

        @JavascriptInterface
        public void onPlay() {
            if (isLive) {
                startTimers();
            }
        }
    }
}
