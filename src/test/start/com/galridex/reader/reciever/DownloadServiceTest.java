/*
 * Runs a lesson download through the background download service and checks what it leaves behind.
 * downloadTapped signs Olga in, opens a course, taps a lesson's download and runs the service,
 * using helpers from other tests. One test covers a download the server refuses: a failure
 * notification, a toast, the row's progress gone, status "NONE" and no files. The other two cover
 * a completed download: no file under the course folder held open, and no worker thread named
 * ServiceStartArguments still alive. LibraryFragmentTest.until polls each condition before the
 * matching assertion.
 */
package com.galridex.reader.reciever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Notification;
import android.view.View;
import android.widget.TextView;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.CourseTocActivity2;
import com.galridex.reader.activity.CourseTocActivity2Test;
import com.galridex.reader.utility.DownloadUtils;
import com.galridex.reader.utility.SessionUtility;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import app.drawer.LibraryFragmentTest;
import app.reader.ui.CourseTocAdapter2Test;
import resources.IdRes;
import testsupport.TestApp;

/** A background download that the server refuses ends in a failure notice, and the lesson can be saved again. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    /**
     * Unpauses Robolectric's choreographer after each test, so a pause set while one test runs
     * does not carry into the next.
     */
    @After
    public void framesFollowTheClockAgain() {
        org.robolectric.shadows.ShadowChoreographer.setPaused(false);
    }

    /**
     * Looks the row up afresh on each call, so every poll sees the list as it stands.
     */
    private static View row(CourseTocActivity2 toc) {
        CourseTocActivity2Test.lessons(toc);
        return LibraryFragmentTest.rowWith(toc.findViewById(IdRes.course_item_list), "SUM and AVERAGE");
    }

    /** Olga signed in, the course opened, its lesson's download tapped and the download service run; the course's screen. */
    private static CourseTocActivity2 downloadTapped(String courseId, String course, String lesson) throws Exception {
        CourseTocAdapter2Test.signedInAsOlga();
        CourseTocActivity2 toc = CourseTocActivity2Test.openCourse(courseId, course);
        CourseTocAdapter2Test.tapDownload(toc, lesson);
        CourseTocAdapter2Test.runDownloadService();
        return toc;
    }

    @Test
    public void refusedDownloadIsReportedAndLeavesNothingBehind() throws Exception {
        // "Excel Basics" is saved on three other devices of olga's, the organisation's limit; the app doesn't know yet
        CourseTocActivity2 toc = downloadTapped("a5excelcourse", "Excel Basics", "SUM and AVERAGE");

        LibraryFragmentTest.until(() -> CourseTocAdapter2Test.notification("Download failed") != null);
        Notification failed = CourseTocAdapter2Test.notification("Download failed");
        assertNotNull("the failure is announced", failed);
        // Inflating the notification's RemoteViews gives a real view tree whose title can be read.
        View shown = failed.contentView.apply(TestApp.app(), null);
        assertEquals("SUM and AVERAGE", ((TextView) shown.findViewById(com.galridex.reader.R.id.title)).getText().toString());

        // the row offers the download again, and no part of the lesson stays on the device
        LibraryFragmentTest.until(() -> "Something went wrong. Please try again.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // A hidden progress bar shows the row is back to offering the download.
        LibraryFragmentTest.until(() -> row(toc).findViewById(IdRes.circular_progress_bar).getVisibility() == View.GONE);
        assertEquals(View.GONE, row(toc).findViewById(IdRes.circular_progress_bar).getVisibility());
        SessionUtility session = SessionUtility.getInstance(TestApp.app());
        // "NONE" for course a5excelcourse, lesson a5sum means the saved status was reset, not left
        // as in progress.
        assertEquals("NONE", DownloadUtils.getDownloadStatus(session, "a5excelcourse", "a5sum"));
        // Downloads sit under the download directory in a folder for the user id, then one for the
        // course id.
        File course = new File(DownloadUtils.getDownloadDirectory(TestApp.app()), ApplicationLevel.getInstance().getUserId() + "/a5excelcourse");
        // Neither the extracted video nor the zip may remain after the refusal.
        assertFalse(new File(course, "a5sum/content.mp4").exists());
        assertFalse(new File(course, "a5sum.zip").exists());
    }

    /** The files under this folder that the process holds open (its descriptors' targets). */
    private static List<String> openUnder(File dir) throws IOException {
        List<String> open = new ArrayList<>();
        // Each entry in /proc/self/fd is a symbolic link to what that descriptor has open, so this
        // works only where /proc exists, as on Linux.
        try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path fd : fds) {
                try {
                    String target = Files.readSymbolicLink(fd).toString();
                    // A prefix match on the absolute path catches files at any depth under the
                    // folder.
                    if (target.startsWith(dir.getAbsolutePath())) open.add(target);
                } catch (IOException closedMeanwhile) {
                }
            }
        }
        return open;
    }

    @Test
    public void savedLessonHoldsNoFileOfItsDownloadOpen() throws Exception {
        downloadTapped("a5sqlcourse", "SQL on the Go", "SELECT in five minutes");
        LibraryFragmentTest.until(() -> CourseTocAdapter2Test.notification("Download complete") != null);
        File course = new File(DownloadUtils.getDownloadDirectory(TestApp.app()), ApplicationLevel.getInstance().getUserId() + "/a5sqlcourse");
        // An empty list means every stream the download opened under the course was closed.
        assertEquals(List.of(), openUnder(course));
    }

    @Test
    public void finishedDownloadLeavesNoServiceThreadRunning() throws Exception {
        downloadTapped("a5sqlcourse", "SQL on the Go", "SELECT in five minutes");
        LibraryFragmentTest.until(() -> CourseTocAdapter2Test.notification("Download complete") != null);
        // The thread can outlive the completion notice for a moment, so the count is polled to
        // zero first.
        LibraryFragmentTest.until(() -> serviceThreads() == 0);
        assertEquals("the start command's worker thread has ended", 0, serviceThreads());
    }

    private static long serviceThreads() {
        // Counts live threads whose name is exactly ServiceStartArguments.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("ServiceStartArguments")).count();
    }
}
