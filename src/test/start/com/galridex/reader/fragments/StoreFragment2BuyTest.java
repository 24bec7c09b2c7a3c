/*
 * Tests the store card's buy button on HomeActivity for a free course and for a priced one, and
 * reads the outcomes from the stub BackendServer. buyButtonOf climbs from a title view to the
 * first ancestor that holds a buy button. orderSummaryFromStore runs the priced path through the
 * cart to the billing screen; it is public static, so other test classes can call it. Started
 * activities are cleared before a tap, so getNextStartedActivity returns the one that tap caused.
 */
package com.galridex.reader.fragments;

import static app.drawer.StoreFragment2Test.await;
import static app.drawer.StoreFragment2Test.withText;
import static com.galridex.reader.activity.BillingDetailsActivityTest.paymentStep;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.galridex.reader.activity.BillingDetailsActivity;
import com.galridex.reader.home.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import resources.IdRes;
import stubs.backend.BackendServer;
import testsupport.Buyers;
import testsupport.TestApp;

/**
 * The store card's button on a free course adds it to the library; the dialog goes to the library tab.
 * On a priced course it fills the cart; checkout records the order and opens the gateway, whose
 * payment does not go through: the order stays unpaid and the course stays out of the library.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class StoreFragment2BuyTest {

    /** The card's buy button (the card holding the title). */
    public static View buyButtonOf(View title) {
        // The loop below has no other way out, so the title must sit inside a card that holds the
        // button, or the climb past the top of the tree throws.
        View card = title;
        while (card.findViewById(IdRes.buy_course_button) == null) card = (View) card.getParent();
        return card.findViewById(IdRes.buy_course_button);
    }

    @Test
    public void addOnAFreeCourseEnrolsAndOpensTheLibrary() throws Exception {
        Buyers.signedIn("neha@acme.test", "neha-pass-5");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View title = await(home, "Spoken English");
        assertNotNull(title);
        View add = buyButtonOf(title);
        // A free course's button reads "Add"; a priced course's starts with "Buy ", as
        // orderSummaryFromStore checks.
        assertEquals("Add", ((android.widget.TextView) add).getText().toString());
        shadowOf(home).clearNextStartedActivities();
        add.performClick();

        // The latest dialog may first be a ProgressDialog; the wait goes on until a showing dialog
        // of another kind has replaced it.
        TestApp.idleUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog done = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Success", shadowOf(done).getTitle().toString());
        assertTrue(BackendServer.libraryOf("acme", "neha@acme.test").contains("course-english-speaking"));

        // Confirming the dialog starts HomeActivity again, and the looper is idled so that start
        // is recorded before it is read.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("LIBRARY", next.getStringExtra("GO_TO_TAB"));
    }

    /** The store card's buy button on a priced course, the cart's checkout: the order summary it opens. */
    public static BillingDetailsActivity orderSummaryFromStore(String course) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View buy = buyButtonOf(await(home, course));
        assertTrue(((android.widget.TextView) buy).getText().toString().startsWith("Buy "));
        shadowOf(home).clearNextStartedActivities();
        buy.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // the cart, then its checkout button
        CartDialogFragment cart = CartDialogFragment.getInstance();
        // The cart is reached through CartDialogFragment.getInstance, and its view must list the
        // course title.
        assertNotNull(withText(cart.getView(), course));
        cart.getView().findViewById(IdRes.btn_checkout).performClick();
        // Checkout starts billing from home, so the intent is read from home's shadow.
        Intent billing = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(BillingDetailsActivity.class, billing).setup().get();
    }

    @Test
    public void anUnpaidOrderDoesNotUnlockTheCourse() throws Exception {
        Buyers.signedIn("dev@acme.test", "dev-pass-6");
        BillingDetailsActivity order = orderSummaryFromStore("Web Pages with HTML and CSS");
        PaymentDetailsFragment payment = paymentStep(order);
        payment.getView().findViewById(IdRes.btn_proceed_to_payment).performClick();
        // peekNextStartedActivity leaves the intent for the getNextStartedActivity call below.
        TestApp.idleUntil(() -> shadowOf(order).peekNextStartedActivity() != null);

        Intent gateway = shadowOf(order).getNextStartedActivity();
        assertEquals(com.galridex.reader.activity.RazorPayActivity.class.getName(), gateway.getComponent().getClassName());
        android.app.Activity pay = Robolectric.buildActivity(com.galridex.reader.activity.RazorPayActivity.class, gateway).setup().get();
        // The gateway activity finishes without starting anything, as the null next-activity check
        // confirms.
        TestApp.idleUntil(pay::isFinishing);
        assertTrue(pay.isFinishing());
        assertEquals(null, shadowOf(pay).getNextStartedActivity());

        // the server holds the order, unpaid, for the price; the course is not in the library
        com.google.gson.JsonObject recorded = BackendServer.ordersOf("acme", "dev@acme.test").get(0);
        assertEquals(gateway.getStringExtra("ORDER_ID"), recorded.get("orderId").getAsString());
        assertEquals(999.0, recorded.get("amount").getAsDouble(), 0.001);
        // In this backend the gateway order id is the app's order id with an "order_" prefix.
        assertEquals("order_" + recorded.get("orderId").getAsString(), recorded.get("gatewayOrderId").getAsString());
        assertFalse(recorded.get("paid").getAsBoolean());
        assertFalse(BackendServer.libraryOf("acme", "dev@acme.test").contains("course-web-basics"));
    }
}
