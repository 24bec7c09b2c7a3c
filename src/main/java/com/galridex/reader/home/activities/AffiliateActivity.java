/*
 * Shows an affiliate dashboard as three swipeable tabs: sales transactions and two link lists told
 * apart by an IS_LINK argument. onCreate builds the localized tab titles and the toolbar before
 * setupTabs attaches the pager adapter and gives each tab a custom text label.
 */
package com.galridex.reader.home.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.fragments.TransactionsFragment;
import com.galridex.reader.fragments.AffiliateLinksFragment;
import com.galridex.reader.utility.AppUtils;

import java.util.Objects;

import resources.DrawableRes;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

public class AffiliateActivity extends BaseActivity {
    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Labels indexed by tab position; must hold an entry for each of the adapter's three pages,
     * since setupTabs and getPageTitle index it directly.
     */
    private String[] tabTitles;

    private void setupTabs() {
        // Nothing is attached once the activity is finishing.
        if (isFinishing()) return;
        AffiliatePagerAdapter adapter = new AffiliatePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // A limit of 3 pages on each side means all three pages stay loaded while swiping.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);

        // setupWithViewPager has already created one tab per page, so this loop puts a custom
        // label on each of the three.
        for (byte i = 0; i < tabLayout.getTabCount(); i++) {
            TextView tab = (TextView) LayoutInflater.from(this).inflate(LayoutRes.custom_tab, null);
            tab.setText(tabTitles[i]);
            Objects.requireNonNull(tabLayout.getTabAt(i)).setCustomView(tab);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_affiliate);
        viewPager = (ViewPager) findViewById(IdRes.blogs_view_pager);
        ApplicationLevel applicationLevel = ApplicationLevel.getInstance();
        tabLayout = (TabLayout) findViewById(IdRes.tabs);
        tabTitles = new String[]{applicationLevel.getString(StringRes.sales, "sales"), applicationLevel.getString(StringRes.links, "links"), applicationLevel.getString(StringRes.codes, "codes")};
        AppUtils.setupToolbar(AffiliateActivity.this, ApplicationLevel.getInstance().getString(StringRes.affiliate_dashboard, "affiliate_dashboard"), DrawableRes.ic_affiliate_big_new);
        setupTabs();
    }

    class AffiliatePagerAdapter extends FragmentPagerAdapter {

        public AffiliatePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Position 0 is the transactions list with DAYS set to 7days; position 1 shows links with
         * IS_LINK true, and position 2 falls to the default branch with IS_LINK false.
         */
        public Fragment getItem(int i) {

            switch (i) {
                case 0:
                    Fragment fragment = new TransactionsFragment();
                    Bundle b = new Bundle();
                    b.putString("DAYS", "7days");
                    fragment.setArguments(b);
                    return fragment;
                case 1:
                    Fragment fragment1 = new AffiliateLinksFragment();
                    Bundle b1 = new Bundle();
                    b1.putBoolean("IS_LINK", true);
                    fragment1.setArguments(b1);
                    return fragment1;

                default:
                    Fragment fragment2 = new AffiliateLinksFragment();
                    Bundle b2 = new Bundle();
                    b2.putBoolean("IS_LINK", false);
                    fragment2.setArguments(b2);
                    return fragment2;
            }
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return tabTitles[position];
        }
    }

}
