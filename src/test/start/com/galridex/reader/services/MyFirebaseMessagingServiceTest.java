/*
 * Feeds the messaging service data messages and follows each result: the unread count in the
 * session, the notification posted to the NotificationManager, and the screen its content intent
 * leads to. push creates a service through Robolectric and calls onMessageReceived on it. tap
 * finds the posted notification by title and starts NotificationReceiverActivity from the intent
 * saved in its PendingIntent. Each test signs in first, because the blog assertions expect the
 * session's auth token on the link. The token test also checks what the backend recorded.
 */
package com.galridex.reader.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.activity.CourseTocActivity2;
import com.galridex.reader.activity.NewsDetailActivity;
import com.galridex.reader.activity.NotificationActivity;
import com.galridex.reader.activity.NotificationReceiverActivity;
import com.galridex.reader.utility.SessionUtility;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import resources.IdRes;
import stubs.backend.BackendServer;
import testsupport.Lists;
import testsupport.TestApp;

/** A push shows a notification and is kept for the inbox; tapping it opens its screen. The device token reaches the backend. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /** Hands the app's messaging service a data message, as Firebase does. */
    public static void push(String title, String category, String link) {
        Map<String, String> data = new HashMap<>();
        data.put("title", title);
        data.put("message", "Read it today");
        data.put("category", category);
        data.put("link", link);
        // Each push builds and creates its own service instance and hands it the message directly.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data, null));
    }

    @Test
    public void pushShowsNotificationAndTapOpensBlogPost() throws Exception {
        SessionUtility session = TestApp.signedIn();
        // The count is read before the push, so the assertion holds whatever notifications the
        // signed-in session already had.
        int unread = session.getNotificationCount();
        push("Exam tips are out", "BLOG_PAGE", "https://acme.test/s/blog/exam-tips");

        assertEquals(unread + 1, session.getNotificationCount());
        NotificationReceiverActivity receiver = tap("Exam tips are out");
        // The receiver activity starts the target itself, so the started intent is read from its
        // shadow, not the application's.
        Intent next = Shadows.shadowOf(receiver).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
        // acme has membership on: a signed-in reader's blog link carries the session
        assertTrue(next.getStringExtra("blog_id").startsWith("exam-tips?authToken="));
        assertTrue(receiver.isFinishing());
    }

    /** The tap on the shown notification with this title: its content intent opens the receiver, which routes by category. */
    private static NotificationReceiverActivity tap(String title) {
        NotificationManager manager = TestApp.app().getSystemService(NotificationManager.class);
        Notification shown = null;
        // There is no break, so if several notifications share a title, the last one in the
        // manager's list is used.
        for (Notification n : Shadows.shadowOf(manager).getAllNotifications()) {
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) shown = n;
        }
        assertNotNull(shown);
        Intent[] tapped = Shadows.shadowOf(shown.contentIntent).getSavedIntents();
        // The last saved intent is taken as the one the tap opens, and the next line checks that
        // it targets the receiver.
        Intent tap = tapped[tapped.length - 1];
        assertEquals(NotificationReceiverActivity.class.getName(), tap.getComponent().getClassName());
        return Robolectric.buildActivity(NotificationReceiverActivity.class, tap).setup().get();
    }

    /** Of three notifications, each opens its own post. */
    @Test
    public void eachOfThreeNotificationsOpensItsOwnPost() throws Exception {
        TestApp.signedIn();
        // All three are pushed before any is tapped, so each tap must pick its own notification
        // out of three by title and carry its own link.
        for (String post : List.of("first", "second", "third")) push("News " + post, "BLOG_PAGE", "https://acme.test/s/blog/" + post);
        for (String post : List.of("first", "second", "third")) {
            Intent next = Shadows.shadowOf(tap("News " + post)).getNextStartedActivity();
            // The blog id is the link's last path segment followed by the token parameter, e.g.
            // second?authToken=…; the failure message shows the actual id.
            assertTrue(next.getStringExtra("blog_id"), next.getStringExtra("blog_id").startsWith(post + "?authToken="));
        }
    }

    /** A new-lessons push opens its course, tapped in the tray and in the inbox. */
    @Test
    public void newLessonsPushOpensItsCourseFromTrayAndInbox() throws Exception {
        TestApp.signedIn();
        // lesson 101 was added to the course whose address also ends in 101
        push("New lessons", "COURSE_PLAYER", "https://acme.test/s/courses/course-python-101/take#high=101");
        Intent next = Shadows.shadowOf(tap("New lessons")).getNextStartedActivity();
        assertEquals(CourseTocActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals("course-python-101", next.getStringExtra("COURSE_ID"));
        // ITEMS_ADDED comes from the high= value in the link's fragment, here 101.
        assertEquals("101", next.getStringExtra("ITEMS_ADDED"));

        // The inbox is a second route to the same target: clicking its row must build the same
        // COURSE_ID and ITEMS_ADDED extras as the tray tap.
        NotificationActivity inbox = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView list = inbox.findViewById(IdRes.course_items_list);
        // The list fills after the activity is set up, so the test idles until at least one row is
        // bound before reading it.
        TestApp.idleUntil(() -> list.getAdapter().getItemCount() >= 1);
        assertEquals("New lessons", Lists.column(list, IdRes.notification_text_view).get(0));
        list.getChildAt(0).performClick();
        next = Shadows.shadowOf(inbox).getNextStartedActivity();
        assertEquals(CourseTocActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals("course-python-101", next.getStringExtra("COURSE_ID"));
        assertEquals("101", next.getStringExtra("ITEMS_ADDED"));
    }

    @Test
    public void newTokenIsRegisteredForTheSignedInUser() throws Exception {
        SessionUtility session = TestApp.signedIn();
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("device-token-a12");
        // The session holds the token only after the looper runs, so the test idles until it
        // appears before checking the backend.
        TestApp.idleUntil(() -> session.getFcmPushToken().equals("device-token-a12"));
        assertEquals("device-token-a12", session.getFcmPushToken());
        // The backend keys tokens by organisation alias and user email, here those of the
        // signed-in user.
        assertTrue(BackendServer.pushTokensOf("acme", "riya@acme.test").contains("device-token-a12"));
    }
}
