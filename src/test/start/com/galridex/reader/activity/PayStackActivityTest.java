/*
 * Runs a Paystack checkout against the test backend. It sets the saved config's gateway to
 * paystack, reaches the payment step from the store, and checks that the Paystack screen starts
 * with the recorded order's id. The test waits until the screen's web view has loaded the gateway
 * checkout page for that order. It then hands the web view client the return URL with a reference
 * built from the order id. It expects the screen to finish with an error toast and no next screen,
 * the order to stay unpaid on the server and the course to stay out of the library.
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
import android.webkit.WebView;

import com.galridex.reader.fragments.PaymentDetailsFragment;
import com.galridex.reader.utility.SessionUtility;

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
 * An organisation paying through Paystack: the gateway's page opens for the order the server recorded; when
 * the page comes back, the server has received no payment, so the checkout ends unpaid and the course stays locked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class PayStackActivityTest {

    @Test
    public void theGatewayPageComesBackUnpaidAndTheCourseStaysLocked() throws Exception {
        SessionUtility session = Buyers.signedIn("noor@acme.test", "noor-pass-14");
        JSONObject config = new JSONObject(BackendServer.orgConfig("acme"));
        config.getJSONObject("response").getJSONObject("UIConfig").put("mobileHomeScreenV2", false);
        config.getJSONObject("response").put("paymentGateway", "paystack");
        session.saveOrganisation(config.toString(), 1);

        BillingDetailsActivity checkout = orderSummaryFromStore("Algebra Essentials");
        PaymentDetailsFragment pay = paymentStep(checkout);
        pay.getView().findViewById(IdRes.btn_proceed_to_payment).performClick();
        TestApp.idleUntil(() -> shadowOf(checkout).peekNextStartedActivity() != null);
        Intent gateway = shadowOf(checkout).getNextStartedActivity();
        assertEquals(PayStackActivity.class.getName(), gateway.getComponent().getClassName());
        String orderId = gateway.getStringExtra("ORDER_ID");

        PayStackActivity paystack = Robolectric.buildActivity(PayStackActivity.class, gateway).setup().get();
        WebView web = paystack.findViewById(IdRes.webview);
        // Unlike PayPal, this screen loads a URL, and only after asynchronous work, so the test
        // waits for a loaded URL before checking its ending.
        TestApp.idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("paystack/" + orderId + "/checkout/page"));

        // the page hands back to the app with its reference; the server answers that nothing was paid
        ShadowToast.reset();
        // Passing the return URL to the client's shouldOverrideUrlLoading is how the test makes
        // the page navigate back. Both trxref and reference are ref_ plus the order id, so order
        // 42 gives ref_42.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, BackendServer.baseUrl() + "readerapi/s/paystack/checkout/final?trxref=ref_" + orderId + "&reference=ref_" + orderId);
        // The screen finishes once the server's answer has been handled, so the checks after this
        // see the outcome.
        TestApp.idleUntil(paystack::isFinishing);
        assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(paystack).getNextStartedActivity());
        // The buyer's first order is still unpaid on the server, the side that decides whether the
        // course unlocks.
        assertFalse(BackendServer.ordersOf("acme", "noor@acme.test").get(0).get("paid").getAsBoolean());
        assertFalse(BackendServer.libraryOf("acme", "noor@acme.test").contains("course-algebra"));
    }
}
