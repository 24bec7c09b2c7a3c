/*
 * Drives the quiz overview screen under Robolectric: it builds the launch intent a course's
 * contents would send, waits for the progress view to hide, then checks the title, the attempts
 * line and the start controls. The two public static helpers are reused by other tests. overview
 * builds the intent, and startTest goes through Start and the instructions sheet to the player's
 * intent. Each test signs in through TestApp before the screen is built. A live test whose start
 * is still ahead shows a disabled Start. A test with no attempt left hides Start and shows the
 * results button.
 */
package com.galridex.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;


import com.galridex.reader.utility.AssessmentSession;
import com.galridex.reader.utility.AttemptStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import resources.IdRes;
import testsupport.TestApp;

/** Riya opens a test of her course from its table of contents, reads the instructions and starts it. */
@RunWith(RobolectricTestRunner.class)
public class QuizOverviewActivityTest {

    /** The overview as CourseTocFragment.openQuizOverview opens it for a test of course-algebra. */
    public static Intent overview(String id, String title, String type, long start, long end, int attemptsMade) {
        // For a live test TOTAL_ATTEMPTS is "1" and REMAINING_ATTEMPT is fixed at 1, whatever
        // attemptsMade is. Otherwise TOTAL_ATTEMPTS is "3" and REMAINING_ATTEMPT is 3 -
        // attemptsMade, so 1 attempt made leaves 2. A null type throws on type.equals. start and
        // end go in as longs, and the practice tests pass 0 for both.
        return new Intent(TestApp.app(), QuizOverviewActivity.class)
                .putExtra("TITLE", title).putExtra("ITEM_ID", id).putExtra("COURSE_ID", "course-algebra")
                .putExtra("COURSE_TYPE", "normal").putExtra("INDEX", "1").putExtra("SHOW_DEFAULT_INSTRUCTIONS", true)
                .putExtra("ASSESSMENT_INSTRUCTION", "<p>Answer every question.</p>").putExtra("ASSESSMENT_OTHER_INSTRUCTION", "")
                .putExtra("TOTAL_QUESTIONS", "3").putExtra("TOTAL_MARKS", "6").putExtra("TOTAL_TIME", "10")
                .putExtra("TOTAL_ATTEMPTS", type.equals("live") ? "1" : "3").putExtra("TEMPLATE_TYPE", "")
                .putExtra("QUIZ_STATE", AttemptStatus.NOT_STARTED.getValue()).putExtra("QUIZ_TYPE", type)
                .putExtra("START_TIME", start).putExtra("END_TIME", end)
                .putExtra("REMAINING_ATTEMPT", type.equals("live") ? 1 : 3 - attemptsMade).putExtra("ATTEMPT_COUNT", attemptsMade)
                .putExtra("PASSING_PERCENTAGE", 50.0);
    }

    /** Waits for the overview's report load, taps Start and Start in the instructions; returns the player's intent. */
    public static Intent startTest(QuizOverviewActivity screen) throws Exception {
        // Start is pressed only once the progress view is gone, the same wait every test here
        // makes before reading the screen.
        TestApp.idleUntil(() -> screen.findViewById(IdRes.progress).getVisibility() == View.GONE);
        while (shadowOf(screen).getNextStartedActivity() != null) ; // the screens opened before this one
        screen.findViewById(IdRes.startBtn).performClick();
        // The instructions sheet is added through the fragment manager under this tag, so the test
        // waits until it is attached before touching its view.
        TestApp.idleUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("AssessmentInstructionDialogFragment") != null);
        // The cast expects the fragment under that tag to be a QuizBottomSheetDialog; any other
        // type throws ClassCastException here.
        QuizBottomSheetDialog sheet = (QuizBottomSheetDialog) screen.getSupportFragmentManager().findFragmentByTag("AssessmentInstructionDialogFragment");
        sheet.getView().findViewById(IdRes.btn_next).performClick();
        // Peek rather than get leaves the player's intent in the queue, so the caller can still
        // read it.
        TestApp.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).peekNextStartedActivity();
    }

    @Test
    public void startingATestLoadsItsQuestionsIntoThePlayer() throws Exception {
        TestApp.signedIn();
        // A practice test with no attempts made gives REMAINING_ATTEMPT 3 - 0 = 3 against
        // TOTAL_ATTEMPTS "3", which the attempts line shows as "3 of 3".
        QuizOverviewActivity screen = Robolectric.buildActivity(QuizOverviewActivity.class, overview("qa7-linear", "Algebra Check", "practice", 0, 0, 0)).setup().get();
        TextView start = screen.findViewById(IdRes.startBtn);
        TestApp.idleUntil(() -> screen.findViewById(IdRes.progress).getVisibility() == View.GONE);
        assertEquals("Algebra Check", ((TextView) screen.findViewById(IdRes.tvTitle)).getText().toString());
        assertEquals("3 of 3 attempts left", ((TextView) screen.findViewById(IdRes.tvTotalAttempts)).getText().toString());
        assertEquals("Start quiz", start.getText().toString());

        Intent player = startTest(screen);
        assertNotNull(player);
        assertEquals(AssessmentPlayerActivity2.class.getName(), player.getComponent().getClassName());
        // AssessmentSession is a process-wide instance, so the questions the start loaded can be
        // read here without the player screen; the count of 3 matches TOTAL_QUESTIONS in the
        // intent.
        assertEquals(3, AssessmentSession.getInstance().getQuestionCount());
        assertEquals("q1", AssessmentSession.getInstance().getQuestion(0).getQuestionId());
    }

    @Test
    public void aLiveTestWaitsForItsStart() throws Exception {
        TestApp.signedIn();
        // The start is 3,600,000 ms (one hour) after now and the end 7,200,000 ms (two hours)
        // after, so the test has not begun when the screen loads.
        long now = System.currentTimeMillis();
        QuizOverviewActivity screen = Robolectric.buildActivity(QuizOverviewActivity.class,
                overview("qa7-live", "Algebra Live Test", "live", now + 3_600_000L, now + 7_200_000L, 0)).setup().get();
        TestApp.idleUntil(() -> screen.findViewById(IdRes.progress).getVisibility() == View.GONE);
        TextView start = screen.findViewById(IdRes.startBtn);
        assertEquals("Start test", start.getText().toString());
        assertFalse(start.isEnabled());
        assertEquals("Waiting for the quiz to start", ((TextView) screen.findViewById(IdRes.tv_waiting_msg)).getText().toString());
    }

    @Test
    public void noAttemptLeftOffersOnlyTheResults() throws Exception {
        TestApp.signedIn();
        // qa7-review allows one attempt, and riya has made it
        Intent intent = overview("qa7-review", "Algebra Review", "practice", 0, 0, 1).putExtra("TOTAL_ATTEMPTS", "1").putExtra("REMAINING_ATTEMPT", 0);
        // putExtra with the same key replaces the earlier value, so this intent carries
        // TOTAL_ATTEMPTS "1" and REMAINING_ATTEMPT 0 in place of the practice defaults.
        QuizOverviewActivity screen = Robolectric.buildActivity(QuizOverviewActivity.class, intent).setup().get();
        TestApp.idleUntil(() -> screen.findViewById(IdRes.progress).getVisibility() == View.GONE);
        assertEquals("0 attempt left", ((TextView) screen.findViewById(IdRes.tvTotalAttempts)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(IdRes.startBtn).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(IdRes.viewResultBtn).getVisibility());
        assertTrue(screen.findViewById(IdRes.viewResultBtn).isEnabled());
    }
}
