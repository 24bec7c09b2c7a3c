/*
 * Builds a LibraryPagerAdapter once for each section label, all on the same fragment manager, and
 * checks its tab titles, page counts and page fragment types.
 */
package app.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.galridex.reader.fragments.AssessmentTabFragment;
import com.galridex.reader.fragments.BookCategoryFragment;
import com.galridex.reader.fragments.StoreVideosFragment2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The section pager's rule: each library section (as the drawer names it) gets its own tabs and pages. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPagerAdapterTest {

    @Test
    public void eachSectionGetsItsOwnTabsAndPages() {
        // The activity is driven through setup(), so getSupportFragmentManager returns a manager
        // that is already attached. All three adapters share it.
        FragmentManager fm = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();

        // The third constructor argument is empty for every section here.
        LibraryPagerAdapter books = new LibraryPagerAdapter(fm, "My eBooks", "");
        assertEquals("All eBooks", books.getPageTitle(2).toString());
        assertTrue(books.getItem(0) instanceof BookCategoryFragment);

        LibraryPagerAdapter assessments = new LibraryPagerAdapter(fm, "My Assessments", "");
        // The assessments section has three tabs, and the third is titled "Upcoming".
        assertEquals(3, assessments.getCount());
        assertEquals("Upcoming", assessments.getPageTitle(2).toString());
        assertTrue(assessments.getItem(1) instanceof AssessmentTabFragment);

        LibraryPagerAdapter videos = new LibraryPagerAdapter(fm, "My Videos", "");
        // The videos section has exactly one page, so index 0 is its only item.
        assertEquals(1, videos.getCount());
        assertTrue(videos.getItem(0) instanceof StoreVideosFragment2);
    }
}
