/*
 * Checks the home screens: opening drawer items on the legacy HomeScreenActivity and checking the
 * tab labels each section puts up, which tab lists which item, and which screen the videos item
 * starts. The organisation config is edited and saved before the home is built, so the store tabs
 * follow it. The demo home is checked for the drawer header showing the signed-in user's first
 * name and opening ProfileActivity when tapped.
 */
package com.galridex.reader.activity;

import static app.drawer.StoreFragment2Test.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.drawer.LibraryFragmentTest;
import resources.IdRes;
import stubs.backend.BackendServer;
import testsupport.TestApp;

/** The legacy home's drawer opens the signed-in user's e-books, assessments and videos; its store shows the blogs tab the organisation puts there. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenActivityTest {

    /**
     * Lists the current TabLayout's labels in tab order. The drawer sections reuse the same tabs
     * view, so the result reflects whichever section is showing now.
     */
    private static List<String> tabs(HomeScreenActivity home) {
        TabLayout tabs = home.findViewById(IdRes.tabs);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) out.add(tabs.getTabAt(i).getText().toString());
        return out;
    }

    /** Taps the drawer's item: the drawer's menu hands it to the screen's listener. */
    private static void drawer(HomeScreenActivity home, int item) {
        ((NavigationView) home.findViewById(IdRes.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    @Test
    public void theDrawerOpensMyEbooksMyAssessmentsAndMyVideos() throws Exception {
        TestApp.signedIn();
        // Storage permission is granted before the screen is built, so the home starts with it
        // already held.
        shadowOf((Application) TestApp.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().visible().get();

        drawer(home, IdRes.nav_my_books);
        // Sections load after the drawer action, so the test idles until the three e-book tabs are
        // present.
        TestApp.idleUntil(() -> tabs(home).size() == 3);
        assertEquals(List.of("Recent", "Downloaded", "All eBooks"), tabs(home));
        ((TabLayout) home.findViewById(IdRes.tabs)).getTabAt(2).select();
        // The third tab, All eBooks, lists the signed-in user's e-book titled Geometry Atlas.
        assertNotNull(await(home, "Geometry Atlas"));

        drawer(home, IdRes.nav_my_assessments);
        // Waits on a label, not on the tab count, because the e-books section also had three tabs,
        // so a count check would pass before the switch.
        TestApp.idleUntil(() -> tabs(home).contains("Upcoming"));
        assertEquals(List.of("Recent", "All Assessments", "Upcoming"), tabs(home));
        ((TabLayout) home.findViewById(IdRes.tabs)).getTabAt(1).select();
        // The All Assessments tab lists the user's Geometry assessment.
        assertNotNull(await(home, "Geometry"));

        // Called before the tap with its result ignored, so the intent compared next is the one
        // read after the videos item.
        LibraryFragmentTest.lastStarted(home);
        drawer(home, IdRes.nav_my_videos);
        Intent opened = LibraryFragmentTest.lastStarted(home);
        assertEquals(LibraryVideoCategoryActivity.class.getName(), opened.getComponent().getClassName());
        LibraryVideoCategoryActivity videos = Robolectric.buildActivity(LibraryVideoCategoryActivity.class, opened).setup().get();
        // The category row shows its name with the number of videos in it.
        assertNotNull(await(videos, "Programming (2)"));
    }

    @Test
    public void theStoreShowsItsBlogsTabBesideTheCourses() throws Exception {
        com.galridex.reader.utility.SessionUtility session = TestApp.signedIn();
        JSONObject config = new JSONObject(BackendServer.orgConfig("acme"));
        // Turning on blog and placing it in the store makes the store add a Blogs tab between
        // Courses and E-books.
        config.getJSONObject("response").getJSONObject("androidOptions").put("blog", true).put("blogLocation", "store");
        session.saveOrganisation(config.toString(), 1);
        shadowOf((Application) TestApp.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().visible().get();

        TestApp.idleUntil(() -> tabs(home).size() == 3);
        assertEquals(List.of("Courses", "Blogs", "E-books"), tabs(home));
        // the blogs page: the blog list
        ((TabLayout) home.findViewById(IdRes.tabs)).getTabAt(1).select();
        // The blog list is created only after its tab is selected, so the test waits for the view
        // to appear.
        TestApp.idleUntil(() -> home.findViewById(IdRes.rss_item_list) != null);
        assertNotNull(home.findViewById(IdRes.rss_item_list));
    }

    @Test
    public void theDemoHomesDrawerShowsTheSignedInUserAndOpensTheProfile() throws Exception {
        com.galridex.reader.utility.SessionUtility session = TestApp.signedIn();
        // Built without visible(); the drawer's header view can be read without attaching the
        // window.
        HomeScreenActivityDemo home = Robolectric.buildActivity(HomeScreenActivityDemo.class).setup().get();
        NavigationView drawer = home.findViewById(IdRes.nav_view);
        assertEquals(1, drawer.getHeaderCount());
        TextView name = drawer.getHeaderView(0).findViewById(IdRes.profile_name);
        // The header name must equal the fname stored in the session by the sign-in.
        assertEquals(session.getUserJsonString("fname"), name.getText().toString());
        name.performClick();
        assertEquals(ProfileActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
