/*
 * Runs HomeActivity under Robolectric, signs in as a user of a chosen organisation, selects the
 * Community item of the bottom navigation, and checks what follows. In the locked case the test
 * catches the CommunityActivity intent that home starts, builds that activity itself, and follows
 * the locked fragment's button to the membership sheet. In the web case a WebViewFragment appears
 * inside home, and its URL argument is compared with one built from the stub backend's domain. The
 * helpers shown and withText search the fragment manager and a view tree, and both tests poll them
 * through LibraryFragmentTest.until.
 */
package com.community.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galridex.reader.activity.CommunityActivity;
import com.galridex.reader.fragments.WebViewFragment;
import com.galridex.reader.home.activities.HomeActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.concurrent.atomic.AtomicReference;

import app.drawer.LibraryFragmentTest;
import app.drawer.LockedCommunityFragment;
import app.drawer.MembershipBottomSheet;
import resources.IdRes;
import stubs.backend.BackendServer;
import testsupport.TestApp;

/**
 * The Community tab as HomeActivity opens it for the organisation's settings, beside the chat
 * (CommunityChatTest): the locked screen with its membership prompt, and the web community page.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityTabTest {

    /** Home, once its Community tab is tapped. */
    private static HomeActivity tapCommunity() {
        // The activity is built and brought through setup with an explicit intent, so the tab is
        // selected on a fully created screen.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(TestApp.app(), HomeActivity.class)).setup().get();
        // The value this call returns is not used here.
        LibraryFragmentTest.lastStarted(home);
        ((BottomNavigationView) home.findViewById(IdRes.bottom_navigation)).setSelectedItemId(IdRes.community);
        return home;
    }

    /**
     * Returns the first fragment of the requested type that currently has a view, or null if there
     * is none, so callers can poll it until a fragment exists and has been laid out; fragments
     * whose view is null are skipped.
     */
    private static <T extends Fragment> T shown(FragmentActivity screen, Class<T> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
        }
        return null;
    }

    @Test
    public void aMemberWithoutChatAccessSeesTheLockedScreenWhoseButtonOffersTheMembership() throws Exception {
        // circlea10: member chat and membership on, the organisation's community off; nina has no chat access
        TestApp.signedIn("circlea10", "nina@circle.test", "nina-pass-1");
        // At this point nina is signed in, and the Community tab has been selected on a home
        // screen in this same thread.
        HomeActivity home = tapCommunity();
        AtomicReference<Intent> opened = new AtomicReference<>();
        // Each getNextStartedActivity call removes one intent from the queue, so intents for other
        // screens are discarded while the loop waits for the CommunityActivity one.
        LibraryFragmentTest.until(() -> {
            Intent next = Shadows.shadowOf(home).getNextStartedActivity();
            if (next != null && CommunityActivity.class.getName().equals(next.getComponent().getClassName())) opened.set(next);
            return opened.get() != null;
        });
        // Robolectric does not launch started activities, so the caught intent is used to build
        // CommunityActivity by hand.
        CommunityActivity community = Robolectric.buildActivity(CommunityActivity.class, opened.get()).setup().get();
        LibraryFragmentTest.until(() -> shown(community, LockedCommunityFragment.class) != null);
        LockedCommunityFragment locked = shown(community, LockedCommunityFragment.class);
        assertEquals("Want to take part in this conversation?", ((TextView) locked.requireView().findViewById(IdRes.txt_title)).getText().toString());
        assertEquals("Join a community to chat or ask your questions", ((TextView) locked.requireView().findViewById(IdRes.txt_sub_title)).getText().toString());
        TextView join = locked.requireView().findViewById(IdRes.btn_become_member);
        assertEquals("Become a member", join.getText().toString());

        // the membership sheet offers the organisation's plan
        join.performClick();
        // Both conditions must hold: a sheet whose view exists but does not yet show the plan name
        // keeps the wait going.
        LibraryFragmentTest.until(() -> shown(community, MembershipBottomSheet.class) != null
                && withText(shown(community, MembershipBottomSheet.class).requireView(), "Circle Ten members"));
        assertTrue(withText(shown(community, MembershipBottomSheet.class).requireView(), "Circle Ten members"));
    }

    /**
     * Searches depth first and returns true at the first TextView whose text has the same
     * characters as the given string; a view that is neither a TextView nor a ViewGroup yields
     * false.
     */
    private static boolean withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) if (withText(((ViewGroup) root).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void anOrganisationWithAWebCommunityOpensItsPageForTheUser() throws Exception {
        // scenea10 has a web community (scenesKey scene-hall)
        TestApp.signedIn("scenea10", "lea@scene.test", "lea-pass-1");
        HomeActivity home = tapCommunity();
        // Here the fragment is looked for in home itself, not in a separately started activity.
        LibraryFragmentTest.until(() -> shown(home, WebViewFragment.class) != null);
        // The fragment receives its page address as the string argument under the key "URL".
        String url = shown(home, WebViewFragment.class).requireArguments().getString("URL");
        // The expected address joins the backend's domain for scenea10, the scenes path with the
        // key scene-hall, and the user id as a query parameter.
        assertEquals("https://" + BackendServer.domainFor("scenea10") + "/scenes/scene-hall?user=user-lea-s10c", url);
    }
}
