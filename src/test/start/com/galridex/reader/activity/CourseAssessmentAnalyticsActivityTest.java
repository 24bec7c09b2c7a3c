/*
 * Drives the analytics screen for a submitted course test under Robolectric and checks what it
 * renders. Each test signs in and builds the activity with the intent extras a submission passes.
 * It then polls the main looper until the marks view has text, because the figures arrive
 * asynchronously and an earlier read would see an empty field. The first test joins the visible
 * totals into one string so that a single assertion covers marks, counts and accuracy. The second
 * test checks the pass-mark message and that the re-attempt button starts the quiz overview in the
 * attempt-again state.
 */
package com.galridex.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
import testsupport.TestApp;

/** Riya opens the analytics of a course test she took; the marks and the answer counts are those of her attempt. */
@RunWith(RobolectricTestRunner.class)
public class CourseAssessmentAnalyticsActivityTest {

    @Test
    public void theReportShowsTheAttemptsTotals() throws Exception {
        TestApp.signedIn();
        // the extras the test's loader gives it after a submission
        Intent intent = new Intent(TestApp.app(), CourseAssessmentAnalyticsActivity.class).putExtra("ASSESSMENT_id", "qa7-review")
                .putExtra("ASSESSMENT_TITLE", "Review").putExtra("ASSESSMENT_TYPE", "quiz").putExtra("COURSE_ID", "course-algebra")
                .putExtra("COURSE_TYPE", "online").putExtra("INDEX", "0").putExtra("IS_LIVE_TEST", true);
        // setup() runs create, start and resume, so the screen has begun its load before the first
        // view lookup.
        CourseAssessmentAnalyticsActivity screen = Robolectric.buildActivity(CourseAssessmentAnalyticsActivity.class, intent).setup().get();
        TextView marks = screen.findViewById(IdRes.marks_obtained);
        TestApp.idleUntil(() -> marks.getText().length() > 0);

        // Worked through: 3.50 of 6.00 marks, 2 correct, 1 incorrect and 0 skipped. Accuracy is
        // correct over answered, 2 / (2 + 1) = 0.6667, shown to two places as 66.67 %. Joining the
        // labels means a mismatch in any field shows the whole line in the failure.
        String shown = marks.getText() + " | " + ((TextView) screen.findViewById(IdRes.correct_questions_label)).getText()
                + " " + ((TextView) screen.findViewById(IdRes.incorrect_questions_label)).getText()
                + " " + ((TextView) screen.findViewById(IdRes.skipped_questions_label)).getText()
                + " | " + ((TextView) screen.findViewById(IdRes.accuracy_textview)).getText();
        // accuracy: 2 right of 2 + 1 answered
        assertEquals("3.50/6.00 | 2 1 0 | 66.67 %", shown);
        // one goal-wise row per goal of the test's questions
        RecyclerView goals = screen.findViewById(IdRes.goals_recycler_view);
        // The count comes from the adapter rather than from laid-out children, so rows that are
        // not on screen still count toward the three.
        assertEquals(3, goals.getAdapter().getItemCount());
    }

    @Test
    public void anAttemptUnderThePassMarkOffersAReattempt() throws Exception {
        // A different account signs in here, because the attempt that falls under the pass mark
        // belongs to that account.
        TestApp.signedIn("acme", "tomas@acme.test", "tomas-pass-7");
        Intent intent = new Intent(TestApp.app(), CourseAssessmentAnalyticsActivity.class).putExtra("ASSESSMENT_id", "qa7-sections")
                .putExtra("ASSESSMENT_TITLE", "Algebra and Geometry").putExtra("ASSESSMENT_TYPE", "quiz").putExtra("COURSE_ID", "course-algebra")
                .putExtra("COURSE_TYPE", "online").putExtra("INDEX", "0").putExtra("IS_LIVE_TEST", true);
        CourseAssessmentAnalyticsActivity screen = Robolectric.buildActivity(CourseAssessmentAnalyticsActivity.class, intent).setup().get();
        TextView marks = screen.findViewById(IdRes.marks_obtained);
        TestApp.idleUntil(() -> marks.getText().length() > 0);

        // tomas's newest attempt has 3 of 6 marks; the test asks for 60 %
        String message = ((TextView) screen.findViewById(IdRes.pre_course_textview)).getText().toString();
        // The pass mark is derived as 60 % of 6.00 total marks, which is 3.60. The attempt's 3
        // marks are below it, and that is the case that makes the screen offer a re-attempt. The
        // message doubles as the failure text, so a mismatch shows the whole sentence.
        assertTrue(message, message.contains("Minimum passing marks are 3.60"));
        // The view is found by the solution label's id; its visibility and its text are what show
        // that it now acts as the re-attempt button.
        TextView reattempt = screen.findViewById(IdRes.view_solution_label);
        assertEquals(View.VISIBLE, reattempt.getVisibility());
        assertEquals("Re-attempt", reattempt.getText().toString());
        reattempt.performClick();
        Intent[] opened = new Intent[1];
        // The one-element array lets the lambda hand the started intent out, since a lambda may
        // only capture effectively final locals. Polling is needed because the start may follow
        // queued main-thread work.
        TestApp.idleUntil(() -> (opened[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(QuizOverviewActivity.class.getName(), opened[0].getComponent().getClassName());
        // The overview is told which test to open, and QUIZ_STATE tells it that this is a repeat
        // attempt.
        assertEquals("qa7-sections", opened[0].getStringExtra("ITEM_ID"));
        assertEquals("ATTEMPT_AGAIN", opened[0].getStringExtra("QUIZ_STATE"));
    }
}
