/*
 * Checks the subscriptions screen with one subscription. It clicks the row's action button twice
 * and, after each click, waits until the row shows the expected status. It also checks the label
 * the button carried before each click. The steps come from two parallel arrays, so cancel must be
 * followed by revoke for the labels to line up.
 */
package com.galridex.reader.activity;

import static org.junit.Assert.assertEquals;

import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galridex.applicationlevel.ApplicationLevel;

import com.galridex.reader.utility.SessionUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import resources.IdRes;
import resources.StringRes;
import testsupport.TestApp;

/** The subscriptions list; cancel at the next billing date, then revoke the cancellation. */
@RunWith(RobolectricTestRunner.class)
public class MySubscriptionsActivityTest {

    @Test
    public void cancelThenRevoke() throws Exception {
        SessionUtility session = TestApp.signedIn();
        // Waits for the refer code to appear in the session's user data, so the signed-in profile
        // has loaded before the screen opens.
        TestApp.idleUntil(() -> !session.getUserJsonString("referCode").isEmpty());
        MySubscriptionsActivity screen = Robolectric.buildActivity(MySubscriptionsActivity.class).setup().get();
        RecyclerView list = screen.findViewById(IdRes.recycler_view);
        TestApp.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        ApplicationLevel app = ApplicationLevel.getInstance();

        assertEquals("Web Pages with HTML and CSS", ((TextView) PurchaseHistoryActivityTest.row(list, 0).findViewById(IdRes.subscription_title)).getText().toString());
        // Step i clicks the button labelled button[i] and expects status then[i]: cancel gives
        // cancel_scheduled, then revoke brings it back to active.
        String[] then = {"cancel_scheduled", "active"};
        String[] button = {app.getString(StringRes.cancel_subscription), app.getString(StringRes.revoke_cancellation)};
        for (int i = 0; i < 2; i++) {
            // The row is looked up again on every pass because the list may rebind after a status
            // change, which would leave views from the first lookup stale.
            Button action = PurchaseHistoryActivityTest.row(list, 0).findViewById(IdRes.subscription_action);
            assertEquals(button[i], action.getText().toString());
            action.performClick();
            // Copied into a local so the lambda captures an effectively final value rather than
            // the loop index.
            String status = then[i];
            // The status text changes only after the click's work has run, so this waits until the
            // single row shows the expected status before asserting it.
            TestApp.idleUntil(() -> list.getAdapter().getItemCount() == 1
                    && status.equals(((TextView) PurchaseHistoryActivityTest.row(list, 0).findViewById(IdRes.subscription_status)).getText().toString()));
            assertEquals(status, ((TextView) PurchaseHistoryActivityTest.row(list, 0).findViewById(IdRes.subscription_status)).getText().toString());
        }
    }
}
