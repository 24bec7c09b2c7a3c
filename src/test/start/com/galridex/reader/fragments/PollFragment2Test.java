/*
 * Drives the stream-class screen that ChatFragmentComposeTest.openStreamClass builds. The poll
 * toggle shows the left pane, the fragment tagged "poll" is fetched, and a PollDetail is pushed
 * into the activity-scoped PollViewModel so the fragment's option list fills. The helpers
 * optionList, texts, collect and shows search the view tree recursively, so the test relies on no
 * fixed child index. The webinar controller is kept in a field so the @After method can tear it
 * down after any test, including one that fails midway.
 */
package com.galridex.reader.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.activity.LargeScaleWebinarActivity;
import com.galridex.reader.models.PollDetail;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.drawer.LibraryFragmentTest;
import app.packages.ui.ChatFragmentComposeTest;
import app.viewmodel.PollViewModel;
import resources.IdRes;

/** Live polls in the stream class: the poll button opens the live poll (PollFragment2); a poll that comes in lists its answers with the time left, and a single-choice poll keeps one answer. */
@RunWith(RobolectricTestRunner.class)
public class PollFragment2Test {

    private ActivityController<LargeScaleWebinarActivity> webinar;

    @After
    public void close() {
        // The field is null when openStreamClass threw before it was assigned; teardown is then
        // skipped instead of throwing a second exception over the first.
        if (webinar != null) webinar.pause().stop().destroy();
    }

    @Test
    public void aPollThatComesInListsItsAnswersAndKeepsOneChoice() throws Exception {
        webinar = ChatFragmentComposeTest.openStreamClass();
        LargeScaleWebinarActivity screen = webinar.get();
        screen.findViewById(IdRes.button_poll_toggle).performClick();
        View pane = screen.findViewById(IdRes.clLeftBar);
        assertEquals(View.VISIBLE, pane.getVisibility());
        // The fragment is looked up by its "poll" tag only after the toggle click, so the click is
        // what must have added it.
        PollFragment2 poll = (PollFragment2) screen.getSupportFragmentManager().findFragmentByTag("poll");

        // nothing in the tree delivers a poll: it is handed to the screen's view model as it would arrive
        PollViewModel viewModel = new ViewModelProvider(screen).get(PollViewModel.class);
        // The expiry is one minute after now, which is what the timer pattern below is matched
        // against.
        viewModel.setPollDetail(new PollDetail("poll", "poll-a8-2", 3, "acme", "SINGLE_CORRECT", 60, true,
                System.currentTimeMillis() + 60_000, true, List.of("B"), 4));
        // The list is found by its adapter type rather than by id; if no RecyclerView under the
        // fragment has a PollOptionAdapter, this returns null and the next line fails.
        RecyclerView options = optionList(poll.requireView());
        // texts runs a measure and layout on each check, so the rows can be bound and counted
        // while no real layout pass happens.
        LibraryFragmentTest.until(() -> texts(options).size() == 4);
        assertEquals(List.of("A", "B", "C", "D"), texts(options));
        assertTrue(shows(pane, "Poll 3"));
        TextView timer = poll.requireView().findViewById(IdRes.tvPollRemainingTime);
        // The pattern accepts 00:00 through 01:59, which covers a countdown starting from the
        // 60-second expiry, even after a tick has already passed.
        LibraryFragmentTest.until(() -> timer.getText().toString().matches("0[01]:\\d\\d"));

        // The test taps A and then B; in a single-choice poll the second tap replaces the first,
        // so only B is left selected.
        options.getChildAt(0).performClick();
        options.getChildAt(1).performClick();
        assertEquals(List.of("B"), viewModel.getSelectedAnswers());

        // the button again closes the pane
        screen.findViewById(IdRes.button_poll_toggle).performClick();
        assertEquals(View.GONE, pane.getVisibility());
    }

    /** The list of the poll's answers (the one on PollOptionAdapter). */
    private static RecyclerView optionList(View view) {
        // This is a depth-first search that checks the view itself before its children and returns
        // the first match.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof app.reader.ui.PollOptionAdapter) return (RecyclerView) view;
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = optionList(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static List<String> texts(RecyclerView list) {
        // The fixed 1080 by 3000 px measure and layout make the RecyclerView bind its rows under
        // Robolectric; rows beyond 3000 px would not be bound or counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder text = new StringBuilder();
            collect(list.getChildAt(i), text);
            // Each row is read as its visible TextViews joined by spaces; the leading space added
            // by collect is trimmed, so a row that shows only "A" yields "A".
            out.add(text.toString().trim());
        }
        return out;
    }

    private static void collect(View view, StringBuilder text) {
        // Only the TextView's own visibility is checked, so a visible TextView inside a hidden
        // parent still counts.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) text.append(' ').append(((TextView) view).getText());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text);
    }

    private static boolean shows(View view, String text) {
        // The whole text must match exactly, so "Poll 3" does not match "Poll 31"; contentEquals
        // compares against the CharSequence directly.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }
}
