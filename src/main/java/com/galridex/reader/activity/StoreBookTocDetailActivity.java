/*
 * Fetches a book's table of contents from /books/{id}/toc on a pool thread, builds a tree of nodes
 * from its nested entries and shows the tree through TocGroupAdapter. The progress bar is shown
 * before the call and hidden after it. A non-200 status, or any exception while fetching or
 * parsing, shows a localized error instead of the list. The tree, its storage, the title map and
 * the deepest level are filled in the background and only read in onPostExecute, after that work
 * has finished.
 */
package com.galridex.reader.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.galridex.reader.customviews.treeviews.TreeViewList;
import com.galridex.reader.home.activities.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

import app.network4.ApiClient;
import app.network4.ApiResponse;
import app.reader.ui.TocGroupAdapter;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;
import treeview.TocStorage;
import treeview.TocTree;

/**
 * A store book's table of contents (BOOK_ID_EXIST), its chapters with their sections below them,
 * as TocGroupAdapter shows it: titles only, nothing opens from here.
 */
public class StoreBookTocDetailActivity extends BaseActivity {

    private final TocStorage storage = new TocStorage();
    private final TocTree tree = new TocTree(storage);
    private final HashMap<Long, String> titles = new HashMap<>();
    /**
     * Node ids are pre-incremented, so the first entry gets id 2 and each later entry the next
     * number.
     */
    private long nodeCounter = 1;
    /**
     * The deepest level seen, which is passed to the adapter; it stays 1 for a flat list.
     */
    private int depth = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.ff_toc_fragment);
        String bookId = getIntent().getStringExtra("BOOK_ID_EXIST");
        findViewById(IdRes.bs_booktoc_progress_bar).setVisibility(View.VISIBLE);
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    ApiResponse response = ApiClient.doGet("/books/" + bookId + "/toc", new HashMap<>());
                    if (response.getStatusCode() != 200) return false;
                    addNodes(new JSONObject(response.getBody()).getJSONArray("toc"), null, 1);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean loaded) {
                findViewById(IdRes.bs_booktoc_progress_bar).setVisibility(View.GONE);
                if (!loaded) {
                    Toast.makeText(StoreBookTocDetailActivity.this, applicationLevel.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                    return;
                }
                TreeViewList list = findViewById(IdRes.mainTreeView);
                list.setAdapter(new TocGroupAdapter(StoreBookTocDetailActivity.this, storage, depth, titles));
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** Adds the entries ({id, label, branch}) under the parent node, each titled "id#label". */
    private void addNodes(JSONArray entries, Long parent, int level) {
        // Example: a top entry {id "1", label "Intro"} whose branch holds {id "1.1", label
        // "Scope"} gives node 2, titled "1#Intro", at level 1. It also gives node 3, titled
        // "1.1#Scope", as the child of node 2 at level 2, so depth becomes 2.
        depth = Math.max(depth, level);
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.optJSONObject(i);
            // Entries that are not JSON objects are skipped without using up a node id.
            if (entry == null) continue;
            long id = ++nodeCounter;
            if (parent == null) tree.addNode(id, 0); else tree.addChildNode(parent, id);
            titles.put(id, entry.optString("id") + "#" + entry.optString("label"));
            JSONArray branch = entry.optJSONArray("branch");
            if (branch != null) addNodes(branch, id, level + 1);
        }
    }
}
