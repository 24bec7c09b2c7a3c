/*
 * Runs a meeting screen only when the mainboard is initialized and the SDK conference app has been
 * created, and otherwise finishes at once. A valid "context_session_type" index in the intent
 * makes onCreate attach a ContextSessionManager session and set mHasContextSession. After that,
 * start, resume, pause, stop, destroy and state save/restore are each forwarded to the manager
 * after the base call. With meeting multitask enabled, night mode is pinned in attachBaseContext
 * and the base recreateForDarkMode is not called.
 */
package com.belrozo.videobox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belrozo.videobox.conference.context.ZmContextGroupSessionType;
import com.belrozo.videobox.mainboard.Mainboard;

import us.zoom.annotation.ZmRoute;
import us.zoom.module.api.meeting.IZmMeetingService;
import us.zoom.proguard.ContextSessionConfigs;
import us.zoom.proguard.ContextSessionManager;
import us.zoom.proguard.ZmServiceManager;

@ZmRoute(path = "/videobox/activity/simpleMeeting")
public class SimpleInMeetingActivity extends SimpleActivity {
    /**
     * False unless onCreate attached a session; every lifecycle forward except onActivityResult
     * checks it.
     */
    private boolean mHasContextSession = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        IZmMeetingService zmMeetingService = ZmServiceManager.getInstance().getService(IZmMeetingService.class);
        // Runs before super.attachBaseContext, so the delegate already holds local night mode 2
        // when the base context is attached; without the service nothing changes.
        if (zmMeetingService != null && zmMeetingService.isMultitaskEnabled()) {
            getDelegate().setLocalNightMode(2);
        }
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded even when no session was attached.
        ContextSessionManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Mainboard mainboard = Mainboard.getMainboard();
        // Without an initialized mainboard and a created conference app the activity closes at
        // once, without restoring saved state.
        if (mainboard == null || !mainboard.isInitialized() || !mainboard.getSdkMainBoard().isSDKConfAppCreated()) {
            super.onCreate(null);
            finish();
            return;
        }
        Intent intent = getIntent();
        if(intent == null) return;
        // -1 is the default for an absent extra. Example: 0 attaches the first
        // ZmContextGroupSessionType constant, while values().length or more attaches none and the
        // activity runs without a session.
        int sessionType = intent.getIntExtra("context_session_type", -1);
        if (sessionType != -1 && sessionType < ZmContextGroupSessionType.values().length) {
            mHasContextSession = true;
            // Attached before super.onCreate, so the session exists while the base class creates
            // the activity.
            ContextSessionManager.getInstance().attachSession(this, ZmContextGroupSessionType.values()[sessionType], ContextSessionConfigs.createDefault());
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void recreateForDarkMode(int newThemeResId) {
        IZmMeetingService zmMeetingService = ZmServiceManager.getInstance().getService(IZmMeetingService.class);
        // Skipping the base recreation keeps the night mode pinned in attachBaseContext.
        if (zmMeetingService == null || !zmMeetingService.isMultitaskEnabled()) {
            super.recreateForDarkMode(newThemeResId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHasContextSession) {
            ContextSessionManager.getInstance().onActivityDestroy(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mHasContextSession) {
            ContextSessionManager.getInstance().onActivityPause(this);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (mHasContextSession) {
            ContextSessionManager.getInstance().onActivityRestoreInstanceState(this, savedInstanceState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mHasContextSession) {
            ContextSessionManager.getInstance().onActivityResume(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mHasContextSession) {
            ContextSessionManager.getInstance().onActivitySaveInstanceState(this, outState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mHasContextSession) {
            ContextSessionManager.getInstance().onActivityStart(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mHasContextSession) {
            ContextSessionManager.getInstance().onActivityStop(this);
        }
    }
}
