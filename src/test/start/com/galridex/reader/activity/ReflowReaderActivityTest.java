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

/** J6.3: a book opened from the library reads online: its contents, a chosen section; a bookmark jumps to its section. */
@RunWith(RobolectricTestRunner.class)
public class ReflowReaderActivityTest {

    @Before
    public void signIn() throws Exception {
        TestApp.signedIn();
    }

    /** The reader as the library opens a book that is not downloaded, once its contents show. */
    private static ReflowReaderActivity open(String bookId) throws InterruptedException {
        Intent intent = new Intent(TestApp.app(), ReflowReaderActivity.class).putExtra("BOOK_ID_EXIST", bookId)
                .putExtra("BOOK_TITLE", "A book").putExtra("BOOK_DOWNLOAD_FLAG", false).putExtra("IS_SAMPLE", false);
        ReflowReaderActivity reader = Robolectric.buildActivity(ReflowReaderActivity.class, intent).setup().get();
        ListView toc = reader.findViewById(IdRes.toc_list);
        TestApp.idleUntil(() -> toc.getAdapter() != null);
        return reader;
    }

    private static String page(ReflowReaderActivity reader) throws InterruptedException {
        WebView web = reader.findViewById(IdRes.book_web_view);
        TestApp.idleUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void readsTheContentsAndAChosenSection() throws Exception {
        ReflowReaderActivity reader = open("res-python-pocket");
        ListView toc = reader.findViewById(IdRes.toc_list);
        assertEquals(2, toc.getAdapter().getCount());
        assertEquals("Lists and Loops", toc.getAdapter().getItem(1));
        toc.performItemClick(null, 1, 1);
        assertTrue(page(reader).contains("A list keeps items in order; a loop walks through them."));
    }

    @Test
    public void aBookmarkTappedInTheListOpensItsSection() throws Exception {
        ReflowReaderActivity reader = open("res-python-pocket");
        LibraryFragmentTest.lastStarted(reader);
        reader.findViewById(IdRes.bookmarks_button).performClick();
        Intent bookmarks = LibraryFragmentTest.lastStarted(reader);
        assertEquals(AnnotationsActivity2.class.getName(), bookmarks.getComponent().getClassName());
        shadowOf(reader).receiveResult(bookmarks, 1, new Intent().putExtra("GO_TO_PAGE", "pp-ch2"));
        assertTrue(page(reader).contains("Lists and Loops"));
    }

    @Test
    public void aBookNotInTheLibraryIsNotServed() throws Exception {
        ReflowReaderActivity reader = open("res-chemistry-basics");
        ((ListView) reader.findViewById(IdRes.toc_list)).performItemClick(null, 0, 0);
        TestApp.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(TestApp.app().getString(resources.StringRes.somethingwentwrong), ShadowToast.getTextOfLatestToast());
    }
}
