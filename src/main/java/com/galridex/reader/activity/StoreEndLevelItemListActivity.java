package com.galridex.reader.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.BookEntity;
import com.galridex.reader.fragments.StoreItemsFragment;
import com.galridex.reader.utility.SessionUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.reader.ui.StoreItemAdapter;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

/**
 * The "view more" list of a store home section (ITEMS_TYPE, ITEMS_TITLE, QUERY_DATA, ITEM_LEVEL,
 * SORT_BY, SORT_DIR): the section's items, 12 a page, in a StoreItemAdapter, which asks for the
 * next page once its last row is bound.
 */
public class StoreEndLevelItemListActivity extends AppCompatActivity {
    /** Skip of the last page requested; the adapter stops paging when a page came back short. */
    public static int itemOffset = 0;
    public String itemsType = "";
    public LoadMoreTask loadTask;
    private String queryData;
    private String itemLevel;
    private String sortBy;
    private String sortDir;
    private String country;
    private RecyclerView itemsList;
    private ProgressBar progressBar;
    private TextView noDataText;
    private StoreItemAdapter itemAdapter;
    private SessionUtility session;
    private ApplicationLevel appLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_store_end_level_item_list);
        Toolbar toolbar = findViewById(IdRes.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        appLevel = ApplicationLevel.getInstance();
        session = SessionUtility.getInstance(this);
        if (session.hasCountry())
            country = session.getCountry();
        itemsType = getIntent().getStringExtra("ITEMS_TYPE");
        if (itemsType == null) itemsType = "";
        setTitle(getIntent().getStringExtra("ITEMS_TITLE"));
        queryData = getIntent().getStringExtra("QUERY_DATA");
        if (queryData == null || queryData.isEmpty()) queryData = "{}";
        itemLevel = "" + getIntent().getExtras().get("ITEM_LEVEL");
        sortBy = getIntent().getStringExtra("SORT_BY");
        sortDir = getIntent().getStringExtra("SORT_DIR");

        itemsList = findViewById(IdRes.store_items_list);
        progressBar = findViewById(IdRes.store_footer_progress_bar);
        noDataText = findViewById(IdRes.no_data_text);
        itemsList.setLayoutManager(new LinearLayoutManager(this));

        // The first page starts at 0; the adapter's paging flag is shared by every list.
        itemOffset = 0;
        StoreItemAdapter.loadingMore = false;
        loadTask = new LoadMoreTask(false);
        loadTask.execute("");
    }

    @Override
    protected void onDestroy() {
        if (loadTask != null) loadTask.cancel(true);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches one page of the section's items in the background: the first page makes the list's
     * adapter, each later page (loadMore) is appended to it.
     */
    public class LoadMoreTask extends AsyncTask<String, Void, ArrayList<BookEntity>> {
        private final boolean loadMore;

        public LoadMoreTask(boolean loadMore) {
            this.loadMore = loadMore;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadTask = this;
            if (loadMore) itemOffset += 12;
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<BookEntity> doInBackground(String... params) {
            Map<String, String> query = new HashMap<>();
            query.put("queryData", queryData);
            query.put("type", itemsType);
            query.put("limit", "12");
            query.put("skip", itemOffset + "");
            query.put("isVerticalFilters", "false");
            query.put("categoryLevel", itemLevel);
            if (sortBy != null) query.put("sortBy", sortBy);
            if (sortDir != null) query.put("sortDir", sortDir);
            query.put("apiVersion", "6");
            if (country != null) query.put("country", country);
            return StoreItemsFragment.fetchPage(appLevel, session, query, itemsType, country);
        }

        @Override
        protected void onPostExecute(ArrayList<BookEntity> items) {
            progressBar.setVisibility(View.GONE);
            if (items == null) {
                // A failed page shows the error and gives its offset back, so it is asked for again.
                if (loadMore) itemOffset -= 12;
                Toast.makeText(StoreEndLevelItemListActivity.this, appLevel.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
            } else if (!loadMore) {
                itemAdapter = new StoreItemAdapter(StoreEndLevelItemListActivity.this, items, itemsType);
                itemsList.setAdapter(itemAdapter);
                if (items.isEmpty()) {
                    noDataText.setText(appLevel.getLocalizedString(StringRes.no_data_found, "no_data_found"));
                    noDataText.setVisibility(View.VISIBLE);
                }
            } else if (!items.isEmpty()) {
                itemAdapter.appendItems(items);
            }
            // The next bind of the last row may ask for another page.
            StoreItemAdapter.loadingMore = false;
        }
    }
}
