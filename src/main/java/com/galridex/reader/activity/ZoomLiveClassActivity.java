/*
 * Shows a course's live class: a waiting screen or countdown before it starts, a closing message
 * after it ends, and a way into the meeting once it is live. onCreate reads the class state from
 * the launching intent, lets any saved instance state override it, and picks one screen. When the
 * class is not yet joinable, several branches call checkLiveStatus after five seconds. That call
 * refreshes the shared fields from the server and picks the screen again, often scheduling itself
 * once more. launchMeeting either opens the decrypted join URL in a browser, or initializes the
 * Zoom SDK, whose result callback joins the meeting and closes this activity.
 */
package com.galridex.reader.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.utility.CourseDecryptManager;
import com.galridex.reader.utility.SessionUtility;
import com.galridex.reader.utility.AppUtils;
import com.galridex.reader.utility.ServerUrls;
import com.galridex.reader.utility.ServerUrlType;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import app.network4.ApiClient;
import app.network4.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

import resources.DrawableRes;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

import us.zoom.sdk.CameraControlRequestType;
import us.zoom.sdk.ChatMessageDeleteType;
import us.zoom.sdk.FreeMeetingNeedUpgradeType;
import us.zoom.sdk.ICameraControlRequestHandler;
import us.zoom.sdk.IMeetingArchiveConfirmHandler;
import us.zoom.sdk.IMeetingInputUserInfoHandler;
import us.zoom.sdk.IRequestLocalRecordingPrivilegeHandler;
import us.zoom.sdk.InMeetingAudioController;
import us.zoom.sdk.InMeetingChatController;
import us.zoom.sdk.InMeetingChatMessage;
import us.zoom.sdk.InMeetingEventHandler;
import us.zoom.sdk.InMeetingServiceListener;
import us.zoom.sdk.JoinMeetingOptions;
import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.LocalRecordingRequestPrivilegeStatus;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.MobileRTCFocusModeShareType;
import us.zoom.sdk.VideoQuality;
import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKInitParams;
import us.zoom.sdk.ZoomSDKInitializeListener;
import us.zoom.sdk.ZoomUIService;

/**
 * Acts as its own Zoom SDK initialize listener and in-meeting listener. launchMeeting passes this
 * to ZoomSDK.initialize, and onZoomSDKInitializeResult registers this for meeting events.
 */
public class ZoomLiveClassActivity extends AppCompatActivity implements ZoomSDKInitializeListener, InMeetingServiceListener {

    /**
     * Seconds until the class goes live. startCountdown multiplies it by 1000 for the timer, and
     * onCreate compares it with 86400 (one day) to choose between a date label and a ticking
     * countdown. A value of 0 or below skips the countdown.
     */
    private long timeToLive = 0;
    private String preLiveMessage;
    private String postLiveMessage;
    /**
     * Held encrypted: it goes through CourseDecryptManager.decrypt before it is shown or used to
     * join.
     */
    private String zoomPassword;
    private String zoomMeetingId;
    /**
     * Also encrypted; launchMeeting decrypts it before parsing it as a Uri.
     */
    private String zoomJoinUrl;
    /**
     * isLive, isZoomNative and isStreamEnded, together with timeToLive, are the only values saved
     * across recreation. Everything else is read again from the intent.
     */
    boolean isLive = false;
    boolean isZoomNative;
    private ApplicationLevel appLevel;
    private TextView zoomPasswordLabel;
    private TextView timerText;
    private TextView messageText;
    private TextView timerLabel;
    private LinearLayout timerView;
    private Button joinButton;
    private ZoomSDK zoomSdk;
    boolean isStreamEnded = false;
    private String itemTitle;
    private String courseName;
    private String courseId = "";
    private String liveClassId = "";
    /**
     * Credentials for the embedded SDK path. A non-empty sdkKey or jwtToken lets onCreate launch
     * straight away, but only jwtToken is put into the SDK init params.
     */
    private String sdkKey;
    private String sdkSecret;
    private String jwtToken;
    /**
     * Nullable, because only onCreate's native live branch sets it; onZoomSDKInitializeResult
     * therefore null-checks it before choosing the view options.
     */
    private Boolean hideParticipants;
    /**
     * Created in onCreate's native live branch or lazily in launchMeeting.
     * onZoomSDKInitializeResult decrypts the password with it, so launchMeeting must run before
     * that callback.
     */
    private CourseDecryptManager decryptManager;
    /**
     * Kept so onDestroy can cancel it; it stays null until startCountdown runs.
     */
    private CountDownTimer countdownTimer;


    /**
     * Counts down to the start time, shows the remaining time each second, and asks the server for
     * the class state when it reaches zero.
     */
    private class LiveCountdownTimer extends CountDownTimer {
        private LiveCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Sets the static reloadOnResume flag on CourseTocActivity2, swaps the timer for the
            // message text, then runs checkLiveStatus, whose result picks the next screen.
            CourseTocActivity2.reloadOnResume = true;
            timerLabel.setVisibility(View.GONE);
            timerText.setVisibility(View.GONE);
            messageText.setVisibility(View.VISIBLE);
            checkLiveStatus();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            String seconds;
            String minutes;
            String hours;
            // Splits the remaining milliseconds into fields. For example, 3725000 ms gives 3725 s
            // % 60 = 5, then 62 min % 60 = 2, then 1 h, which shows as 01h:02m:05s. Hours are
            // taken modulo 24, and onCreate only starts this timer when timeToLive is 86400 or
            // less.
            int difference = (int) (millisUntilFinished / 1000) % 60;
            int difference1 = (int) ((millisUntilFinished / (1000 * 60)) % 60);
            int difference2 = (int) ((millisUntilFinished / (1000 * 60 * 60)) % 24);
            seconds = String.valueOf(difference);
            minutes = String.valueOf(difference1);
            hours = String.valueOf(difference2);
            if (difference < 10)
                seconds = "0" + seconds;

            if (difference1 < 10)
                minutes = "0" + minutes;

            // A zero hour becomes "00"; hours 1 to 9 get a leading zero, and 10 to 23 are used as
            // they are.
            if (difference2 == 0) {
                hours = "00";
            } else if (difference2 < 10) {
                hours = "0" + hours;
            }
            // Keeps timeToLive in step with the timer at one second per tick, so
            // onSaveInstanceState stores the seconds still left. A recreated activity then
            // restarts the countdown from there; for example, 600 after 100 ticks is saved as 500.
            timeToLive = timeToLive - 1;
            timerText.setText(hours + "h:" + minutes + "m:" + seconds + "s");
        }
    }

    /**
     * timeToLive is in seconds, while the timer takes milliseconds and ticks every 1000 ms.
     */
    private void startCountdown() {
        countdownTimer = new LiveCountdownTimer(timeToLive * 1000, 1000).start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops later ticks and onFinish, so no view update or server check runs from
        // the timer after the activity is destroyed.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_zoom_live_class);

        // Keeps the display on while the user waits on this screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        appLevel = ApplicationLevel.getInstance();
        // FLAG_SECURE keeps the window out of screenshots and screen recordings when the app-level
        // setting asks for it.
        if (appLevel.isScreenCaptureBlocked()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        timerText = findViewById(IdRes.timer_text);
        messageText = findViewById(IdRes.message_text);
        timerLabel = findViewById(IdRes.timer_label);
        timerView = findViewById(IdRes.timer_view);
        zoomPasswordLabel = findViewById(IdRes.zoom_password_label);
        joinButton = findViewById(IdRes.join_meeting_button);
        ImageView thumbnail = findViewById(IdRes.thumbnail);

        Intent intent = getIntent();
        // The intent extras describe the class. URL and ZOOM_PASSWORD are decrypted only where
        // they are shown or used.
        liveClassId = intent.getStringExtra("ITEM_ID");
        itemTitle = intent.getStringExtra("ITEM_TITLE");
        courseName = intent.getStringExtra("TITLE");
        courseId = intent.getStringExtra("COURSE_ID");
        timeToLive = intent.getLongExtra("TIME_TO_LIVE", 0);
        preLiveMessage = intent.getStringExtra("PRE_LIVE_MESSAGE");
        postLiveMessage = intent.getStringExtra("POST_LIVE_MESSAGE");
        String startDate = intent.getStringExtra("START_DATE");
        isLive = intent.getBooleanExtra("IS_LIVE", false);
        isZoomNative = intent.getBooleanExtra("IS_ZOOM_NATIVE", false);
        isStreamEnded = intent.getBooleanExtra("IS_STREAM_ENDED", false);
        zoomJoinUrl = intent.getStringExtra("URL");
        zoomMeetingId = intent.getStringExtra("ZOOM_MEETING_ID");
        zoomPassword = intent.getStringExtra("ZOOM_PASSWORD");

        ((RequestBuilder) Glide.with(this)
                .load(ServerUrls.Companion.getServerUrl(ServerUrlType.BASE_URL.name()) + "videos/" + liveClassId + "/cover")
                .error(DrawableRes.bg_course_cover))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(thumbnail);

        // Clicking runs launchMeeting. The branches below show the button only in the joinable
        // case with timeToLive 0.
        joinButton.setOnClickListener(this::onJoinClick);

        // Saved values are read after the intent extras so they win. A recreated activity
        // therefore resumes with the remaining seconds and the last polled flags rather than the
        // launch values.
        if (savedInstanceState != null) {
            isLive = savedInstanceState.getBoolean("is_live");
            isZoomNative = savedInstanceState.getBoolean("is_native_zoom");
            isStreamEnded = savedInstanceState.getBoolean("is_stream_ended");
            timeToLive = savedInstanceState.getLong("time_to_live");
        }

        // Screens are chosen in this order: ended class first, then a future start, then for
        // timeToLive 0 or below the live, waiting and joinable cases.
        if (isStreamEnded) {
            timerView.setVisibility(View.VISIBLE);
            timerText.setVisibility(View.GONE);
            joinButton.setVisibility(View.GONE);
            zoomPasswordLabel.setVisibility(View.GONE);
            // With no custom message, the localized default goes in timerLabel; otherwise the
            // custom text goes in messageText.
            if (postLiveMessage.isEmpty()) {
                timerLabel.setText(appLevel.getLocalizedString(StringRes.post_live_class_message, "post_live_class_message"));
                timerLabel.setVisibility(View.VISIBLE);
            } else {
                messageText.setText(postLiveMessage);
            }
        } else if (timeToLive > 0) {
            joinButton.setVisibility(View.GONE);
            zoomPasswordLabel.setVisibility(View.GONE);
            timerView.setVisibility(View.VISIBLE);
            timerLabel.setVisibility(View.VISIBLE);
            messageText.setVisibility(View.VISIBLE);
            // When the start is more than 86400 seconds away, only the start date is shown. Within
            // a day a ticking countdown runs; for example, 3600 starts a one-hour timer.
            if (timeToLive > 86400) {
                timerLabel.setText(appLevel.getFormattedString(StringRes.live_class_timer_label, "live_class_timer_label", startDate));
                timerText.setVisibility(View.GONE);
            } else {
                timerLabel.setText(appLevel.getLocalizedString(StringRes.time_to_go_live, "time_to_go_live"));
                timerText.setVisibility(View.VISIBLE);
                startCountdown();
            }
            messageText.setText(preLiveMessage);
        } else {

            // A native class that is already live joins without the button as soon as an SDK key
            // or a JWT is present.
            if (isLive && isZoomNative) {
                if(intent.hasExtra("ZOOM_JWT_TOKEN"))
                    jwtToken = intent.getStringExtra("ZOOM_JWT_TOKEN");
                sdkKey = intent.getStringExtra("KEY");
                sdkSecret = intent.getStringExtra("SECRET");
                hideParticipants = intent.getBooleanExtra("HIDE_PARTICIPANTS", false);
                decryptManager = new CourseDecryptManager();
                joinButton.setVisibility(View.GONE);
                if(sdkKey != null && sdkKey.length() >0) {
                    launchMeeting();
                } else if(jwtToken != null && jwtToken.length() > 0) {
                    launchMeeting();
                } else {
                    // No credentials yet: poll the server again later
                    new Handler().postDelayed(() -> checkLiveStatus(), 5000);
                }

            } else if (isZoomNative && timeToLive == 0) {
                // Native class not yet live: shows the pre-live message and checks again in five
                // seconds.
                timerView.setVisibility(View.VISIBLE);
                timerText.setVisibility(View.GONE);
                joinButton.setVisibility(View.GONE);
                zoomPasswordLabel.setVisibility(View.GONE);
                timerLabel.setText(appLevel.getLocalizedString(StringRes.pre_live_class_message, "pre_live_class_message"));
                timerLabel.setVisibility(View.VISIBLE);
                messageText.setText(preLiveMessage);
                new Handler().postDelayed(() -> checkLiveStatus(), 5000);
            } else if (timeToLive == 0) {
                timerView.setVisibility(View.GONE);
                timerLabel.setVisibility(View.GONE);
                timerText.setVisibility(View.GONE);
                messageText.setVisibility(View.GONE);
                if (zoomPassword != null && !zoomPassword.isEmpty()) {
                    if (isZoomNative) {
                        zoomPasswordLabel.setVisibility(View.GONE);
                    } else {
                        zoomPasswordLabel.setText(appLevel.getFormattedString(StringRes.meeting_password, "meeting_password",
                                new CourseDecryptManager().decrypt(zoomPassword)));
                        zoomPasswordLabel.setVisibility(View.VISIBLE);
                    }
                } else {
                    zoomPasswordLabel.setVisibility(View.GONE);
                }
                joinButton.setVisibility(View.VISIBLE);
            } else {
                // Reached only when timeToLive is negative: shows the pre-live message and polls
                // again in five seconds.
                timerView.setVisibility(View.VISIBLE);
                timerText.setVisibility(View.GONE);
                joinButton.setVisibility(View.GONE);
                zoomPasswordLabel.setVisibility(View.GONE);
                timerLabel.setText(appLevel.getLocalizedString(StringRes.pre_live_class_message, "pre_live_class_message"));
                timerLabel.setVisibility(View.VISIBLE);
                messageText.setText(preLiveMessage);
                new Handler().postDelayed(() -> checkLiveStatus(), 5000);
            }
        }
    }

    /**
     * Fetches the class from the server in the background and rebuilds the screen from the answer.
     * doInBackground returns the auth-mismatch text, "false", "no_internet" or "true", and
     * onPostExecute branches on that string. Only "true" leads to a new screen, and some of those
     * screens schedule another call five seconds later.
     */
    private void checkLiveStatus() {
        AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {
            // Set from the resource's error field, or to the localized pre-live message when that
            // field is absent. The waiting screens show it as the label.
            String errorMessage;

            @Override
            protected String doInBackground(Void... params) {
                if (AppUtils.isNetworkConnected(ZoomLiveClassActivity.this)) {
                    ApiResponse res;
                    JSONObject response;
                    HashMap<String, String> requestParam = new HashMap<>();
                    try {
                        // A request or I/O failure becomes "false". onPostExecute reports it with
                        // a toast and schedules no retry, so polling stops there.
                        res = ApiClient.doGetWithSession("v1/courses/" + courseId + "/liveclasses/" + liveClassId + "/get", requestParam, true);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        return "false";
                    } catch (IOException e) {
                        e.printStackTrace();
                        return "false";
                    }
                    // This exact body marks a session mismatch, and it is checked before the
                    // status code.
                    if (res.getBody().equals("Auth token do not match")) {
                        return "Auth token do not match";
                    }
                    if (res.getStatusCode() == 200) {
                        try {
                            response = new JSONObject(res.getBody());
                            // A response without a galridex:resource object throws JSONException,
                            // which yields "false".
                            JSONObject resource = response.getJSONObject("galridex:resource");
                            // secondsTillLive is read from the top level of the response. The
                            // other fields come from the nested "galridex:resource" object.
                            timeToLive = response.optLong("secondsTillLive", 0);
                            // Absent fields fall back to empty strings or false, so a minimal
                            // resource reads as neither live nor ended.
                            preLiveMessage = resource.optString("galridex:preClassMessage", "");
                            postLiveMessage = resource.optString("galridex:postClassMessage", "");
                            isLive = resource.optBoolean("galridex:isLive", false);
                            errorMessage = resource.optString("error", appLevel.getLocalizedString(StringRes.pre_live_class_message, "pre_live_class_message"));
                            isStreamEnded = resource.optBoolean("galridex:streamEnded", false);
                            // The type picks the join style. "zoom" refreshes the browser URL
                            // fields, while "spayeezoom" switches to the embedded SDK and takes
                            // its key and secret from the top level of the response. Any other
                            // type leaves the meeting fields unchanged.
                            if (resource.optString("galridex:type", "").equalsIgnoreCase("zoom")) {
                                zoomJoinUrl = resource.optString("galridex:zoomJoinUrl", "");
                                zoomMeetingId = resource.optString("galridex:zoomMeetingId", "");
                                zoomPassword = resource.optString("galridex:zoomPassword", "");
                            } else if (resource.optString("galridex:type", "").equalsIgnoreCase("spayeezoom")) {
                                isZoomNative = true;
                                sdkKey = response.optString("sdkkey", "");
                                sdkSecret = response.optString("sdksecret", "");
                                zoomMeetingId = resource.optString("galridex:zoomMeetingId", "");
                                zoomPassword = resource.optString("galridex:zoomPassword", "");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return "false";
                        }
                    } else {
                        return "false";
                    }
                    return "true";
                } else {
                    return "no_internet";
                }
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // Skips UI work if the activity is closing, for example when a delayed retry fires
                // after the user has left.
                if (isFinishing()) return;
                // An auth mismatch hands off to AppUtils.redirectToSecondLogin and closes this
                // activity.
                if (result.equals("Auth token do not match")) {
                    cancel(true);
                    AppUtils.redirectToSecondLogin(ZoomLiveClassActivity.this);
                    finish();
                } else
                    /* Result is false when the request or the parsing of its data fails */
                    if (result.equals("false")) {
                        Toast.makeText(ZoomLiveClassActivity.this, appLevel.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
                    } else
                        /* Result is No internet when there is no network connection */
                        if (result.equals("no_internet")) {
                            Toast.makeText(ZoomLiveClassActivity.this, appLevel.getLocalizedString(StringRes.nointernet, "nointernet"), Toast.LENGTH_SHORT).show();
                        } else if (result.equals("true")) {
                            // Live native class: without an SDK key it retries in five seconds,
                            // otherwise it joins. Unlike onCreate, this path does not check
                            // jwtToken.
                            if (isLive && isZoomNative) {
                                if(sdkKey == null || sdkKey.length() <= 0) {
                                    new Handler().postDelayed(this::retryCheck, 5000);
                                } else {
                                    launchMeeting();
                                }
                            } else {
                                if (isStreamEnded) {
                                    // Ended class: sets the reload flag and shows the closing
                                    // message, preferring the server's custom text.
                                    CourseTocActivity2.reloadOnResume = true;
                                    timerView.setVisibility(View.VISIBLE);
                                    joinButton.setVisibility(View.GONE);
                                    zoomPasswordLabel.setVisibility(View.GONE);
                                    timerText.setVisibility(View.GONE);
                                    if (postLiveMessage.isEmpty()) {
                                        timerLabel.setText(appLevel.getLocalizedString(StringRes.post_live_class_message, "post_live_class_message"));
                                        timerLabel.setVisibility(View.VISIBLE);
                                    } else {
                                        messageText.setText(postLiveMessage);
                                    }
                                } else if (isZoomNative && timeToLive == 0) {
                                    timerView.setVisibility(View.VISIBLE);
                                    timerText.setVisibility(View.GONE);
                                    joinButton.setVisibility(View.GONE);
                                    zoomPasswordLabel.setVisibility(View.GONE);
                                    if (errorMessage != null && !errorMessage.isEmpty()) {
                                        timerLabel.setText(errorMessage);
                                    } else {
                                        timerLabel.setText(appLevel.getLocalizedString(StringRes.pre_live_class_message, "pre_live_class_message"));
                                    }
                                    timerLabel.setVisibility(View.VISIBLE);
                                    messageText.setText(preLiveMessage);
                                    new Handler().postDelayed(this::retryPreLive, 5000);
                                } else if (timeToLive == 0) {
                                    // Class is joinable: sets the reload flag, shows the join
                                    // button, and shows the decrypted password for non-native
                                    // classes.
                                    CourseTocActivity2.reloadOnResume = true;
                                    timerView.setVisibility(View.GONE);
                                    timerLabel.setVisibility(View.GONE);
                                    timerText.setVisibility(View.GONE);
                                    messageText.setVisibility(View.GONE);
                                    if (zoomPassword != null && !zoomPassword.isEmpty()) {
                                        if (isZoomNative) {
                                            zoomPasswordLabel.setVisibility(View.GONE);
                                        } else {
                                            zoomPasswordLabel.setText(appLevel.getFormattedString(StringRes.meeting_password, "meeting_password",
                                                    new CourseDecryptManager().decrypt(zoomPassword)));
                                            zoomPasswordLabel.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        zoomPasswordLabel.setVisibility(View.GONE);
                                    }
                                    joinButton.setVisibility(View.VISIBLE);
                                } else {
                                    timerView.setVisibility(View.VISIBLE);
                                    timerText.setVisibility(View.GONE);
                                    joinButton.setVisibility(View.GONE);
                                    zoomPasswordLabel.setVisibility(View.GONE);
                                    if (errorMessage != null && !errorMessage.isEmpty()) {
                                        timerLabel.setText(errorMessage);
                                    } else {
                                        timerLabel.setText(appLevel.getLocalizedString(StringRes.pre_live_class_message, "pre_live_class_message"));
                                    }
                                    timerLabel.setVisibility(View.VISIBLE);
                                    messageText.setText(preLiveMessage);
                                    new Handler().postDelayed(this::retryLive, 5000);
                                }
                            }

                        }

            }

            // Each retry helper exists only so postDelayed has a method reference. Each one calls
            // checkLiveStatus, which builds a new AsyncTask because a task instance can run only
            // once.
            private void retryLive() {
                checkLiveStatus();
            }

            private void retryPreLive() {
                checkLiveStatus();
            }

            private void retryCheck() {
                checkLiveStatus();
            }
        };
        // doInBackground ignores its parameters, so the three nulls carry no data.
        asyncTask.execute(new Void[]{null, null, null});
    }

    /**
     * Click handler for the join button; joining always goes through launchMeeting.
     */
    private void onJoinClick(View v){
        launchMeeting();
    }

    /**
     * Apart from onJoinWebinarNeedUserNameAndEmail, every InMeetingServiceListener callback in
     * this class has an empty body, so those meeting events are ignored.
     */
    @Override
    public void onAICompanionActiveChangeNotice(boolean b) {

    }

    @Override
    public void onActiveSpeakerVideoUserChanged(long l) {

    }

    @Override
    public void onActiveVideoUserChanged(long l) {

    }

    @Override
    public void onAllowParticipantsRequestCloudRecording(boolean b) {

    }

    @Override
    public void onAllowParticipantsShareWhiteBoardNotification(boolean b) {

    }

    @Override
    public void onAllowParticipantsStartVideoNotification(boolean b) {

    }

    @Override
    public void onAllowParticipantsUnmuteSelfNotification(boolean b) {

    }

    @Override
    public void onCameraControlRequestReceived(long l, CameraControlRequestType cameraControlRequestType,
                                               ICameraControlRequestHandler iCameraControlRequestHandler) {

    }

    @Override
    public void onCameraControlRequestResult(long l, boolean b) {

    }

    @Override
    public void onClosedCaptionReceived(String s, long l) {

    }

    @Override
    public void onFreeMeetingNeedToUpgrade(FreeMeetingNeedUpgradeType freeMeetingNeedUpgradeType, String s) {

    }

    @Override
    public void onFreeMeetingUpgradeToGiftFreeTrialStart() {

    }

    @Override
    public void onFreeMeetingUpgradeToGiftFreeTrialStop() {

    }

    @Override
    public void onFreeMeetingUpgradeToProMeeting() {

    }

    @Override
    public void onLocalVideoOrderUpdated(List<Long> list) {

    }

    @Override
    public void onPermissionRequested(String[] strings) {

    }

    @Override
    public void onSinkJoin3rdPartyTelephonyAudio(String s) {

    }

    @Override
    public void onSuspendParticipantsActivities() {

    }

    @Override
    public void onUVCCameraStatusChange(String s, InMeetingServiceListener.UVCCameraStatus uvcCameraStatus) {

    }

    @Override
    public void onUserAudioTypeChanged(long l) {

    }

    @Override
    public void onUserNamesChanged(List<Long> list) {

    }

    @Override
    public void onVideoAlphaChannelStatusChanged(boolean b) {

    }

    @Override
    public void onZoomAuthIdentityExpired() {

    }

    @Override
    public void onMeetingLeaveComplete(long l) {

    }

    @Override
    public void onRequestLocalRecordingPrivilegeChanged(LocalRecordingRequestPrivilegeStatus localRecordingRequestPrivilegeStatus) {

    }

    @Override
    public void onSinkAttendeeChatPriviledgeChanged(int i) {

    }

    @Override
    public void onSinkAllowAttendeeChatNotification(int i) {

    }

    @Override
    public void onSinkPanelistChatPrivilegeChanged(InMeetingChatController.MobileRTCWebinarPanelistChatPrivilege mobileRTCWebinarPanelistChatPrivilege) {

    }

    @Override
    public void onShareMeetingChatStatusChanged(boolean b) {

    }

    @Override
    public void onLowOrRaiseHandStatusChanged(long l, boolean b) {

    }

    @Override
    public void onUserConfirmToStartArchive(IMeetingArchiveConfirmHandler iMeetingArchiveConfirmHandler) {

    }

    @Override
    public void onSinkMeetingVideoQualityChanged(VideoQuality videoQuality, long l) {

    }

    @Override
    public void onMeetingHostChanged(long l) {

    }

    @Override
    public void onMyAudioSourceTypeChanged(int i) {

    }

    @Override
    public void onMeetingActiveVideo(long l) {

    }

    @Override
    public void onHostAskUnMute(long l) {

    }

    @Override
    public void onHostAskStartVideo(long l) {

    }

    @Override
    public void onSpotlightVideoChanged(List<Long> list) {

    }

    @Override
    public void onHostVideoOrderUpdated(List<Long> list) {

    }

    @Override
    public void onFollowHostVideoOrderChanged(boolean b) {

    }

    @Override
    public void onFocusModeShareTypeChanged(MobileRTCFocusModeShareType mobileRTCFocusModeShareType) {

    }

    @Override
    public void onFocusModeStateChanged(boolean b) {

    }

    @Override
    public void onSilentModeChanged(boolean b) {

    }

    @Override
    public void onAllHandsLowered() {

    }

    @Override
    public void onInMeetingUserAvatarPathUpdated(long l) {

    }

    @Override
    public void onAllowParticipantsRenameNotification(boolean b) {

    }

    @Override
    public void onCloudRecordingStorageFull(long l) {

    }

    @Override
    public void onParticipantProfilePictureStatusChange(boolean b) {

    }

    @Override
    public void onFreeMeetingReminder(boolean b, boolean b1, boolean b2) {

    }

    @Override
    public void onMeetingLockStatus(boolean b) {

    }

    @Override
    public void onMeetingCoHostChange(long l, boolean b) {

    }

    /**
     * Join failures reported here are ignored; onZoomSDKInitializeResult has already called finish
     * after requesting the join.
     */
    @Override
    public void onMeetingFail(int i, int i1) {

    }

    @Override
    public void onLocalRecordingPrivilegeRequested(IRequestLocalRecordingPrivilegeHandler iRequestLocalRecordingPrivilegeHandler) {

    }

    @Override
    public void onMeetingNeedCloseOtherMeeting(InMeetingEventHandler inMeetingEventHandler) {

    }

    @Override
    public void onMeetingNeedPasswordOrDisplayName(boolean b, boolean b1, InMeetingEventHandler inMeetingEventHandler) {

    }

    @Override
    public void onWebinarNeedRegister(String s) {

    }

    /**
     * Answers the webinar's name-and-email request with the session's first name and logged-in
     * email, passing false as the last argument.
     */
    @Override
    public void onJoinWebinarNeedUserNameAndEmail(InMeetingEventHandler inMeetingEventHandler) {
        SessionUtility utility = SessionUtility.getInstance(this);
        inMeetingEventHandler.setRegisterWebinarInfo(utility.getUserJsonString("fname"), utility.getLoggedInEmail(),false);
    }

    @Override
    public void onWebinarNeedInputScreenName(InMeetingEventHandler inMeetingEventHandler) {

    }

    @Override
    public void onMeetingUserJoin(List<Long> list) {

    }

    @Override
    public void onMicrophoneStatusError(InMeetingAudioController.MobileRTCMicrophoneError mobileRTCMicrophoneError) {

    }

    @Override
    public void onUserAudioStatusChanged(long l, AudioStatus audioStatus) {

    }

    @Override
    public void onUserVideoStatusChanged(long l, VideoStatus videoStatus) {

    }

    @Override
    public void onInvalidReclaimHostkey() {

    }

    @Override
    public void onRecordingStatus(RecordingStatus recordingStatus) {

    }

    @Override
    public void onLocalRecordingStatus(long l, RecordingStatus recordingStatus) {

    }

    @Override
    public void onChatMessageReceived(InMeetingChatMessage inMeetingChatMessage) {

    }

    @Override
    public void onChatMsgDeleteNotification(String s, ChatMessageDeleteType chatMessageDeleteType) {

    }

    @Override
    public void onMeetingUserLeave(List<Long> list) {

    }

    @Override
    public void onMeetingUserUpdated(long l) {

    }

    @Override
    public void onJoinMeetingNeedUserInfo(IMeetingInputUserInfoHandler iMeetingInputUserInfoHandler) {

    }

    /**
     * Joins the meeting only when the first result code is 0; any other result leaves this
     * activity open with no message. On success it logs the attendance event if analytics is on,
     * installs ZoomNativeActivity as the meeting screen, registers this activity for in-meeting
     * events and joins under the signed-in user's first name.
     */
    @Override
    public void onZoomSDKInitializeResult(int i, int i1) {
        if (i == 0) {
            if (appLevel.isAnalyticsEnabled()) {
                Analytics.with(this).track("live_class_attended", new Properties().putValue("courseId", courseId).putValue("courseName", courseName)
                        .putValue("liveClassId", liveClassId).putValue("liveClassName", itemTitle));
            }
            Toast.makeText(this, appLevel.getLocalizedString(StringRes.starting_class, "starting_class"), Toast.LENGTH_SHORT).show();
            ZoomUIService uiService = zoomSdk.getZoomUIService();
            if (uiService != null) {
                uiService.setNewMeetingUI(ZoomNativeActivity.class);
            }
            MeetingService meetingService = zoomSdk.getMeetingService();
            if (meetingService != null) {
                // Registered before the join so callbacks for this meeting, such as webinar
                // registration, reach this activity.
                zoomSdk.getInMeetingService().addListener(ZoomLiveClassActivity.this);
                JoinMeetingOptions options = new JoinMeetingOptions();
                options.no_driving_mode = true;
                options.no_invite = true;
                options.no_dial_in_via_phone = true;
                options.no_webinar_register_dialog = true;
                // The view options value is 104 when participants are hidden and 96 otherwise; a
                // null hideParticipants counts as false.
                if(hideParticipants != null && hideParticipants) {
                    options.meeting_views_options = 104;
                } else {
                    options.meeting_views_options = 96;
                }

                JoinMeetingParams meetingParams = new JoinMeetingParams();
                meetingParams.displayName = SessionUtility.getInstance(this).getUserJsonString("fname");
                meetingParams.meetingNo = zoomMeetingId;
                // decryptManager is always set in onCreate or launchMeeting before the SDK is
                // initialized, so it is non-null here.
                meetingParams.password = decryptManager.decrypt(zoomPassword);
                meetingService.joinMeetingWithParams(this, meetingParams, options);
                // Closes this screen once the join is requested, so the meeting UI is left on top.
                finish();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the four state values are saved; messages, ids and credentials come back from the
        // intent in onCreate.
        super.onSaveInstanceState(outState);
        outState.putLong("time_to_live", timeToLive);
        outState.putBoolean("is_live", isLive);
        outState.putBoolean("is_native_zoom", isZoomNative);
        outState.putBoolean("is_stream_ended", isStreamEnded);
    }

    /**
     * Only forwards to the superclass.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    /**
     * Native classes set the static fields that ZoomNativeActivity holds, then initialize the SDK
     * with this activity as listener, and joining continues in onZoomSDKInitializeResult. Other
     * classes log attendance and open the decrypted join URL with ACTION_VIEW.
     */
    public void launchMeeting() {
        if(isZoomNative) {
            ZoomNativeActivity.courseId = courseId;
            ZoomNativeActivity.itemId = liveClassId;
            // Sets timedWatermarkEnabled and clears watermarkEnabled on ZoomNativeActivity,
            // alongside the course and item ids.
            ZoomNativeActivity.timedWatermarkEnabled = true;
            ZoomNativeActivity.watermarkEnabled = false;
            ZoomSDKInitParams params = new ZoomSDKInitParams();
            if(decryptManager == null)
               decryptManager = new CourseDecryptManager();
            // The JWT goes into the init params only when it is non-empty; otherwise the params
            // stay at their defaults.
            if(jwtToken != null && jwtToken.length() > 0)
                params.jwtToken = jwtToken;
            zoomSdk = ZoomSDK.getInstance();
            zoomSdk.initialize(this, this, params);
        } else {
            if (appLevel.isAnalyticsEnabled()) {
                Analytics.with(this).track("live_class_attended", new Properties().putValue("courseId", courseId).putValue("courseName", courseName)
                        .putValue("liveClassId", liveClassId).putValue("liveClassName", itemTitle));
            }
            CourseDecryptManager decryptManager = new CourseDecryptManager();
            String joinUrl = decryptManager.decrypt(zoomJoinUrl);
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(joinUrl));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A fixed browser package is tried first. If it is not installed,
            // ActivityNotFoundException clears the package so the system picks any app that
            // handles the URL.
            i.setPackage("com.android.chrome");
            try {
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                i.setPackage(null);
                startActivity(i);
            }
        }
    }
}
