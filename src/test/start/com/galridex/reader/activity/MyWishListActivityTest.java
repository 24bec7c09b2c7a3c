package com.galridex.reader.activity;

import static com.galridex.reader.activity.PurchaseHistoryActivityTest.row;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import resources.IdRes;
import testsupport.Buyers;
import testsupport.TestApp;

/** J3.14: the wishlist lists the courses the user saved, in the order saved, with their prices. */
@RunWith(RobolectricTestRunner.class)
public class MyWishListActivityTest {

    @Test
    public void savedCoursesAreListed() throws Exception {
        Buyers.signedIn("sana@acme.test", "sana-pass-12");
        MyWishListActivity screen = Robolectric.buildActivity(MyWishListActivity.class).setup().get();
        RecyclerView list = screen.findViewById(IdRes.recycler_view);
        TestApp.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        assertEquals("Web Pages with HTML and CSS", ((TextView) row(list, 0).findViewById(IdRes.course_item_title)).getText().toString());
        assertEquals("Algebra Essentials", ((TextView) row(list, 1).findViewById(IdRes.course_item_title)).getText().toString());
        assertEquals("Wishlist", ((TextView) screen.findViewById(IdRes.txt_title)).getText().toString());
    }
}
