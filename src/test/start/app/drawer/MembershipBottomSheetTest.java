/*
 * Tests the membership sheet on the seeded acme organisation's home screen and follows a plan
 * purchase into billing and payment, on a 2400dp-tall screen configuration. sheetOf finds the
 * sheet among the home's fragments, and text reads a text view by id. The checkout test waits
 * until the plan cards are laid out, checks each price text, taps the yearly card, and follows the
 * started intents to the payment gateway. It then reads the created order from the stub backend.
 * The other tests check the expiry banner's renew button and the per-month price under a German
 * default locale.
 */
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
import com.google.gson.JsonObject;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import resources.IdRes;
import stubs.backend.BackendServer;
import testsupport.TestApp;

/**
 * The home feed's membership card opens the membership sheet, whose plans show their prices; the yearly plan
 * goes through billing to its gateway, priced by the server, unpaid;
 * a membership that runs out within the week is announced on the store, whose renew button opens the sheet on the member's plan.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class MembershipBottomSheetTest {

    /**
     * Returns null when no membership sheet is among the home screen's fragments.
     */
    private static MembershipBottomSheet sheetOf(HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof MembershipBottomSheet) return (MembershipBottomSheet) f;
        return null;
    }

    private static String text(View sheet, int id) {
        return ((TextView) sheet.findViewById(id)).getText().toString();
    }

    @Test
    public void theYearlyPlanIsCheckedOutAtItsPriceAndStaysUnpaid() throws Exception {
        TestApp.signedIn("acme", "mira@acme.test", "mira-pass-11");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // the home feed's membership card opens the sheet
        StoreFragment2Test.tap(StoreFragment2Test.await(home, "Acme Plus"));
        // Idling lets the sheet be added before sheetOf looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        MembershipBottomSheet sheet = sheetOf(home);
        assertNotNull(sheet);
        // The prices are checked only after the layout shows and the yearly card has been measured
        // with a height.
        TestApp.idleUntil(() -> sheet.getView() != null && sheet.getView().findViewById(IdRes.design_layout).getVisibility() == View.VISIBLE
                && sheet.getView().findViewById(IdRes.card_annually).getHeight() > 0);
        View plans = sheet.getView();
        View yearly = plans.findViewById(IdRes.card_annually);
        assertTrue(yearly.getWidth() > 0 && plans.findViewById(IdRes.card_monthly).getHeight() > 0);
        // the yearly plan: 33% off 5988 a year, 3999 billed; per month 499 struck through, 333.25
        assertEquals("Yearly", text(plans, IdRes.txt_annually_title));
        // The figures trace as 12 × 499 = 5988 a year. Then (5988 − 3999) / 5988 ≈ 0.332, shown as
        // "33% off", and 3999 / 12 = 333.25 per month.
        assertEquals("33% off", text(plans, IdRes.txt_annually_duration));
        assertEquals("\u20b9499.0", text(plans, IdRes.txt_annually_price));
        // The discounted price text ends in a space.
        assertEquals("\u20b9333.25 ", text(plans, IdRes.txt_annually_discounted_price));
        assertEquals("Billed yearly \u20b93999.0", text(plans, IdRes.txt_annually_discount));
        assertEquals("Recommended", text(plans, IdRes.txt_recommended_annually));
        assertEquals("\u20b9499.0", text(plans, IdRes.txt_monthly_price));
        // The monthly plan shows no discount line at all.
        assertEquals(View.GONE, plans.findViewById(IdRes.txt_monthly_discount).getVisibility());
        // Clearing here makes the next started screen the one opened by the yearly card.
        shadowOf(home).clearNextStartedActivities();
        yearly.performClick();

        Intent billing = shadowOf(home).getNextStartedActivity();
        assertEquals(BillingDetailsActivity.class.getName(), billing.getComponent().getClassName());
        BillingDetailsActivity checkout = Robolectric.buildActivity(BillingDetailsActivity.class, billing).setup().get();
        // The membership goes to checkout as a single item.
        assertTrue(checkout.isSingleItem());
        PaymentDetailsFragment pay = paymentStep(checkout);
        // the membership checkout hands on the organisation's currency as it names it
        assertEquals("INR3999.0", ((TextView) pay.getView().findViewById(IdRes.total_payable_amount_text)).getText().toString());

        pay.getView().findViewById(IdRes.btn_proceed_to_payment).performClick();
        TestApp.idleUntil(() -> shadowOf(checkout).peekNextStartedActivity() != null);
        Intent gateway = shadowOf(checkout).getNextStartedActivity();
        assertEquals(RazorPayActivity.class.getName(), gateway.getComponent().getClassName());
        // The gateway intent carries ALLOW_SUB set to true.
        assertTrue(gateway.getBooleanExtra("ALLOW_SUB", false));
        // The member's first order on the stub backend holds the server's price, 3999, and is
        // initiated but not paid.
        JsonObject order = BackendServer.ordersOf("acme", "mira@acme.test").get(0);
        assertEquals(3999.0, order.get("amount").getAsDouble(), 0.001);
        assertEquals("initiated", order.get("status").getAsString());
        assertFalse(order.get("paid").getAsBoolean());
    }

    @Test
    public void theExpiryBannerOffersTheMembersOwnPlanForRenewal() throws Exception {
        TestApp.signedIn("acme", "vera@acme.test", "vera-pass-18");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // vera's monthly plan is billed again in three days (at that day's start: two whole days and some hours left)
        View banner = StoreFragment2Test.await(home, "Your membership expires in 2 days");
        assertNotNull(banner);
        // Renew is looked up anywhere in the window, not only inside the banner.
        View renew = StoreFragment2Test.withText(home.getWindow().getDecorView(), "Renew");
        renew.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        MembershipBottomSheet sheet = sheetOf(home);
        assertNotNull(sheet);
        // The sheet opens with the member's own recurring period, monthly, as its argument.
        assertEquals("monthly", sheet.getArguments().getString(ExtraKeys.INSTANCE.getRecurPeriod()));
    }

    /** On a device whose language writes a decimal comma, the sheet still shows the yearly plan's price per month. */
    @Test
    public void aDecimalCommaDeviceShowsThePricePerMonth() throws Exception {
        Locale device = Locale.getDefault();
        // A German locale writes 333,25, yet the test expects the decimal point, so the per-month
        // text must not follow the device's number format.
        Locale.setDefault(Locale.GERMANY);
        try {
            TestApp.signedIn("acme", "mira@acme.test", "mira-pass-11");
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            StoreFragment2Test.tap(StoreFragment2Test.await(home, "Acme Plus"));
            shadowOf(Looper.getMainLooper()).idle();
            MembershipBottomSheet sheet = sheetOf(home);
            TestApp.idleUntil(() -> sheet.getView() != null && sheet.getView().findViewById(IdRes.card_annually).getHeight() > 0);
            assertEquals("\u20b9333.25 ", text(sheet.getView(), IdRes.txt_annually_discounted_price));
        } finally {
            // Restoring in finally keeps the original default locale for later tests, even when an
            // assertion fails.
            Locale.setDefault(device);
        }
    }
}
