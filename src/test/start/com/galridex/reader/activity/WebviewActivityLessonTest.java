/*
 * Opens a course's contents through CourseTocActivity2Test as a signed-in user, taps a lesson to
 * get its intent and builds WebviewActivity from it. The tests check that an article loads its
 * text and, on complete and continue, closes and shows its completed tick in the contents both at
 * once and on reopening; that a link lesson loads its address and the stub reports it complete;
 * that the discussion button leads through the post list to a comment stored on the stub; and that
 * the page's WebChromeClient grants the microphone but not the camera when the app holds only the
 * microphone permission.
 */
package com.galridex.reader.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.drawer.LibraryFragmentTest;
import resources.IdRes;
import stubs.backend.BackendServer;
import testsupport.TestApp;

/** An article lesson opened from the course's contents shows its text; "complete and continue" marks it done. */
@RunWith(RobolectricTestRunner.class)
public class WebviewActivityLessonTest {

    /** The screens a test left open are left, and their timers stop with them. */
    @After
    public void closeScreens() {
        // Runs after each test, failed ones included.
        TestApp.closeScreens();
    }

    @Test
    public void articleShowsItsTextAndCompletingItTicksItInTheContents() throws Exception {
        TestApp.signedIn();
        CourseTocActivity2 toc = CourseTocActivity2Test.openCourse("course-python-101", "Python for Beginners");
        // tap returns the intent the lesson row starts, which the test then builds by hand.
        Intent lesson = CourseTocActivity2Test.tap(toc, "Welcome to Python");

        WebviewActivity article = Robolectric.buildActivity(WebviewActivity.class, lesson).setup().get();
        WebView web = article.findViewById(IdRes.webview);
        // The article goes in through loadDataWithBaseURL as HTML data, not a URL; the wait ends
        // once that call has been made.
        LibraryFragmentTest.until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        // The lesson body from the stub must be in the loaded data.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("print(\"hello\") prints hello"));

        article.findViewById(IdRes.next_item_label).performClick();
        // The screen finishes only after the server confirms the lesson done, so waiting on
        // isFinishing waits for that reply.
        LibraryFragmentTest.until(article::isFinishing);
        assertTrue("the lesson closes once the server has it done", article.isFinishing());
        // The row must exist before tick reads it, since tick does not handle a missing row.
        LibraryFragmentTest.until(() -> LibraryFragmentTest.rowWith(toc.findViewById(IdRes.course_item_list), "Welcome to Python") != null
                && tick(toc, "Welcome to Python") == View.VISIBLE);
        assertEquals(View.VISIBLE, tick(toc, "Welcome to Python"));

        // the server keeps it: the contents opened again show the lesson done
        CourseTocActivity2 again = CourseTocActivity2Test.openCourse("course-python-101", "Python for Beginners");
        assertEquals(View.VISIBLE, tick(again, "Welcome to Python"));
    }

    /** A link lesson opens its address and counts as done once opened. */
    @Test
    public void linkLessonOpensItsAddressAndCountsAsDone() throws Exception {
        TestApp.signedIn();
        CourseTocActivity2 toc = CourseTocActivity2Test.openCourse("course-python-101", "Python for Beginners");
        Intent lesson = CourseTocActivity2Test.tap(toc, "Python documentation");
        WebviewActivity link = Robolectric.buildActivity(WebviewActivity.class, lesson).setup().get();
        WebView web = link.findViewById(IdRes.webview);
        // A link lesson is loaded with loadUrl, unlike the article's data load.
        LibraryFragmentTest.until(() -> "https://acme.test/python/docs".equals(shadowOf(web).getLastLoadedUrl()));
        assertEquals("https://acme.test/python/docs", shadowOf(web).getLastLoadedUrl());
        // The stub's report for riya marks the link lesson complete without any further tap.
        assertTrue(new JSONObject(BackendServer.lessonReport("user-riya", "course-python-101", "ch-py-docs")).getBoolean("completed"));
    }

    /** The article's discussion button opens the lesson's discussion, which lists its post and takes a comment. */
    @Test
    public void lessonDiscussionListsItsPostAndTakesAComment() throws Exception {
        TestApp.signedIn();
        CourseTocActivity2 toc = CourseTocActivity2Test.openCourse("course-python-101", "Python for Beginners");
        WebviewActivity article = Robolectric.buildActivity(WebviewActivity.class, CourseTocActivity2Test.tap(toc, "Welcome to Python")).setup().get();
        assertEquals(View.VISIBLE, article.findViewById(IdRes.frame_discussions).getVisibility());
        article.findViewById(IdRes.ib_discussions).performClick();
        // lastStarted returns the intent the discussion button started.
        Intent opened = LibraryFragmentTest.lastStarted(article);
        assertEquals(CourseItemDiscussionActivity.class.getName(), opened.getComponent().getClassName());

        CourseItemDiscussionActivity discussion = Robolectric.buildActivity(CourseItemDiscussionActivity.class, opened).setup().get();
        RecyclerView feed = discussion.findViewById(IdRes.discussion_vertical_list);
        LibraryFragmentTest.until(() -> {
            LibraryFragmentTest.titles(feed); // lays the list out
            return LibraryFragmentTest.rowWith(feed, "Does print need brackets in Python 3?") != null;
        });
        // The answer button on the post row opens the comments screen.
        LibraryFragmentTest.rowWith(feed, "Does print need brackets in Python 3?").findViewById(IdRes.btn_answer).performClick();
        opened = LibraryFragmentTest.lastStarted(discussion);
        assertEquals(CommentDetailActivity.class.getName(), opened.getComponent().getClassName());

        CommentDetailActivity comments = Robolectric.buildActivity(CommentDetailActivity.class, opened).setup().get();
        EditText input = comments.findViewById(IdRes.add_comment_edit_text);
        input.setText("Yes, print is a function now");
        // Posting goes to the stub asynchronously; the field is emptied once the screen takes the
        // comment in.
        comments.findViewById(IdRes.add_comment_btn).performClick();
        // the screen takes the posted comment into its list and empties the field
        LibraryFragmentTest.until(() -> input.getText().length() == 0);
        // The stub holds the comment under post-acme-intro, the post the discussion listed.
        assertTrue(BackendServer.discussionComments("post-acme-intro").contains("print is a function now"));
        // The comment is recorded against the signed-in user.
        assertTrue(BackendServer.discussionComments("post-acme-intro").contains("\"userId\":\"user-riya\""));
    }

    /** A lesson page that asks for the microphone and the camera gets only the microphone, which the user has allowed the app. */
    @Test
    public void pageGetsOnlyTheDevicesTheUserAllowed() throws Exception {
        TestApp.signedIn();
        CourseTocActivity2 toc = CourseTocActivity2Test.openCourse("course-python-101", "Python for Beginners");
        WebviewActivity article = Robolectric.buildActivity(WebviewActivity.class, CourseTocActivity2Test.tap(toc, "Welcome to Python")).setup().get();
        // Only RECORD_AUDIO is granted; the camera permission stays denied.
        shadowOf(article.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // One-element holder the request writes: null if unanswered, empty on deny, the granted
        // resources on grant.
        String[][] granted = new String[1][];
        // A minimal request from the acme.test origin asking for both microphone and camera.
        PermissionRequest request = new PermissionRequest() {
            @Override public Uri getOrigin() { return Uri.parse("https://acme.test"); }
            @Override public String[] getResources() { return new String[]{RESOURCE_AUDIO_CAPTURE, RESOURCE_VIDEO_CAPTURE}; }
            @Override public void grant(String[] resources) { granted[0] = resources; }
            @Override public void deny() { granted[0] = new String[0]; }
        };
        // Calls the client the activity set on its WebView directly, as a page's request would
        // reach it.
        shadowOf((WebView) article.findViewById(IdRes.webview)).getWebChromeClient().onPermissionRequest(request);
        // The grant must name exactly the audio resource.
        assertArrayEquals(new String[]{PermissionRequest.RESOURCE_AUDIO_CAPTURE}, granted[0]);
    }

    /**
     * Calls lessons for its effect on the list before searching it, then returns the visibility of
     * the lesson row's completed tick.
     */
    private static int tick(CourseTocActivity2 toc, String lesson) {
        CourseTocActivity2Test.lessons(toc);
        return LibraryFragmentTest.rowWith(toc.findViewById(IdRes.course_item_list), lesson).findViewById(IdRes.iv_item_completed).getVisibility();
    }
}
