/*
 * Shows the user's wishlist as a paged course list and opens a course's landing page when a row is
 * tapped. setLoadingMore cancels any running WishListLoadTask and starts a new one: true appends
 * the next 12 entries, and false restarts at offset 0. The public static refreshNeeded flag makes
 * onResume reset offset, clear the list and reload. Each task parses its page through
 * AppUtility.parseCourseEntity and passes the entries to the adapter with appendItems.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.BookEntity;
import com.galridex.reader.utility.AppUtility;
import com.galridex.reader.utility.SessionUtility;
import app.network4.ApiClient;
import app.network4.ApiResponse;
import app.reader.ui.CourseListAdapter2;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback target for CourseListAdapter2: row taps arrive in onItemClick and paging requests
 * arrive in setLoadingMore.
 */
public class MyWishListActivity extends AppCompatActivity implements CourseListAdapter2.CourseListCallback {

    /**
     * Handed to the adapter; onResume clears it directly, while new pages reach it through
     * adapter.appendItems.
     */
    private final ArrayList items = new ArrayList();
    /**
     * Static, so it outlives this instance; when it is true, the next onResume clears it and
     * reloads from the first page.
     */
    public static boolean refreshNeeded;

    private SessionUtility session;
    private ShimmerFrameLayout shimmerLayout;
    /**
     * Sent as the country query parameter only when isDefaultCountryCode returns true; otherwise
     * it stays null and the parameter is left out.
     */
    private String country;
    private CourseListAdapter2 adapter;
    private LinearLayoutCompat emptyLayout;
    private AppCompatTextView emptyMessage;
    private ProgressBar progressBar;
    /**
     * Skip value sent to the server, moved in steps of 12 by the load task.
     */
    private int offset = 0;
    private boolean loading = false;
    private ApplicationLevel app;
    public WishListLoadTask loadTask;

    private void onBackClicked(View view) {
        onBackPressed();
    }

    @Override
    public void onItemClick(BookEntity book) {
        // Passes the item's web URL id and product type as extras to the landing page.
        Intent intent = AppUtility.getCourseLandingPageIntent(this);
        intent.putExtra("COURSE_WEB_URL", book.getWebUrlId());
        intent.putExtra("ITEM_TYPE", book.getProductType());
        startActivity(intent);
    }

    @Override
    public int getPageSize() {
        // Reports the current skip offset, not the page length.
        return offset;
    }

    @Override
    public void setLoadingMore(boolean loading) {
        // Set before the new task starts, because its onPreExecute reads this flag to decide
        // between appending and restarting.
        this.loading = loading;
        if (loadTask != null) {
            // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so the replaced
            // load never appends its entries.
            loadTask.cancel(true);
        }
        loadTask = new WishListLoadTask();
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = ApplicationLevel.getInstance();
        if (app.isSecureScreenEnabled()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(LayoutRes.activity_purchase_history);

        RecyclerView recyclerView = findViewById(IdRes.recycler_view);
        shimmerLayout = findViewById(IdRes.shimmer_layout_vertical);
        progressBar = findViewById(IdRes.footer_progress_bar);
        emptyLayout = findViewById(IdRes.ll_empty);
        TextView titleView = findViewById(IdRes.txt_title);
        emptyMessage = emptyLayout.findViewById(IdRes.txt_error_message);
        AppCompatImageView back = findViewById(IdRes.back);
        progressBar = findViewById(IdRes.footer_progress_bar);

        titleView.setText(app.getLocalizedString(StringRes.wishlist, "wishlist"));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        session = SessionUtility.getInstance(this);
        if (session.isDefaultCountryCode()) {
            country = session.getCountryCode();
        }

        String currencySymbol = session.getOrganisationCurrencyCode();
        if (currencySymbol.isEmpty()) {
            currencySymbol = getResources().getString(StringRes.currency_symbol);
        }

        adapter = new CourseListAdapter2(this, items, currencySymbol, false, this);
        recyclerView.setAdapter(adapter);

        // On first create the list is empty; a pending refreshNeeded is cleared here because this
        // load already starts from offset 0, and clearing it keeps the first onResume from loading
        // again.
        if (items.size() == 0) {
            if (refreshNeeded) {
                refreshNeeded = false;
            }
            setLoadingMore(false);
        }

        back.setOnClickListener(this::onBackClicked);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Other screens may set refreshNeeded while this one is paused; the list and offset are
        // reset before the reload so that the old rows are not kept.
        if (refreshNeeded) {
            refreshNeeded = false;
            offset = 0;
            items.clear();
            setLoadingMore(false);
        }
    }

    /** Loads wishlist items in the background */
    public class WishListLoadTask extends AsyncTask<Void, Void, ArrayList> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            emptyLayout.setVisibility(View.GONE);
            emptyMessage.setVisibility(View.GONE);
            // A load-more advances offset and shows the footer spinner. A fresh load only resets
            // offset to 0 and leaves the list as it is.
            if (loading) {
                offset += 12;
                shimmerLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            } else {
                offset = 0;
                shimmerLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        }

        /** background thread to load wishlist items from server */
        @Override
        protected ArrayList doInBackground(Void... params) {
            ApiResponse response = new ApiResponse("", AppUtility.UNKNOWN_ERROR);
            Map<String, String> map = new HashMap<>();
            map.put("limit", "12");
            map.put("skip", "" + offset);
            // country is read on the background thread, but it is only written in onCreate.
            if (country != null) {
                map.put("country", country);
            }

            try {
                response = ApiClient.doGetWithSession("wishlist/get", map, true);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }

            // Returns null when the request fails. On a parse error it keeps the items
            // parsed before the error.
            ArrayList items = new ArrayList();
            if (response.getStatusCode() == 200) {
                try {
                    JSONObject json = new JSONObject(response.getBody());
                    JSONArray array = json.getJSONArray("data");
                    for (byte i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        items.add(AppUtility.parseCourseEntity(session, object, country, session.getGstRate()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // A non-200 status returns null, which onPostExecute treats as a failure.
                return null;
            }
            return items;
        }

        @Override
        protected void onPostExecute(ArrayList result) {
            progressBar.setVisibility(View.GONE);
            shimmerLayout.setVisibility(View.GONE);
            // Only a failed request undoes the load-more step; a page cut short by a parse error
            // keeps the advanced offset.
            if (loading && result == null) {
                offset -= 12;
            }
            loading = false;
            if (result != null) {
                adapter.appendItems(result);
                // The empty message depends on the adapter's total count, so it appears only when
                // nothing at all is listed.
                if (adapter.getItemCount() == 0) {
                    emptyMessage.setText(app.getLocalizedString(StringRes.no_data_my_wishlist, "no_data_my_wishlist"));
                    emptyMessage.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            } else {
                Toast.makeText(MyWishListActivity.this,
                        app.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
            }
            // Resets the adapter's static isLoadingMore flag after each completed load, whatever
            // the result.
            if (CourseListAdapter2.isLoadingMore) {
                CourseListAdapter2.isLoadingMore = false;
            }
        }
    }
}
