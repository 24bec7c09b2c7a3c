package com.galridex.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import app.network4.ApiClient;

import com.galridex.reader.fragments.OtpBottomSheetFragment;
import com.galridex.reader.home.activities.HomeActivity;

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

/**
 * A buyer new to the organisation completes the sign-up after a one-click purchase
 * (SingleClickPostPaymentActivity): a password, the organisation's fields, the phone verified with the code sent to it.
 */
@RunWith(RobolectricTestRunner.class)
public class CompleteUserDetailsActivityTest {

    @Test
    public void detailsAndVerifiedPhoneCompleteTheProfile() throws Exception {
        CompleteMyCourseUserDetailsActivityTest.signIn("tara@zeta.test", "tara-pass-1");
        CompleteUserDetailsActivity screen = Robolectric.buildActivity(CompleteUserDetailsActivity.class,
                new Intent(TestApp.app(), CompleteUserDetailsActivity.class)).setup().get();
        assertEquals("Tara", ((EditText) screen.findViewById(IdRes.fname)).getText().toString());
        ((EditText) screen.findViewById(IdRes.signup_password)).setText("taraNew2026");
        ((EditText) screen.findViewById(IdRes.phone_number_edt)).setText("9800055503");

        // the screen's own check: the organisation's required field left empty is refused, no code is sent
        screen.findViewById(IdRes.signup_button).performClick();
        android.app.Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals("Please enter: City", ((android.widget.TextView) refused.findViewById(android.R.id.message)).getText().toString());
        refused.dismiss();
        assertNull(BackendServer.otpFor("+919800055503"));

        ((EditText) screen.findViewById(IdRes.inner_container).findViewWithTag("city")).setText("Nashik");
        screen.findViewById(IdRes.signup_button).performClick();
        // the sheet tells that the code went out once the screen has the server's answer (the backend holds the code a
        // moment before that answer arrives); the server checks the code typed when the profile goes in
        TestApp.idleUntil(() -> otpSheet(screen) != null && ((android.widget.TextView) otpSheet(screen).getView().findViewById(IdRes.otp_status_textview)).getText().length() > 0);
        View sheet = otpSheet(screen).getView();
        ((EditText) sheet.findViewById(IdRes.otp_edittext)).setText(BackendServer.otpFor("+919800055503"));
        while (shadowOf(screen).getNextStartedActivity() != null) { } // the sign-in's own start of home
        sheet.findViewById(IdRes.submit_otp_button).performClick();

        Intent[] next = new Intent[1];
        TestApp.idleUntil(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
        JSONObject profile = new JSONObject(ApiClient.doGet("user/getById", new HashMap<>()).getBody());
        assertEquals("Nashik", profile.optString("city"));
        assertEquals("+919800055503", profile.optString("phone"));
        assertTrue(profile.optBoolean("phoneVerified"));
        HashMap<String, String> login = new HashMap<>();
        login.put("email", "tara@zeta.test");
        login.put("password", "taraNew2026");
        assertEquals(200, ApiClient.doPost("login", login).getStatusCode());
    }

    private static OtpBottomSheetFragment otpSheet(CompleteUserDetailsActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof OtpBottomSheetFragment && f.getView() != null) return (OtpBottomSheetFragment) f;
        }
        return null;
    }
}
