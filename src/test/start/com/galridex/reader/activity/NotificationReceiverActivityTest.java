/*
 * Builds the intent a notification tap delivers: a JSON payload with title, the CUSTOM_PAGE
 * category, a link carrying utm values and a timestamp, plus user and title extras. It starts the
 * receiver with that intent. It then checks that the web view screen starts with the link, a
 * mobile flag added and the title, and that the link's utm values are saved in the session.
 */
package com.galridex.reader.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.galridex.reader.utility.SessionUtility;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import testsupport.TestApp;

/** A site-page link opens in the app's web view in mobile mode; its utm values are kept. */
@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverActivityTest {

    @Test
    public void pageLinkOpensWebViewAndKeepsUtm() throws Exception {
        SessionUtility session = TestApp.withOrg();
        JSONObject data = new JSONObject().put("title", "Spring offer").put("category", "CUSTOM_PAGE")
                .put("link", "https://acme.test/s/pages/offer?utm_source=push&utm_campaign=spring")
                .put("timeInMillis", System.currentTimeMillis());
        // the notification's content intent, as MyFirebaseMessagingService builds it
        Intent tap = new Intent(TestApp.app(), NotificationReceiverActivity.class).putExtra("data", data.toString())
                .putExtra("userId", "user-riya").putExtra("notification_title", "Spring offer").putExtra("notification_id", "");
        // setup runs the full lifecycle, so whatever the receiver starts can be read right after.
        NotificationReceiverActivity receiver = Robolectric.buildActivity(NotificationReceiverActivity.class, tap).setup().get();

        Intent next = Shadows.shadowOf(receiver).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), next.getComponent().getClassName());
        // The link already has a query, so the flag is appended with an ampersand:
        // ...utm_campaign=spring becomes ...utm_campaign=spring&mobile=true.
        assertEquals("https://acme.test/s/pages/offer?utm_source=push&utm_campaign=spring&mobile=true", next.getStringExtra("URL"));
        assertEquals("Spring offer", next.getStringExtra("TITLE"));
        // The saved utm values come back as a JSON string, and each key from the link's query is
        // read by name.
        JSONObject utm = new JSONObject(session.getUtmParams());
        assertEquals("push", utm.getString("utm_source"));
        assertEquals("spring", utm.getString("utm_campaign"));
    }
}
