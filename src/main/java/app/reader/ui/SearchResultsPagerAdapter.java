/*
 * Builds the pages of a search results pager. The search type, matched in any case against HomeTab
 * names, gives a single tab for community, affiliate links or bookmarks. Any other type gets a
 * courses tab when the session enables store or courses, or otherwise one tab per enabled store
 * option in the order eBooks, assessments, videos, packages. Tab titles come from ApplicationLevel
 * labels, and getItem compares each title with the same labels to pick the item type. updateSearch
 * and getItemPosition together make the pager rebuild every page with the new query.
 */
package app.reader.ui;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.fragments.AffiliateLinksFragment;
import com.galridex.reader.fragments.BookmarksFragment;
import app.drawer.CommunityFragment;
import com.galridex.reader.fragments.CoursesFragment;
import com.galridex.reader.fragments.StoreItemsFragment;
import com.galridex.reader.utility.SessionUtility;

import java.util.ArrayList;

import app.tabs.HomeTab;
import resources.StringRes;

public class SearchResultsPagerAdapter extends FragmentStatePagerAdapter {
    private final ApplicationLevel app;
    private final Activity activity;
    private Bundle extras;
    private String assessmentId;
    private ArrayList tabs;
    private final String searchType;
    private String query;

    public SearchResultsPagerAdapter(FragmentManager fm, Activity activity, String query, String searchType) {
        super(fm);
        this.activity = activity;
        this.query = query;
        this.searchType = searchType;
        // app must be set before loadTabs runs, because every tab title is read through it.
        app = ApplicationLevel.getInstance();
        loadTabs();
    }

    private void loadTabs() {
        SessionUtility util = SessionUtility.getInstance(activity);
        tabs = new ArrayList();
        if (searchType.equalsIgnoreCase(HomeTab.COMMUNITY.name())) {
            tabs.add(app.getLabel(StringRes.publicforum, "publicforum"));
        } else if (searchType.equalsIgnoreCase(HomeTab.AFFILIATE.name())) {
            tabs.add(app.getLabel(StringRes.affiliatelinks, "affiliatelinks"));
        } else if (searchType.equalsIgnoreCase(HomeTab.BOOKMARKS.name())) {
            tabs.add(app.getLabel(StringRes.bookmarks, "bookmarks"));
        } else {
            // The courses tab replaces the per-type store tabs completely. For example, with
            // courses enabled, no eBooks tab appears even when storeEbooks is on.
            if (util.isStoreOrCoursesEnabled()) {
                tabs.add(app.getLabel(StringRes.courses, "courses"));
            } else {
                // If none of the four options is enabled, tabs stays empty and the pager has no
                // pages.
                if (util.isOrgOptionEnabled("storeEbooks")) {
                    tabs.add(app.getLabel(StringRes.ebooks, "ebooks"));
                }
                if (util.isOrgOptionEnabled("storeAssessments")) {
                    tabs.add(app.getLabel(StringRes.STORE_ASSESSMENTS_TAB, "STORE_ASSESSMENTS_TAB"));
                }
                if (util.isOrgOptionEnabled("storeVideos")) {
                    tabs.add(app.getLabel(StringRes.videos, "videos"));
                }
                if (util.isOrgOptionEnabled("storePackages")) {
                    tabs.add(app.getLabel(StringRes.packages, "packages"));
                }
            }
        }
    }

    public void setAssessmentId(String assessmentId) {
        this.assessmentId = assessmentId;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment _fragment = null;
        Bundle bundle = new Bundle();
        if (searchType.equalsIgnoreCase(HomeTab.COMMUNITY.name())) {
            _fragment = new CommunityFragment();
            // The community page uses the bundle passed to setExtras, so setExtras must be called
            // before any page is created. The search flags below are written into that same Bundle
            // object.
            bundle = extras;
        } else if (searchType.equalsIgnoreCase(HomeTab.AFFILIATE.name())) {
            _fragment = new AffiliateLinksFragment();
            bundle.putBoolean("IS_LINK", true);
            _fragment.setArguments(bundle);
        } else if (searchType.equalsIgnoreCase(HomeTab.BOOKMARKS.name())) {
            _fragment = new BookmarksFragment();
            // The assessment id is read when the page is created, so it carries whatever
            // setAssessmentId or updateSearch last stored.
            bundle.putString("ASSESSMENT_id", this.assessmentId);
            _fragment.setArguments(bundle);
        } else {
            // StoreItemsFragment is the default, and only the courses title switches the page to
            // CoursesFragment. A title that matches none of the labels gets no ITEM_TYPE.
            _fragment = new StoreItemsFragment();
            if (tabs.get(position).equals(app.getLabel(StringRes.courses, "courses"))) {
                _fragment = new CoursesFragment();
                bundle.putString("ITEM_TYPE", "courses");
            } else if (tabs.get(position).equals(app.getLabel(StringRes.ebooks, "ebooks"))) {
                bundle.putString("ITEM_TYPE", "eBooks");
            } else if (tabs.get(position).equals(app.getLabel(StringRes.STORE_ASSESSMENTS_TAB, "STORE_ASSESSMENTS_TAB"))) {
                bundle.putString("ITEM_TYPE", "assessments");
            } else if (tabs.get(position).equals(app.getLabel(StringRes.videos, "videos"))) {
                bundle.putString("ITEM_TYPE", "videos");
            } else if (tabs.get(position).equals(app.getLabel(StringRes.packages, "packages"))) {
                bundle.putString("ITEM_TYPE", "packages");
            }
        }
        bundle.putBoolean("IS_SEARCH", true);
        bundle.putString("SEARCH_QUERY", query);
        // Fragments that already received this bundle get it again. It is the same object, now
        // also holding IS_SEARCH and SEARCH_QUERY.
        _fragment.setArguments(bundle);
        return _fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate every page after notifyDataSetChanged,
        // which is how a new query from updateSearch reaches the fragments.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return (CharSequence) tabs.get(position);
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public void updateSearch(String query, String assessmentId) {
        this.query = query;
        this.assessmentId = assessmentId;
        // The tabs are not reloaded here; only the query and the assessment id change for the
        // recreated pages.
        notifyDataSetChanged();
    }
}
