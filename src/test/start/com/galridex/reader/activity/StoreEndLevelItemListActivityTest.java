/*
 * Drives StoreEndLevelItemListActivity through Robolectric with a store section's intent extras,
 * waits until every adapter item has a laid-out row, then checks the screen title, the row order
 * and what a row tap starts. The titles helper reads only attached children in order, so the check
 * relies on the tall h2400dp screen fitting every row at once.
 */
package com.galridex.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import resources.IdRes;
import testsupport.TestApp;

/**
 * A store home section's "view more" (the extras StoreHomeFragment's openItemList gives) lists the
 * section's courses (its query) in its sort through StoreItemAdapter; a row opens the course's landing page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class StoreEndLevelItemListActivityTest {

    @Test
    public void listsTheSectionInItsSortAndOpensACourse() throws Exception {
        TestApp.withOrg();
        // The extras name the section: the courses type, a query filtering on the Programming
        // category, and createdDate with direction "-1", which the assertion below shows as newest
        // first.
        Intent intent = new Intent(TestApp.app(), StoreEndLevelItemListActivity.class)
                .putExtra("HOME_ITEMS_JSON", "")
                .putExtra("ITEMS_TYPE", "courses")
                .putExtra("ITEMS_TITLE", "New in Programming")
                .putExtra("QUERY_DATA", "{\"galridex:resource.galridex:filter1\":\"Programming\"}")
                .putExtra("ITEM_LEVEL", 1)
                .putExtra("SORT_BY", "createdDate")
                .putExtra("SORT_DIR", "-1");
        // setup() runs create, start and resume, and visible() attaches the window, so the
        // RecyclerView can lay out child rows.
        StoreEndLevelItemListActivity list = Robolectric.buildActivity(StoreEndLevelItemListActivity.class, intent).setup().visible().get();
        RecyclerView rows = list.findViewById(IdRes.store_items_list);
        // The adapter is set once the items arrive; the wait ends only when each item has a child
        // view, so titles() sees the whole list rather than part of it.
        TestApp.idleUntil(() -> rows.getAdapter() != null && rows.getChildCount() == rows.getAdapter().getItemCount());

        assertEquals("New in Programming", list.getTitle().toString());
        // the section's courses only, newest (last stored) first
        List<String> shown = titles(rows);
        // Exactly these three courses in this order; a course outside the query or a different
        // sort would change the list.
        assertEquals(List.of("SQL on the Go", "Web Pages with HTML and CSS", "Python for Beginners"), shown);

        // Drops intents started during setup, so the next started activity read below is the one
        // the click produced.
        shadowOf(list).clearNextStartedActivities();
        // indexOf turns the title into its child position, which matches the displayed order
        // titles() read.
        rows.getChildAt(shown.indexOf("Web Pages with HTML and CSS")).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(CourseLandingPageActivity.class.getName(), opened.getComponent().getClassName());
        // The course reaches the landing page as its COURSE_WEB_URL value, not as its title.
        assertEquals("web-basics", opened.getStringExtra("COURSE_WEB_URL"));
    }

    /**
     * Reads the store_item_title text of each attached child in child order; rows not attached
     * would be missed.
     */
    private static List<String> titles(RecyclerView rows) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            out.add(((TextView) rows.getChildAt(i).findViewById(IdRes.store_item_title)).getText().toString());
        }
        return out;
    }
}
