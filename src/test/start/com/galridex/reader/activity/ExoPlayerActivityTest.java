package com.galridex.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.galridex.reader.fragments.ExoPlayerFragment;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import testsupport.TestApp;

/**
 * J5.2: a hosted video lesson opens ExoPlayerActivity, whose ExoPlayerFragment prepares the player on
 * the course's stream of that lesson; the position left at is saved and the next open starts there.
 */
@RunWith(RobolectricTestRunner.class)
public class ExoPlayerActivityTest {

    @Test
    public void videoLessonPlaysItsStreamAndResumesWhereLeft() throws Exception {
        TestApp.signedIn();
        CourseTocActivity2 toc = CourseTocActivity2Test.openCourse("course-python-101", "Python for Beginners");
        Intent lesson = CourseTocActivity2Test.tap(toc, "Loops and ranges");
        assertEquals(ExoPlayerActivity.class.getName(), lesson.getComponent().getClassName());

        ActivityController<ExoPlayerActivity> first = Robolectric.buildActivity(ExoPlayerActivity.class, lesson).setup();
        ExoPlayerFragment player = first.get().getPlayerFragment();
        assertNotNull(player.getPlayer());
        String stream = player.getPlayer().getCurrentMediaItem().localConfiguration.uri.toString();
        assertTrue(stream, stream.contains("/readerapi/v1/courses/course-python-101/videos/ch-py-loops/index.m3u8?authToken="));
        // J12.8: the screen's view event reaches the analytics stand-in
        assertTrue(FirebaseAnalytics.getInstance(TestApp.app()).loggedEvents().contains(FirebaseAnalytics.Event.VIEW_ITEM));

        player.getPlayer().seekTo(75_000);
        first.pause().stop();
        Intent[] again = new Intent[1];
        TestApp.idleUntil(() -> {
            try {
                again[0] = CourseTocActivity2Test.tap(toc, "Loops and ranges");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return again[0].getLongExtra("WATCHED_VIDEO_DURATION", 0) == 75;
        });
        first.destroy();
        assertEquals(75, again[0].getLongExtra("WATCHED_VIDEO_DURATION", 0));

        ActivityController<ExoPlayerActivity> second = Robolectric.buildActivity(ExoPlayerActivity.class, again[0]).setup();
        assertEquals(75_000, second.get().getPlayerFragment().getPlayer().getCurrentPosition());
        second.pause().stop().destroy();
    }
}
