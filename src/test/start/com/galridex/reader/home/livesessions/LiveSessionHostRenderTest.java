package com.galridex.reader.home.livesessions;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import resources.IdRes;
import testsupport.TestApp;

/**
 * The live session page, opened as the feed's session card opens it, builds its views through
 * its binding classes; the host card (HostFragment through HostItemBinding) shows the host's name and
 * the host's picture, loaded by the app's image loader (ImagePicker, Glide) from the backend.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveSessionHostRenderTest {

    @Test
    public void hostCardShowsNameAndPictureFromTheBackend() throws Exception {
        TestApp.withOrg();
        Intent intent = new Intent(TestApp.app(), LiveSessionsLandingPageActivity.class).putExtra("ITEM_ID", "live-python-qa");
        Activity screen = Robolectric.buildActivity(LiveSessionsLandingPageActivity.class, intent).setup().get();
        TestApp.idleUntil(() -> hostPicture(screen) != null);

        assertEquals("Asha Rao", ((TextView) screen.findViewById(IdRes.name)).getText().toString());
        Bitmap picture = hostPicture(screen);
        // the backend's picture of this host is plain green (seed.json "pictures")
        assertEquals(0xFF2E7D32, picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
    }

    /** The bitmap in the host card's picture view, once loaded (the placeholder is a vector, not a bitmap). */
    private static Bitmap hostPicture(Activity screen) {
        ImageView view = screen.findViewById(IdRes.profile_pic);
        return view != null && view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }
}
