/*
 * Walks sign-up from the hub in sign-up mode, through the account form and the code screen, to
 * home, then reads the created account back through the API. The session's organisation is
 * switched to alias "delta" before the hub is built, so the hub reads that config. After each tap,
 * next waits for and takes the started intent, which then builds the following screen.
 */
package com.galridex.reader.onboarding.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import app.network4.ApiClient;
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

/** Sign-up with name, email and mobile number (no password), the number verified by the code sent to it. */
@RunWith(RobolectricTestRunner.class)
public class CreateNewAccountTest {

    /**
     * Polls until the screen has started an activity. getNextStartedActivity consumes the intent,
     * so the one-element array carries it out of the lambda, which can only capture effectively
     * final locals.
     */
    private static Intent next(Activity screen) throws InterruptedException {
        Intent[] next = new Intent[1];
        TestApp.idleUntil(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void codeVerifiedSignUpCreatesTheAccount() throws Exception {
        SessionUtility session = TestApp.withOrg();
        session.setOrgDomain(BackendServer.domainFor("delta"));
        session.saveOrganisation(BackendServer.orgConfig("delta"), 1);
        LoginActivity hub = Robolectric.buildActivity(LoginActivity.class,
                new Intent(TestApp.app(), LoginActivity.class).putExtra("IS_SIGN_UP", true)).setup().get();
        hub.findViewById(IdRes.btn_login_email_big).performClick();
        Activity form = Robolectric.buildActivity(CreateNewAccountActivity.class, next(hub)).setup().get();
        ((EditText) form.findViewById(IdRes.edt_name)).setText("Ravi");
        ((EditText) form.findViewById(IdRes.edt_email)).setText("ravi@delta.test");
        ((EditText) form.findViewById(IdRes.edt_phone_number)).setText("9811122233");
        form.findViewById(IdRes.btn_get_started).performClick();

        EmailPhoneLoginActivity screen = Robolectric.buildActivity(EmailPhoneLoginActivity.class, next(form)).setup().get();
        EditText otp = screen.findViewById(IdRes.otp_view);
        TestApp.idleUntil(otp::isShown);
        // the SMS the stand-in sent; a complete code submits itself
        otp.setText(BackendServer.otpFor("+919811122233"));
        assertEquals(HomeActivity.class.getName(), next(screen).getComponent().getClassName());

        assertTrue(session.isLoggedIn());
        // The request uses the session just saved, so it returns the new account. The stored email
        // is expected to carry the "delta-" prefix before the address typed on the form.
        JSONObject user = new JSONObject(ApiClient.doGet("user/getById", new HashMap<>()).getBody());
        assertEquals("Ravi", user.optString("fname"));
        assertEquals("delta-ravi@delta.test", user.optString("email"));
        assertTrue(user.optBoolean("phoneVerified"));
    }
}
