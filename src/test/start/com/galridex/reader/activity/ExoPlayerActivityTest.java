package com.galridex.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import resources.IdRes;
import testsupport.TestApp;

/** J5.2: a hosted video lesson opens the player on the course's stream of that lesson. */
@RunWith(RobolectricTestRunner.class)
public class ExoPlayerActivityTest {

    @Test
    public void videoLessonPlaysItsStream() throws Exception {
        TestApp.signedIn();
        CourseTocActivity2 toc = CourseTocActivity2Test.openCourse("course-python-101", "Python for Beginners");
        Intent lesson = CourseTocActivity2Test.tap(toc, "Loops and ranges");
        assertEquals(ExoPlayerActivity.class.getName(), lesson.getComponent().getClassName());
        assertEquals("ch-py-loops", lesson.getStringExtra("ITEM_ID"));

        ExoPlayerActivity player = Robolectric.buildActivity(ExoPlayerActivity.class, lesson).setup().get();
        String stream = shadowOf((VideoView) player.findViewById(IdRes.video_view)).getVideoURIString();
        assertTrue(stream, stream.contains("/readerapi/v1/courses/course-python-101/videos/ch-py-loops/index.m3u8?authToken="));
    }
}
