/*
 * Loads up to 100 blog posts for one category from the server and lists them in a RecyclerView. If
 * the list is empty or the load fails, it shows an empty-state message or an error toast instead.
 * FetchBlogsTask fills the shared items list in the background and hands it to BlogAdapter on
 * completion. A tap checks the session: it may do nothing, offer a membership sheet, or open the
 * post in NewsDetailActivity with session details added to its link. The running task is tracked
 * in loadTask so that onCreate and onDestroy can cancel it.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.RSSItem;
import com.galridex.reader.utility.AnalyticsTracker;
import com.galridex.reader.utility.AppUtils;
import com.galridex.reader.utility.SessionUtility;

import app.drawer.MembershipBottomSheet;
import app.reader.ui.BlogAdapter;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.network4.ApiClient;
import app.network4.ApiResponse;

import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

public class BlogsCategoryListActivity extends AppCompatActivity implements BlogAdapter.OnBlogClickListener {

    /**
     * Shared between the background fetch, which clears and refills it, and the adapter, which
     * receives it afterwards.
     */
    ArrayList<RSSItem> items = new ArrayList<RSSItem>();
    private BlogAdapter adapter;
    private ProgressBar progressBar;
    private LinearLayoutCompat emptyLayout;
    private AppCompatTextView emptyMessageView;
    /**
     * Comes from the category extra and serves as both the toolbar title and the category query
     * parameter.
     */
    private String category;
    public BlogsCategoryListActivity.FetchBlogsTask loadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.rss_item_list);
        final Toolbar toolbar = (Toolbar) findViewById(IdRes.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        RecyclerView recyclerView = (RecyclerView) findViewById(IdRes.rss_item_list);
        progressBar = findViewById(IdRes.rss_progress_bar);
        emptyLayout = findViewById(IdRes.ll_empty);
        emptyMessageView = emptyLayout.findViewById(IdRes.txt_error_message);
        Intent i = getIntent();
        category = i.getStringExtra("category");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(category);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        SimpleDateFormat mDateFormatSecond = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        mDateFormatSecond.setTimeZone(TimeZone.getTimeZone("UTC"));
        adapter = new BlogAdapter(this, items, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        // Any earlier task is cancelled before a new one starts, so only one fetch fills items.
        if (items.size() == 0) {
            if (loadTask != null) {
                loadTask.cancel(true);
            }
            loadTask = new BlogsCategoryListActivity.FetchBlogsTask();
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    @Override
    protected void onDestroy() {
        // Cancelling means onPostExecute will not run, so no views of a destroyed activity are
        // touched.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    public class FetchBlogsTask extends AsyncTask<Void, Void, String> {

        /**
         * Returns "true" only when a 200 response parses fully. An auth-mismatch body returns that
         * message, a non-200 status returns "" or "false", and a JSON error leaves "false". Only
         * "true" leads to the list being shown.
         */
        protected String fetchBlogs(final Void... params) {
            String rssFetchResult = "false";
            String errorResult = "";
            ApiResponse response = new ApiResponse("", AppUtils.pendingCount);
            Map<String, String> map = new HashMap<>();
            // A single page starting at the first post, so any posts past 100 are not fetched.
            map.put("limit", "100");
            map.put("skip", "0");
            map.put("category", category);

            try {
                response = ApiClient.doGet("blogslist/get", map);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
                errorResult = "false";
            }

            // This is checked before the status code, so this body short-circuits whatever the
            // status was.
            if (response.getBody().equals("Auth token do not match")) {
                rssFetchResult = "Auth token do not match";
                return rssFetchResult;
            }

            if (response.getStatusCode() == 200) {
                try {
                    JSONObject js = new JSONObject(response.getBody());
                    js = js.getJSONObject("blogs");
                    JSONArray rssJsonArr = js.getJSONArray("data");
                    // Cleared only once the JSON has parsed this far. A failure on any later entry
                    // throws out of the loop and the whole fetch reports failure.
                    items.clear();
                    for (int i = 0; i < rssJsonArr.length(); i++) {
                        items.add(parseRssItem(rssJsonArr.getJSONObject(i)));
                    }
                    rssFetchResult = "true";
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                rssFetchResult = errorResult;
            }
            return rssFetchResult;
        }

        protected void handleBlogsResult(String result) {
            progressBar.setVisibility(View.GONE);
            ApplicationLevel appLevel = ApplicationLevel.getInstance();

            // equalsIgnoreCase is called on result, so fetchBlogs must never return null. Any
            // value other than "true" gives the generic toast.
            if (result.equalsIgnoreCase("true")) {
                if (items.size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                    adapter.setItems(items);
                } else {
                    emptyMessageView.setText(appLevel.getLocalizedString(StringRes.no_data_message, "no_data_message"));
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            } else {
                Toast.makeText(BlogsCategoryListActivity.this, appLevel.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            return fetchBlogs(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleBlogsResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

    }

    /**
     * _id, galridex:resource, galridex:url and createdDate.$date are required and throw
     * JSONException when missing. Author, text, title and cover fall back to defaults.
     */
    private RSSItem parseRssItem(JSONObject json) throws JSONException {
        RSSItem rssItem = new RSSItem();
        JSONObject itemJson = json.getJSONObject("galridex:resource");
        try {
            // Errors while reading the optional from.circle-articles list are ignored, so such an
            // item simply has no circle articles set.
            if (json.has("from")) {
                //circles|aricles
                ArrayList<String> articles = new ArrayList<>();
                JSONArray articlesJSONArray = json.optJSONObject("from").optJSONArray("circle-articles");
                for (int i = 0; i < articlesJSONArray.length(); i++) {
                    articles.add(articlesJSONArray.optString(i));
                }
                rssItem.setCircleArticles(articles);
            }
        } catch (Exception e) {
        }

        rssItem.setId(json.getString("_id"));

        rssItem.setAuthor(itemJson.optString("galridex:author", ""));
        rssItem.setDescription(itemJson.optString("galridex:text", ""));
        rssItem.setLink(itemJson.getString("galridex:url"));
        rssItem.setTitle(itemJson.optString("galridex:title", ""));
        rssItem.setCover(itemJson.optBoolean("galridex:cover", false));
        // Dimensions are read only for cover items. They default to 600 high by 400 wide when the
        // keys are absent.
        if (rssItem.isCover()) {
            rssItem.setImgHeight(itemJson.optInt("galridex:coverHeight", 600));
            rssItem.setImgWidth(itemJson.optInt("galridex:coverWidth", 400));
        }

        rssItem.setPubdate(AppUtils.formatIsoDate(json.getJSONObject("createdDate").getString("$date")));
        return rssItem;
    }

    @Override
    public void onBlogClick(RSSItem model, boolean isMemReq) {
        ApplicationLevel app = ApplicationLevel.getInstance();
        SessionUtility mSession = SessionUtility.getInstance(app);
        // When course purchase is not allowed the tap is ignored entirely, including for posts
        // that need membership.
        if(!mSession.isCoursePurchaseAllowed()){
            return;
        }
        if (isMemReq) {
            MembershipBottomSheet bottomSheet = MembershipBottomSheet.Companion.newInstance("blog", null);
            bottomSheet.show(getSupportFragmentManager(), "membership_sheet_tag");
            AnalyticsTracker.INSTANCE.trackMembershipSheetOpened("blog");
            return;
        }
        String mURL = model.getLink();
        String originalLink = mURL;
        // For a logged-in user with membership enabled, the link gets authToken, userId, orgId and
        // mobile query parameters appended.
        if (mSession.isMembershipEnabled() && mSession.isLoggedIn()) {
            mURL = Uri.parse(mURL).buildUpon()
                    .appendQueryParameter("authToken", String.valueOf(app.getAuthToken()))
                    .appendQueryParameter("userId", String.valueOf(app.getUserId()))
                    .appendQueryParameter("orgId", String.valueOf(app.getOrgId()))
                    .appendQueryParameter("mobile", "mobile")
                    .build().toString();
        }
        Log.d("mURL", "handleAppLinks: " + model.getLink());
        // The decorated link is set only while the Intent is built and started. Restoring it
        // afterwards keeps the list item's stored link undecorated for later taps.
        model.setLink(mURL);
        Intent settingNewsDetailsActivity = new Intent(BlogsCategoryListActivity.this, NewsDetailActivity.class);
        settingNewsDetailsActivity.putExtra("ITEM", model);
        settingNewsDetailsActivity.putExtra("IS_FROM_BLOG", true);
        startActivity(settingNewsDetailsActivity);
        model.setLink(originalLink);
    }

}
