/*
 * Verifies an existing account's phone: Uma signs in through a helper shared with another test,
 * and EmailPhoneLoginActivity opens in verify-phone, update-profile mode with the number passed as
 * an extra. The test submits, types the OTP the stub backend recorded, waits for the screen to
 * finish and reads phoneVerified from the server profile.
 */
package com.galridex.reader.onboarding.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import app.network4.ApiClient;

import com.galridex.reader.activity.CompleteMyCourseUserDetailsActivityTest;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import resources.IdRes;
import stubs.backend.BackendServer;
import testsupport.TestApp;

/** An existing account verifies its phone with the OTP sent to it (as HomeActivity.checkProfileVerification opens it). */
@RunWith(RobolectricTestRunner.class)
public class VerifyPhoneTest {

    @Test
    public void codeFromTheSmsVerifiesThePhone() throws Exception {
        CompleteMyCourseUserDetailsActivityTest.signIn("uma@zeta.test", "uma-pass-1");
        EmailPhoneLoginActivity screen = Robolectric.buildActivity(EmailPhoneLoginActivity.class,
                new Intent(TestApp.app(), EmailPhoneLoginActivity.class).putExtra("IS_VERIFY_PHONE", true)
                        .putExtra("PHONE_NUMBER", "9800055502").putExtra("UPDATE_PROFILE", true)).setup().get();
        // The PHONE_NUMBER extra must arrive prefilled in the phone field, so nothing is typed
        // here.
        assertEquals("9800055502", ((EditText) screen.findViewById(IdRes.edt_phone_number)).getText().toString());
        screen.findViewById(IdRes.btn_submit).performClick();
        EditText otp = screen.findViewById(IdRes.otp_view);
        TestApp.idleUntil(otp::isShown);
        // The backend keys the code by "+919800055502", so the ten-digit number is sent with +91
        // in front.
        otp.setText(BackendServer.otpFor("+919800055502"));
        TestApp.idleUntil(screen::isFinishing);
        // If the screen did not finish, the latest toast in the message shows what it reported
        // instead.
        assertTrue("the screen stayed, last message: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), screen.isFinishing());

        JSONObject profile = new JSONObject(ApiClient.doGet("user/getById", new HashMap<>()).getBody());
        assertTrue(profile.optBoolean("phoneVerified"));
    }
}
