package com.galridex.reader.activity;

import static app.drawer.StoreFragment2Test.withText;
import static com.galridex.reader.fragments.StoreFragment2BuyTest.orderSummaryFromStore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galridex.reader.fragments.BillingDetailsFragment;
import com.galridex.reader.fragments.PaymentDetailsFragment;
import com.galridex.reader.fragments.PromoCodeBottomSheet;
import com.galridex.reader.home.activities.HomeActivity;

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
 * J3.3: the billing details (the GSTIN check refusing a wrong number) lead to the payment step.
 * J3.4: a promo code and wallet credits, priced by the server; a code covering the whole price completes the
 * order without a gateway.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class BillingDetailsActivityTest {

    private static View view(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    /** The billing form with its state picked, then its continue: the payment step once its credits are in. */
    public static PaymentDetailsFragment paymentStep(BillingDetailsActivity checkout) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        BillingDetailsFragment billing = checkout.getBillingFragment();
        ((AutoCompleteTextView) view(billing, IdRes.actv_states)).setText("Delhi", false);
        view(billing, IdRes.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PaymentDetailsFragment pay = checkout.getPaymentDetailsFragment();
        assertNotNull(pay);
        TestApp.idleUntil(() -> pay.getView() != null && view(pay, IdRes.rl_progress).getVisibility() == View.GONE);
        return pay;
    }

    private static String total(PaymentDetailsFragment pay) {
        return ((TextView) view(pay, IdRes.total_payable_amount_text)).getText().toString();
    }

    /** Types a code into the promo code sheet and applies it; answers the toast that refuses it, null when it is applied. */
    private static String applyPromo(BillingDetailsActivity checkout, PaymentDetailsFragment pay, String code) throws Exception {
        ShadowToast.reset();
        view(pay, IdRes.txt_apply_code_label).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PromoCodeBottomSheet sheet = (PromoCodeBottomSheet) checkout.getSupportFragmentManager().findFragmentByTag("tag_sheet_transaction_fragment");
        ((EditText) view(sheet, IdRes.edt_promo_code)).setText(code);
        view(sheet, IdRes.txt_apply).performClick();
        TestApp.idleUntil(() -> view(pay, IdRes.rl_progress).getVisibility() == View.GONE);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void wrongGstinKeepsTheBuyerOnTheBillingStep() throws Exception {
        Buyers.signedIn("ravi@acme.test", "ravi-pass-10");
        BillingDetailsActivity checkout = orderSummaryFromStore("Algebra Essentials");
        shadowOf(Looper.getMainLooper()).idle();
        BillingDetailsFragment billing = checkout.getBillingFragment();
        ((AutoCompleteTextView) view(billing, IdRes.actv_states)).setText("Delhi", false);
        view(billing, IdRes.cb_gst).performClick();
        assertEquals(View.VISIBLE, view(billing, IdRes.ll_gst_inner).getVisibility());
        ((EditText) view(billing, IdRes.gstin_name)).setText("Iyer Learning LLP");
        ((EditText) view(billing, IdRes.gstin_address)).setText("12 MG Road, Delhi");

        ((EditText) view(billing, IdRes.gstin_number)).setText("27AAPFU0939F1ZX");
        ShadowToast.reset();
        view(billing, IdRes.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Enter a valid GSTIN", ShadowToast.getTextOfLatestToast());
        assertEquals(null, checkout.getPaymentDetailsFragment());

        ((EditText) view(billing, IdRes.gstin_number)).setText("27AAPFU0939F1ZV");
        view(billing, IdRes.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(checkout.getPaymentDetailsFragment());
    }

    @Test
    public void promoCodesArePricedByTheServerAndAFullOneCompletesTheOrder() throws Exception {
        Buyers.signedIn("isha@acme.test", "isha-pass-8");
        BillingDetailsActivity checkout = orderSummaryFromStore("Algebra Essentials");
        PaymentDetailsFragment pay = paymentStep(checkout);
        assertEquals("₹1499.0", total(pay));

        assertEquals("This promo code is not valid", applyPromo(checkout, pay, "NOPE"));
        assertEquals("₹1499.0", total(pay));
        assertEquals("This promo code does not apply to these items", applyPromo(checkout, pay, "WEB20"));
        assertEquals(null, applyPromo(checkout, pay, "algebra100"));
        assertEquals("₹0", total(pay));
        assertEquals("ALGEBRA100", ((TextView) view(pay, IdRes.txt_applied_coupon)).getText().toString());

        view(pay, IdRes.btn_proceed_to_payment).performClick();
        TestApp.idleUntil(() -> shadowOf(checkout).peekNextStartedActivity() != null);
        Intent next = shadowOf(checkout).getNextStartedActivity();
        assertEquals(PostPaymentActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(BackendServer.libraryOf("acme", "isha@acme.test").contains("course-algebra"));
        assertEquals("processed", BackendServer.ordersOf("acme", "isha@acme.test").get(0).get("status").getAsString());

        PostPaymentActivity done = Robolectric.buildActivity(PostPaymentActivity.class, next).setup().get();
        assertNotNull(withText(done.getWindow().getDecorView(), next.getStringExtra("ORDER_ID")));
        done.findViewById(IdRes.continue_button).performClick();
        Intent library = shadowOf(done).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), library.getComponent().getClassName());
        assertEquals("LIBRARY", library.getStringExtra("GO_TO_TAB"));
    }

    @Test
    public void walletCreditsComeOffTheTotalOnceAndTheRestGoesToTheGateway() throws Exception {
        Buyers.signedIn("kiran@acme.test", "kiran-pass-9");
        BillingDetailsActivity checkout = orderSummaryFromStore("Web Pages with HTML and CSS");
        PaymentDetailsFragment pay = paymentStep(checkout);
        assertEquals(View.VISIBLE, view(pay, IdRes.ll_wallet_coins).getVisibility());
        assertEquals("₹699.0", total(pay));
        // switching the credits off and on again moves them out of the total and back
        view(pay, IdRes.credits_checkbox).performClick();
        assertEquals("₹999.0", total(pay));
        view(pay, IdRes.credits_checkbox).performClick();
        assertEquals("₹699.0", total(pay));

        view(pay, IdRes.btn_proceed_to_payment).performClick();
        TestApp.idleUntil(() -> shadowOf(checkout).peekNextStartedActivity() != null);
        Intent gateway = shadowOf(checkout).getNextStartedActivity();
        assertEquals(RazorPayActivity.class.getName(), gateway.getComponent().getClassName());
        assertEquals(699.0, gateway.getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0), 0.001);
        // the server prices the order with the credits the wallet holds; unpaid, nothing is spent or unlocked
        assertEquals(699.0, BackendServer.ordersOf("acme", "kiran@acme.test").get(0).get("amount").getAsDouble(), 0.001);
        assertFalse(BackendServer.libraryOf("acme", "kiran@acme.test").contains("course-web-basics"));
        assertSame(checkout.getPaymentDetailsFragment(), pay);
    }
}
