/*
 * Extends the NewMeetingActivity meeting screen with a user-identity watermark, optional
 * screenshot blocking and course time reporting. onCreate hides some meeting controls and reads
 * the user's phone, email and the organisation's watermark settings from SessionUtility. It then
 * adds either a fixed diagonal watermark or a floating TextView to the tip layer's parent. While
 * the activity is started and the static courseId is set, startTimers posts 60 seconds every
 * minute and, when timedWatermarkEnabled, shows the floating watermark at a random spot for
 * watermarkDurationMs every watermarkPeriodMs. onStop reports the leftover elapsed seconds and
 * cancels both timers.
 */
package com.galridex.reader.activity;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.network4.ApiClient;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.customviews.CustomDiagonalTextView;
import com.galridex.reader.utility.SessionUtility;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import us.zoom.sdk.NewMeetingActivity;
import us.zoom.videomeetings.R;

public class ZoomNativeActivity extends NewMeetingActivity {


    /**
     * Read in startTimers to decide whether the floating-watermark timer is created.
     */
    public static boolean timedWatermarkEnabled = true;
    public static boolean watermarkEnabled  = false;
    /**
     * Set only to true in this code, from the organisation's showStaticWaterMark flag; when true,
     * onStart skips the timers and the diagonal watermark is used.
     */
    private static boolean staticWatermark  = false;
    SessionUtility session;
    Timer watermarkTimer;
    TimerTask watermarkTask;

    private TextView watermarkView;

    // Time update
    Timer timeUpdateTimer;
    TimerTask timeUpdateTask;

    /**
     * How long each showing stays visible: videoWatermarkDuration seconds times 1000, or 10000
     * when unset.
     */
    private int watermarkDurationMs;
    /**
     * Gap between showings: duration plus videoWatermarkTimeInterval, e.g. 5 s and 15 s give 5000
     * + 15000 = 20000 ms; 20000 when the interval is unset.
     */
    private int watermarkPeriodMs;
    /**
     * Guards startTimers so repeated onStart calls don't create a second set of timers; stopTimers
     * clears it.
     */
    private boolean timersRunning = false;
    
    /**
     * Request parameters reused by every report; sendTimeUpdate is synchronized so the timer
     * thread and the background task don't fill it at once.
     */
    Map params = new HashMap();

    ConstraintLayout container = null;
    CustomDiagonalTextView diagonalWatermark ;

    /**
     * Start of the not-yet-reported period; reset after each minute's report and in onStart, read
     * by reportElapsedTime.
     */
    long startTimeMillis = System.currentTimeMillis();

    /**
     * Timers and time reporting run only when courseId is non-null and non-empty.
     */
    public static String courseId;
    public static String itemId;


    /**
     * Timer threads can't touch views, so the task moves to the UI thread before showing the
     * watermark.
     */
    private void createWatermarkTask() {
        watermarkTask = new TimerTask() {
            @Override
            public void run() {
                ZoomNativeActivity.this.runOnUiThread(() -> this.showWatermark());
            }

            private void showWatermark() {
                displayWatermark();
            }
        };
    }

    private void hideWatermark() {
        watermarkView.setVisibility(View.INVISIBLE);
    }

    /**
     * Adds a full-size diagonal text view to the tip layer's parent; does nothing when that parent
     * was not found.
     */
    private void addDiagonalWatermark(String email) {
        if(container !=null) {
            diagonalWatermark = new CustomDiagonalTextView(this);
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT );

            diagonalWatermark.setLayoutParams(layoutParams);
            diagonalWatermark.setText(email);

            container.addView(diagonalWatermark);
        }
    }

    /**
     * Posts the item's seconds to the course's time update endpoint; errors are printed and
     * swallowed so an exception doesn't end the calling timer's thread.
     */
    private synchronized void sendTimeUpdate(int duration) {
        params.put("itemId", itemId);
        params.put("time", String.valueOf(duration));
        params.put("apiVersion", "2");

        try {
            ApiClient.doPost("/courses/"+courseId +"/time/update", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @SuppressLint("StaticFieldLeak")
    private void reportElapsedTime() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                long endTimeMillis = System.currentTimeMillis();
                int elapsedSeconds = (int) ((endTimeMillis - startTimeMillis) / 1000);
                sendTimeUpdate(elapsedSeconds);
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null,null);
    }

    /**
     * Each run resets startTimeMillis on the UI thread and sends a flat 60 seconds, so
     * reportElapsedTime later covers only the time since the last full minute.
     */
    public void createTimeUpdateTask() {
        timeUpdateTask = new TimerTask() {
            @Override
            public void run() {
                ZoomNativeActivity.this.runOnUiThread(() -> this.resetStartTime());
                sendTimeUpdate(60);
            }
            private void resetStartTime() {
                startTimeMillis = System.currentTimeMillis();
            }

        };
    }

    /**
     * Picks a random position from the screen size, shows the watermark there, and hides it after
     * watermarkDurationMs through a Handler on the UI thread that called it.
     */
    public void displayWatermark() {

        Random random = new Random();

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int maxY = displayMetrics.heightPixels;
        int maxX = displayMetrics.widthPixels;

        int xPosition = random.nextInt(maxY - 100);
        int yPosition = random.nextInt(maxX - 250);

        // Both coordinates are clamped to at least 10 px from the edge.
        if(xPosition < 10) {
            xPosition = 10;
        }

        if(yPosition < 10) {
            yPosition = 10;
        }

        watermarkView.setY(xPosition);
        watermarkView.setX(yPosition);

        watermarkView.setVisibility(View.VISIBLE);

        new Handler().postDelayed(() -> {
            hideWatermark();
        }, watermarkDurationMs);
    }

    public void startTimers() {
        if(timersRunning) {
            return;
        }

        timersRunning = true;

        // Create and start timeUpdateTimer
        timeUpdateTimer = new Timer();
        // Reset here so the first minute is measured from when the timers start.
        startTimeMillis = System.currentTimeMillis();
        createTimeUpdateTask();
        // First report comes one minute after start, then once every minute.
        timeUpdateTimer.schedule(timeUpdateTask, 60000, 60000);

        // Create and start watermarkTimer if watermark is enabled
        if (timedWatermarkEnabled) {
            watermarkTimer = new Timer();
            createWatermarkTask();
            // The first showing waits watermarkPeriodMs (duration plus interval). Later showings
            // repeat every watermarkPeriodMs.
            watermarkTimer.schedule(watermarkTask, watermarkPeriodMs, watermarkPeriodMs);
        }
    }

    /**
     * A cancelled Timer can't be rescheduled, so the references are dropped and startTimers
     * creates new ones.
     */
    public void stopTimers() {
        timersRunning = false;

        if (timeUpdateTimer != null) {
            timeUpdateTimer.cancel();
            timeUpdateTimer = null;
        }

        if (watermarkTimer != null) {
            watermarkTimer.cancel();
            watermarkTimer = null;
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Re-measures and redraws the diagonal watermark after a configuration change handled by
        // this activity.
        if(diagonalWatermark!=null) {
            diagonalWatermark.requestLayout();
            diagonalWatermark.invalidate();
        }
    }

    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE keeps the meeting out of screenshots and screen recordings when the app
        // turns this on.
        if (ApplicationLevel.getInstance().isScreenshotProtectionEnabled()){
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }


        // Each view looked up here is null-checked, so a missing id leaves that part of the screen
        // unchanged.
        View tipLayer = findViewById(R.id.tipLayer);
        View shareButton  = findViewById(R.id.imgViewApps);
        View meetingHeader  = findViewById(R.id.meetingTitle);

        if (shareButton != null) {
            shareButton.setEnabled(false);
            if(shareButton instanceof AppCompatImageView )    {
                ((AppCompatImageView) shareButton).setImageDrawable(this.getResources().getDrawable(resources.DrawableRes.empty_image));
                shareButton.setBackground(null);
            }
        }

        if (meetingHeader != null) {
            meetingHeader.setVisibility(View.INVISIBLE);
            meetingHeader.setEnabled(false);
        }

        // This parent, cast to ConstraintLayout, is where either watermark is added; if it is not
        // found, neither watermark is attached.
        if(tipLayer !=null) {
            container = (ConstraintLayout) tipLayer.getParent();
        }

        watermarkView = new TextView(this);


        session = SessionUtility.getInstance(this);
        String phone = session.getUserJsonString("phone");
        String email = session.getLoggedInEmail();

        // With no phone, only the email shows; otherwise phone and email go on two lines through
        // HTML.
        if(phone.isEmpty()) {
            watermarkView.setText(email);
        }else {
            String name = "<p>"+phone+"<br>"+email+"</p>";

            watermarkView.setText(Html.fromHtml(name ));
        }

        String videoWatermarkDuration = session.getOrgString("videoWatermarkDuration");
        String videoWatermarkTimeInterval = session.getOrgString("videoWatermarkTimeInterval");
        String showStaticWaterMark = session.getOrgString("showStaticWaterMark");

        if (showStaticWaterMark.equalsIgnoreCase("true")) {
            staticWatermark = true;
        }

        // Organisation values are in seconds, e.g. "5" gives 5000 ms; a non-numeric value makes
        // parseInt throw.
        if(!videoWatermarkDuration.isEmpty()) {
            watermarkDurationMs = Integer.parseInt(videoWatermarkDuration) * 1000;
        } else {
            watermarkDurationMs = 10000;
        }

        if(!videoWatermarkTimeInterval.isEmpty()) {
            watermarkPeriodMs = watermarkDurationMs + Integer.parseInt(videoWatermarkTimeInterval) * 1000;
        } else {
            watermarkPeriodMs = 20000;
        }

        // Starts hidden; displayWatermark makes it visible only for each timed showing.
        watermarkView.setVisibility(View.GONE);

        // Static mode uses the phone only when it is longer than 4 characters, and adds nothing if
        // there is no email and no such phone; otherwise the floating view is attached.
        if(staticWatermark) {
            if(!email.isEmpty() && phone.length() > 4) {
                addDiagonalWatermark(email + "   " + phone);
            } else if(!email.isEmpty()) {
                addDiagonalWatermark(email);
            } else if(phone.length() > 4) {
                addDiagonalWatermark(phone);
            }
        } else if (container != null) {
            container.addView(watermarkView);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if(courseId !=null && !courseId.isEmpty()) {
            if(!staticWatermark) {
                startTimers();
            } else {
                // Static mode needs no timers, only a start time for the report sent in onStop.
                startTimeMillis = System.currentTimeMillis();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if(courseId !=null && !courseId.isEmpty()) {
            // The report runs before the timers stop and sends the seconds since the last minute's
            // reset, or since onStart in static mode.
            reportElapsedTime();
            stopTimers();
        }
    }
}
