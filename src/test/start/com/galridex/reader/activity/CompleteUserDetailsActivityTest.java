package com.galridex.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.galridex.reader.home.activities.HomeActivity;
import com.galridex.reader.utility.SessionUtility;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.network4.ApiClient;
import resources.IdRes;
import testsupport.TestApp;

/** J1.11: the signed-in user completes the profile (name, password); the profile is saved and home opens on the library. */
@RunWith(RobolectricTestRunner.class)
public class CompleteUserDetailsActivityTest {

    @Test
    public void completedDetailsAreSavedAndHomeOpens() throws Exception {
        // the backend is shared by the tests of this run: riya keeps her name and password
        SessionUtility session = TestApp.signedIn();
        CompleteUserDetailsActivity screen = Robolectric.buildActivity(CompleteUserDetailsActivity.class).setup().get();
        ((EditText) screen.findViewById(IdRes.fname)).setText("Riya");
        ((EditText) screen.findViewById(IdRes.signup_password)).setText("riya-pass-1");
        screen.findViewById(IdRes.signup_button).performClick();
        // the sign-in's own start of home (on the store tab) may still come in: look for this screen's
        Intent[] next = new Intent[1];
        for (int i = 0; i < 4 && next[0] == null; i++) {
            TestApp.idleUntil(() -> {
                for (Intent it; (it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                    if ("LIBRARY".equals(it.getStringExtra("GO_TO_TAB"))) next[0] = it;
                }
                return next[0] != null;
            });
        }
        assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("Riya", new JSONObject(ApiClient.doGet("user/getById", new HashMap<>()).getBody()).optString("fname"));
        assertEquals("Riya", session.getUserDetail("fname"));
    }
}
