/*
 * Drives HomeActivity under Robolectric for seeded sign-ins and checks where its Library tab
 * leads. Each test signs a user in through TestApp, builds Home and clicks the Library tab with
 * homeWithLibraryTapped, then reads the screen Home started with nextScreen, which polls until an
 * intent naming a component appears. The last test feeds that intent into CustomFieldsActivity,
 * fills its form, supplies a picked file through the shadow content resolver, submits, and reads
 * the saved profile back from the server with ApiClient.
 */
package com.galridex.reader.onboarding.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import app.drawer.LibraryFragment;
import app.network4.ApiClient;
import com.galridex.reader.home.activities.HomeActivity;
import com.galridex.reader.utility.AppUtils;

import java.io.ByteArrayInputStream;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import resources.IdRes;
import testsupport.TestApp;

/** Home in each seeded organisation; its Library tab opens what the profile still needs (fields, verification). */
@RunWith(RobolectricTestRunner.class)
public class OrganisationHomeTest {

    /** Home, as the launcher opens it for the signed-in user, with its Library tab tapped. */
    private static HomeActivity homeWithLibraryTapped() {
        // setup() takes the activity through create, start and resume, so its views exist and
        // their click listeners are attached before the tab is clicked.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(IdRes.library).performClick();
        return home;
    }

    /** The next screen that a screen opened (the system's permission prompt passed over). */
    private static Intent nextScreen(Activity screen) throws InterruptedException {
        // A one-slot array lets the lambda hand back what it found, since a lambda cannot assign a
        // local variable.
        Intent[] next = new Intent[1];
        TestApp.idleUntil(() -> {
            Intent i = shadowOf(screen).getNextStartedActivity();
            // getNextStartedActivity removes each intent it returns, so an intent with no
            // component, such as the permission prompt, is dropped and the next poll reads the
            // following one in start order.
            if (i != null && i.getComponent() != null) next[0] = i;
            return next[0] != null;
        });
        return next[0];
    }

    @Test
    public void homeOpensInEachOrganisation() throws Exception {
        // Each row holds organisation, email and password, in the order TestApp.signedIn takes
        // them.
        String[][] users = {{"beta", "lena@beta.test", "lena-pass-1"}, {"gamma", "omar@gamma.test", "omar-pass-1"},
                {"echo", "meera@echo.test", "meera-pass-1"}, {"kappa", "jun@kappa.test", "jun-pass-1"}};
        for (String[] user : users) {
            TestApp.signedIn(user[0], user[1], user[2]);
            HomeActivity home = homeWithLibraryTapped();
            // The fragment can appear only after more looper work, so the test waits first; the
            // assertion below passes the organisation name as its message, so a failure names the
            // organisation.
            TestApp.idleUntil(() -> home.getSupportFragmentManager().getFragments().stream()
                    .anyMatch(f -> f instanceof LibraryFragment && f.isVisible()));
            assertTrue(user[0], home.getSupportFragmentManager().getFragments().stream()
                    .anyMatch((Fragment f) -> f instanceof LibraryFragment && f.isVisible()));
        }
    }

    @Test
    public void libraryTabAsksForWhatTheProfileStillNeeds() throws Exception {
        // delta verifies emails; Noor's is not yet
        TestApp.signedIn("delta", "noor@delta.test", "noor-pass-1");
        // The first screen Home starts for Noor must carry IS_VERIFY_EMAIL; the message prints the
        // intent and its extras when it does not.
        Intent verify = nextScreen(homeWithLibraryTapped());
        assertTrue(verify + " " + verify.getExtras(), verify.getBooleanExtra("IS_VERIFY_EMAIL", false));
        // zeta verifies mobile numbers; Tara's is not yet
        TestApp.signedIn("zeta", "tara@zeta.test", "tara-pass-1");
        verify = nextScreen(homeWithLibraryTapped());
        assertTrue(verify + " " + verify.getExtras(), verify.getBooleanExtra("IS_VERIFY_PHONE", false));
        // Vik's number is verified, the courses' fields are not filled
        TestApp.signedIn("zeta", "vik@zeta.test", "vik-pass-1");
        // Vik passes the phone check, so Home's next screen is CustomFieldsActivity with
        // IS_PART_OF_COURSES set.
        Intent fields = nextScreen(homeWithLibraryTapped());
        assertEquals(CustomFieldsActivity.class.getName(), fields.getComponent().getClassName());
        assertTrue(fields.getBooleanExtra("IS_PART_OF_COURSES", false));
    }

    @Test
    public void courseFieldsTakeAPickedFileAndSave() throws Exception {
        TestApp.signedIn("zeta", "vik@zeta.test", "vik-pass-1");
        // Building the screen from the intent Home started gives it the same extras Home put
        // there.
        CustomFieldsActivity screen = Robolectric.buildActivity(CustomFieldsActivity.class,
                nextScreen(homeWithLibraryTapped())).setup().get();
        // the system's notification permission prompt that the screen asks for as it opens
        shadowOf(screen).clearNextStartedActivities();
        // The form container is the first child of the first child of the content view; its first
        // child takes the college name and its last child is the Submit button.
        ViewGroup form = (ViewGroup) ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("City College");
        EditText photo = screen.findViewById(IdRes.upload_button_label);
        assertEquals("ID photo", photo.getHint().toString());

        // the ID photo is required: Submit without it saves nothing
        form.getChildAt(form.getChildCount() - 1).performClick();
        // An error on the photo field and no started screen together show that Submit stopped at
        // validation.
        assertTrue(photo.getError() != null);
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Upload opens the system's picker; the gallery hands back a picture
        screen.findViewById(IdRes.dynamic_upload_button).performClick();
        // Taking the picker intent off the queue here is what lets receiveResult answer that same
        // request.
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri picture = Uri.parse("content://gallery.test/pictures/id-photo.jpg");
        // Registering four bytes for the URI lets the screen open it through the content resolver
        // as if the gallery had supplied a file.
        shadowOf(screen.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(new byte[]{1, 2, 3, 4}));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        // The label is filled only once the picked file has been taken in, so waiting for it
        // orders the second Submit after the upload.
        TestApp.idleUntil(() -> photo.getText().length() > 0);

        form.getChildAt(form.getChildCount() - 1).performClick();
        // Being sent back to Home shows that the save went through.
        assertEquals(HomeActivity.class.getName(), nextScreen(screen).getComponent().getClassName());
        // Reading the user back from the server checks what was stored, not what the form shows.
        JSONObject user = new JSONObject(ApiClient.doGet("user/getById", new HashMap<>()).getBody());
        assertEquals("City College", user.optString("college"));
        assertTrue(!user.optString("idPhoto").isEmpty());
        assertTrue(AppUtils.hasCompletedProfileFields(screen));
    }
}
