/*
 * Checks the purchase history screen and provides the row helper that other screen tests use to
 * read list rows. The test waits for the profile, opens the list, and waits for two orders. It
 * checks the newest row's order id and item names. It opens that row's order summary and compares
 * the id, the date and the item count. It then taps track, finds the picker dialog among the
 * screen's fragments, and follows one item's tracking link.
 */
package com.galridex.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.entities.PurchaseHistoryEntity;

import com.galridex.reader.utility.SessionUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import resources.IdRes;
import testsupport.TestApp;

/** Purchase history (newest first), its order summary, and tracking of shipped items. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseHistoryActivityTest {

    /** The row at a position, after the list has been laid out. */
    static View row(RecyclerView list, int position) {
        // A list not attached to a window has no size and binds no rows, so it is measured and
        // laid out at a fixed 1080 by 4000 pixels first. A position whose row falls outside that
        // area has no holder, and the dereference below then throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void purchasesListedWithSummaryAndTracking() throws Exception {
        SessionUtility session = TestApp.signedIn();
        // Waits for the refer code as the sign that the signed-in profile has loaded before the
        // screen opens.
        TestApp.idleUntil(() -> !session.getUserJsonString("referCode").isEmpty());
        PurchaseHistoryActivity screen = Robolectric.buildActivity(PurchaseHistoryActivity.class).setup().get();
        RecyclerView list = screen.findViewById(IdRes.recycler_view);
        TestApp.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        View newest = row(list, 0);
        assertTrue(((TextView) newest.findViewById(IdRes.order_id_view)).getText().toString().contains("ORD-1002"));
        // Item names are joined in order with a comma and a space.
        assertEquals("Programming Bundle, Printed Python Notes", ((TextView) newest.findViewById(IdRes.items_view)).getText().toString());

        // the card opens the order summary
        newest.findViewById(IdRes.card_view).performClick();
        Intent summary = shadowOf(screen).getNextStartedActivity();
        assertEquals(PurchaseTransactionActivity.class.getName(), summary.getComponent().getClassName());
        // The summary is built from the intent the card started, so it gets the same extras.
        PurchaseTransactionActivity invoice = Robolectric.buildActivity(PurchaseTransactionActivity.class, summary).setup().get();
        assertEquals("ORD-1002", ((TextView) invoice.findViewById(IdRes.order_id_view)).getText().toString());
        // The summary must show exactly the date string the history row shows.
        assertEquals(((TextView) newest.findViewById(IdRes.date_view)).getText().toString(),
                ((TextView) invoice.findViewById(IdRes.date_view)).getText().toString());
        // Two line items, matching the two names in the row.
        assertEquals(2, ((RecyclerView) invoice.findViewById(IdRes.recycler_view)).getAdapter().getItemCount());

        // two shipped items: a picker, each opening its tracking page
        newest.findViewById(IdRes.track_button).performClick();
        // Waits until the fragment manager holds any fragment; the dialog is searched for below.
        TestApp.idleUntil(() -> !screen.getSupportFragmentManager().getFragments().isEmpty());
        DialogFragment picker = null;
        // The last dialog fragment in the list is kept; if none is a dialog, picker stays null and
        // the next line throws.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) if (f instanceof DialogFragment) picker = (DialogFragment) f;
        RecyclerView items = picker.getView().findViewById(IdRes.rv_track_items);
        View second = row(items, 2); // row 0 is the header
        assertEquals("Bundle welcome kit", ((TextView) second.findViewById(IdRes.txt_item_name)).getText().toString());
        second.findViewById(IdRes.txt_track).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        // The intent's text is the failure message. The tracking page's data URL must carry the
        // chosen item's tracking id as a query parameter.
        assertTrue(page.toString(), page.getDataString().contains("tracking_id=PK100201"));
    }
}
