/*
 * Signs a user in and waits for the session to hold a referral code. It then builds
 * ReferNEarnActivity and checks that the screen shows the code, and that the share button starts a
 * send intent whose text carries both the code and the reward figure.
 */
package com.galridex.reader.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.galridex.reader.utility.SessionUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import resources.IdRes;
import testsupport.TestApp;

/** Refer and earn: the own referral code, and an invite that carries it and the reward. */
@RunWith(RobolectricTestRunner.class)
public class ReferNEarnActivityTest {

    @Test
    public void showsOwnCodeAndSharesInvite() throws Exception {
        SessionUtility session = TestApp.signedIn();
        // The activity is built only once the session's referCode is non-empty, so the code exists
        // before the screen does.
        TestApp.idleUntil(() -> !session.getUserJsonString("referCode").isEmpty());
        ReferNEarnActivity screen = Robolectric.buildActivity(ReferNEarnActivity.class).setup().get();
        assertEquals("RIYA10", ((TextView) screen.findViewById(IdRes.refral_code)).getText().toString());

        screen.findViewById(IdRes.more_options_button).performClick();
        Intent invite = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, invite.getAction());
        String text = invite.getStringExtra(Intent.EXTRA_TEXT);
        // Both substrings are checked in one assertion, and the full invite text is the failure
        // message.
        assertTrue(text, text.contains("RIYA10") && text.contains("25"));
    }
}
