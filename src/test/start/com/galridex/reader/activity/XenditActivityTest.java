package com.galridex.reader.activity;

import static com.galridex.reader.activity.BillingDetailsActivityTest.paymentStep;
import static com.galridex.reader.fragments.StoreFragment2BuyTest.orderSummaryFromStore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

/** J3.9: an organisation paying through Xendit: its invoice page opens for the recorded order; cancelling there closes the checkout unpaid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class XenditActivityTest {

    @Test
    public void theInvoicePageOpensAndItsCancelLeavesTheOrderUnpaid() throws Exception {
        SessionUtility session = Buyers.signedIn("ayu@acme.test", "ayu-pass-15");
        JSONObject config = new JSONObject(BackendServer.orgConfig("acme"));
        config.getJSONObject("response").getJSONObject("UIConfig").put("mobileHomeScreenV2", false);
        config.getJSONObject("response").put("paymentGateway", "xendit");
        session.saveOrganisation(config.toString(), 1);

        BillingDetailsActivity checkout = orderSummaryFromStore("Web Pages with HTML and CSS");
        PaymentDetailsFragment pay = paymentStep(checkout);
        pay.getView().findViewById(IdRes.btn_proceed_to_payment).performClick();
        TestApp.idleUntil(() -> shadowOf(checkout).peekNextStartedActivity() != null);
        Intent gateway = shadowOf(checkout).getNextStartedActivity();
        assertEquals(XenditActivity.class.getName(), gateway.getComponent().getClassName());
        String orderId = gateway.getStringExtra("ORDER_ID");

        XenditActivity xendit = Robolectric.buildActivity(XenditActivity.class, gateway).setup().get();
        WebView web = xendit.findViewById(IdRes.webview);
        TestApp.idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("xendit/" + orderId + "/checkout/page"));

        ShadowToast.reset();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, BackendServer.baseUrl() + "readerapi/xendit/" + orderId + "/checkout/cancel");
        assertTrue(xendit.isFinishing());
        assertEquals("Transaction cancelled", ShadowToast.getTextOfLatestToast());
        assertFalse(BackendServer.ordersOf("acme", "ayu@acme.test").get(0).get("paid").getAsBoolean());
        assertFalse(BackendServer.libraryOf("acme", "ayu@acme.test").contains("course-web-basics"));
    }
}
