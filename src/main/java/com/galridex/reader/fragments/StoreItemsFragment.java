/*
 * Shows a grid of store items, either from a list passed in the arguments or from search results
 * loaded one page at a time. For a search, onActivityCreated builds an empty adapter and starts a
 * SearchTask. The task advances skip by one 12-item page, builds the request parameters on a
 * worker thread and calls the static fetchPage, which requests the organization's sub-filter
 * listing and parses each entry as a course or as a store item of itemType. On the UI thread the
 * results are appended to the adapter, or the offset is rolled back after a failure. A tapped item
 * opens the detail screen for its type after an analytics event is sent.
 */
package com.galridex.reader.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.SearchActivity;
import com.galridex.reader.activity.StoreAssessmentDetailActivity;
import com.galridex.reader.activity.StoreBookDetailActivity;
import com.galridex.reader.activity.StorePackageDetailActivity;
import com.galridex.reader.activity.StoreVideoDetailActivity;
import com.galridex.reader.entities.BookEntity;
import com.galridex.reader.utility.AnalyticsTracker;
import com.galridex.reader.utility.AppUtils;
import com.galridex.reader.utility.SessionUtility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import resources.IdRes;
import resources.IntegerRes;
import resources.LayoutRes;
import resources.StringRes;

import app.network4.ApiClient;
import app.network4.ApiResponse;

import app.reader.ui.StoreItemAdapter2;

public class StoreItemsFragment extends Fragment implements StoreItemAdapter2.OnItemClickListener {
    Activity activity;
    public String itemType = "";
    /**
     * Offset of the last page requested; it moves in steps of 12, matching the limit parameter.
     */
    private int skip = 0;
    private StoreItemAdapter2 itemAdapter;
    private String queryData = "";
    private String categoryLevel = "";
    /**
     * Set only on the search path, where it adds the searchQuery parameter to each request.
     */
    private boolean isSearch = false;
    private String searchQuery = "";
    private RecyclerView itemsRecyclerView;
    private Bundle arguments;
    private String country;
    private SessionUtility session;
    private ProgressBar footerProgressBar;
    public SearchTask searchTask;
    private TextView noDataText;
    private ApplicationLevel appLevel;

    @Override
    public void onItemClick(BookEntity item) {

        try {
            // Records the product id, the "search_bar" source, whether itemType is packages, the
            // variant flag, a vertical layout, the price and the category; any exception is
            // swallowed so navigation still happens.
            AnalyticsTracker.instance.trackEvent(AnalyticsTracker.AnalyticsEvent.INSTANCE.storeItemClickedEvent(), new JSONObject().put(AnalyticsTracker.AnalyticsKeys.INSTANCE.productIdKey(), item.getBookId()).put(AnalyticsTracker.AnalyticsKeys.INSTANCE.sourceKey(), "search_bar").put(AnalyticsTracker.AnalyticsKeys.INSTANCE.isPackageKey(), itemType.equalsIgnoreCase("packages")).put(AnalyticsTracker.AnalyticsKeys.INSTANCE.isVariantKey(), item.isProductVariant()?true:false).put(AnalyticsTracker.AnalyticsKeys.INSTANCE.layoutKey(), "vertical").put(AnalyticsTracker.AnalyticsKeys.INSTANCE.priceKey(), item.getPrice()).put(AnalyticsTracker.AnalyticsKeys.INSTANCE.categoryKey(), item.getCategory()));
        } catch (Exception e) {
            // Analytics failures are ignored
        }

        // itemType is matched ignoring case, and an unmatched type opens nothing; most screens get
        // the item's web URL id, each under its own extra key.
        if (itemType.equalsIgnoreCase("courses")) {
            Intent i = AppUtils.getCourseDetailIntent(activity);
            i.putExtra("COURSE_WEB_URL", item.getWebUrlId());
            activity.startActivity(i);
        } else if (itemType.equalsIgnoreCase("eBooks")) {
            Intent i = new Intent(activity, StoreBookDetailActivity.class);
            i.putExtra("BOOK_WEB_URL", item.getWebUrlId());
            activity.startActivity(i);
        } else if (itemType.equalsIgnoreCase("packages")) {
            Intent i = new Intent(activity, StorePackageDetailActivity.class);
            i.putExtra("PACKAGE_URL", item.getWebUrlId());
            activity.startActivity(i);
        } else if (itemType.equalsIgnoreCase("assessments")) {
            Intent i = new Intent(activity, StoreAssessmentDetailActivity.class);
            // The assessment screen receives the whole entity rather than a URL id.
            i.putExtra("BOOK_Entity", item);
            activity.startActivity(i);
        } else if (itemType.equalsIgnoreCase("videos")) {
            Intent i = new Intent(activity, StoreVideoDetailActivity.class);
            i.putExtra("VIDEO_WEB_URL", item.getWebUrlId());
            activity.startActivity(i);

        }
    }

    public int getSkip() {
        return skip;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        appLevel = ApplicationLevel.getInstance();
        session = SessionUtility.getInstance(activity);
        // country stays null without a session value and is then left out of the request
        // parameters.
        if (session.hasCountry())
            country = session.getCountry();
        if (arguments != null && arguments.containsKey("IS_SEARCH")) {
            isSearch = true;
            // An empty JSON object lets loadItems parse queryData and add a filter to it.
            queryData = new JSONObject().toString();
            categoryLevel = "1";
            // onPreExecute advances skip by one page, so the first request starts at 0
            skip = -12;
            itemType = arguments.getString("ITEM_TYPE");
            searchQuery = arguments.getString("SEARCH_QUERY");
            // Search starts with an empty list, and each page is appended through addItems.
            itemAdapter = new StoreItemAdapter2(activity, new ArrayList<>(), this, this);
            itemsRecyclerView.setAdapter(itemAdapter);
            // Any earlier search is cancelled so only one task feeds the adapter.
            if (searchTask != null) {
                searchTask.cancel(true);
            }
            searchTask = new SearchTask();
            // The thread-pool executor lets this task run alongside other AsyncTasks instead of
            // waiting on the default serial queue.
            searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        } else if (arguments != null && arguments.containsKey("ITEM_LIST")) {
            ArrayList<BookEntity> bookEntities = (ArrayList<BookEntity>) arguments.getSerializable("ITEM_LIST");
            itemType = arguments.getString("ITEM_TYPE");
            queryData = arguments.getString("OUERY_DATA");
            categoryLevel = arguments.getString("ITEM_LEVEL");
            itemAdapter = new StoreItemAdapter2(activity, bookEntities, this, this);
            itemsRecyclerView.setAdapter(itemAdapter);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is kept across configuration changes, so fields such as skip, the adapter
        // and searchTask survive.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutRes.store_items_grid_view, container, false);

        // skip is restored from the value saved in onSaveInstanceState, or else reset to 0; on the
        // search path onActivityCreated runs later and sets it to -12.
        if (savedInstanceState != null) {
            skip = savedInstanceState.getInt("skip");
        } else {
            skip = 0;
        }

        itemsRecyclerView = (RecyclerView) rootView.findViewById(IdRes.store_items_list);
        footerProgressBar = (ProgressBar) rootView.findViewById(IdRes.store_footer_progress_bar);
        noDataText = (TextView) rootView.findViewById(IdRes.no_data_text);

        // The column count comes from an integer resource, so it can differ between
        // configurations.
        itemsRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(IntegerRes.store_columns_count_list)));

        // Read here because onActivityCreated uses these arguments, and it runs after
        // onCreateView.
        arguments = getArguments();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cancelling prevents showResults from running for a view that is being destroyed.
        if (searchTask != null)
            searchTask.cancel(true);
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // skip is stored under "skip", the key onCreateView reads it back from.
        outState.putInt("skip", skip);
    }

    /**
     * One page of a store section's items (bs/organizations/{org}/subFilters/v3 with these
     * parameters): courses parsed as courses, anything else as store items of itemType.
     */
    public static ArrayList<BookEntity> fetchPage(ApplicationLevel appLevel, SessionUtility session, Map<String, String> params, String itemType, String country) {
        ApiResponse apiResponse = new ApiResponse("", AppUtils.pendingCount);
        try {
            // On an IO or state error, null is returned.
            apiResponse = ApiClient.doGet("bs/organizations/"+appLevel.getOrgId() +"/subFilters/v3", params);
        } catch (IllegalStateException e1) {
            e1.printStackTrace();
            return null;
        } catch (IOException e1) {
            e1.printStackTrace();
            return null;
        }

        // A failure in the request or parse yields null; a non-200 status yields an empty list.
        ArrayList<BookEntity> books = new ArrayList<BookEntity>();
        // Only a 200 response is parsed; the items sit in the "data" array of the "sub-home"
        // object.
        if (apiResponse.getStatusCode() == 200) {
            try {
                JSONObject response = new JSONObject(apiResponse.getBody()).getJSONObject("sub-home");
                JSONArray items = response.getJSONArray("data");

                // Courses are parsed with the session currency; every other type goes through
                // parseStoreItem with itemType.
                if (itemType.equalsIgnoreCase("courses")) {
                    for (int x = 0; x < items.length(); x++) {
                        books.add(AppUtils.parseCourse(session, items.getJSONObject(x), country, session.getCurrency()));
                    }
                } else {
                    for (int x = 0; x < items.length(); x++) {
                        JSONObject book = items.getJSONObject(x);
                        books.add(AppUtils.parseStoreItem(book, itemType, country));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return books;
    }

    public class SearchTask extends AsyncTask<String, Void, ArrayList<BookEntity>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs before doInBackground, so the request already uses the new value:
            // a search starts at -12 and asks for 0, then 12, then 24.
            skip += 12;
            ((SearchActivity) getActivity()).setLoading(true);
        }

        protected ArrayList<BookEntity> loadItems(String... param) {

            Map<String, String> params = new HashMap<String, String>();

            try {
                // When the packageName string contains "gate" or "mba", that word is added as
                // filter1 to the queryData JSON. Otherwise queryData is sent unchanged. If
                // queryData is not valid JSON, the exception is caught and no queryData parameter
                // is sent.
                if (getResources().getString(StringRes.packageName).contains("gate")) {
                    JSONObject queryDataJson = new JSONObject(queryData);
                    queryDataJson.put("galridex:resource.galridex:filter1", "gate");
                    params.put("queryData", queryDataJson.toString());
                } else if (getResources().getString(StringRes.packageName).contains("mba")) {
                    JSONObject queryDataJson = new JSONObject(queryData);
                    queryDataJson.put("galridex:resource.galridex:filter1", "mba");
                    params.put("queryData", queryDataJson.toString());
                }else {
                    params.put("queryData", queryData);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isSearch)
                params.put("searchQuery", searchQuery);
            params.put("type", itemType);
            // The limit matches the 12-item step of skip.
            params.put("limit", "12");
            params.put("skip", skip+"");
            params.put("isVerticalFilters", "false");
            params.put("categoryLevel", categoryLevel+"");
            params.put("apiVersion", "6");
            if(country != null) {
                params.put("country", country);
            }
            // Runs on the worker thread; a null result means the request or parse failed.
            return fetchPage(appLevel, session, params, itemType, country);
        }


        protected void showResults(ArrayList<BookEntity> books) {
            // The fragment may be detached by the time the result arrives, and then nothing is
            // updated.
            if (getActivity() != null && isAdded()) {
                 ((SearchActivity) getActivity()).setLoading(false);
                footerProgressBar.setVisibility(View.GONE);

                // A non-empty page is appended, and an empty page shows the localized no-data
                // text. On null, skip goes back one page so the next request fetches the same
                // offset again: a failed request at 12 returns skip to 0.
                if (books != null) {
                    if (books.size() > 0) {
                        noDataText.setVisibility(View.GONE);
                        itemAdapter.addItems(books);
                    } else {
                        noDataText.setText(appLevel.getLocalizedString(StringRes.no_data_found, "no_data_found"));
                        noDataText.setVisibility(View.VISIBLE);
                    }
                } else {
                    skip -= 12;
                    Toast.makeText(activity, appLevel.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                }

                // The adapter's static loading flag is cleared after every result, whatever its
                // outcome.
                if (StoreItemAdapter2.loadingMore) {
                    StoreItemAdapter2.loadingMore = false;
                }
            }
        }

        @Override
        protected ArrayList<BookEntity> doInBackground(String... param) {
            // Delegates to loadItems on the worker thread; showResults then runs on the UI thread
            // through onPostExecute.
            return loadItems(param);
        }

        @Override
        protected void onPostExecute(ArrayList<BookEntity> result) {
            showResults(result);
        }

    }
}
