package app.drawer;

import static app.drawer.StoreFragment2Test.await;
import static app.drawer.StoreFragment2Test.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.core.view.GravityCompat;

import com.galridex.reader.activity.SwitchOrgActivity;
import com.galridex.reader.home.activities.AboutUsActivity;
import com.galridex.reader.home.activities.BlogActivity;
import com.galridex.reader.home.activities.HomeActivity;

import com.galridex.reader.utility.SessionUtility;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import resources.IdRes;
import stubs.backend.BackendServer;
import testsupport.TestApp;

/** J2.6: the side drawer, opened from the home feed's profile picture: its entries open their pages; switching organisation leaves for the organisation picker. */
@RunWith(RobolectricTestRunner.class)
public class DrawerFragmentTest {

    private static String opened(HomeActivity home) {
        Intent next = shadowOf(home).getNextStartedActivity();
        return next == null ? null : next.getComponent() == null ? next.getDataString() : next.getComponent().getClassName();
    }

    @Test
    public void entriesOpenTheirPages() throws Exception {
        // an organisation that shows its blog and about page in the drawer
        SessionUtility session = TestApp.withOrg();
        JSONObject config = new JSONObject(BackendServer.orgConfig("acme"));
        config.getJSONObject("response").getJSONObject("androidOptions").put("blog", true);
        config.getJSONObject("response").getJSONObject("UIConfig").put("websiteV2", false);
        session.saveOrganisation(config.toString(), 1);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestApp.idleUntil(() -> home.findViewById(IdRes.card_profile_pic) != null);
        home.findViewById(IdRes.card_profile_pic).performClick();
        // the drawer slides in frame by frame, as the screen draws
        for (int i = 0; i < 100 && !home.binding.drawerLayout.isDrawerOpen(GravityCompat.START); i++) {
            home.binding.drawerLayout.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }

        tap(await(home, "About us"));
        assertEquals(AboutUsActivity.class.getName(), opened(home));
        tap(await(home, "Blogs"));
        assertEquals(BlogActivity.class.getName(), opened(home));
        tap(await(home, "FAQs"));
        assertEquals(com.galridex.reader.home.activities.FaqActivity.class.getName(), opened(home));
        tap(await(home, "Rate us on the Play Store"));
        assertTrue(opened(home).contains("id=" + home.getPackageName()));

        tap(await(home, "Switch website"));
        assertEquals(SwitchOrgActivity.class.getName(), opened(home));
        assertTrue(home.isFinishing());
    }
}
