/*
 * Shows the bookmarks screen as two swipeable pages, questions then PDFs, each backed by its own
 * fragment. onCreate sets the localized title and tab labels and makes the toolbar the action bar.
 * It then attaches the pager adapter and links the tabs to it. Last, it swaps each tab's default
 * view for a custom text view. The inner adapter reads the activity's tabTitles, so they must be
 * built before the adapter is attached.
 */
package com.galridex.reader.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.home.activities.BaseActivity;

import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

public class BookmarksActivity extends BaseActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ApplicationLevel appLevel;
    /**
     * Localized tab labels indexed by page position: 0 is questions and 1 is PDFs, the same order
     * as getItem.
     */
    private String[] tabTitles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_bookmarks);
        appLevel = ApplicationLevel.getInstance();
        viewPager = ((ViewPager) findViewById(IdRes.blogs_view_pager));
        findViewById(IdRes.rss_progress_bar).setVisibility(View.GONE);
        TextView title = (TextView) findViewById(IdRes.txt_title);
        title.setText(ApplicationLevel.getInstance().getLabel(StringRes.bookmarks, "bookmarks"));
        // Built before the adapter is attached, because getPageTitle and the tab loop below both
        // index into this array.
        tabTitles = new String[]{
                appLevel.getLabel(StringRes.questions, "questions"),
                appLevel.getLabel(StringRes.pdfs, "pdfs")
        };
        setSupportActionBar((Toolbar) findViewById(IdRes.tool_bar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        tabLayout = (TabLayout) findViewById(IdRes.tabs);
        applyFlagSecure();
        // With this behavior only the visible page's fragment is resumed, and the other page stays
        // started.
        viewPager.setAdapter(new BookmarksPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT));
        tabLayout.setupWithViewPager(viewPager);
        // Runs after setupWithViewPager because that call rebuilds the tabs from the adapter,
        // which would drop custom views set earlier.
        for (byte currentPageIndex = 0; currentPageIndex < tabLayout.getTabCount(); currentPageIndex = (byte) (currentPageIndex + 1)) {
            TextView tabHeaderView = (TextView) LayoutInflater.from(this).inflate(LayoutRes.custom_tab, null);
            tabHeaderView.setText(tabTitles[currentPageIndex]);
            tabLayout.getTabAt(currentPageIndex).setCustomView(tabHeaderView);
        }
    }

    private class BookmarksPagerAdapter extends FragmentPagerAdapter {
        public BookmarksPagerAdapter(FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @Override
        public int getCount() {
            // Must equal the length of tabTitles, or getPageTitle and the tab loop index past its
            // end.
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return new QuestionBookmarkFragment();
            } else {
                return new BookmarksFragment2();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }
}
