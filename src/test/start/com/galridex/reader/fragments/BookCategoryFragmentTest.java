/*
 * Builds a host screen with a tab strip and a LibraryFragment, then picks the All eBooks
 * BookCategoryFragment from its children. Its book list and subject list are read row by row
 * through LibraryFragmentTest helpers. The tests filter by subject and open a book in the reflow
 * reader. They also download a fixed-format book and a PDF book through the shadow DownloadManager
 * and open each in its reader. A book already on the allowed number of devices must show a limit
 * dialog instead of downloading. The host field is shared so tests can read the intents it
 * started.
 */
package com.galridex.reader.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galridex.reader.activity.CoursePdfPlayerActivityTest;
import com.galridex.reader.activity.FixedFormatReaderActivity;
import com.galridex.reader.activity.MainPdfReaderActivity;
import com.galridex.reader.activity.ReflowReaderActivity;
import com.galridex.reader.utility.SessionUtility;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.drawer.LibraryFragmentTest;
import resources.IdRes;
import testsupport.TestApp;

/** Riya's e-books by subject on the library's "All eBooks" tab; a tap opens the reader; the per-book device limit; a download. */
@RunWith(RobolectricTestRunner.class)
public class BookCategoryFragmentTest {

    /**
     * Set by openAllEbooks; the tests read started intents from it, so openAllEbooks must run
     * first.
     */
    AppCompatActivity host;

    @Before
    public void open() throws Exception {
        TestApp.signedIn();
        // Granted before any screen opens, for the download tests.
        shadowOf((android.app.Application) TestApp.app()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /** The e-book library as its host screen shows it: the tab strip and the library's pager (eBooks by default). */
    BookCategoryFragment openAllEbooks() throws InterruptedException {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LinearLayout root = new LinearLayout(host);
        root.setOrientation(LinearLayout.VERTICAL);
        TabLayout tabs = new TabLayout(host);
        // The TabLayout is given IdRes.tabs so the library can use it as its tab strip; the
        // content frame gets a generated id for the fragment transaction.
        tabs.setId(IdRes.tabs);
        FrameLayout content = new FrameLayout(host);
        content.setId(View.generateViewId());
        root.addView(tabs);
        root.addView(content);
        host.setContentView(root);
        host.getSupportFragmentManager().beginTransaction().add(content.getId(), new LibraryFragment()).commitNow();
        // Tab 2 is selected before the lookup. Every child fragment of the library is cast to
        // BookCategoryFragment, and the one titled All eBooks is kept; all stays null if none
        // matches.
        tabs.getTabAt(2).select();
        BookCategoryFragment all = null;
        for (Fragment f : host.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if ("All eBooks".equals(((BookCategoryFragment) f).tabTitle)) all = (BookCategoryFragment) f;
        }
        // all is reassigned in the loop, so the lambda cannot capture it; this copy never changes
        // and can be captured.
        BookCategoryFragment page = all;
        // Ready once the book list shows at least one title and the subject list shows more than
        // one entry.
        LibraryFragmentTest.until(() -> titles(list(page)).size() > 0 && texts(page.requireView().findViewById(IdRes.book_subject_category_list)).size() > 1);
        return page;
    }

    static RecyclerView list(BookCategoryFragment page) {
        return page.requireView().findViewById(IdRes.org_book_gridview);
    }

    private static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        LibraryFragmentTest.titles(list);
        // Only the rows the RecyclerView currently has as children are read, in their child order.
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(IdRes.library_book_title)).getText().toString());
        }
        return out;
    }

    private static List<String> texts(RecyclerView list) {
        List<String> out = new ArrayList<>();
        LibraryFragmentTest.titles(list);
        for (int i = 0; i < list.getChildCount(); i++) out.add(((TextView) list.getChildAt(i).findViewById(IdRes.store_category_tag_text)).getText().toString());
        return out;
    }

    @Test
    public void listsMyBooksBySubjectAndOpensOneInTheReader() throws Exception {
        BookCategoryFragment page = openAllEbooks();
        assertEquals(List.of("Python Pocket Guide", "Geometry Atlas", "Algebra Workbook"), titles(list(page)));
        RecyclerView subjects = page.requireView().findViewById(IdRes.book_subject_category_list);
        // The subject list starts with All eBooks, followed by one entry per subject of the
        // learner's books.
        assertEquals(List.of("All eBooks", "Programming", "Mathematics"), texts(subjects));
        View row = LibraryFragmentTest.rowWith(list(page), "Python Pocket Guide");
        assertEquals("Asha Rao,Vikram Iyer", ((TextView) row.findViewById(IdRes.library_book_author)).getText().toString());

        // Tapping Mathematics leaves two books; tapping All eBooks afterwards brings back all
        // three.
        LibraryFragmentTest.rowWith(subjects, "Mathematics").findViewById(IdRes.store_category_tag_text).performClick();
        LibraryFragmentTest.until(() -> titles(list(page)).size() == 2);
        assertEquals(List.of("Geometry Atlas", "Algebra Workbook"), titles(list(page)));

        LibraryFragmentTest.rowWith(subjects, "All eBooks").findViewById(IdRes.store_category_tag_text).performClick();
        LibraryFragmentTest.until(() -> titles(list(page)).size() == 3);
        LibraryFragmentTest.lastStarted(host);
        LibraryFragmentTest.rowWith(list(page), "Python Pocket Guide").performClick();
        Intent opened = LibraryFragmentTest.lastStarted(host);
        assertEquals(ReflowReaderActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("res-python-pocket", opened.getStringExtra("BOOK_ID_EXIST"));
        // The default here is true, so passing means the extra was set to false: this book opens
        // without a download.
        assertFalse(opened.getBooleanExtra("BOOK_DOWNLOAD_FLAG", true));
    }

    /** The book's row as the laid-out list shows it (null while the list has no row for it). */
    private static View row(BookCategoryFragment page, String title) {
        titles(list(page));
        return LibraryFragmentTest.rowWith(list(page), title);
    }

    /** Taps the book's Download, lets the download manager deliver the file; the row then offers Remove and Read. */
    private View downloaded(BookCategoryFragment page, String title) throws Exception {
        DownloadManager manager = (DownloadManager) TestApp.app().getSystemService(Context.DOWNLOAD_SERVICE);
        // The request count taken before the tap lets the wait tell a new download request from
        // earlier ones.
        int before = shadowOf(manager).getRequestCount();
        row(page, title).findViewById(IdRes.library_button_download).performClick();
        LibraryFragmentTest.until(() -> shadowOf(manager).getRequestCount() > before);
        long id = 0;
        // Keeps the highest id below 1000 that has a request, for example 2 when requests 1 and 2
        // exist, and that download is the one delivered.
        for (long i = 1; i < 1000; i++) if (shadowOf(manager).getRequest(i) != null) id = i;
        CoursePdfPlayerActivityTest.deliver(id);
        // The row is looked up again on each poll, and it counts as ready once its download button
        // reads Remove.
        LibraryFragmentTest.until(() -> row(page, title) != null
                && "Remove".contentEquals(((TextView) row(page, title).findViewById(IdRes.library_button_download)).getText()));
        View row = row(page, title);
        assertEquals(View.VISIBLE, row.findViewById(IdRes.library_button_read).getVisibility());
        return row;
    }

    @Test
    public void aFixedAndAPdfBookDownloadAndOpen() throws Exception {
        BookCategoryFragment page = openAllEbooks();
        downloaded(page, "Geometry Atlas").findViewById(IdRes.library_button_read).performClick();
        Intent fixed = LibraryFragmentTest.lastStarted(host);
        assertEquals(FixedFormatReaderActivity.class.getName(), fixed.getComponent().getClassName());
        // The default here is false, so passing means the download flag was set to true for this
        // book.
        assertTrue(fixed.getBooleanExtra("BOOK_DOWNLOAD_FLAG", false));
        // the reader pages through the unpacked book
        FixedFormatReaderActivity reader = Robolectric.buildActivity(FixedFormatReaderActivity.class, fixed).setup().get();
        ViewPager pager = reader.findViewById(IdRes.book_pager);
        TestApp.idleUntil(() -> pager.getAdapter() != null);
        // The delivered Geometry Atlas file gives the pager two pages.
        assertEquals(2, pager.getAdapter().getCount());

        downloaded(page, "Algebra Workbook").findViewById(IdRes.library_button_read).performClick();
        assertEquals(MainPdfReaderActivity.class.getName(), LibraryFragmentTest.lastStarted(host).getComponent().getClassName());
        // the server counts this device for both books
        SessionUtility session = SessionUtility.getInstance(TestApp.app());
        // Each book downloaded on this device counts exactly one device on the session.
        assertEquals(1, session.countBookDevices("res-geometry-atlas"));
        assertEquals(1, session.countBookDevices("res-algebra-workbook"));
    }

    @Test
    public void aBookOnAsManyOtherDevicesAsAllowedIsNotDownloadedAgain() throws Exception {
        // what the sign-in stored: the devices each of riya's books is on (the organisation allows 3 per book)
        TestApp.restartSession().setDownloadedBooksCount("[{\"bookId\":\"res-geometry-atlas\",\"deviceId\":[\"d1\",\"d2\",\"d3\"]}]");
        BookCategoryFragment page = openAllEbooks();
        View row = LibraryFragmentTest.rowWith(list(page), "Geometry Atlas");
        // With the book already on three devices, the row hides Read entirely, and the Download
        // tap shows a dialog in place of a download request.
        assertEquals(View.GONE, row.findViewById(IdRes.library_button_read).getVisibility());
        row.findViewById(IdRes.library_button_download).performClick();
        TestApp.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertEquals(true, message.contains("You can download this book on 3 device only"));
    }
}
