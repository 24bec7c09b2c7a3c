/*
 * Opens WalletTransactionsActivity for a signed-in user with a given number of purchase
 * transactions added on the stub, then checks the balance, the transaction list and the validity
 * list of unused credits by expiry. redeem opens the coupon sheet, types a code and waits for the
 * toast that ends the attempt. Other tests switch to the validity view and back while the wallet
 * loads or after it has paged, reading screen.transactionsTask to tell when the current load is
 * done, so that neither list takes the other's rows or loads a page twice.
 */
package com.galridex.reader.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.fragments.RedeemCouponDialogFragment;

import com.galridex.reader.utility.SessionUtility;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import resources.IdRes;
import stubs.backend.BackendServer;
import testsupport.TestApp;

/** Wallet credits and transactions; a credit code redeemed once, refused the second time. */
@RunWith(RobolectricTestRunner.class)
public class WalletTransactionsActivityTest {

    /**
     * Set by openWallet and read by every helper below.
     */
    private WalletTransactionsActivity screen;

    private void redeem(String code) throws InterruptedException {
        // The count before the attempt; the final wait needs a newer toast, which both an accepted
        // and a refused code produce here.
        int toasts = ShadowToast.shownToastCount();
        screen.findViewById(IdRes.btn_redeem_credit_codes).performClick();
        // The sheet is added asynchronously, and its fields exist only once its view is created.
        TestApp.idleUntil(() -> sheet() != null && sheet().getView() != null);
        View sheet = sheet().getView();
        ((EditText) sheet.findViewById(IdRes.edt_redeem_credit_code)).setText(code);
        sheet.findViewById(IdRes.btn_apply).performClick();
        TestApp.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
    }

    private Fragment sheet() {
        // First RedeemCouponDialogFragment in the manager, with or without a view; null before the
        // sheet is added.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) if (f instanceof RedeemCouponDialogFragment) return f;
        return null;
    }

    /** Riya signed in, having spent a credit on each of this many purchases, and her wallet opened with the balance of 150 that the Account tab passes it. */
    private void openWallet(int purchases) throws Exception {
        SessionUtility session = TestApp.signedIn();
        // Waits until the session holds the user's referCode, so the profile has loaded before the
        // wallet opens.
        TestApp.idleUntil(() -> !session.getUserJsonString("referCode").isEmpty());
        // Each purchase adds one transaction of -1 for riya on acme, on top of the two seeded
        // credits.
        for (int i = 1; i <= purchases; i++) BackendServer.addWalletTransaction("acme", "riya@acme.test", "Purchase " + i, -1);
        // USER_CREDITS is the starting balance the screen shows, 150.
        screen = Robolectric.buildActivity(WalletTransactionsActivity.class,
                new Intent(TestApp.app(), WalletTransactionsActivity.class).putExtra("USER_CREDITS", 150L)).setup().get();
    }

    @Test
    public void creditCodeAddsCreditsOnce() throws Exception {
        openWallet(0);
        RecyclerView list = screen.findViewById(IdRes.recycler_view);
        // The two seeded transactions.
        TestApp.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        TextView credits = screen.findViewById(IdRes.credits_value);
        assertEquals("150", credits.getText().toString());
        assertEquals("Welcome credit", ((TextView) PurchaseHistoryActivityTest.row(list, 0).findViewById(IdRes.transaction_title)).getText().toString());

        redeem("WELCOME50");
        TestApp.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        // 150 plus the 50 credits of WELCOME50 gives 200.
        assertEquals("200", credits.getText().toString());
        // The redeemed code's transaction takes the top row.
        assertEquals("Credit code WELCOME50", ((TextView) PurchaseHistoryActivityTest.row(list, 0).findViewById(IdRes.transaction_title)).getText().toString());

        // the rule: the same code a second time is refused and the balance stays
        redeem("WELCOME50");
        assertEquals("You have already redeemed this code", ShadowToast.getTextOfLatestToast());
        // A refused code leaves the balance at 200.
        assertEquals("200", credits.getText().toString());
    }

    @Test
    public void validityViewListsTheUnusedCreditsByExpiry() throws Exception {
        openWallet(0);
        RecyclerView all = screen.findViewById(IdRes.recycler_view);
        // a code whose credits expire in 90 days, beside the two seeded credits that have no expiry date
        redeem("WELCOME50");
        TestApp.idleUntil(() -> all.getAdapter().getItemCount() == 3);
        // Opens the validity view, a second list filled by its own request.
        screen.findViewById(IdRes.btn_check_validity).performClick();
        RecyclerView expiring = screen.findViewById(IdRes.recycler_view_expiring);
        // All three credits are unused, so all three are listed.
        TestApp.idleUntil(() -> expiring.getAdapter().getItemCount() == 3);
        // ordered by expiry date, which the server sorts with the credits that have none first
        assertEquals("Welcome credit", ((TextView) PurchaseHistoryActivityTest.row(expiring, 0).findViewById(IdRes.transaction_title)).getText().toString());
        // Scrolls so that row 2 is laid out, since each row fills the list.
        expiring.scrollToPosition(2);
        assertEquals("Credit code WELCOME50", ((TextView) PurchaseHistoryActivityTest.row(expiring, 2).findViewById(IdRes.transaction_title)).getText().toString());
    }

    /** The titles of a list's rows, scrolled through from the top (each row fills the list). */
    private static List<String> titles(RecyclerView list) {
        // Walks adapter positions, not children, scrolling to each so
        // PurchaseHistoryActivityTest.row can read it.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            out.add(((TextView) PurchaseHistoryActivityTest.row(list, i).findViewById(IdRes.transaction_title)).getText().toString());
        }
        return out;
    }

    private boolean loaded() {
        // The field can be replaced by a newer load, so this reports only the latest task.
        return screen.transactionsTask.getStatus() == AsyncTask.Status.FINISHED;
    }

    @Test
    public void validityOpenedWhileTheWalletLoadsKeepsEachListToItsOwnRows() throws Exception {
        openWallet(0);
        // tapped while the wallet's first page is still on its way
        AsyncTask<?, ?, ?> walletLoad = screen.transactionsTask;
        screen.findViewById(IdRes.btn_check_validity).performClick();
        // Both the interrupted wallet load and the screen's latest task must finish before the
        // lists are compared.
        TestApp.idleUntil(() -> walletLoad.getStatus() == AsyncTask.Status.FINISHED && loaded());
        // Only the two seeded credits, once each, even though the wallet load finished after the
        // validity view opened.
        assertEquals(List.of("Welcome credit", "Referral reward"), titles(screen.findViewById(IdRes.recycler_view_expiring)));
        screen.findViewById(IdRes.back).performClick();
        TestApp.idleUntil(this::loaded);
        // The wallet list too holds the two rows once each.
        assertEquals(List.of("Welcome credit", "Referral reward"), titles(screen.findViewById(IdRes.recycler_view)));
    }

    @Test
    public void walletPagesOnFromItsOwnOffsetAfterTheValidityView() throws Exception {
        // 13 transactions: a full first page of 12, and one more on the second
        openWallet(11);
        RecyclerView all = screen.findViewById(IdRes.recycler_view);
        // Two seeded plus eleven purchases make 13; the first page stops at 12.
        TestApp.idleUntil(() -> all.getAdapter().getItemCount() == 12);
        // Scrolling to the last row and reading it reaches the end of the first page, which brings
        // in the second.
        all.scrollToPosition(11);
        PurchaseHistoryActivityTest.row(all, 11);
        // The thirteenth row arrives with page two.
        TestApp.idleUntil(() -> all.getAdapter().getItemCount() == 13);
        screen.findViewById(IdRes.btn_check_validity).performClick();
        // The validity list holds the two seeded credits.
        TestApp.idleUntil(() -> screen.<RecyclerView>findViewById(IdRes.recycler_view_expiring).getAdapter().getItemCount() == 2);
        screen.findViewById(IdRes.back).performClick();
        // at the end of the list again: nothing more to load, and no row twice
        all.scrollToPosition(12);
        PurchaseHistoryActivityTest.row(all, 12);
        TestApp.idleUntil(this::loaded);
        // Still 13, so no row was added twice.
        assertEquals(13, all.getAdapter().getItemCount());
    }

    @Test
    public void creditRedeemedAfterTheValidityViewIsListedThere() throws Exception {
        openWallet(0);
        RecyclerView all = screen.findViewById(IdRes.recycler_view);
        RecyclerView expiring = screen.findViewById(IdRes.recycler_view_expiring);
        // The wallet shows its two seeded rows before the validity view opens.
        TestApp.idleUntil(() -> all.getAdapter().getItemCount() == 2);
        screen.findViewById(IdRes.btn_check_validity).performClick();
        TestApp.idleUntil(() -> expiring.getAdapter().getItemCount() == 2);
        screen.findViewById(IdRes.back).performClick();
        redeem("WELCOME50");
        TestApp.idleUntil(() -> all.getAdapter().getItemCount() == 3);
        screen.findViewById(IdRes.btn_check_validity).performClick();
        // Waits for the screen's latest task as well, so the check does not read the two rows from
        // the first opening.
        TestApp.idleUntil(() -> loaded() && expiring.getAdapter().getItemCount() > 0);
        // The new credit, which has an expiry date, follows the two that have none.
        assertEquals(List.of("Welcome credit", "Referral reward", "Credit code WELCOME50"), titles(expiring));
    }
}
