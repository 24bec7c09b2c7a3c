/*
 * Signs in the default learner, opens HomeActivity and switches the bottom navigation to the
 * Account tab. It then checks the profile name, the format of the wallet balance, and that each
 * account link starts its own screen.
 */
package com.galridex.reader.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.galridex.reader.activity.MySubscriptionsActivity;
import com.galridex.reader.activity.ProfileActivity;
import com.galridex.reader.activity.PurchaseHistoryActivity;
import com.galridex.reader.activity.WalletTransactionsActivity;
import com.galridex.reader.home.activities.HomeActivity;
import com.galridex.reader.home.activities.SettingsActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.galridex.reader.utility.SessionUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import resources.IdRes;
import testsupport.TestApp;

/** The Account tab of the home screen: profile header, wallet balance, links to the account screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountFragmentTest {

    @Test
    public void accountTabShowsProfileAndWalletAndOpensScreens() throws Exception {
        SessionUtility session = TestApp.signedIn();
        // The home screen is built only once the user JSON has a refer code, so the signed-in
        // profile is in place before the tab reads it.
        TestApp.idleUntil(() -> !session.getUserJsonString("referCode").isEmpty());
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((BottomNavigationView) home.findViewById(IdRes.bottom_navigation)).setSelectedItemId(IdRes.account);
        // The balance is filled in after the tab opens, so the test waits for the credits suffix
        // and not just for the view to exist.
        TestApp.idleUntil(() -> home.findViewById(IdRes.my_wallet_balance) != null
                && ((TextView) home.findViewById(IdRes.my_wallet_balance)).getText().toString().contains(" credits"));
        TextView balance = home.findViewById(IdRes.my_wallet_balance);

        assertEquals("Riya", ((TextView) home.findViewById(IdRes.my_profile_name)).getText().toString());
        // The balance must be digits followed by credits, for example 120 credits; on failure, the
        // message shows the actual text.
        assertTrue(balance.getText().toString(), balance.getText().toString().matches("\\d+ credits"));

        int[] links = {IdRes.ib_edit, IdRes.txt_settings, IdRes.subscription_view, IdRes.purchase_history_view, IdRes.my_wallet_view};
        Class<?>[] screens = {ProfileActivity.class, SettingsActivity.class, MySubscriptionsActivity.class, PurchaseHistoryActivity.class, WalletTransactionsActivity.class};
        // links and screens are matched by index. Each click's started intent is taken off the
        // queue, so the next pass of the loop reads only its own intent.
        for (int i = 0; i < links.length; i++) {
            home.findViewById(links[i]).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }
}
