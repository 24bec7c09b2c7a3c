/*
 * Opens the store book page either directly by web URL or from a legacy home book card, and checks
 * the HTML description that it loads into a WebView. Two tests follow the page's free sample
 * button into a reader. One checks which reflow reader extras are passed, the other checks that an
 * organisation without screenshot options gets a reader window marked secure.
 */
package com.galridex.reader.activity;

import static app.drawer.StoreFragment2Test.await;
import static app.drawer.StoreFragment2Test.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.galridex.reader.utility.SessionUtility;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import app.drawer.LibraryFragmentTest;
import resources.IdRes;
import stubs.backend.BackendServer;
import testsupport.TestApp;

/** A store e-book's page (as the store's book card opens it) shows the book's description and opens its free sample. */
@RunWith(RobolectricTestRunner.class)
public class StoreBookDetailActivityTest {

    /**
     * The description arrives through loadDataWithBaseURL once the book loads; the shadow records
     * the last such call, and its HTML data is returned.
     */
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

    /** The legacy home's store, its eBooks tab, a book's card: the book's store page opens, and its free sample from there. */
    @Test
    public void aStoreBookFromTheLegacyHomeOpensItsFreeSample() throws Exception {
        TestApp.signedIn();
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().visible().get();
        TabLayout tabs = home.findViewById(IdRes.tabs);
        // The legacy home adds its store tabs once the data loads, and the test waits until it
        // shows two.
        TestApp.idleUntil(() -> tabs.getTabCount() == 2);
        assertEquals("E-books", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        View title = await(home, "Python Pocket Guide");
        while (((View) title.getParent()).findViewById(IdRes.img_store_item) == null) title = (View) title.getParent();
        // The result is discarded here; the call after the image click is the one whose intent is
        // checked.
        LibraryFragmentTest.lastStarted(home);
        ((View) title.getParent()).findViewById(IdRes.img_store_item).performClick();
        Intent opened = LibraryFragmentTest.lastStarted(home);
        assertEquals(StoreBookDetailActivity.class.getName(), opened.getComponent().getClassName());

        StoreBookDetailActivity page = Robolectric.buildActivity(StoreBookDetailActivity.class, opened).setup().get();
        assertEquals("<p>A short guide to Python for everyday scripts.</p>", shown(page));
        tap(await(page, "Read free sample"));
        Intent sample = shadowOf(page).getNextStartedActivity();
        assertEquals(ReflowReaderActivity.class.getName(), sample.getComponent().getClassName());
        // The sample reader is told which book resource to open and that only the sample is
        // wanted.
        assertEquals("res-python-pocket", sample.getStringExtra("BOOK_ID_EXIST"));
        assertTrue(sample.getBooleanExtra("IS_SAMPLE", false));
    }

    /** An organisation that sets no screenshot options blocks screenshots of content: the sample's reader is secure. */
    @Test
    public void theReaderIsSecureWhereTheOrganisationAsks() throws Exception {
        SessionUtility session = TestApp.withOrg();
        // Switching the session to the beta organisation's domain and config makes the sample's
        // reader follow that organisation's settings.
        session.setOrgDomain(BackendServer.domainFor("beta"));
        session.saveOrganisation(BackendServer.orgConfig("beta"), 1);
        Intent intent = new Intent(TestApp.app(), StoreBookDetailActivity.class).putExtra("BOOK_WEB_URL", "chemistry-basics");
        StoreBookDetailActivity page = Robolectric.buildActivity(StoreBookDetailActivity.class, intent).setup().get();
        shown(page);
        tap(await(page, "Read free sample"));
        PdfReaderActivity reader = Robolectric.buildActivity(PdfReaderActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        // FLAG_SECURE is a bit in the window's flags, so the test masks it out rather than
        // comparing the whole value.
        assertTrue((reader.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
    }

    @Test
    public void anUnknownBookShowsNoData() throws Exception {
        TestApp.withOrg();
        Intent intent = new Intent(TestApp.app(), StoreBookDetailActivity.class).putExtra("BOOK_WEB_URL", "no-such-book");
        String text = shown(Robolectric.buildActivity(StoreBookDetailActivity.class, intent).setup().get());
        // An unknown book leaves the WebView showing the app's no data found string instead of a
        // description.
        assertEquals(TestApp.app().getString(resources.StringRes.no_data_found), text);
    }
}
