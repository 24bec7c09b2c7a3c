package com.galridex.reader.home.livesessions;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import resources.IdRes;
import testsupport.TestApp;

/** J8.10: a learner opens a live session's page and claims a free seat; the registration stays with the backend. */
@RunWith(RobolectricTestRunner.class)
public class LiveSessionsLandingPageActivityTest {

    @Test
    public void claimsAFreeSeat() throws Exception {
        ViewAllLiveSessionsActivityTest.signIn("tara.a8@acme.test", "tara-pass-8");
        Activity page = open("live-a8-open");
        TextView register = page.findViewById(IdRes.register_btn);
        TestApp.idleUntil(() -> register.getText().toString().equals("Claim free seat"));
        assertEquals(View.GONE, page.findViewById(IdRes.registered_chip).getVisibility());

        register.performClick();
        TestApp.idleUntil(() -> page.findViewById(IdRes.registered_chip).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, page.findViewById(IdRes.registered_chip).getVisibility());

        // opened again, the page shows the learner as registered
        Activity again = open("live-a8-open");
        TestApp.idleUntil(() -> again.findViewById(IdRes.registered_chip).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, again.findViewById(IdRes.registered_chip).getVisibility());
    }

    private static Activity open(String sessionId) {
        Intent intent = new Intent(TestApp.app(), LiveSessionsLandingPageActivity.class).putExtra("ITEM_ID", sessionId);
        return Robolectric.buildActivity(LiveSessionsLandingPageActivity.class, intent).setup().get();
    }
}
