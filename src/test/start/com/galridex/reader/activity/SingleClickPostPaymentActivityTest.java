package com.galridex.reader.activity;

import static app.drawer.StoreFragment2Test.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.fragments.StoreFragment2BuyTest;
import com.galridex.reader.home.activities.HomeActivity;
import com.galridex.reader.utility.SessionUtility;
import com.razorpay.Checkout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import resources.IdRes;
import stubs.backend.BackendServer;
import testsupport.TestApp;

/**
 * A guest buys a one-click course from the store card through Razorpay; once the gateway has taken the payment
 * (the test's own call, naming the email the buyer gave it) the app confirms it and signs the buyer in: a new buyer
 * goes on to the profile fields, one who already has an account types the password and lands in the library.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class SingleClickPostPaymentActivityTest {

    /** A guest on the legacy store of an organisation signing in by email; the card's buy, the one-click checkout, Razorpay paid by this buyer. */
    private static SingleClickPostPaymentActivity paidAsGuest(String buyerEmail) throws Exception {
        SessionUtility session = TestApp.withOrg();
        JSONObject config = new JSONObject(BackendServer.orgConfig("acme"));
        config.getJSONObject("response").getJSONObject("UIConfig").put("mobileHomeScreenV2", false);
        config.getJSONObject("response").put("primaryFieldPhone", false);
        session.saveOrganisation(config.toString(), 1);
        // the screen reads the organisation's primary field through the Application's session store, which in one test JVM
        // is the store of the Application's start (TestApp's restart makes another): it gets the same organisation
        ApplicationLevel.getInstance().getSessionUtility().saveOrganisation(config.toString(), 1);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // the course is near the end of the store's row: scrolled to, as a buyer swipes along it
        View row = await(home, "Web Pages with HTML and CSS");
        while (!(row instanceof RecyclerView)) row = (View) row.getParent();
        ((RecyclerView) row).scrollToPosition(((RecyclerView) row).getAdapter().getItemCount() - 1);
        View buy = StoreFragment2BuyTest.buyButtonOf(await(home, "Sketching Basics"));
        shadowOf(home).clearNextStartedActivities();
        buy.performClick();
        Intent single = shadowOf(home).getNextStartedActivity();
        assertEquals(SingleClickCheckoutActivity.class.getName(), single.getComponent().getClassName());
        SingleClickCheckoutActivity checkout = Robolectric.buildActivity(SingleClickCheckoutActivity.class, single).setup().get();
        TestApp.idleUntil(() -> shadowOf(checkout).peekNextStartedActivity() != null);
        Intent gateway = shadowOf(checkout).getNextStartedActivity();
        assertEquals(RazorPayActivity.class.getName(), gateway.getComponent().getClassName());

        Checkout.reportNextAsPaid(BackendServer.receivePayment(gateway.getStringExtra("ORDER_ID"), buyerEmail));
        RazorPayActivity razorpay = Robolectric.buildActivity(RazorPayActivity.class, gateway).setup().get();
        TestApp.idleUntil(() -> shadowOf(razorpay).peekNextStartedActivity() != null);
        Intent next = shadowOf(razorpay).getNextStartedActivity();
        assertEquals(SingleClickPostPaymentActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(BackendServer.libraryOf("acme", buyerEmail).contains("course-sketching"));
        SingleClickPostPaymentActivity done = Robolectric.buildActivity(SingleClickPostPaymentActivity.class, next).setup().get();
        assertEquals("Payment successful", done.getSupportActionBar().getTitle().toString());
        return done;
    }

    @Test
    public void aNewBuyerIsSignedInAndAskedForTheProfileFields() throws Exception {
        SingleClickPostPaymentActivity done = paidAsGuest("kavya@new.test");
        // the account opened with the payment has its password from the server: nothing to type
        assertEquals(View.GONE, done.findViewById(IdRes.password).getVisibility());
        done.findViewById(IdRes.continue_button).performClick();
        TestApp.idleUntil(() -> shadowOf(done).peekNextStartedActivity() != null);
        assertEquals(CompleteUserDetailsActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
        assertTrue(SessionUtility.getInstance(done).isLoggedIn());
    }

    @Test
    public void aBuyerWithAnAccountSignsInWithTheirPasswordAndOpensTheLibrary() throws Exception {
        SingleClickPostPaymentActivity done = paidAsGuest("gita@acme.test");
        EditText password = done.findViewById(IdRes.password);
        assertEquals(View.VISIBLE, password.getVisibility());

        password.setText("gita-pass-17");
        done.findViewById(IdRes.continue_button).performClick();
        TestApp.idleUntil(() -> shadowOf(done).peekNextStartedActivity() != null);
        Intent library = shadowOf(done).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), library.getComponent().getClassName());
        assertEquals("LIBRARY", library.getStringExtra("GO_TO_TAB"));
        assertTrue(SessionUtility.getInstance(done).isLoggedIn());
    }

    @Test
    public void aBuyerWhoMistypesTheirPasswordSignsInWithTheRightOne() throws Exception {
        SingleClickPostPaymentActivity done = paidAsGuest("gita@acme.test");
        EditText password = done.findViewById(IdRes.password);
        ShadowToast.reset();
        password.setText("gita-pass-71");
        done.findViewById(IdRes.continue_button).performClick();
        TestApp.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        password.setText("gita-pass-17");
        done.findViewById(IdRes.continue_button).performClick();
        TestApp.idleUntil(() -> shadowOf(done).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
    }
}
