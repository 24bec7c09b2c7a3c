/*
 * Drives two screens as a signed-in user and reads what their RecyclerViews show. Results load
 * asynchronously, so each test waits with TestApp.idleUntil until the lists are filled before
 * asserting. Both tests share the titles helper, which lays a list out and collects each row's
 * heading text in display order.
 */
package com.galridex.reader.home.livesessions;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.drawer.LibraryFragmentTest;
import com.galridex.reader.activity.LibrarySearchActivity;
import com.galridex.reader.home.activities.HomeActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import com.galridex.reader.onboarding.activities.EmailPhoneLoginActivity;
import com.galridex.reader.utility.SessionUtility;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import resources.IdRes;
import testsupport.TestApp;

/** The feed's "view all" of live sessions lists the learner's sessions happening now, upcoming and past; the library's live sessions search them. */
@RunWith(RobolectricTestRunner.class)
public class ViewAllLiveSessionsActivityTest {

    /** A seed user of seed.json "live" signed in through the email login screen. */
    static void signIn(String email, String password) throws Exception {
        // Uses organisation alias "acme". Each test calls this first, before any activity is
        // built.
        TestApp.signedIn("acme", email, password);
    }

    @Test
    public void listsHappeningNowUpcomingAndPastSessions() throws Exception {
        signIn("meera@acme.test", "meera-pass-8");
        Activity screen = Robolectric.buildActivity(ViewAllLiveSessionsActivity.class, new Intent(TestApp.app(), ViewAllLiveSessionsActivity.class)).setup().visible().get();
        RecyclerView now = screen.findViewById(IdRes.happening_now_list), list = screen.findViewById(IdRes.list);
        // Waits on both lists together because they fill independently. Asserting sooner could see
        // an empty or partial list.
        TestApp.idleUntil(() -> !titles(now).isEmpty() && titles(list).size() == 2);

        assertEquals(List.of("Doubt Clearing Hour"), titles(now));
        // not yet ended, earliest start first: the one happening now, then the upcoming one
        assertEquals(List.of("Doubt Clearing Hour", "Python Q&A"), titles(list));
        // The past chip refills the same list with ended sessions. The list is already non-empty,
        // so the wait must look for a past title rather than for any rows.
        screen.findViewById(IdRes.past_chip_layout).performClick();
        TestApp.idleUntil(() -> titles(list).contains("Geometry Recap"));
        assertEquals(List.of("Geometry Recap"), titles(list));
    }

    /** From the Library tab's live sessions, the search finds her sessions not yet ended whose titles hold the words, search after search. */
    @Test
    public void theLibrarysLiveSessionsTabSearchesHerSessions() throws Exception {
        signIn("meera@acme.test", "meera-pass-8");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(TestApp.app(), HomeActivity.class)).setup().get();
        ((BottomNavigationView) home.findViewById(IdRes.bottom_navigation)).setSelectedItemId(IdRes.library);
        // The library view and its tabs appear only after the navigation change is handled. The
        // type is checked before the cast and tab count, and index 1 below is the second tab.
        TestApp.idleUntil(() -> LibraryFragmentTest.libraryView(home).findViewById(IdRes.tabs) instanceof TabLayout
                && ((TabLayout) LibraryFragmentTest.libraryView(home).findViewById(IdRes.tabs)).getTabCount() == 2);
        ((TabLayout) LibraryFragmentTest.libraryView(home).findViewById(IdRes.tabs)).getTabAt(1).select();
        // The result is discarded. The call after the search tap is the one whose intent opens the
        // search screen.
        LibraryFragmentTest.lastStarted(home);
        LibraryFragmentTest.libraryView(home).findViewById(IdRes.ib_search).performClick();
        Intent opened = LibraryFragmentTest.lastStarted(home);
        Activity search = Robolectric.buildActivity(LibrarySearchActivity.class, opened).setup().visible().get();
        EditText input = search.findViewById(IdRes.search_input);
        input.setText("doubt");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = search.findViewById(IdRes.recycler_view);
        TestApp.idleUntil(() -> !titles(found).isEmpty());
        assertEquals(List.of("Doubt Clearing Hour"), titles(found));
        // the library's tabs stay hidden (a tap replaced the session search), and a second search shows sessions
        assertEquals(View.GONE, search.findViewById(IdRes.search_tabs).getVisibility());
        assertEquals("Search", input.getHint().toString());
        input.setText("python");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waits for the new title rather than a non-empty list, since the earlier result stays
        // shown until the second search returns.
        TestApp.idleUntil(() -> titles(found).contains("Python Q&A"));
        assertEquals(List.of("Python Q&A"), titles(found));
    }

    /**
     * Returns the heading texts of the rows that currently have child views. Children without a
     * heading view are skipped, and a list with no rows gives an empty result.
     */
    static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // RecyclerView creates children only during layout, so the list is measured and laid out
        // on each call. At 1080 wide and up to 4000 tall, rows below that height get no child and
        // are not read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(IdRes.heading);
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }
}
