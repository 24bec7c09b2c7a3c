/*
 * Signs in an existing user of organisation "delta", then opens CustomFieldsActivity with
 * SIGN_UP_FIELD_REQUIRED set. It checks that the first field is refused while empty and saved once
 * filled. The form's views are reached by position: the content root's first child, that child's
 * first child, the field at index 0 and the submit control as the last child.
 */
package com.galridex.reader.onboarding.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import app.network4.ApiClient;

import com.galridex.reader.home.activities.HomeActivity;
import com.galridex.reader.utility.SessionUtility;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;
import testsupport.TestApp;

/** The organisation's required profile fields, asked after sign-up and saved to the profile. */
@RunWith(RobolectricTestRunner.class)
public class CustomFieldsActivityTest {

    @Test
    public void requiredFieldIsAskedAndSaved() throws Exception {
        SessionUtility session = TestApp.withOrg();
        session.setOrgDomain(BackendServer.domainFor("delta"));
        session.saveOrganisation(BackendServer.orgConfig("delta"), 1);
        session.saveLoginSession("noor@delta.test", "noor-pass-1", "", "", "", "");
        // Logs in with the saved credentials so the screen's save and the later user/getById read
        // act as this user.
        ApiClient.doLogin();

        CustomFieldsActivity screen = Robolectric.buildActivity(CustomFieldsActivity.class,
                new Intent(TestApp.app(), CustomFieldsActivity.class).putExtra("SIGN_UP_FIELD_REQUIRED", true)).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        form = (ViewGroup) form.getChildAt(0);
        EditText city = (EditText) form.getChildAt(0);
        assertEquals("City", city.getHint().toString());

        // the screen's own check: a required field left empty is refused
        form.getChildAt(form.getChildCount() - 1).performClick();
        assertNotNull(city.getError());
        assertNull(shadowOf(screen).getNextStartedActivity());

        city.setText("Pune");
        form.getChildAt(form.getChildCount() - 1).performClick();
        Intent[] next = new Intent[1];
        // Saving is asynchronous, and HomeActivity is started only after the field is stored, so
        // the city read below follows it.
        TestApp.idleUntil(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("Pune", new JSONObject(ApiClient.doGet("user/getById", new HashMap<>()).getBody()).optString("city"));
    }
}
