/*
 * Runs a PayPal checkout against the test backend. It switches the organisation's saved config to
 * the paypal gateway and goes through the store's order summary and payment step. It checks that
 * the started PayPal screen carries the id of the order the server recorded. It then opens that
 * screen and calls the JavaScript bridge's success directly, expecting an error toast and no next
 * screen. Finally it presses back, confirms the cancel sheet, and expects the screen to finish,
 * the order to stay unpaid and the course to stay out of the library. The tall-screen qualifier
 * applies to the whole class.
 */
package com.galridex.reader.activity;

import static com.galridex.reader.activity.BillingDetailsActivityTest.paymentStep;
import static com.galridex.reader.fragments.StoreFragment2BuyTest.orderSummaryFromStore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;

import com.galridex.reader.fragments.PaymentDetailsFragment;
import com.galridex.reader.utility.SessionUtility;
import com.google.gson.JsonObject;

import org.json.JSONObject;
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
 * An organisation paying through PayPal: its web checkout opens for the order the server recorded; going
 * its success call is refused while the gateway has taken no payment; going back asks first (the payment screens'
 * cancel sheet) and closes it; the order stays unpaid, the course locked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class PayPalActivityTest {

    @Test
    public void theWebCheckoutOpensForTheRecordedOrderAndBackCancelsItUnpaid() throws Exception {
        SessionUtility session = Buyers.signedIn("leo@acme.test", "leo-pass-13");
        JSONObject config = new JSONObject(BackendServer.orgConfig("acme"));
        // The config is edited as a JSON copy; nothing changes for the app until saveOrganisation
        // stores it below.
        config.getJSONObject("response").getJSONObject("UIConfig").put("mobileHomeScreenV2", false);
        config.getJSONObject("response").put("paymentGateway", "paypal");
        session.saveOrganisation(config.toString(), 1);

        BillingDetailsActivity checkout = orderSummaryFromStore("Web Pages with HTML and CSS");
        PaymentDetailsFragment pay = paymentStep(checkout);
        pay.getView().findViewById(IdRes.btn_proceed_to_payment).performClick();
        // peek is used so the wait does not consume the intent that the next line takes.
        TestApp.idleUntil(() -> shadowOf(checkout).peekNextStartedActivity() != null);
        Intent gateway = shadowOf(checkout).getNextStartedActivity();
        assertEquals(PayPalActivity.class.getName(), gateway.getComponent().getClassName());
        String orderId = gateway.getStringExtra("ORDER_ID");
        // The buyer's first recorded order must be the one this checkout just created, so its id
        // must equal the one handed to the gateway.
        JsonObject order = BackendServer.ordersOf("acme", "leo@acme.test").get(0);
        assertEquals(orderId, order.get("orderId").getAsString());
        assertEquals("paypal", order.get("gateway").getAsString());

        PayPalActivity paypal = Robolectric.buildActivity(PayPalActivity.class, gateway).setup().get();
        WebView web = paypal.findViewById(IdRes.webview);
        // This screen fills its web view through loadDataWithBaseURL rather than a URL, so the
        // loaded data is searched for the init path containing this order's id.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("paypal/" + orderId + "/payment/init"));

        // the page's success call while the gateway has taken no payment: the server refuses it, nothing is confirmed
        ShadowToast.reset();
        // PaymentJsBridge is an inner class, so it is created through the activity instance.
        paypal.new PaymentJsBridge().success();
        TestApp.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());
        // After the refusal, no confirmation screen has been started.
        assertNull(shadowOf(paypal).getNextStartedActivity());

        paypal.onBackPressed();
        // The back press shows the sheet through the fragment manager, and idling the main looper
        // commits it so the lookup by tag finds it.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) paypal.getSupportFragmentManager().findFragmentByTag("CancelTransactionBottomSheetFragment");
        sheet.getDialog().findViewById(IdRes.resume_confirm_yes).performClick();
        // Idling again lets the confirm click's work run before the check that the screen is
        // finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(paypal.isFinishing());

        // The order is read from the server again to see its state after the cancel.
        order = BackendServer.ordersOf("acme", "leo@acme.test").get(0);
        assertFalse(order.get("paid").getAsBoolean());
        assertFalse(BackendServer.libraryOf("acme", "leo@acme.test").contains("course-web-basics"));
    }
}
