/*
 * Opens the store's course landing page by web URL and checks what it shows and where it leads.
 * The private open helper takes the intent from the app's own utility and adds the URL, so every
 * test starts the page the same way. await and withText find views by their text once the
 * asynchronous load has filled them. The tests cover price and description, and the preview that
 * starts the contents screen in sample mode and plays a sample video. They also cover enrolment in
 * a free course, checked on the stub backend and by the missing enrol button on a later visit.
 */
package com.galridex.reader.activity;

import static app.drawer.StoreFragment2Test.await;
import static app.drawer.StoreFragment2Test.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import resources.IdRes;
import stubs.backend.BackendServer;
import testsupport.Buyers;
import testsupport.TestApp;

/** The landing page a store card opens (by the course's web URL): description, price, preview and its lessons (a sample video plays); enrol from it. */
@RunWith(RobolectricTestRunner.class)
public class CourseLandingPageActivityTest {

    /**
     * Only the web URL is added as an extra; the page has to resolve the course id and the rest of
     * its data from that URL.
     */
    private static CourseLandingPageActivity open(String webUrl) {
        // as the home feed's course card opens it
        Intent intent = com.galridex.reader.utility.AppUtility.getCourseLandingPageIntent(TestApp.app()).putExtra("COURSE_WEB_URL", webUrl);
        return Robolectric.buildActivity(CourseLandingPageActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheCourseItsPriceAndOpensThePreview() throws Exception {
        Buyers.signedIn("omar.a3@acme.test", "omar-pass-9");
        CourseLandingPageActivity page = open("web-basics");
        // Waiting on the price text also serves as the wait for the course details to load. The
        // checks that follow read their views without polling.
        assertNotNull(await(page, "\u20b9999"));
        View root = page.getWindow().getDecorView();
        assertNotNull(withText(root, "Web Pages with HTML and CSS"));
        assertTrue(((android.widget.TextView) page.findViewById(IdRes.course_description)).getText().toString().startsWith("Build and style your first web pages."));
        // Only the prefix is checked, so the button text can carry the price after it.
        assertTrue(((Button) page.findViewById(IdRes.enrol_button)).getText().toString().startsWith("Buy "));

        page.findViewById(IdRes.preview_button).performClick();
        // getNextStartedActivity pops the oldest unread start from the shadow's queue, so the
        // preview intent has to be the first activity this page starts.
        Intent preview = shadowOf(page).getNextStartedActivity();
        assertEquals(CourseTocActivity2.class.getName(), preview.getComponent().getClassName());
        assertEquals("course-web-basics", preview.getStringExtra("COURSE_ID"));
        // The preview opens the contents in sample mode. The page derives the course id from its
        // web URL, as web-basics becomes course-web-basics.
        assertTrue(preview.getBooleanExtra("IS_SAMPLE", false));
    }

    @Test
    public void showsTheReviewsOfTheCourseOpenedByItsWebUrl() throws Exception {
        Buyers.signedIn("omar.a3@acme.test", "omar-pass-9");
        // await returns the view showing the given text, and non-null means that the content
        // loaded for this web URL includes that name.
        assertNotNull(await(open("python-101"), "Kabir Khan"));
    }

    @Test
    public void thePreviewListsTheCourseLessons() throws Exception {
        Buyers.signedIn("omar.a3@acme.test", "omar-pass-9");
        CourseLandingPageActivity page = open("python-101");
        assertNotNull(await(page, "Python for Beginners"));
        // Waiting for the progress bar to go away means the preview is tapped only after the
        // page's load has finished.
        TestApp.idleUntil(() -> page.findViewById(IdRes.progress_bar).getVisibility() == View.GONE);
        page.findViewById(IdRes.preview_button).performClick();
        Intent preview = shadowOf(page).getNextStartedActivity();
        assertTrue(preview.getBooleanExtra("IS_SAMPLE", false));
        // The sample lessons travel as a JSON array string of lesson ids.
        assertEquals("[\"ch-py-intro\",\"ch-py-loops\"]", preview.getStringExtra("SAMPLE_SECTIONS"));

        // The intent the page started is replayed into a real contents screen, so the test follows
        // the path a tap would take.
        CourseTocActivity2 toc = Robolectric.buildActivity(CourseTocActivity2.class, preview).setup().visible().get();
        TestApp.idleUntil(() -> CourseTocActivity2Test.lessons(toc).contains("Loops and ranges"));
        assertTrue(CourseTocActivity2Test.lessons(toc).toString(), CourseTocActivity2Test.lessons(toc).containsAll(
                java.util.List.of("Getting started", "Welcome to Python", "Loops and ranges")));

        // a sample video lesson plays the course's preview stream, as long as the lesson
        Intent lesson = CourseTocActivity2Test.tap(toc, "Loops and ranges");
        assertEquals(ExoPlayerActivity.class.getName(), lesson.getComponent().getClassName());
        // The address is the preview stream's HLS playlist, index.m3u8, under the course id and
        // the lesson id, with the org passed as a query parameter.
        assertTrue(lesson.getDataString(), lesson.getDataString().contains("/readerapi/v1/preview/courses/course-python-101/videos/ch-py-loops/index.m3u8?orgId="));
        ActivityController<ExoPlayerActivity> player = Robolectric.buildActivity(ExoPlayerActivity.class, lesson).setup().visible();
        // 750,000 ms is 12.5 minutes: 12.5 × 60 × 1000.
        assertEquals("the lesson's 12.5 minutes", 750_000, ExoPlayerActivityTest.playing(player.get().getPlayerFragment()).getDuration());
        // Taking the player through pause, stop and destroy ends its activity lifecycle inside the
        // test.
        player.pause().stop().destroy();
    }

    @Test
    public void addOnAFreeCourseEnrolsFromTheLandingPage() throws Exception {
        Buyers.signedIn("omar.a3@acme.test", "omar-pass-9");
        CourseLandingPageActivity page = open("english-speaking");
        View add = await(page, "Add");
        assertNotNull(add);
        add.performClick();
        // The click first shows a progress dialog. The wait skips that dialog and stops at the
        // next one that is showing, which is the result dialog checked below.
        TestApp.idleUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("Success", shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The stub backend's library for this account is read directly, so the enrolment is
        // confirmed on the server side and not only by the dialog.
        assertTrue(BackendServer.libraryOf("acme", "omar.a3@acme.test").contains("course-english-speaking"));

        // opened again, the course is in the library: no button
        CourseLandingPageActivity again = open("english-speaking");
        assertNotNull(await(again, "Spoken English"));
        TestApp.idleUntil(() -> again.findViewById(IdRes.progress_bar).getVisibility() == View.GONE);
        // A fresh page loads the course again; once its load ends, a course that is already in the
        // library shows no enrol button at all.
        assertEquals(View.GONE, again.findViewById(IdRes.enrol_button).getVisibility());
    }
}
