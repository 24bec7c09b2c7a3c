package com.galridex.reader.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galridex.reader.activity.CoursePdfPlayerActivity;
import com.galridex.reader.activity.CoursePdfPlayerActivityTest;
import com.galridex.reader.activity.CourseTocActivity2;
import com.galridex.reader.home.activities.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.drawer.LibraryFragmentTest;
import app.network4.ApiClient;
import resources.IdRes;
import testsupport.TestApp;

/** Riya's bookmarks from the Library tab: questions, PDF pages; open a page, delete a note, delete a bookmark. */
@RunWith(RobolectricTestRunner.class)
public class BookmarksActivityTest {

    /** The screens a test left open are left, and their timers stop with them. */
    @After
    public void closeScreens() {
        TestApp.closeScreens();
    }

    private static <T extends Fragment> T page(BookmarksActivity screen, Class<T> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    /** The bookmarks screen, opened from the Library tab's bookmark button. */
    private static BookmarksActivity openBookmarks() throws Exception {
        HomeActivity home = LibraryFragmentTest.openLibraryTab();
        LibraryFragmentTest.libraryView(home).findViewById(IdRes.ib_bookmark).performClick();
        return Robolectric.buildActivity(BookmarksActivity.class, LibraryFragmentTest.lastStarted(home)).setup().visible().get();
    }

    /** The screen's PDFs tab, tapped: its list. */
    private static RecyclerView pdfPages(BookmarksActivity screen) throws Exception {
        ((ViewPager) screen.findViewById(IdRes.blogs_view_pager)).setCurrentItem(1);
        LibraryFragmentTest.until(() -> page(screen, BookmarksFragment2.class) != null);
        return page(screen, BookmarksFragment2.class).requireView().findViewById(IdRes.course_items_list);
    }

    @Test
    public void questionsAndPdfPagesOpenAndDelete() throws Exception {
        TestApp.signedIn();
        BookmarksActivity screen = openBookmarks();

        RecyclerView questions = page(screen, QuestionBookmarkFragment.class).requireView().findViewById(IdRes.course_items_list);
        LibraryFragmentTest.until(() -> LibraryFragmentTest.titles(questions).isEmpty() && questions.getChildCount() == 2);
        String shown = shadowOf((WebView) questions.getChildAt(0).findViewById(IdRes.webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(shown, shown.contains("Which keyword defines a function?"));

        RecyclerView pdfs = pdfPages(screen);
        LibraryFragmentTest.until(() -> LibraryFragmentTest.titles(pdfs).size() == 2);
        assertEquals(List.of("Algebra Formula Sheet", "Python Notes"), LibraryFragmentTest.titles(pdfs));

        // open: not downloaded here, so the page opens in its course
        LibraryFragmentTest.rowWith(pdfs, "Python Notes").performClick();
        Intent[] opened = new Intent[1];
        LibraryFragmentTest.until(() -> (opened[0] = LibraryFragmentTest.lastStarted(screen)) != null);
        assertEquals(CourseTocActivity2.class.getName(), opened[0].getComponent().getClassName());
        assertEquals("pdf-python-notes", opened[0].getStringExtra("OPEN_ITEM"));
        assertEquals(4, opened[0].getIntExtra("GO_TO_PAGE", 0));

        // delete the note of "Python Notes": the bookmark stays
        choose(screen, pdfs, "Python Notes", DialogInterface.BUTTON_NEGATIVE);
        LibraryFragmentTest.until(() -> !bookmarks("pdfPage").contains("Loops end one before"));
        assertTrue(bookmarks("pdfPage").contains("pdf-python-notes"));

        // delete "Algebra Formula Sheet" (no note): the dialog asks, and it is gone from the list and the backend
        assertEquals("Do you want to delete this bookmark?", choose(screen, pdfs, "Algebra Formula Sheet", DialogInterface.BUTTON_POSITIVE));
        LibraryFragmentTest.until(() -> LibraryFragmentTest.titles(pdfs).size() == 1);
        assertEquals(List.of("Python Notes"), LibraryFragmentTest.titles(pdfs));
        assertFalse(bookmarks("pdfPage").contains("pdf-algebra-sheet"));
    }

    /** The row's menu, its delete item, then a button of the confirmation dialog; the dialog's message. */
    private static String choose(BookmarksActivity screen, RecyclerView list, String title, int button) {
        LibraryFragmentTest.rowWith(list, title).findViewById(IdRes.drop_down_icon).performClick();
        LibraryFragmentTest.tapMenuItem(screen, IdRes.delete_bookmark);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(confirm).getMessage().toString();
        confirm.getButton(button).performClick();
        return message;
    }

    /** A page bookmarked in a PDF lesson is listed with the other PDF pages, newest first. */
    @Test
    public void pageBookmarkedInAPdfLessonIsListed() throws Exception {
        CoursePdfPlayerActivity player = CoursePdfPlayerActivityTest.openFunctionsPdf();
        CoursePdfPlayerActivityTest.noteSheet(player).requireView().findViewById(IdRes.btn_submit).performClick();
        LibraryFragmentTest.until(() -> player.getCurrentBookmarkId() != null);

        RecyclerView pdfs = pdfPages(openBookmarks());
        LibraryFragmentTest.until(() -> LibraryFragmentTest.titles(pdfs).size() == 3);
        assertEquals(List.of("Functions", "Algebra Formula Sheet", "Python Notes"), LibraryFragmentTest.titles(pdfs));
    }

    /** What the backend holds now (the app's own client, as the screen asks). */
    private static String bookmarks(String type) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        try {
            return ApiClient.doGet("bookmark/get", params).getBody();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
