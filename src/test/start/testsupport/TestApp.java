package testsupport;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.provider.Settings;

import com.galridex.reader.onboarding.activities.EmailPhoneLoginActivity;
import com.galridex.reader.utility.SessionUtility;

import java.lang.reflect.Field;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitor;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ActivityReflector;

import resources.IdRes;

import stubs.backend.BackendServer;

/** Test set-up: the backend stand-in running, and the app's session store as a fresh process has it. */
public final class TestApp {

    private TestApp() {}

    /** Drops SessionUtility's process-wide instance, as a restart of the app does; the next one reads the stored prefs. */
    public static SessionUtility restartSession() throws Exception {
        Field f = SessionUtility.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        SessionUtility session = SessionUtility.getInstance(RuntimeEnvironment.getApplication());
        // the Application keeps the instance of its start too, and the tokens it read through the earlier one
        // (before this, the process-wide instance was the one of the test before, with that test's prefs)
        com.galridex.applicationlevel.ApplicationLevel app = (com.galridex.applicationlevel.ApplicationLevel) RuntimeEnvironment.getApplication();
        app.sessionUtility = session;
        app.resetData();
        return session;
    }

    /** The backend running with its seed state and the app pointed at the organisation "acme" (its config stored as the app stores it). */
    public static SessionUtility withOrg() throws Exception {
        // an earlier test's background calls end first: a late answer to its ended session would sign this test's user out
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 600 && pool.getActiveCount() > 0; i++) Thread.sleep(25);
        resumeComposeDispatcher();
        BackendServer.reset();
        com.galridex.reader.utility.ServerUrls.ipInfoUrl = BackendServer.baseUrl();
        meetingServers();
        // a phone always has an ANDROID_ID (the app sends it as deviceId); Robolectric leaves it unset
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        SessionUtility session = restartSession();
        session.setOrgDomain(BackendServer.domainFor("acme"));
        session.saveOrganisation(BackendServer.orgConfig("acme"), 1);
        return session;
    }

    /** The meeting kit's servers (stubs/meeting) running, and the kit's address settings pointed at them. */
    public static void meetingServers() {
        String meeting = stubs.meeting.MeetingServer.start();
        app.network3.MeetingUrls.setApi(meeting);
        app.network3.MeetingUrls.setLocation(meeting + "/location");
        app.network3.MeetingUrls.setLocationLegacy(meeting + "/location-legacy/");
        app.network3.MeetingUrls.setSocket(stubs.meeting.MeetingServer.socketUrl());
        app.network3.MeetingUrls.setOtelLogs(meeting + "/otel/logs");
        app.network.AnalyticsClient.Companion.setProductionCollectorUrl(meeting + "/callstats/api/v1/message");
        app.network.AnalyticsClient.Companion.setNonProductionCollectorUrl(meeting + "/callstats/api/v1/message");
        app.network.LocationClient.Companion.setLocationUrl(meeting + "/location");
        app.network.LocationClient.Companion.setLegacyLocationUrl(meeting + "/location-legacy/");
    }

    /** withOrg() and the user riya signed in through the email login screen, as the app signs in. */
    public static SessionUtility signedIn() throws Exception {
        return signedIn("acme", "riya@acme.test", "riya-pass-1");
    }

    /** withOrg(), then the organisation of that alias, and its user signed in through the email login screen. */
    public static SessionUtility signedIn(String org, String email, String password) throws Exception {
        SessionUtility session = withOrg();
        if (!org.equals("acme")) {
            session.setOrgDomain(BackendServer.domainFor(org));
            session.saveOrganisation(BackendServer.orgConfig(org), 1);
        }
        // a user signed in earlier in the test has left: the wait below is for this user's sign-in
        session.setLoggedIn(false);
        Intent intent = new Intent(app(), EmailPhoneLoginActivity.class).putExtra("IS_EMAIL_LOGIN", true);
        Activity screen = Robolectric.buildActivity(EmailPhoneLoginActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(IdRes.edt_email)).setText(email);
        ((EditText) screen.findViewById(IdRes.edt_password)).setText(password);
        while (Shadows.shadowOf(screen).getNextStartedActivity() != null) { }
        screen.findViewById(IdRes.btn_submit).performClick();
        idleUntil(() -> session.isLoggedIn() && session.getUserJsonString("email").endsWith(email));
        // the login screen's own next screen opens once the sign-in's callback has run: wait for it and
        // take it off the queue, so that a test's next started screen is its own
        idleUntil(() -> Shadows.shadowOf(screen).peekNextStartedActivity() != null);
        while (Shadows.shadowOf(screen).getNextStartedActivity() != null) { }
        return session;
    }

    /**
     * signedIn(org, email, password) in a new process for the community chat: no community socket yet (the app's is
     * process-wide), and the app's community server settings pointed at the stand-in.
     */
    public static SessionUtility signedInToCommunity(String org, String email, String password) throws Exception {
        unnamed.SocketManager.INSTANCE.disconnect();
        SessionUtility session = signedIn(org, email, password);
        com.galridex.reader.utility.ServerUrls.communityUrl = BackendServer.communityUrl();
        com.galridex.reader.utility.ServerUrls.communitySocketUrl = BackendServer.communitySocketUrl();
        return session;
    }

    /**
     * Robolectric drops the main looper's queued messages after each test, while Compose's main dispatcher is one for the
     * process: one left waiting for a dropped dispatch runs no composition again. Points it at this test's choreographer
     * and posts its dispatch once more.
     */
    private static void resumeComposeDispatcher() throws Exception {
        androidx.compose.ui.platform.AndroidUiDispatcher dispatcher = (androidx.compose.ui.platform.AndroidUiDispatcher)
                androidx.compose.ui.platform.AndroidUiDispatcher.Companion.getMain().get(kotlin.coroutines.ContinuationInterceptor.Key);
        android.view.Choreographer frames = android.view.Choreographer.getInstance();
        set(dispatcher, "choreographer", frames);
        set(dispatcher.getFrameClock(), "choreographer", frames);
        Object callback = field(dispatcher, "dispatchCallback");
        if ((Boolean) field(dispatcher, "scheduledTrampolineDispatch")) ((android.os.Handler) field(dispatcher, "handler")).post((Runnable) callback);
        if ((Boolean) field(dispatcher, "scheduledFrameDispatch")) frames.postFrameCallback((android.view.Choreographer.FrameCallback) callback);
    }

    private static Field declared(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static Object field(Object owner, String name) throws Exception {
        return declared(owner, name).get(owner);
    }

    private static void set(Object owner, String name, Object value) throws Exception {
        declared(owner, name).set(owner, value);
    }

    /**
     * The tests' one wait: runs the main looper, its clock moving with the time waited as on a phone (frames, layout and
     * delayed posts come due; background calls to the backend finish meanwhile), until the condition holds; 15 s at most
     * (a loaded machine).
     */
    public static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
        }
    }

    /**
     * Leaves every screen that the test started and left open, as a user leaving it does (paused, stopped, destroyed): a
     * lesson's minute timer (java.util.Timer, wall time) kept by a screen never left went on posting its minute to the
     * course's time in later tests. For an @After of a test class that starts such screens.
     */
    public static void closeScreens() {
        ActivityLifecycleMonitor screens = ActivityLifecycleMonitorRegistry.getInstance();
        Instrumentation phone = InstrumentationRegistry.getInstrumentation();
        for (Activity a : screens.getActivitiesInStage(Stage.RESUMED)) phone.callActivityOnPause(a);
        for (Stage s : new Stage[]{Stage.STARTED, Stage.RESTARTED, Stage.PAUSED}) {
            for (Activity a : screens.getActivitiesInStage(s)) reflector(ActivityReflector.class, a).performStop(true, "closeScreens()");
        }
        for (Stage s : new Stage[]{Stage.CREATED, Stage.STOPPED}) {
            for (Activity a : screens.getActivitiesInStage(s)) phone.callActivityOnDestroy(a);
        }
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }
}
