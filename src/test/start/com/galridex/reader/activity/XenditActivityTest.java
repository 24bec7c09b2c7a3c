/*
 * Drives the Xendit checkout end to end against BackendServer. A helper signs a buyer in, switches
 * the saved organisation config to the Xendit gateway, walks the store order summary to its
 * payment step and returns the intent that starts XenditActivity. Each test builds XenditActivity
 * from that intent, waits for its WebView to load the invoice page, then feeds a gateway URL
 * straight into the page's WebViewClient. The outcome is read back from toasts, the next started
 * activity, and the backend's order and library records for that buyer.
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
 * An organisation paying through Xendit: its invoice page opens for the recorded order; cancelling there closes the
 * checkout unpaid, and so does the page's return while the gateway has taken no payment; once it has, the return confirms it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class XenditActivityTest {

    /** The buyer signed in to an organisation paying through Xendit; from the store card to the Xendit screen's intent. */
    private static Intent gatewayFromStore(String email, String password) throws Exception {
        // The config is edited and saved before the store flow starts, so the checkout built
        // afterwards routes its payment to XenditActivity, which the helper asserts before
        // returning; mobileHomeScreenV2 is turned off along with the gateway switch.
        SessionUtility session = Buyers.signedIn(email, password);
        JSONObject config = new JSONObject(BackendServer.orgConfig("acme"));
        config.getJSONObject("response").getJSONObject("UIConfig").put("mobileHomeScreenV2", false);
        config.getJSONObject("response").put("paymentGateway", "xendit");
        session.saveOrganisation(config.toString(), 1);

        BillingDetailsActivity checkout = orderSummaryFromStore("Web Pages with HTML and CSS");
        PaymentDetailsFragment pay = paymentStep(checkout);
        pay.getView().findViewById(IdRes.btn_proceed_to_payment).performClick();
        // The gateway screen starts only after the click is processed, so the looper is idled
        // until an intent is queued; peek leaves that intent in place for getNextStartedActivity
        // to take.
        TestApp.idleUntil(() -> shadowOf(checkout).peekNextStartedActivity() != null);
        Intent gateway = shadowOf(checkout).getNextStartedActivity();
        assertEquals(XenditActivity.class.getName(), gateway.getComponent().getClassName());
        return gateway;
    }

    @Test
    public void theInvoicePageOpensAndItsCancelLeavesTheOrderUnpaid() throws Exception {
        Intent gateway = gatewayFromStore("ayu@acme.test", "ayu-pass-15");
        String orderId = gateway.getStringExtra("ORDER_ID");
        XenditActivity xendit = Robolectric.buildActivity(XenditActivity.class, gateway).setup().get();
        WebView web = xendit.findViewById(IdRes.webview);
        TestApp.idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The loaded URL must end with the ORDER_ID extra's value, which ties the invoice page to
        // the order the checkout recorded.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("xendit/" + orderId + "/checkout/page"));

        // Cleared first so the toast read afterwards can only come from the cancel URL.
        ShadowToast.reset();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, BackendServer.baseUrl() + "readerapi/xendit/" + orderId + "/checkout/cancel");
        // The cancel path is checked without idling, because the activity is already finishing
        // when shouldOverrideUrlLoading returns; the order stays unpaid and the course is not
        // added to the library.
        assertTrue(xendit.isFinishing());
        assertEquals("Transaction cancelled", ShadowToast.getTextOfLatestToast());
        assertFalse(BackendServer.ordersOf("acme", "ayu@acme.test").get(0).get("paid").getAsBoolean());
        assertFalse(BackendServer.libraryOf("acme", "ayu@acme.test").contains("course-web-basics"));
    }

    @Test
    public void theReturnIsConfirmedOnlyForAPaymentTheGatewayTook() throws Exception {
        Intent gateway = gatewayFromStore("gita@acme.test", "gita-pass-17");
        String orderId = gateway.getStringExtra("ORDER_ID");
        XenditActivity xendit = Robolectric.buildActivity(XenditActivity.class, gateway).setup().get();
        WebView web = xendit.findViewById(IdRes.webview);
        TestApp.idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null);

        ShadowToast.reset();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, BackendServer.baseUrl() + "readerapi/xendit/" + orderId + "/checkout/final");
        // Unlike the cancel URL, the final URL waits on the backend, so the test idles until the
        // screen finishes; with no payment received yet, the screen shows the error toast and
        // starts no further screen.
        TestApp.idleUntil(xendit::isFinishing);
        assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(xendit).getNextStartedActivity());
        assertFalse(BackendServer.ordersOf("acme", "gita@acme.test").get(0).get("paid").getAsBoolean());
        assertFalse(BackendServer.libraryOf("acme", "gita@acme.test").contains("course-web-basics"));

        // once the gateway has taken the payment (the test's call), the same return confirms it
        BackendServer.receivePayment(orderId);
        // A fresh activity is built from the same intent because the first one has finished; the
        // same final URL now leads to PostPaymentActivity, and the course lands in the buyer's
        // library.
        XenditActivity paid = Robolectric.buildActivity(XenditActivity.class, gateway).setup().get();
        WebView page = paid.findViewById(IdRes.webview);
        TestApp.idleUntil(() -> shadowOf(page).getLastLoadedUrl() != null);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, BackendServer.baseUrl() + "readerapi/xendit/" + orderId + "/checkout/final");
        TestApp.idleUntil(() -> shadowOf(paid).peekNextStartedActivity() != null);
        assertEquals(PostPaymentActivity.class.getName(), shadowOf(paid).getNextStartedActivity().getComponent().getClassName());
        assertTrue(BackendServer.libraryOf("acme", "gita@acme.test").contains("course-web-basics"));
    }
}
