/*
 * Exercises the home feed's category cards and the view-all screens they open, on a tall screen
 * (h2400dp) so that more of the feed is laid out. categoryCard walks the view tree for a visible
 * card with a given label. home builds a signed-in HomeActivity; programming does the same, clicks
 * the Programming card and returns the Intent it started, so tests can build
 * AnyFeedCourseViewAllActivity from it. The chip tests move the subcategory RecyclerView with
 * scrollTo and judge selection by text color with drawnSelected, including after a holder has been
 * recycled to show another topic.
 */
package com.galridex.reader.home.anyfeed;

import static app.drawer.StoreFragment2Test.await;
import static app.drawer.StoreFragment2Test.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.ChipItemBinding;
import com.galridex.reader.entities.StoreCategoryEntity;
import com.galridex.reader.home.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import resources.ColorRes;
import resources.IdRes;
import testsupport.TestApp;

/**
 * The home feed's "All categories" row: a category's card opens the list of its courses, and only its own; the
 * row's arrow opens all categories with the list of all courses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class AnyFeedCourseViewAllActivityTest {

    /** The shown card (root_card) of the category with this name, or null. */
    private static View categoryCard(View v, String name) {
        // A view that is not visible prunes its whole subtree, so cards inside hidden sections are
        // never returned.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.getId() == IdRes.root_card) {
            TextView label = v.findViewById(IdRes.category_name);
            // contentEquals compares the label's CharSequence directly and matches the whole name
            // only.
            if (label != null && name.contentEquals(label.getText())) return v;
        }
        // Depth-first: the first match in child order is returned.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = categoryCard(((ViewGroup) v).getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static HomeActivity home() throws Exception {
        TestApp.signedIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home).clearNextStartedActivities(); // what the sign-in started before
        return home;
    }

    /** What the home feed's Programming card starts. */
    private static Intent programming() throws Exception {
        TestApp.signedIn();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        View feed = home.get().getWindow().getDecorView();
        // The card must also be laid out (width above zero) before it is clicked.
        TestApp.idleUntil(() -> categoryCard(feed, "Programming") != null && categoryCard(feed, "Programming").getWidth() > 0);
        categoryCard(feed, "Programming").performClick();
        Intent opened = shadowOf(home.get()).getNextStartedActivity();
        // The home activity is torn down so that only the started Intent leaves this helper.
        home.pause().stop().destroy();
        return opened;
    }

    @Test
    public void aCategoryCardListsItsOwnCourses() throws Exception {
        HomeActivity home = home();
        View feed = home.getWindow().getDecorView();
        TestApp.idleUntil(() -> categoryCard(feed, "Programming") != null && categoryCard(feed, "Programming").getWidth() > 0);
        View card = categoryCard(feed, "Programming");
        assertTrue(card.getWidth() > 0 && card.getHeight() > 0);
        card.performClick();

        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(AnyFeedCourseViewAllActivity.class.getName(), opened.getComponent().getClassName());
        AnyFeedCourseViewAllActivity all = Robolectric.buildActivity(AnyFeedCourseViewAllActivity.class, opened).setup().get();
        assertNotNull(await(all, "Python for Beginners"));
        // Algebra Essentials must be absent, which shows the list holds only Programming's
        // courses.
        assertNull(withText(all.getWindow().getDecorView(), "Algebra Essentials"));
    }

    @Test
    public void aSubcategoryChipWhoseFetchFailsClosesItsProgressDialog() throws Exception {
        AnyFeedCourseViewAllActivity all = Robolectric.buildActivity(AnyFeedCourseViewAllActivity.class, programming()).setup().get();
        androidx.recyclerview.widget.RecyclerView chips = all.findViewById(IdRes.category_list);
        // the chips row scrolls sideways to the Python chip, next to All
        TestApp.idleUntil(() -> chips.getAdapter() != null && chips.getAdapter().getItemCount() > 1);
        // Position 1 is the first chip after All; scrolling there brings Python into view before
        // its holder is looked up.
        chips.scrollToPosition(1);
        TestApp.idleUntil(() -> withText(chips, "Python") != null);
        // withText returns the title TextView; its parent is the chip item holding chip_layout,
        // the view that takes the click.
        View python = (View) withText(chips, "Python").getParent();

        // the server is down for maintenance when the user taps the chip
        stubs.backend.BackendServer.setMaintenance(true);
        // Maintenance is switched off in finally, so a failed assertion does not leave the stub
        // backend down for later tests.
        try {
            python.findViewById(IdRes.chip_layout).performClick();
            // The latest dialog right after the click is the progress dialog; it must be showing
            // at once, then closed after the failed fetch.
            android.app.Dialog progress = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());
            TestApp.idleUntil(() -> !progress.isShowing());
            assertFalse("the progress dialog is closed", progress.isShowing());
        } finally {
            stubs.backend.BackendServer.setMaintenance(false);
        }
    }

    /**
     * Programming's view-all screen with Python's second chip row ("All" and eight topics, as a third category level
     * would answer; one chip fits the screen's width), the Basics chip tapped and the row scrolled to its last chip;
     * returns the tapped chip's binding.
     */
    private static ChipItemBinding basicsTappedThenScrolledAway(ActivityController<AnyFeedCourseViewAllActivity> screen) throws Exception {
        // setup is run here, so callers pass a controller that has not been built yet.
        AnyFeedCourseViewAllActivity all = screen.setup().get();
        java.util.List<StoreCategoryEntity> topics = new java.util.ArrayList<>();
        for (String title : new String[]{"Python", "Basics", "Loops", "Functions", "Classes", "Files", "Testing", "Packaging", "Async"}) {
            StoreCategoryEntity topic = new StoreCategoryEntity();
            topic.setTitle(title);
            topic.setBreadCrum(new java.util.ArrayList<>(java.util.List.of(title)));
            // The first topic is level 2 and each later one level 3; each breadcrumb holds only
            // its own title.
            topic.setLevel(topics.isEmpty() ? 2 : 3);
            topics.add(topic);
        }
        // Python is removed and selected; the remaining eight topics follow All in the row,
        // putting Basics at position 1, Files at 5 and Async at 8.
        all.selectCategoryWithCourses(topics.remove(0), 1, topics);
        RecyclerView chips = all.getBinding().subCategoryList;
        chips.setItemViewCacheSize(0); // a scrolled-off chip's holder goes back to the pool, to be rebound
        ((View) scrollTo(chips, 1, "Basics").getParent()).findViewById(IdRes.chip_layout).performClick();
        // The binding is read through getSecondChip right after the tap.
        ChipItemBinding basics = all.getSecondChip();
        // Scrolling to the last chip moves Basics off screen; with no view cache, its holder can
        // be rebound to another topic.
        scrollTo(chips, 8, "Async");
        return basics;
    }

    private static TextView scrollTo(RecyclerView chips, int position, String title) throws Exception {
        chips.scrollToPosition(position);
        // scrollToPosition lays out on a later pass, so the title is awaited among the attached
        // children.
        TestApp.idleUntil(() -> withText(chips, title) != null);
        return (TextView) withText(chips, title);
    }

    private static boolean drawnSelected(TextView title) {
        // Selection is read from the title color: a selected chip's title is white.
        return title.getCurrentTextColor() == ContextCompat.getColor(title.getContext(), ColorRes.white);
    }

    @Test
    public void aChosenSubcategoryChipStaysSelectedWhenItsRowIsRebound() throws Exception {
        ActivityController<AnyFeedCourseViewAllActivity> screen = Robolectric.buildActivity(AnyFeedCourseViewAllActivity.class, programming());
        basicsTappedThenScrolledAway(screen);
        RecyclerView chips = screen.get().getBinding().subCategoryList;
        // Basics comes back through a rebound holder, so a white title shows that the selection is
        // kept per topic, not per holder.
        assertTrue("the chosen chip is drawn selected", drawnSelected(scrollTo(chips, 1, "Basics")));
        assertFalse("the All chip is not", drawnSelected(scrollTo(chips, 0, "All")));
        screen.pause().stop().destroy();
    }

    @Test
    public void aTapOnTheChosenChipsHolderShowingAnotherTopicLoadsThatTopic() throws Exception {
        ActivityController<AnyFeedCourseViewAllActivity> screen = Robolectric.buildActivity(AnyFeedCourseViewAllActivity.class, programming());
        ChipItemBinding basics = basicsTappedThenScrolledAway(screen);
        TextView files = scrollTo(screen.get().getBinding().subCategoryList, 5, "Files");
        // assertSame proves the recycled holder now shows Files, so clicking the old binding is a
        // click on Files.
        assertSame("the Basics chip's holder now shows Files", basics.titleText, files);
        basics.chipLayout.performClick();
        // The tap follows what the holder shows now: Files becomes selected and a progress dialog
        // covers its load.
        assertTrue("Files is drawn selected", drawnSelected(files));
        assertTrue("and its courses are loading", org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        screen.pause().stop().destroy();
    }

    @Test
    public void theAllCategoriesArrowListsAllCourses() throws Exception {
        HomeActivity home = home();
        View title = await(home, "All categories");
        View row = (View) title.getParent();
        // the row has its arrow, and no "View all" button that would start nothing
        assertEquals(View.GONE, ((View) row.getParent()).findViewById(IdRes.view_more_btn).getVisibility());
        View arrow = row.findViewById(IdRes.view_more);
        // A width above zero means the arrow is laid out and can be tapped.
        assertTrue(arrow.getWidth() > 0);
        arrow.performClick();

        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(AllCategoryViewAllActivity.class.getName(), opened.getComponent().getClassName());
        AllCategoryViewAllActivity all = Robolectric.buildActivity(AllCategoryViewAllActivity.class, opened).setup().get();
        assertNotNull(await(all, "All courses"));
        assertNotNull(await(all, "Data Visualisation"));
    }
}
