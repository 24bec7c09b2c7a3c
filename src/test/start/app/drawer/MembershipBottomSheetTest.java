package app.drawer;

import static com.galridex.reader.activity.BillingDetailsActivityTest.paymentStep;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galridex.reader.activity.BillingDetailsActivity;
import com.galridex.reader.activity.RazorPayActivity;
import com.galridex.reader.fragments.PaymentDetailsFragment;
import com.galridex.reader.home.activities.HomeActivity;
import com.galridex.reader.utility.ExtraKeys;
import com.galridex.reader.utility.SessionUtility;
import com.google.gson.JsonObject;

import org.json.JSONObject;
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
 * J3.11: a membership plan from the membership sheet goes through billing to its gateway, priced by the server, unpaid;
 * a membership that runs out within the week is announced on the store, whose renew button opens the sheet on the member's plan.
 */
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

    @Test
    public void theExpiryBannerOffersTheMembersOwnPlanForRenewal() throws Exception {
        SessionUtility session = TestApp.signedIn("acme", "vera@acme.test", "vera-pass-18");
        // the organisation's live app is this version (an older one hides purchases while this one is in review)
        JSONObject config = new JSONObject(BackendServer.orgConfig("acme"));
        config.getJSONObject("response").getJSONObject("appSettings").put("androidLiveVersionCode", 421);
        session.saveOrganisation(config.toString(), 1);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // vera's monthly plan is billed again in three days (at that day's start: two whole days and some hours left)
        View banner = StoreFragment2Test.await(home, "Your membership expires in 2 days");
        assertNotNull(banner);
        View renew = StoreFragment2Test.withText(home.getWindow().getDecorView(), "Renew");
        renew.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        MembershipBottomSheet sheet = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof MembershipBottomSheet) sheet = (MembershipBottomSheet) f;
        assertNotNull(sheet);
        assertEquals("monthly", sheet.getArguments().getString(ExtraKeys.INSTANCE.getRecurPeriod()));
    }
}
