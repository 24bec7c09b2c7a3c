/*
 * Runs a purchase from a store card to the payment gateway screen and checks what happens after
 * the gateway answers. gatewayFromStore goes through the store and billing helpers to the intent
 * that starts RazorPayActivity. Checkout.reportNextAsPaid sets the gateway's next result before
 * that activity is built. A payment id the server received leads to the confirmation screen, a
 * paid and processed order, and the course in the library. No reported payment, or an id the
 * server never received, leaves the order unpaid with status "initiated" and the course out of the
 * library.
 */
package com.galridex.reader.activity;

import static app.drawer.StoreFragment2Test.withText;
import static com.galridex.reader.activity.BillingDetailsActivityTest.paymentStep;
import static com.galridex.reader.fragments.StoreFragment2BuyTest.orderSummaryFromStore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.drawer.LibraryFragmentTest;

import com.galridex.reader.fragments.PaymentDetailsFragment;
import com.galridex.reader.home.activities.HomeActivity;
import com.google.gson.JsonObject;
import com.razorpay.Checkout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import resources.IdRes;
import stubs.backend.BackendServer;
import testsupport.Buyers;
import testsupport.TestApp;

/**
 * After the gateway reports a payment, the app confirms it with the server; only a payment the gateway
 * took (the test's own call) unlocks the course, shown on the confirmation and then in the library. A payment that
 * did not go through, or that the server never received, leaves the order unpaid and the course locked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class RazorPayActivityTest {

    /** From the store card through billing and payment to the Razorpay screen's intent. */
    private static Intent gatewayFromStore(String course) throws Exception {
        BillingDetailsActivity checkout = orderSummaryFromStore(course);
        PaymentDetailsFragment pay = paymentStep(checkout);
        // Proceeding to payment starts the gateway activity, and the wait below holds until that
        // start is recorded.
        pay.getView().findViewById(IdRes.btn_proceed_to_payment).performClick();
        TestApp.idleUntil(() -> shadowOf(checkout).peekNextStartedActivity() != null);
        // get, unlike peek, removes the intent from the queue, so a later check on this checkout
        // starts from an empty queue.
        Intent gateway = shadowOf(checkout).getNextStartedActivity();
        assertEquals(RazorPayActivity.class.getName(), gateway.getComponent().getClassName());
        return gateway;
    }

    @Test
    public void aPaymentTheGatewayTookIsConfirmedAndTheCourseOpensInTheLibrary() throws Exception {
        Buyers.signedIn("zara@acme.test", "zara-pass-15");
        Intent gateway = gatewayFromStore("Web Pages with HTML and CSS");
        String orderId = gateway.getStringExtra("ORDER_ID");
        // The value returned by BackendServer.receivePayment for this order is what the gateway
        // will report as paid, so the app's confirmation with the server finds a matching payment.
        Checkout.reportNextAsPaid(BackendServer.receivePayment(orderId));

        RazorPayActivity razorpay = Robolectric.buildActivity(RazorPayActivity.class, gateway).setup().get();
        TestApp.idleUntil(() -> shadowOf(razorpay).peekNextStartedActivity() != null);
        Intent next = shadowOf(razorpay).getNextStartedActivity();
        assertEquals(PostPaymentActivity.class.getName(), next.getComponent().getClassName());
        // The gateway screen finishes itself once it has started the confirmation, so going back
        // does not return to it.
        assertTrue(razorpay.isFinishing());
        // get(0) expects the signed-in buyer to have at least one order; this purchase is the
        // first, and its flags show that the server confirmed it.
        JsonObject order = BackendServer.ordersOf("acme", "zara@acme.test").get(0);
        assertTrue(order.get("paid").getAsBoolean());
        assertEquals("processed", order.get("status").getAsString());

        PostPaymentActivity done = Robolectric.buildActivity(PostPaymentActivity.class, next).setup().get();
        assertEquals("Payment successful", done.getSupportActionBar().getTitle().toString());
        // The message holds the amount with the rupee sign, and the order id read from the gateway
        // intent must also appear on the screen.
        assertNotNull(withText(done.getWindow().getDecorView(), "Your payment of \u20b9999.00 was successful"));
        assertNotNull(withText(done.getWindow().getDecorView(), orderId));
        done.findViewById(IdRes.continue_button).performClick();
        Intent library = shadowOf(done).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), library.getComponent().getClassName());
        // GO_TO_TAB set to "LIBRARY" tells HomeActivity which tab to open; the library list is
        // then checked for the course that was bought.
        assertEquals("LIBRARY", library.getStringExtra("GO_TO_TAB"));
        HomeActivity home = LibraryFragmentTest.openLibraryTab();
        assertTrue(LibraryFragmentTest.titles(LibraryFragmentTest.courseList(home)).contains("Web Pages with HTML and CSS"));
    }

    @Test
    public void aPaymentThatDidNotGoThroughOrWasNeverReceivedLeavesTheCourseLocked() throws Exception {
        Buyers.signedIn("yash@acme.test", "yash-pass-16");
        Intent gateway = gatewayFromStore("Web Pages with HTML and CSS");
        String orderId = gateway.getStringExtra("ORDER_ID");

        // the gateway answers as it does without a payment: its screen closes, nothing is confirmed
        RazorPayActivity unpaid = Robolectric.buildActivity(RazorPayActivity.class, gateway).setup().get();
        // With no paid result set, the gateway screen finishes without starting anything, which is
        // the wait's end condition.
        TestApp.idleUntil(unpaid::isFinishing);
        assertTrue(unpaid.isFinishing());
        assertNull(shadowOf(unpaid).getNextStartedActivity());

        // a success reported for a payment the server never received: refused, no confirmation
        ShadowToast.reset();
        // This id is built from the order id but was never given to BackendServer.receivePayment,
        // so the server has no such payment to confirm.
        Checkout.reportNextAsPaid("pay_" + orderId);
        RazorPayActivity forged = Robolectric.buildActivity(RazorPayActivity.class, gateway).setup().get();
        // The toast is reset first, so only the refusal for this attempt can match the wait.
        TestApp.idleUntil(() -> "Something went wrong. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(forged).getNextStartedActivity());
        // A refused confirmation leaves the gateway screen open and starts nothing.
        assertFalse(forged.isFinishing());

        // The order is the same first order from both attempts; neither one changed its paid flag
        // or its "initiated" status.
        JsonObject order = BackendServer.ordersOf("acme", "yash@acme.test").get(0);
        assertFalse(order.get("paid").getAsBoolean());
        assertEquals("initiated", order.get("status").getAsString());
        assertFalse(BackendServer.libraryOf("acme", "yash@acme.test").contains("course-web-basics"));
    }
}
