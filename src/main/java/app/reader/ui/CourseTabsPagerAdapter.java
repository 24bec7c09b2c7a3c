/*
 * Supplies the tabs of a course screen: one tab, titled with the localized course description
 * string. Its page is a BookDescriptionFragment that receives the course web URL and the item type
 * "assessments" as arguments. getCount comes from the titles list, which holds exactly one entry,
 * so only position 0 is ever asked for.
 */
package app.reader.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.fragments.BookDescriptionFragment;

import java.util.ArrayList;

import resources.StringRes;

public class CourseTabsPagerAdapter extends FragmentPagerAdapter {

    private ArrayList titles;
    private String webUrl;

    public CourseTabsPagerAdapter(FragmentManager supportFragmentManager, String webUrl) {
        super(supportFragmentManager);
        this.titles = new ArrayList();
        this.webUrl = webUrl;
        // This single title sets the tab count. Any tab added here also needs a matching branch in
        // getItem.
        titles.add(ApplicationLevel.getInstance().getString(StringRes.coursedescription, "coursedescription"));

    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Fragment getItem(int position) {


        if (position == 0) {

            Fragment fragment = new BookDescriptionFragment();
            Bundle b = new Bundle();
            b.putString("ITEM_TYPE", "assessments");
            b.putString("ITEM_WEB_URL", webUrl);
            fragment.setArguments(b);

            return fragment;
        }
        // Never reached while titles has one entry, because the pager asks only for positions
        // below getCount.
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return (CharSequence) titles.get(position);
    }
}
