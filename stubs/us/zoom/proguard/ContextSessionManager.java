// Stands in for the meeting SDK's context-session manager (us.zoom.proguard.ContextSessionManager; not
// served): keeps which session type each activity is attached to, until the activity is destroyed. The
// meeting stand-in runs no session, so the other lifecycle calls have nothing to hand on to.
package us.zoom.proguard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belrozo.videobox.conference.context.ZmContextGroupSessionType;

import java.util.WeakHashMap;

public final class ContextSessionManager {

    private static final ContextSessionManager INSTANCE = new ContextSessionManager();

    private final WeakHashMap<Activity, ZmContextGroupSessionType> sessions = new WeakHashMap<>();

    public static ContextSessionManager getInstance() {
        return INSTANCE;
    }

    public void attachSession(Activity activity, ZmContextGroupSessionType type, ContextSessionConfigs configs) {
        sessions.put(activity, type);
    }

    public ZmContextGroupSessionType sessionOf(Activity activity) {
        return sessions.get(activity);
    }

    public void onActivityDestroy(Activity activity) {
        sessions.remove(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onActivityPause(Activity activity) {
    }

    public void onActivityResume(Activity activity) {
    }

    public void onActivityStart(Activity activity) {
    }

    public void onActivityStop(Activity activity) {
    }

    public void onActivityRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
