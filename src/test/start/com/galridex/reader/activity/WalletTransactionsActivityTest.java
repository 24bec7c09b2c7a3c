package com.galridex.reader.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.fragments.RedeemCouponDialogFragment;

import com.galridex.reader.utility.SessionUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import resources.IdRes;
import testsupport.TestApp;

/** Wallet credits and transactions; a credit code redeemed once, refused the second time. */
@RunWith(RobolectricTestRunner.class)
public class WalletTransactionsActivityTest {

    private WalletTransactionsActivity screen;

    private void redeem(String code) throws InterruptedException {
        int toasts = ShadowToast.shownToastCount();
        screen.findViewById(IdRes.btn_redeem_credit_codes).performClick();
        TestApp.idleUntil(() -> sheet() != null && sheet().getView() != null);
        View sheet = sheet().getView();
        ((EditText) sheet.findViewById(IdRes.edt_redeem_credit_code)).setText(code);
        sheet.findViewById(IdRes.btn_apply).performClick();
        TestApp.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
    }

    private Fragment sheet() {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) if (f instanceof RedeemCouponDialogFragment) return f;
        return null;
    }

    /** Riya signed in, and her wallet opened with the balance of 150 that the Account tab passes it. */
    private void openWallet() throws Exception {
        SessionUtility session = TestApp.signedIn();
        TestApp.idleUntil(() -> !session.getUserJsonString("referCode").isEmpty());
        screen = Robolectric.buildActivity(WalletTransactionsActivity.class,
                new Intent(TestApp.app(), WalletTransactionsActivity.class).putExtra("USER_CREDITS", 150L)).setup().get();
    }

    @Test
    public void creditCodeAddsCreditsOnce() throws Exception {
        openWallet();
        RecyclerView list = screen.findViewById(IdRes.recycler_view);
        TestApp.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        TextView credits = screen.findViewById(IdRes.credits_value);
        assertEquals("150", credits.getText().toString());
        assertEquals("Welcome credit", ((TextView) PurchaseHistoryActivityTest.row(list, 0).findViewById(IdRes.transaction_title)).getText().toString());

        redeem("WELCOME50");
        TestApp.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("200", credits.getText().toString());
        assertEquals("Credit code WELCOME50", ((TextView) PurchaseHistoryActivityTest.row(list, 0).findViewById(IdRes.transaction_title)).getText().toString());

        // the rule: the same code a second time is refused and the balance stays
        redeem("WELCOME50");
        assertEquals("You have already redeemed this code", ShadowToast.getTextOfLatestToast());
        assertEquals("200", credits.getText().toString());
    }

    @Test
    public void validityViewListsTheUnusedCreditsByExpiry() throws Exception {
        openWallet();
        RecyclerView all = screen.findViewById(IdRes.recycler_view);
        // a code whose credits expire in 90 days, beside the two seeded credits that have no expiry date
        redeem("WELCOME50");
        TestApp.idleUntil(() -> all.getAdapter().getItemCount() == 3);
        screen.findViewById(IdRes.btn_check_validity).performClick();
        RecyclerView expiring = screen.findViewById(IdRes.recycler_view_expiring);
        TestApp.idleUntil(() -> expiring.getAdapter().getItemCount() == 3);
        // ordered by expiry date, which the server sorts with the credits that have none first
        assertEquals("Welcome credit", ((TextView) PurchaseHistoryActivityTest.row(expiring, 0).findViewById(IdRes.transaction_title)).getText().toString());
        expiring.scrollToPosition(2);
        assertEquals("Credit code WELCOME50", ((TextView) PurchaseHistoryActivityTest.row(expiring, 2).findViewById(IdRes.transaction_title)).getText().toString());
    }
}
