package com.galridex.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.utility.SessionUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import resources.IdRes;
import testsupport.TestApp;

/** J1.10: the legacy login screen (opened from the discussions) signs in with email and password. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenActivityTest {

    @Test
    public void emailAndPasswordSignIn() throws Exception {
        SessionUtility session = TestApp.withOrg();
        LoginScreenActivity screen = Robolectric.buildActivity(LoginScreenActivity.class).setup().get();
        ((EditText) screen.findViewById(IdRes.emailId)).setText("riya@acme.test");
        ((EditText) screen.findViewById(IdRes.password)).setText("riya-pass-1");
        screen.findViewById(IdRes.loginButton).performClick();
        TestApp.idleUntil(session::isLoggedIn);
        assertTrue(session.isLoggedIn());
        assertEquals("user-riya", ApplicationLevel.getInstance().getUserId());
    }
}
