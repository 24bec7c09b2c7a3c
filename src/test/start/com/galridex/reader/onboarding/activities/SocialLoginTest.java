/*
 * Exercises the two social sign-ins on LoginActivity for the kappa organisation, set up in
 * @Before. Kakao opens an authentication page in a browser tab; the test follows that page over
 * HTTPS to its 302, then delivers the redirect's custom-scheme URI back to the hub through
 * ActivityController.newIntent. Facebook is driven through LoginManager.signInOnDialog, which sets
 * the token that the dialog hands back, and the hub's activity result, with both a rejected token
 * and an accepted one.
 */
package com.galridex.reader.onboarding.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.home.activities.HomeActivity;
import com.galridex.reader.utility.SessionUtility;

import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import resources.IdRes;
import stubs.backend.BackendServer;
import testsupport.TestApp;

/** Kakao sign-in through the app's deep link, Facebook sign-in through the Facebook dialog. */
@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {

    private SessionUtility session;

    @Before
    public void org() throws Exception {
        session = TestApp.withOrg();
        // The domain and the saved organisation config both point the app at kappa's backend
        // before any hub is built.
        session.setOrgDomain(BackendServer.domainFor("kappa"));
        session.saveOrganisation(BackendServer.orgConfig("kappa"), 1);
    }

    private static Intent next(Activity screen) throws InterruptedException {
        Intent[] next = new Intent[1];
        // Unlike a filter on the component, this returns the first intent of any kind, since the
        // Kakao tab intent is read for its data URI.
        TestApp.idleUntil(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void kakaoSignInReturnsThroughTheDeepLink() throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity hub = controller.get();
        hub.findViewById(IdRes.btn_login_kakao_big).performClick();
        Uri tab = next(hub).getData();
        assertTrue(tab.getPath().endsWith("/public/kakao/authenticate"));
        // the user picks an account on the Kakao page, which sends the browser back to the app with a code
        HttpsURLConnection page = (HttpsURLConnection) new URL(tab + "&account=jun@kappa.test").openConnection();
        // Redirects are not followed, so the 302 and its Location header can be read directly
        // instead of being chased to the app's scheme.
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        String back = page.getHeaderField("Location");
        assertTrue(back.startsWith("sampleapp://login.example?code="));
        // Delivers the redirect to the existing hub as a new intent, the way a deep link reaches a
        // running activity.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(back)));
        assertEquals(HomeActivity.class.getName(), next(hub).getComponent().getClassName());
        assertEquals("user-jun", ApplicationLevel.getInstance().getUserId());
    }

    /** The browser's return reaching a hub recreated since the Kakao tap: no sign-in is under way, so the hub stays. */
    @Test
    public void kakaoReturnAfterTheHubWasRecreatedLeavesItOpen() throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        controller.get().findViewById(IdRes.btn_login_kakao_big).performClick();
        next(controller.get());
        // recreate replaces the hub instance, so controller.get() from here on returns a hub that
        // never started a Kakao sign-in.
        controller.recreate();
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("sampleapp://login.example?code=kakao-code-1")));
        // The hub stays open and the session stays signed out, so a return code with no sign-in
        // under way is ignored.
        assertFalse(controller.get().isFinishing());
        assertFalse(session.isLoggedIn());
    }

    @Test
    public void facebookSignInSendsTheDialogsTokenToTheServer() throws Exception {
        LoginActivity hub = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // a token Facebook never issued: the server turns it down
        LoginManager.signInOnDialog(new AccessToken("fb-token-forged", "fb-10001"));
        hub.findViewById(IdRes.btn_login_facebook_big).performClick();
        // Answers the dialog's launch intent with RESULT_OK, which hands the queued token to the
        // hub's result handling.
        shadowOf(hub).receiveResult(next(hub), Activity.RESULT_OK, new Intent());
        TestApp.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Facebook sign-in failed, try again", ShadowToast.getTextOfLatestToast());
        // After the rejection the session must still be signed out before the second, valid
        // attempt.
        assertFalse(session.isLoggedIn());

        // the user signs in on the Facebook dialog
        LoginManager.signInOnDialog(new AccessToken("fb-token-sara-1", "fb-10001"));
        hub.findViewById(IdRes.btn_login_facebook_big).performClick();
        shadowOf(hub).receiveResult(next(hub), Activity.RESULT_OK, new Intent());
        assertEquals(HomeActivity.class.getName(), next(hub).getComponent().getClassName());
        assertEquals("user-sara", ApplicationLevel.getInstance().getUserId());
        assertTrue(session.isLoggedIn());
    }
}
