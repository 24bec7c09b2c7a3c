/*
 * Shows a grid of store items of one type, fetched in pages of 12 from the organisation's
 * sub-filter endpoint. onCreateView binds the views and grid, and onActivityCreated reads the item
 * type and session settings, builds the adapter and starts the first load through setLoadingMore.
 * Each load runs a CoursesLoadTask: onPreExecute moves the shared offset, the background step
 * requests and parses that page, and showCourses appends the result or rolls the offset back on
 * failure. The adapter calls back into setLoadingMore for the next page and into onItemClick to
 * open an item.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.BookEntity;
import com.galridex.reader.utility.SessionUtility;
import com.galridex.reader.utility.AppUtils;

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
import app.reader.ui.CourseListAdapter2;

public class StoreCoursesFragment extends Fragment implements CourseListAdapter2.CourseListCallback {

    private RecyclerView coursesList;
    /**
     * Backing list handed to the adapter; when it is still empty in onActivityCreated the first
     * page is requested.
     */
    private final ArrayList items = new ArrayList<>();
    private TextView noDataText;
    private ApplicationLevel applicationLevel;
    /**
     * Country sent with each request; stays null, and the parameter is left out, unless the
     * session reports a default country code.
     */
    private String country;
    /**
     * Product type requested and used to pick the empty-state text; replaced by the ITEM_TYPE
     * argument when one is supplied.
     */
    public String itemType = "courses";
    private CourseListAdapter2 adapter;
    private ProgressBar progressBar;
    private ProgressBar footerProgressBar;
    public CoursesLoadTask loadTask;
    private SessionUtility sessionUtility;
    /**
     * Skip value of the page being loaded, moved by 12 per page in onPreExecute and stepped back
     * by 12 when a load fails.
     */
    private int offset = 0;
    private boolean isLoadingMore = false;

    public StoreCoursesFragment() {
    }


    /**
     * Fetches one page off the UI thread and hands the parsed list, or null on a network failure,
     * to showCourses.
     */
    public class CoursesLoadTask extends AsyncTask<Void, Void, ArrayList> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            noDataText.setVisibility(View.GONE);
            // The offset moves here on the UI thread, before doInBackground reads it: the first
            // load sends skip 0, the next 12, then 24. A load-more shows only the footer spinner
            // so the existing grid stays visible.
            if (isLoadingMore) {
                offset += 12;
                progressBar.setVisibility(View.GONE);
                footerProgressBar.setVisibility(View.VISIBLE);
            } else {
                offset = 0;
                progressBar.setVisibility(View.VISIBLE);
                footerProgressBar.setVisibility(View.GONE);

            }

        }

        @Override
        protected ArrayList doInBackground(Void... params) {
            ApiResponse response = new ApiResponse("", AppUtils.pendingCount);
            Map<String, String> parameters = new HashMap<>();
            parameters.put("type", itemType);
            parameters.put("limit", "12");
            parameters.put("skip", offset + "");
            parameters.put("isVerticalFilters", "true");
            // queryData is sent as an empty JSON object, so no filter values go with the request.
            JSONObject object = new JSONObject();
            String data = object.toString();

            parameters.put("queryData", data);
            parameters.put("categoryLevel", 1 + "");
            parameters.put("apiVersion", "6");
            if (country != null) {
                parameters.put("country", country);
            }
            try {
                String endPoint = "bs/organizations/" + ApplicationLevel.getInstance().getOrganisationId() + "/subFilters/v3";
                response = ApiClient.doGet(endPoint, parameters);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
                // Null marks a network failure, which showCourses handles apart from an empty
                // page.
                return null;
            }

            ArrayList<BookEntity> courseEntities = new ArrayList<>();
            // A non-200 status or malformed JSON yields an empty or partly filled list rather than
            // null, so no error toast appears and the offset is not stepped back.
            if (response.getStatusCode() == 200) {
                try {
                    JSONObject setJsonObject = new JSONObject(response.getBody());
                    JSONArray courseItemsList = setJsonObject.getJSONObject("sub-home").getJSONArray("data");
                    BookEntity entity;
                    for (byte i = 0; i < courseItemsList.length(); i++) {
                        entity = AppUtils.parseCourseEntity(sessionUtility, courseItemsList.getJSONObject(i), country, sessionUtility.getGstRate());
                        courseEntities.add(entity);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return courseEntities;
        }

        @Override
        protected void onPostExecute(ArrayList courseEntities) {
            showCourses(courseEntities);
        }


        protected void showCourses(ArrayList courseEntities) {


            // Skips all UI work when the fragment was detached while the request ran, since its
            // activity may be gone.
            if (isAdded() && getActivity() != null) {
                footerProgressBar.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                isLoadingMore = false;

                if (courseEntities != null) {
                    adapter.appendItems(courseEntities);
                    // Checked after appending, so the empty-state text appears only when the
                    // adapter holds no items at all, not when a later page comes back empty.
                    if (adapter.getItemCount() == 0) {
                        if (itemType.equalsIgnoreCase("courses")) {
                            noDataText.setText(applicationLevel.getString(StringRes.no_course_found, "no_course_found"));
                        } else {
                            noDataText.setText(applicationLevel.getString(StringRes.no_data_found, "no_data_found"));
                        }
                        noDataText.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Undoes the step made in onPreExecute so the same page is asked for again; a
                    // failed load at offset 12 returns it to 0, and a failed first load stays at
                    // 0.
                    offset = Math.max(0, offset - 12);
                    Toast.makeText(getActivity(),
                            applicationLevel.getString(StringRes.somethingwentwrong, "somethingwentwrong"),
                            Toast.LENGTH_LONG).show();
                }
                // Resets the load-more flag that CourseListAdapter2 holds statically, whatever the
                // outcome of this load.
                if (CourseListAdapter2.isLoadingMore) {
                    CourseListAdapter2.isLoadingMore = false;
                }
            }
        }
    }


    @Override
    public void onItemClick(BookEntity entity) {

        Intent i = AppUtils.getCourseLandingPageIntent(getActivity());
        String url = entity.getWebUrlId();
        i.putExtra("COURSE_WEB_URL", url);
        i.putExtra("ITEM_TYPE", entity.getProductType());
        startActivity(i);
    }

    /**
     * Reports the current offset, not a count of items; it grows by 12 per page requested.
     */
    @Override
    public int getPageSize() {
        return offset;
    }

    /**
     * Entry point for every load, both the first page and the adapter's load-more requests. A
     * running task is cancelled first so its onPostExecute does not run, and the new task goes on
     * the thread pool rather than the serial executor.
     */
    @Override
    public void setLoadingMore(boolean isLoadingMore) {
        this.isLoadingMore = isLoadingMore;
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new CoursesLoadTask();
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Relies on coursesList from onCreateView and applicationLevel from onAttach, both set before
     * this callback.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            getActivity().setTitle(applicationLevel.getString(StringRes.store, "store"));
        }
        Bundle b = this.getArguments();
        if (b != null && b.containsKey("ITEM_TYPE")) {
            itemType = b.getString("ITEM_TYPE");
        }


        sessionUtility = SessionUtility.getInstance(getActivity());

        if (sessionUtility.isDefaultCountryCode()) {
            country = sessionUtility.getCountryCode();
        }

        String currencyCode = sessionUtility.getOrganisationCurrencyCode();
        // Falls back to the app's currency symbol resource when the organisation has no currency
        // code.
        if (currencyCode.isEmpty()) {
            currencyCode = getResources().getString(StringRes.currency_symbol);
        }


        adapter = new CourseListAdapter2(getActivity(), items, currencyCode, false, this);
        coursesList.setAdapter(adapter);
        // A load starts only when no items are held, so a recreated view reuses the items already
        // in the list.
        if (items.size() == 0) {
            setLoadingMore(false);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        applicationLevel =
                ApplicationLevel.getInstance();
    }

    /**
     * Binds the views that the load task and onActivityCreated use and lays the list out as a grid
     * whose column count comes from an integer resource.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(LayoutRes.store_courses_fragment, container, false);
        coursesList = view.findViewById(IdRes.course_items_list);
        progressBar = view.findViewById(IdRes.course_progress_bar);
        footerProgressBar = view.findViewById(IdRes.course_footer_progress_bar);
        noDataText = view.findViewById(IdRes.no_data_text);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(IntegerRes.store_courses_columns_count_list));


        coursesList.setLayoutManager(layoutManager);
        return view;
    }

}
