package com.galridex.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import androidx.fragment.app.Fragment;

import app.drawer.StoreFragment2Test;
import com.galridex.reader.fragments.ExoPlayerFragment;
import com.galridex.reader.fragments.SpeedSheetFragment;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import resources.IdRes;
import testsupport.TestApp;

/**
 * A hosted video lesson opens ExoPlayerActivity, whose ExoPlayerFragment plays the course's stream of that
 * lesson (the replacement's playlist, as long as the lesson; the host has no video decoder, so the player's own clock
 * moves the position); the speed sheet changes the pace; the position left at is saved and the next open starts there.
 */
@RunWith(RobolectricTestRunner.class)
public class ExoPlayerActivityTest {

    /** The player's real ExoPlayer once it is ready and playing. */
    public static ExoPlayer playing(ExoPlayerFragment fragment) throws Exception {
        ExoPlayer exo = fragment.getPlayer();
        long from = exo.getCurrentPosition();
        TestApp.idleUntil(() -> exo.getPlaybackState() == Player.STATE_READY && exo.getCurrentPosition() > from + 1_000);
        assertEquals(Player.STATE_READY, exo.getPlaybackState());
        assertTrue(exo.isPlaying());
        return exo;
    }

    /** Taps one of the player's controls, shown as a tap on the picture shows them. */
    static void tapControl(ExoPlayerFragment fragment, String label) {
        fragment.getPlayerView().showController();
        StoreFragment2Test.withText(fragment.getPlayerView(), label).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void videoLessonPlaysItsStreamAndResumesWhereLeft() throws Exception {
        TestApp.signedIn();
        CourseTocActivity2 toc = CourseTocActivity2Test.openCourse("course-python-101", "Python for Beginners");
        Intent lesson = CourseTocActivity2Test.tap(toc, "Loops and ranges");
        assertEquals(ExoPlayerActivity.class.getName(), lesson.getComponent().getClassName());

        ActivityController<ExoPlayerActivity> first = Robolectric.buildActivity(ExoPlayerActivity.class, lesson).setup().visible();
        ExoPlayerFragment player = first.get().getPlayerFragment();
        assertNotNull(player.getPlayer());
        String stream = player.getPlayer().getCurrentMediaItem().localConfiguration.uri.toString();
        assertTrue(stream, stream.contains("/readerapi/v1/courses/course-python-101/videos/ch-py-loops/index.m3u8?authToken="));
        // the screen's view event reaches the analytics stand-in
        assertTrue(FirebaseAnalytics.getInstance(TestApp.app()).loggedEvents().contains(FirebaseAnalytics.Event.VIEW_ITEM));
        ExoPlayer exo = playing(player);
        assertEquals("the lesson's 12.5 minutes", 750_000, exo.getDuration());

        tapControl(player, "Speed");
        SpeedSheetFragment sheet = null;
        for (Fragment f : player.getChildFragmentManager().getFragments()) if (f instanceof SpeedSheetFragment) sheet = (SpeedSheetFragment) f;
        sheet.getView().findViewById(IdRes.speed4).performClick();
        TestApp.idleUntil(() -> exo.getPlaybackParameters().speed == 2f);
        long clock = SystemClock.elapsedRealtime();
        long from = exo.getCurrentPosition();
        // over 20 seconds of the video, as the player's position is brought up to date about once a second
        TestApp.idleUntil(() -> exo.getCurrentPosition() >= from + 20_000);
        assertEquals("2x plays two seconds a second", 2.0, (exo.getCurrentPosition() - from) / (double) (SystemClock.elapsedRealtime() - clock), 0.15);

        player.getPlayer().seekTo(75_000);
        playing(player);
        long left = exo.getCurrentPosition() / 1000;
        first.pause().stop();
        Intent[] again = new Intent[1];
        TestApp.idleUntil(() -> {
            try {
                again[0] = CourseTocActivity2Test.tap(toc, "Loops and ranges");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return again[0].getLongExtra("WATCHED_VIDEO_DURATION", 0) == left;
        });
        first.destroy();
        assertEquals(left, again[0].getLongExtra("WATCHED_VIDEO_DURATION", 0));

        ActivityController<ExoPlayerActivity> second = Robolectric.buildActivity(ExoPlayerActivity.class, again[0]).setup().visible();
        assertEquals(left * 1000, second.get().getPlayerFragment().getPlayer().getCurrentPosition());
        assertTrue(playing(second.get().getPlayerFragment()).getCurrentPosition() > left * 1000);
        second.pause().stop().destroy();
    }
}
