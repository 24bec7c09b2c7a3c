/*
 * Hosts the library pager's second page in a plain AppCompatActivity and checks the subject cards
 * of the signed-in learner's assessments. It then opens the first subject's
 * AssessmentChaptersActivity and reads its chapter rows with their goal lists.
 */
package com.galridex.reader.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.activity.AssessmentChaptersActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.reader.ui.LibraryPagerAdapter;
import resources.IdRes;
import testsupport.TestApp;

/** Riya's assessments by subject on the library's "All Assessments" tab; a subject opens its chapters and goals. */
@RunWith(RobolectricTestRunner.class)
public class AssessmentTabFragmentTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void subjectsThenASubjectsChaptersWithTheirGoals() throws Exception {
        TestApp.signedIn();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LibraryPagerAdapter pager = new LibraryPagerAdapter(host.getSupportFragmentManager(), "My Assessments", "");
        // Page 1 must be the All Assessments tab, so its title is checked before that page's
        // fragment is used.
        assertEquals("All Assessments", pager.getPageTitle(1).toString());
        // commitNow attaches the fragment at once, so its grid can be looked up on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pager.getItem(1)).commitNow();
        RecyclerView grid = host.findViewById(IdRes.org_assessments_category_gridview);
        TestApp.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
        // The grid is measured and laid out by hand at 1080 by 2400 pixels so the RecyclerView
        // creates its card views; without a layout it has no children to read.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 2400);
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View card = grid.getChildAt(i);
            // Each card is flattened to one line, for example Geometry: 2 Test(s), 3 Chapter(s), 4
            // Goal(s), 0 %, so both cards can be compared in one assert.
            cards.add(text(card, IdRes.assessment_subject_title) + ": " + text(card, IdRes.assessment_count) + ", " + text(card, IdRes.chapter_count)
                    + ", " + text(card, IdRes.goals_count) + ", " + text(card, IdRes.assessment_completed_count));
        }
        assertEquals(List.of("Geometry: 2 Test(s), 3 Chapter(s), 4 Goal(s), 0 %", "Biology: 1 Test(s), 1 Chapter(s), 1 Goal(s), 0 %"), cards);

        // The first card is Geometry, so its chapters screen is the one that opens.
        grid.getChildAt(0).performClick();
        Intent chaptersIntent = shadowOf(host).getNextStartedActivity();
        assertEquals(AssessmentChaptersActivity.class.getName(), chaptersIntent.getComponent().getClassName());
        AssessmentChaptersActivity chapters = Robolectric.buildActivity(AssessmentChaptersActivity.class, chaptersIntent).setup().get();
        ListView list = chapters.findViewById(IdRes.assessment_chapters_listview);
        TestApp.idleUntil(() -> list.getAdapter().getCount() == 2);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Rows are built straight from the ListView's adapter with no recycled view, so they
            // can be read without laying the list out.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, IdRes.assessment_chapter_title) + ": " + text(row, IdRes.assessment_goals_titles));
        }
        // a chapter met in two tests lists the goals of both once
        assertEquals(List.of("Triangles: Angle sum,Congruence,Similarity", "Circles: Arcs and chords"), rows);
    }
}
