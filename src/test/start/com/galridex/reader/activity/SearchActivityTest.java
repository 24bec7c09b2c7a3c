package com.galridex.reader.activity;

import static app.drawer.StoreFragment2Test.await;
import static app.drawer.StoreFragment2Test.tap;
import static app.drawer.StoreFragment2Test.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import resources.IdRes;
import testsupport.TestApp;

/** Suggestions while typing, the results tab of the chosen one, opening the product; a query without match. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private SearchActivity search;

    @Before
    public void open() throws Exception {
        TestApp.withOrg();
        // as the home feed's search icon opens it
        search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // the suggestions it loads on opening (every title), before the test types
        assertNotNull(await(search, "Python for Beginners"));
    }

    @Test
    public void suggestionOpensResultsAndTheProduct() throws Exception {
        ((EditText) search.findViewById(IdRes.edt_search)).setText("alg");
        // the typed text's suggestions replace those of the opening
        app.drawer.LibraryFragmentTest.until(() -> withText(search.getWindow().getDecorView(), "Python for Beginners") == null);
        assertNull(withText(search.getWindow().getDecorView(), "Python for Beginners"));
        View suggestion = await(search, "Algebra Essentials");
        assertNotNull(suggestion);
        tap(suggestion);

        // the results list (the courses tab) holds the stored course that matches
        View result = await(search, "Algebra Essentials");
        assertNotNull(result);
        assertTrue(isInResults(result));
        tap(result);
        assertEquals("algebra", shadowOf(search).getNextStartedActivity().getStringExtra("COURSE_WEB_URL"));
    }

    @Test
    public void queryWithoutMatchShowsTheEmptyState() throws Exception {
        ((EditText) search.findViewById(IdRes.edt_search)).setText("astronomy");
        assertNotNull(await(search, "No results found"));
        assertEquals(View.VISIBLE, search.findViewById(IdRes.ll_empty).getVisibility());
    }

    private static boolean isInResults(View v) {
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (((View) p).getId() == IdRes.search_container) return true;
        }
        return false;
    }
}
