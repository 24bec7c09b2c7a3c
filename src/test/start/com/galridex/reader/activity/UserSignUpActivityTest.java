package com.galridex.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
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

import resources.IdRes;
import stubs.backend.BackendServer;
import testsupport.TestApp;

/** The legacy sign-up screen (opened from the legacy login) creates the account and signs it in. */
@RunWith(RobolectricTestRunner.class)
public class UserSignUpActivityTest {

    @Test
    public void signUpCreatesTheAccount() throws Exception {
        SessionUtility session = TestApp.withOrg();
        session.setOrgDomain(BackendServer.domainFor("beta"));
        session.saveOrganisation(BackendServer.orgConfig("beta"), 1);
        UserSignUpActivity screen = Robolectric.buildActivity(UserSignUpActivity.class,
                new Intent(TestApp.app(), UserSignUpActivity.class).putExtra("IS_CART_READY", "false")).setup().get();
        ((EditText) screen.findViewById(IdRes.fname)).setText("Ines");
        ((EditText) screen.findViewById(IdRes.signup_email)).setText("ines@beta.test");
        ((EditText) screen.findViewById(IdRes.signup_password)).setText("ines-pass-1");
        ((CheckBox) screen.findViewById(IdRes.terms_of_use)).setChecked(true);
        screen.findViewById(IdRes.signup_button).performClick();
        Intent[] next = new Intent[1];
        TestApp.idleUntil(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null && next[0].getComponent() != null);
        assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(session.isLoggedIn());
        assertEquals("beta-ines@beta.test", new JSONObject(ApiClient.doGet("user/getById", new HashMap<>()).getBody()).optString("email"));
    }
}
