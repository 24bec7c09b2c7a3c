/*
 * Drives the course contents screen and provides the path the other lesson tests use to reach a
 * lesson. A test opens the screen and waits for titled rows, reads titles by laying the list out,
 * then taps a row, unfolding the Practice section first if needed. After the tap it drains started
 * intents until it finds the lesson's screen. The helpers expect a signed-in session, and each
 * read lays the list out again, because rows exist only after layout. The tests cover rows, ticks
 * and progress, a locked certificate, a reload that keeps the lesson total, and a downloaded
 * course opened offline.
 */
package com.galridex.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.utility.DownloadUtils;
import com.galridex.reader.utility.SessionUtility;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.drawer.LibraryFragmentTest;
import app.network4.ApiClient;
import resources.IdRes;
import stubs.backend.BackendServer;
import testsupport.TestApp;

/** A library course opens its contents (sections, lessons, progress); a lesson's tap opens its player. */
@RunWith(RobolectricTestRunner.class)
public class CourseTocActivity2Test {

    /** The course's contents as the library opens them (CourseListFragment.openCourseToc). */
    public static CourseTocActivity2 openCourse(String courseId, String title) throws Exception {
        // Delegates with downloaded set to false, so the contents load from the server.
        return openCourse(courseId, title, false);
    }

    /** The course's contents; a downloaded course's from the copy kept on the device. */
    public static CourseTocActivity2 openCourse(String courseId, String title, boolean downloaded) throws Exception {
        Intent intent = new Intent(TestApp.app(), CourseTocActivity2.class).putExtra("IS_DOWNLOADED", downloaded)
                .putExtra("IS_ITEM_DOWNLOADABLE", true).putExtra("TITLE", title).putExtra("COURSE_ID", courseId)
                .putExtra("COURSE_TYPE", "course").putExtra("IS_SAMPLE", false).putExtra("VALIDITY_TYPE", "");
        // setup().visible() attaches the window, so the list can be laid out and its rows read.
        CourseTocActivity2 toc = Robolectric.buildActivity(CourseTocActivity2.class, intent).setup().visible().get();
        // Waits for both the list view and at least one titled row, because the contents arrive
        // after the screen is shown.
        LibraryFragmentTest.until(() -> toc.findViewById(IdRes.course_item_list) != null && !lessons(toc).isEmpty());
        LibraryFragmentTest.lastStarted(toc); // screens started before (the sign-in's home) are behind
        return toc;
    }

    /** The titles of the contents' rows, top to bottom. */
    public static List<String> lessons(CourseTocActivity2 toc) {
        List<String> out = new ArrayList<>();
        RecyclerView list = toc.findViewById(IdRes.course_item_list);
        // Before the list is inflated there is nothing to read; returning an empty list lets
        // callers keep polling.
        if (list == null) return out;
        // A fixed 1080 by 6000 area is measured and laid out so the RecyclerView binds every row
        // that fits, not just the first screen; rows below that height would still be missing.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(IdRes.course_toc_title);
            // Rows without a title view are skipped, so the result holds only titled rows.
            if (title != null) out.add(title.getText().toString());
        }
        return out;
    }

    /** Taps the lesson's row (opening its section first when it is folded), after the list's one-second guard between taps. */
    public static void tapOnly(CourseTocActivity2 toc, String lesson) throws Exception {
        RecyclerView list = toc.findViewById(IdRes.course_item_list);
        // A lesson that is not listed is taken to be in the folded Practice section, whose arrow
        // image is tapped to unfold it; no other section is tried.
        if (!lessons(toc).contains(lesson)) {
            LibraryFragmentTest.rowWith(list, "Practice").findViewById(IdRes.image_view).performClick();
            LibraryFragmentTest.until(() -> lessons(toc).contains(lesson));
        }
        // Advancing the main looper by two seconds clears the list's one-second guard, so the tap
        // below is not ignored as coming too soon after the unfold tap.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // Lays the list out again, so the row that was just revealed is a child when rowWith
        // searches for it.
        lessons(toc);
        // The tap goes to the row's title container.
        LibraryFragmentTest.rowWith(toc.findViewById(IdRes.course_item_list), lesson).findViewById(IdRes.title_container).performClick();
    }

    /** Taps the lesson's row and gives the screen it opened. */
    public static Intent tap(CourseTocActivity2 toc, String lesson) throws Exception {
        tapOnly(toc, lesson);
        Intent[] opened = new Intent[1];
        // the home screen that the sign-in opens may come late: the lesson's screen is the other one
        LibraryFragmentTest.until(() -> {
            // Drains the started intents in order and stops at the first one that is not
            // HomeActivity; an intent with no component counts as the lesson's.
            for (Intent i = shadowOf(toc).getNextStartedActivity(); i != null && opened[0] == null; i = shadowOf(toc).getNextStartedActivity()) {
                if (i.getComponent() == null || !i.getComponent().getClassName().endsWith(".HomeActivity")) opened[0] = i;
            }
            return opened[0] != null;
        });
        return opened[0];
    }

    @Test
    public void contentsShowSectionsLessonsAndProgressAndALessonOpens() throws Exception {
        TestApp.signedIn();
        CourseTocActivity2 toc = openCourse("course-python-101", "Python for Beginners");

        List<String> rows = lessons(toc);
        // containsAll is used instead of equality, so extra rows do not fail the check; the row
        // list is the failure message.
        assertTrue(rows.toString(), rows.containsAll(List.of("Getting started", "Welcome to Python", "Loops and ranges", "Functions", "Practice")));
        View loops = LibraryFragmentTest.rowWith(toc.findViewById(IdRes.course_item_list), "Loops and ranges");
        assertEquals("a finished lesson shows its tick", View.VISIBLE, loops.findViewById(IdRes.iv_item_completed).getVisibility());
        // Progress above zero shows that the finished lesson is counted.
        assertTrue(((LinearProgressIndicator) toc.findViewById(IdRes.course_progress_bar)).getProgress() > 0);

        Intent lesson = tap(toc, "Welcome to Python");
        assertEquals(WebviewActivity.class.getName(), lesson.getComponent().getClassName());
        assertEquals("ch-py-intro", lesson.getStringExtra("ITEM_ID"));
        assertEquals("article", lesson.getStringExtra("ITEM_TYPE"));
    }

    /** With lessons left, the certificate row explains what is left instead of downloading it. */
    @Test
    public void certificateStaysLockedUntilEveryLessonIsDone() throws Exception {
        TestApp.signedIn();
        CourseTocActivity2 toc = openCourse("course-python-101", "Python for Beginners");
        // The certificate row is expected to be the last row of the contents.
        assertEquals("Download certificate", lessons(toc).get(lessons(toc).size() - 1));
        tapOnly(toc, "Download certificate");
        LibraryFragmentTest.until(() -> sheet(toc) != null && sheet(toc).getView() != null);
        String left = ((TextView) sheet(toc).requireView().findViewById(IdRes.txt_sub_title)).getText().toString();
        // The sheet text has to read as one digit of 8 done, where 8 is the course's lesson total.
        assertTrue(left, left.matches("Finish all lessons to get your certificate: \\d of 8 done"));
    }

    /** A reload of the contents (a lesson finished elsewhere) counts the lessons once, not on top of the first load. */
    @Test
    public void reloadKeepsTheLessonCount() throws Exception {
        TestApp.signedIn();
        CourseTocActivity2 toc = openCourse("course-python-101", "Python for Beginners");
        TextView progress = toc.findViewById(IdRes.txt_course_progress);
        String before = progress.getText().toString();
        assertTrue(before, before.endsWith(" of 8 completed"));
        androidx.fragment.app.Fragment first = toc.getSupportFragmentManager().findFragmentById(IdRes.toc_frame);
        // The static flag asks the next onResume to reload the contents.
        CourseTocActivity2.reloadOnResume = true;
        // Calling onResume directly runs the reload without driving the whole lifecycle.
        toc.onResume();
        // A different fragment in the contents frame shows that the reload replaced the contents.
        LibraryFragmentTest.until(() -> toc.getSupportFragmentManager().findFragmentById(IdRes.toc_frame) != first);
        // The progress text has to match the first load; counting the lessons on top of the first
        // load would push the total past 8.
        assertEquals(before, progress.getText().toString());
    }

    /** A downloaded course opened without a network opens its test from the test the course keeps. */
    @Test
    public void aDownloadedCoursesTestOpensOffline() throws Exception {
        SessionUtility session = TestApp.signedIn("acme", "tomas@acme.test", "tomas-pass-7");
        // The download paths are set first, so the course folder built below sits where the screen
        // looks for downloaded courses.
        session.setNewDownloadPath();
        session.setDownloadBasePath(DownloadUtils.getDownloadDirectory(TestApp.app()), "");
        // The folder path is the download base, then the user id, then the course id.
        File course = new File(session.getDownloadBasePath("") + "/" + ApplicationLevel.getInstance().getUserId() + "/course-algebra");
        new File(course, "qa7-linear").mkdirs();
        HashMap<String, String> inCourse = new HashMap<>(Map.of("courseId", "course-algebra"));
        // The course JSON and the test JSON are fetched from the stub backend with the session
        // before the server stops, then written where an offline open reads them.
        Files.writeString(new File(course, "course.json").toPath(), ApiClient.doGetWithSession("courses/course-algebra/get", new HashMap<>(), true).getBody());
        Files.writeString(new File(course, "qa7-linear/assessment.json").toPath(), ApiClient.doGetWithSession("v1/assessments/qa7-linear", inCourse, true).getBody());

        // With no active network and the server stopped, the copy on the device is the only source
        // left.
        shadowOf((ConnectivityManager) TestApp.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        BackendServer.stop(); // no server to reach either
        CourseTocActivity2 toc = openCourse("course-algebra", "Algebra Essentials", true);
        Intent overview = tap(toc, "Algebra Check");
        assertNotNull("the test's overview opens", overview);
        assertEquals(QuizOverviewActivity.class.getName(), overview.getComponent().getClassName());
        // The totals, 3 questions and 6 marks, come from the saved assessment.json and are passed
        // as strings.
        assertEquals("3", overview.getStringExtra("TOTAL_QUESTIONS"));
        assertEquals("6", overview.getStringExtra("TOTAL_MARKS"));
    }

    private static androidx.fragment.app.Fragment sheet(CourseTocActivity2 toc) {
        for (androidx.fragment.app.Fragment f : toc.getSupportFragmentManager().getFragments()) {
            // Returns the first CertificateLockedSheet among the fragments, or null while none has
            // been added, so callers can poll.
            if (f instanceof com.galridex.reader.fragments.CertificateLockedSheet) return f;
        }
        return null;
    }
}
