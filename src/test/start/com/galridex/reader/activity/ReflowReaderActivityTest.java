/*
 * Opens the online reader for a book and checks the pages it loads, its contents list and its
 * bookmark jump. open builds the intent the library sends for a book that is not downloaded, then
 * waits until the contents ListView has an adapter. page waits until the web view's last
 * loadDataWithBaseURL holds a given text and returns that HTML. The @Before method signs in before
 * every test. A book that is not in the signed-in user's library ends with the generic "something
 * went wrong" toast.
 */
package com.galridex.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.drawer.LibraryFragmentTest;
import resources.IdRes;
import testsupport.TestApp;

/** A book opened from the library reads online: from its first chapter, its contents, a chosen section; a bookmark jumps to its section. */
@RunWith(RobolectricTestRunner.class)
public class ReflowReaderActivityTest {

    @Before
    public void signIn() throws Exception {
        TestApp.signedIn();
    }

    /** The reader as the library opens a book that is not downloaded, once its contents are in. */
    private static ReflowReaderActivity open(String bookId) throws InterruptedException {
        Intent intent = new Intent(TestApp.app(), ReflowReaderActivity.class).putExtra("BOOK_ID_EXIST", bookId)
                .putExtra("BOOK_TITLE", "A book").putExtra("BOOK_DOWNLOAD_FLAG", false).putExtra("IS_SAMPLE", false);
        ReflowReaderActivity reader = Robolectric.buildActivity(ReflowReaderActivity.class, intent).setup().get();
        // The contents list is checked in two steps: it must exist, then it must have an adapter,
        // since the adapter is only set once the contents have loaded.
        TestApp.idleUntil(() -> reader.findViewById(IdRes.mainTreeView) != null && ((ListView) reader.findViewById(IdRes.mainTreeView)).getAdapter() != null);
        return reader;
    }

    /** The page the web view shows once it is the one wanted. */
    private static String page(ReflowReaderActivity reader, String text) throws InterruptedException {
        WebView web = reader.findViewById(IdRes.book_web_view);
        // Before the first load the last loadDataWithBaseURL is null, so the null check comes
        // before the contains check.
        TestApp.idleUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null && shadowOf(web).getLastLoadDataWithBaseURL().data.contains(text));
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void readsTheContentsAndAChosenSection() throws Exception {
        ReflowReaderActivity reader = open("res-python-pocket");
        assertTrue(page(reader, "<h1>").contains("Getting Started"));
        // After the first chapter, a back press brings up the contents list that the next lines
        // read.
        reader.onBackPressed();
        ListView toc = reader.findViewById(IdRes.mainTreeView);
        assertEquals(2, toc.getAdapter().getCount());
        // Position 1 is the second of the two entries; passing null as convertView makes the
        // adapter inflate a new row whose title can be read.
        android.view.View row = toc.getAdapter().getView(1, null, toc);
        assertEquals("Lists and Loops", ((android.widget.TextView) row.findViewById(IdRes.headerTitle)).getText().toString());
        // The item click chooses that section; afterwards the web view must show its text and the
        // contents container must be hidden.
        toc.performItemClick(row, 1, toc.getAdapter().getItemId(1));
        assertTrue(page(reader, "Lists").contains("A list keeps items in order; a loop walks through them."));
        assertEquals(android.view.View.GONE, reader.findViewById(IdRes.reader_toc_container).getVisibility());
    }

    @Test
    public void aBookmarkTappedInTheListOpensItsSection() throws Exception {
        ReflowReaderActivity reader = open("res-python-pocket");
        page(reader, "Getting Started"); // the first chapter is shown before the user goes to the list
        // This drains the activities started so far, so the next lastStarted call returns the one
        // the bookmarks button opened.
        LibraryFragmentTest.lastStarted(reader);
        reader.findViewById(IdRes.bookmarks_button).performClick();
        Intent bookmarks = LibraryFragmentTest.lastStarted(reader);
        assertEquals(AnnotationsActivity2.class.getName(), bookmarks.getComponent().getClassName());
        // The result comes back as if the bookmark list had closed with request code 1 and
        // GO_TO_PAGE "pp-ch2", which the reader turns into that section's page.
        shadowOf(reader).receiveResult(bookmarks, 1, new Intent().putExtra("GO_TO_PAGE", "pp-ch2"));
        assertTrue(page(reader, "Lists and Loops").contains("A list keeps items in order"));
    }

    @Test
    public void aBookNotInTheLibraryIsNotServed() throws Exception {
        ReflowReaderActivity reader = open("res-chemistry-basics");
        // The reader still opens, and the refusal shows up only as a toast, so the test waits for
        // one to appear.
        TestApp.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(TestApp.app().getString(resources.StringRes.somethingwentwrong), ShadowToast.getTextOfLatestToast());
    }
}
