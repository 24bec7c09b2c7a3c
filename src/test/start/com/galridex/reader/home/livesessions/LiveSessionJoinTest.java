/*
 * Signs a registered learner in and opens the landing page of a session under way. Once the
 * register button reads Join now, it is clicked, and the test checks that the next started
 * activity is ZoomLiveClassActivity with the session's meeting URL, ID and password as extras.
 */
package com.galridex.reader.home.livesessions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.galridex.reader.activity.ZoomLiveClassActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import resources.IdRes;
import testsupport.TestApp;

/** A registered learner joins a live webinar session under way: the class screen gets the session's own meeting. */
@RunWith(RobolectricTestRunner.class)
public class LiveSessionJoinTest {

    @Test
    public void joinOpensTheClassWithTheSessionsMeeting() throws Exception {
        ViewAllLiveSessionsActivityTest.signIn("meera@acme.test", "meera-pass-8");
        Intent landing = new Intent(TestApp.app(), LiveSessionsLandingPageActivity.class).putExtra("ITEM_ID", "live-a8-now");
        LiveSessionsLandingPageActivity page = Robolectric.buildActivity(LiveSessionsLandingPageActivity.class, landing).setup().get();
        TextView join = page.findViewById(IdRes.register_btn);
        TestApp.idleUntil(() -> join.getText().toString().equals("Join now"));
        // What earlier steps started is cleared, so the next started activity read later is the
        // one this click starts.
        shadowOf(page).clearNextStartedActivities();
        join.performClick();

        Intent[] opened = new Intent[1];
        // The one-element array lets the lambda hand the started Intent out, since a lambda may
        // only capture effectively final locals; the start is awaited rather than read at once.
        TestApp.idleUntil(() -> (opened[0] = shadowOf(page).getNextStartedActivity()) != null);
        assertEquals(ZoomLiveClassActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals("https://zoom.example/j/86077001234", opened[0].getStringExtra("URL"));
        assertEquals("86077001234", opened[0].getStringExtra("ZOOM_MEETING_ID"));
        assertEquals("doubt81", opened[0].getStringExtra("ZOOM_PASSWORD"));
    }
}
