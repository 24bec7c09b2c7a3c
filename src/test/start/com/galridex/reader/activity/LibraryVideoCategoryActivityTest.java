/*
 * Walks the video library screen down its levels: the top level, built from intent extras, lists
 * categories with their counts, and tapping one starts the same activity again for that category.
 * Inside a category the rows show each video with its length, and tapping a video starts the
 * player, whose prepared media item is then checked. The await and tap helpers are shared with
 * another test class, and the @After hook closes every screen a test opened.
 */
package com.galridex.reader.activity;

import static app.drawer.StoreFragment2Test.await;
import static app.drawer.StoreFragment2Test.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import testsupport.TestApp;

/** The user's video library by category, as the home screen's "My Videos" opens it; the videos with their lengths; a video plays. */
@RunWith(RobolectricTestRunner.class)
public class LibraryVideoCategoryActivityTest {

    /** The screens a test left open are left, and their timers stop with them. */
    @After
    public void closeScreens() {
        TestApp.closeScreens();
    }

    @Test
    public void categoriesThenVideosThenPlayer() throws Exception {
        TestApp.signedIn();
        // The extras describe the top level: an empty query, level 0 and an empty breadcrumb list.
        Intent intent = new Intent(TestApp.app(), LibraryVideoCategoryActivity.class)
                .putExtra("ITEM_TITLE", "My Videos").putExtra("QUERY_DATA", "").putExtra("ITEM_LEVEL", 0)
                .putExtra("BREAD_CRUM", new ArrayList<String>());
        LibraryVideoCategoryActivity videos = Robolectric.buildActivity(LibraryVideoCategoryActivity.class, intent).setup().get();
        // Category labels carry their video count in parentheses, so "Mathematics (1)" is one
        // video.
        assertNotNull(await(videos, "Mathematics (1)"));
        tap(await(videos, "Programming (2)"));

        // A category opens another instance of this activity for the nested level, which the test
        // builds from that intent.
        Intent next = shadowOf(videos).getNextStartedActivity();
        assertEquals(LibraryVideoCategoryActivity.class.getName(), next.getComponent().getClassName());
        LibraryVideoCategoryActivity programming = Robolectric.buildActivity(LibraryVideoCategoryActivity.class, next).setup().get();
        tap(await(programming, "Home"));
        // each video with its length
        assertNotNull(await(programming, "12 min"));
        tap(await(programming, "Writing Functions"));
        Intent player = shadowOf(programming).getNextStartedActivity();
        assertEquals(ExoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("vid-python-functions", player.getStringExtra("ITEM_ID"));

        // the player prepares that video
        ExoPlayerActivity playing = Robolectric.buildActivity(ExoPlayerActivity.class, player).setup().get();
        // The URI comes from the player's current media item, and it must carry an authToken query
        // parameter after the video's address.
        String played = playing.getPlayerFragment().getPlayer().getCurrentMediaItem().localConfiguration.uri.toString();
        assertTrue(played, played.startsWith("https://media.acme.test/videos/functions.mp4?authToken="));
    }
}
