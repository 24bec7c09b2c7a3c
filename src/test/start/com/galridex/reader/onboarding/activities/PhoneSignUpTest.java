/*
 * Signs up a new phone number end to end: LoginActivity opened with IS_SIGN_UP, its phone button
 * leading to EmailPhoneLoginActivity, the number submitted, and the OTP the stub backend recorded
 * typed into the OTP field. The test then checks that a new user id was issued and that the
 * session stored the same token that ApplicationLevel holds.
 */
package com.galridex.reader.onboarding.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.utility.SessionUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import resources.IdRes;
import stubs.backend.BackendServer;
import testsupport.TestApp;

/** Sign-up with a new phone number: the hub in sign-up mode, the OTP the backend sends, a new account signed in. */
@RunWith(RobolectricTestRunner.class)
public class PhoneSignUpTest {

    @Test
    public void newNumberGetsOtpAndAccount() throws Exception {
        SessionUtility session = TestApp.withOrg();
        LoginActivity hub = Robolectric.buildActivity(LoginActivity.class,
                new Intent(TestApp.app(), LoginActivity.class).putExtra("IS_SIGN_UP", true)).setup().get();
        // The hub does not open the phone screen itself; the intent it started is read back and
        // used to build that screen.
        hub.findViewById(IdRes.btn_login_phone_number).performClick();
        Intent open = shadowOf(hub).getNextStartedActivity();
        assertEquals(EmailPhoneLoginActivity.class.getName(), open.getComponent().getClassName());

        EmailPhoneLoginActivity screen = Robolectric.buildActivity(EmailPhoneLoginActivity.class, open).setup().get();
        ((EditText) screen.findViewById(IdRes.edt_phone_number)).setText("9123456780");
        screen.findViewById(IdRes.btn_submit).performClick();
        EditText otp = screen.findViewById(IdRes.otp_view);
        // The OTP field becomes visible only after the request answers, so waiting for it orders
        // the read of the code after the send.
        TestApp.idleUntil(otp::isShown);
        String code = BackendServer.otpFor("+919123456780");
        assertNotNull(code);
        otp.setText(code);
        // A non-empty auth token is the sign that the OTP was accepted and sign-in finished.
        TestApp.idleUntil(() -> !ApplicationLevel.getInstance().getAuthToken().isEmpty());

        String userId = ApplicationLevel.getInstance().getUserId();
        assertTrue(userId.startsWith("user-"));
        // The id must be freshly issued, not the seeded user-riya account.
        assertFalse("user-riya".equals(userId));
        // The token saved under the session key must match the in-memory one, so the sign-in
        // persists beyond ApplicationLevel.
        assertEquals(ApplicationLevel.getInstance().getAuthToken(), session.getLoginCredentials().get("session_auth_tocken"));
    }
}
