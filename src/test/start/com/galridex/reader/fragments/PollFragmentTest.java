/*
 * Hosts PollFragment in a bare FragmentActivity and drives it through the activity-scoped
 * LivePollViewModel. Views are read by child position: 0 is the title, 4 the option list, 5 the
 * result list and 8 the result card. Each test must call openPoll first, since it sets the three
 * fields the helpers read. Votes are made by tapping rows. A verdict comes from setPollStats
 * followed by evaluatePollResult, and the shares come from showResult.
 */
package com.galridex.reader.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.models.PollAnswerStats;
import com.galridex.reader.models.PollDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.drawer.LibraryFragmentTest;
import app.viewmodel.LivePollViewModel;
import resources.IdRes;
import testsupport.TestApp;

/** A live poll in class (PollFragment on the class's LivePollViewModel): vote before the timer ends, then the answers' shares. */
@RunWith(RobolectricTestRunner.class)
public class PollFragmentTest {

    private FragmentActivity host;
    private PollFragment poll;
    private LivePollViewModel viewModel;

    private void openPoll(long endsIn) throws Exception {
        TestApp.withOrg();
        ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class);
        // The theme is set on the activity before setup(), so it is in place before any view is
        // inflated.
        c.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
        host = c.setup().visible().get();
        poll = new PollFragment();
        // commitNow adds the fragment synchronously, so requireView works as soon as this returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, poll).commitNow();
        // The view model is scoped to host, so the poll set here reaches the fragment only if the
        // fragment also takes its LivePollViewModel from the activity.
        viewModel = new ViewModelProvider(host).get(LivePollViewModel.class);
        // endsIn is added to the current wall-clock time; openPoll(1_500) therefore gives a poll
        // that closes 1.5 s after it opens.
        viewModel.setPollDetail(new PollDetail("poll", "poll-a8-1", 2, "acme", "SINGLE_CORRECT", 60, true,
                System.currentTimeMillis() + endsIn, true, List.of("C"), 4));
        // This returns only once four option rows are bound, so every test starts with the options
        // on screen.
        LibraryFragmentTest.until(() -> texts(list(4)).size() == 4);
    }

    private RecyclerView list(int child) {
        // The child positions follow the order of the fragment's layout; any change to that layout
        // shifts these indices.
        return (RecyclerView) ((ViewGroup) poll.requireView()).getChildAt(child);
    }

    private static List<String> texts(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            StringBuilder text = new StringBuilder();
            for (int j = 0; j < row.getChildCount(); j++) {
                // Only direct TextView children of a row are read, joined by single spaces; a
                // result row holding "C" and "75%" reads "C 75%".
                if (row.getChildAt(j) instanceof TextView) text.append(text.length() > 0 ? " " : "").append(((TextView) row.getChildAt(j)).getText());
            }
            out.add(text.toString());
        }
        return out;
    }

    @Test
    public void voteBeforeTheTimerEndsThenSeeTheShares() throws Exception {
        openPoll(60_000);
        assertEquals(List.of("A", "B", "C", "D"), texts(list(4)));
        assertEquals("Poll 2", ((TextView) ((ViewGroup) poll.requireView()).getChildAt(0)).getText().toString());
        TextView timer = poll.requireView().findViewById(IdRes.tvPollRemainingTime);
        // The pattern covers 00:00 through 01:59, the range of a countdown from the minute that
        // openPoll(60_000) set.
        LibraryFragmentTest.until(() -> timer.getText().toString().matches("0[01]:\\d\\d"));

        // a single-choice poll keeps one answer: B, then C
        list(4).getChildAt(1).performClick();
        list(4).getChildAt(2).performClick();
        assertEquals(List.of("C"), viewModel.getSelectedAnswers());

        // The stats give B one vote and C three, out of four. That yields the shares checked
        // below: 1/4 is 25% and 3/4 is 75%, while A and D have no entry and read 0%.
        viewModel.setPollStats(new PollAnswerStats(List.of("C"), Map.of("B", 1, "C", 3), List.of("C"), 4, "poll-a8-1", 1, 2, "stats"));
        viewModel.evaluatePollResult();
        // The result card at child 8 becoming visible is the sign that the evaluation has reached
        // the view.
        LibraryFragmentTest.until(() -> ((View) ((ViewGroup) poll.requireView()).getChildAt(8)).getVisibility() == View.VISIBLE);
        assertEquals("Well done!", text(1));
        // If this fails, the card's text is reported as the assertion message.
        assertTrue(text(2), text(2).endsWith("C"));

        viewModel.showResult();
        LibraryFragmentTest.until(() -> list(5).getVisibility() == View.VISIBLE && texts(list(5)).size() == 4);
        assertEquals(List.of("A 0%", "B 25%", "C 75%", "D 0%"), texts(list(5)));
    }

    /** An option tapped, tapped again to clear it, and tapped a third time is picked again. */
    @Test
    public void aClearedOptionCanBePickedAgain() throws Exception {
        openPoll(60_000);
        for (int i = 0; i < 3; i++) list(4).getChildAt(2).performClick();
        assertEquals(List.of("C"), viewModel.getSelectedAnswers());
    }

    /** A vote that comes after the poll closed counts as time up, even when it is the right answer. */
    @Test
    public void aVoteAfterThePollClosedIsTimeUp() throws Exception {
        // The poll closes 1.5 s after it opens, and the vote is cast right away, inside that
        // window.
        openPoll(1_500);
        list(4).getChildAt(2).performClick();
        assertEquals(List.of("C"), viewModel.getSelectedAnswers());
        // Real time has to pass because the expiry was built from System.currentTimeMillis; 1.6 s
        // is 100 ms past the 1.5 s window.
        Thread.sleep(1_600);
        viewModel.setPollStats(new PollAnswerStats(List.of("C"), Map.of("C", 1), List.of("C"), 1, "poll-a8-1", 1, 2, "stats"));
        viewModel.evaluatePollResult();
        LibraryFragmentTest.until(() -> "Time up".equals(text(1)));
        assertEquals("Time up", text(1));
        assertFalse("Well done!".equals(text(1)));
    }

    /** The result card's texts: 1 its headline, 2 the correct answer. */
    private String text(int which) {
        // This assumes child 8 is a ViewGroup whose children 1 and 2 are TextViews; otherwise the
        // casts throw ClassCastException.
        ViewGroup card = (ViewGroup) ((ViewGroup) poll.requireView()).getChildAt(8);
        return ((TextView) card.getChildAt(which)).getText().toString();
    }
}
