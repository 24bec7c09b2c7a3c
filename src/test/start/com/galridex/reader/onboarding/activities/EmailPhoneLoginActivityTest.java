package com.galridex.reader.onboarding.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import app.network4.ApiClient;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.retrofit.ApiInterface;
import com.galridex.reader.utility.SessionUtility;
import com.google.android.material.textfield.TextInputLayout;

import java.time.Duration;
import java.util.HashMap;

import network.RetrofitProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import resources.IdRes;
import stubs.backend.BackendServer;
import testsupport.TestApp;

/** Email and password login as LoginActivity opens it (IS_EMAIL_LOGIN); a wrong password is shown. */
@RunWith(RobolectricTestRunner.class)
public class EmailPhoneLoginActivityTest {

    private SessionUtility session;
    private EmailPhoneLoginActivity screen;

    @Before
    public void open() throws Exception {
        session = TestApp.withOrg();
        Intent intent = new Intent(TestApp.app(), EmailPhoneLoginActivity.class)
                .putExtra("IS_EMAIL_LOGIN", true).putExtra("IS_SIGN_UP", false);
        screen = Robolectric.buildActivity(EmailPhoneLoginActivity.class, intent).setup().get();
    }

    private void submit(String email, String password) throws InterruptedException {
        if (!email.isEmpty()) ((EditText) screen.findViewById(IdRes.edt_email)).setText(email);
        if (!password.isEmpty()) ((EditText) screen.findViewById(IdRes.edt_password)).setText(password);
        screen.findViewById(IdRes.btn_submit).performClick();
        TestApp.idleUntil(() -> !ApplicationLevel.getInstance().getAuthToken().isEmpty()
                || ShadowToast.getTextOfLatestToast() != null);
    }

    /** Phone and OTP, as LoginActivity's phone button opens the screen (IS_LOGIN_PHONE); its session renews after a 401. */
    @Test
    public void phoneOtpLoginSavesTokenAndUser() throws Exception {
        screen = Robolectric.buildActivity(EmailPhoneLoginActivity.class,
                new Intent(TestApp.app(), EmailPhoneLoginActivity.class).putExtra("IS_LOGIN_PHONE", true)).setup().get();
        ((EditText) screen.findViewById(IdRes.edt_phone_number)).setText("9876543210");
        screen.findViewById(IdRes.btn_submit).performClick();
        EditText otp = screen.findViewById(IdRes.otp_view);
        TestApp.idleUntil(otp::isShown);
        // the SMS the stand-in sent; a complete code submits itself, as on the phone
        otp.setText(BackendServer.otpFor("+919876543210"));
        TestApp.idleUntil(() -> !ApplicationLevel.getInstance().getAuthToken().isEmpty());
        assertEquals("user-riya", ApplicationLevel.getInstance().getUserId());
        assertTrue(session.isLoggedIn());

        // the session runs out: the next call's 401 signs the code user in again without a password
        TestApp.idleUntil(() -> shadowOf(screen).getNextStartedActivity() != null);
        String before = ApplicationLevel.getInstance().getAuthToken();
        BackendServer.expireSessions();
        assertEquals(200, ApiClient.doGet("user/getById", new HashMap<>()).getStatusCode());
        assertNotEquals(before, ApplicationLevel.getInstance().getAuthToken());
    }

    /** The email and password form reads as one: its heading, the password's hint, the forgot-password link. */
    @Test
    public void emailFormShowsItsHeadingHintAndForgotPasswordLink() throws Exception {
        // two seconds on, when a resend countdown would have written its text
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Enter email", ((TextView) screen.findViewById(IdRes.txt_skip)).getText().toString());
        assertEquals("Password", ((TextInputLayout) screen.findViewById(IdRes.input_layout_password)).getHint().toString());
        TextView link = screen.findViewById(IdRes.txt_sub_title);
        assertEquals("Forgot password?", link.getText().toString());
        assertNotEquals(Color.WHITE, link.getCurrentTextColor());
    }

    @Test
    public void passwordLoginSavesTokenAndUser() throws Exception {
        submit("riya@acme.test", "riya-pass-1");
        assertEquals("user-riya", ApplicationLevel.getInstance().getUserId());
        assertTrue(session.isLoggedIn());
        assertEquals(ApplicationLevel.getInstance().getAuthToken(), session.getLoginCredentials().get("session_auth_tocken"));
    }

    /** The login call carries the password in its form body, not in its address, which request logs keep. */
    @Test
    public void loginSendsThePasswordInTheBody() throws Exception {
        okhttp3.Request request = RetrofitProvider.Companion.getRetrofit().create(ApiInterface.class)
                .login_("riya@acme.test", "riya-pass-1", null, null, null, null, "android", "device-1", "Pixel", "14").request();
        assertNull(request.url().queryParameter("password"));
        okio.Buffer body = new okio.Buffer();
        request.body().writeTo(body);
        assertTrue(body.readUtf8().contains("password=riya-pass-1"));
    }

    @Test
    public void wrongPasswordIsShown() throws Exception {
        submit("riya@acme.test", "not-her-password");
        assertEquals("Incorrect email or password", ShadowToast.getTextOfLatestToast());
        assertTrue(ApplicationLevel.getInstance().getAuthToken().isEmpty());
    }

    /** "Forgot password" on the email login screen sends the reset mail to a known address. */
    @Test
    public void forgotPasswordSendsTheResetMail() throws Exception {
        ((EditText) screen.findViewById(IdRes.edt_email)).setText("riya@acme.test");
        screen.findViewById(IdRes.txt_sub_title).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idleUntil(() -> ShadowDialog.getShownDialogs().size() > 1);
        android.widget.TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("We have sent a link to reset your password to riya@acme.test", message.getText().toString());
    }
}
