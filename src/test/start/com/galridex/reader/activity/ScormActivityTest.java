package com.galridex.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import org.json.JSONObject;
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
import stubs.backend.BackendServer;
import testsupport.TestApp;

/** A SCORM lesson plays its package's launch page; "complete and continue" marks it done on the server. */
@RunWith(RobolectricTestRunner.class)
public class ScormActivityTest {

    /** The screens a test left open are left, and their timers stop with them. */
    @After
    public void closeScreens() {
        TestApp.closeScreens();
    }

    @Test
    public void scormLessonLoadsItsPackageAndCompletes() throws Exception {
        TestApp.signedIn();
        CourseTocActivity2 toc = CourseTocActivity2Test.openCourse("course-python-101", "Python for Beginners");
        Intent lesson = CourseTocActivity2Test.tap(toc, "Loop drills");
        assertEquals(ScormActivity.class.getName(), lesson.getComponent().getClassName());

        ScormActivity scorm = Robolectric.buildActivity(ScormActivity.class, lesson).setup().get();
        String page = shadowOf((WebView) scorm.findViewById(IdRes.webview)).getLastLoadedUrl();
        assertTrue(page, page.endsWith("/readerapi/courses/course-python-101/scorms/ch-py-drills/render/index.html?apiVersion=2"));
        // what the web view fetches: the page, with the session the screen gave it as cookies
        HttpsURLConnection get = (HttpsURLConnection) new URL(page).openConnection();
        get.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(page));
        assertEquals(200, get.getResponseCode());
        try (InputStream in = get.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>Loop drills</h1>"));
        }

        scorm.findViewById(IdRes.next_item_label).performClick();
        LibraryFragmentTest.until(scorm::isFinishing);
        assertTrue(new JSONObject(BackendServer.lessonReport("user-riya", "course-python-101", "ch-py-drills")).getBoolean("completed"));
    }
}
