/*
 * Plays a course lesson through YouTubePlayerActivity2 under Robolectric, using
 * CourseTocActivity2Test to open the course and tap the lesson. The lesson test drives the
 * activity's lifecycle through an ActivityController and polls the backend's lesson report: first
 * for watch time after a pause, then for completion after the options sheet's next item is tapped.
 * The watermark test calls the timer tick directly and advances the main looper by the default
 * interval.
 */
package com.galridex.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.drawer.LibraryFragmentTest;
import resources.IdRes;
import stubs.backend.BackendServer;
import testsupport.TestApp;

/** A YouTube lesson plays in the embedded player; watch time reaches the server; "next" marks it done. */
@RunWith(RobolectricTestRunner.class)
public class YouTubePlayerActivity2Test {

    private static JSONObject report() throws Exception {
        // Parsed afresh on each call, so the polling loops always see the current server state of
        // the lesson report.
        return new JSONObject(BackendServer.lessonReport("user-riya", "course-python-101", "ch-py-tour"));
    }

    @Test
    public void youtubeLessonPlaysReportsWatchTimeAndCompletes() throws Exception {
        TestApp.signedIn();
        CourseTocActivity2 toc = CourseTocActivity2Test.openCourse("course-python-101", "Python for Beginners");
        Intent lesson = CourseTocActivity2Test.tap(toc, "Python in ten minutes");
        assertEquals(YouTubePlayerActivity2.class.getName(), lesson.getComponent().getClassName());
        assertEquals("pyTour10min", lesson.getStringExtra("VIDEO_ID"));

        ActivityController<YouTubePlayerActivity2> controller = Robolectric.buildActivity(YouTubePlayerActivity2.class, lesson).setup();
        YouTubePlayerActivity2 player = controller.get();
        // The embed URL carries the same video id as the intent's VIDEO_ID extra, with autoplay
        // switched on.
        assertEquals("https://www.youtube.com/embed/pyTour10min?autoplay=1",
                shadowOf((WebView) player.findViewById(IdRes.secondary_webview)).getLastLoadedUrl());

        // watched for two seconds (the player counts wall-clock time), then the app goes to the background
        Thread.sleep(2100);
        controller.pause();
        // The report is polled only after the pause; a parse error counts as not reached yet, so
        // the loop keeps waiting while the report does not exist.
        LibraryFragmentTest.until(() -> {
            try {
                return report().getLong("totalTime") >= 2;
            } catch (Exception e) {
                return false;
            }
        });
        // Waiting for at least 2 and then asserting exactly 2 checks that just over two seconds of
        // play is counted as 2.
        assertEquals(2, report().getLong("totalTime"));

        // back in the player, the screen is kept on again while it plays
        controller.resume();
        assertTrue((player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        player.findViewById(IdRes.more_options).performClick();
        // The options sheet is a DialogFragment that appears after the click, so the loop waits
        // until it exists and has a view before its next-item label is tapped.
        LibraryFragmentTest.until(() -> sheet(player) != null && sheet(player).getView() != null);
        sheet(player).requireView().findViewById(IdRes.next_item_label).performClick();
        LibraryFragmentTest.until(player::isFinishing);
        // Tapping next finishes the player; the report's completed flag is checked once the
        // activity is finishing.
        assertTrue(report().getBoolean("completed"));
        controller.pause().stop().destroy(); // its watch and watermark timers stop with it
    }

    @Test
    public void movingWatermarkGoesAwayBeforeItComesBack() throws Exception {
        TestApp.signedIn();
        CourseTocActivity2 toc = CourseTocActivity2Test.openCourse("course-python-101", "Python for Beginners");
        Intent lesson = CourseTocActivity2Test.tap(toc, "Python in ten minutes");
        ActivityController<YouTubePlayerActivity2> controller = Robolectric.buildActivity(YouTubePlayerActivity2.class, lesson).setup();
        YouTubePlayerActivity2 player = controller.get();
        View watermark = player.findViewById(IdRes.debug_text_view);

        // the watermark timer's tick; the organisation keeps the defaults: shown 10 s, then away 10 s
        player.showMovingWatermark();
        assertEquals(View.VISIBLE, watermark.getVisibility());
        // Idling the main looper for ten seconds runs the delayed hide, so the watermark ends up
        // INVISIBLE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.INVISIBLE, watermark.getVisibility());
        controller.pause().stop().destroy();
    }

    /**
     * Returns the first DialogFragment among the player's fragments, or null while no sheet is
     * showing.
     */
    private static Fragment sheet(YouTubePlayerActivity2 player) {
        for (Fragment f : player.getSupportFragmentManager().getFragments()) if (f instanceof DialogFragment) return f;
        return null;
    }
}
