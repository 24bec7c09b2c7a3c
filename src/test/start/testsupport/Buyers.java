package testsupport;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.galridex.reader.onboarding.activities.EmailPhoneLoginActivity;
import com.galridex.reader.utility.SessionUtility;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import resources.IdRes;
import stubs.backend.BackendServer;

/** Area A3: its own buyers (seed key "checkoutA3") signed in as riya is in TestApp, on the legacy store home. */
public final class Buyers {

    private Buyers() {}

    /** withOrg() and the buyer signed in through the email login screen; the home tab shows the legacy store. */
    public static SessionUtility signedIn(String email, String password) throws Exception {
        SessionUtility session = TestApp.withOrg();
        Intent intent = new Intent(TestApp.app(), EmailPhoneLoginActivity.class).putExtra("IS_EMAIL_LOGIN", true);
        Activity screen = Robolectric.buildActivity(EmailPhoneLoginActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(IdRes.edt_email)).setText(email);
        ((EditText) screen.findViewById(IdRes.edt_password)).setText(password);
        screen.findViewById(IdRes.btn_submit).performClick();
        // the first sign-in of a run waits for the server's start as well
        for (int i = 0; i < 4 && !session.isLoggedIn(); i++) TestApp.idleUntil(() -> session.isLoggedIn());
        if (!session.isLoggedIn()) throw new IllegalStateException("not signed in: " + email + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // the login screen's own next screen: taken off the queue, so that a test's next started screen is its own
        TestApp.idleUntil(() -> org.robolectric.Shadows.shadowOf(screen).peekNextStartedActivity() != null);
        while (org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity() != null) { }
        JSONObject config = new JSONObject(BackendServer.orgConfig("acme"));
        config.getJSONObject("response").getJSONObject("UIConfig").put("mobileHomeScreenV2", false);
        session.saveOrganisation(config.toString(), 1);
        return session;
    }
}
