/*
 * Shows one level of a video category tree as two tabs, or jumps to the end-level list when a
 * level has no subcategories. onCreate reads the title, query, breadcrumb list and level from the
 * launching intent and, on a fresh start, runs CategoryLoadTask. Its background fetch fills the
 * category and video lists and advances the level and breadcrumb state. The post-execute step then
 * either attaches TabPagerAdapter, whose fragments receive those lists and that state as
 * arguments, or starts LibraryEndLevelVideoListActivity with them and finishes this one. The
 * adapter is attached only after the fetch completes, since getItem reads the shared lists.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.galridex.applicationlevel.ApplicationLevel;
import app.network4.ApiClient;
import app.network4.ApiResponse;
import com.galridex.reader.entities.BookEntity;
import com.galridex.reader.entities.StoreCategoryEntity;
import com.galridex.reader.fragments.StoreCategoriesFragment2;
import com.galridex.reader.fragments.StoreVideosFragment2;
import com.galridex.reader.utility.AppUtility;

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

public class LibraryVideoCategoryActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    /**
     * Subcategories of the next level, filled by fetchCategories and handed to the first tab.
     */
    private ArrayList categoryEntities = new ArrayList<>();
    /**
     * Videos returned with the category data, handed to the second tab or to the end-level list.
     */
    private ArrayList bookEntities = new ArrayList<>();
    private ProgressBar progressBar;
    private ApplicationLevel applicationLevel;

    private String itemType = "videos";
    /**
     * Titles of the levels chosen so far, in order; fetchCategories turns them into filter1,
     * filter2 and so on.
     */
    private ArrayList breadCrumbs = new ArrayList<>();
    private String itemTitle = "";
    /**
     * Depth of the current level. fetchCategories raises it by one after a successful load, so
     * children receive the depth of the level they will list.
     */
    private int itemLevel = 0;
    private String queryData = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_store_category);

        Toolbar toolbar = (Toolbar) findViewById(IdRes.toolbar);
        setSupportActionBar(toolbar);

        applicationLevel = ApplicationLevel.getInstance();

        viewPager = (ViewPager) findViewById(IdRes.store_category_viewpager);
        // Built after applicationLevel is set, because the adapter reads its tab titles from it at
        // construction.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        tabLayout = (TabLayout) findViewById(IdRes.tabs);
        progressBar= (ProgressBar) findViewById(IdRes.store_progress_bar);

        
        Intent intent = getIntent();
        itemTitle = intent.getStringExtra("ITEM_TITLE");
        queryData = intent.getStringExtra("QUERY_DATA");
        // When ITEM_LEVEL is above zero the fetch reads this list, so the launcher must supply it
        // at that depth.
        breadCrumbs  = intent.getStringArrayListExtra("BREAD_CRUM");
        itemLevel = intent.getIntExtra("ITEM_LEVEL", 0);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(itemTitle);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // pagerAdapter was just created, so this branch depends only on savedInstanceState. A
        // recreated activity skips the network load and attaches the adapter with the lists as
        // they stand, which are the empty ones from the field initialisers.
        if (savedInstanceState != null && pagerAdapter != null) {
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
        } else {
            CategoryLoadTask task = new CategoryLoadTask();
            task.execute(new String[]{itemTitle});
        }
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

    /**
     * Two fixed tabs: position 0 lists subcategories and position 1 lists videos; getCount must
     * stay in step with tabTitles.
     */
    private class TabPagerAdapter extends FragmentStatePagerAdapter {
        private final String[] tabTitles = new String[]{
                applicationLevel.getResourceString(StringRes.categories, "categories"),
                applicationLevel.getResourceString(StringRes.home, "home")
        };

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public androidx.fragment.app.Fragment getItem(int position) {
            androidx.fragment.app.Fragment frag = null;
            Bundle arg;
            switch (position) {
                case 0:
                    frag = new StoreCategoriesFragment2();
                    arg = new Bundle();
                    // The list is passed when the page is created, so it must already be filled;
                    // handleResult attaches the adapter only after the fetch.
                    arg.putSerializable("ITEM_VRT_LIST", categoryEntities);
                    arg.putInt("ITEM_LEVEL", itemLevel);
                    arg.putString("QUERY_DATA", queryData);
                    arg.putStringArrayList("BREAD_CRUM", breadCrumbs);
                    frag.setArguments(arg);
                    break;

                case 1:
                    frag = new StoreVideosFragment2();
                    arg = new Bundle();
                    arg.putSerializable("ITEM_LIST", bookEntities);
                    arg.putString("ITEM_TYPE", itemType);
                    arg.putString("OUERY_DATA", queryData);
                    // This tab receives the level as a string, while the categories tab receives
                    // it as an int.
                    arg.putString("ITEM_LEVEL", "" + itemLevel);
                    frag.setArguments(arg);
                    break;


                default:
                    break;
            }

            return frag;
        }
    }

    private class CategoryLoadTask extends AsyncTask {
        JSONObject responseJson;

        /**
         * Runs on the worker thread. Returns "true" when the next level has subcategories, "false"
         * when it has none, and "NULL" when the request did not return 200 or the body could not
         * be parsed.
         */
        protected String fetchCategories(String... param) {

            String message = "";
            ApiResponse response = new ApiResponse(message, AppUtility.pendingCount);
            Map<String, String> params = new HashMap<>();
            JSONObject jsonObject = new JSONObject();
            JSONArray dataArray;


            try {

                // One filter per breadcrumb level, then the selected title at the current level
                if (itemLevel > 0) {
                    for (byte i = 1; i <= breadCrumbs.size(); i++) {
                        jsonObject.put("galridex:resource.galridex:filter" + i, breadCrumbs.get(i-1));
                    }
                    // Example: at level 2 with breadcrumbs [Science] and title Physics, the query
                    // becomes filter1=Science, filter2=Physics. If the breadcrumbs already hold
                    // itemLevel entries, this put replaces the last one with the title. At level 0
                    // no filter is added and the query is an empty object.
                    jsonObject.put("galridex:resource.galridex:filter" + itemLevel, param[0]);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

            params.put("type", "videos");
            // Requests the first page only: at most 100 items from offset 0.
            params.put("limit", "100");
            params.put("skip", "0");
            params.put("queryData", jsonObject.toString());
            params.put("categoryLevel", "" + itemLevel);
            params.put("isVerticalFilters", "true");

            try {
                response = ApiClient.doGetWithSession("v1/users/circleData/get", params, true);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }


            if (response.getStatusCode() == 200) {
                try {
                    responseJson = new JSONObject(response.getBody());
                    dataArray = responseJson.getJSONArray("verticalFilters");

                    categoryEntities.clear();
                    for (int i = 0; i < dataArray.length(); i++) {

                        StoreCategoryEntity categoryEntity = new StoreCategoryEntity();

                        // Each entry names its subcategory under the key for the next level, so
                        // level 1 reads filter2. Entries whose name is empty, "{}" or "null" are
                        // dropped along with their count.
                        String dummyTitle = dataArray.getJSONObject(i).getJSONObject("_id").getString("galridex:resource.galridex:filter"+ (itemLevel+1) );
                        if (!dummyTitle.isEmpty() && !dummyTitle.equals("{}") && !dummyTitle.equals("null")) {
                            categoryEntity.setTitle(dummyTitle);
                            categoryEntity.setCount(dataArray.getJSONObject(i).getInt("count"));

                            categoryEntities.add(categoryEntity);
                        }
                    }


                    // The same body is parsed a second time to reach the video items under
                    // data.data.
                    JSONObject jsonObject1 = new JSONObject(response.getBody());
                    JSONObject subObject = jsonObject1.getJSONObject("data");
                    JSONArray jsonArray = subObject.getJSONArray("data");

                    for (int i =0; i < jsonArray.length(); i++) {
                        BookEntity bookEntity = AppUtility.parseStoreItem(jsonArray.getJSONObject(i), "videos", null);
                        bookEntities.add(bookEntity);
                    }

                    // Saves the filter just sent, so both tabs and the end-level screen query with
                    // it.
                    queryData = jsonObject.toString();
                    // At level 0 there is no parent title to record, so the breadcrumb list only
                    // grows from level 1 onward.
                    if(itemLevel >0)
                        breadCrumbs.add(param[0]);

                    itemLevel++;

                    if (categoryEntities.size() > 0) {
                        return "true";
                    } else {
                        return "false";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return "NULL";
                }
            } else {
                return "NULL";
            }
        }

        /**
         * Runs on the UI thread after the fetch, so the lists and level it reads are already
         * updated.
         */
        protected void handleResult(String result) {
            super.onPostExecute(result);

            progressBar.setVisibility(View.GONE);

            if (!result.equals("NULL")) {
                // Subcategories exist, so attaching the adapter now makes it create fragments from
                // the filled lists.
                if(result.equals("true")){
                    viewPager.setAdapter(pagerAdapter);
                    tabLayout.setupWithViewPager(viewPager);
                }else{
                    Intent intent = new Intent(LibraryVideoCategoryActivity.this, LibraryEndLevelVideoListActivity.class);
                    intent.putExtra("ITEMS_TYPE", itemType);
                    intent.putExtra("ITEMS_TITLE", itemTitle);
                    intent.putExtra("QUERY_DATA", queryData);
                    intent.putExtra("ITEM_LEVEL", itemLevel);
                    intent.putExtra("ITEM_LIST", bookEntities);
                    // Finishing before starting the next screen removes this level from the back
                    // stack, so going back skips a level that had no subcategories.
                    finish();
                    startActivity(intent);
                }

            } else {
                Toast.makeText(LibraryVideoCategoryActivity.this, applicationLevel.getResourceString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return fetchCategories((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleResult((String) o);
        }
    }

}
