package com.galridex.reader.activity;

import android.os.Bundle;

/**
 * The "view more" list of a store home section (ITEMS_TYPE, ITEMS_TITLE, QUERY_DATA,
 * ITEM_LEVEL), shown as the category list is.
 */
public class StoreEndLevelItemListActivity extends StoreCategoryActivity {
    /** Offset of the next page, advanced by the list's adapter. */
    public static int itemOffset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("ITEM_TYPE", getIntent().getStringExtra("ITEMS_TYPE"));
        getIntent().putExtra("ITEM_TITLE", getIntent().getStringExtra("ITEMS_TITLE"));
        itemOffset = 0;
        super.onCreate(savedInstanceState);
    }
}
