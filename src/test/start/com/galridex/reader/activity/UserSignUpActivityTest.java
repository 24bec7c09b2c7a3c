/*
 * Fills in and submits UserSignUpActivity for two stub organisations, then waits for HomeActivity
 * to start and reads the new user back through ApiClient. For beta the form takes a name, email,
 * password and ticked terms; for zeta it also takes a phone number and a field tagged "city", and
 * submitting opens OtpBottomSheetFragment, whose code, fetched from the stub for that number, must
 * verify the phone. otpSheet finds that sheet among the activity's fragments once its view exists.
 */
package com.galridex.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.network4.ApiClient;

import com.galridex.reader.fragments.OtpBottomSheetFragment;
import com.galridex.reader.home.activities.HomeActivity;
import com.galridex.reader.utility.SessionUtility;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import resources.IdRes;
import stubs.backend.BackendServer;
import testsupport.TestApp;

/** The legacy sign-up screen (opened from the legacy login) creates the account and signs it in. */
@RunWith(RobolectricTestRunner.class)
public class UserSignUpActivityTest {

    @Test
    public void signUpCreatesTheAccount() throws Exception {
        // withOrg gives a session with an organisation, which is then switched to beta's domain
        // and saved config so the screen builds its form from beta's settings.
        SessionUtility session = TestApp.withOrg();
        session.setOrgDomain(BackendServer.domainFor("beta"));
        session.saveOrganisation(BackendServer.orgConfig("beta"), 1);
        // IS_CART_READY is passed as the string "false", not as a boolean.
        UserSignUpActivity screen = Robolectric.buildActivity(UserSignUpActivity.class,
                new Intent(TestApp.app(), UserSignUpActivity.class).putExtra("IS_CART_READY", "false")).setup().get();
        ((EditText) screen.findViewById(IdRes.fname)).setText("Ines");
        ((EditText) screen.findViewById(IdRes.signup_email)).setText("ines@beta.test");
        ((EditText) screen.findViewById(IdRes.signup_password)).setText("ines-pass-1");
        ((CheckBox) screen.findViewById(IdRes.terms_of_use)).setChecked(true);
        // The sign-up request goes to the stub and its answer arrives asynchronously.
        screen.findViewById(IdRes.signup_button).performClick();
        Intent[] next = new Intent[1];
        // Waits for an intent that names a component; next keeps it, since getNextStartedActivity
        // consumes each intent it returns.
        TestApp.idleUntil(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null && next[0].getComponent() != null);
        assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
        // Signing up also signs the new account in.
        assertTrue(session.isLoggedIn());
        // The request runs with the new session, so the profile returned is the account just
        // created.
        assertEquals("beta-ines@beta.test", new JSONObject(ApiClient.doGet("user/getById", new HashMap<>()).getBody()).optString("email"));
    }

    /** Where the organisation verifies numbers, the code sent to the number and typed in the sheet verifies it. */
    @Test
    public void theCodeSentToTheNumberVerifiesIt() throws Exception {
        SessionUtility session = TestApp.withOrg();
        session.setOrgDomain(BackendServer.domainFor("zeta"));
        session.saveOrganisation(BackendServer.orgConfig("zeta"), 1);
        // Zeta's form has a phone field and an extra field found by its "city" tag inside
        // inner_container, both filled below.
        UserSignUpActivity screen = Robolectric.buildActivity(UserSignUpActivity.class,
                new Intent(TestApp.app(), UserSignUpActivity.class).putExtra("IS_CART_READY", "false")).setup().get();
        ((EditText) screen.findViewById(IdRes.fname)).setText("Noor");
        ((EditText) screen.findViewById(IdRes.signup_email)).setText("noor@zeta.test");
        ((EditText) screen.findViewById(IdRes.signup_password)).setText("noor-pass-1");
        ((EditText) screen.findViewById(IdRes.phone_number_edt)).setText("9800055504");
        ((EditText) screen.findViewById(IdRes.inner_container).findViewWithTag("city")).setText("Pune");
        ((CheckBox) screen.findViewById(IdRes.terms_of_use)).setChecked(true);
        screen.findViewById(IdRes.signup_button).performClick();
        // The sheet counts only once its view exists and its status text is non-empty, which shows
        // the code request has been answered.
        TestApp.idleUntil(() -> otpSheet(screen) != null && ((TextView) otpSheet(screen).getView().findViewById(IdRes.otp_status_textview)).getText().length() > 0);
        // The ten typed digits are sent with a +91 prefix, so the stub's code is looked up under
        // the full number, the same value the profile check reads.
        View sheet = otpSheet(screen).getView();
        ((EditText) sheet.findViewById(IdRes.otp_edittext)).setText(BackendServer.otpFor("+919800055504"));
        // Submitting the code completes verification and the sign-up, after which HomeActivity
        // starts.
        sheet.findViewById(IdRes.submit_otp_button).performClick();

        Intent[] next = new Intent[1];
        TestApp.idleUntil(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null && next[0].getComponent() != null);
        assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
        JSONObject profile = new JSONObject(ApiClient.doGet("user/getById", new HashMap<>()).getBody());
        assertEquals("+919800055504", profile.optString("phone"));
        // phoneVerified must be true, so the number was verified and not only saved.
        assertTrue(profile.optBoolean("phoneVerified"));
    }

    /**
     * Returns the first OtpBottomSheetFragment with a created view, or null; the waits call it
     * repeatedly while polling.
     */
    private static OtpBottomSheetFragment otpSheet(UserSignUpActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof OtpBottomSheetFragment && f.getView() != null) return (OtpBottomSheetFragment) f;
        }
        return null;
    }
}
