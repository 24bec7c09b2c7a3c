/*
 * Opens the leaderboard with the extras an analytics screen would pass, lays out its list at a
 * fixed size, and reads the rank, name and marks of every row. The header row echoes the extras as
 * passed, while the rows after it come from the server.
 */
package com.galridex.reader.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import resources.IdRes;
import testsupport.TestApp;

/** Riya opens the leaderboard of a test she took; her row heads it, then everyone's best attempt by rank. */
@RunWith(RobolectricTestRunner.class)
public class LeaderBoardActivityTest {

    @Test
    public void leaderboardRanksEachUsersBestAttempt() throws Exception {
        TestApp.signedIn();
        // the extras CourseAssessmentAnalyticsActivity gives it
        Intent intent = new Intent(TestApp.app(), LeaderBoardActivity.class).putExtra("course_id", "course-algebra")
                .putExtra("assessment_id", "qa7-review").putExtra("name", "Riya").putExtra("marks", "3.5").putExtra("rank", "2")
                .putExtra("profile_pic_url", "");
        LeaderBoardActivity screen = Robolectric.buildActivity(LeaderBoardActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(IdRes.discussion_vertical_list);
        // More than one item means the server's ranked rows have arrived beyond the header built
        // from the extras.
        TestApp.idleUntil(() -> list.getAdapter().getItemCount() > 1);

        // Measuring and laying out at 1080 by 2000 makes the RecyclerView bind and attach rows;
        // without layout, getChildCount returns zero.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(IdRes.rank_text_view)).getText() + " " + ((TextView) row.findViewById(IdRes.profile_name)).getText()
                    + " " + ((TextView) row.findViewById(IdRes.marks_text_view)).getText());
        }
        // The first row repeats the extras unformatted ("3.5"), while the server's row for the
        // same user shows two decimals ("3.50"), so the user appears twice.
        assertEquals(List.of("2 Riya 3.5", "1 Kabir 6.00", "2 Riya 3.50"), rows);
    }
}
