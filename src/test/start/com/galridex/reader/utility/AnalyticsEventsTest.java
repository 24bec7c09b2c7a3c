package com.galridex.reader.utility;

import static app.drawer.StoreFragment2Test.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.galridex.reader.activity.CourseWelcomeScreenActivity;
import com.galridex.reader.fragments.CartDialogFragment;
import com.galridex.reader.home.activities.HomeActivity;
import com.galridex.reader.onboarding.activities.LoginActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.segment.analytics.Analytics;

import java.lang.reflect.Field;
import java.util.Collections;

import com.facebook.appevents.AppEventsLogger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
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
 * The app's events reach the analytics services' stand-ins. The organisation's Segment key installs
 * Segment (the welcome screen); then the app's tracker (the login screen's sign-up link) and the store's cart
 * (a priced course's buy button) send their events to Segment, Firebase and Facebook.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class AnalyticsEventsTest {

    /** Segment's instance is process-wide: a test that tracked before this one leaves one installed. */
    @Before
    public void dropSegment() throws Exception {
        Field f = Analytics.class.getDeclaredField("singleton");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** The session store is process-wide: the next test's app starts without this organisation's Segment key. */
    @After
    public void dropSession() throws Exception {
        Field f = SessionUtility.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void theTrackerAndTheCartReachSegmentFirebaseAndFacebook() throws Exception {
        SessionUtility session = TestApp.withOrg();
        JSONObject config = new JSONObject(BackendServer.orgConfig("acme"));
        config.getJSONObject("response").put("segmentSnippet", new JSONObject().put("androidId", "acme-android-key"));
        session.saveOrganisation(config.toString(), 1);
        Robolectric.buildActivity(CourseWelcomeScreenActivity.class).setup();
        Analytics segment = Analytics.with(TestApp.app());
        assertEquals("acme-android-key", segment.getWriteKey());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(IdRes.txt_sign_up).performClick();
        assertEquals(Collections.singletonList("sign_up_selected"), segment.trackedEvents());

        Buyers.signedIn("kabir@acme.test", "kabir-pass-2");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(home);
        int firebaseBefore = Collections.frequency(firebase.loggedEvents(), "add_to_cart");
        int facebookBefore = Collections.frequency(AppEventsLogger.loggedEvents(), "fb_mobile_add_to_cart");
        View card = await(home, "Web Pages with HTML and CSS");
        while (card.findViewById(IdRes.buy_course_button) == null) card = (View) card.getParent();
        card.findViewById(IdRes.buy_course_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("course-web-basics", segment.trackedProperties("add_to_cart").get("courseId"));
        assertEquals(firebaseBefore + 1, Collections.frequency(firebase.loggedEvents(), "add_to_cart"));
        Bundle cart = firebase.loggedParams("add_to_cart");
        assertEquals(999.0, cart.getDouble("value"), 0.001);
        assertEquals("course-web-basics", ((Bundle) cart.getParcelableArray("items")[0]).getString("item_id"));
        assertEquals(facebookBefore + 1, Collections.frequency(AppEventsLogger.loggedEvents(), "fb_mobile_add_to_cart"));
        assertEquals(999.0, AppEventsLogger.loggedValue("fb_mobile_add_to_cart"), 0.001);
        assertEquals("course-web-basics", AppEventsLogger.loggedParams("fb_mobile_add_to_cart").getString("fb_content_id"));
        // the cart is one instance for the process: closed, the next test's cart opens again
        CartDialogFragment.getInstance().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
