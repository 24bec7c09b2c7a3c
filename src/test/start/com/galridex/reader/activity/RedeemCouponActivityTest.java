/*
 * Types an access code into the redeem screen and reads the alert dialog that answers it. On its
 * first use the code adds the course to the buyer's library on the server, and the dialog's OK
 * starts HomeActivity on the library tab. The same code used again gets a refusal, and the screen
 * stays open after its OK.
 */
package com.galridex.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.galridex.reader.home.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import resources.IdRes;
import stubs.backend.BackendServer;
import testsupport.Buyers;
import testsupport.TestApp;

/** An access code opens its course (then the library tab); the used-up code is refused. */
@RunWith(RobolectricTestRunner.class)
public class RedeemCouponActivityTest {

    /**
     * redeem resets the shadow dialogs so that the wait only ends on a dialog shown for this
     * click, not on one left over from an earlier redeem.
     */
    private static AlertDialog redeem(RedeemCouponActivity screen, String code) throws InterruptedException {
        ShadowAlertDialog.reset();
        ((EditText) screen.findViewById(IdRes.redeemCoupanEditText)).setText(code);
        screen.findViewById(IdRes.applyCouponButton).performClick();
        TestApp.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The cast expects the latest dialog to be an android.app.AlertDialog, so that getButton
        // and shadowOf(...).getMessage can be used on it.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void accessCodeUnlocksTheCourseOnce() throws Exception {
        Buyers.signedIn("tara@acme.test", "tara-pass-7");
        // as the account tab's "redeem" entry opens it
        RedeemCouponActivity screen = Robolectric.buildActivity(RedeemCouponActivity.class).setup().get();

        AlertDialog done = redeem(screen, "WEBFREE");
        assertEquals("Code applied. The course is in your library now.", shadowOf(done).getMessage().toString());
        assertTrue(BackendServer.libraryOf("acme", "tara@acme.test").contains("course-web-basics"));
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the OK click posted, so the started activity is
        // recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("LIBRARY", next.getStringExtra("GO_TO_TAB"));

        // the code had one use
        RedeemCouponActivity again = Robolectric.buildActivity(RedeemCouponActivity.class).setup().get();
        AlertDialog refused = redeem(again, "WEBFREE");
        assertEquals("This code has already been used", shadowOf(refused).getMessage().toString());
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The refusal's OK leaves the second screen running, so the user can enter another code.
        assertTrue(!again.isFinishing());
    }
}
