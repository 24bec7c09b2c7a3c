/*
 * Drives HomeActivity under Robolectric. open builds the activity from an Intent that may carry a
 * GO_TO_TAB extra, then waits until shown finds a visible fragment in the content frame. tap
 * clicks a bottom-navigation item and waits for the shown fragment to change or for the login
 * dialog to appear. Each test then asserts on the shown fragment, the selected navigation item or
 * the next started activity. The fragment-manager scans (shown, asksToLogIn, consentSheet) only
 * read current state, so they can be called repeatedly inside wait conditions.
 */
package com.galridex.reader.home.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.drawer.LibraryFragment;
import app.drawer.LoginRequiredDialog;
import app.drawer.MarketingConsentDialog;
import app.drawer.StoreFragment2;

import com.galridex.reader.utility.SessionUtility;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import resources.IdRes;
import stubs.backend.BackendServer;
import testsupport.TestApp;

/** The main tabs on the tab stack, back through it, GO_TO_TAB routing and the login-only tabs; a social sign-up's marketing consent sheet outlives a rotation. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * With no tab name no extra is added, and the home tab's StoreFragment2 comes first; waiting
     * for a non-null shown lets callers read shown(home) at once without a null check.
     */
    static HomeActivity open(String goToTab) throws Exception {
        Intent intent = new Intent(TestApp.app(), HomeActivity.class);
        if (goToTab != null) intent.putExtra("GO_TO_TAB", goToTab);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        TestApp.idleUntil(() -> shown(home) != null);
        return home;
    }

    /** The tab fragment the user sees in the content frame: the last one added there that is not hidden. */
    static Fragment shown(HomeActivity home) {
        // top is overwritten on each match, so among several visible fragments in the frame the
        // one the manager lists last is returned; null when the frame has none.
        Fragment top = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getId() == IdRes.frame_container) top = f;
        }
        return top;
    }

    /** Taps the tab; waits until its screen replaced the shown one, or the login prompt came up. */
    private static void tap(HomeActivity home, int tab) throws Exception {
        // before is taken ahead of the click so the wait can compare by identity; the login-dialog
        // branch lets the wait end for a guest, whose shown fragment never changes.
        Fragment before = shown(home);
        home.findViewById(tab).performClick();
        TestApp.idleUntil(() -> shown(home) != before || asksToLogIn(home));
    }

    /** Kabir (an empty library) signed in through the email login screen, as the app signs in. */
    static void kabirSignedIn() throws Exception {
        TestApp.signedIn("acme", "kabir@acme.test", "kabir-pass-2");
    }

    @Test
    public void tabsAndBackGoThroughTheStack() throws Exception {
        kabirSignedIn();
        HomeActivity home = open(null);
        assertTrue(shown(home) instanceof StoreFragment2);

        // Switching back and forth checks that a tab opened once before is shown again.
        tap(home, IdRes.library);
        assertTrue(shown(home) instanceof LibraryFragment);
        tap(home, IdRes.home);
        assertTrue(shown(home) instanceof StoreFragment2);
        tap(home, IdRes.library);
        assertTrue(shown(home) instanceof LibraryFragment);

        // back: the tab before on the stack (home), not the app's exit
        home.onBackPressed();
        // Back only shows the store after the fragment transaction runs, hence the wait; the
        // bottom navigation must also follow back to home.
        TestApp.idleUntil(() -> shown(home) instanceof StoreFragment2);
        assertEquals(IdRes.home, home.binding.bottomNavigation.getSelectedItemId());
    }

    @Test
    public void goToTabOpensTheTabOrScreenItNames() throws Exception {
        kabirSignedIn();
        HomeActivity library = open("LIBRARY");
        // open already waited for some shown fragment, which may still be the store; this wait is
        // for the library itself.
        TestApp.idleUntil(() -> shown(library) instanceof LibraryFragment);
        assertTrue(shown(library) instanceof LibraryFragment);

        HomeActivity blogs = open("BLOGS");
        // BLOGS and ABOUT name screens, not tabs: the activity starts BlogActivity or
        // AboutUsActivity, read from Robolectric's record of started activities.
        assertEquals(BlogActivity.class.getName(), shadowOf(blogs).getNextStartedActivity().getComponent().getClassName());
        HomeActivity about = open("ABOUT");
        assertEquals(AboutUsActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    private static boolean asksToLogIn(HomeActivity home) {
        // True as soon as the manager holds any LoginRequiredDialog.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof LoginRequiredDialog) return true;
        return false;
    }

    @Test
    public void guestIsAskedToLogInForTheLibrary() throws Exception {
        // A guest: only the organisation is set up, nobody signs in.
        TestApp.withOrg();
        HomeActivity home = open(null);
        tap(home, IdRes.library);
        assertTrue(asksToLogIn(home));
        // After the refusal the bottom navigation must fall back to home, and the store must stay
        // in the frame.
        TestApp.idleUntil(() -> home.binding.bottomNavigation.getSelectedItemId() == IdRes.home);
        assertEquals(IdRes.home, home.binding.bottomNavigation.getSelectedItemId());
        assertTrue(shown(home) instanceof StoreFragment2);
    }

    private static MarketingConsentDialog consentSheet(HomeActivity home) {
        // Returns the first MarketingConsentDialog the manager lists, or null; the wait conditions
        // rely on that null.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof MarketingConsentDialog) return (MarketingConsentDialog) f;
        return null;
    }

    @Test
    public void theMarketingConsentSheetOfASocialSignUpIsShownAgainAfterARotation() throws Exception {
        SessionUtility session = TestApp.signedIn("acme", "kabir@acme.test", "kabir-pass-2");
        JSONObject config = new JSONObject(BackendServer.orgConfig("acme"));
        // The organisation requires marketing consent while the session's own flag is set to
        // false; together with the sign-up and social-login extras, this is the case in which the
        // sheet is expected.
        config.getJSONObject("response").put("marketingConsentRequired", true);
        session.saveOrganisation(config.toString(), 1);
        session.setMarketingConsentRequired(false);
        Intent intent = new Intent(TestApp.app(), HomeActivity.class).putExtra("IS_SIGN_UP", true)
                .putExtra("IS_SOCIAL_LOGIN", true).putExtra("group", "google");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        TestApp.idleUntil(() -> consentSheet(controller.get()) != null);

        // the system re-creates the shown sheet with the new activity
        controller.recreate();
        // After recreate, controller.get() returns the new activity, so the lookup runs on its
        // fragment manager; the sheet must be restored with its dialog showing, not merely
        // attached.
        TestApp.idleUntil(() -> consentSheet(controller.get()) != null);
        MarketingConsentDialog restored = consentSheet(controller.get());
        assertNotNull(restored);
        assertTrue(restored.getDialog().isShowing());
    }
}
