package com.galridex.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.drawer.LibraryFragmentTest;
import resources.IdRes;
import testsupport.TestApp;

/**
 * The report of a scored attempt of a course test, opened from the test's overview: a fresh attempt of a test
 * opened from the course's contents; riya's by overview, goals and difficulty levels; tomas's of a test in
 * sections by section and by question.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h4000dp")
public class QuizReportActivityTest {

    private static final List<ActivityController<QuizReportActivity>> reports = new ArrayList<>();

    /** The report's spinners animate for ever: a report left open would keep the next test's main looper busy. */
    @After
    public void closeTheReports() {
        for (ActivityController<QuizReportActivity> report : reports) {
            if (!report.get().isDestroyed()) report.pause().stop().destroy();
        }
        reports.clear();
    }

    /** The texts the screen's Compose views show, in order. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof ViewRootForTest) {
            view.requestLayout();
            collect(((ViewRootForTest) view).getSemanticsOwner().getUnmergedRootSemanticsNode(), out);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    private static void collect(SemanticsNode node, List<String> out) {
        List<AnnotatedString> texts = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getText(), () -> null);
        if (texts != null) texts.forEach(t -> out.add(t.getText()));
        for (SemanticsNode child : node.getChildren()) collect(child, out);
    }

    /** The texts once the one wanted shows (30 s at most: a loaded machine composes the long report slowly). */
    private static List<String> textsWith(QuizReportActivity report, String wanted) throws InterruptedException {
        for (int i = 0; i < 1200; i++) {
            List<String> texts = texts(report.getWindow().getDecorView());
            if (texts.contains(wanted)) return texts;
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return texts(report.getWindow().getDecorView());
    }

    /** The report of a test, opened from its overview as the user who took it. */
    private static ActivityController<QuizReportActivity> reportFromOverview(String id, String title, int attempts) throws Exception {
        QuizOverviewActivity overview = Robolectric.buildActivity(QuizOverviewActivity.class,
                QuizOverviewActivityTest.overview(id, title, "practice", 0, 0, attempts)).setup().get();
        TestApp.idleUntil(() -> overview.findViewById(IdRes.progress).getVisibility() == View.GONE);
        LibraryFragmentTest.lastStarted(overview);
        overview.findViewById(IdRes.viewResultBtn).performClick();
        Intent opened = LibraryFragmentTest.lastStarted(overview);
        assertNotNull(opened);
        assertEquals(QuizReportActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<QuizReportActivity> report = Robolectric.buildActivity(QuizReportActivity.class, opened).setup();
        reports.add(report);
        return report;
    }

    /** The text that follows a label, as a row shows "label  value". */
    private static String after(List<String> texts, String label, int from) {
        return texts.get(texts.subList(from, texts.size()).indexOf(label) + from + 1);
    }

    @Test
    public void aTestInTheCoursesContentsThenTheReportOfThatAttempt() throws Exception {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // tomas holds the course (riya's has expired)
        TestApp.signedIn("acme", "tomas@acme.test", "tomas-pass-7");
        CourseTocActivity2 toc = CourseTocActivity2Test.openCourse("course-algebra", "Algebra Essentials");
        // the contents' "Tests" section, unfolded
        if (!CourseTocActivity2Test.lessons(toc).contains("Algebra Check")) {
            LibraryFragmentTest.rowWith(toc.findViewById(IdRes.course_item_list), "Tests").findViewById(IdRes.image_view).performClick();
            LibraryFragmentTest.until(() -> CourseTocActivity2Test.lessons(toc).contains("Algebra Check"));
        }
        Intent opened = CourseTocActivity2Test.tap(toc, "Algebra Check");
        assertEquals(QuizOverviewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("practice", opened.getStringExtra("QUIZ_TYPE"));
        Intent test = QuizOverviewActivityTest.startTest(Robolectric.buildActivity(QuizOverviewActivity.class, opened).setup().get());
        AssessmentPlayerActivity2 player = Robolectric.buildActivity(AssessmentPlayerActivity2.class, test).setup().get();
        TestApp.idleUntil(() -> player.findViewById(IdRes.webview) != null);
        TextView next = player.findViewById(IdRes.btn_save_next);
        // q1 and q2 right (2 marks each), q3 half answered (wrong, no penalty)
        AssessmentPlayerActivity2Test.choose(player, 0, "q1", "objective", "[\"q1-a\"]");
        next.performClick();
        AssessmentPlayerActivity2Test.choose(player, 1, "q2", "objective", "[\"q2-a\"]");
        next.performClick();
        AssessmentPlayerActivity2Test.choose(player, 2, "q3", "multichoice", "[\"q3-a\"]");
        next.performClick();
        TestApp.idleUntil(() -> player.getSupportFragmentManager().findFragmentByTag("SectionInfoDialogFragment") != null);
        ((QuizSummaryDialog) player.getSupportFragmentManager().findFragmentByTag("SectionInfoDialogFragment")).getView().findViewById(IdRes.closeBtn).performClick();
        TestApp.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));

        // the test's row again: its overview now offers the attempt's report
        LibraryFragmentTest.lastStarted(toc); // the screens the contents started before
        QuizOverviewActivity overview = Robolectric.buildActivity(QuizOverviewActivity.class, CourseTocActivity2Test.tap(toc, "Algebra Check")).setup().get();
        TestApp.idleUntil(() -> overview.findViewById(IdRes.progress).getVisibility() == View.GONE);
        LibraryFragmentTest.lastStarted(overview);
        overview.findViewById(IdRes.viewResultBtn).performClick();
        Intent shown = LibraryFragmentTest.lastStarted(overview);
        assertEquals(QuizReportActivity.class.getName(), shown.getComponent().getClassName());
        ActivityController<QuizReportActivity> report = Robolectric.buildActivity(QuizReportActivity.class, shown).setup();
        reports.add(report);
        List<String> texts = textsWith(report.get(), "Your Score");
        assertEquals("4.0", after(texts, "Your Score", 0));
        assertEquals("66.67%", after(texts, "Percentage", 0));
    }

    @Test
    public void aScoredAttemptByGoalAndDifficultyThenATestInSectionsBySectionAndQuestion() throws Exception {
        // the report's spinners animate for ever: each frame comes a frame's time after the last, as on a phone
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        TestApp.signedIn();
        ActivityController<QuizReportActivity> shown = reportFromOverview("qa7-review", "Algebra Review", 1);
        List<String> texts = textsWith(shown.get(), "Difficulty wise report");
        // riya's attempt: q1 (2 marks, easy) right, q2 (2 marks, medium, half a mark off when wrong) wrong, q3 (2 marks, hard) right
        assertEquals("58.33%", after(texts, "Percentage", 0));
        assertEquals("3.5", after(texts, "Your Score", 0));
        assertEquals("/6.0 marks", after(texts, "3.5", texts.indexOf("Your Score")));
        assertEquals("Linear equations", after(texts, "Score wise", texts.indexOf("Topic wise report")));
        int byDifficulty = texts.indexOf("Difficulty wise report");
        int medium = texts.subList(byDifficulty, texts.size()).indexOf("Medium") + byDifficulty;
        assertEquals("0/1", after(texts, "Correct", medium));
        assertEquals("1", after(texts, "Incorrect", medium));
        assertEquals("-0.5/2.0", after(texts, "Marks", medium));
        int hard = texts.subList(byDifficulty, texts.size()).indexOf("Hard") + byDifficulty;
        assertEquals("1/1", after(texts, "Correct", hard));
        assertEquals("100.0%", after(texts, "Accuracy", hard));
        assertFalse(texts.contains("Section wise report"));
        // leaving the report clears its view model
        shown.pause().stop().destroy();

        TestApp.signedIn("acme", "tomas@acme.test", "tomas-pass-7");
        texts = textsWith(reportFromOverview("qa7-sections", "Algebra and Geometry", 2).get(), "Section wise report");
        // tomas's newest attempt: s1 and s2 (Algebra, 2 marks each) right, s3 (Geometry) wrong
        int bySection = texts.indexOf("Section wise report");
        assertEquals("Algebra", after(texts, "Score wise", bySection));
        assertEquals("4 / 4", after(texts, "Score", bySection));
        // no attempt of the test (tomas's two, kabir's one) has more marks in Algebra
        assertEquals("100.0", after(texts, "Percentile", bySection));
        assertEquals("100", after(texts, "Accuracy", bySection));
        // the questions of the first section only; s2 was answered right in two of the test's three attempts
        int byQuestion = texts.indexOf("Question wise");
        assertEquals("Algebra", after(texts, "View solutions", byQuestion));
        List<String> rows = texts.subList(texts.indexOf("Result") + 1, texts.size());
        assertEquals(List.of("1", "-", "100.0%", "100.0%", "20s", "20s", "2", "-", "100.0%", "66.67%", "20s", "20s"), rows.subList(0, 12));
        assertFalse(rows.contains("3"));
    }
}
