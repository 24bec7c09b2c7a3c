/*
 * Drives a downloaded fixed-format book from the library list into its reader under Robolectric,
 * then checks its two pages, a page turn, and a jump back through the contents list. The test
 * first does what the library's download would, unpacking the server's zip into the user's book
 * folder and marking the id downloaded. The reader is then built from the intent the library row
 * started. shownPage polls until a resumed page fragment's web view has been given HTML, and entry
 * reads a contents row's title through the list adapter.
 */
package com.galridex.reader.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.FixedFormatReaderActivity;
import com.galridex.reader.utility.SessionUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.drawer.LibraryFragmentTest;
import app.network4.ApiClient;
import resources.IdRes;
import testsupport.TestApp;

/** A downloaded fixed-format book opens from the library in its reader: its contents, its pages turned, a contents entry opened. */
@RunWith(RobolectricTestRunner.class)
public class BookPageFragmentTest {

    /**
     * A fresh fixture per test, since JUnit creates a new test object for each test method; it
     * supplies the sign-in, the library screen and its host activity.
     */
    private final BookCategoryFragmentTest library = new BookCategoryFragmentTest();

    @Before
    public void signIn() throws Exception {
        // Runs before each test, so the host and the signed-in user exist before download and
        // openAllEbooks use them.
        library.open();
    }

    /** What the library's download leaves: the book's file from the server unpacked into its folder, the book marked downloaded. */
    private static void download(String bookId) throws Exception {
        // The whole zip is held in memory; the empty map sends no extra request parameters.
        byte[] bytes = ApiClient.fetchBytes("v3/offline/book/" + bookId + "/download", new HashMap<>());
        SessionUtility session = SessionUtility.getInstance(TestApp.app());
        // The folder is the download base path, then the user id, then the book id, for example
        // base/<userId>/res-geometry-atlas.
        File dir = new File(session.getDownloadBasePath(""), ApplicationLevel.getInstance().getUserId() + "/" + bookId);
        // mkdirs returns false when the folder already exists, and the result is ignored, so a
        // second run writes into the existing folder.
        dir.mkdirs();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bytes))) {
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                // Each entry name becomes a file directly in the book folder; readAllBytes stops
                // at the end of the current entry, because ZipInputStream reports end of stream
                // there.
                Files.write(new File(dir, e.getName()).toPath(), zip.readAllBytes());
            }
        }
        // Recorded last, once the files are on disk.
        session.addDownloadedBookId(bookId);
    }

    /** The page the reader shows: the text its web view was given. */
    private static String shownPage(FixedFormatReaderActivity reader) throws InterruptedException {
        // A one-element array lets the polling lambda hand out its result, since a lambda can only
        // capture effectively final locals.
        String[] text = new String[1];
        TestApp.idleUntil(() -> {
            for (Fragment f : reader.getSupportFragmentManager().getFragments()) {
                // Counts only a page fragment that is also resumed; one whose web view has no data
                // yet leaves the text unset, and polling goes on.
                if (f instanceof BookPageFragment && f.isResumed()) {
                    WebView web = f.requireView().findViewById(IdRes.reader_webview);
                    // The shadow keeps the last loadDataWithBaseURL call, and its data field is
                    // the HTML the page received; if several resumed pages have data, the last one
                    // iterated wins.
                    if (shadowOf(web).getLastLoadDataWithBaseURL() != null) text[0] = shadowOf(web).getLastLoadDataWithBaseURL().data;
                }
            }
            return text[0] != null;
        });
        return text[0];
    }

    private static String entry(ListView toc, int position) {
        // Builds a fresh row from the adapter instead of reading laid-out children, so this works
        // whether or not the row is on screen.
        return ((TextView) toc.getAdapter().getView(position, null, toc).findViewById(IdRes.headerTitle)).getText().toString();
    }

    @Test
    public void aDownloadedBookOpensFromTheLibraryAndTurnsPagesAndJumpsFromItsContents() throws Exception {
        // Done before the library list is built, so the row already counts as downloaded.
        download("res-geometry-atlas");
        BookCategoryFragment page = library.openAllEbooks();
        // Its result is discarded, clearing any earlier started intent, so the call after the
        // click returns the reader's.
        LibraryFragmentTest.lastStarted(library.host);
        LibraryFragmentTest.rowWith(BookCategoryFragmentTest.list(page), "Geometry Atlas").performClick();
        Intent opened = LibraryFragmentTest.lastStarted(library.host);
        assertEquals(FixedFormatReaderActivity.class.getName(), opened.getComponent().getClassName());

        FixedFormatReaderActivity reader = Robolectric.buildActivity(FixedFormatReaderActivity.class, opened).setup().get();
        ViewPager pager = reader.findViewById(IdRes.book_pager);
        // The adapter is set after the book is read, so the page count is checked only once it is
        // there.
        TestApp.idleUntil(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(shownPage(reader).contains("The angles of a triangle add up to 180 degrees."));

        pager.setCurrentItem(1);
        assertTrue(shownPage(reader).contains("The circumference of a circle is two pi r."));

        // back shows the contents; its first entry turns back to the first page
        reader.onBackPressed();
        ListView toc = reader.findViewById(IdRes.mainTreeView);
        assertEquals(View.VISIBLE, reader.findViewById(IdRes.reader_toc_container).getVisibility());
        assertEquals("Triangles", entry(toc, 0));
        assertEquals("Circles", entry(toc, 1));
        // A fresh row view, position 0 and its id fire the list's item-click listener, as a tap on
        // the first entry would.
        toc.performItemClick(toc.getAdapter().getView(0, null, toc), 0, toc.getAdapter().getItemId(0));
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, pager.getVisibility());
        // Choosing an entry hides the contents again and brings the pager back on page 0.
        assertEquals(View.GONE, reader.findViewById(IdRes.reader_toc_container).getVisibility());
        assertTrue(shownPage(reader).contains("Triangles"));
    }
}
