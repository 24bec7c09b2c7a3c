/*
 * Walks a learner from the course contents into an assignment lesson and checks the brief, then
 * submits a note and checks the confirmation and the first row of the submission history. The
 * lesson intent comes from tapping the row on the contents screen, so the assignment screen is
 * built the way the app starts it. The waits poll the looper because the brief, the confirmation
 * and the history all arrive asynchronously. The After hook closes the screens the test left
 * running.
 */
package com.galridex.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.drawer.LibraryFragmentTest;
import resources.IdRes;
import testsupport.TestApp;

/** An assignment shows its brief; notes handed in go to the instructor and come back in the history. */
@RunWith(RobolectricTestRunner.class)
public class CourseAssignmentActivityTest {

    /** The screens a test left open are left, and their timers stop with them. */
    @After
    public void closeScreens() {
        TestApp.closeScreens();
    }

    @Test
    public void briefShownAndNotesSubmittedForReview() throws Exception {
        TestApp.signedIn();
        CourseTocActivity2 toc = CourseTocActivity2Test.openCourse("course-python-101", "Python for Beginners");
        Intent lesson = CourseTocActivity2Test.tap(toc, "Write a loop");
        // Checking the target class first makes a wrong lesson type fail here, instead of as a
        // puzzling view lookup later.
        assertEquals(CourseAssignmentActivity.class.getName(), lesson.getComponent().getClassName());

        // visible() also attaches the decor view to a window, so the views behave as they do on a
        // shown screen.
        CourseAssignmentActivity screen = Robolectric.buildActivity(CourseAssignmentActivity.class, lesson).setup().visible().get();
        WebView brief = screen.findViewById(IdRes.instructor_web_view);
        // The web view's shadow records the last loadDataWithBaseURL call; the wait ends once the
        // brief's HTML has been handed to it.
        LibraryFragmentTest.until(() -> shadowOf(brief).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(brief).getLastLoadDataWithBaseURL().data.contains("prints the numbers 1 to 10"));

        ((EditText) screen.findViewById(IdRes.assignment_note)).setText("for i in range(1, 11): print(i)");
        screen.findViewById(IdRes.submit_assignment_button).performClick();
        TextView confirmation = screen.findViewById(IdRes.confirmation_message);
        LibraryFragmentTest.until(() -> confirmation.getVisibility() == View.VISIBLE);
        assertEquals("Thanks, your work is with the instructor.", confirmation.getText().toString().trim());
        RecyclerView history = screen.findViewById(IdRes.assignment_history_recycler_view);
        // Measuring and laying out the list by hand in a fixed 1080 by 2000 area makes the
        // RecyclerView create its rows. Before layout it has no children, and getChildAt(0) would
        // return null.
        history.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        history.layout(0, 0, 1080, 2000);
        // The status tag is read from the first laid-out row of the history.
        assertEquals("under review", ((TextView) history.getChildAt(0).findViewById(IdRes.status_tag_text)).getText().toString());
    }
}
