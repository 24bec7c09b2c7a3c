/*
 * Exercises checkout from the store's order summary: the billing step, the payment step with its
 * promo code sheet, and the hand-off to either the post-payment screen or the gateway activity.
 * The shared helpers paymentStep and applyPromo idle the main looper after each click so posted
 * work runs. They then wait for the payment step's progress overlay to become GONE, which the
 * tests treat as a finished server round trip. Server-side effects are read from the stub
 * backend's orders and library. Every test runs on a screen 2400dp tall.
 */
package com.galridex.reader.activity;

import static app.drawer.StoreFragment2Test.withText;
import static com.galridex.reader.fragments.StoreFragment2BuyTest.orderSummaryFromStore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.fragments.BillingDetailsFragment;
import com.galridex.reader.fragments.PaymentDetailsFragment;
import com.galridex.reader.fragments.PromoCodeBottomSheet;
import com.galridex.reader.home.activities.HomeActivity;
import com.galridex.reader.utility.ImagePicker;
import com.galridex.reader.utility.SessionUtility;
import com.canhub.cropper.CropImage;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import resources.IdRes;
import stubs.backend.BackendServer;
import testsupport.Buyers;
import testsupport.Lists;
import testsupport.TestApp;

/**
 * The billing details (the GSTIN check refusing a wrong number) lead to the payment step; an image field of
 * the form takes a picture from the gallery, through the crop step, up to the server.
 * A promo code and wallet credits, priced by the server; a code covering the whole price completes the
 * order without a gateway; the offers list the codes that apply, the best first and marked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class BillingDetailsActivityTest {

    /**
     * This assumes the fragment's view has been created; before that getView is null and the
     * lookup throws.
     */
    private static View view(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    /** The billing form with its state picked, then its continue: the payment step once its credits are in. */
    public static PaymentDetailsFragment paymentStep(BillingDetailsActivity checkout) throws Exception {
        // Runs posted work so the billing fragment is attached before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        BillingDetailsFragment billing = checkout.getBillingFragment();
        ((AutoCompleteTextView) view(billing, IdRes.actv_states)).setText("Delhi", false);
        // The state is the only field filled here; the tests rely on that being enough for the
        // billing form to move on.
        view(billing, IdRes.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A null here means the billing form refused to continue.
        PaymentDetailsFragment pay = checkout.getPaymentDetailsFragment();
        assertNotNull(pay);
        // The wait needs both the view and the hidden overlay, so callers only read totals after
        // the server has priced the order.
        TestApp.idleUntil(() -> pay.getView() != null && view(pay, IdRes.rl_progress).getVisibility() == View.GONE);
        return pay;
    }

    /**
     * Returns the displayed text, such as "₹1499.0", so callers compare formatted strings, not
     * numbers.
     */
    private static String total(PaymentDetailsFragment pay) {
        return ((TextView) view(pay, IdRes.total_payable_amount_text)).getText().toString();
    }

    /** Types a code into the promo code sheet and applies it; answers the toast that refuses it, null when it is applied. */
    private static String applyPromo(BillingDetailsActivity checkout, PaymentDetailsFragment pay, String code) throws Exception {
        // The reset keeps a toast from an earlier attempt from being returned. With no toast since
        // the reset the latest toast text is null, which is how an applied code reads.
        ShadowToast.reset();
        view(pay, IdRes.txt_apply_code_label).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet is only found through its tag once the click's posted work has run.
        PromoCodeBottomSheet sheet = (PromoCodeBottomSheet) checkout.getSupportFragmentManager().findFragmentByTag("tag_sheet_transaction_fragment");
        ((EditText) view(sheet, IdRes.edt_promo_code)).setText(code);
        view(sheet, IdRes.txt_apply).performClick();
        // The toast is read only after the overlay hides, so the server's verdict on the code is
        // already known.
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
        // Ticking the GST box reveals the inner GSTIN fields, and the check below depends on that.
        view(billing, IdRes.cb_gst).performClick();
        assertEquals(View.VISIBLE, view(billing, IdRes.ll_gst_inner).getVisibility());
        ((EditText) view(billing, IdRes.gstin_name)).setText("Iyer Learning LLP");
        ((EditText) view(billing, IdRes.gstin_address)).setText("12 MG Road, Delhi");

        ((EditText) view(billing, IdRes.gstin_number)).setText("27AAPFU0939F1ZX");
        // The reset keeps the assertion below to a toast raised by this click.
        ShadowToast.reset();
        view(billing, IdRes.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Enter a valid GSTIN", ShadowToast.getTextOfLatestToast());
        // The refused number keeps the payment step from being created.
        assertEquals(null, checkout.getPaymentDetailsFragment());

        ((EditText) view(billing, IdRes.gstin_number)).setText("27AAPFU0939F1ZV");
        // The same form, with only the number changed, now moves on.
        view(billing, IdRes.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(checkout.getPaymentDetailsFragment());
    }

    @Test
    public void anImageFieldTakesAPictureThroughTheCropStepUpToTheServer() throws Exception {
        // The returned session is kept so the organisation config can be overwritten before
        // checkout opens.
        SessionUtility session = Buyers.signedIn("tess@acme.test", "tess-pass-18");
        JSONObject config = new JSONObject(BackendServer.orgConfig("acme"));
        // The config is edited in place: the V2 home screen is switched off, and one file-type
        // profile field is marked as part of checkout. The billing form built next then holds an
        // "ID proof" upload.
        config.getJSONObject("response").getJSONObject("UIConfig").put("mobileHomeScreenV2", false);
        config.getJSONObject("response").put("userProfileFields", new JSONArray(
                "[{\"key\": \"idProof\", \"type\": \"file\", \"displayName\": \"ID proof\", \"isPartOfCheckout\": true}]"));
        session.saveOrganisation(config.toString(), 1);
        BillingDetailsActivity checkout = orderSummaryFromStore("Algebra Essentials");
        shadowOf(Looper.getMainLooper()).idle();
        BillingDetailsFragment billing = checkout.getBillingFragment();
        assertNotNull(withText(billing.getView(), "ID proof"));

        // The upload frame opens a dialog that asks where the picture comes from.
        view(billing, IdRes.frame_upload).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.appcompat.app.AlertDialog source = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        android.widget.ListView options = source.getListView();
        // Picks the item at position 1, which the request code check below confirms is the
        // gallery. performItemClick needs a row view, so the adapter builds one for that position.
        options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult gallery = shadowOf(checkout).getNextStartedActivityForResult();
        assertEquals(ImagePicker.storageRequestCode, gallery.requestCode);

        // A real 200 by 200 PNG is written to the cache so the picked URI points at a readable
        // image.
        File picture = new File(checkout.getCacheDir(), "id-proof.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = Uri.fromFile(picture);
        // Delivering the gallery result makes the activity start the cropper next.
        shadowOf(checkout).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult crop = shadowOf(checkout).getNextStartedActivityForResult();
        assertEquals("com.canhub.cropper.CropImageActivity", crop.intent.getComponent().getClassName());
        // The crop result gives the same file back as both the picked and the cropped image, with
        // full-size rectangles, so the image goes on to upload unchanged.
        shadowOf(checkout).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT,
                new CropImage.ActivityResult(uri, uri, null, new float[0], new android.graphics.Rect(0, 0, 200, 200), 0, new android.graphics.Rect(0, 0, 200, 200), 1)));
        // The upload is asynchronous; the form data gains the key only after the server answers.
        TestApp.idleUntil(() -> billing.getFormData().has("idProof"));
        // the name the server gave the upload goes into the order's form
        assertEquals("user-tess-a3_idProof_1_upload.jpg", billing.getFormData().optString("idProof"));
    }

    @Test
    public void promoCodesArePricedByTheServerAndAFullOneCompletesTheOrder() throws Exception {
        Buyers.signedIn("isha@acme.test", "isha-pass-8");
        BillingDetailsActivity checkout = orderSummaryFromStore("Algebra Essentials");
        PaymentDetailsFragment pay = paymentStep(checkout);
        // The list price before any code is applied.
        assertEquals("₹1499.0", total(pay));

        // An unknown code is refused, and the total below stays unchanged.
        assertEquals("This promo code is not valid", applyPromo(checkout, pay, "NOPE"));
        assertEquals("₹1499.0", total(pay));
        // WEB20 exists, as the offers test shows, but it is refused for this item.
        assertEquals("This promo code does not apply to these items", applyPromo(checkout, pay, "WEB20"));
        // A null result means no refusal toast, so the code was applied.
        assertEquals(null, applyPromo(checkout, pay, "algebra100"));
        // A zero total shows as "₹0", without the ".0" the other totals carry.
        assertEquals("₹0", total(pay));
        // The code was typed in lower case; the test expects it to be shown in upper case.
        assertEquals("ALGEBRA100", ((TextView) view(pay, IdRes.txt_applied_coupon)).getText().toString());

        // With nothing to pay, proceeding is expected to skip the gateway and start the
        // post-payment screen.
        view(pay, IdRes.btn_proceed_to_payment).performClick();
        TestApp.idleUntil(() -> shadowOf(checkout).peekNextStartedActivity() != null);
        Intent next = shadowOf(checkout).getNextStartedActivity();
        assertEquals(PostPaymentActivity.class.getName(), next.getComponent().getClassName());
        // By then the server has already unlocked the course and marked the order processed.
        assertTrue(BackendServer.libraryOf("acme", "isha@acme.test").contains("course-algebra"));
        assertEquals("processed", BackendServer.ordersOf("acme", "isha@acme.test").get(0).get("status").getAsString());

        // The screen is built from the very intent that was started, so it reads the same ORDER_ID
        // extra.
        PostPaymentActivity done = Robolectric.buildActivity(PostPaymentActivity.class, next).setup().get();
        assertNotNull(withText(done.getWindow().getDecorView(), next.getStringExtra("ORDER_ID")));
        done.findViewById(IdRes.continue_button).performClick();
        Intent library = shadowOf(done).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), library.getComponent().getClassName());
        // Continue is expected to open home on its library tab.
        assertEquals("LIBRARY", library.getStringExtra("GO_TO_TAB"));
    }

    @Test
    public void theOffersListTheCodesThatApplyWithTheBestFirstAndMarked() throws Exception {
        Buyers.signedIn("dev@acme.test", "dev-pass-6");
        // A different product, whose price is 999, so other codes apply.
        BillingDetailsActivity checkout = orderSummaryFromStore("Web Pages with HTML and CSS");
        PaymentDetailsFragment pay = paymentStep(checkout);
        view(pay, IdRes.txt_apply_code_label).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PromoCodeBottomSheet sheet = (PromoCodeBottomSheet) checkout.getSupportFragmentManager().findFragmentByTag("tag_sheet_transaction_fragment");
        RecyclerView offers = (RecyclerView) view(sheet, IdRes.rv_promo_codes);
        // WEB25 takes 200 off the 999, WEB20 its cap of 150: WEB25 is the best
        assertEquals(java.util.List.of("WEB25", "WEB20"), Lists.column(offers, IdRes.txt_coupan_code));
        // getChildAt only reaches rows the RecyclerView has laid out, so both offer rows must fit
        // on the screen. Only the first row carries the recommended marker.
        assertEquals(View.VISIBLE, offers.getChildAt(0).findViewById(IdRes.txt_recommended).getVisibility());
        assertEquals(View.GONE, offers.getChildAt(1).findViewById(IdRes.txt_recommended).getVisibility());
    }

    @Test
    public void walletCreditsComeOffTheTotalOnceAndTheRestGoesToTheGateway() throws Exception {
        Buyers.signedIn("kiran@acme.test", "kiran-pass-9");
        BillingDetailsActivity checkout = orderSummaryFromStore("Web Pages with HTML and CSS");
        PaymentDetailsFragment pay = paymentStep(checkout);
        // The wallet section shows because this user holds credits.
        assertEquals(View.VISIBLE, view(pay, IdRes.ll_wallet_coins).getVisibility());
        // Worked case: the 999 price less 300 in credits gives 699.
        assertEquals("₹699.0", total(pay));
        // switching the credits off and on again moves them out of the total and back
        view(pay, IdRes.credits_checkbox).performClick();
        assertEquals("₹999.0", total(pay));
        view(pay, IdRes.credits_checkbox).performClick();
        assertEquals("₹699.0", total(pay));

        // A non-zero total goes to the gateway, not to the post-payment screen.
        view(pay, IdRes.btn_proceed_to_payment).performClick();
        TestApp.idleUntil(() -> shadowOf(checkout).peekNextStartedActivity() != null);
        Intent gateway = shadowOf(checkout).getNextStartedActivity();
        assertEquals(RazorPayActivity.class.getName(), gateway.getComponent().getClassName());
        // The gateway receives the credit-reduced amount, not the list price.
        assertEquals(699.0, gateway.getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0), 0.001);
        // the server prices the order with the credits the wallet holds; unpaid, nothing is spent or unlocked
        assertEquals(699.0, BackendServer.ordersOf("acme", "kiran@acme.test").get(0).get("amount").getAsDouble(), 0.001);
        assertFalse(BackendServer.libraryOf("acme", "kiran@acme.test").contains("course-web-basics"));
        // Starting the gateway leaves the same payment fragment in place.
        assertSame(checkout.getPaymentDetailsFragment(), pay);
    }
}
