/*
 * Each test signs a learner in through ViewAllLiveSessionsActivityTest.signIn, builds the landing
 * page through open with the session's ITEM_ID, and waits for register_btn to show the label for
 * the session's state before clicking. Registration is checked by registered_chip's visibility on
 * a freshly opened page, so the state has to come back from the backend. The paid path follows the
 * Intents from the page to OrderDetailsActivity, then to RazorPayActivity and back to the page,
 * checking the order the stub backend recorded; the past-session path ends in ExoPlayerActivity's
 * player.
 */
package com.galridex.reader.home.livesessions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.galridex.reader.activity.ExoPlayerActivity;
import com.galridex.reader.activity.ExoPlayerActivityTest;
import com.galridex.reader.activity.OrderDetailsActivity;
import com.galridex.reader.activity.RazorPayActivity;
import com.galridex.reader.entities.ShoppingCartOrderEntity;

import resources.IdRes;
import stubs.backend.BackendServer;
import testsupport.TestApp;

/**
 * A learner opens a live session's page and claims a free seat; the registration stays with the backend.
 * A paid seat goes to the checkout with the session's order, which stays unpaid: the learner isn't registered
 * until the gateway's payment is confirmed. A past session's finished recording plays.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveSessionsLandingPageActivityTest {

    @Test
    public void claimsAFreeSeat() throws Exception {
        ViewAllLiveSessionsActivityTest.signIn("tara.a8@acme.test", "tara-pass-8");
        Activity page = open("live-a8-open");
        TextView register = page.findViewById(IdRes.register_btn);
        TestApp.idleUntil(() -> register.getText().toString().equals("Claim free seat"));
        // Before claiming, the chip is gone.
        assertEquals(View.GONE, page.findViewById(IdRes.registered_chip).getVisibility());

        register.performClick();
        TestApp.idleUntil(() -> page.findViewById(IdRes.registered_chip).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, page.findViewById(IdRes.registered_chip).getVisibility());

        // opened again, the page shows the learner as registered
        Activity again = open("live-a8-open");
        TestApp.idleUntil(() -> again.findViewById(IdRes.registered_chip).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, again.findViewById(IdRes.registered_chip).getVisibility());
    }

    @Test
    public void aPaidSeatChecksOutTheSessionAndRegistersOncePaid() throws Exception {
        ViewAllLiveSessionsActivityTest.signIn("tara.a8@acme.test", "tara-pass-8");
        Activity page = open("live-a8-paid");
        TextView register = page.findViewById(IdRes.register_btn);
        // The price is shown with one decimal, as ₹499.0.
        TestApp.idleUntil(() -> register.getText().toString().equals("Register for ₹499.0"));
        assertEquals("Register for ₹499.0", register.getText().toString());

        register.performClick();
        Intent order = shadowOf(page).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), order.getComponent().getClassName());
        // The order entity in ITEM must carry the session's id and the livesession type, so the
        // order is for this session.
        ShoppingCartOrderEntity item = (ShoppingCartOrderEntity) order.getExtras().get("ITEM");
        assertEquals("live-a8-paid", item.getItemId());
        assertEquals("livesession", item.getItemType());
        assertEquals("razorpay", order.getStringExtra("PAYMENT_GATEWAY"));

        OrderDetailsActivity checkout = Robolectric.buildActivity(OrderDetailsActivity.class, order).setup().get();
        checkout.findViewById(IdRes.proceed_button).performClick();
        // peek waits without consuming, so getNextStartedActivity can then take the gateway
        // Intent.
        TestApp.idleUntil(() -> shadowOf(checkout).peekNextStartedActivity() != null);
        Intent gateway = shadowOf(checkout).getNextStartedActivity();
        assertEquals(RazorPayActivity.class.getName(), gateway.getComponent().getClassName());
        assertEquals(499.0, gateway.getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0), 0.001);
        // The stub backend's first order for this learner records the same amount the gateway is
        // asked to collect.
        assertEquals(499.0, BackendServer.ordersOf("acme", "tara.a8@acme.test").get(0).get("amount").getAsDouble(), 0.001);

        // unpaid, the page still asks for the price and shows no seat
        Activity again = open("live-a8-paid");
        TextView registerAgain = again.findViewById(IdRes.register_btn);
        TestApp.idleUntil(() -> registerAgain.getText().toString().equals("Register for ₹499.0"));
        assertEquals(View.GONE, again.findViewById(IdRes.registered_chip).getVisibility());

        // once the gateway has the payment (the test's own call), confirming it gives the seat
        String payment = BackendServer.receivePayment(gateway.getStringExtra("ORDER_ID"));
        // Only create is run, and onPaymentSuccess is called directly with the backend's payment.
        RazorPayActivity razorPay = Robolectric.buildActivity(RazorPayActivity.class, gateway).create().get();
        razorPay.onPaymentSuccess(payment);
        Intent[] back = new Intent[1];
        // Other activities may be started first; the wait consumes them until it reaches the
        // landing page.
        TestApp.idleUntil(() -> (back[0] = shadowOf(razorPay).getNextStartedActivity()) != null
                && back[0].getComponent().getClassName().equals(LiveSessionsLandingPageActivity.class.getName()));
        assertEquals(LiveSessionsLandingPageActivity.class.getName(), back[0].getComponent().getClassName());
        assertEquals("live-a8-paid", back[0].getStringExtra("ITEM_ID"));
        // A fresh page shows that the seat is stored by the backend, not held by the earlier page.
        Activity paid = open("live-a8-paid");
        TestApp.idleUntil(() -> paid.findViewById(IdRes.registered_chip).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, paid.findViewById(IdRes.registered_chip).getVisibility());
    }

    /** The page of a past session she registered for, its recording finished, plays the recording. */
    @Test
    public void watchesAPastSessionsRecording() throws Exception {
        ViewAllLiveSessionsActivityTest.signIn("meera@acme.test", "meera-pass-8");
        Activity page = open("live-a8-past");
        TextView watch = page.findViewById(IdRes.register_btn);
        // For a past session with a recording, the button offers the recording and generic_chip
        // labels it.
        TestApp.idleUntil(() -> watch.getText().toString().equals("Watch recording"));
        assertEquals("Recording available", ((TextView) page.findViewById(IdRes.generic_chip)).getText().toString());

        watch.performClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(ExoPlayerActivity.class.getName(), opened.getComponent().getClassName());
        // The player activity is made visible before its duration is read.
        ActivityController<ExoPlayerActivity> player = Robolectric.buildActivity(ExoPlayerActivity.class, opened).setup().visible();
        // 3_600_000 ms is 60 × 60 × 1000, one hour.
        assertEquals("the session's hour", 3_600_000, ExoPlayerActivityTest.playing(player.get().getPlayerFragment()).getDuration());
        player.pause().stop().destroy();
    }

    /**
     * Each call builds a new activity, so whatever it shows comes from the backend and not from an
     * earlier page.
     */
    private static Activity open(String sessionId) {
        Intent intent = new Intent(TestApp.app(), LiveSessionsLandingPageActivity.class).putExtra("ITEM_ID", sessionId);
        return Robolectric.buildActivity(LiveSessionsLandingPageActivity.class, intent).setup().get();
    }
}
