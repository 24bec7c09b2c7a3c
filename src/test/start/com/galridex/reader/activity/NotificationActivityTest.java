package com.galridex.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.utility.SessionUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

import resources.IdRes;
import testsupport.Lists;
import testsupport.TestApp;

/** The inbox lists the received notifications, every row, newest first, clears the unread count; a tapped row opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    @Test
    public void inboxListsReceivedPushAndOpensIt() throws Exception {
        SessionUtility session = TestApp.signedIn();
        com.galridex.reader.services.MyFirebaseMessagingServiceTest.push("Oldest news", "BLOG_PAGE", "https://acme.test/s/blog/oldest");
        com.galridex.reader.services.MyFirebaseMessagingServiceTest.push("Older news", "BLOG_PAGE", "https://acme.test/s/blog/older");
        com.galridex.reader.services.MyFirebaseMessagingServiceTest.push("Spring sale", "BLOG_PAGE", "https://acme.test/s/blog/spring-sale");

        // the bell on the store tab opens the inbox
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView list = screen.findViewById(IdRes.course_items_list);
        TestApp.idleUntil(() -> list.getAdapter().getItemCount() >= 3);
        // every row shows on the screen
        assertEquals(List.of("Spring sale", "Older news", "Oldest news"), Lists.column(list, IdRes.notification_text_view));
        View row = PurchaseHistoryActivityTest.row(list, 0);
        assertEquals("Spring sale", ((TextView) row.findViewById(IdRes.notification_text_view)).getText().toString());
        assertEquals("Read it today", ((TextView) row.findViewById(IdRes.notification_sub_title)).getText().toString());
        assertEquals(0, session.getNotificationCount());

        row.performClick();
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
        // acme has membership on: a signed-in reader's blog link carries the session
        assertTrue(next.getStringExtra("blog_id").startsWith("spring-sale?authToken="));
    }
}
