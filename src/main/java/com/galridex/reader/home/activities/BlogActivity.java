/*
 * Loads blog posts and their categories in one request and shows them in two tabs. onCreate starts
 * a BlogLoadTask, which fills the shared blogItems and categories lists in the background. On
 * success, onBlogsLoaded calls setupTabs, which attaches a pager adapter that passes those lists
 * to its fragments as serializable arguments. Tab labels are custom views whose colour follows
 * selection, and the task is cancelled in onDestroy so its result is not delivered to a finished
 * activity.
 */
package com.galridex.reader.home.activities;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.RSSItem;
import com.galridex.reader.entities.StoreCategoryEntity;
import com.galridex.reader.fragments.BlogCategoriesFragment;
import com.galridex.reader.fragments.BlogListFragment;
import com.galridex.reader.utility.AppUtils;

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
import resources.ColorRes;
import resources.FontRes;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

public class BlogActivity extends BaseActivity {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ApplicationLevel applicationLevel3;
    private String[] tabTitles;
    private ProgressBar progressBar;
    public BlogLoadTask loadTask;
    /**
     * Filled by the load task on a background thread and read on the UI thread only after the task
     * completes, when setupTabs builds the pages.
     */
    ArrayList<RSSItem> blogItems = new ArrayList<>();
    /**
     * Category filters with their post counts, filled in the same task as blogItems.
     */
    private ArrayList<StoreCategoryEntity> categories = new ArrayList<>();

    /**
     * Maps one blog entry. Missing galridex:resource, _id or createdDate.$date throws JSONException
     * and aborts the whole list; the optional fields fall back to defaults.
     */
    private RSSItem parseBlogItem(JSONObject object) throws JSONException {
        RSSItem item = new RSSItem();
        JSONObject obj = object.getJSONObject("galridex:resource");
        // Circle articles are optional: any failure reading the from block is swallowed, leaving
        // them unset while the item is still built.
        try {
            if (object.has("from")) {
                ArrayList<String> circleArticles = new ArrayList<>();
                JSONArray circleArticlesArray = object.optJSONObject("from").optJSONArray("circle-articles");
                for (int i = 0; i < circleArticlesArray.length(); i++) {
                    circleArticles.add(circleArticlesArray.optString(i));
                }
                item.setCircleArticles(circleArticles);
            }
        } catch (Exception e) {
        }
        item.setId(object.getString("_id"));
        item.setAuthor(obj.optString("galridex:author", ""));
        item.setDescription(obj.optString("galridex:text", ""));
        item.setLink(obj.optString("galridex:url", ""));
        item.setTitle(obj.optString("galridex:title", ""));
        item.setDeepLink(obj.optString("galridex:appDeepLink", ""));
        item.setCover(obj.optBoolean("galridex:cover", false));
        // Image size is read only for cover posts; missing values default to 600 high by 400 wide.
        if (item.isCover()) {
            item.setImgHeight(obj.optInt("galridex:coverHeight", 600));
            item.setImgWidth(obj.optInt("galridex:coverWidth", 400));
        }
        // The publish date comes from a nested createdDate object's $date string, formatted by
        // AppUtils.
        item.setPubdate(AppUtils.formatIsoDate(object.getJSONObject("createdDate").getString("$date")));
        return item;
    }


    /**
     * Closes the activity; bound to the back icon in onCreate.
     */
    private void onBackClicked(View v) {
        finish();
    }


    /**
     * Called only after a successful load, so the pager starts with filled lists; returns early
     * when the activity is finishing.
     */
    private void setupTabs() {
        if (isFinishing()) return;
        BlogPagerAdapter adapter = new BlogPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        for (byte i = 0; i < tabLayout.getTabCount(); i++) {
            TextView tab = (TextView) LayoutInflater.from(this).inflate(LayoutRes.custom_tab, null);
            tab.setText(tabTitles[i]);
            Typeface typeface = ResourcesCompat.getFont(this, FontRes.manrope_bold);
            tab.setTypeface(typeface);
            // The pager opens on the first page, so that label starts in the primary colour and
            // the rest in the neutral one; the listener below keeps the colours in step as the
            // selection changes.
            if (i == 0) {
                tab.setTextColor(ContextCompat.getColor(this, ColorRes.colorPrimary));
            } else {
                tab.setTextColor(ContextCompat.getColor(this, ColorRes.colorNeutral10));
            }
            tabLayout.getTabAt(i).setCustomView(tab);

        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Finds the label by IdRes.tab inside the tab's view, so the custom_tab layout
                // must give its text view that id.
                TextView textView = tab.view.findViewById(IdRes.tab);
                textView.setTextColor(ContextCompat.getColor(BlogActivity.this, ColorRes.colorPrimary));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView textView = tab.view.findViewById(IdRes.tab);
                textView.setTextColor(ContextCompat.getColor(BlogActivity.this, ColorRes.colorNeutral10));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Light status bar mode draws dark icons over the light status bar colour set next.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, ColorRes.colorPrimary99));
        setContentView(LayoutRes.blog_container_fragment);

        progressBar = (ProgressBar) findViewById(IdRes.rss_progress_bar);
        viewPager = (ViewPager) findViewById(IdRes.blogs_view_pager);
        ((AppCompatImageView) findViewById(IdRes.back)).setOnClickListener(v -> onBackClicked(v));
        applicationLevel3 = ApplicationLevel.getInstance();
        tabTitles = new String[]{applicationLevel3.getString(StringRes.BLOGS_TAB, "BLOGS_TAB"), applicationLevel3.getString(StringRes.categories, "categories")};
        getIntent().getExtras();
        tabLayout = (TabLayout) findViewById(IdRes.tabs);
        SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // On a new activity the list is empty, so a load starts here; any earlier task is
        // cancelled first and the new one runs on the thread pool.
        if (blogItems.size() == 0) {
            if (loadTask != null) {
                loadTask.cancel(true);
            }
            loadTask = new BlogLoadTask();
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    protected void onDestroy() {
        // A cancelled AsyncTask skips onPostExecute, so no tabs or toasts are produced after
        // destruction.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Returns a status string: true once both lists are parsed, the server's auth-mismatch text,
     * false, or empty. Any result but true leads onBlogsLoaded to show an error toast.
     */
    public class BlogLoadTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            String status = "false";
            String failedStatus = "";
            ApiResponse response = new ApiResponse("", AppUtils.pendingCount);
            Map<String, String> parameters = new HashMap<>();
            // One request asks for up to 100 posts, starting at the first.
            parameters.put("limit", "100");
            parameters.put("skip", "0");
            try {
                String endPoint = "blogslist/get";
                response = ApiClient.doGet(endPoint, parameters);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
                failedStatus = "false";
            }
            // This body is passed back as the result without being parsed.
            if (response.getBody().equals("Auth token do not match")) {
                return "Auth token do not match";
            }
            // On any other status the result is false after a network exception and empty
            // otherwise.
            if (response.getStatusCode() == 200) {
                try {
                    JSONObject obj = new JSONObject(response.getBody());

                    JSONArray array = obj.getJSONObject("blogs").getJSONArray("data");
                    // Each list is cleared just before it is refilled; a JSONException partway
                    // leaves a partial list, the status stays false and no tabs are built.
                    blogItems.clear();
                    for (int i = 0; i < array.length(); i++) {
                        blogItems.add(parseBlogItem(array.getJSONObject(i)));
                    }
                    obj = new JSONObject(response.getBody());
                    array = obj.getJSONArray("categories");
                    categories.clear();
                    for (int i = 0; i < array.length(); i++) {
                        StoreCategoryEntity entity = new StoreCategoryEntity();
                        // A category's title comes from _id.filter and its post count from count.
                        entity.setTitle(array.getJSONObject(i).getJSONObject("_id").getString("filter"));
                        entity.setCount(array.getJSONObject(i).getInt("count"));
                        categories.add(entity);
                    }
                    status = "true";
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                status = failedStatus;
            }
            return status;
        }

        @Override
        protected void onPostExecute(String result) {
            onBlogsLoaded(result);
        }


        protected void onBlogsLoaded(String result) {
            progressBar.setVisibility(View.GONE);
            // Compared with true ignoring case; every other result, including the auth-mismatch
            // text, ends in a toast unless the activity is finishing.
            if (result.equalsIgnoreCase("true")) {
                setupTabs();
            } else {
                if (!isFinishing())
                    Toast.makeText(BlogActivity.this, applicationLevel3.getString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    class BlogPagerAdapter extends FragmentPagerAdapter {

        public BlogPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Page 0 lists posts with IS_FAV false and page 1 lists categories; each receives the
         * activity's list in its argument bundle.
         */
        @Override
        public Fragment getItem(int i) {
            switch (i) {
                case 0:
                    Fragment fragment = new BlogListFragment();
                    Bundle b = new Bundle();
                    b.putSerializable("BLOG_ITEM_LIST", blogItems);
                    b.putBoolean("IS_FAV", false);
                    fragment.setArguments(b);
                    return fragment;
                case 1:
                    Fragment fragment1 = new BlogCategoriesFragment();
                    Bundle b1 = new Bundle();
                    b1.putSerializable("BLOG_CATEGORIES_LIST", categories);
                    fragment1.setArguments(b1);
                    return fragment1;

                default:
                    Fragment fragment2 = new BlogListFragment();
                    Bundle b2 = new Bundle();
                    b2.putSerializable("BLOG_ITEM_LIST", blogItems);
                    b2.putBoolean("IS_FAV", true);
                    fragment2.setArguments(b2);
                    return fragment2;
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        /**
         * Titles for pages 0 and 1 use the same localized strings as tabTitles.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return applicationLevel3.getString(StringRes.BLOGS_TAB, "BLOGS_TAB");
                case 1:
                    return applicationLevel3.getString(StringRes.categories, "categories");
                default:
                    return applicationLevel3.getString(StringRes.favourites, "favourites");
            }
        }
    }
}
