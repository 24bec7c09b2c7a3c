/*
 * Hosts the public forum screen as a view pager of feed tabs that FeedPagerAdapter builds from
 * localized titles. onAttach sets appLevel before onCreateView builds the titles, and
 * onActivityCreated then uses those views and titles to set up the tabs. Titles are created only
 * for logged-in users. The tab bar is hidden when there is at most one tab or when the host is a
 * MessageActivity.
 */
package com.galridex.reader.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.community.activities.MessageActivity;
import com.google.android.material.tabs.TabLayout;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.customviews.UnScrollableViewPager;
import com.galridex.reader.utility.SessionUtility;

import resources.DrawableRes;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

import app.reader.ui.FeedPagerAdapter;

public class DiscussionsFragment extends Fragment {

    private Activity activity;
    private UnScrollableViewPager viewPager;
    private TabLayout tabLayout;
    private String[] tabTitles;
    /**
     * Icons matched to tabTitles by index, three each.
     */
    private final int[] tabIcons = {
            DrawableRes.ic_all,
            DrawableRes.ic_my_feed,
            DrawableRes.ic_trending
    };
    ApplicationLevel appLevel;


    public DiscussionsFragment() {}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Sets the activity title, attaches the pager and links the tab bar, which creates one tab
        // per adapter page.
        super.onActivityCreated(savedInstanceState);

        if (getActivity() != null) {
            getActivity().setTitle(appLevel.getLocalizedString(StringRes.publicforum, "publicforum"));
        }

        viewPager.setAdapter(new FeedPagerAdapter(
                getChildFragmentManager(), tabTitles));
        tabLayout.setupWithViewPager(viewPager);
        // The offscreen limit equals the tab count, so every feed page stays loaded while the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(tabLayout.getTabCount());
        if (tabLayout.getTabCount() > 1) {
            // Each tab gets a custom text view with its title and a left icon; the index must stay
            // below both array lengths, three here.
            for (byte i = 0; i < tabLayout.getTabCount(); i++) {
                TextView tabView = (TextView) LayoutInflater.from(getActivity()).inflate(LayoutRes.custom_tab, null);
                tabView.setText(tabTitles[i]);
                tabView.setCompoundDrawablesWithIntrinsicBounds(tabIcons[i], 0, 0, 0);
                tabLayout.getTabAt(i).setCustomView(tabView);
            }
        } else { tabLayout.setVisibility(View.GONE); }
        // Inside MessageActivity the tab bar is hidden even when there are several tabs.
        if (getActivity() instanceof MessageActivity) { tabLayout.setVisibility(View.GONE); }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        appLevel = ApplicationLevel.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.fragment_discussions_feed, container, false);
        viewPager = (UnScrollableViewPager) view.findViewById(IdRes.store_home_viewpager);
        tabLayout = (TabLayout) view.findViewById(IdRes.tabs);
        // The session check uses the attached activity, so onAttach must have run first.
        if (SessionUtility.getInstance(this.activity).isLoggedIn()) {
            tabTitles = new String[]{appLevel.getLocalizedString(StringRes.all, "all"),
                    appLevel.getLocalizedString(StringRes.mine, "mine"), appLevel.getLocalizedString(StringRes.trending, "trending")
            };
        }
        return view;
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume(){
        super.onResume();
    }
}
