package com.galridex.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.drawer.LibraryFragmentTest;
import resources.IdRes;
import stubs.backend.BackendServer;
import testsupport.TestApp;

/** J5.5: an article lesson opened from the course's contents shows its text; "complete and continue" marks it done. */
@RunWith(RobolectricTestRunner.class)
public class WebviewActivityLessonTest {

    @Test
    public void articleShowsItsTextAndCompletingItTicksItInTheContents() throws Exception {
        TestApp.signedIn();
        CourseTocActivity2 toc = CourseTocActivity2Test.openCourse("course-python-101", "Python for Beginners");
        Intent lesson = CourseTocActivity2Test.tap(toc, "Welcome to Python");

        WebviewActivity article = Robolectric.buildActivity(WebviewActivity.class, lesson).setup().get();
        WebView web = article.findViewById(IdRes.webview);
        LibraryFragmentTest.until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("print(\"hello\") prints hello"));

        article.findViewById(IdRes.next_item_label).performClick();
        LibraryFragmentTest.until(article::isFinishing);
        assertTrue("the lesson closes once the server has it done", article.isFinishing());
        LibraryFragmentTest.until(() -> LibraryFragmentTest.rowWith(toc.findViewById(IdRes.course_item_list), "Welcome to Python") != null
                && tick(toc, "Welcome to Python") == View.VISIBLE);
        assertEquals(View.VISIBLE, tick(toc, "Welcome to Python"));

        // the server keeps it: the contents opened again show the lesson done
        CourseTocActivity2 again = CourseTocActivity2Test.openCourse("course-python-101", "Python for Beginners");
        assertEquals(View.VISIBLE, tick(again, "Welcome to Python"));
    }

    /** J5.5: a link lesson opens its address and counts as done once opened. */
    @Test
    public void linkLessonOpensItsAddressAndCountsAsDone() throws Exception {
        TestApp.signedIn();
        CourseTocActivity2 toc = CourseTocActivity2Test.openCourse("course-python-101", "Python for Beginners");
        Intent lesson = CourseTocActivity2Test.tap(toc, "Python documentation");
        WebviewActivity link = Robolectric.buildActivity(WebviewActivity.class, lesson).setup().get();
        WebView web = link.findViewById(IdRes.webview);
        LibraryFragmentTest.until(() -> "https://acme.test/python/docs".equals(shadowOf(web).getLastLoadedUrl()));
        assertEquals("https://acme.test/python/docs", shadowOf(web).getLastLoadedUrl());
        assertTrue(new JSONObject(BackendServer.lessonReport("user-riya", "course-python-101", "ch-py-docs")).getBoolean("completed"));
    }

    private static int tick(CourseTocActivity2 toc, String lesson) {
        CourseTocActivity2Test.lessons(toc);
        return LibraryFragmentTest.rowWith(toc.findViewById(IdRes.course_item_list), lesson).findViewById(IdRes.iv_item_completed).getVisibility();
    }
}
