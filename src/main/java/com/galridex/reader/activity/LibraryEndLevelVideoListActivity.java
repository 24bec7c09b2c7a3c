/*
 * Hosts StoreVideosFragment2 under a toolbar titled with ITEMS_TITLE, handing the fragment the
 * intent's item list, type, query and level as its arguments; the toolbar's up arrow closes the
 * screen.
 */
package com.galridex.reader.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.galridex.reader.fragments.StoreVideosFragment2;

import resources.IdRes;
import resources.LayoutRes;

/**
 * The videos of a library category that has no sub-categories (ITEMS_TITLE, ITEM_LIST,
 * ITEMS_TYPE, QUERY_DATA, ITEM_LEVEL), in the video grid of the category screen.
 */
public class LibraryEndLevelVideoListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_store_items);
        Toolbar toolbar = findViewById(IdRes.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(getIntent().getStringExtra("ITEMS_TITLE"));
        // Only on a first start: after a recreation the fragment manager restores the fragment
        // with its arguments, and adding another would put a second copy in frame_container.
        if (savedInstanceState == null) {
            Fragment fragment = new StoreVideosFragment2();
            Bundle args = new Bundle();
            args.putSerializable("ITEM_LIST", getIntent().getSerializableExtra("ITEM_LIST"));
            // Keys are renamed on the way: the intent's ITEMS_TYPE goes to the fragment as
            // ITEM_TYPE and its QUERY_DATA as OUERY_DATA.
            args.putString("ITEM_TYPE", getIntent().getStringExtra("ITEMS_TYPE"));
            args.putString("OUERY_DATA", getIntent().getStringExtra("QUERY_DATA"));
            // The level travels as a string, and an absent ITEM_LEVEL becomes "0"; level 3, for
            // example, is passed as "3".
            args.putString("ITEM_LEVEL", "" + getIntent().getIntExtra("ITEM_LEVEL", 0));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(IdRes.frame_container, fragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate; it closes this screen and returns
        // to the one below.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
