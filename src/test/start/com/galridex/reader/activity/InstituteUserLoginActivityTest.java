/*
 * Points the session at the kappa organisation, fills in the institute login with a CLID and a
 * wrong password, then the right one. After the wrong password it checks the error toast and that
 * the session stays signed out. After the right one it checks the started HomeActivity, the user
 * id, the institute id and the signed-in flag. The institute spinner is filled from the
 * organisation, and its preselected entry is checked first.
 */
package com.galridex.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.home.activities.HomeActivity;
import com.galridex.reader.utility.SessionUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import resources.IdRes;
import stubs.backend.BackendServer;
import testsupport.TestApp;

/** The institute login signs a member of the organisation's institute in with the member's CLID. */
@RunWith(RobolectricTestRunner.class)
public class InstituteUserLoginActivityTest {

    @Test
    public void instituteMemberSignsInWithClid() throws Exception {
        // Starts with an organisation session, then switches its domain and saved config to kappa,
        // so the login screen loads kappa's institutes.
        SessionUtility session = TestApp.withOrg();
        session.setOrgDomain(BackendServer.domainFor("kappa"));
        session.saveOrganisation(BackendServer.orgConfig("kappa"), 1);
        // with the extras LoginScreenActivity's institute button gives (that button is always hidden)
        Intent intent = new Intent(TestApp.app(), InstituteUserLoginActivity.class)
                .putExtra("IS_CART_READY", "false").putExtra("BOOK_ENTITY_FLAG", false);
        InstituteUserLoginActivity screen = Robolectric.buildActivity(InstituteUserLoginActivity.class, intent).setup().get();
        TestApp.idleUntil(() -> screen.findViewById(IdRes.institute_spinner) != null);
        // Kappa's config leaves North Campus as the spinner's selected institute.
        assertEquals("Kappa North Campus", ((Spinner) screen.findViewById(IdRes.institute_spinner)).getSelectedItem());

        ((EditText) screen.findViewById(IdRes.email_id)).setText("KN-1042");
        ((EditText) screen.findViewById(IdRes.password)).setText("tomas-pass-2");
        screen.findViewById(IdRes.login_button).performClick();
        // A login with the wrong password ends in a toast, so the test waits for any toast before
        // comparing its text.
        TestApp.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Incorrect Email Id/CLID Or Password", ShadowToast.getTextOfLatestToast());
        // A failed attempt leaves the session signed out.
        assertFalse(session.isLoggedIn());

        ((EditText) screen.findViewById(IdRes.password)).setText("tomas-pass-1");
        screen.findViewById(IdRes.login_button).performClick();
        Intent[] next = new Intent[1];
        // A lambda cannot assign a local variable, so the one-element array carries the intent
        // out. getNextStartedActivity consumes it, and the assignment keeps it for the checks
        // below.
        TestApp.idleUntil(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("user-tomas", ApplicationLevel.getInstance().getUserId());
        // A successful CLID login also stores the institute's public id in the session.
        assertEquals("inst-kappa-north", session.getInstitutePubId());
        assertTrue(session.isLoggedIn());
    }
}
