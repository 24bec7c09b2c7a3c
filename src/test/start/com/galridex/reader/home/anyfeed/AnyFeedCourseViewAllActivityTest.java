package com.galridex.reader.home.anyfeed;

import static app.drawer.StoreFragment2Test.await;
import static app.drawer.StoreFragment2Test.tap;
import static app.drawer.StoreFragment2Test.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galridex.reader.home.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.TestApp;

/** J2.4: a category of the home feed opens the list of all its courses, and only its own. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp") // a long screen, so the whole feed is laid out at once
public class AnyFeedCourseViewAllActivityTest {

    @Test
    public void categoryListsItsOwnCourses() throws Exception {
        TestApp.signedIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home).clearNextStartedActivities(); // what the sign-in started before
        tap(await(home, "Programming"));
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(AnyFeedCourseViewAllActivity.class.getName(), opened.getComponent().getClassName());

        AnyFeedCourseViewAllActivity all = Robolectric.buildActivity(AnyFeedCourseViewAllActivity.class, opened).setup().get();
        assertNotNull(await(all, "Web Pages with HTML and CSS"));
        assertNull(withText(all.getWindow().getDecorView(), "Algebra Essentials"));
    }
}
