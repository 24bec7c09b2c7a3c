/*
 * Shows a store category in a StoreItemsFragment placed in the frame container. The fragment gets
 * the title, item type, query, level and an empty starting list as arguments; an empty or missing
 * query becomes "{}". Its first SearchTask is started from onStart, which runs after the fragment
 * is committed, and only once per fragment. After recreation, no new fragment is made here.
 */
package com.galridex.reader.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galridex.reader.fragments.StoreItemsFragment;

import java.util.ArrayList;

import resources.IdRes;
import resources.LayoutRes;

/**
 * The store items of one category (ITEM_TYPE, ITEM_TITLE, QUERY_DATA, ITEM_LEVEL): a
 * StoreItemsFragment in list mode, whose first page is requested here and later pages as the list
 * scrolls.
 */
public class StoreCategoryActivity extends AppCompatActivity {
    /**
     * Set by showItems and cleared once its first search has started, so coming back to the
     * activity does not fetch the first page again.
     */
    private StoreItemsFragment pendingFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_store_items);
        Toolbar toolbar = findViewById(IdRes.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (savedInstanceState == null) {
            showItems(getIntent().getStringExtra("ITEM_TYPE"), getIntent().getStringExtra("ITEM_TITLE"),
                    getIntent().getStringExtra("QUERY_DATA"), "" + getIntent().getExtras().get("ITEM_LEVEL"));
        }
    }

    protected void showItems(String itemType, String title, String queryData, String level) {
        setTitle(title);
        StoreItemsFragment fragment = new StoreItemsFragment();
        Bundle args = new Bundle();
        args.putSerializable("ITEM_LIST", new ArrayList<>());
        args.putString("ITEM_TYPE", itemType);
        args.putString("OUERY_DATA", queryData == null || queryData.isEmpty() ? "{}" : queryData);
        args.putString("ITEM_LEVEL", level);
        fragment.setArguments(args);
        // replace removes any fragment already in the container, so calling showItems again swaps
        // in the new category.
        getSupportFragmentManager().beginTransaction().replace(IdRes.frame_container, fragment).commit();
        pendingFragment = fragment;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The fragment has its list adapter once the activity has started, so the first page is
        // requested here.
        if (pendingFragment != null) {
            pendingFragment.searchTask = pendingFragment.new SearchTask();
            pendingFragment.searchTask.execute();
            pendingFragment = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the activity rather than navigating to a parent screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
