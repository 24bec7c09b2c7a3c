/*
 * Checks the profile editor (ProfileActivity) against the signed-in test user: a changed city
 * reaches the session's user JSON, a blank name is refused and the stored name kept, and a gallery
 * photo is uploaded and shown on the Home screen's Account tab. open signs in, waits for the
 * profile fetch and builds the editor. save taps the save button and waits for a new toast, which
 * the tests read. The photo test supplies the picked image through the nested Gallery provider,
 * which answers any query with one row holding the image file's path in MediaStore's DATA column.
 */
package com.galridex.reader.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.galridex.reader.activity.ProfileActivity;
import com.galridex.reader.home.activities.HomeActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.galridex.reader.utility.SessionUtility;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import resources.IdRes;
import testsupport.TestApp;

/** The profile editor as the Account tab's edit button opens it (ProfileActivity). */
@RunWith(RobolectricTestRunner.class)
public class EditProfileFragmentTest {

    /**
     * Shared by open and the tests, which read stored profile fields from it after saving.
     */
    private SessionUtility session;
    private Activity screen;

    @Before
    public void open() throws Exception {
        session = TestApp.signedIn();
        // the sign-in ends with the profile fetch (user/getById), which the account screens read
        TestApp.idleUntil(() -> !session.getUserJsonString("referCode").isEmpty());
        // Built directly with only the IS_ZOOM flag; the photo test replaces it with the editor
        // the Account tab opens.
        screen = Robolectric.buildActivity(ProfileActivity.class, new Intent().putExtra("IS_ZOOM", true)).setup().get();
    }

    private void save() throws InterruptedException {
        // Counted before the tap, so the wait ends on a new toast and not on one left by the
        // sign-in.
        int toasts = ShadowToast.shownToastCount();
        screen.findViewById(IdRes.save_button).performClick();
        TestApp.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
    }

    @Test
    public void savedFieldsReachTheProfile() throws Exception {
        // The city field has no id of its own here and is found by its tag inside the inner
        // container.
        EditText city = screen.findViewById(IdRes.inner_container).findViewWithTag("city");
        city.setText("Pune");
        save();
        assertEquals("Profile updated", ShadowToast.getTextOfLatestToast());
        assertEquals("Pune", session.getUserJsonString("city"));
    }

    /** The rule: an empty name is refused by the server, and the stored profile keeps the old one. */
    @Test
    public void emptyNameIsRefused() throws Exception {
        ((EditText) screen.findViewById(IdRes.first_name)).setText(" ");
        // The name is a single space, which the server refuses.
        save();
        assertEquals("Enter your name", ShadowToast.getTextOfLatestToast());
        // The stored first name is still the one from sign-in.
        assertEquals("Riya", session.getUserJsonString("fname"));
    }

    /**
     * A photo picked from the gallery (a file given through the media provider), on the editor that the Account tab's
     * edit button opens, is uploaded and shown on the Account tab (the decode and the picture under native graphics).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void galleryPhotoIsShownOnTheProfile() throws Exception {
        File file = new File(TestApp.app().getCacheDir(), "me.jpg");
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // A solid colour 0xFF1E88E5, so red 0x1E, green 0x88 and blue 0xE5 are checked at the end.
        photo.eraseColor(0xFF1E88E5);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Registers Gallery under the authority gallery.test, so content URIs with that authority
        // reach it.
        Robolectric.setupContentProvider(Gallery.class, "gallery.test");
        // Set after registration; query reads the static field on each call.
        Gallery.path = file.getAbsolutePath();
        // Granted so a check for external-storage permission passes.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Changes when the server stores a new picture, which the wait below watches for.
        String before = session.getUserJsonString("profilePicVersion");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        ((BottomNavigationView) home.get().findViewById(IdRes.bottom_navigation)).setSelectedItemId(IdRes.account);
        TestApp.idleUntil(() -> home.get().findViewById(IdRes.ib_edit) != null);
        home.get().findViewById(IdRes.ib_edit).performClick();
        // The editor is built from the intent the edit button started, so it gets the same extras
        // as in the app.
        screen = Robolectric.buildActivity(ProfileActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup().get();
        // Home is paused and stopped as if covered by the editor, so restarting it later reloads
        // the Account tab.
        home.pause().stop();

        screen.findViewById(IdRes.icon_image_view).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Answers the picker with RESULT_OK and a URI the Gallery provider serves.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/images/1")));
        TestApp.idleUntil(() -> !before.equals(session.getUserJsonString("profilePicVersion")));
        assertNotEquals(before, session.getUserJsonString("profilePicVersion"));
        screen.finish();
        // Back from the editor, the restarted home reads the new picture.
        home.restart().resume();
        TestApp.idleUntil(() -> shown(home.get().findViewById(IdRes.my_profile_pic)) != null);

        Bitmap shown = shown(home.get().findViewById(IdRes.my_profile_pic));
        assertNotNull("the profile shows the placeholder", shown);
        // Samples the centre, half the width and half the height, so edge effects of scaling don't
        // matter.
        int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        // the uploaded photo's blue, within JPEG's rounding
        assertEquals(0x1E, Color.red(pixel), 4);
        // Each channel may differ by up to 4 from the source, for JPEG rounding.
        assertEquals(0x88, Color.green(pixel), 4);
        assertEquals(0xE5, Color.blue(pixel), 4);
    }

    /** The bitmap an image view shows once loaded (the image loader cross-fades into it), or null. */
    private static Bitmap shown(ImageView view) {
        Drawable d = view.getDrawable();
        // While a cross-fade runs, the target picture is its last layer, at index layer count
        // minus 1.
        if (d instanceof TransitionDrawable) d = ((TransitionDrawable) d).getDrawable(((TransitionDrawable) d).getNumberOfLayers() - 1);
        // Anything but a bitmap, a placeholder for example, gives null, so the caller keeps
        // polling.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    /** The gallery: one picture, the file given to the test. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance, so the test sets the path on
         * the class.
         */
        static String path;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Ignores the URI, projection and selection, and always returns exactly one row with
            // the file path under DATA.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{path});
            return c;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        /**
         * Writes are not supported: insert gives null, and delete and update report 0 rows.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
