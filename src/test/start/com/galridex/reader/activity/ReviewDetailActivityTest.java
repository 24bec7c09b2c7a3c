/*
 * Exercises the review screen for one course in three tests. The reviews helper forces the review
 * list to lay out and reads each bound row as "name: text". The tests use it to check posting, an
 * offline delete, and a review posted from the course contents' rating sheet. The second test
 * reopens the screen with the same intent, so the final assertion reflects what the server kept
 * rather than the old screen's list.
 */
package com.galridex.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.idlestar.ratingstar.RatingStarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.drawer.LibraryFragmentTest;
import resources.IdRes;
import testsupport.TestApp;

/** A course's reviews as the contents' review button opens them; the learner posts a star rating and text. */
@RunWith(RobolectricTestRunner.class)
public class ReviewDetailActivityTest {

    /**
     * A screen built by Robolectric does not lay out its RecyclerView by itself; measuring and
     * laying it out at 1080 by 4000 pixels creates the child rows so they can be read.
     */
    private static List<String> reviews(ReviewDetailActivity screen) {
        RecyclerView list = screen.findViewById(IdRes.rv_vertical_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(IdRes.profile_name);
            TextView text = row.findViewById(IdRes.user_review_text_view);
            // Rows without a profile name view are skipped; a row that has a name is assumed to
            // also have the review text view.
            if (name != null) out.add(name.getText() + ": " + text.getText());
        }
        return out;
    }

    @Test
    public void readsReviewsAndPostsOwnRating() throws Exception {
        TestApp.signedIn();
        // IS_MY_REVIEW is false, so the screen lists the course's reviews rather than only the
        // learner's own.
        Intent intent = new Intent(TestApp.app(), ReviewDetailActivity.class).putExtra("IS_NEW_UI", true)
                .putExtra("COURSE_ID", "course-python-101").putExtra("IS_MY_REVIEW", false);
        ReviewDetailActivity screen = Robolectric.buildActivity(ReviewDetailActivity.class, intent).setup().visible().get();
        // The reviews load asynchronously; an empty list means they are not shown yet.
        LibraryFragmentTest.until(() -> !reviews(screen).isEmpty());
        assertEquals(List.of("Kabir Khan: Clear and short lessons."), reviews(screen));
        // The rating card is shown while the signed-in learner has no review on the course.
        assertEquals(View.VISIBLE, screen.findViewById(IdRes.ratings_card).getVisibility());

        ((RatingStarView) screen.findViewById(IdRes.add_user_rating_bar)).setRating(4);
        ((EditText) screen.findViewById(IdRes.et_write_a_review)).setText("Good pace, more exercises please.");
        screen.findViewById(IdRes.btn_post_review).performClick();
        // Once posted, the new review is added to the list, which then holds two rows.
        LibraryFragmentTest.until(() -> reviews(screen).size() == 2);
        // The learner's own review is listed first, ahead of the existing one.
        assertEquals(List.of("Riya Sen: Good pace, more exercises please.", "Kabir Khan: Clear and short lessons."), reviews(screen));
        assertEquals("a reviewer rates once", View.GONE, screen.findViewById(IdRes.ratings_card).getVisibility());
    }

    /** Offline, deleting one's own review keeps it in the list and says why. */
    @Test
    public void aFailedDeleteKeepsTheReviewAndSaysSo() throws Exception {
        TestApp.signedIn();
        Intent intent = new Intent(TestApp.app(), ReviewDetailActivity.class).putExtra("IS_NEW_UI", true)
                .putExtra("COURSE_ID", "course-python-101").putExtra("IS_MY_REVIEW", false);
        ActivityController<ReviewDetailActivity> controller = Robolectric.buildActivity(ReviewDetailActivity.class, intent).setup().visible();
        ReviewDetailActivity screen = controller.get();
        LibraryFragmentTest.until(() -> !reviews(screen).isEmpty());
        ((RatingStarView) screen.findViewById(IdRes.add_user_rating_bar)).setRating(4);
        ((EditText) screen.findViewById(IdRes.et_write_a_review)).setText("Good pace.");
        screen.findViewById(IdRes.btn_post_review).performClick();
        LibraryFragmentTest.until(() -> reviews(screen).size() == 2);

        // The current network info is saved so that connectivity can be restored for the second
        // delete.
        ConnectivityManager cm = (ConnectivityManager) TestApp.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network info the screen's connectivity check sees the device as offline.
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        ((RecyclerView) screen.findViewById(IdRes.rv_vertical_list)).getChildAt(0).findViewById(IdRes.delete_btn).performClick();
        LibraryFragmentTest.until(() -> ShadowToast.getLatestToast() != null);
        // The failed delete leaves both rows, in the same order.
        assertEquals(List.of("Riya Sen: Good pace.", "Kabir Khan: Clear and short lessons."), reviews(screen));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No internet connection"));

        // back online, the same delete goes through: the screen opened again no longer lists it
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(online);
        // Clearing the recorded toasts lets the final null check prove that the successful delete
        // and the reopen showed none.
        ShadowToast.reset();
        ((RecyclerView) screen.findViewById(IdRes.rv_vertical_list)).getChildAt(0).findViewById(IdRes.delete_btn).performClick();
        // The rating card coming back signals that the learner's review is gone, since it shows
        // only when the learner has no review.
        LibraryFragmentTest.until(() -> screen.findViewById(IdRes.ratings_card).getVisibility() == View.VISIBLE);
        controller.pause().stop().destroy();
        // A fresh screen reloads from the server, so the review's absence here shows the delete
        // reached the backend.
        ActivityController<ReviewDetailActivity> again = Robolectric.buildActivity(ReviewDetailActivity.class, intent).setup().visible();
        LibraryFragmentTest.until(() -> !reviews(again.get()).isEmpty());
        assertEquals(List.of("Kabir Khan: Clear and short lessons."), reviews(again.get()));
        assertEquals(null, ShadowToast.getLatestToast());
        again.pause().stop().destroy();
    }

    /** The contents' review button opens the rating sheet; Submit posts the review, and "View review" shows it. */
    @Test
    public void reviewSheetPostsAndShowsTheReview() throws Exception {
        TestApp.signedIn();
        CourseTocActivity2 toc = CourseTocActivity2Test.openCourse("course-python-101", "Python for Beginners");
        View button = toc.findViewById(IdRes.ib_add_review);
        // The contents screen attaches the review button's listener asynchronously, so the click
        // waits for it.
        LibraryFragmentTest.until(button::hasOnClickListeners);
        button.performClick();
        // The bottom sheet is added by a fragment transaction, and its view exists only after that
        // has run.
        LibraryFragmentTest.until(() -> sheet(toc) != null && sheet(toc).getView() != null);
        View sheet = sheet(toc).requireView();
        ((RatingStarView) sheet.findViewById(IdRes.add_user_rating_bar)).setRating(5);
        ((EditText) sheet.findViewById(IdRes.add_review_edit_text)).setText("Loved the drills.");
        sheet.findViewById(IdRes.post_review_button).performClick();
        // The submitted panel becomes visible once the post succeeds.
        LibraryFragmentTest.until(() -> sheet.findViewById(IdRes.ll_rating_submitted).getVisibility() == View.VISIBLE);

        sheet.findViewById(IdRes.btn_cancel).performClick();
        // The button on the submitted panel starts ReviewDetailActivity, and its intent is built
        // into a screen here.
        Intent opened = LibraryFragmentTest.lastStarted(toc);
        assertEquals(ReviewDetailActivity.class.getName(), opened.getComponent().getClassName());
        ReviewDetailActivity screen = Robolectric.buildActivity(ReviewDetailActivity.class, opened).setup().visible().get();
        LibraryFragmentTest.until(() -> reviews(screen).contains("Riya Sen: Loved the drills."));
        assertTrue(reviews(screen).contains("Riya Sen: Loved the drills."));
    }

    /**
     * Returns the first AddReviewBottomSheet among the contents screen's top-level fragments, or
     * null when none has been added.
     */
    private static com.galridex.reader.fragments.AddReviewBottomSheet sheet(CourseTocActivity2 toc) {
        for (androidx.fragment.app.Fragment f : toc.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.galridex.reader.fragments.AddReviewBottomSheet) return (com.galridex.reader.fragments.AddReviewBottomSheet) f;
        }
        return null;
    }
}
