/*
 * Opens a file lesson from the course contents and checks its two jobs. It renders the lesson's
 * HTML description in a web view, and its download button starts a view intent. The test then
 * fetches that intent's address itself and checks the status, the attachment file name and the
 * start of the body. This shows that the link reaches the file and not just that the intent is
 * well formed. The After hook closes the screens the test opened.
 */
package com.galridex.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

import app.drawer.LibraryFragmentTest;
import resources.IdRes;
import testsupport.TestApp;

/** A file lesson shows its description and hands the file's download to the browser. */
@RunWith(RobolectricTestRunner.class)
public class CourseFileDownloaderActivityTest {

    /** The screens a test left open are left, and their timers stop with them. */
    @After
    public void closeScreens() {
        TestApp.closeScreens();
    }

    @Test
    public void fileLessonDescribesAndDownloadsItsFile() throws Exception {
        TestApp.signedIn();
        CourseTocActivity2 toc = CourseTocActivity2Test.openCourse("course-python-101", "Python for Beginners");
        Intent lesson = CourseTocActivity2Test.tap(toc, "Cheat sheet");
        assertEquals(CourseFileDownloaderActivity.class.getName(), lesson.getComponent().getClassName());

        CourseFileDownloaderActivity screen = Robolectric.buildActivity(CourseFileDownloaderActivity.class, lesson).setup().get();
        WebView description = screen.findViewById(IdRes.description_webview);
        LibraryFragmentTest.until(() -> shadowOf(description).getLastLoadDataWithBaseURL() != null);
        // The whole HTML string passed to the web view is compared, not just a part of it.
        assertEquals("<p>One page with the loop and function syntax.</p>", shadowOf(description).getLastLoadDataWithBaseURL().data);

        screen.findViewById(IdRes.download_button).performClick();
        // The intent is read right after the click without polling, so the click must start the
        // browser synchronously.
        Intent download = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // what the browser gets from that address
        HttpsURLConnection get = (HttpsURLConnection) new URL(download.getDataString()).openConnection();
        get.setHostnameVerifier((host, session) -> "127.0.0.1".equals(host));
        assertEquals(200, get.getResponseCode());
        // Content-Disposition carries the file name the browser would save the download under.
        assertTrue(get.getHeaderField("Content-Disposition").contains("python-cheat-sheet.txt"));
        try (InputStream in = get.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).startsWith("for i in range(3)"));
        }
    }
}
