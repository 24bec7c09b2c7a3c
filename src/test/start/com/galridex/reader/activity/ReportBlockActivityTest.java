/*
 * Reports another member's discussion post from end to end. The test signs in, opens the community
 * screen on its second tab and finds the post's row through the nested fragment managers. It picks
 * "Report abuse" from the row's popup menu, then starts the report screen itself from the intent
 * that the menu click recorded. There it checks that submitting with no reason is refused, selects
 * "Spam" and submits. Finally it waits for the confirmation fragment and checks that the backend
 * holds exactly one new report, carrying this user and reason.
 */
package com.galridex.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.fragments.BlockReportFragment;
import com.galridex.reader.fragments.DiscussionFragment;
import com.galridex.reader.fragments.DiscussionFragmentTest;
import com.galridex.reader.fragments.DiscussionsFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.drawer.LibraryFragmentTest;
import resources.IdRes;
import stubs.backend.BackendServer;
import testsupport.TestApp;

/** Reporting a discussion post: the post's menu opens the report screen (a data binding the app's mapper builds), and the chosen reason reaches the backend. */
@RunWith(RobolectricTestRunner.class)
public class ReportBlockActivityTest {

    @Test
    public void reportAPostFromItsMenuWithAReason() throws Exception {
        DiscussionFragmentTest.signInCircle("nina@circle.test", "nina-pass-1");
        ActivityController<CommunityActivity> controller = Robolectric.buildActivity(CommunityActivity.class, new Intent(TestApp.app(), CommunityActivity.class)).setup();
        CommunityActivity community = controller.get();
        ((TabLayout) community.findViewById(IdRes.tabs)).getTabAt(1).select();
        // The row exists only once the "All" feed fragment has a view and its list has bound the
        // post, so rowWith returns null until then.
        LibraryFragmentTest.until(() -> rowWith(community, "Exam dates are out #exams") != null);
        // The result is discarded here; the call after the menu click is the one whose intent is
        // checked.
        LibraryFragmentTest.lastStarted(community);

        // the post's menu (another member's post) lists "Report abuse"
        rowWith(community, "Exam dates are out #exams").findViewById(IdRes.drop_down_icon).performClick();
        // Robolectric records the most recently shown PopupWindow on the application shadow; the
        // post's dropdown menu is expected to be that window.
        PopupWindow menu = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("the post's menu opens", menu);
        // The menu's items sit in a ListView somewhere inside the popup's content view, so the
        // tree is searched rather than assumed.
        ListView items = findList(menu.getContentView());
        int report = -1;
        // The adapter's items are MenuItems; if several are titled "Report abuse" the last index
        // wins, and -1 means none matched.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if ("Report abuse".contentEquals(((android.view.MenuItem) items.getAdapter().getItem(i)).getTitle())) report = i;
        }
        assertTrue("the menu offers to report the post", report >= 0);
        // A null row view is passed because only the position and id reach the popup's item click
        // listener.
        items.performItemClick(null, report, items.getAdapter().getItemId(report));
        Intent opened = LibraryFragmentTest.lastStarted(community);
        assertEquals(ReportBlockActivity.class.getName(), opened.getComponent().getClassName());
        controller.pause();

        // Counting before submitting lets the final assertion prove that the reasonless click
        // added nothing and the real submit added exactly one report.
        int before = reportsOn("post-circle-exams");
        ReportBlockActivity screen = Robolectric.buildActivity(ReportBlockActivity.class, opened).setup().get();
        assertEquals("Tell us why you are reporting this post", screen.binding.titleText.getText().toString());
        // without a reason nothing is sent
        screen.binding.reportButton.performClick();
        assertEquals("Please select a reason", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        RecyclerView reasons = screen.binding.reasonList;
        // An unattached RecyclerView creates no child rows until it is measured and laid out; 1080
        // by 2000 pixels is enough for the reason rows to exist as children.
        reasons.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        reasons.layout(0, 0, 1080, 2000);
        for (int i = 0; i < reasons.getChildCount(); i++) {
            // Each child row is cast to TextView, so a reason row of any other view type would
            // throw here.
            if ("Spam".contentEquals(((TextView) reasons.getChildAt(i)).getText())) reasons.getChildAt(i).performClick();
        }
        screen.binding.reportButton.performClick();
        // Submitting replaces the form with a BlockReportFragment; its message is read only once
        // that fragment has a view.
        LibraryFragmentTest.until(() -> screen.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof BlockReportFragment && f.getView() != null));
        BlockReportFragment done = (BlockReportFragment) screen.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof BlockReportFragment).findFirst().get();
        assertEquals("Thank you, the post has been reported.", ((TextView) done.requireView().findViewById(IdRes.block_report_message)).getText().toString());
        String reports = BackendServer.discussionReports("post-circle-exams");
        // The raw JSON is passed as the failure message so that a mismatch shows what the backend
        // actually stored.
        assertTrue(reports, reports.contains("\"userId\":\"user-nina10\"") && reports.contains("\"reason\":\"Spam\""));
        assertEquals("one report, the one with a reason", before + 1, reportsOn("post-circle-exams"));
        controller.stop().destroy();
    }

    /**
     * Throws if the backend's reply for the post is not a JSON array; the count is the number of
     * stored reports.
     */
    private static int reportsOn(String postId) {
        return com.google.gson.JsonParser.parseString(BackendServer.discussionReports(postId)).getAsJsonArray().size();
    }

    /**
     * Depth-first search that returns the first ListView in child order, or null when the tree has
     * none.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The row of the Forum tab's "All" feed that shows this text. */
    private static View rowWith(CommunityActivity community, String text) {
        // The Forum tab's DiscussionsFragment holds one DiscussionFragment per feed in its child
        // fragment manager.
        for (Fragment tab : community.getSupportFragmentManager().getFragments()) {
            if (!(tab instanceof DiscussionsFragment)) continue;
            for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                // Feeds whose view is not created yet are skipped; the feed is identified by its
                // FEED_TYPE argument.
                if (f instanceof DiscussionFragment && f.getView() != null && "All".equals(f.requireArguments().getString("FEED_TYPE"))) {
                    RecyclerView list = f.requireView().findViewById(IdRes.discussion_vertical_list);
                    LibraryFragmentTest.titles(list);
                    // The first matching "All" feed decides the result, even when its row is not
                    // bound yet.
                    return LibraryFragmentTest.rowWith(list, text);
                }
            }
        }
        return null;
    }
}
