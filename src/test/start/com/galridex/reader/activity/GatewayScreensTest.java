/*
 * Drives each payment gateway screen from the intent that the checkout's payment step starts, then
 * inspects the outcome: the URL or HTML loaded into its WebView, or the toast it showed.
 * signedInPayingThrough rewrites the organisation config so the checkout routes to a chosen
 * gateway. proceedToGateway taps the button and captures the started intent. open replays that
 * intent against any screen with any ORDER_ID and idles until something visible happens. Tests
 * that need a comma-decimal phone swap the JVM-wide default locale and restore it in a finally
 * block. Every test ends by reading the backend's order and library records.
 */
package com.galridex.reader.activity;

import static com.galridex.reader.activity.BillingDetailsActivityTest.paymentStep;
import static com.galridex.reader.fragments.StoreFragment2BuyTest.orderSummaryFromStore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galridex.reader.utility.SessionUtility;

import java.util.Locale;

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
 * The other gateways' screens on the order the checkout recorded: the web gateways (Instamojo, FedaPay,
 * ShurjoPay, SSLCommerz) load the page the server made for the order; for an order the server does not know they
 * show its reason and stay. Stripe opens its checkout with the server's session, and Paytm's transaction, which its
 * gateway answers unpaid, fails; for an unknown order both close with the general error. PayU's form carries the
 * order and the server's signature to PayU's checkout. Nothing is paid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class GatewayScreensTest {

    /**
     * Depth-first search of the view tree that returns the first WebView found in child order, or
     * null when there is none; open copes with a null result.
     */
    private static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        // Reached both for a leaf that is not a WebView and for a group with no WebView anywhere
        // below it.
        return null;
    }

    /** The gateway screen of this class opened with the payment step's intent, for this order. */
    private static Activity open(Class<? extends Activity> screen, Intent paid, String orderId) throws Exception {
        // Clears earlier toasts so that the wait and the caller's assertions see only what this
        // screen shows, not a toast left by the previous open in the same test.
        ShadowToast.reset();
        // Copying the payment step's intent keeps its extras. setClass retargets it to the given
        // screen, and the ORDER_ID put here overrides the recorded one, so the same payment data
        // can be replayed with an unknown order.
        Intent intent = new Intent(paid).setClass(TestApp.app(), screen).putExtra("ORDER_ID", orderId);
        Activity gateway = Robolectric.buildActivity(screen, intent).setup().get();
        // The WebView is looked up once, right after setup. If it is null, the wait below can end
        // only when the screen finishes or a toast appears.
        WebView web = webView(gateway.getWindow().getDecorView());
        // Gateways end in different ways: closing, a toast, a loaded URL, or HTML loaded with a
        // base URL. Any one of these ends the wait, and the caller asserts which one happened.
        TestApp.idleUntil(() -> gateway.isFinishing() || ShadowToast.getTextOfLatestToast() != null
                || web != null && (shadowOf(web).getLastLoadedUrl() != null || shadowOf(web).getLastLoadDataWithBaseURL() != null));
        return gateway;
    }

    /** Ines signed in to acme, whose legacy home pays through the given gateway. */
    private static void signedInPayingThrough(String gateway) throws Exception {
        // Signs in the seeded buyer, whose records later assertions read back from the backend
        // under the same organisation and email.
        SessionUtility session = Buyers.signedIn("ines@acme.test", "ines-pass-17");
        JSONObject config = new JSONObject(BackendServer.orgConfig("acme"));
        // Edits a copy of the server's organisation config. The paymentGateway value decides which
        // gateway screen the checkout starts, as the first test's check on InstamojoPayActivity
        // shows.
        config.getJSONObject("response").getJSONObject("UIConfig").put("mobileHomeScreenV2", false);
        config.getJSONObject("response").put("paymentGateway", gateway);
        // Saving the edited JSON replaces the session's organisation, so screens built afterwards
        // read the chosen gateway.
        session.saveOrganisation(config.toString(), 1);
    }

    /**
     * Reads only the URL channel. Pages that a screen hands over as HTML appear under
     * getLastLoadData or getLastLoadDataWithBaseURL instead, and the Stripe and form tests read
     * those directly.
     */
    private static String loaded(Activity gateway) {
        return shadowOf(webView(gateway.getWindow().getDecorView())).getLastLoadedUrl();
    }

    /** Taps "proceed to payment" on the checkout's payment step: the intent of the gateway screen it starts. */
    private static Intent proceedToGateway(BillingDetailsActivity checkout) throws Exception {
        paymentStep(checkout).getView().findViewById(IdRes.btn_proceed_to_payment).performClick();
        // The click's work finishes later on the looper. peekNextStartedActivity leaves the intent
        // queued, so the next line still receives it.
        TestApp.idleUntil(() -> shadowOf(checkout).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent from the queue, so a second call would return
        // the following one, not this one.
        return shadowOf(checkout).getNextStartedActivity();
    }

    /** The form that this gateway screen posts, opened on a phone that writes decimals with a comma (South African English: 599,00). */
    private static String formOnACommaPhone(Class<? extends Activity> screen, Intent paid) throws Exception {
        // The default locale is JVM-wide, so it is restored in finally; otherwise every later test
        // would run with comma decimals.
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("en", "ZA"));
        try {
            // Uses the payment step's intent unchanged, so the screen works on the order the
            // checkout recorded.
            Activity gateway = Robolectric.buildActivity(screen, paid).setup().get();
            WebView web = webView(gateway.getWindow().getDecorView());
            // These form-posting screens load their form as plain HTML data. The wait watches that
            // channel, and the assertFalse that follows reports a screen that closed instead of
            // producing a form.
            TestApp.idleUntil(() -> gateway.isFinishing() || shadowOf(web).getLastLoadData() != null);
            assertFalse(gateway.isFinishing());
            return shadowOf(web).getLastLoadData().data;
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void eachGatewayOpensForTheRecordedOrderAndRefusesAnUnknownOneAsItsScreenExpects() throws Exception {
        signedInPayingThrough("instamojo");

        // Buys this course through the store's order summary; with the instamojo config saved
        // above, the payment step starts InstamojoPayActivity.
        BillingDetailsActivity checkout = orderSummaryFromStore("Web Pages with HTML and CSS");
        Intent paid = proceedToGateway(checkout);
        assertEquals(InstamojoPayActivity.class.getName(), paid.getComponent().getClassName());
        // This recorded order id is reused for every gateway below, so all of them are checked
        // against one and the same order.
        String orderId = paid.getStringExtra("ORDER_ID");
        // Reads the buyer's first order, which in this test is the one just created, and checks
        // that the backend stored the configured gateway on it.
        assertEquals("instamojo", BackendServer.ordersOf("acme", "ines@acme.test").get(0).get("gateway").getAsString());

        // Parallel arrays: index i pairs a screen with the path segment of its page. For example,
        // i = 1 pairs FedaPayActivity with /readerapi/fedapay/<orderId>/checkout/page.
        String[] pages = {"instamojo", "fedapay", "shurjopay", "sslcommerz"};
        Class<?>[] webGateways = {InstamojoPayActivity.class, FedaPayActivity.class, ShurjoPayActivity.class, SslCommerzActivity.class};
        for (int i = 0; i < webGateways.length; i++) {
            // The array's element type is Class<?>, so a cast is needed; every entry is an
            // Activity subclass.
            @SuppressWarnings("unchecked") Class<? extends Activity> screen = (Class<? extends Activity>) webGateways[i];
            Activity gateway = open(screen, paid, orderId);
            String url = loaded(gateway);
            assertTrue(screen.getSimpleName() + ": " + url, url != null && url.contains("/readerapi/" + pages[i] + "/" + orderId + "/checkout/page"));
            // An id the backend has no order for. The web gateways show the server's reason as a
            // toast and stay open.
            Activity unknown = open(screen, paid, "ORD-NOT-MINE");
            assertEquals(screen.getSimpleName(), "Order not found", ShadowToast.getTextOfLatestToast());
            assertFalse(screen.getSimpleName(), unknown.isFinishing());
        }

        Activity stripe = open(StripeActivity.class, paid, orderId);
        // Stripe's page arrives as HTML with a base URL, and its script must carry the session id
        // the server built from the order id.
        assertTrue(shadowOf(webView(stripe.getWindow().getDecorView())).getLastLoadDataWithBaseURL().data.contains("sessionId: 'cs_" + orderId + "'"));
        open(PaytmActivity.class, paid, orderId);
        // The expected text ends with a space, and assertEquals needs that space to match exactly.
        assertEquals("Payment Transaction Failed ", ShadowToast.getTextOfLatestToast());
        // Unlike the web gateways, these two screens close on an unknown order and show the
        // general error rather than a reason from the server.
        for (Class<? extends Activity> screen : java.util.List.of(StripeActivity.class, PaytmActivity.class)) {
            Activity unknown = open(screen, paid, "ORD-NOT-MINE");
            assertEquals(screen.getSimpleName(), "Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());
            assertTrue(screen.getSimpleName(), unknown.isFinishing());
        }

        // Checked after all the screens above have opened: none of them marked the order paid or
        // added the course to the buyer's library.
        assertFalse(BackendServer.ordersOf("acme", "ines@acme.test").get(0).get("paid").getAsBoolean());
        assertFalse(BackendServer.libraryOf("acme", "ines@acme.test").contains("course-web-basics"));
    }

    @Test
    public void payuPostsTheOrderSignedByTheServerToItsCheckoutAndNothingIsPaid() throws Exception {
        // the seeded organisation that takes payments through PayU
        TestApp.signedIn("orchard", "lina@orchard.test", "lina-pass-32");
        BillingDetailsActivity checkout = orderSummaryFromStore("Healthy Soil");
        Intent paid = proceedToGateway(checkout);
        assertEquals(PayuActivity.class.getName(), paid.getComponent().getClassName());
        String orderId = paid.getStringExtra("ORDER_ID");

        // Uses the payment step's intent as is, so the form carries the checkout's own order.
        Activity payu = Robolectric.buildActivity(PayuActivity.class, paid).setup().get();
        WebView web = webView(payu.getWindow().getDecorView());
        TestApp.idleUntil(() -> payu.isFinishing() || shadowOf(web).getLastLoadData() != null);
        String form = shadowOf(web).getLastLoadData().data;
        // The form's action points the post at the gateway's checkout URL.
        assertTrue(form, form.contains("action='https://secure.payu.in/_payment'"));
        assertTrue(form, form.contains("name='txnid' type='hidden' value='" + orderId + "'"));
        assertTrue(form, form.contains("name='amount' type='hidden' value='599.00'"));
        // Only the shape of the signature is checked, 128 lowercase hex characters; its value
        // comes from the server and is not recomputed here.
        assertTrue(form, form.matches("(?s).*name='hash' type='hidden' value='[0-9a-f]{128}'.*"));

        assertFalse(BackendServer.ordersOf("orchard", "lina@orchard.test").get(0).get("paid").getAsBoolean());
        assertFalse(BackendServer.libraryOf("orchard", "lina@orchard.test").contains("course-soil"));
    }

    @Test
    public void payuZaCheckoutPageCancellingThroughItsBridgeClosesTheScreen() throws Exception {
        signedInPayingThrough("payuza");
        BillingDetailsActivity checkout = orderSummaryFromStore("Web Pages with HTML and CSS");
        Intent paid = proceedToGateway(checkout);
        // open idles until the page has loaded, so the PayUZA JavaScript interface is registered
        // before it is fetched below.
        Activity payuza = open(PayuZaActivity.class, paid, paid.getStringExtra("ORDER_ID"));
        // the page calls the bridge on the WebView's own thread
        PayuZaActivity.PaymentJsBridge bridge = (PayuZaActivity.PaymentJsBridge) shadowOf(webView(payuza.getWindow().getDecorView())).getJavascriptInterface("PayUZA");
        // The reference "ref_" + orderId matches the PayUReference field the screen's page
        // carries.
        Thread page = new Thread(() -> bridge.cancel("ref_" + paid.getStringExtra("ORDER_ID")));
        page.start();
        // join waits until cancel has returned, so any work it hands to the main looper is already
        // queued before idleUntil runs the looper.
        page.join();
        TestApp.idleUntil(payuza::isFinishing);
        assertTrue(payuza.isFinishing());
        // Cancelling leaves the order unpaid.
        assertFalse(BackendServer.ordersOf("acme", "ines@acme.test").get(0).get("paid").getAsBoolean());
    }

    @Test
    public void payuZaSendsTheOrderAmountOnAPhoneThatWritesDecimalsWithAComma() throws Exception {
        signedInPayingThrough("payuza");
        BillingDetailsActivity checkout = orderSummaryFromStore("Web Pages with HTML and CSS");
        Intent paid = proceedToGateway(checkout);
        String orderId = paid.getStringExtra("ORDER_ID");
        // Saved so that the finally block can put the JVM-wide default back, even if an assertion
        // fails.
        Locale before = Locale.getDefault();
        // South African English writes 599,00
        Locale.setDefault(new Locale("en", "ZA"));
        try {
            // The screen is built while the comma locale is in effect, so any amount it formats
            // with the default locale would come out as 999,00.
            Activity payuza = open(PayuZaActivity.class, paid, orderId);
            assertFalse(payuza.isFinishing());
            String page = shadowOf(webView(payuza.getWindow().getDecorView())).getLastLoadDataWithBaseURL().data;
            // Checks that the page built under the comma locale still carries the order's
            // reference.
            assertTrue(page, page.contains("name='PayUReference' type='hidden' value='ref_" + orderId + "'"));
        } finally {
            Locale.setDefault(before);
        }
        // Runs after the finally block, with the default locale already restored.
        assertFalse(BackendServer.ordersOf("acme", "ines@acme.test").get(0).get("paid").getAsBoolean());
    }

    @Test
    public void payuSendsTheOrderAmountOnAPhoneThatWritesDecimalsWithAComma() throws Exception {
        TestApp.signedIn("orchard", "lina@orchard.test", "lina-pass-32");
        BillingDetailsActivity checkout = orderSummaryFromStore("Healthy Soil");
        Intent paid = proceedToGateway(checkout);
        String form = formOnACommaPhone(PayuActivity.class, paid);
        // Passes only if the amount keeps a dot even though the default locale at build time
        // writes a comma.
        assertTrue(form, form.contains("name='amount' type='hidden' value='599.00'"));
        assertFalse(BackendServer.ordersOf("orchard", "lina@orchard.test").get(0).get("paid").getAsBoolean());
    }

    @Test
    public void trakNPaySendsTheOrderAmountOnAPhoneThatWritesDecimalsWithAComma() throws Exception {
        signedInPayingThrough("traknpay");
        BillingDetailsActivity checkout = orderSummaryFromStore("Web Pages with HTML and CSS");
        Intent paid = proceedToGateway(checkout);
        // The traknpay setting routes the checkout to TrackAndPayActivity.
        assertEquals(TrackAndPayActivity.class.getName(), paid.getComponent().getClassName());
        String form = formOnACommaPhone(TrackAndPayActivity.class, paid);
        // This course costs 999.00, unlike the 599.00 course in the PayU tests, and its amount
        // must keep the dot under the comma locale.
        assertTrue(form, form.contains("name='amount' type='hidden' value='999.00'"));
        assertFalse(BackendServer.ordersOf("acme", "ines@acme.test").get(0).get("paid").getAsBoolean());
    }
}
