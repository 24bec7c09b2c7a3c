/*
 * Tests the home screen's side drawer against seeded backend data for two organisations.
 * homeWithOpenDrawer signs in, builds the home screen, clears earlier started screens, and taps
 * the profile picture, stepping the drawer's animation until it is open. pageOf taps an entry,
 * checks which screen the tap starts, builds that screen and fetches the address its web view last
 * loaded through page. Each assertion therefore checks the organisation's real page text and a 200
 * status. The tap and await helpers are shared with StoreFragment2Test.
 */
package app.drawer;

import static app.drawer.StoreFragment2Test.await;
import static app.drawer.StoreFragment2Test.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.core.view.GravityCompat;

import com.galridex.reader.activity.SwitchOrgActivity;
import com.galridex.reader.home.activities.AboutUsActivity;
import com.galridex.reader.home.activities.BlogActivity;
import com.galridex.reader.home.activities.ContactUsActivity;
import com.galridex.reader.home.activities.FaqActivity;
import com.galridex.reader.home.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import resources.IdRes;
import testsupport.TestApp;

/**
 * The side drawer of a seeded organisation, opened from the home's profile picture (orchard's older home, beta's
 * newer one): its entries open the organisation's own pages, whose addresses the organisation's site answers; a
 * student asks to become an affiliate; switching organisation leaves for the organisation picker.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerFragmentTest {

    /**
     * Gives the started screen's class name. If the intent names no component, it gives the data
     * string instead, which is how the store link is checked. Returns null when nothing was
     * started.
     */
    private static String opened(HomeActivity home) {
        Intent next = shadowOf(home).getNextStartedActivity();
        return next == null ? null : next.getComponent() == null ? next.getDataString() : next.getComponent().getClassName();
    }

    /** The page at this address, as a web view gets it: "status body". */
    public static String page(String url) throws Exception {
        // Reading the status first lets the body come from the error stream for status 400 and
        // above. A missing page then still yields "404 ..." instead of an exception from
        // getInputStream.
        HttpURLConnection get = (HttpURLConnection) new URL(url).openConnection();
        int status = get.getResponseCode();
        try (InputStream in = status < 400 ? get.getInputStream() : get.getErrorStream()) {
            return status + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The page that the tapped drawer entry's screen loads. */
    private static String pageOf(HomeActivity home, String entry, Class<? extends Activity> screen) throws Exception {
        tap(await(home, entry));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The screen is built from the same intent the drawer started, so it receives exactly what
        // the drawer passed it.
        Activity opened = Robolectric.buildActivity(screen, next).setup().get();
        return page(shadowOf((WebView) opened.findViewById(IdRes.webview)).getLastLoadedUrl());
    }

    private static HomeActivity homeWithOpenDrawer() throws Exception {
        return homeWithOpenDrawer("orchard", "lina@orchard.test", "lina-pass-32");
    }

    private static HomeActivity homeWithOpenDrawer(String org, String email, String password) throws Exception {
        TestApp.signedIn(org, email, password);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Clearing here means opened sees only screens started from the drawer, not any the home
        // screen started while loading.
        shadowOf(home).clearNextStartedActivities();
        TestApp.idleUntil(() -> home.findViewById(IdRes.card_profile_pic) != null);
        home.findViewById(IdRes.card_profile_pic).performClick();
        // the drawer slides in frame by frame, as the screen draws
        for (int i = 0; i < 100 && !home.binding.drawerLayout.isDrawerOpen(GravityCompat.START); i++) {
            home.binding.drawerLayout.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        return home;
    }

    @Test
    public void entriesOpenTheirPages() throws Exception {
        HomeActivity home = homeWithOpenDrawer();

        String about = pageOf(home, "About us", AboutUsActivity.class);
        assertTrue(about, about.startsWith("200 ") && about.contains("Orchard Learning teaches gardening online"));
        String faq = pageOf(home, "FAQs", FaqActivity.class);
        assertTrue(faq, faq.startsWith("200 ") && faq.contains("How long can I watch a course?"));
        String contact = pageOf(home, "Contact us", ContactUsActivity.class);
        assertTrue(contact, contact.startsWith("200 ") && contact.contains("hello@orchard.test"));
        tap(await(home, "Blogs"));
        assertEquals(BlogActivity.class.getName(), opened(home));
        tap(await(home, "Rate us on the Play Store"));
        // The store link must carry this app's package name as its id parameter.
        assertTrue(opened(home).contains("id=" + home.getPackageName()));

        tap(await(home, "Switch website"));
        // the organisation picker opens once the course reports are synced
        TestApp.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        // Leaving for the picker also finishes the home screen.
        assertEquals(SwitchOrgActivity.class.getName(), opened(home));
        assertTrue(home.isFinishing());
    }

    @Test
    public void anOrganisationOnTheNewerHomeHasItsPages() throws Exception {
        // beta's home is StoreFragment2 (mobileHomeScreenV2), its drawer shows the pages by default (no aboutUs, no websiteV2)
        HomeActivity home = homeWithOpenDrawer("beta", "lena@beta.test", "lena-pass-1");

        String about = pageOf(home, "About us", AboutUsActivity.class);
        assertTrue(about, about.startsWith("200 ") && about.contains("Beta School teaches physics online"));
        String faq = pageOf(home, "FAQs", FaqActivity.class);
        assertTrue(faq, faq.startsWith("200 ") && faq.contains("Do I need a textbook?"));
        String contact = pageOf(home, "Contact us", ContactUsActivity.class);
        assertTrue(contact, contact.startsWith("200 ") && contact.contains("hello@beta.test"));
    }

    @Test
    public void aStudentAsksToBecomeAnAffiliate() throws Exception {
        HomeActivity home = homeWithOpenDrawer();
        tap(await(home, "Become an affiliate"));
        // Idling lets the terms dialog appear before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // the organisation's terms, then the server's acceptance of the request
        AlertDialog terms = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(terms);
        terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The latest dialog changes only once the server has answered the request; that newer
        // dialog must show the success message.
        TestApp.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != terms);
        AlertDialog done = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(TestApp.app().getString(resources.StringRes.affiliate_success_message),
                shadowOf(done).getMessage().toString());
    }
}
