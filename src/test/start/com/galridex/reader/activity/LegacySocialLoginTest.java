package com.galridex.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.home.activities.HomeActivity;
import com.galridex.reader.utility.SessionUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import resources.IdRes;
import stubs.backend.BackendServer;
import testsupport.TestApp;

/** Google and Facebook on the legacy login; a newcomer completes the profile on the legacy sign-up screen. */
@RunWith(RobolectricTestRunner.class)
public class LegacySocialLoginTest {

    /** The next screen the app opens; its permission requests (the device id) are left unanswered. */
    private static Intent next(Activity screen) throws InterruptedException {
        Intent[] next = new Intent[1];
        TestApp.idleUntil(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null
                && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(next[0].getAction()));
        return next[0];
    }

    private SessionUtility session;

    /** The legacy login of the organisation kappa, as the discussions tab opens it. */
    private LoginScreenActivity login() throws Exception {
        session = TestApp.withOrg();
        session.setOrgDomain(BackendServer.domainFor("kappa"));
        session.saveOrganisation(BackendServer.orgConfig("kappa"), 1);
        return Robolectric.buildActivity(LoginScreenActivity.class,
                new Intent(TestApp.app(), LoginScreenActivity.class).putExtra("IS_CART_READY", "false")).setup().get();
    }

    @Test
    public void googleAccountPickedOnTheSignInScreenSignsIn() throws Exception {
        LoginScreenActivity login = login();
        // the user picks an account on Google's screen; Google's page (on the tenant web here) issues its id token
        HttpsURLConnection page = (HttpsURLConnection) new URL("https://" + BackendServer.domainFor("kappa")
                + "/t/public/google/authenticate?redirectUri=sampleapp://login.example&account=jun@kappa.test").openConnection();
        page.setInstanceFollowRedirects(false);
        String idToken = android.net.Uri.parse(page.getHeaderField("Location")).getQueryParameter("id_token");
        GoogleSignIn.signInOnScreen(new GoogleSignInAccount("g-jun", "jun@kappa.test", "Jun", idToken, null));
        login.findViewById(IdRes.googleLoginButton).performClick();
        shadowOf(login).receiveResult(next(login), Activity.RESULT_OK, new Intent());
        assertEquals(HomeActivity.class.getName(), next(login).getComponent().getClassName());
        assertEquals("user-jun", ApplicationLevel.getInstance().getUserId());
        assertTrue(session.isLoggedIn());
    }

    @Test
    public void facebookNewcomerCompletesTheProfile() throws Exception {
        LoginScreenActivity login = login();
        // the user signs in on the Facebook dialog with a profile that has no account here yet
        LoginManager.signInOnDialog(new AccessToken("fb-token-lena-1", "fb-10002"));
        login.findViewById(IdRes.fbLoginButton).performClick();
        shadowOf(login).receiveResult(next(login), Activity.RESULT_OK, new Intent());
        Intent complete = next(login);
        assertEquals(UserSignUpActivity.class.getName(), complete.getComponent().getClassName());

        UserSignUpActivity signUp = Robolectric.buildActivity(UserSignUpActivity.class, complete).setup().get();
        assertEquals("lena@kappa.test", ((EditText) signUp.findViewById(IdRes.signup_email)).getText().toString());
        ((CheckBox) signUp.findViewById(IdRes.terms_of_use)).setChecked(true);
        signUp.findViewById(IdRes.signup_button).performClick();
        assertEquals(HomeActivity.class.getName(), next(signUp).getComponent().getClassName());
        assertTrue(session.isLoggedIn());
        assertTrue(ApplicationLevel.getInstance().getUserId().startsWith("user-"));
    }
}
