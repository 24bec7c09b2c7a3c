/*
 * Shows a grid of assessments for the package whose ID is read from
 * StorePackageDetailActivity.packageId. onCreateView inflates the grid and progress bar, then
 * onActivityCreated binds an adapter to the static assessments list and starts a background load
 * only when that list is empty. The task fetches packages/<id>/assessments, parses the entries
 * into its own list off the main thread, and then appends them to the shared list and hands it to
 * the adapter on the main thread. onDestroyView empties the shared list and cancels any pending
 * load, so the next view fetches again.
 */
package com.galridex.reader.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.reader.ui.AssessmentGridAdapter2;

import com.galridex.reader.activity.StorePackageDetailActivity;
import com.galridex.reader.entities.AssessmentEntity;
import com.galridex.reader.utility.AppUtils;

import app.network4.ApiClient;
import app.network4.ApiResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import resources.IdRes;
import resources.IntegerRes;
import resources.LayoutRes;

public class AssessmentsFragment extends Fragment {

    private AssessmentGridAdapter2 adapter;

    /**
     * Static, so it outlives any one fragment instance; being non-empty is what makes
     * onActivityCreated skip the network load.
     */
    public static ArrayList assessments = new ArrayList();

    public RecyclerView recyclerView;

    public ProgressBar progressBar;

    public Activity activity;

    private LoadAssessmentsTask loadTask;

    /**
     * Copied once when the instance is constructed; later changes to the activity's static field
     * do not reach this fragment.
     */
    String packageId = StorePackageDetailActivity.packageId;

    public AssessmentsFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // recyclerView is already set here because onCreateView runs before onActivityCreated.
        adapter = new AssessmentGridAdapter2(activity, assessments);
        recyclerView.setAdapter(adapter);
        // An empty list means nothing is cached, so fetch; otherwise the cached items are shown
        // and the spinner is hidden at once.
        if (assessments.size() == 0) {
            loadTask = new LoadAssessmentsTask();
            loadTask.execute(packageId);
        } else {
            progressBar.setVisibility(View.GONE);
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for building the adapter; attach happens before onActivityCreated.
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return doInflate(inflater, container);

    }

    private View doInflate(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(LayoutRes.bookstore_books_fragment, container, false);
        recyclerView = (RecyclerView) view.findViewById(IdRes.bs_books_gridview);
        progressBar = (ProgressBar) view.findViewById(IdRes.bookstore_progress_bar);
        // Column count comes from an integer resource, so it can differ per screen configuration.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(IntegerRes.assessment_catagory_columns)));
        return view;
    }

    @Override
    public void onDestroyView() {
        recyclerView = null;
        // Clearing the static list here forces a fresh fetch the next time a view is created.
        assessments.clear();
        // A cancelled AsyncTask does not get onPostExecute, so results from an aborted load never
        // reach the shared list or the adapter.
        if (loadTask != null)
            loadTask.cancel(true);
        super.onDestroyView();
    }


    private class LoadAssessmentsTask extends AsyncTask<String, Void, String> {

        /**
         * Filled only on the background thread and read only in onPostExecute, which AsyncTask
         * runs after doInBackground has finished.
         */
        private final ArrayList loaded = new ArrayList();

        @Override
        protected String doInBackground(String... items) {
            // The result string is always null; showResults reads nothing from it.
            return loadAssessments(items);
        }

        @Override
        protected void onPostExecute(String result) {
            showResults(result);
        }

        protected String loadAssessments(String... items) {
            HashMap<String, String> params = new HashMap<String, String>();
            // Fallback kept when doGet throws, so the status check below still has a response to
            // read.
            ApiResponse apir = new ApiResponse("", AppUtils.pendingCount);
            try {
                // With packageId "42" the request path is "packages/42/assessments", with no query
                // parameters.
                apir = ApiClient.doGet("packages/" + items[0] + "/" + "assessments", params);
            } catch (IllegalStateException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            // Any other status leaves loaded empty, so showResults only hides the progress bar.
            if (apir.getStatusCode() == 200) {
                JSONArray resultObject = null;
                try {
                    JSONObject object = new JSONObject(apir.getBody());
                    // A missing or non-array "data" throws, and the catch ends parsing with
                    // whatever entries were already added.
                    resultObject = object.getJSONArray("data");
                    // Entries are collected here and handed to the shared list on the main thread;
                    // malformed entries are skipped.
                    for (int i = 0; i < resultObject.length(); i++) {
                        AssessmentEntity entity = new AssessmentEntity();
                        JSONObject obj = resultObject.optJSONObject(i);
                        // Entries without "galridex:resource" or "galridex:title" are skipped;
                        // publisher and question count fall back to "".
                        JSONObject resource = obj == null ? null : obj.optJSONObject("galridex:resource");
                        if (resource == null || !resource.has("galridex:title"))
                            continue;

                        // ID, author and thumbnail are left blank and discount and MRP are fixed
                        // at "0"; none are read from the response.
                        entity.setAssessmentId("");
                        entity.setAuthor("");
                        entity.setPublisher(resource.optString("galridex:publisher", ""));
                        entity.setTitle(resource.getString("galridex:title"));
                        entity.setThumbnailUrl("");
                        entity.setTotalQuestionCount(resource.optString("galridex:totalQuestions", ""));
                        entity.setDiscount("0");
                        entity.setMrp("0");

                        loaded.add(entity);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        protected void showResults(String result) {
            // Calls AsyncTask's own onPostExecute, not this class's override, so there is no
            // recursion.
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            // The task only starts when the list is empty, so after this the list holds just this
            // load's entries.
            assessments.addAll(loaded);
            // On an empty result the adapter is not refreshed and keeps showing the list it was
            // built with.
            if (assessments != null && assessments.size() > 0)
                adapter.setItems(assessments);
        }


    }

}
