/*
 * Supplies the pages of a tabbed feed. Pages 0 and 1 are DiscussionFragment instances with
 * FEED_TYPE "All" and "Mine", and page 2 is TrendingHashtagsFragment. The page count and titles
 * come from the titles array.
 */
package app.reader.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.galridex.reader.fragments.DiscussionFragment;
import com.galridex.reader.fragments.TrendingHashtagsFragment;

public class FeedPagerAdapter extends FragmentPagerAdapter {
    /**
     * Its length sets the page count. getItem only builds positions 0 to 2, so a longer array
     * would make getItem return null for the extra pages.
     */
    private final String[] titles;

    public FeedPagerAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Fragment getItem(int position) {
       Fragment fragment = null;
        // Each call creates a new fragment. The two discussion pages differ only in the FEED_TYPE
        // argument they read.
        switch (position) {
            case 0:
                fragment = new DiscussionFragment();
                Bundle bundle = new Bundle();
                bundle.putString("FEED_TYPE", "All");
                fragment.setArguments(bundle);
                break;

            case 1:
                fragment = new DiscussionFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putString("FEED_TYPE", "Mine");
                fragment.setArguments(bundle1);
                break;

            case 2:
                fragment = new TrendingHashtagsFragment();
                break;
        }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
