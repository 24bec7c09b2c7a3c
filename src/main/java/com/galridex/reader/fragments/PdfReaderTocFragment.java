/*
 * Builds a book's table of contents as a collapsible tree for a PDF reader and forwards taps on it
 * to the host PdfReaderActivity. In sample mode a BookDescriptionTask first fetches the book
 * description and stores the book entity and sample page ids on the activity, and only on success
 * does the TOC load start; otherwise the TOC load starts at once. TocLoadTask gets the TOC JSON
 * from the activity or from the books TOC endpoint. parseToc turns it into TocTree nodes with
 * numeric ids and an "id#label" map, and onPostExecute binds a TocAdapter and calls initReader.
 * The tree objects and the static depth are shared state that onDestroyView nulls or resets.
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

import com.galridex.reader.activity.PdfReaderActivity;
import com.galridex.reader.customviews.treeviews.TreeViewList;
import com.galridex.reader.utility.AppUtility;
import com.galridex.reader.utility.SessionUtility;

import app.network4.ApiClient;
import app.network4.ApiResponse;
import app.reader.ui.TocAdapter;

import treeview.TocSink;
import treeview.TocStorage;
import treeview.TocTree;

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

/**
 * Registers itself as the adapter's listener, so node taps reach the methods below, and each of
 * them calls the PdfReaderActivity stored in onAttach.
 */
public class PdfReaderTocFragment extends Fragment implements TocAdapter.TocListener {
    /**
     * Handed to every new TocAdapter; nothing in this class adds to it.
     */
    private final Set openNodes = new HashSet();
    private TocAdapter treeAdapter;
    private TocAdapter.TocListener adapterListener;
    /**
     * Static, so it is shared by all instances. It holds the deepest level reached while parsing,
     * and startTocLoad runs only while it is still 1, which is why onDestroyView sets it back.
     */
    private static int tocDepth = 1;
    /**
     * Last node id handed out. It is incremented before each use, so the first node gets id 2, and
     * it is not reset between loads of one instance.
     */
    long nodeCounter = 1;
    private TreeViewList treeView;
    public ProgressBar progressBar;
    private TocSink tocStore = null;
    private TocTree tocTree = null;
    /**
     * Maps a node id (a boxed Long) to "id#label"; it is replaced in onActivityCreated and cast to
     * HashMap for the adapter.
     */
    Map nodeLabels = new HashMap();
    private PdfReaderActivity readerActivity;
    private String country;
    private SessionUtility session;

    private BookDescriptionTask descriptionTask;
    private TocLoadTask tocLoadTask;
    public static ProgressDialog progressDialog;

    private void startTocLoad() {
        // Skips the load when a deeper TOC is already recorded. The BOOK_ID_EXIST extra becomes
        // the task's params[0], and the thread pool executor lets the task run alongside other
        // AsyncTasks.
        if(tocDepth == 1) {
            tocLoadTask = new TocLoadTask();
            tocLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getActivity().getIntent().getStringExtra("BOOK_ID_EXIST"));
        }
    }

    @Override
    public void onNodeSelected(final String sl) {
        // The sl argument is ignored; selecting a node only closes the drawer.
        readerActivity.closeDrawer();
    }

    @Override
    public void onItemOpened(String url) {
        readerActivity.goToDocument(url);
    }

    @Override
    public boolean isSampleItem(String url) {
        return readerActivity.hasSamplePage(url);
    }

    /**
     * Reports back through a string: "true" when a tree was built, "false" on failure, or the
     * server's auth-mismatch text, which onPostExecute turns into a login redirect.
     */
    private class TocLoadTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }
        @Override
        protected String doInBackground(String... params) {
            String str = "";
            // Outside sample mode the activity already holds the book and supplies the TOC as a
            // bare JSON array.
            if(!PdfReaderActivity.isSample) {
                str = readerActivity.loadBookContent();
            } else {
                // Placeholder that is kept when doGet throws, so the status check below still
                // runs; its body is empty and its status is AppUtility.pendingCount.
                ApiResponse response = new ApiResponse("", AppUtility.pendingCount);
                HashMap params1 = new HashMap();

                try {
                    response = ApiClient.doGet("/books/" + params[0] + "/toc", params1);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if(response.getStatusCode() != 200) {
                    return "false";
                } else {
                    str = response.getBody();
                    // This plain-text body is matched before any JSON parsing and returned
                    // trimmed, because onPostExecute compares it exactly.
                    if(str.trim().equals("Auth token do not match")) {
                        return str.trim();
                    } else {
                        try {
                            JSONObject jsonObj = new JSONObject(str);
                            JSONArray sampleIds = jsonObj.getJSONArray("chapterIds");
                            // chapterIds must be present; if it is missing, getJSONArray throws
                            // and the load returns "false" before the activity receives any ids.
                            readerActivity.parseDocumentIds(sampleIds);
                            // Only the "toc" array is kept, because parseToc expects a bare JSON
                            // array. If parsing fails, the load returns "false".
                            str = new JSONObject(response.getBody()).getJSONArray("toc").toString();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            return "false";
                        }
                    }
                }

            }

            // An empty string or null counts as "no data". In either case the result is "false"
            // and a toast is shown.
            if(str == null || str.isEmpty()) {
                str = "false";
            } else {
                // parseToc catches its own exceptions, so any non-empty string gives "true" here.
                // The tree is filled on this worker thread and is read only in onPostExecute,
                // which AsyncTask runs afterwards.
                parseToc(str);
                str = "true";

            }
            return str;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            // The auth text ends the reader: AppUtility.redirectToSecondLogin is called and the
            // activity finishes.
            if(result.equals("Auth token do not match")) {
                cancel(true);
                AppUtility.redirectToSecondLogin(readerActivity);
                readerActivity.finish();
            } else if(result.equals("true")) {
                try {
                    // The adapter receives the depth found by parsing and the same storage that
                    // parseToc filled. initReader is called only after the tree is bound, and a
                    // failure in either step shows the generic error toast.
                    treeAdapter = new TocAdapter(readerActivity, openNodes, tocStore, tocDepth, (HashMap) nodeLabels, "pdf");
                    treeAdapter.setListener(adapterListener);
                    treeView.setAdapter(treeAdapter);
                    treeView.setCollapsible(true);
                    readerActivity.initReader();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(readerActivity, readerActivity.getResources().getString(StringRes.somethingwentwrong), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(readerActivity, readerActivity.getResources().getString(StringRes.somethingwentwrong), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * depth is the parent's level; it is raised by one for the children and lifts the static
     * tocDepth. Example: a top-level entry passes 1, so its children are level 2 and tocDepth
     * becomes 2; a grandchild makes it 3. Each child takes the next counter id, is attached under
     * parent with an "id#label" entry, and recurses only when it has its own "branch". A JSON
     * error stops the remaining siblings at this level, while the caller goes on with its next
     * entry.
     */
    public void parseTocBranch(JSONObject jsonObj, long parent, int depth) {
        depth += 1;
        if(depth > tocDepth) {
            tocDepth = depth;
        }
        try {
            // "branch" is read as a string and parsed again, so it must hold a JSON array.
            JSONArray childArray = new JSONArray(jsonObj.getString("branch"));
            for(int i = 0; i < childArray.length(); i++) {
                JSONObject child = childArray.getJSONObject(i);
                ++nodeCounter;
                tocTree.addChildNode(parent, nodeCounter);
                nodeLabels.put(nodeCounter, child.getString("id") + "#" + child.getString("label"));
                // isNull is true both for a missing key and for JSON null, so leaves skip the
                // recursion.
                if(child.isNull("branch") != true) {
                    parseTocBranch(child, nodeCounter, depth);
                }
            }
        } catch(NumberFormatException e) {
            e.printStackTrace();
        } catch(JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects a bare JSON array of top-level entries. Example with nodeCounter at 1:
     * [{"id":"a","label":"A","branch":[{"id":"b","label":"B"}]}] gives node 2 "a#A" with child 3
     * "b#B", and tocDepth becomes 2. Any exception stops the loop but keeps the nodes already
     * added.
     */
    public void parseToc(final String jsonStr) {
        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            for(int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                long nodeId = ++nodeCounter;
                tocTree.addNode(nodeId, 0);
                nodeLabels.put(nodeCounter, jsonObj.getString("id") + "#" + jsonObj.getString("label"));

                if(jsonObj.isNull("branch") != true) {
                    parseTocBranch(jsonObj, nodeCounter, 1);
                }
                // Collapsed after its subtree is added, so the tree first shows only the top-level
                // entries.
                tocStore.collapseNode(nodeId);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
        adapterListener = this;
        session = SessionUtility.getInstance(readerActivity);

        if(session.isDefaultCountryCode()) {
            country = session.getCountryCode();
        }

        tocStore = new TocStorage();
        // tocStore and tocTree share one TocStorage: tocTree writes nodes into it and the adapter
        // later reads them through tocStore.
        tocTree = new TocTree((TocStorage) tocStore);
        nodeLabels = new HashMap();

        treeView = (TreeViewList) getActivity().findViewById(IdRes.mainTreeView);
        treeView.setDivider(null);

        // In sample mode the TOC load is chained behind the description request instead of
        // starting here.
        if(PdfReaderActivity.isSample) {
            descriptionTask = new BookDescriptionTask();
            descriptionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            startTocLoad();
        }

    }


    /**
     * Fetches the detailed book description for the URL-encoded BOOK_WEB_URL extra, keeps the
     * first entry of "data", and returns "true" or "no_data".
     */
    private class BookDescriptionTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            ApiResponse response = new ApiResponse("", AppUtility.pendingCount);
            HashMap params1 = new HashMap();
            params1.put("detailed", "true");
            if(country != null) {
                params1.put("country", country);
            }

            try {
                // The web URL is encoded as UTF-8 because it is appended to the request path.
                response = ApiClient.doGet("books/description/" + URLEncoder.encode(getActivity().getIntent().getStringExtra("BOOK_WEB_URL"), "UTF-8"), params1);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if(response.getStatusCode() == 200) {
                try {
                    JSONObject bookInfo = new JSONObject(response.getBody());
                    JSONArray sampleIds = bookInfo.getJSONArray("data");
                    // Only the first element is used; an empty "data" array throws JSONException
                    // and yields "no_data".
                    bookInfo = sampleIds.getJSONObject(0);
                    readerActivity.setBookEntity(AppUtility.parseStoreItem(bookInfo, "eBooks", country));
                    // A missing "sampleSectionIds" also throws, after the book entity has already
                    // been set.
                    readerActivity.parseSamplePages(bookInfo.getJSONArray("sampleSectionIds"));
                    return "true";
                } catch (JSONException e) {
                    e.printStackTrace();
                    return "no_data";
                }
            }

            return "no_data";

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(result.equals("true")) {
                // The TOC load starts only after the description has succeeded, so
                // parseSamplePages has run before the tree is built.
                startTocLoad();
            } else {
                Toast.makeText(readerActivity, readerActivity.getResources().getString(StringRes.somethingwentwrong), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a PdfReaderActivity; any other activity makes this cast throw
        // ClassCastException.
        this.readerActivity = (PdfReaderActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.ff_toc_fragment, container, false);

        progressBar = (ProgressBar) view.findViewById(IdRes.bs_booktoc_progress_bar);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Resets the static depth so a recreated view can load again, then cancels the running
        // tasks. AsyncTask does not call onPostExecute for a cancelled task, so no adapter is
        // bound after these fields are nulled.
        progressDialog = null;
        tocStore = null;
        tocTree = null;
        treeView = null;
        treeAdapter = null;
        nodeLabels = null;
        tocDepth = 1;
        if(descriptionTask != null) {
            descriptionTask.cancel(true);
        }

        if(tocLoadTask != null) {
            tocLoadTask.cancel(true);
        }
        super.onDestroyView();
    }
}
