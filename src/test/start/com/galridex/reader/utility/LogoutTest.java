/*
 * Checks that once the backend has ended all of a user's sessions, a screen that calls the backend
 * opens LoginActivity, finishes itself and clears the local login. Each test signs in, ends the
 * sessions with BackendServer.signOutEverywhere, then opens or uses a screen and idles until a
 * login intent appears. Login may be started from the activity or from the application, so
 * loginOpened polls both shadows. The first test reads only the application's. In the library-tab
 * test, HomeActivity is built while the session is still live, and only the tab click meets the
 * ended session.
 */
package com.galridex.reader.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.ArchiveCoursesActivity;
import com.galridex.reader.activity.PurchaseHistoryActivity;
import com.galridex.reader.home.activities.HomeActivity;
import com.galridex.reader.onboarding.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import resources.IdRes;
import stubs.backend.BackendServer;
import testsupport.TestApp;

/** A session the server has ended is wiped and login opens, from each screen that checks for it. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void endedSessionForcesLogout() throws Exception {
        SessionUtility session = TestApp.signedIn();
        // Riya logs out on her other phone: the servers end every session of hers
        BackendServer.signOutEverywhere("user-riya");

        ArchiveCoursesActivity screen = Robolectric.buildActivity(ArchiveCoursesActivity.class).setup().get();
        // A one-element array lets the lambda hand back the intent it found, since a captured
        // local must be effectively final.
        Intent[] next = new Intent[1];
        // Each poll consumes one started intent, so starts that are not login are dropped and the
        // loop stops on the first LoginActivity.
        TestApp.idleUntil(() -> (next[0] = shadowOf((android.app.Application) TestApp.app()).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(LoginActivity.class.getName()));
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        // The message passed to login must equal the localized session_expired string resolved
        // here.
        assertEquals(ApplicationLevel.getInstance().getLocalizedString(resources.StringRes.session_expired, "session_expired"),
                next[0].getStringExtra("ERROR_MESSAGE"));
        assertTrue(screen.isFinishing());
        assertFalse(session.isLoggedIn());
        // Both the login flag and the in-memory auth token are cleared, so later calls carry no
        // old token.
        assertTrue(ApplicationLevel.getInstance().getAuthToken().isEmpty());
    }

    /** The login screen that the session's end opened (from the screen or the application), or null. */
    private static Intent loginOpened(android.app.Activity screen) throws InterruptedException {
        Intent[] next = new Intent[1];
        TestApp.idleUntil(() -> {
            Intent i = shadowOf(screen).getNextStartedActivity();
            if (i == null) i = shadowOf((android.app.Application) TestApp.app()).getNextStartedActivity();
            // getComponent is checked for null because an implicit intent has none; any start that
            // is not login is skipped and polling continues.
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(LoginActivity.class.getName())) next[0] = i;
            return next[0] != null;
        });
        return next[0];
    }

    @Test
    public void endedSessionOnPurchaseHistoryOpensLogin() throws Exception {
        SessionUtility session = TestApp.signedIn();
        BackendServer.signOutEverywhere("user-riya");

        PurchaseHistoryActivity screen = Robolectric.buildActivity(PurchaseHistoryActivity.class).setup().get();
        Intent login = loginOpened(screen);
        assertEquals(ApplicationLevel.getInstance().getLocalizedString(resources.StringRes.session_expired, "session_expired"),
                login.getStringExtra("ERROR_MESSAGE"));
        assertTrue(screen.isFinishing());
        assertFalse(session.isLoggedIn());
    }

    @Test
    public void endedSessionOnTheLibraryTabOpensLogin() throws Exception {
        SessionUtility session = TestApp.signedIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        BackendServer.signOutEverywhere("user-riya");

        home.findViewById(IdRes.library).performClick();
        // Here the check is the is_logout flag on the login intent, read as false when it is
        // absent.
        assertTrue(loginOpened(home).getBooleanExtra("is_logout", false));
        assertTrue(home.isFinishing());
        assertFalse(session.isLoggedIn());
    }
}
