/*
 * Signs in, opens the Account tab of HomeActivity and taps logout. It then checks that
 * LoginActivity starts with the is_logout flag, that the session is no longer logged in, and that
 * the app-level auth token is empty.
 */
package com.galridex.reader.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.home.activities.HomeActivity;
import com.galridex.reader.onboarding.activities.LoginActivity;
import com.galridex.reader.utility.SessionUtility;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import resources.IdRes;
import testsupport.TestApp;

/** Logout by choice from the Account tab wipes the session and opens the login screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountLogoutTest {

    @Test
    public void logoutEntrySignsOutAndOpensLogin() throws Exception {
        SessionUtility session = TestApp.signedIn();
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((BottomNavigationView) home.findViewById(IdRes.bottom_navigation)).setSelectedItemId(IdRes.account);
        TestApp.idleUntil(() -> home.findViewById(IdRes.txt_logout) != null);
        // Earlier starts from signing in and building home are cleared, so the intent read after
        // the click is the one the logout caused; the application-wide queue is read, not home's.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        home.findViewById(IdRes.txt_logout).performClick();

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The default here is false, so passing means the extra was set to true.
        assertTrue(next.getBooleanExtra("is_logout", false));
        assertFalse(session.isLoggedIn());
        assertTrue(ApplicationLevel.getInstance().getAuthToken().isEmpty());
    }
}
