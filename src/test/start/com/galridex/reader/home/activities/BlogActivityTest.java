/*
 * Follows the blog from BlogActivity to a category list and on to an article page, building each
 * activity from the intent the previous screen started. Titles are found with await and tapped
 * with tap, helpers shared from StoreFragment2Test. The article is checked two ways: by the path
 * of the URL its WebView last loaded, and by fetching that URL through DrawerFragmentTest.page and
 * looking for the article's text.
 */
package com.galridex.reader.home.activities;

import static app.drawer.StoreFragment2Test.await;
import static app.drawer.StoreFragment2Test.tap;
import static app.drawer.StoreFragment2Test.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.galridex.reader.activity.BlogsCategoryListActivity;
import com.galridex.reader.activity.NewsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import resources.IdRes;
import testsupport.TestApp;

/** The blog lists the posts and their categories; a category lists its own posts; a post opens as its article page. */
@RunWith(RobolectricTestRunner.class)
public class BlogActivityTest {

    @Test
    public void postsByCategoryAndArticle() throws Exception {
        TestApp.withOrg();
        BlogActivity blog = Robolectric.buildActivity(BlogActivity.class).setup().get();
        assertNotNull(await(blog, "Make a study plan that lasts"));

        tap(await(blog, "Categories"));
        // The category label carries its post count, one post in Programming.
        tap(await(blog, "Programming (1)"));
        Intent category = shadowOf(blog).getNextStartedActivity();
        assertEquals(BlogsCategoryListActivity.class.getName(), category.getComponent().getClassName());
        BlogsCategoryListActivity list = Robolectric.buildActivity(BlogsCategoryListActivity.class, category).setup().get();
        tap(await(list, "Why start with Python"));
        // A post from outside the category is absent, so the list is filtered rather than the
        // whole blog.
        assertNull(withText(list.getWindow().getDecorView(), "Make a study plan that lasts"));

        Intent article = shadowOf(list).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        NewsDetailActivity page = Robolectric.buildActivity(NewsDetailActivity.class, article).setup().get();
        String url = shadowOf((WebView) page.findViewById(IdRes.webView)).getLastLoadedUrl();
        // Only the part from "/blog/" on is compared, so whatever host comes before it does not
        // matter.
        assertEquals("/blog/blog-python-why", url.substring(url.indexOf("/blog/")));
        // the organisation's site answers the article
        String served = app.drawer.DrawerFragmentTest.page(url);
        // The served string begins with the status code, and both it and the body text are
        // checked; the whole response is the failure message.
        assertTrue(served, served.startsWith("200 ") && served.contains("Python reads almost like English"));
    }
}
