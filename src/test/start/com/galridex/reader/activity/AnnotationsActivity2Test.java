/*
 * Opens AnnotationsActivity2 for one book under Robolectric and drives its two ViewPager tabs:
 * bookmarks at position 0 and highlights at position 1. The open method builds a fresh controller
 * before each test. tab() selects a page and polls until its list shows rows, and texts() reads
 * each row's annotation text. The tests check three results: the result the screen hands back when
 * a row is tapped or deleted, the empty-list message after a delete, and, through highlights(),
 * what the server still holds after a delete that was queued while the screen was being destroyed.
 */
package com.galridex.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

import app.drawer.LibraryFragmentTest;
import app.network4.ApiClient;
import resources.IdRes;
import testsupport.TestApp;

/** A book's bookmarks and highlights as the reader lists them; a tap goes to its page, a delete reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class AnnotationsActivity2Test {

    /**
     * Kept so that a test can drive the lifecycle itself (pause, stop, destroy) after setup.
     */
    private ActivityController<AnnotationsActivity2> controller;
    private AnnotationsActivity2 screen;

    @Before
    public void open() throws Exception {
        TestApp.signedIn();
        // The extra BOOK_ID_EXIST names the book whose annotations are loaded.
        Intent intent = new Intent(TestApp.app(), AnnotationsActivity2.class).putExtra("BOOK_ID_EXIST", "res-python-pocket");
        controller = Robolectric.buildActivity(AnnotationsActivity2.class, intent).setup();
        screen = controller.get();
    }

    /** The list of the tab showing (0 bookmarks, 1 highlights), once it has rows. */
    private RecyclerView tab(int position) throws InterruptedException {
        // Returns only once the page's RecyclerView exists and has at least one row with text; the
        // one-element array lets the polling lambda store the list it found.
        ViewPager pager = screen.findViewById(IdRes.annotations_pager);
        pager.setCurrentItem(position);
        RecyclerView[] list = new RecyclerView[1];
        LibraryFragmentTest.until(() -> {
            // The page is looked up by the pager's child index at the given position, and null is
            // kept while that child does not exist yet.
            list[0] = pager.getChildAt(position) == null ? null : pager.getChildAt(position).findViewById(IdRes.annotations_recycler_view);
            return list[0] != null && !texts(list[0]).isEmpty();
        });
        return list[0];
    }

    /**
     * Only rows currently attached to the RecyclerView are read, in child order; the result of the
     * titles call is not used.
     */
    private static List<String> texts(RecyclerView list) {
        List<String> out = new ArrayList<>();
        LibraryFragmentTest.titles(list);
        for (int i = 0; i < list.getChildCount(); i++) out.add(((TextView) list.getChildAt(i).findViewById(IdRes.annotation_text)).getText().toString());
        return out;
    }

    @Test
    public void aTappedBookmarkOpensItsSectionInTheReader() throws Exception {
        RecyclerView bookmarks = tab(0);
        assertEquals(List.of("A list keeps items in order"), texts(bookmarks));
        bookmarks.getChildAt(0).performClick();
        // Tapping a bookmark sets result code 1 and returns the bookmark's section id under
        // GO_TO_PAGE, then finishes the screen.
        assertEquals(1, shadowOf(screen).getResultCode());
        assertEquals("pp-ch2", shadowOf(screen).getResultIntent().getStringExtra("GO_TO_PAGE"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aDeletedBookmarkLeavesTheListAndIsHandedBack() throws Exception {
        RecyclerView bookmarks = tab(0);
        bookmarks.getChildAt(0).findViewById(IdRes.annotation_delete_btn).performClick();
        // The delete sets its result asynchronously, so the test waits for the result intent
        // before reading it.
        LibraryFragmentTest.until(() -> shadowOf(screen).getResultIntent() != null);
        assertEquals(List.of("act-bm-1"), shadowOf(screen).getResultIntent().getStringArrayListExtra("DELETED_BOOKMARKS"));
        // Deleting the only bookmark empties the list, so the no-data message in the list's parent
        // becomes visible.
        assertEquals(View.VISIBLE, ((View) bookmarks.getParent()).findViewById(IdRes.no_data_message).getVisibility());
    }

    @Test
    public void aDeletedNoteLeavesTheListAndIsHandedBack() throws Exception {
        RecyclerView highlights = tab(1);
        assertEquals(List.of("do this first"), texts(highlights));
        highlights.getChildAt(0).findViewById(IdRes.annotation_delete_btn).performClick();
        LibraryFragmentTest.until(() -> shadowOf(screen).getResultIntent() != null);
        // Highlight deletions are returned under DELETED_ANNOTATIONS, separately from bookmarks.
        assertEquals(List.of("act-hl-1"), shadowOf(screen).getResultIntent().getStringArrayListExtra("DELETED_ANNOTATIONS"));
        assertEquals(View.VISIBLE, ((View) highlights.getParent()).findViewById(IdRes.no_data_message).getVisibility());
    }

    /** A highlight deleted just before the screen is left is still deleted, even while its request waits for a busy thread pool, and its answer, come after, breaks nothing. */
    @Test
    public void aDeleteAnsweredAfterTheScreenIsLeftStillReachesTheServer() throws Exception {
        RecyclerView highlights = tab(1);
        // Every thread of AsyncTask's pool (20, then its 5 spare ones) is busy, so the delete waits in the queue.
        CountDownLatch busy = new CountDownLatch(1);
        // All 25 tasks block on the same latch, so the single countDown below frees them together
        // and lets the queued delete run.
        for (int i = 0; i < 25; i++) AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> { try { busy.await(); } catch (InterruptedException e) { } });
        highlights.getChildAt(0).findViewById(IdRes.annotation_delete_btn).performClick();
        // The screen is destroyed while its delete request is still queued behind the blocked
        // tasks.
        controller.pause().stop().destroy();
        busy.countDown();
        // Success is judged by what the server returns, not by the screen, which no longer exists.
        LibraryFragmentTest.until(() -> !highlights().contains("act-hl-1"));
        // Waiting for the pool to go idle and then idling the main looper runs any callbacks the
        // late answer posted, so a failure in them would surface before the final assertion.
        LibraryFragmentTest.until(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(highlights().contains("act-hl-1"));
    }

    /** The book's highlights on the server, as the screen asks for them. */
    private static String highlights() {
        try {
            // An empty parameter map is passed; an IOException becomes an AssertionError, so this
            // helper declares no checked exception and can be called inside polling lambdas.
            return ApiClient.doGet("activities/books/res-python-pocket", new HashMap<>()).getBody();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
