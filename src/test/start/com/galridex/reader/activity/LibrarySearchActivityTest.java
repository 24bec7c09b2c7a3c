/*
 * Drives the library search screen under Robolectric: each test opens it from the Library tab's
 * search button, enters a query, fires the keyboard's search action, then checks the screen that a
 * tapped result starts. Results live in Compose, so lookup walks the view tree down to each
 * Compose root and then its semantics nodes, running main-looper time between tries. A found text
 * node is tapped by climbing to its nearest clickable ancestor and invoking that click action
 * directly. Selecting a tab first waits for the tab strip to become visible.
 */
package com.galridex.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;

import com.galridex.reader.home.activities.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import app.drawer.LibraryFragmentTest;
import resources.IdRes;
import testsupport.TestApp;

/** Riya searches her library from the Library tab; a result opens its course or package; no match says so. */
@RunWith(RobolectricTestRunner.class)
public class LibrarySearchActivityTest {

    private LibrarySearchActivity search;

    @Before
    public void open() throws Exception {
        TestApp.signedIn();
        HomeActivity home = LibraryFragmentTest.openLibraryTab();
        // The search button only starts the search activity, so the test reads the started intent,
        // checks its target and builds the activity from that intent itself.
        LibraryFragmentTest.libraryView(home).findViewById(IdRes.ib_search).performClick();
        Intent intent = LibraryFragmentTest.lastStarted(home);
        assertEquals(LibrarySearchActivity.class.getName(), intent.getComponent().getClassName());
        // visible() attaches the activity's views to a window, which the Compose content under the
        // results needs before it has a semantics tree to search.
        search = Robolectric.buildActivity(LibrarySearchActivity.class, intent).setup().visible().get();
    }

    private void searchFor(String query) {
        EditText input = search.findViewById(IdRes.search_input);
        input.setText(query);
        // The search runs on the editor action, which stands in for the keyboard's search key;
        // setting the text comes first so the action sees the query.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The Compose node under the results that shows this text, once it shows (frames run meanwhile). */
    private SemanticsNode shown(String text) throws InterruptedException {
        // Up to 200 tries, each a 25 ms real sleep plus 20 ms of main-looper time, so roughly 5 s
        // of waiting before giving up. The real sleep lets background loading finish, and idling
        // the looper delivers its results and runs frames.
        for (int i = 0; i < 200; i++) {
            SemanticsNode node = find(search.findViewById(IdRes.results_container), text);
            if (node != null) return node;
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // A null result makes the caller's assertNotNull fail with its message.
        return null;
    }

    /**
     * Depth-first over the view tree in child order, returning the first match. Once a Compose
     * root is reached, the search continues in its semantics tree.
     */
    private static SemanticsNode find(View view, String text) {
        if (view instanceof ViewRootForTest) {
            // Robolectric draws nothing, so a list that only gained rows is measured (and its rows made) on a layout pass.
            view.requestLayout();
            // The unmerged tree keeps each text on its own node, so the node holding the text is
            // found rather than a merged row; tap then climbs to the row.
            return find(((ViewRootForTest) view).getSemanticsOwner().getUnmergedRootSemanticsNode(), text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SemanticsNode found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static SemanticsNode find(SemanticsNode node, String text) {
        // Nodes without a Text property, such as plain containers, give null here. The property is
        // a list because one node can carry several texts.
        List<AnnotatedString> texts = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getText(), () -> null);
        // Matches only the whole text, so "Loops" would not find a node showing "Loops and
        // ranges".
        if (texts != null && texts.stream().anyMatch(t -> t.getText().equals(text))) return node;
        for (SemanticsNode child : node.getChildren()) {
            SemanticsNode found = find(child, text);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the row that holds the node (the nearest clickable around it). */
    private Intent tap(SemanticsNode node) {
        while (!node.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())) node = node.getParent();
        // The caller must pass a node that lies under a clickable ancestor, since the climb above
        // stops only at a node with an OnClick action.
        AccessibilityAction<?> click = node.getConfig().get(SemanticsActions.INSTANCE.getOnClick());
        ((kotlin.jvm.functions.Function0<?>) click.getAction()).invoke();
        // The started intent is read from the search activity, which is where the row's click
        // starts its screen.
        return LibraryFragmentTest.lastStarted(search);
    }

    private void showTab(int position) throws InterruptedException {
        com.google.android.material.tabs.TabLayout tabs = search.findViewById(IdRes.search_tabs);
        // Waits until the tabs are visible, then selects by position.
        LibraryFragmentTest.until(() -> tabs.getVisibility() == View.VISIBLE);
        tabs.selectTab(tabs.getTabAt(position));
    }

    @Test
    public void resultsOpenTheChapterInItsCourseAndThePackage() throws Exception {
        searchFor("loop");
        // The tab at position 3 is the one whose results list the chapter.
        showTab(3);
        SemanticsNode chapter = shown("Loops and ranges");
        assertNotNull("the chapter found in riya's Python course", chapter);
        Intent toc = tap(chapter);
        assertEquals(CourseTocActivity2.class.getName(), toc.getComponent().getClassName());
        // The course id together with OPEN_ITEM tells the table of contents which course to show
        // and which chapter to open in it.
        assertEquals("course-python-101", toc.getStringExtra("COURSE_ID"));
        assertEquals("ch-py-loops", toc.getStringExtra("OPEN_ITEM"));

        // A second search in the same activity replaces the first one's results before the package
        // tab is picked.
        searchFor("bundle");
        showTab(2);
        Intent pkg = tap(shown("Programming Bundle"));
        assertEquals(MyPackageCoursesActivity.class.getName(), pkg.getComponent().getClassName());
        assertEquals("pkg-programming", pkg.getStringExtra("PACKAGE_ID"));
    }

    @Test
    public void allTabShowsTheMatchAndATapOpensIt() throws Exception {
        // No tab is selected here, so the match must already show on the tab that opens by
        // default.
        searchFor("bundle");
        Intent pkg = tap(shown("Programming Bundle"));
        assertEquals(MyPackageCoursesActivity.class.getName(), pkg.getComponent().getClassName());
        assertEquals("pkg-programming", pkg.getStringExtra("PACKAGE_ID"));
    }

    @Test
    public void noMatchSaysNoResults() throws Exception {
        searchFor("astronomy");
        // Waits for the message, then checks that the results container is gone rather than merely
        // empty.
        LibraryFragmentTest.until(() -> search.findViewById(IdRes.no_results_text).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, search.findViewById(IdRes.no_results_text).getVisibility());
        assertEquals(View.GONE, search.findViewById(IdRes.results_container).getVisibility());
    }
}
