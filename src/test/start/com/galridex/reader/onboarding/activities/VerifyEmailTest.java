/*
 * Verifies an existing account's email: the delta organisation is configured, Noor's credentials
 * are saved and signed in directly with ApiClient.doLogin, and EmailPhoneLoginActivity opens in
 * verify-email, update-profile mode. The test types the address, enters the code the stub backend
 * mailed, waits for the screen to finish and reads emailVerified from the server profile.
 */
package com.galridex.reader.onboarding.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import app.network4.ApiClient;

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

/** An existing account verifies its email address with the code mailed to it (as HomeActivity opens it). */
@RunWith(RobolectricTestRunner.class)
public class VerifyEmailTest {

    @Test
    public void codeFromTheMailVerifiesTheEmail() throws Exception {
        SessionUtility session = TestApp.withOrg();
        session.setOrgDomain(BackendServer.domainFor("delta"));
        session.saveOrganisation(BackendServer.orgConfig("delta"), 1);
        // Only email and password are stored, as empty strings for the other fields, enough for
        // doLogin to sign in.
        session.saveLoginSession("noor@delta.test", "noor-pass-1", "", "", "", "");
        // Signing in before building the screen means its requests carry an authenticated session.
        ApiClient.doLogin();

        EmailPhoneLoginActivity screen = Robolectric.buildActivity(EmailPhoneLoginActivity.class,
                new Intent(TestApp.app(), EmailPhoneLoginActivity.class).putExtra("IS_VERIFY_EMAIL", true)
                        .putExtra("UPDATE_PROFILE", true)).setup().get();
        ((EditText) screen.findViewById(IdRes.edt_email)).setText("noor@delta.test");
        screen.findViewById(IdRes.btn_submit).performClick();
        EditText otp = screen.findViewById(IdRes.otp_view);
        TestApp.idleUntil(otp::isShown);
        otp.setText(BackendServer.emailOtpFor("noor@delta.test"));
        // Finishing is how the screen reports the code was accepted.
        TestApp.idleUntil(screen::isFinishing);
        // Draining the main looper lets work posted while finishing run before the profile is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The server's profile, not the screen, is the evidence that verification was stored.
        JSONObject profile = new JSONObject(ApiClient.doGet("user/getById", new HashMap<>()).getBody());
        assertTrue(profile.optBoolean("emailVerified"));
    }
}
