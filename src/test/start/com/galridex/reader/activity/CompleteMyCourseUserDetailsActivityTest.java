/*
 * Checks the screen that asks for the course profile fields a user lacks. An empty submit is
 * refused by the screen itself; then a text field is filled and a photo is picked through a fake
 * gallery provider. The saved profile is read back from the API. Gallery is registered at the
 * authority "gallery.zeta" and answers every query with one row. That row holds the file path the
 * test sets in its static field before the provider is registered. signIn is also used by other
 * tests and waits until the session holds the user's details.
 */
package com.galridex.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import app.network4.ApiClient;

import com.galridex.reader.onboarding.activities.EmailPhoneLoginActivity;
import com.galridex.reader.utility.SessionUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import resources.IdRes;
import stubs.backend.BackendServer;
import testsupport.TestApp;

/** The course fields the profile lacks (a text and a photo), asked when My Courses opens (HomeScreenActivity). */
@RunWith(RobolectricTestRunner.class)
public class CompleteMyCourseUserDetailsActivityTest {

    @Test
    public void missingCourseFieldsAreAskedAndSaved() throws Exception {
        signIn("vik@zeta.test", "vik-pass-1");
        Activity screen = Robolectric.buildActivity(CompleteMyCourseUserDetailsActivity.class,
                new Intent(TestApp.app(), CompleteMyCourseUserDetailsActivity.class)).setup().get();
        View form = screen.findViewById(IdRes.inner_container);
        // The skip button stays hidden, so the user cannot leave without the required fields.
        assertEquals(View.GONE, screen.findViewById(IdRes.skip_button).getVisibility());

        // the screen's own check: a required field left empty is refused, nothing is sent
        screen.findViewById(IdRes.submit_button).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // every required field left empty is named
        assertTrue(((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().endsWith("College, ID photo"));
        ShadowDialog.getLatestDialog().dismiss();
        // The refused submit saved nothing on the server.
        assertFalse(profile().has("college"));

        ((EditText) form.findViewWithTag("college")).setText("Zeta Tech");
        File file = new File(TestApp.app().getCacheDir(), "id.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The path is set before the provider is registered and queried, because every query reads
        // it.
        Gallery.path = file.getAbsolutePath();
        Robolectric.setupContentProvider(Gallery.class, "gallery.zeta");
        // The image permission is granted before the click, so the picker is the next activity
        // started for result.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);
        form.findViewById(IdRes.dynamic_upload_button).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The screen resolves this URI through the provider's query and gets the file path from
        // its DATA column.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.zeta/images/1")));
        EditText photo = form.findViewWithTag("idPhoto");
        // The upload runs asynchronously; the field is filled once the server names the upload.
        TestApp.idleUntil(() -> photo.getText().length() > 0);

        screen.findViewById(IdRes.submit_button).performClick();
        // The screen finishes after a successful save, which marks the end of the submission.
        TestApp.idleUntil(screen::isFinishing);
        assertTrue(screen.isFinishing());
        JSONObject saved = profile();
        assertEquals("Zeta Tech", saved.optString("college"));
        // The stored upload name contains the field key.
        assertTrue(saved.optString("idPhoto").contains("idPhoto"));
    }

    private static JSONObject profile() throws Exception {
        return new JSONObject(ApiClient.doGet("user/getById", new HashMap<>()).getBody());
    }

    /** The user of this test signed in through the email login screen, in the organisation "zeta". */
    public static SessionUtility signIn(String email, String password) throws Exception {
        SessionUtility session = TestApp.signedIn("zeta", email, password);
        // Sign-in finishes asynchronously; the user's details are treated as stored once referCode
        // is non-empty.
        TestApp.idleUntil(() -> !session.getUserJsonString("referCode").isEmpty());
        return session;
    }

    /** The gallery: one picture, the file given to the test. */
    public static class Gallery extends ContentProvider {
        /**
         * This field is static because Robolectric creates the provider instance itself; the test
         * sets it and each query reads it.
         */
        static String path;

        @Override public boolean onCreate() { return true; }
        /**
         * The URI, projection, selection and sort are ignored, so any query gets the same single
         * row.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{path});
            return c;
        }
        /**
         * Only query and getType matter to the screen; insert, delete and update change nothing.
         */
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
