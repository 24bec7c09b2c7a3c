package com.galridex.reader.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import resources.IdRes;
import testsupport.TestApp;

/** J7.6: riya opens the analytics of a course test she took; the marks and the answer counts are those of her attempt. */
@RunWith(RobolectricTestRunner.class)
public class CourseAssessmentAnalyticsActivityTest {

    @Test
    public void theReportShowsTheAttemptsTotals() throws Exception {
        TestApp.signedIn();
        // the extras the test's loader gives it after a submission
        Intent intent = new Intent(TestApp.app(), CourseAssessmentAnalyticsActivity.class).putExtra("ASSESSMENT_id", "qa7-review")
                .putExtra("ASSESSMENT_TITLE", "Review").putExtra("ASSESSMENT_TYPE", "quiz").putExtra("COURSE_ID", "course-algebra")
                .putExtra("COURSE_TYPE", "online").putExtra("INDEX", "0").putExtra("IS_LIVE_TEST", true);
        CourseAssessmentAnalyticsActivity screen = Robolectric.buildActivity(CourseAssessmentAnalyticsActivity.class, intent).setup().get();
        TextView marks = screen.findViewById(IdRes.marks_obtained);
        TestApp.idleUntil(() -> marks.getText().length() > 0);

        String shown = marks.getText() + " | " + ((TextView) screen.findViewById(IdRes.correct_questions_label)).getText()
                + " " + ((TextView) screen.findViewById(IdRes.incorrect_questions_label)).getText()
                + " " + ((TextView) screen.findViewById(IdRes.skipped_questions_label)).getText()
                + " | " + ((TextView) screen.findViewById(IdRes.accuracy_textview)).getText();
        // accuracy: 2 right of 2 + 1 answered, in whole percent
        assertEquals("3.50/6.00 | 2 1 0 | 66.00 %", shown);
        // one goal-wise row per goal of the test's questions
        RecyclerView goals = screen.findViewById(IdRes.goals_recycler_view);
        assertEquals(3, goals.getAdapter().getItemCount());
    }
}
