/*
 * Covers PDF lessons. Tapping one on the contents screen queues a download manager request, the
 * test completes that request itself, and the contents screen then starts the PDF player on the
 * saved file. deliver does the download manager's part: it fetches the request's URI into its
 * destination, marks the request successful and broadcasts completion, and the app moves on only
 * after that broadcast. openFunctionsPdf follows the same path and also waits for the player's
 * bookmarks to load; noteSheet opens the bookmark note sheet. The tests check the file, the player
 * intent, lesson completion on the backend, and adding then removing a page note.
 */
package com.galridex.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.galridex.reader.fragments.QuizHeaderBindingBase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.net.ssl.HttpsURLConnection;

import app.drawer.LibraryFragmentTest;
import resources.IdRes;
import stubs.backend.BackendServer;
import testsupport.TestApp;

/** A PDF lesson is fetched through the download manager and opens in the PDF player; "next" marks it done. */
@RunWith(RobolectricTestRunner.class)
public class CoursePdfPlayerActivityTest {

    /** The screens a test left open are left, and their timers stop with them. */
    @After
    public void closeScreens() {
        TestApp.closeScreens();
    }

    /** Does what the phone's download manager does with the request: fetches it into its file and reports it done. */
    public static File deliver(long id) throws Exception {
        DownloadManager manager = (DownloadManager) TestApp.app().getSystemService(Context.DOWNLOAD_SERVICE);
        // shadowOf is applied twice: once to the manager to look the request up by id, and once to
        // the request to read its destination and URI and to set its status.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(id));
        File file = new File(request.getDestination().getPath());
        // The destination's folders may not exist yet, so they are created before the file is
        // written.
        file.getParentFile().mkdirs();
        // The cast needs an https URI; an http one would throw ClassCastException here.
        HttpsURLConnection get = (HttpsURLConnection) new URL(request.getUri().toString()).openConnection();
        try (InputStream in = get.getInputStream()) {
            Files.write(file.toPath(), in.readAllBytes());
        }
        // The status is set before the broadcast, so a receiver that queries the download finds it
        // successful.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        TestApp.app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        return file;
    }

    @Test
    public void pdfLessonDownloadsOpensAndCompletes() throws Exception {
        TestApp.signedIn();
        // The storage permission is granted before the tap, so no runtime permission check holds
        // up the download.
        shadowOf((Application) TestApp.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CourseTocActivity2 toc = CourseTocActivity2Test.openCourse("course-python-101", "Python for Beginners");
        DownloadManager manager = (DownloadManager) TestApp.app().getSystemService(Context.DOWNLOAD_SERVICE);
        // Counting before the tap lets the wait below notice the new request even when other
        // requests already exist.
        int before = shadowOf(manager).getRequestCount();
        CourseTocActivity2Test.tapOnly(toc, "Functions");
        LibraryFragmentTest.until(() -> shadowOf(manager).getRequestCount() > before);
        long id = 0;
        // Scans ids 1 to 999 and keeps the highest one that has a request, taken as the newest. If
        // none is found, id stays 0.
        for (long i = 1; i < 1000; i++) if (shadowOf(manager).getRequest(i) != null) id = i;
        File pdf = deliver(id);
        // ISO-8859-1 maps each byte to one char, so the PDF header can be read from binary content
        // without decoding errors.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF-1.4"));

        Intent[] opened = new Intent[1];
        // The wait polls because the player starts only after the completion broadcast has been
        // handled.
        LibraryFragmentTest.until(() -> (opened[0] = LibraryFragmentTest.lastStarted(toc)) != null);
        assertEquals(CoursePdfPlayerActivity.class.getName(), opened[0].getComponent().getClassName());
        // PATH has to equal the file deliver wrote, which shows that the player opens the
        // downloaded copy.
        assertEquals(pdf.getPath(), opened[0].getStringExtra("PATH"));

        CoursePdfPlayerActivity player = Robolectric.buildActivity(CoursePdfPlayerActivity.class, opened[0]).setup().get();
        player.findViewById(IdRes.next_item_label).performClick();
        // Tapping next finishes the player; waiting for isFinishing lets the click's work run
        // before the backend's lesson report is read.
        LibraryFragmentTest.until(player::isFinishing);
        // The backend's report for the signed-in user's id, this course and this lesson has to say
        // completed.
        assertTrue(new JSONObject(BackendServer.lessonReport("user-riya", "course-python-101", "ch-py-functions")).getBoolean("completed"));
    }

    /** Opens the "Functions" PDF lesson from the course's contents (acme's app has page bookmarks on). */
    public static CoursePdfPlayerActivity openFunctionsPdf() throws Exception {
        TestApp.signedIn();
        shadowOf((Application) TestApp.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CourseTocActivity2 toc = CourseTocActivity2Test.openCourse("course-python-101", "Python for Beginners");
        DownloadManager manager = (DownloadManager) TestApp.app().getSystemService(Context.DOWNLOAD_SERVICE);
        int before = shadowOf(manager).getRequestCount();
        CourseTocActivity2Test.tapOnly(toc, "Functions");
        LibraryFragmentTest.until(() -> shadowOf(manager).getRequestCount() > before);
        long id = 0;
        for (long i = 1; i < 1000; i++) if (shadowOf(manager).getRequest(i) != null) id = i;
        deliver(id);
        Intent[] opened = new Intent[1];
        LibraryFragmentTest.until(() -> (opened[0] = LibraryFragmentTest.lastStarted(toc)) != null);
        CoursePdfPlayerActivity player = Robolectric.buildActivity(CoursePdfPlayerActivity.class, opened[0]).setup().get();
        // the page bookmarks load in the background when the lesson opens
        java.lang.reflect.Field loaded = CoursePdfPlayerActivity.class.getDeclaredField("bookmarks");
        loaded.setAccessible(true);
        LibraryFragmentTest.until(() -> {
            try {
                return loaded.get(player) != null;
            } catch (IllegalAccessException e) {
                // The checked exception cannot leave the lambda, so it is wrapped in an unchecked
                // one.
                throw new IllegalStateException(e);
            }
        });
        return player;
    }

    /** Taps the bookmark button and gives the note sheet it opens (not one opened before). */
    public static QuizHeaderBindingBase noteSheet(CoursePdfPlayerActivity player) throws Exception {
        // The fragments present before the tap are copied, so a sheet left over from an earlier
        // tap is not mistaken for the new one.
        java.util.List<Fragment> before = new java.util.ArrayList<>(player.getSupportFragmentManager().getFragments());
        player.findViewById(IdRes.ib_bookmark).performClick();
        QuizHeaderBindingBase[] sheet = new QuizHeaderBindingBase[1];
        LibraryFragmentTest.until(() -> {
            for (Fragment f : player.getSupportFragmentManager().getFragments()) {
                // A sheet counts only once its view exists, because callers read views from it
                // straight away.
                if (f instanceof QuizHeaderBindingBase && !before.contains(f) && f.getView() != null) sheet[0] = (QuizHeaderBindingBase) f;
            }
            return sheet[0] != null;
        });
        return sheet[0];
    }

    /** A page is bookmarked with a note from the note sheet, the sheet shows the note again, and "Remove" deletes it. */
    @Test
    public void pageBookmarkKeepsItsNoteAndIsRemoved() throws Exception {
        CoursePdfPlayerActivity player = openFunctionsPdf();
        View sheet = noteSheet(player).getView();
        ((EditText) sheet.findViewById(IdRes.add_edit_bookmark_edit_text)).setText("Default arguments");
        sheet.findViewById(IdRes.btn_submit).performClick();
        // A non-null current bookmark id shows that the page note was saved.
        LibraryFragmentTest.until(() -> player.getCurrentBookmarkId() != null);
        assertEquals("Default arguments", player.getCurrentBookmarkNotes());

        View again = noteSheet(player).getView();
        assertEquals("Default arguments", ((EditText) again.findViewById(IdRes.add_edit_bookmark_edit_text)).getText().toString());
        // With a note present, the cancel button reads Remove, and tapping it deletes the
        // bookmark.
        Button remove = again.findViewById(IdRes.btn_cancel);
        assertEquals("Remove", remove.getText().toString());
        remove.performClick();
        // The bookmark id going back to null shows that the deletion went through.
        LibraryFragmentTest.until(() -> player.getCurrentBookmarkId() == null);
    }
}
