/*
 * Drives the login screen under Robolectric. It opens the screen with the same extra the
 * discussions tab passes, types an email and password, and clicks login. It then waits until an
 * activity with a component has been started and checks three things: that activity is the home
 * screen, the session reports signed in, and the application-wide user id matches.
 */
package com.galridex.reader.activity;

import static org.junit.Assert.assertEquals;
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
import testsupport.TestApp;

/** The legacy login screen (opened from the discussions) signs in with email and password. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenActivityTest {

    @Test
    public void emailAndPasswordSignIn() throws Exception {
        SessionUtility session = TestApp.withOrg();
        // as the discussions tab opens it
        LoginScreenActivity screen = Robolectric.buildActivity(LoginScreenActivity.class,
                new Intent(TestApp.app(), LoginScreenActivity.class).putExtra("IS_CART_READY", "false")).setup().get();
        ((EditText) screen.findViewById(IdRes.emailId)).setText("riya@acme.test");
        ((EditText) screen.findViewById(IdRes.password)).setText("riya-pass-1");
        screen.findViewById(IdRes.loginButton).performClick();
        // A one-element array lets the lambda below store the intent it polls, since a lambda can
        // only capture effectively final locals.
        Intent[] next = new Intent[1];
        // The next screen may start some time after the click, so the loop idles until a started
        // intent with a component appears. getNextStartedActivity consumes what it returns, so an
        // intent without a component is passed over.
        TestApp.idleUntil(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null && next[0].getComponent() != null);
        assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(session.isLoggedIn());
        assertEquals("user-riya", ApplicationLevel.getInstance().getUserId());
    }
}
