/*
 * Supplies a two-tab pager: position 0 yields a BookmarksFragment and position 1 an
 * AnnotationsFragment, each given the book id under the "BOOK_ID_EXIST" argument key. Tab count
 * and titles both come from tabTitles, so a new tab needs both a title there and a matching branch
 * in getItem.
 */
package app.reader.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.galridex.reader.fragments.AnnotationsFragment;
import com.galridex.reader.fragments.BookmarksFragment;

/**
 * Pager adapter for the Bookmarks/Highlights tab group.
 */
public class BookmarkHighlightPagerAdapter extends FragmentPagerAdapter {

    // Indicates the menu tab items
    private final String[] tabTitles = { "Bookmarks", "Highlights" };
    private String bookId;

    public BookmarkHighlightPagerAdapter(FragmentManager fm, String bookId) {
        super(fm);
        this.bookId = bookId;
    }

    // Creates the fragment for the tab at the given position
    @Override
    public Fragment getItem(int position) {

        // Tabs are chosen by comparing title text, so these literals must match tabTitles exactly;
        // a title with no branch makes getItem return null.
        if(tabTitles[position].equals("Bookmarks")) {
            Fragment frag = new BookmarksFragment();
            Bundle fragBundle = new Bundle();
            fragBundle.putString("BOOK_ID_EXIST",bookId);
            frag.setArguments(fragBundle);
            return frag;
        }
        else if(tabTitles[position].equals("Highlights")) {
            Fragment frag = new AnnotationsFragment();

            Bundle fragBundle = new Bundle();
            fragBundle.putString("BOOK_ID_EXIST",bookId);

            frag.setArguments(fragBundle);
            return frag;
        }

        return null;
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }
    // Title of the tab at the given position
    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }
}
