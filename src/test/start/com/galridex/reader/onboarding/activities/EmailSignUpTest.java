package com.galridex.reader.onboarding.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.home.activities.HomeActivity;
import com.galridex.reader.utility.SessionUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import resources.IdRes;
import stubs.backend.BackendServer;
import testsupport.TestApp;

/** Sign-up with a new email and the code mailed to it, from the hub of an organisation with the new website flow. */
@RunWith(RobolectricTestRunner.class)
public class EmailSignUpTest {

    @Test
    public void newEmailGetsCodeAndAccount() throws Exception {
        SessionUtility session = TestApp.withOrg();
        session.setOrgDomain(BackendServer.domainFor("echo"));
        session.saveOrganisation(BackendServer.orgConfig("echo"), 1);
        LoginActivity hub = Robolectric.buildActivity(LoginActivity.class,
                new Intent(TestApp.app(), LoginActivity.class).putExtra("IS_SIGN_UP", true)).setup().get();
        assertTrue(hub.findViewById(IdRes.btn_login_email_big).isShown());
        hub.findViewById(IdRes.btn_login_email_big).performClick();
        Intent open = shadowOf(hub).getNextStartedActivity();
        assertEquals(EmailPhoneLoginActivity.class.getName(), open.getComponent().getClassName());

        EmailPhoneLoginActivity screen = Robolectric.buildActivity(EmailPhoneLoginActivity.class, open).setup().get();
        ((EditText) screen.findViewById(IdRes.edt_name)).setText("Asha");
        ((EditText) screen.findViewById(IdRes.edt_email)).setText("asha@echo.test");
        screen.findViewById(IdRes.btn_submit).performClick();
        EditText otp = screen.findViewById(IdRes.otp_view);
        // the screen asks for the device's place first (the IP details service), then for the code
        TestApp.idleUntil(otp::isShown);
        String code = BackendServer.emailOtpFor("asha@echo.test");
        assertNotNull(code);
        // a complete code submits itself
        otp.setText(code);
        Intent[] next = new Intent[1];
        TestApp.idleUntil(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());

        // a new account, signed in, with the name given on the form
        String userId = ApplicationLevel.getInstance().getUserId();
        assertTrue(userId.startsWith("user-") && !userId.startsWith("user-meera"));
        assertEquals(ApplicationLevel.getInstance().getAuthToken(), session.getLoginCredentials().get("session_auth_tocken"));
        assertEquals("Asha", session.getUserJsonString("fname"));
    }
}
