package com.galridex.reader.home.anyfeed;

import static app.drawer.StoreFragment2Test.await;
import static app.drawer.StoreFragment2Test.withText;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.galridex.reader.entities.StoreCategoryEntity;
import com.galridex.reader.utility.ExtraKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import testsupport.TestApp;

/** J2.4: a category card of the home feed opens the list of all its courses, and only its own. */
@RunWith(RobolectricTestRunner.class)
public class AnyFeedCourseViewAllActivityTest {

    @Test
    public void categoryListsItsOwnCourses() throws Exception {
        TestApp.signedIn();
        // the category as the feed's category card (AnyFeedCategoryAdapter) passes it
        StoreCategoryEntity category = new StoreCategoryEntity();
        category.setTitle("Programming");
        category.setBreadCrum(new ArrayList<>(List.of("Programming")));
        category.setQueryData("");
        category.setLevel(1);
        category.setCount(2);
        Intent opened = new Intent(TestApp.app(), AnyFeedCourseViewAllActivity.class).putExtra(ExtraKeys.storeCategoryEntity, category);

        AnyFeedCourseViewAllActivity all = Robolectric.buildActivity(AnyFeedCourseViewAllActivity.class, opened).setup().get();
        assertNotNull(await(all, "Python for Beginners"));
        assertNull(withText(all.getWindow().getDecorView(), "Algebra Essentials"));
    }
}
