/*
 * Signs in under Robolectric, switches the stub backend into maintenance mode, and opens
 * MySubscriptionsActivity so that its requests meet the 503 answer. It then polls the
 * application's queue of started activities for an AppMaintenanceActivity intent. The test builds
 * that screen from the caught intent and checks that its retry button starts SplashScreenActivity.
 */
package com.galridex.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.galridex.reader.utility.SessionUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import resources.IdRes;
import stubs.backend.BackendServer;
import testsupport.TestApp;

/** A server under maintenance (503) brings up the maintenance screen; its retry restarts the app. */
@RunWith(RobolectricTestRunner.class)
public class AppMaintenanceActivityTest {

    @Test
    public void maintenanceAnswerOpensScreenAndRetryRestarts() throws Exception {
        SessionUtility session = TestApp.signedIn();
        // The wait ends once the session holds a non-empty referCode, which happens before
        // maintenance mode is switched on.
        TestApp.idleUntil(() -> !session.getUserJsonString("referCode").isEmpty());
        Intent shown = null;
        BackendServer.setMaintenance(true);
        // Maintenance mode is turned off in finally, so a failure here cannot leave the stub
        // server answering 503 for later tests.
        try {
            Robolectric.buildActivity(MySubscriptionsActivity.class).setup();
            // Polls for at most 200 rounds of about 25 ms each, roughly five seconds; the sleep
            // gives background requests time to finish between idles, and the intent is read from
            // the application's queue, not from an activity's.
            for (int i = 0; i < 200 && shown == null; i++) {
                TestApp.idleUntil(() -> true);
                Thread.sleep(25);
                Intent next = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null && AppMaintenanceActivity.class.getName().equals(next.getComponent().getClassName())) shown = next;
            }
        } finally {
            BackendServer.setMaintenance(false);
        }
        assertNotNull(shown);

        AppMaintenanceActivity screen = Robolectric.buildActivity(AppMaintenanceActivity.class, shown).setup().get();
        // Retrying starts the first screen again, which the test checks by the class name of the
        // next started intent.
        screen.findViewById(IdRes.maintenance_retry).performClick();
        Intent restart = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), restart.getComponent().getClassName());
    }
}
