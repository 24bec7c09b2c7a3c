package com.galridex.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import resources.IdRes;
import testsupport.TestApp;

/** J6.5: a store e-book's page (as the store's book card opens it) shows the book's description. */
@RunWith(RobolectricTestRunner.class)
public class StoreBookDetailActivityTest {

    private static String shown(StoreBookDetailActivity page) throws InterruptedException {
        WebView web = page.findViewById(IdRes.bookstore_book_description_textview);
        TestApp.idleUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        ShadowWebView.LoadDataWithBaseURL last = shadowOf(web).getLastLoadDataWithBaseURL();
        return last == null ? null : last.data;
    }

    @Test
    public void showsTheBookDescription() throws Exception {
        TestApp.withOrg();
        Intent intent = new Intent(TestApp.app(), StoreBookDetailActivity.class).putExtra("BOOK_WEB_URL", "algebra-workbook");
        assertEquals("<p>Exercises in algebra with worked answers.</p>",
                shown(Robolectric.buildActivity(StoreBookDetailActivity.class, intent).setup().get()));
    }

    @Test
    public void anUnknownBookShowsNoData() throws Exception {
        TestApp.withOrg();
        Intent intent = new Intent(TestApp.app(), StoreBookDetailActivity.class).putExtra("BOOK_WEB_URL", "no-such-book");
        String text = shown(Robolectric.buildActivity(StoreBookDetailActivity.class, intent).setup().get());
        assertEquals(TestApp.app().getString(resources.StringRes.no_data_found), text);
    }
}
