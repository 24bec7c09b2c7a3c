package com.galridex.reader.activity;

import static app.drawer.StoreFragment2Test.withText;
import static com.galridex.reader.fragments.StoreFragment2BuyTest.orderSummaryFromStore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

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

/** J3.4: a promo code priced by the server; one that covers the whole price completes the order without a gateway. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class BillingDetailsActivityTest {

    private static String total(BillingDetailsActivity order) {
        return ((TextView) order.findViewById(IdRes.order_total_text)).getText().toString();
    }

    private static void applyPromo(BillingDetailsActivity order, String code, String toast) throws InterruptedException {
        ShadowToast.reset();
        ((EditText) order.findViewById(IdRes.promo_code_input)).setText(code);
        order.findViewById(IdRes.apply_promo_button).performClick();
        TestApp.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fullPromoCodeCompletesTheOrderAndUnlocksTheCourse() throws Exception {
        Buyers.signedIn("isha@acme.test", "isha-pass-8");
        BillingDetailsActivity order = orderSummaryFromStore("Algebra Essentials");
        assertTrue(total(order).endsWith("1499.00"));

        applyPromo(order, "NOPE", "This promo code is not valid");
        assertTrue(total(order).endsWith("1499.00"));
        applyPromo(order, "algebra100", "Promo code applied");
        assertTrue(total(order).endsWith("0.00") && !total(order).endsWith("1499.00"));

        order.findViewById(IdRes.proceed_button).performClick();
        TestApp.idleUntil(() -> shadowOf(order).peekNextStartedActivity() != null);
        Intent next = shadowOf(order).getNextStartedActivity();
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
}
