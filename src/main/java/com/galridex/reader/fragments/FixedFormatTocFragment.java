/*
 * Loads a book's table of contents in the background, turns its nested JSON into a collapsible
 * tree and passes tree selections back to the reader activity. For sample books a description task
 * first fetches the book entity and sample section ids, and it starts the TOC task only on
 * success. Other books start the TOC task directly. The TOC task reads local metadata for a
 * downloaded book or requests the TOC from the server, then fills the tree, label map and static
 * depth before the UI thread builds the adapter. onDestroyView clears these structures, resets the
 * depth and cancels both tasks.
 */
package com.galridex.reader.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.galridex.reader.activity.FixedFormatReaderActivity;
import com.galridex.reader.customviews.treeviews.TreeViewList;
import com.galridex.reader.utility.AppUtility;
import com.galridex.reader.utility.SessionUtility;

import treeview.TocSink;
import treeview.TocStorage;
import treeview.TocTree;

import app.network4.ApiClient;
import app.network4.ApiResponse;

import app.reader.ui.TocAdapter;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

public class FixedFormatTocFragment extends Fragment implements TocAdapter.TocListener {
    /**
     * Deepest TOC level seen, 1 for top-level entries only. It is static, so all instances share
     * it, and startTocLoad runs only while it is 1; onDestroyView sets it back to 1.
     */
    private static int tocDepth = 1;
    public ProgressBar progressBar;
    /**
     * Last node id handed out. Ids are pre-incremented, so the first node gets 2 and each later
     * node gets the next number in depth-first order.
     */
    long nodeCounter = 1;
    private DescriptionLoadTask descriptionTask;
    private SessionUtility session;
    private FixedFormatReaderActivity readerActivity;
    private TreeViewList treeView;
    private TocAdapter adapter;
    private TocLoadTask tocTask;
    private TocSink bookmarkStore = null;
    private TocTree nodeTree = null;
    private final Set loadedIds = new HashSet();
    private TocAdapter.TocListener tocCallback;
    /**
     * Maps each node id to its entry's id and label joined by '#', e.g. 2 to "ch1#Intro"; the
     * adapter receives it cast to HashMap.
     */
    Map nodeLabels = new HashMap();

    /**
     * Set only when the session reports a default country code; while null, the description
     * request sends no country parameter.
     */
    private String country;
    public static ProgressDialog progressDialog;

    private class TocLoadTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            FixedFormatTocFragment.this.progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Returns "true" once the tree is filled, "false" on an empty result or a non-200 status,
         * or the trimmed auth mismatch text. A downloaded book's TOC comes from the activity;
         * otherwise params[0], the intent's book id, goes into the request path.
         */
        protected String loadToc(String... params) {
            String result;
            if (FixedFormatReaderActivity.bookDownloaded) {
                result = FixedFormatTocFragment.this.readerActivity.loadBookMetadata();
            } else {
                // Default response kept when the request throws, so the status check below still
                // has an object to read.
                ApiResponse response = new ApiResponse("", AppUtility.pendingCount);
                HashMap<String, String> hashMap = new HashMap<String, String>();
                try {
                    response = ApiClient.doGet("/books/" + params[0] + "/toc", hashMap);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                if (response.getStatusCode() == 200) {
                    result = response.getBody();
                    // An auth mismatch is passed through trimmed so the UI thread can redirect
                    // to login.
                    if (result.trim().equals("Auth token do not match")) {
                        return result.trim();
                    }
                    try {
                        // The body holds both chapterIds, registered with the activity, and the
                        // toc array, which replaces result. If either key is missing, the
                        // JSONException is logged and result keeps the whole body.
                        FixedFormatTocFragment.this.readerActivity.addDocumentIds(new JSONObject(result).getJSONArray("chapterIds"));
                        result = new JSONObject(response.getBody()).getJSONArray("toc").toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    return "false";
                }
            }
            if (result == null || result.isEmpty()) {
                return "false";
            }
            FixedFormatTocFragment.this.parseTocJson(result);
            return "true";
        }

        protected void handleToc(String result) {
            super.onPostExecute(result);
            FixedFormatTocFragment.this.progressBar.setVisibility(View.GONE);

            // On an auth mismatch the user is sent to login and the reader is closed instead of
            // showing the tree.
            if (result.trim().equals("Auth token do not match")) {
                cancel(true);
                AppUtility.redirectToSecondLogin(FixedFormatTocFragment.this.readerActivity);
                FixedFormatTocFragment.this.readerActivity.finish();
            } else if (result.equals("true")) {
                try {
                    // Built only after parsing, so the adapter gets the final tocDepth and the
                    // full label map.
                    FixedFormatTocFragment.this.adapter = new TocAdapter(FixedFormatTocFragment.this.readerActivity, FixedFormatTocFragment.this.loadedIds, FixedFormatTocFragment.this.bookmarkStore, FixedFormatTocFragment.tocDepth, (HashMap) FixedFormatTocFragment.this.nodeLabels, "fixed");
                    FixedFormatTocFragment.this.adapter.setListener(FixedFormatTocFragment.this.tocCallback);
                    FixedFormatTocFragment.this.treeView.setAdapter(FixedFormatTocFragment.this.adapter);
                    FixedFormatTocFragment.this.treeView.setCollapsible(true);
                    FixedFormatTocFragment.this.readerActivity.reloadReader();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(FixedFormatTocFragment.this.readerActivity, FixedFormatTocFragment.this.readerActivity.getResources().getString(StringRes.somethingwentwrong), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(FixedFormatTocFragment.this.readerActivity, FixedFormatTocFragment.this.readerActivity.getResources().getString(StringRes.somethingwentwrong), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Object doInBackground(Object[] objArr) {
            return loadToc((String[]) objArr);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleToc((String) result);
        }
    }

    private class DescriptionLoadTask extends AsyncTask {

        /**
         * Requests the detailed description of the book whose BOOK_WEB_URL comes from the intent,
         * URL-encoded as UTF-8, adding the country when known. Returns "true" after the first data
         * entry is parsed into the book entity and its sampleSectionIds are registered. Returns
         * "no_data" on a non-200 status or a JSON error.
         */
        protected String loadDescription(Void... voidArr) {
            ApiResponse response = new ApiResponse("", AppUtility.pendingCount);
            Map<String, String> hashMap = new HashMap();
            hashMap.put("detailed", "true");
            if (FixedFormatTocFragment.this.country != null) {
                hashMap.put("country", FixedFormatTocFragment.this.country);
            }
            try {
                response = ApiClient.doGet("books/description/" + URLEncoder.encode(FixedFormatTocFragment.this.getActivity().getIntent().getStringExtra("BOOK_WEB_URL"), "UTF-8"), hashMap);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            if (response.getStatusCode() == 200) {
                try {
                    JSONObject jsonState = new JSONObject(response.getBody()).getJSONArray("data").getJSONObject(0);
                    FixedFormatTocFragment.this.readerActivity.setBookEntity(AppUtility.parseStoreItem(jsonState, "eBooks", FixedFormatTocFragment.this.country));
                    FixedFormatTocFragment.this.readerActivity.addSampleIds(jsonState.getJSONArray("sampleSectionIds"));
                    return "true";
                } catch (JSONException e3) {
                    e3.printStackTrace();
                    return "no_data";
                }
            } else {
                return "no_data";
            }
        }

        protected void handleDescription(String description) {
            super.onPostExecute(description);
            // The TOC load waits for this success, so sample ids are registered before the tree is
            // built; on failure only a toast appears and no TOC is loaded.
            if (description.equals("true")) {
                FixedFormatTocFragment.this.startTocLoad();
            } else {
                Toast.makeText(FixedFormatTocFragment.this.readerActivity, FixedFormatTocFragment.this.readerActivity.getResources().getString(StringRes.somethingwentwrong), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected Object doInBackground(Object[] objArr) {
            return loadDescription((Void[]) objArr);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleDescription((String) result);
        }
    }

    private void startTocLoad() {
        // Once a parse has raised the static depth above 1, further loads are skipped until
        // onDestroyView resets it.
        if (tocDepth == 1) {
            this.tocTask = new TocLoadTask();
            this.tocTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{getActivity().getIntent().getStringExtra("BOOK_ID_EXIST")});
        }
    }

    @Override
    public void onSelectionCleared(String id) {
        this.readerActivity.closeDrawer();
    }

    @Override
    public void onSelectionChanged(String id) {
        try {
            if (false) {
                throw (JSONException) null;
            }
            this.readerActivity.goToDocument(id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isSampleDocument(String id) {
        return this.readerActivity.isSampleDocument(id);
    }

    /**
     * Adds each entry of jsonObject's branch array as a child of captureParentNode, with the next
     * id and its id#label text, and recurses into branches that are not null. It raises tocDepth
     * to depth + 1. The branch value is read as a string and parsed again. A JSON error ends the
     * loop at this level only and keeps the children already added. E.g. (record, 2, 1) with two
     * leaf children gives them ids 3 and 4 and sets tocDepth to 2.
     */
    public void addBranchNodes(JSONObject jsonObject, long captureParentNode, int depth) {
        int depth2 = depth + 1;
        if (depth2 > tocDepth) {
            tocDepth = depth2;
        }

        JSONArray branchArray;
        try {
            branchArray = new JSONArray(jsonObject.getString("branch"));
            for (int i = 0; i < branchArray.length(); i++) {
                JSONObject branchJsonObject = branchArray.getJSONObject(i);
                this.nodeCounter++;
                this.nodeTree.addChildNode(captureParentNode, this.nodeCounter);
                this.nodeLabels.put(this.nodeCounter, branchJsonObject.getString("id") + "#" + branchJsonObject.getString("label"));
                if (!branchJsonObject.isNull("branch")) {
                    addBranchNodes(branchJsonObject, this.nodeCounter, depth2);
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Each top-level record gets the next id and its branches are added depth-first, then the node
     * is collapsed in bookmarkStore. [{id:a,label:A,branch:[{id:b,label:B}]},{id:c,label:C}] gives
     * a=2, b=3 under 2, c=4 and tocDepth 2. An exception stops the walk but keeps the nodes
     * already added, and loadToc still reports "true".
     */
    public void parseTocJson(String tocJson) {
        try {
            JSONArray tocArray = new JSONArray(tocJson);
            for (int recordsIndex = 0; recordsIndex < tocArray.length(); recordsIndex++) {
                JSONObject record = tocArray.getJSONObject(recordsIndex);
                long nodeId = this.nodeCounter + 1;
                this.nodeCounter = nodeId;
                this.nodeTree.addNode(nodeId, 0);
                this.nodeLabels.put(this.nodeCounter, record.getString("id") + "#" + record.getString("label"));
                if (!record.isNull("branch")) {
                    addBranchNodes(record, this.nodeCounter, 1);
                }
                this.bookmarkStore.collapseNode(nodeId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment is the adapter's listener, so tree selections come back to
        // onSelectionChanged and onSelectionCleared.
        this.tocCallback = this;
        session = SessionUtility.getInstance(this.readerActivity);

        if (session.isDefaultCountryCode()) {
            country = session.getCountryCode();
        }

        this.bookmarkStore = new TocStorage();
        this.nodeTree = new TocTree((TocStorage) this.bookmarkStore);
        this.nodeLabels = new HashMap();
        this.treeView = (TreeViewList) getActivity().findViewById(IdRes.mainTreeView);
        this.treeView.setDivider(null);
        // Sample books load the description first, and that task starts the TOC load itself.
        if (FixedFormatReaderActivity.isSample) {
            this.descriptionTask = new DescriptionLoadTask();
            this.descriptionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            return;
        }
        startTocLoad();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a FixedFormatReaderActivity, or this cast throws.
        this.readerActivity = (FixedFormatReaderActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.ff_toc_fragment, container, false);
        this.progressBar = (ProgressBar) view.findViewById(IdRes.bs_booktoc_progress_bar);
        return view;
    }

    @Override
    public void onDestroyView() {
        progressDialog = null;
        this.bookmarkStore = null;
        this.nodeTree = null;
        this.treeView = null;
        this.adapter = null;
        this.nodeLabels = null;
        tocDepth = 1;

        // Cancelling keeps a running task from reaching handleToc or handleDescription, which
        // would use the views and maps cleared above.
        if (this.descriptionTask != null) {
            this.descriptionTask.cancel(true);
        }

        if (this.tocTask != null) {
            this.tocTask.cancel(true);
        }

        super.onDestroyView();
    }
}
