/*
 * Checks the validation that EmailPhoneLoginActivity runs on its own: a mistyped OTP gives an
 * "Incorrect OTP" toast and no token, and an empty phone or email field is stopped with a message.
 * Each test opens the screen with a mode extra through open, after the @Before method has set up
 * an organisation.
 */
package com.galridex.reader.onboarding.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.galridex.applicationlevel.ApplicationLevel;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import resources.IdRes;
import stubs.backend.BackendServer;
import testsupport.TestApp;

/** The sign-in screens' own checks: a wrong OTP is shown; an empty phone or email field is refused before any request. */
@RunWith(RobolectricTestRunner.class)
public class SignInRulesTest {

    /**
     * Runs before each test, so every screen opens with an organisation in the session.
     */
    @Before
    public void org() throws Exception {
        TestApp.withOrg();
    }

    /** The screen as the hub opens it for a phone or for an email. */
    private static EmailPhoneLoginActivity open(String mode) {
        // The mode string becomes a boolean extra set to true, for example IS_LOGIN_PHONE or
        // IS_EMAIL_LOGIN, the flag the screen reads to pick its form.
        return Robolectric.buildActivity(EmailPhoneLoginActivity.class,
                new Intent(TestApp.app(), EmailPhoneLoginActivity.class).putExtra(mode, true)).setup().get();
    }

    @Test
    public void wrongOtpIsShown() throws Exception {
        EmailPhoneLoginActivity screen = open("IS_LOGIN_PHONE");
        ((EditText) screen.findViewById(IdRes.edt_phone_number)).setText("9000000001");
        screen.findViewById(IdRes.btn_submit).performClick();
        EditText otp = screen.findViewById(IdRes.otp_view);
        TestApp.idleUntil(otp::isShown);
        String code = BackendServer.otpFor("+919000000001");
        // Flips only the last digit so the code stays the right length but is wrong: "4821"
        // becomes "4820", and "4830" becomes "4831".
        String wrong = code.substring(0, code.length() - 1) + (code.charAt(code.length() - 1) == '0' ? '1' : '0');
        otp.setText(wrong);
        TestApp.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Incorrect OTP", ShadowToast.getTextOfLatestToast());
        // An empty token shows that the wrong code signed no one in.
        assertTrue(ApplicationLevel.getInstance().getAuthToken().isEmpty());
    }

    @Test
    public void emptyPhoneIsRefused() throws Exception {
        EmailPhoneLoginActivity screen = open("IS_LOGIN_PHONE");
        screen.findViewById(IdRes.btn_submit).performClick();
        // No idling happens between the click and this check, so the toast must be shown
        // synchronously on click, before any request could answer.
        assertEquals("Please enter a valid mobile number", ShadowToast.getTextOfLatestToast());
        // The OTP field stays hidden, showing that no code was requested.
        assertFalse(screen.findViewById(IdRes.otp_view).isShown());
    }

    @Test
    public void emptyEmailIsRefused() throws Exception {
        EmailPhoneLoginActivity screen = open("IS_EMAIL_LOGIN");
        ((EditText) screen.findViewById(IdRes.edt_password)).setText("riya-pass-1");
        screen.findViewById(IdRes.btn_submit).performClick();
        TextInputLayout email = screen.findViewById(IdRes.input_layout_email);
        assertEquals("Please enter a valid email ID", String.valueOf(email.getError()));
    }
}
