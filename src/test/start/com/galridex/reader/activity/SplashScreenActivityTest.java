/*
 * Checks how a later launch's splash routes as the stored session gains state step by step: no
 * organisation, an organisation domain, and then a signed-in user.
 */
package com.galridex.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.galridex.reader.home.activities.HomeActivity;
import com.galridex.reader.onboarding.activities.LoginActivity;
import com.galridex.reader.utility.SessionUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.TestApp;

/** The splash routes a later launch by what is stored: home, the organisation picker, or login. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    /**
     * Builds a fresh splash on each call so that it reads the session as it is stored at that
     * moment.
     */
    private static String next() throws InterruptedException {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // a chosen organisation whose config isn't stored yet is loaded first
        android.content.Intent[] next = new android.content.Intent[1];
        // The one-element array carries the started intent out of the lambda, which may only
        // capture effectively final locals.
        TestApp.idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }

    @Test
    public void routesByStoredSession() throws Exception {
        SessionUtility session = TestApp.restartSession();
        // The steps depend on their order: each call adds to the same stored session, so every
        // later routing sees the state left by the earlier ones.
        session.markFirstLaunchDone();
        assertEquals(SwitchOrgActivity.class.getName(), next());

        session.setOrgDomain("127.0.0.1:1/acme");
        assertEquals(LoginActivity.class.getName(), next());

        session.setLoggedIn(true);
        assertEquals(HomeActivity.class.getName(), next());
    }
}
