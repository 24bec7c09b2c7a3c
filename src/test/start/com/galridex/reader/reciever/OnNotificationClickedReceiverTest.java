/*
 * Checks that the notification-click receiver turns a tapped push, passed as a JSON string in the
 * "data" extra, into the next activity started on the application. The tap helper builds that
 * intent, calls onReceive directly and reads back the started intent. The single test sends the
 * same course-player link twice, first with only an organisation set up and then after sign-in.
 * The signed-out check must therefore run before TestApp.signedIn() changes the session.
 */
package com.galridex.reader.reciever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.galridex.reader.activity.CourseTocActivity2;
import com.galridex.reader.activity.SplashScreenActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import testsupport.TestApp;

/** A tapped notification handed to the receiver opens the lesson it names; a signed-out tap on a course link starts at the launcher. */
@RunWith(RobolectricTestRunner.class)
public class OnNotificationClickedReceiverTest {

    private static Intent tap(String category, String link) throws Exception {
        JSONObject data = new JSONObject().put("title", "New lesson").put("category", category).put("link", link)
                .put("timeInMillis", System.currentTimeMillis());
        Intent intent = new Intent(TestApp.app(), OnNotificationClickedReceiver.class).putExtra("data", data.toString())
                .putExtra("userId", "user-riya").putExtra("notification_title", "New lesson").putExtra("notification_id", "n-1");
        new OnNotificationClickedReceiver().onReceive(TestApp.app(), intent);
        // The receiver is not an activity, so its start is read from the application's shadow.
        // getNextStartedActivity removes what it returns, so the second tap sees only its own
        // start.
        return Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void coursePlayerLinkOpensTheLessonOrTheLauncherWhenSignedOut() throws Exception {
        TestApp.withOrg();
        Intent next = tap("COURSE_PLAYER", "https://acme.test/s/courses/course-python-101/take#ch-py-loops");
        assertEquals(SplashScreenActivity.class.getName(), next.getComponent().getClassName());

        TestApp.signedIn();
        next = tap("COURSE_PLAYER", "https://acme.test/s/courses/course-python-101/take#ch-py-loops");
        assertEquals(CourseTocActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals("course-python-101", next.getStringExtra("COURSE_ID"));
        // The link's path after courses gives COURSE_ID and its fragment after # gives OPEN_ITEM:
        // course-python-101 and ch-py-loops here.
        assertEquals("ch-py-loops", next.getStringExtra("OPEN_ITEM"));
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
