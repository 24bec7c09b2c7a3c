/*
 * Maps the caller's store tab titles to fragments by comparing each title with labels from
 * ApplicationLevel. Courses and eBooks both use BooksFragment, told apart by ITEM_TYPE.
 * Assessments and videos each get their own fragment with no arguments. The course description tab
 * shows BookDescriptionFragment and passes the query as its web URL.
 */
package app.reader.ui;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.fragments.AssessmentsFragment;
import com.galridex.reader.fragments.BooksFragment;
import com.galridex.reader.fragments.BookDescriptionFragment;
import com.galridex.reader.fragments.StoreVideosFragment;

import java.util.ArrayList;

import resources.StringRes;

public class StoreTabPagerAdapter extends FragmentPagerAdapter {
    private ApplicationLevel app;
    private Activity activity;
    private String query;
    private ArrayList tabs;

    public StoreTabPagerAdapter(FragmentManager fm, ArrayList tabs, Activity activity, String query) {
        super(fm);
        this.activity = activity;
        this.app = ApplicationLevel.getInstance();
        this.query = query;
        this.tabs = tabs;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment _fragment = null;
        Bundle bundle;
        // Each title must equal a label exactly, and the checks run in order, so if two labels
        // resolve to the same text the earlier branch wins. A title that matches none of them
        // leaves _fragment null, and that null is what getItem returns.
        if (tabs.get(position).equals(app.getLabel(StringRes.courses, "courses"))) {
            _fragment = new BooksFragment();
            bundle = new Bundle();
            bundle.putString("ITEM_TYPE", "courses");
            _fragment.setArguments(bundle);
        } else if (tabs.get(position).equals(app.getLabel(StringRes.ebooks, "ebooks"))) {
            _fragment = new BooksFragment();
            bundle = new Bundle();
            bundle.putString("ITEM_TYPE", "eBooks");
            _fragment.setArguments(bundle);
        } else if (tabs.get(position).equals(app.getLabel(StringRes.STORE_ASSESSMENTS_TAB, "STORE_ASSESSMENTS_TAB"))) {
            _fragment = new AssessmentsFragment();
        } else if (tabs.get(position).equals(app.getLabel(StringRes.videos, "videos"))) {
            _fragment = new StoreVideosFragment();
        } else if (tabs.get(position).equals(app.getLabel(StringRes.coursedescription, "coursedescription"))) {
            _fragment = new BookDescriptionFragment();
            bundle = new Bundle();
            bundle.putString("ITEM_TYPE", "packages");
            // On this tab the query field carries a web URL rather than search text.
            bundle.putString("ITEM_WEB_URL", query);
            _fragment.setArguments(bundle);
        }
        return _fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return (CharSequence) tabs.get(position);
    }
}
