/*
 * Builds a collapsible table of contents for the PDF reader from TOC JSON supplied by the host
 * activity and forwards selections back to it. A background task gets the JSON through the
 * activity, and parseTocJson and addBranchNodes fill the tree, label map and static depth. On the
 * UI thread the adapter is then built from them and the reader content is loaded. onDestroyView
 * clears the structures, resets the depth and cancels the task.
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

import com.galridex.reader.activity.MainPdfReaderActivity;
import com.galridex.reader.customviews.treeviews.TreeViewList;

import treeview.TocStorage;
import treeview.TocSink;
import treeview.TocTree;

import app.reader.ui.MainTocAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

public class MainPdfReaderTocFragment extends Fragment implements MainTocAdapter.TocSelectionListener {
    /**
     * Deepest level seen. It is static, so all instances share it, and a load starts only while it
     * is 1, the value onDestroyView restores.
     */
    private static int tocDepth = 1;
    public static ProgressDialog progressDialog;
    public ProgressBar progressBar;
    /**
     * Last node id assigned; it is pre-incremented, so the first top-level entry gets id 2.
     */
    long nodeCounter = 1;
    private MainPdfReaderActivity readerActivity;
    private TreeViewList treeView;
    private MainTocAdapter adapter;
    private MainPdfTocLoadTask tocTask;
    private TocSink bookmarkStore = null;
    private TocTree nodeTree = null;
    private MainTocAdapter.TocSelectionListener tocCallback;
    /**
     * Node id to "id#label" text, passed to the adapter as a HashMap.
     */
    Map nodeLabels = new HashMap();

    private class MainPdfTocLoadTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            MainPdfReaderTocFragment.this.progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * The TOC string comes from the activity's loadBook, not from params. Returns "false" for
         * null or empty, otherwise "true" even if parsing stopped partway.
         */
        protected String loadToc(String... params) {
            String result = MainPdfReaderTocFragment.this.readerActivity.loadBook();
            if (result == null || result.isEmpty()) {
                return "false";
            }
            MainPdfReaderTocFragment.this.parseTocJson(result);
            return "true";
        }

        protected void handleToc(String result) {
            super.onPostExecute(result);
            MainPdfReaderTocFragment.this.progressBar.setVisibility(View.GONE);

            // Any result other than "false" counts as success; the adapter is built only now so it
            // gets the final depth and labels.
            if (!result.equals("false")) {
                try {
                    MainPdfReaderTocFragment.this.adapter = new MainTocAdapter(MainPdfReaderTocFragment.this.readerActivity, MainPdfReaderTocFragment.this.bookmarkStore, MainPdfReaderTocFragment.tocDepth, (HashMap) MainPdfReaderTocFragment.this.nodeLabels);
                    MainPdfReaderTocFragment.this.adapter.setListener(MainPdfReaderTocFragment.this.tocCallback);
                    MainPdfReaderTocFragment.this.treeView.setAdapter(MainPdfReaderTocFragment.this.adapter);
                    MainPdfReaderTocFragment.this.treeView.setCollapsible(true);
                    // Reader content loads only after the TOC adapter is attached.
                    MainPdfReaderTocFragment.this.readerActivity.loadContent();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(MainPdfReaderTocFragment.this.readerActivity, MainPdfReaderTocFragment.this.readerActivity.getResources().getString(StringRes.somethingwentwrong), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(MainPdfReaderTocFragment.this.readerActivity, MainPdfReaderTocFragment.this.readerActivity.getResources().getString(StringRes.somethingwentwrong), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Object doInBackground(Object[] objArr) {
            return loadToc((String[]) objArr);
        }

        @Override
        protected void onPostExecute(Object obj) {
            handleToc((String) obj);
        }
    }

    @Override
    public void onSelectionCleared(String id) {
        this.readerActivity.closeDrawerAndGoTo();
    }

    /**
     * Adds each branch entry as a child of captureParentNode, with the next id and its id#label
     * text, and recurses into branches that are not null. It raises tocDepth to depth + 1. A JSON
     * error ends only the current level's loop. E.g. node 2 with two leaf children gives them ids
     * 3 and 4 and sets depth 2.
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

    @Override
    public void onSelectionChanged(String id) {
        this.readerActivity.goToPageBySectionId(id);
    }

    /**
     * Each top-level record gets the next id and its branches are added depth-first, then it is
     * collapsed in bookmarkStore. [{id:a,label:A,branch:[{id:b,label:B}]},{id:c,label:C}] gives
     * a=2, b=3 under 2, c=4 and tocDepth 2. An exception stops the walk but keeps the nodes
     * already added.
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
        this.tocCallback = this;
        this.bookmarkStore = new TocStorage();
        this.nodeLabels = new HashMap();
        this.nodeTree = new TocTree((TocStorage) this.bookmarkStore);
        this.treeView = (TreeViewList) getActivity().findViewById(IdRes.mainTreeView);
        this.treeView.setDivider(null);
        // The load starts only while the static depth is 1, its value at class load or after
        // onDestroyView.
        if (tocDepth == 1) {
            this.tocTask = new MainPdfTocLoadTask();
            this.tocTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{getActivity().getIntent().getStringExtra("BOOK_ID_EXIST")});
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MainPdfReaderActivity, or this cast throws.
        this.readerActivity = (MainPdfReaderActivity) activity;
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

        // Cancelling keeps onPostExecute from running, so handleToc does not touch the cleared
        // tree view and maps.
        if (this.tocTask != null) {
            this.tocTask.cancel(true);
        }
        super.onDestroyView();
    }
}
