/*
 * Checks the wishlist screen for two buyers. For the first, the saved courses are listed in order
 * under the screen title, and the second row opens the course landing page with that course's URL
 * slug. For the second, who has nothing saved, the empty-state message becomes visible. Rows are
 * read through PurchaseHistoryActivityTest.row, which lays the list out first.
 */
package com.galridex.reader.activity;

import static com.galridex.reader.activity.PurchaseHistoryActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import resources.IdRes;
import testsupport.Buyers;
import testsupport.TestApp;

/** The wishlist lists the courses the user saved, in the order saved, each opening its landing page; an empty one says so. */
@RunWith(RobolectricTestRunner.class)
public class MyWishListActivityTest {

    @Test
    public void savedCoursesAreListed() throws Exception {
        Buyers.signedIn("sana@acme.test", "sana-pass-12");
        MyWishListActivity screen = Robolectric.buildActivity(MyWishListActivity.class).setup().get();
        RecyclerView list = screen.findViewById(IdRes.recycler_view);
        // Waits until the adapter exists and holds exactly the two saved courses checked below.
        TestApp.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        assertEquals("Web Pages with HTML and CSS", ((TextView) row(list, 0).findViewById(IdRes.course_item_title)).getText().toString());
        assertEquals("Algebra Essentials", ((TextView) row(list, 1).findViewById(IdRes.course_item_title)).getText().toString());
        assertEquals("Wishlist", ((TextView) screen.findViewById(IdRes.txt_title)).getText().toString());

        // a saved course opens its landing page
        row(list, 1).performClick();
        // getNextStartedActivity removes and returns the intent the click started.
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(CourseLandingPageActivity.class.getName(), page.getComponent().getClassName());
        // The extra carries the course's URL slug, not a full address.
        assertEquals("algebra", page.getStringExtra("COURSE_WEB_URL"));
    }

    @Test
    public void anEmptyWishlistSaysSo() throws Exception {
        Buyers.signedIn("gita@acme.test", "gita-pass-17");
        MyWishListActivity screen = Robolectric.buildActivity(MyWishListActivity.class).setup().get();
        // The message is looked up inside the empty-state container. The wait ends once it is
        // visible, which shows the empty result has arrived.
        TextView message = screen.findViewById(IdRes.ll_empty).findViewById(IdRes.txt_error_message);
        TestApp.idleUntil(() -> message.getVisibility() == View.VISIBLE);
        assertEquals("Your wishlist is empty", message.getText().toString());
    }
}
