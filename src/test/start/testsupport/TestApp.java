package testsupport;

import android.content.Context;
import android.provider.Settings;

import com.galridex.reader.utility.SessionUtility;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendServer;

/** Test set-up: the backend stand-in running, and the app's session store as a fresh process has it. */
public final class TestApp {

    private TestApp() {}

    /** Drops SessionUtility's process-wide instance, as a restart of the app does; the next one reads the stored prefs. */
    public static SessionUtility restartSession() throws Exception {
        Field f = SessionUtility.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        return SessionUtility.getInstance(RuntimeEnvironment.getApplication());
    }

    /** The backend running and the app pointed at the organisation "acme" (its config stored as the app stores it). */
    public static SessionUtility withOrg() throws Exception {
        BackendServer.start();
        // a phone always has an ANDROID_ID (the app sends it as deviceId); Robolectric leaves it unset
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        SessionUtility session = restartSession();
        session.setOrgDomain(BackendServer.domainFor("acme"));
        session.saveOrganisation(BackendServer.orgConfig("acme"), 1);
        return session;
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }
}
