/*
 * Builds WebviewActivity from TITLE and URL extras and checks the address its WebView loads, then
 * builds NewsLinkActivity from a data URI, checks its load and selects its share menu item. The
 * share intent is unwrapped from the started chooser to check that it carries the page address.
 */
package com.galridex.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import resources.IdRes;
import testsupport.TestApp;

/** A web page opens in-app (WebviewActivity with TITLE and URL); a link page (NewsLinkActivity) loads and shares its address. */
@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {

    @Test
    public void pageAndLinkOpenInApp() throws Exception {
        TestApp.withOrg();
        Intent page = new Intent(TestApp.app(), WebviewActivity.class)
                .putExtra("TITLE", "Terms of use").putExtra("URL", "https://platform.example/legal/terms");
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, page).setup().get();
        // The WebView loads the extra's URL unchanged.
        assertEquals("https://platform.example/legal/terms", shadowOf((WebView) web.findViewById(IdRes.webview)).getLastLoadedUrl());

        // NewsLinkActivity takes its address from the intent's data URI rather than from an extra.
        Intent link = new Intent(TestApp.app(), NewsLinkActivity.class).putExtra("TITLE", "")
                .setData(Uri.parse("https://acme.test/news/launch"));
        NewsLinkActivity news = Robolectric.buildActivity(NewsLinkActivity.class, link).setup().get();
        // This screen's WebView id is webView, unlike WebviewActivity's webview.
        assertEquals("https://acme.test/news/launch", shadowOf((WebView) news.findViewById(IdRes.webView)).getLastLoadedUrl());
        // Selects the share item through a RoboMenuItem carrying its id, without inflating the
        // menu.
        news.onOptionsItemSelected(new RoboMenuItem(IdRes.share));
        // The started intent is a chooser, and the actual share intent travels as its
        // EXTRA_INTENT.
        Intent shared = shadowOf(news).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the page address.
        assertEquals("https://acme.test/news/launch", shared.getStringExtra(Intent.EXTRA_TEXT));
    }
}
