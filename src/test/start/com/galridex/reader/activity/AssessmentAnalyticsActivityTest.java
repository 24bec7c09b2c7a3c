/*
 * Signs in as tomas of acme and walks two paths into assessment results. The first goes from the
 * chapters list of one subject to the detail screen, where goal remarks are read by binding every
 * adapter item, and the card's two buttons start the report and the test player. The second hosts
 * the library pager's Recent tab in a bare activity, reads the two newest attempts, opens the
 * report and checks its totals and chart legend. laidOut and text are the shared helpers for
 * reading RecyclerView rows.
 */
package com.galridex.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.reader.ui.LibraryPagerAdapter;
import resources.IdRes;
import testsupport.TestApp;

/**
 * Assessments and their analytics from the library's assessments: a chapter's goals scored from tomas's newest attempt; his recent attempts,
 * and the report of one with the history of his attempts.
 */
@RunWith(RobolectricTestRunner.class)
public class AssessmentAnalyticsActivityTest {

    /**
     * A RecyclerView creates no child views until it has been measured and laid out, so this
     * forces a 1080 by 2400 layout and returns the first row, or null if there are no rows.
     */
    private static View laidOut(RecyclerView view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 2400);
        return view.getChildAt(0);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aChaptersGoalsAreScoredFromTheNewestAttemptAndItsTestOpensItsReportOrStartsAgain() throws Exception {
        TestApp.signedIn("acme", "tomas@acme.test", "tomas-pass-7");
        // what the subject's card on the library's assessments tab opens
        AssessmentChaptersActivity chapters = Robolectric.buildActivity(AssessmentChaptersActivity.class,
                new Intent(TestApp.app(), AssessmentChaptersActivity.class).putExtra("SUBJECT_NAME", "Mixed Maths")).setup().get();
        ListView list = chapters.findViewById(IdRes.assessment_chapters_listview);
        // Waits until the chapters adapter is set and holds exactly one chapter.
        TestApp.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The click passes a freshly made row view for position 0 with id 0, which is enough for
        // the list's item click listener to start the detail screen.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AssessmentDetailActivity detail = Robolectric.buildActivity(AssessmentDetailActivity.class,
                shadowOf(chapters).getNextStartedActivity()).setup().get();

        // tomas's newest attempt: both linear-equation questions right (4 of 4 marks), the angles question wrong
        RecyclerView goals = detail.findViewById(IdRes.assessments_goals_gridview);
        // Polls until the first goal's remark stops showing the text for a test that has not been
        // attempted, meaning the attempt's scores have arrived.
        TestApp.idleUntil(() -> !text(laidOut(goals), IdRes.asmt_remark_textview).equals("You haven't attempted this test"));
        List<String> remarks = new ArrayList<>();
        RecyclerView.Adapter adapter = goals.getAdapter();
        // Each goal is bound into a new view holder, so every item is read even if it is not
        // attached on screen.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder goal = adapter.createViewHolder(goals, adapter.getItemViewType(i));
            adapter.bindViewHolder(goal, i);
            remarks.add(text(goal.itemView, IdRes.asmt_goals_textview) + ": " + text(goal.itemView, IdRes.asmt_remark_textview));
        }
        assertEquals(List.of("Linear equations: Outstanding!", "Angles: Keep practising, you can do better"), remarks);

        // The detail grid's first card holds both the report button and the take-test button.
        View card = laidOut(detail.findViewById(IdRes.assessment_detail_gridview));
        card.findViewById(IdRes.asmt_show_report_button).performClick();
        Intent opened = shadowOf(detail).getNextStartedActivity();
        assertEquals(AssessmentAnalyticsActivity.class.getName(), opened.getComponent().getClassName());
        // The report is opened for the assessment id qa7-sections, passed under ASSESSMENT_id.
        assertEquals("qa7-sections", opened.getStringExtra("ASSESSMENT_id"));
        // a third attempt of the three allowed: the test loads into the player
        card.findViewById(IdRes.asmt_take_test_button).performClick();
        Intent[] player = new Intent[1];
        // The player intent may be started asynchronously, so the test polls for it and keeps it
        // in a one-element array that the lambda can assign.
        TestApp.idleUntil(() -> (player[0] = shadowOf(detail).getNextStartedActivity()) != null);
        assertEquals(AssessmentPlayerActivity2.class.getName(), player[0].getComponent().getClassName());
    }

    @Test
    public void theRecentTabOpensAnAttemptsReportWithTheAttemptHistory() throws Exception {
        TestApp.signedIn("acme", "tomas@acme.test", "tomas-pass-7");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The adapter is built directly with the title My Assessments and an empty second
        // argument; page 0 is the Recent tab.
        LibraryPagerAdapter tabs = new LibraryPagerAdapter(host.getSupportFragmentManager(), "My Assessments", "");
        assertEquals("Recent", tabs.getPageTitle(0).toString());
        // commitNow attaches the fragment synchronously, so its views can be found straight after
        // this line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tabs.getItem(0)).commitNow();
        RecyclerView recent = host.findViewById(IdRes.org_assessments_category_gridview);
        TestApp.idleUntil(() -> recent.getAdapter() != null && recent.getAdapter().getItemCount() == 2);
        // newest first: 3 of 6 marks, then 1 of 6
        View newest = laidOut(recent);
        assertEquals("Algebra and Geometry | Your Score : 3.00/6", text(newest, IdRes.asmt_title) + " | " + text(newest, IdRes.asmt_score));
        // The second row exists because laidOut has already laid out the list.
        assertEquals("Your Score : 1.00/6", text(recent.getChildAt(1), IdRes.asmt_score));

        newest.findViewById(IdRes.asmt_show_report_button).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(AssessmentAnalyticsActivity.class.getName(), opened.getComponent().getClassName());
        AssessmentAnalyticsActivity report = Robolectric.buildActivity(AssessmentAnalyticsActivity.class, opened).setup().get();
        ViewPager pager = report.findViewById(IdRes.report_pager);
        // Polls until the report pager has an adapter and the marks text is non-empty.
        TestApp.idleUntil(() -> pager.getAdapter() != null && report.findViewById(IdRes.marks_obtained) != null
                && ((TextView) report.findViewById(IdRes.marks_obtained)).getText().length() > 0);
        assertEquals(1, pager.getAdapter().getCount());
        // the newest attempt's totals: 2 + 2 - 1 marks, 2 right of 3 answered
        assertEquals("3.0/6.00 | 2 1 0 | 66.67 %", ((TextView) report.findViewById(IdRes.marks_obtained)).getText()
                + " | " + ((TextView) report.findViewById(IdRes.correct_questions_label)).getText()
                + " " + ((TextView) report.findViewById(IdRes.incorrect_questions_label)).getText()
                + " " + ((TextView) report.findViewById(IdRes.skipped_questions_label)).getText()
                + " | " + ((TextView) report.findViewById(IdRes.accuracy_textview)).getText());
        // the attempts chart: the older attempt first
        String legend = ((TextView) report.findViewById(IdRes.chart_legends_text)).getText().toString();
        // The legend is trimmed and split on runs of newlines, and only the first 14 characters of
        // each line (the label and the day) are compared, so any text after them is ignored.
        assertEquals(List.of("D1: 2026-11-04", "D2: 2026-11-06"), List.of(legend.trim().split("\n+")).stream().map(l -> l.substring(0, 14)).toList());
    }
}
