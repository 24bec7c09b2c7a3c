package com.galridex.reader.onboarding.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.SSOActivity;
import com.galridex.reader.home.activities.HomeActivity;
import com.galridex.reader.utility.SessionUtility;

import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import resources.IdRes;
import stubs.backend.BackendServer;
import testsupport.TestApp;

/** The login hub, Google sign-in through the app's deep link, single sign-on in a WebView. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private SessionUtility session;

    @Before
    public void org() throws Exception {
        session = TestApp.withOrg();
    }

    private void switchTo(String alias) throws Exception {
        session.setOrgDomain(BackendServer.domainFor(alias));
        session.saveOrganisation(BackendServer.orgConfig(alias), 1);
    }

    private static Intent next(Activity screen) throws InterruptedException {
        Intent[] next = new Intent[1];
        TestApp.idleUntil(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return next[0];
    }

    /** What the browser does on a sign-in page: sends the form (or opens the link) and is sent back with a token. */
    private static String signInOnPage(String url, String form) throws Exception {
        HttpsURLConnection page = (HttpsURLConnection) new URL(url).openConnection();
        page.setInstanceFollowRedirects(false);
        if (form != null) {
            page.setDoOutput(true);
            try (OutputStream out = page.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        assertEquals(302, page.getResponseCode());
        String back = page.getHeaderField("Location");
        // the browser keeps the page's cookie
        if (page.getHeaderField("Set-Cookie") != null) CookieManager.getInstance().setCookie(back, page.getHeaderField("Set-Cookie"));
        return back;
    }

    @Test
    public void hubOffersPhoneEmailSignUpAndGuestSkip() throws Exception {
        LoginActivity hub = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(hub.findViewById(IdRes.btn_login_phone_number).isShown());
        assertTrue(hub.findViewById(IdRes.btn_login_email_big).isShown());
        assertFalse(hub.findViewById(IdRes.btn_login_google_big).isShown());

        hub.findViewById(IdRes.btn_login_phone_number).performClick();
        assertTrue(next(hub).getBooleanExtra("IS_LOGIN_PHONE", false));
        assertLaidOut(hub.findViewById(IdRes.txt_login_signup));
        hub.findViewById(IdRes.ll_login_signup_label).performClick();
        Intent signUp = next(hub);
        assertEquals(LoginActivity.class.getName(), signUp.getComponent().getClassName());
        assertTrue(signUp.getBooleanExtra("IS_SIGN_UP", false));

        // "Skip" (offered by single-organisation builds, is_galridex_app false, whose organisation sets
        // skipSignUpWelcomeScreen): its row shows both labels; skipping opens home as a guest
        hub = Robolectric.buildActivity(LoginActivity.class).setup().get();
        hub.findViewById(IdRes.ll_sign_up_or_skip).setVisibility(android.view.View.VISIBLE);
        assertLaidOut(hub.findViewById(IdRes.txt_sign_up));
        assertLaidOut(hub.findViewById(IdRes.txt_skip_login));
        hub.findViewById(IdRes.txt_skip_login).performClick();
        assertEquals(HomeActivity.class.getName(), next(hub).getComponent().getClassName());
        assertFalse(session.isLoggedIn());
    }

    /** In sign-up mode the hub's toggle reads "Already have an account? Log in", its two parts apart. */
    @Test
    public void signUpHubSeparatesItsLogInLink() throws Exception {
        LoginActivity hub = Robolectric.buildActivity(LoginActivity.class,
                new Intent(TestApp.app(), LoginActivity.class).putExtra("IS_SIGN_UP", true)).setup().get();
        android.widget.TextView label = hub.findViewById(IdRes.txt_login_signup_label);
        android.widget.TextView link = hub.findViewById(IdRes.txt_login_signup);
        assertLaidOut(link);
        assertEquals("Already have an account?", label.getText().toString());
        assertEquals("Log in", link.getText().toString());
        assertTrue(link.getLeft() > label.getRight());
    }

    /** A label of the hub's rows is on screen with a width, so that a user sees and can tap it. */
    private static void assertLaidOut(android.view.View label) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(label.isShown());
        assertTrue(label.getWidth() > 0);
    }

    @Test
    public void googleSignInReturnsThroughTheDeepLink() throws Exception {
        switchTo("delta");
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity hub = controller.get();
        hub.findViewById(IdRes.btn_login_google_big).performClick();
        Intent tab = next(hub);
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        // the user picks an account on the Google page, which sends the browser back to sampleapp://login.example
        String back = signInOnPage(tab.getData() + "&account=noor@delta.test", null);
        assertTrue(back.startsWith("sampleapp://login.example?id_token="));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(back)));
        assertEquals(HomeActivity.class.getName(), next(hub).getComponent().getClassName());
        assertEquals("user-noor", ApplicationLevel.getInstance().getUserId());
    }

    @Test
    public void ssoOrganisationSignsInOnItsOwnPage() throws Exception {
        switchTo("gamma");
        LoginActivity hub = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent sso = next(hub);
        assertEquals(SSOActivity.class.getName(), sso.getComponent().getClassName());

        SSOActivity screen = Robolectric.buildActivity(SSOActivity.class, sso).setup().get();
        WebView web = screen.findViewById(IdRes.webview);
        String page = shadowOf(web).getLastLoadedUrl();
        String back = signInOnPage(page, "email=omar%40gamma.test&password=omar-pass-1&returnurl="
                + Uri.encode(Uri.parse(page).getQueryParameter("returnurl")));
        // the page sends the WebView back to the organisation's domain with the token; the app takes it from there
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, back);
        assertEquals(HomeActivity.class.getName(), next(screen).getComponent().getClassName());
        assertEquals("user-omar", ApplicationLevel.getInstance().getUserId());
        assertTrue(session.isLoggedIn());
    }
}
