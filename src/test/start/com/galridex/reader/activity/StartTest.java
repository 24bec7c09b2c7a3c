/*
 * Boots the application from a restarted session and follows the splash screen's first-launch
 * route to the welcome carousel, checking that the Application instance and its singleton exist.
 */
package com.galridex.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.galridex.applicationlevel.ApplicationLevel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import resources.IdRes;
import testsupport.TestApp;

/** The application starts, and the launcher opens the welcome carousel on a first launch. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstLaunchOpensTheWelcomeCarousel() throws Exception {
        // A restarted session has no first-launch mark, so the splash treats this run as a first
        // launch.
        TestApp.restartSession();
        assertTrue(RuntimeEnvironment.getApplication() instanceof ApplicationLevel);
        assertNotNull(ApplicationLevel.getInstance());

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Running the main looper's pending work lets the splash start its next activity before
        // the intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(CourseWelcomeScreenActivity.class.getName(), next.getComponent().getClassName());

        // The carousel is built from the splash's own intent, so any extras the splash passed
        // reach it.
        CourseWelcomeScreenActivity welcome = Robolectric.buildActivity(CourseWelcomeScreenActivity.class, next).setup().get();
        Button getStarted = welcome.findViewById(IdRes.get_started);
        assertEquals(View.VISIBLE, getStarted.getVisibility());
        assertNotNull(welcome.findViewById(IdRes.welcome_screen_pager));
    }
}
