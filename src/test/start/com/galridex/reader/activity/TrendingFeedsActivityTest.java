/*
 * Follows a hashtag from a signed-in user's post to the list of posts carrying it. The post detail
 * screen is opened with a post id, its linked hashtag span is clicked, and the resulting intent,
 * which names no component, is resolved through the package manager to TrendingFeedsActivity. That
 * activity is then built from the same intent and must list only the matching post, under the
 * hashtag as its title.
 */
package com.galridex.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.drawer.LibraryFragmentTest;
import resources.IdRes;
import testsupport.TestApp;

/** The hashtag link of a post (as its detail screen shows it) opens the hashtag's posts. */
@RunWith(RobolectricTestRunner.class)
public class TrendingFeedsActivityTest {

    @Test
    public void aPostsHashtagLinkListsThePostsCarryingIt() throws Exception {
        // Signs in a user of the circlea10 organisation, whose posts the stub serves.
        TestApp.signedIn("circlea10", "pia@circle.test", "pia-pass-1");
        // the post as a notification about it opens it
        PostDetailActivity post = Robolectric.buildActivity(PostDetailActivity.class,
                new Intent(TestApp.app(), PostDetailActivity.class).putExtra("post_id", "post-circle-exams")).setup().get();
        TextView text = post.findViewById(IdRes.txt_question);
        // The text becomes a Spanned with link spans only once the post has loaded, so the test
        // waits for at least one URLSpan.
        LibraryFragmentTest.until(() -> text.getText() instanceof Spanned && ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class).length > 0);
        URLSpan tag = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class)[0];
        // The first span must cover exactly "#exams" in the shown text.
        assertEquals("#exams", text.getText().subSequence(((Spanned) text.getText()).getSpanStart(tag), ((Spanned) text.getText()).getSpanEnd(tag)).toString());
        // URLSpan.onClick starts an ACTION_VIEW intent for the span's URL from the view's context.
        tag.onClick(text);
        Intent link = LibraryFragmentTest.lastStarted(post);
        // the link names no screen: the app's manifest resolves it
        assertNull(link.getComponent());
        // resolveActivity matches the intent against the intent filters of the manifest
        // Robolectric has loaded.
        ResolveInfo target = TestApp.app().getPackageManager().resolveActivity(link, 0);
        assertEquals(TrendingFeedsActivity.class.getName(), target.activityInfo.name);

        TrendingFeedsActivity screen = Robolectric.buildActivity(TrendingFeedsActivity.class, link).setup().get();
        ViewGroup list = screen.findViewById(IdRes.discussion_vertical_list);
        // Waits until the list has children or the expected row is found.
        LibraryFragmentTest.until(() -> list.getChildCount() > 0 || LibraryFragmentTest.rowWith(list, "Exam dates are out #exams") != null);
        // The list is measured and laid out at a fixed 1080 by 4000 pixels so its rows get bounds
        // before rowWith searches them.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        assertNotNull(LibraryFragmentTest.rowWith(list, "Exam dates are out #exams"));
        // A post without the hashtag must be left out.
        assertNull(LibraryFragmentTest.rowWith(list, "Welcome to the Circle forum #hello"));
        // The action bar title is the hashtag itself.
        assertEquals("#exams", screen.getSupportActionBar().getTitle().toString());
    }
}
