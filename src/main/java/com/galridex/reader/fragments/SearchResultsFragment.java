/*
 * Shows a grid of store items (courses, eBooks, packages, assessments or videos) and opens the
 * matching detail screen when one is tapped. onCreateView inflates the layout, finds the views and
 * captures the arguments, so it must run before onActivityCreated, which reads them to pick a
 * mode. In search mode a SearchLoadTask fetches the first page of results from the server's
 * subFilters endpoint. In list mode the items passed in the arguments are shown directly. Each
 * task moves the shared skip offset forward by one page, parses the response into BookEntity
 * objects on a worker thread and appends them to the adapter on the UI thread.
 */
package com.galridex.reader.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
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
import com.galridex.reader.utility.SessionUtility;
import com.galridex.reader.utility.AppUtils;
import com.galridex.reader.utility.AnalyticsTracker;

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
import app.reader.ui.BookAdapter;

public class SearchResultsFragment extends Fragment implements BookAdapter.OnBookClickListener {

    /**
     * Set in onAttach; used as the context for every Intent, for starting detail screens and for
     * the error toast.
     */
    Activity activity;
    /**
     * Compared without regard to case to choose both the detail screen and the parser, and sent to
     * the server as the "type" parameter.
     */
    public String itemType = "";
    private BookAdapter adapter;
    private SessionUtility session;
    private String country;
    private RecyclerView resultsList;
    private LinearLayoutCompat emptyLayout;
    private ProgressBar footerProgressBar;
    private Bundle arguments;
    /**
     * Replaced for each load. The previous task is cancelled first, and the current one is
     * cancelled in onDestroyView.
     */
    public SearchLoadTask loadTask;
    /**
     * Offset of the page most recently requested. onPreExecute adds 12 before every request, and
     * the value is saved under "skip" for state restore.
     */
    private int skip = 0;
    /**
     * JSON string of the filter criteria that loadItems sends as "queryData". In search mode it is
     * an empty JSON object, "{}".
     */
    private String queryData = "";
    private String categoryLevel = "";
    /**
     * True only when the arguments carry IS_SEARCH; it makes loadItems add the "searchQuery"
     * parameter.
     */
    private boolean isSearch = false;
    private String searchQuery = "";
    private ApplicationLevel appLevel;

    @Override
    public void onBookClick(BookEntity book) {

        // The whole analytics block catches every Exception, so a failure while building or
        // sending the event never stops the navigation below.
        try {
            JSONObject params =new JSONObject();
            final AnalyticsTracker.AnalyticsKeys keys = AnalyticsTracker.AnalyticsKeys.INSTANCE;
            params.put(keys.bookIdKey(), book.bookId);
            params.put(keys.sourceKey(), "search_bar");
            // Flag is true only when itemType is "packages", ignoring case.
            params.put(keys.isPackageKey(),itemType.equalsIgnoreCase("packages"));
            params.put(keys.isVariantKey(),book.isProductVariant());
            params.put(keys.orientationKey(), "vertical");
            params.put(keys.priceKey(), book.getPrice());
            params.put(keys.categoryKey(), book.getCategory());
            AnalyticsTracker.EventTracker.track(AnalyticsTracker.AnalyticsEvent.INSTANCE.searchClick(), params);
        } catch (Exception ignored) {
        }

        // An itemType that matches none of these five branches opens nothing, although the click
        // event above has already been tracked.
        if(itemType.equalsIgnoreCase("courses")) {
            Intent intent = AppUtils.getCourseLandingPageIntent(activity);
            intent.putExtra("COURSE_WEB_URL", book.getWebUrlId());
            activity.startActivity(intent);
        }else if(itemType.equalsIgnoreCase("eBooks")) {
            Intent intent = new Intent(activity, StoreBookDetailActivity.class);
            intent.putExtra("BOOK_WEB_URL", book.getWebUrlId());
            activity.startActivity(intent);
        }
        else if(itemType.equalsIgnoreCase("packages")) {
            Intent intent = new Intent(activity, StorePackageDetailActivity.class);
            intent.putExtra("PACKAGE_URL", book.getWebUrlId());
            activity.startActivity(intent);

        }
        else if(itemType.equalsIgnoreCase("assessments")) {
            Intent intent = new Intent(activity, StoreAssessmentDetailActivity.class);
            // Assessments pass the whole BookEntity as an extra, while the other types pass only
            // its web URL id.
            intent.putExtra("BOOK_Entity",book);
            activity.startActivity(intent);
        }
        else if(itemType.equalsIgnoreCase("videos")) {
            Intent intent = new Intent(activity, StoreVideoDetailActivity.class);
            intent.putExtra("VIDEO_WEB_URL", book.getWebUrlId());
            activity.startActivity(intent);
        }
    }

    /**
     * Holds the offset of the last requested page once onPreExecute has run; in search mode it is
     * -12 before the first request.
     */
    public int getSkip() {
        return skip;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        appLevel = ApplicationLevel.getInstance();
        // country stays null unless the session reports the default country code. When it is null,
        // the "country" parameter is left out and the parsers receive null.
        session = SessionUtility.getInstance(activity);
        if (session.isDefaultCountryCode()) {
            country = session.getCountryCode();
        }

        // IS_SEARCH is checked first, so arguments carrying both IS_SEARCH and ITEM_LIST are
        // handled as a search.
        if (arguments != null && arguments.containsKey("IS_SEARCH")) {
            isSearch = true;
            queryData = new JSONObject().toString();
            categoryLevel = "1";
            // onPreExecute adds the page size, so the first request starts at 0
            skip = -12;
            itemType = arguments.getString("ITEM_TYPE");
            searchQuery = arguments.getString("SEARCH_QUERY");
            adapter = new BookAdapter(activity, new ArrayList<BookEntity>(), this, this);
            resultsList.setAdapter(adapter);

            // A cancelled AsyncTask never reaches onPostExecute, so an older request cannot append
            // its page after the new one starts.
            if (loadTask != null) {
                loadTask.cancel(true);
            }

            loadTask = new SearchLoadTask();
            // Runs on the shared thread pool rather than AsyncTask's default serial executor, so
            // the task does not wait behind unrelated tasks.
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        } else if (arguments != null && arguments.containsKey("ITEM_LIST")) {
            // List mode starts no network load. queryData and categoryLevel are still stored so
            // that a later SearchLoadTask would reuse the same filters.
            ArrayList<BookEntity> booksList = (ArrayList<BookEntity>) arguments.getSerializable("ITEM_LIST");
            itemType = arguments.getString("ITEM_TYPE");
            queryData = arguments.getString("OUERY_DATA");
            categoryLevel = arguments.getString("ITEM_LEVEL");
            adapter = new BookAdapter(activity, booksList, this, this);
            resultsList.setAdapter(adapter);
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
        // The retained instance keeps fields such as adapter, loadTask and skip across
        // configuration changes instead of creating a new fragment.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View search_rootView = inflater.inflate(
                LayoutRes.fragment_search, container, false);


        // The restored value survives only in list mode; search mode overwrites skip with -12 in
        // onActivityCreated.
        if (savedInstanceState != null) {
            skip = savedInstanceState.getInt("skip");
        } else {
            skip = 0;
        }

        emptyLayout = (LinearLayoutCompat) search_rootView.findViewById(IdRes.ll_empty);
        resultsList = (RecyclerView) search_rootView.findViewById(IdRes.store_items_list);
        footerProgressBar = (ProgressBar) search_rootView.findViewById(IdRes.store_footer_progress_bar);
        // The column count comes from an integer resource, so it can differ between device
        // configurations.
        resultsList.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(IntegerRes.store_columns_count_list)));
        // Captured here and read in onActivityCreated, which relies on this method having run
        // first.
        arguments = getArguments();
        return search_rootView;
    }

    @Override
    public void onDestroyView() {
        // Cancelling prevents onPostExecute from touching the views after they are destroyed.
        // showResults also checks isAdded for the same reason.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written under the same "skip" key that onCreateView reads back.
        outState.putInt("skip", skip);
    }

    /**
     * Inner task that reads and writes the fragment's fields directly. onPreExecute and
     * onPostExecute run on the UI thread, and doInBackground runs loadItems on a worker thread.
     */
    public class SearchLoadTask extends AsyncTask<String, Void, ArrayList<BookEntity>> {

        @Override
        protected ArrayList<BookEntity> doInBackground(String... userIds) {
            return loadItems(userIds);
        }

        @Override
        protected void onPostExecute(ArrayList<BookEntity> resultItems) {
            showResults(resultItems);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The step of 12 must match the "limit" sent in loadItems. From the search start value
            // of -12, the requests go 0, 12, 24 and so on.
            skip = skip + 12;
            ((SearchActivity) getActivity()).setLoading(true);
        }

        protected ArrayList<BookEntity> loadItems(String... userIds) {

            String url;
            ApiResponse response = new ApiResponse("", AppUtils.pendingCount);
            Map<String, String> params = new HashMap<String, String>();
            try {
                // A package name containing "gate" is checked first, so a name containing both
                // "gate" and "mba" gets the gate filter. If queryData is not valid JSON, the
                // exception is printed and no "queryData" parameter is sent at all.
                if (getResources().getString(StringRes.packageName).contains("gate")) {
                    JSONObject obj = new JSONObject(queryData);
                    obj.put("galridex:resource.galridex:filter1", "gate");
                    params.put("queryData", obj.toString());
                } else if (getResources().getString(StringRes.packageName).contains("mba")) {
                    JSONObject obj = new JSONObject(queryData);
                    obj.put("galridex:resource.galridex:filter1", "mba");
                    params.put("queryData", obj.toString());
                } else {
                    params.put("queryData", queryData);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isSearch) {
                params.put("searchQuery", searchQuery);
            }

            params.put("type", itemType);
            // Page size sent to the server; it must stay equal to the step added in onPreExecute.
            params.put("limit", "12");
            params.put("skip", skip + "");
            params.put("isVerticalFilters", "false");
            params.put("categoryLevel", categoryLevel + "");
            params.put("apiVersion", "6");
            if (country != null) {
                params.put("country", country);
            }

            // A network or state failure returns null, which makes showResults show the error
            // toast. A non-200 status instead returns an empty list, which shows the empty layout.
            try {
                url = ("bs/organizations/" + appLevel.getOrgId() + "/subFilters/v3");
                response = ApiClient.doGet(url, params);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
                return null;
            }
            ArrayList<BookEntity> list = new ArrayList<>();
            if (response.getStatusCode() == 200) {
                try {
                    JSONObject mainObject = new JSONObject(response.getBody());
                    JSONObject storeObject = mainObject.getJSONObject("sub-home");
                    JSONArray storeArray = storeObject.getJSONArray("data");
                    // Courses are parsed with the session and its GST rate; every other type goes
                    // through parseStoreItem, which is given itemType.
                    if (itemType.equalsIgnoreCase("courses")) {
                        for (byte i = 0; i < storeArray.length(); i++) {
                            list.add(AppUtils.parseCourseEntity(session, storeArray.getJSONObject(i), country, session.getGstRate()));
                        }
                    } else {
                        for (byte i = 0; i < storeArray.length(); i++) {
                            JSONObject itemObject = storeArray.getJSONObject(i);
                            BookEntity entity = AppUtils.parseStoreItem(itemObject, itemType, country);
                            list.add(entity);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return list;
        }

        protected void showResults(ArrayList<BookEntity> items) {
            // The task can finish after the fragment is detached, in which case no view is touched
            // and even the loading flags are left unchanged.
            if (getActivity() != null && isAdded()) {
                ((SearchActivity) getActivity()).setLoading(false);
                footerProgressBar.setVisibility(View.GONE);
                if (items != null) {
                    if (items.size() > 0) {
                        emptyLayout.setVisibility(View.GONE);
                        // Appends rather than replaces, so successive pages accumulate in the
                        // grid.
                        adapter.addBooks(items);
                    } else {
                        // Visibility depends only on this page's size, so an empty later page also
                        // shows the empty layout.
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Reached when loadItems could not complete the request.
                    Toast.makeText(activity, appLevel.getString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                }
                // The static loading flag is cleared after every completed load, whether or not
                // items arrived.
                if (BookAdapter.isLoadingMore) {
                    BookAdapter.isLoadingMore = false;
                }
            }
        }
    }
}
