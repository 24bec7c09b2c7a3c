/*
 * Sends the install-referrer broadcast to the app's own package and checks that the receiver
 * stores the utm_source value in the session.
 */
package com.galridex.reader.reciever;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.galridex.reader.utility.SessionUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import android.os.Looper;

import testsupport.TestApp;

/** The store's install referrer broadcast records the campaign's utm_source. */
@RunWith(RobolectricTestRunner.class)
public class CustomInstallListenerTest {

    @Test
    public void installReferrerStoresUtmSource() throws Exception {
        SessionUtility session = TestApp.withOrg();
        // The referrer arrives percent-encoded, so it must be decoded and split into pairs for
        // utm_source to read as spring-newsletter.
        TestApp.app().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(TestApp.app().getPackageName())
                .putExtra("referrer", "utm_medium%3Demail%26utm_source%3Dspring-newsletter"));
        // Broadcast delivery is queued on the main looper, so it is idled before the session is
        // read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("spring-newsletter", session.getUtmSource());
    }
}
