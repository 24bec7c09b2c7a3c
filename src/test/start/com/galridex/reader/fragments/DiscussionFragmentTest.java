/*
 * Exercises the community screen's Forum tab against the stub backend: feed order and row fields,
 * commenting from a row, a comment with a dollar sign in its link, starting a discussion, and a
 * comment after the second page has loaded. Before each test, openForum signs in a member of an
 * organisation with discussions on, builds CommunityActivity, selects the second tab and waits for
 * two seeded posts. After each test, leave tears the activity down. feed finds the "All" feed
 * among the child fragments of DiscussionsFragment, and rowWith finds a row by its text, or
 * returns null until the feed exists, so both can be polled. Screens opened from a row are built
 * from the intent the community activity started, and the community controller is paused and
 * resumed around them.
 */
package com.galridex.reader.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.activity.CommentDetailActivity;
import com.galridex.reader.activity.CommunityActivity;
import com.galridex.reader.activity.StartDiscussionActivity;
import com.galridex.reader.onboarding.activities.EmailPhoneLoginActivity;
import com.galridex.reader.utility.SessionUtility;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.drawer.LibraryFragmentTest;
import resources.IdRes;
import stubs.backend.BackendServer;
import testsupport.TestApp;

/** The community screen's Forum tab lists the organisation's posts; a comment and a new discussion reach the backend. */
@RunWith(RobolectricTestRunner.class)
public class DiscussionFragmentTest {

    /**
     * Held so tests can pause, resume or rebuild the screen; the paging test swaps in a new
     * controller.
     */
    private ActivityController<CommunityActivity> controller;
    private CommunityActivity community;

    /** nina of the organisation circlea10 (discussions on) signed in through the email login screen. */
    public static SessionUtility signInCircle(String email, String password) throws Exception {
        SessionUtility session = TestApp.signedIn("circlea10", email, password);
        // The stored user JSON gets a non-empty referCode once the profile has arrived, so later
        // screens read a complete profile.
        TestApp.idleUntil(() -> !session.getUserJsonString("referCode").isEmpty());
        return session;
    }

    @Before
    public void openForum() throws Exception {
        signInCircle("nina@circle.test", "nina-pass-1");
        // HomeActivity opens the community screen with no extras
        controller = Robolectric.buildActivity(CommunityActivity.class, new Intent(TestApp.app(), CommunityActivity.class)).setup();
        // setup has already run create, start and resume, so the tab bar can be used at once.
        community = controller.get();
        ((TabLayout) community.findViewById(IdRes.tabs)).getTabAt(1).select();
        // Both seeded posts must be present, so every test starts from a loaded first page.
        LibraryFragmentTest.until(() -> rowWith("Who has notes for chapter 3?") != null && rowWith("Welcome to the Circle forum #hello") != null);
        // Its result is discarded, clearing anything started while loading, so a test's later
        // lastStarted returns only what its own click opened.
        LibraryFragmentTest.lastStarted(community);
    }

    /** The "All" feed of the Forum tab. */
    private RecyclerView feed() {
        for (Fragment tab : community.getSupportFragmentManager().getFragments()) {
            // Only the Forum tab's DiscussionsFragment holds the feed fragments as children; other
            // top-level fragments are skipped.
            if (!(tab instanceof DiscussionsFragment)) continue;
            for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                // Picks the child whose FEED_TYPE argument is "All" and whose view already exists;
                // requireView would throw before that, hence the getView check.
                if (f instanceof DiscussionFragment && f.getView() != null && "All".equals(f.requireArguments().getString("FEED_TYPE"))) {
                    return f.requireView().findViewById(IdRes.discussion_vertical_list);
                }
            }
        }
        return null;
    }

    private View rowWith(String text) {
        RecyclerView list = feed();
        // Null while the feed isn't created yet, which the callers' until loops rely on.
        if (list == null) return null;
        LibraryFragmentTest.titles(list);
        return LibraryFragmentTest.rowWith(list, text);
    }

    /** The user leaves the screen (the feed's refresh flags are dropped on pause, as the app does). */
    @After
    public void leave() {
        // The activity goes through pause, stop and destroy in that order, as a user leaving it
        // would.
        controller.pause().stop().destroy();
    }

    @Test
    public void feedShowsPinnedPostFirstAndACommentReachesThePost() throws Exception {
        View welcome = rowWith("Welcome to the Circle forum #hello");
        assertNotNull("the pinned post shows", welcome);
        RecyclerView list = feed();
        // indexOfChild compares laid-out positions in the list, so both rows have to be attached;
        // a smaller index means higher on screen.
        assertTrue("pinned post above the newer one", list.indexOfChild(welcome) < list.indexOfChild(rowWith("Who has notes for chapter 3?")));
        assertEquals("Omar", ((TextView) welcome.findViewById(IdRes.profile_name)).getText().toString());
        // The pinned post has comments, so its count is shown.
        assertEquals(View.VISIBLE, welcome.findViewById(IdRes.txt_comments_count).getVisibility());

        rowWith("Who has notes for chapter 3?").findViewById(IdRes.btn_answer).performClick();
        Intent opened = LibraryFragmentTest.lastStarted(community);
        assertEquals(CommentDetailActivity.class.getName(), opened.getComponent().getClassName());
        CommentDetailActivity comments = Robolectric.buildActivity(CommentDetailActivity.class, opened).setup().get();
        ((EditText) comments.findViewById(IdRes.add_comment_edit_text)).setText("I have them, chapter 3 is in the drive");
        comments.findViewById(IdRes.add_comment_btn).performClick();
        // Polls the stub backend's stored comments for the post, then checks that the comment was
        // saved under the signed-in member's id.
        LibraryFragmentTest.until(() -> BackendServer.discussionComments("post-circle-question").contains("chapter 3 is in the drive"));
        assertTrue(BackendServer.discussionComments("post-circle-question"), BackendServer.discussionComments("post-circle-question").contains("\"userId\":\"user-nina10\""));
        RecyclerView shown = comments.findViewById(IdRes.comment_vertical_list);
        // One listed comment means the post had none before.
        LibraryFragmentTest.until(() -> shown.getAdapter() != null && shown.getAdapter().getItemCount() == 1);
        assertEquals("the new comment is listed", 1, shown.getAdapter().getItemCount());
    }

    @Test
    public void aCommentWhoseLinkHasADollarSignIsPostedAsALink() throws Exception {
        rowWith("Who has notes for chapter 3?").findViewById(IdRes.btn_answer).performClick();
        CommentDetailActivity comments = Robolectric.buildActivity(CommentDetailActivity.class, LibraryFragmentTest.lastStarted(community)).setup().get();
        ((EditText) comments.findViewById(IdRes.add_comment_edit_text)).setText("Copies at https://shop.example/notes?price=$9 today");
        comments.findViewById(IdRes.add_comment_btn).performClick();
        LibraryFragmentTest.until(() -> BackendServer.discussionComments("post-circle-question").contains("price=$9"));
        // the screen takes the post into its list (its progress dialog closed) before the test ends
        LibraryFragmentTest.until(() -> ((EditText) comments.findViewById(IdRes.add_comment_edit_text)).getText().length() == 0);
        String posted = BackendServer.discussionComments("post-circle-question");
        // The stored HTML must hold the link as an anchor whose href and text both keep the dollar
        // sign unchanged, followed by the rest of the sentence.
        assertTrue(posted, posted.contains("href='https://shop.example/notes?price=$9'>https://shop.example/notes?price=$9</a> today"));
    }

    @Test
    public void startADiscussionFromTheFeedHeaderAddsThePost() throws Exception {
        RecyclerView list = feed();
        // The feed's first child is its header with the post-question box, not a post.
        list.getChildAt(0).findViewById(IdRes.post_question_container).performClick();
        Intent opened = LibraryFragmentTest.lastStarted(community);
        assertEquals(StartDiscussionActivity.class.getName(), opened.getComponent().getClassName());
        // Paused while the start screen covers it, so resuming later runs the community screen's
        // resume path.
        controller.pause();
        ActivityController<StartDiscussionActivity> start = Robolectric.buildActivity(StartDiscussionActivity.class, opened).setup();
        ((EditText) start.get().findViewById(IdRes.post_text)).setText("Study group on Friday #exams");
        start.get().findViewById(IdRes.post_button).performClick();
        // The start screen finishes itself once the backend has accepted the post.
        LibraryFragmentTest.until(() -> start.get().isFinishing());
        assertTrue("the screen closes once the post is saved", start.get().isFinishing());
        // On resume the feed reloads and takes in the new post.
        controller.resume();
        LibraryFragmentTest.until(() -> rowWith("Study group on Friday #exams") != null);
        assertNotNull("the new discussion shows in the feed", rowWith("Study group on Friday #exams"));
    }

    @Test
    public void aCommentOnAFirstPagePostShowsOnItsRowOnceTheSecondPageLoaded() throws Exception {
        // nina starts eleven discussions: with the forum's three, two pages of twelve
        for (int i = 1; i <= 11; i++) {
            java.util.Map<String, String> post = new java.util.HashMap<>();
            // Each post is sent as a postData JSON string with postHtml, and each has to return
            // 200.
            post.put("postData", new org.json.JSONObject().put("postHtml", "Reading sprint day " + i).toString());
            assertEquals(200, app.network4.ApiClient.doPost("activities/add", post).getStatusCode());
        }
        // Rebuilt from scratch, so its feed loads from the backend with the new posts in it: 3 +
        // 11 = 14 posts, twelve on the first page and two on the second.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(CommunityActivity.class, new Intent(TestApp.app(), CommunityActivity.class)).setup();
        community = controller.get();
        ((TabLayout) community.findViewById(IdRes.tabs)).getTabAt(1).select();
        LibraryFragmentTest.until(() -> rowWith("Reading sprint day 11") != null);
        // scrolled to its end, the feed loads its second page
        LibraryFragmentTest.until(() -> {
            // Each attempt scrolls to the current last item; the count grows as the second page is
            // appended, so later attempts reach the new end.
            feed().scrollToPosition(feed().getAdapter().getItemCount() - 1);
            // This seeded post is on the second page, so seeing it proves that page loaded.
            return rowWith("Exam dates are out #exams") != null;
        });
        feed().scrollToPosition(0);
        LibraryFragmentTest.until(() -> rowWith("Reading sprint day 11") != null);
        // The newest post starts with no comments, so its count is hidden (INVISIBLE, not GONE).
        assertEquals(View.INVISIBLE, rowWith("Reading sprint day 11").findViewById(IdRes.txt_comments_count).getVisibility());

        // back from commenting on a post of the first page, its row counts the comment
        rowWith("Reading sprint day 11").findViewById(IdRes.btn_answer).performClick();
        Intent opened = LibraryFragmentTest.lastStarted(community);
        // Paused as if covered by the comment screen, so the resume below runs the feed's return
        // path.
        controller.pause();
        CommentDetailActivity comments = Robolectric.buildActivity(CommentDetailActivity.class, opened).setup().get();
        ((EditText) comments.findViewById(IdRes.add_comment_edit_text)).setText("Day 11 done");
        comments.findViewById(IdRes.add_comment_btn).performClick();
        // The input is cleared once the post is accepted, which marks the comment as saved.
        LibraryFragmentTest.until(() -> ((EditText) comments.findViewById(IdRes.add_comment_edit_text)).getText().length() == 0);
        controller.resume();
        // After resume, the first-page row shows the count even though the feed now holds two
        // pages.
        assertEquals(View.VISIBLE, rowWith("Reading sprint day 11").findViewById(IdRes.txt_comments_count).getVisibility());
    }
}
