/*
 * Builds the store's tabs from session and organisation settings and creates the fragment behind
 * each tab. buildTabs runs once in the constructor and fixes both the order and the number of
 * tabs: courses, blogs, ebooks, assessments, videos, packages, each added only when its option is
 * on. getItem does not branch on the position itself; it compares the title stored at that
 * position with freshly localized strings, so each tab is identified by its localized text.
 */
package app.reader.ui;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.fragments.BlogListFragment;
import com.galridex.reader.fragments.StoreCoursesFragment;
import com.galridex.reader.fragments.StoreFragment;
import com.galridex.reader.fragments.StoreFragment2;
import com.galridex.reader.fragments.StoreHomeFragment;
import com.galridex.reader.utility.SessionUtility;

import java.util.ArrayList;

import resources.StringRes;

public class StorePagerAdapter extends FragmentPagerAdapter {

    private boolean gatePackagesMode;
    private boolean showBlogsTab;
    private String filterType;
    private ArrayList tabTitles;
    private SessionUtility sessionUtility;
    private ApplicationLevel applicationLevel;

    /**
     * filterType only decides which fragment the courses tab uses. Settings are read once here, so
     * later changes to session options take effect only with a new adapter.
     */
    public StorePagerAdapter(FragmentManager fm, Activity activity, boolean gatePackagesMode, boolean showBlogsTab, String filterType) {
        super(fm);
        this.gatePackagesMode = gatePackagesMode;
        this.showBlogsTab = showBlogsTab;
        this.filterType = filterType;

        sessionUtility = SessionUtility.getInstance(activity);
        applicationLevel = ApplicationLevel.getInstance();

        buildTabs();
    }

    private void buildTabs() {
        tabTitles = new ArrayList();

        // The blogs tab needs both the store and showBlogsTab; with the store off, neither courses
        // nor blogs appears.
        if (sessionUtility.isStoreEnabled()) {
            tabTitles.add(applicationLevel.getLocalizedString(StringRes.courses, "courses"));
            if (showBlogsTab) {
                tabTitles.add(applicationLevel.getLocalizedString(StringRes.BLOGS_TAB, "BLOGS_TAB"));
            }
        }
        if (sessionUtility.isOrgOptionEnabled("storeEbooks")) {
            tabTitles.add(applicationLevel.getLocalizedString(StringRes.ebooks, "ebooks"));
        }
        if (sessionUtility.isOrgOptionEnabled("storeAssessments")) {
            tabTitles.add(applicationLevel.getLocalizedString(StringRes.STORE_ASSESSMENTS_TAB, "STORE_ASSESSMENTS_TAB"));
        }
        if (sessionUtility.isOrgOptionEnabled("storeVideos")) {
            tabTitles.add(applicationLevel.getLocalizedString(StringRes.videos, "videos"));
        }

        // In gate packages mode the packages tab appears when the raw organisation JSON text
        // contains either category key as a substring; otherwise it follows the storePackages
        // option.
        if (gatePackagesMode) {
            if (sessionUtility.getOrganisationJson().contains("gatePackagesCategories") ||
                    sessionUtility.getOrganisationJson().contains("upscPackagesCategories")) {
                tabTitles.add(applicationLevel.getLocalizedString(StringRes.packages, "packages"));
            }
        } else {
            if (sessionUtility.isOrgOptionEnabled("storePackages")) {
                tabTitles.add(applicationLevel.getLocalizedString(StringRes.packages, "packages"));
            }
        }
    }

    /**
     * With the store on, blogs off, ebooks on and every other option off, the list is courses then
     * ebooks, so the count is 2.
     */
    @Override
    public int getCount() {
        return tabTitles.size();
    }

    @Override
    public Fragment getItem(int position) {

        // Tab titles must be distinct: if two localized titles are equal, the first matching
        // branch wins for both positions. In the two-tab example, position 1 holds the ebooks
        // title, fails the courses and blogs tests, and returns a StoreHomeFragment with ITEM_TYPE
        // eBooks.
        if (tabTitles.get(position).equals(applicationLevel.getLocalizedString(StringRes.courses, "courses"))) {
            Fragment fragment;
            // Only the value filterview, in any case, selects StoreFragment2; null or any other
            // value gives StoreCoursesFragment. Both receive ITEM_TYPE courses.
            if (filterType != null && filterType.equalsIgnoreCase("filterview")) {
                fragment = new StoreFragment2();
            } else {
                fragment = new StoreCoursesFragment();
            }
            Bundle arg = new Bundle();
            arg.putString("ITEM_TYPE", "courses");
            fragment.setArguments(arg);
            return fragment;

        } else if (tabTitles.get(position).equals(applicationLevel.getLocalizedString(StringRes.BLOGS_TAB, "BLOGS_TAB"))) {
            return new BlogListFragment();

        } else if (tabTitles.get(position).equals(applicationLevel.getLocalizedString(StringRes.ebooks, "ebooks"))) {
            Fragment fragment = new StoreHomeFragment();
            Bundle bundle = new Bundle();
            bundle.putString("ITEM_TYPE", "eBooks");
            fragment.setArguments(bundle);
            return fragment;

        } else if (tabTitles.get(position).equals(applicationLevel.getLocalizedString(StringRes.STORE_ASSESSMENTS_TAB, "STORE_ASSESSMENTS_TAB"))) {
            Fragment fragment = new StoreHomeFragment();
            Bundle bundle = new Bundle();
            bundle.putString("ITEM_TYPE", "assessments");
            fragment.setArguments(bundle);
            return fragment;

        } else if (tabTitles.get(position).equals(applicationLevel.getLocalizedString(StringRes.videos, "videos"))) {
            return new StoreFragment();

        } else if (tabTitles.get(position).equals(applicationLevel.getLocalizedString(StringRes.packages, "packages"))) {
            Fragment fragment = new StoreHomeFragment();
            Bundle bundle = new Bundle();
            bundle.putString("ITEM_TYPE", "packages");
            fragment.setArguments(bundle);
            return fragment;

        } else {
            // Reached only when the stored title matches none of the strings the localizer returns
            // now.
            return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are stored as the localized strings themselves, so each tab label is the exact
        // text that getItem matches on.
        return (CharSequence) tabTitles.get(position);
    }
}
