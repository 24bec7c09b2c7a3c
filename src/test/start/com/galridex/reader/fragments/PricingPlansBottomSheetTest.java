/*
 * Walks a purchase from a course landing page, through the pricing-plan sheet and billing, to the
 * payment gateway, then checks the order the stub BackendServer recorded. The landing page is
 * opened with a course slug and the variant flag. The enrol button shows the sheet, which is found
 * by its tag. Picking the second plan changes both the pay button's price and the plan sent with
 * the order. The h2400dp qualifier runs the test on a tall screen.
 */
package com.galridex.reader.fragments;

import static app.drawer.StoreFragment2Test.await;
import static com.galridex.reader.activity.BillingDetailsActivityTest.paymentStep;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.activity.BillingDetailsActivity;
import com.galridex.reader.activity.CourseLandingPageActivity;
import com.galridex.reader.activity.RazorPayActivity;
import com.galridex.reader.utility.AppUtility;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import resources.IdRes;
import stubs.backend.BackendServer;
import testsupport.Buyers;
import testsupport.TestApp;

/**
 * A course sold in several plans: its landing page (where the store cards send it) opens the plan sheet;
 * the plan picked there is billed, and the server prices the order by that plan.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class PricingPlansBottomSheetTest {

    @Test
    public void thePlanPickedOnTheLandingPageIsTheOneOrdered() throws Exception {
        // The user is signed in before the page is built, because the order is looked up
        // afterwards by the same organisation and email.
        Buyers.signedIn("pia@acme.test", "pia-pass-14");
        Intent open = AppUtility.getCourseLandingPageIntent(TestApp.app()).putExtra("COURSE_WEB_URL", "data-viz")
                .putExtra("SHOW_PRODUCT_VARIANT_MESSAGE", true);
        CourseLandingPageActivity page = Robolectric.buildActivity(CourseLandingPageActivity.class, open).setup().get();
        assertNotNull(await(page, "Data Visualisation"));
        // The test waits for the progress bar to be gone before tapping enrol, so the click lands
        // on a loaded page.
        TestApp.idleUntil(() -> page.findViewById(IdRes.progress_bar).getVisibility() == View.GONE);
        page.findViewById(IdRes.enrol_button).performClick();
        // This runs pending main-looper work so the sheet's fragment transaction is done before
        // findFragmentByTag.
        shadowOf(Looper.getMainLooper()).idle();

        PricingPlansBottomSheet sheet = (PricingPlansBottomSheet) page.getSupportFragmentManager().findFragmentByTag("PricingPlansBottomSheet");
        View root = sheet.requireView();
        RecyclerView plans = root.findViewById(IdRes.rv_pricing);
        // An exact width with an AT_MOST height of 2000 px lets the list take its natural height;
        // laying out at that height binds the plan rows, so getChildCount counts them.
        plans.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        plans.layout(0, 0, 1080, plans.getMeasuredHeight());
        assertEquals(2, plans.getChildCount());
        TextView enrol = root.findViewById(IdRes.btn_enroll_now);
        // Before any tap the button already shows a price of 1200; tapping the second plan moves
        // it to 2400.
        assertEquals("Pay INR1200", enrol.getText().toString());
        View mentor = plans.getChildAt(1);
        assertEquals("With mentor", ((TextView) mentor.findViewById(IdRes.plan_name_textview)).getText().toString());
        assertEquals("6 months with a mentor", ((TextView) mentor.findViewById(IdRes.plan_sub_text_textview)).getText().toString());
        mentor.performClick();
        assertEquals("Pay INR2400", enrol.getText().toString());

        // Earlier started activities are cleared so that the next one read is the billing screen
        // the enrol tap launches.
        shadowOf(page).clearNextStartedActivities();
        enrol.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent billing = shadowOf(page).getNextStartedActivity();
        assertEquals(BillingDetailsActivity.class.getName(), billing.getComponent().getClassName());
        BillingDetailsActivity checkout = Robolectric.buildActivity(BillingDetailsActivity.class, billing).setup().get();
        PaymentDetailsFragment pay = paymentStep(checkout);
        // The payment step shows the mentor plan's 2400 with the rupee sign and one decimal place.
        assertEquals("\u20b92400.0", ((TextView) pay.getView().findViewById(IdRes.total_payable_amount_text)).getText().toString());

        pay.getView().findViewById(IdRes.btn_proceed_to_payment).performClick();
        // peekNextStartedActivity leaves the intent in place for the getNextStartedActivity call
        // on the next line.
        TestApp.idleUntil(() -> shadowOf(checkout).peekNextStartedActivity() != null);
        assertEquals(RazorPayActivity.class.getName(), shadowOf(checkout).getNextStartedActivity().getComponent().getClassName());
        JsonObject order = BackendServer.ordersOf("acme", "pia@acme.test").get(0);
        assertEquals(2400.0, order.get("amount").getAsDouble(), 0.001);
        // plans maps the course id to the chosen variant id, which shows that the sheet's choice
        // travelled with the order.
        assertEquals("vv-data-viz-mentor-6m", order.getAsJsonObject("plans").get("course-data-viz").getAsString());
        // Placing the order does not by itself add the course to the library.
        assertTrue(!BackendServer.libraryOf("acme", "pia@acme.test").contains("course-data-viz"));
    }
}
