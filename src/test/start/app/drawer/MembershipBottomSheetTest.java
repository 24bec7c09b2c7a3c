package app.drawer;

import static com.galridex.reader.activity.BillingDetailsActivityTest.paymentStep;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galridex.reader.activity.BillingDetailsActivity;
import com.galridex.reader.activity.RazorPayActivity;
import com.galridex.reader.fragments.PaymentDetailsFragment;
import com.galridex.reader.home.activities.HomeActivity;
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

/** J3.11: a membership plan from the membership sheet goes through billing to its gateway, priced by the server, unpaid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class MembershipBottomSheetTest {

    @Test
    public void theYearlyPlanIsCheckedOutAtItsPriceAndStaysUnpaid() throws Exception {
        Buyers.signedIn("mira@acme.test", "mira-pass-11");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        MembershipBottomSheet sheet = MembershipBottomSheet.Companion.newInstance("home_screen", null);
        sheet.show(home.getSupportFragmentManager(), "membership");
        shadowOf(Looper.getMainLooper()).idle();
        TestApp.idleUntil(() -> sheet.getView() != null && sheet.getView().findViewById(IdRes.card_annually).getVisibility() == View.VISIBLE
                && sheet.getView().findViewById(IdRes.card_annually).hasOnClickListeners());
        shadowOf(home).clearNextStartedActivities();
        sheet.getView().findViewById(IdRes.card_annually).performClick();

        Intent billing = shadowOf(home).getNextStartedActivity();
        assertEquals(BillingDetailsActivity.class.getName(), billing.getComponent().getClassName());
        BillingDetailsActivity checkout = Robolectric.buildActivity(BillingDetailsActivity.class, billing).setup().get();
        assertTrue(checkout.isSingleItem());
        PaymentDetailsFragment pay = paymentStep(checkout);
        // the membership checkout hands on the organisation's currency as it names it
        assertEquals("INR3999.0", ((TextView) pay.getView().findViewById(IdRes.total_payable_amount_text)).getText().toString());

        pay.getView().findViewById(IdRes.btn_proceed_to_payment).performClick();
        TestApp.idleUntil(() -> shadowOf(checkout).peekNextStartedActivity() != null);
        Intent gateway = shadowOf(checkout).getNextStartedActivity();
        assertEquals(RazorPayActivity.class.getName(), gateway.getComponent().getClassName());
        assertTrue(gateway.getBooleanExtra("ALLOW_SUB", false));
        JsonObject order = BackendServer.ordersOf("acme", "mira@acme.test").get(0);
        assertEquals(3999.0, order.get("amount").getAsDouble(), 0.001);
        assertEquals("initiated", order.get("status").getAsString());
        assertFalse(order.get("paid").getAsBoolean());
    }
}
