/*
 * Supplies the pages of the library pager, choosing both the tab list and the fragment type from a
 * section name. The three-argument constructor builds the titles itself for the eBooks,
 * Assessments and Videos sections. The two-argument constructor takes the caller's titles and uses
 * an empty section. getItem branches on the same section string and passes each page its tab
 * title. With the empty section, it serves a course list at position zero and live sessions at
 * every other position.
 */
package app.reader.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.galridex.reader.fragments.AssessmentTabFragment;
import com.galridex.reader.fragments.BookCategoryFragment;
import com.galridex.reader.fragments.CourseListFragment;
import com.galridex.reader.home.livesessions.MyLiveSessionsFragment;
import com.galridex.reader.fragments.StoreVideosFragment2;

import java.util.ArrayList;

public class LibraryPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * The field is static, so every instance shares it. loadTabs resets it to 0 for each of the
     * three known sections, while the list constructor leaves it unchanged.
     */
    public static int selectedTab = 0;
    private ArrayList tabs;
    private String section;
    private String query;

    public LibraryPagerAdapter(FragmentManager fm, String section, String query) {
        super(fm);
        this.section = section;
        this.query = query;

        // The titles are built here so that getCount has a list as soon as the pager asks for it.
        loadTabs();
    }

    /**
     * The home screen's library pager: the caller's titles, courses first, then live sessions.
     */
    public LibraryPagerAdapter(FragmentManager fm, ArrayList tabs) {
        super(fm);
        this.section = "";
        this.tabs = tabs;
    }

    private void loadTabs() {
        tabs = new ArrayList();
        // The section is the library tab name the fragment is given, as the drawer names it
        // ("My eBooks", its default); any other section gives no tabs.
        if (section.equals("My eBooks")) {
            tabs.add("Recent");
            tabs.add("Downloaded");
            tabs.add("All eBooks");

            selectedTab = 0;
        } else if (section.equals("My Assessments")) {
            tabs.add("Recent");
            tabs.add("All Assessments");
            tabs.add("Upcoming");

            selectedTab = 0;
        } else if (section.equals("My Videos")) {
            tabs.add("All Videos");

            selectedTab = 0;
        }
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment _fragment = null;
        Bundle bundle;
        if (section.equals("My eBooks")) {
            _fragment = new BookCategoryFragment();
            bundle = new Bundle();
            bundle.putString("TAB_TITLE", (String) tabs.get(position));
            // Only the eBooks pages receive the search query.
            bundle.putString("SEARCH_QUERY", query);
            _fragment.setArguments(bundle);
        } else if (section.equals("My Assessments")) {
            _fragment = new AssessmentTabFragment();
            bundle = new Bundle();
            bundle.putString("TAB_TITLE", (String) tabs.get(position));
            _fragment.setArguments(bundle);
        } else if (section.equals("My Videos")) {
            _fragment = new StoreVideosFragment2();
            bundle = new Bundle();
            bundle.putString("TAB_TITLE", (String) tabs.get(position));
            _fragment.setArguments(bundle);
        } else {
            // These pages get no arguments and no tab title. For example, three titles give a
            // course list and then two live-session pages.
            _fragment = position == 0 ? new CourseListFragment() : new MyLiveSessionsFragment();
        }
        return _fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return (CharSequence) tabs.get(position);
    }
}
