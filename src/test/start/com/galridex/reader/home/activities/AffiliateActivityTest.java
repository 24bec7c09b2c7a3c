/*
 * Exercises AffiliateActivity after an affiliate signs in. Tabs are found by scanning the fragment
 * manager rather than by id or tag. tab() returns the first fragment of a type, and for
 * AffiliateLinksFragment it tells the links tab from the codes tab by the IS_LINK argument. Each
 * test must call openSales first: it sets the screen field and waits until the sales tab counts
 * two transactions. filterRefunds then narrows that count to one. Counts are read from TextViews
 * as strings, so they are compared as "2", "1" and "3".
 */
package com.galridex.reader.home.activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.fragments.AffiliateLinksFragment;
import com.galridex.reader.fragments.TransactionFilterSheet;
import com.galridex.reader.fragments.TransactionsFragment;
import com.galridex.reader.onboarding.activities.EmailPhoneLoginActivity;
import com.galridex.reader.utility.SessionUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import resources.IdRes;
import testsupport.TestApp;

/** The affiliate dashboard: sales of the last 7 days with a status filter, links and codes. */
@RunWith(RobolectricTestRunner.class)
public class AffiliateActivityTest {

    private AffiliateActivity screen;

    /** The affiliate arjun signed in through the email login screen. */
    private static void signInAffiliate() throws Exception {
        SessionUtility session = TestApp.signedIn("acme", "arjun@acme.test", "arjun-pass-1");
        // The sign-in is treated as finished once the session holds a non-empty referCode.
        TestApp.idleUntil(() -> !session.getUserJsonString("referCode").isEmpty());
    }

    private <T extends Fragment> T tab(Class<T> type, boolean links) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // The links flag is ignored for every type except AffiliateLinksFragment, so callers
            // pass false for the others; a links fragment must have non-null arguments.
            if (type.isInstance(f) && (type != AffiliateLinksFragment.class || f.getArguments().getBoolean("IS_LINK") == links)) return type.cast(f);
        }
        // The result is null while no matching fragment has been added yet, which the idle waits
        // rely on.
        return null;
    }

    private static String text(View root, int id) {
        // This throws ClassCastException if id names a view that is not a TextView, and
        // NullPointerException if root does not contain it.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Signs the affiliate in, opens the screen and waits for its sales tab to show the two recent sales. */
    private View openSales() throws Exception {
        signInAffiliate();
        screen = Robolectric.buildActivity(AffiliateActivity.class).setup().get();
        // Both checks are needed: the tab must exist before its view is read, and the count of 2
        // confirms the sales have arrived.
        TestApp.idleUntil(() -> tab(TransactionsFragment.class, false) != null
                && "2".equals(text(tab(TransactionsFragment.class, false).getView(), IdRes.total_transactions_text_view)));
        return tab(TransactionsFragment.class, false).getView();
    }

    /** Picks "Refund" in the filter sheet, applies it and waits for the one refund to be counted. */
    private void filterRefunds(View sales) throws Exception {
        sales.findViewById(IdRes.filter_btn).performClick();
        // The sheet's view is checked as well as the fragment, because the fragment can be added
        // before its view exists.
        TestApp.idleUntil(() -> tab(TransactionFilterSheet.class, false) != null && tab(TransactionFilterSheet.class, false).getView() != null);
        View filters = tab(TransactionFilterSheet.class, false).getView();
        Spinner status = filters.findViewById(IdRes.status_spinner);
        // The item is chosen by its label, not its position; if no item reads "Refund", nothing is
        // selected here.
        for (int i = 0; i < status.getCount(); i++) if ("Refund".equals(status.getItemAtPosition(i).toString())) status.setSelection(i);
        // This flushes main-looper work queued by setSelection before apply is tapped.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        filters.findViewById(IdRes.apply_filter_button).performClick();
        TestApp.idleUntil(() -> "1".equals(text(sales, IdRes.total_transactions_text_view)));
    }

    @Test
    public void salesLinksAndCodes() throws Exception {
        View sales = openSales();
        assertEquals("2", text(sales, IdRes.total_transactions_text_view));
        // Of the two sales, one succeeded, and the commission shown is ₹99.9.
        assertEquals("1", text(sales, IdRes.successful_transactions_text_view));
        assertEquals("₹99.9", text(sales, IdRes.affiliate_commission_text_view));

        // filter: refunds only
        filterRefunds(sales);
        assertEquals("1", text(sales, IdRes.total_transactions_text_view));

        RecyclerView links = tab(AffiliateLinksFragment.class, true).getView().findViewById(IdRes.course_items_list);
        RecyclerView codes = tab(AffiliateLinksFragment.class, false).getView().findViewById(IdRes.course_items_list);
        // a link for each of acme's 10 courses (the live-class course joined the catalogue)
        TestApp.idleUntil(() -> links.getAdapter().getItemCount() == 10 && codes.getAdapter().getItemCount() == 2);
        assertEquals(10, links.getAdapter().getItemCount());
        assertEquals(2, codes.getAdapter().getItemCount());
    }

    @Test
    public void thirtyDaysReloadsTheSales() throws Exception {
        View sales = openSales();
        ((Spinner) sales.findViewById(IdRes.date_spinner)).setSelection(1); // last 30 days: a sale of 25 days ago joins
        TestApp.idleUntil(() -> "3".equals(text(sales, IdRes.total_transactions_text_view)));
        assertEquals("3", text(sales, IdRes.total_transactions_text_view));
        // The list holds 3 items to match the total, so the reload updates the adapter as well as
        // the summary.
        assertEquals(3, ((RecyclerView) sales.findViewById(IdRes.transactions_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void filterSheetKeepsTheChosenStatusAndSuggestsItems() throws Exception {
        View sales = openSales();
        filterRefunds(sales);

        // opened again, the sheet shows the chosen status; a typed title lists the matching course
        sales.findViewById(IdRes.filter_btn).performClick();
        TestApp.idleUntil(() -> tab(TransactionFilterSheet.class, false) != null && tab(TransactionFilterSheet.class, false).getView() != null);
        // The looper is idled so the reopened sheet's spinner has settled before its selection is
        // read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        View filters = tab(TransactionFilterSheet.class, false).getView();
        assertEquals("Refund", ((Spinner) filters.findViewById(IdRes.status_spinner)).getSelectedItem().toString());
        android.widget.AutoCompleteTextView title = filters.findViewById(IdRes.item_title);
        // Typing "algebra" in lowercase lists "Algebra Essentials", so the match ignores case.
        title.setText("algebra");
        TestApp.idleUntil(() -> title.getAdapter().getCount() > 0);
        assertEquals("Algebra Essentials", ((com.galridex.reader.entities.AutoSuggestEntity) title.getAdapter().getItem(0)).getFname());
    }
}
