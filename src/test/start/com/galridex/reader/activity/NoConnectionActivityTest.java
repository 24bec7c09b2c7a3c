/*
 * Covers the offline screen in two ways. The first test removes the active network, checks the two
 * texts, and clicks retry, expecting nothing to start and the screen to stay open. It then
 * restores a network, clicks again, and expects the splash screen to start and this screen to
 * finish. The second test starts the screen in restart mode with the first-launch extra and checks
 * that the session no longer reports a first launch.
 */
package com.galridex.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.galridex.reader.utility.SessionUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import resources.IdRes;
import testsupport.TestApp;

/** The offline screen retries only once the network is back, then starts the app again; its restart mode marks the first launch done. */
@RunWith(RobolectricTestRunner.class)
public class NoConnectionActivityTest {

    @Test
    public void retryRestartsTheAppOnlyWhenOnline() throws Exception {
        TestApp.withOrg();
        ConnectivityManager cm = (ConnectivityManager) TestApp.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be put back; if there is none, a connected Wi-Fi
        // one is built in its place.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, the screen's connectivity check sees the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        NoConnectionActivity screen = Robolectric.buildActivity(NoConnectionActivity.class).setup().get();
        assertEquals("No internet connection", ((TextView) screen.findViewById(IdRes.no_internet)).getText().toString());
        assertEquals("Check your internet connection and try again.", ((TextView) screen.findViewById(IdRes.check_internet)).getText().toString());

        screen.findViewById(IdRes.retry_label_button).performClick();
        assertNull("still offline: nothing restarts", shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());

        shadowOf(cm).setActiveNetworkInfo(online != null ? online
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        screen.findViewById(IdRes.retry_label_button).performClick();
        // Only this second click, made with a network present, starts an intent.
        Intent restart = shadowOf(screen).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void restartModeMarksTheFirstLaunchDone() throws Exception {
        SessionUtility session = TestApp.withOrg();
        // Checks the precondition; without a fresh first launch, the assertFalse below would prove
        // nothing.
        assertTrue(session.isFirstLaunch());
        Intent intent = new Intent(TestApp.app(), NoConnectionActivity.class).putExtra("restart", true).putExtra("IS_FIRST", true);
        // the screen ends the process a second later; the test's clock doesn't get there
        Robolectric.buildActivity(NoConnectionActivity.class, intent).create();
        assertFalse(session.isFirstLaunch());
    }
}
