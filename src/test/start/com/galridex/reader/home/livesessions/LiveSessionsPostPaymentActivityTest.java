/*
 * Follows a guest from the paid session's page to checkout, where a name and email are typed, and
 * on to the gateway activity. The gateway activity is built twice from the same Intent: first with
 * no payment, when it must finish and start nothing, then after Checkout.reportNextAsPaid, when it
 * must start LiveSessionsPostPaymentActivity. From there the email-OTP button opens
 * EmailPhoneLoginActivity with the buyer's email filled in. The code the stub backend issued is
 * typed in, the app goes to HomeActivity on the live sessions tab and the session is signed in; a
 * freshly opened page then shows the seat.
 */
package com.galridex.reader.home.livesessions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galridex.reader.activity.OrderDetailsActivity;
import com.galridex.reader.activity.RazorPayActivity;
import com.galridex.reader.home.activities.HomeActivity;
import com.galridex.reader.onboarding.activities.EmailPhoneLoginActivity;
import com.galridex.reader.utility.SessionUtility;
import com.razorpay.Checkout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import resources.IdRes;
import stubs.backend.BackendServer;
import testsupport.TestApp;

/**
 * The guest's paid seat: the session's checkout stays unpaid until the gateway has the payment (the test's
 * own call, naming the email the buyer gave); then the post-payment screen signs the buyer in by an emailed code and
 * the session's page shows the seat.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveSessionsPostPaymentActivityTest {

    @Test
    public void aGuestPaysThenSignsInByEmailCodeAndHasTheSeat() throws Exception {
        // withOrg's session is kept for the final check that the guest ends up signed in.
        SessionUtility session = TestApp.withOrg();
        Activity page = open("live-a8-paid");
        TextView register = page.findViewById(IdRes.register_btn);
        TestApp.idleUntil(() -> register.getText().toString().equals("Register for ₹499.0"));
        register.performClick();
        Intent order = shadowOf(page).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), order.getComponent().getClassName());

        OrderDetailsActivity checkout = Robolectric.buildActivity(OrderDetailsActivity.class, order).setup().get();
        ((EditText) checkout.findViewById(IdRes.edt_name)).setText("Ravi");
        ((EditText) checkout.findViewById(IdRes.edt_email)).setText("ravi.a8@new.test");
        checkout.findViewById(IdRes.proceed_button).performClick();
        TestApp.idleUntil(() -> shadowOf(checkout).peekNextStartedActivity() != null);
        Intent gateway = shadowOf(checkout).getNextStartedActivity();
        assertEquals(RazorPayActivity.class.getName(), gateway.getComponent().getClassName());

        // the gateway has no payment: the checkout closes and nothing goes on
        RazorPayActivity unpaid = Robolectric.buildActivity(RazorPayActivity.class, gateway).setup().get();
        // isFinishing is the wait condition because the unpaid gateway closes itself.
        TestApp.idleUntil(unpaid::isFinishing);
        assertNull(shadowOf(unpaid).getNextStartedActivity());

        // The payment is received by the backend and reported to Checkout before the second
        // gateway activity is built, so that activity sees it as paid.
        Checkout.reportNextAsPaid(BackendServer.receivePayment(gateway.getStringExtra("ORDER_ID"), "ravi.a8@new.test"));
        RazorPayActivity paid = Robolectric.buildActivity(RazorPayActivity.class, gateway).setup().get();
        TestApp.idleUntil(() -> shadowOf(paid).peekNextStartedActivity() != null);
        Intent next = shadowOf(paid).getNextStartedActivity();
        assertEquals(LiveSessionsPostPaymentActivity.class.getName(), next.getComponent().getClassName());

        LiveSessionsPostPaymentActivity done = Robolectric.buildActivity(LiveSessionsPostPaymentActivity.class, next).setup().get();
        TextView byEmail = done.findViewById(IdRes.btn_login_email_otp);
        assertEquals("Login with email OTP", byEmail.getText().toString());
        byEmail.performClick();
        Intent login = shadowOf(done).getNextStartedActivity();
        assertEquals(EmailPhoneLoginActivity.class.getName(), login.getComponent().getClassName());

        EmailPhoneLoginActivity screen = Robolectric.buildActivity(EmailPhoneLoginActivity.class, login).setup().get();
        EditText email = screen.findViewById(IdRes.edt_email);
        assertEquals("ravi.a8@new.test", email.getText().toString());
        ((EditText) screen.findViewById(IdRes.edt_name)).setText("Ravi");
        // Submitting the name and email asks for the code; the OTP view appears only afterwards,
        // hence the wait.
        screen.findViewById(IdRes.btn_submit).performClick();
        EditText otp = screen.findViewById(IdRes.otp_view);
        TestApp.idleUntil(otp::isShown);
        // No click follows typing the code; the started HomeActivity Intent is caught by the wait
        // below.
        otp.setText(BackendServer.emailOtpFor("ravi.a8@new.test"));
        Intent[] home = new Intent[1];
        TestApp.idleUntil(() -> (home[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(HomeActivity.class.getName(), home[0].getComponent().getClassName());
        // LIVE_SESSIONS in GO_TO_TAB sends the learner to the live sessions tab.
        assertEquals("LIVE_SESSIONS", home[0].getStringExtra("GO_TO_TAB"));
        assertTrue(session.isLoggedIn());

        Activity seat = open("live-a8-paid");
        TestApp.idleUntil(() -> seat.findViewById(IdRes.registered_chip).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, seat.findViewById(IdRes.registered_chip).getVisibility());
    }

    /**
     * A fresh page on each call, so the seat it shows is read from the backend.
     */
    private static Activity open(String sessionId) {
        Intent intent = new Intent(TestApp.app(), LiveSessionsLandingPageActivity.class).putExtra("ITEM_ID", sessionId);
        return Robolectric.buildActivity(LiveSessionsLandingPageActivity.class, intent).setup().get();
    }
}
