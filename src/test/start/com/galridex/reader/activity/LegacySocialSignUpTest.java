package com.galridex.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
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

/** J1.10: on the legacy login a newcomer signs in with Facebook, completes the profile on the sign-up screen and is signed in. */
@RunWith(RobolectricTestRunner.class)
public class LegacySocialSignUpTest {

    private static Intent next(Activity screen) throws InterruptedException {
        Intent[] next = new Intent[1];
        TestApp.idleUntil(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null && next[0].getComponent() != null);
        return next[0];
    }

    @Test
    public void facebookNewcomerCompletesTheProfile() throws Exception {
        SessionUtility session = TestApp.withOrg();
        session.setOrgDomain(BackendServer.domainFor("kappa"));
        session.saveOrganisation(BackendServer.orgConfig("kappa"), 1);
        LoginScreenActivity login = Robolectric.buildActivity(LoginScreenActivity.class,
                new Intent(TestApp.app(), LoginScreenActivity.class).putExtra("IS_CART_READY", "false")).setup().get();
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
