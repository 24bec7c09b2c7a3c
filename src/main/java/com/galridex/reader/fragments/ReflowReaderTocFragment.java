/*
 * Builds a reflowable book's table of contents as a collapsible tree and forwards taps on it to
 * the host ReflowReaderActivity. ReflowTocLoadTask gets the TOC from the downloaded book source or
 * from the books TOC endpoint. parseToc turns it into TocTree nodes with an "id#label" map and a
 * list of top-level labels, and records whether the whole array was read. On success the UI thread
 * binds a TocAdapter, hands the top-level labels to the activity and calls beginReading. The load
 * starts only while the static tocDepth is 1, which onDestroyView restores.
 */
package com.galridex.reader.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.galridex.reader.activity.ReflowReaderActivity;
import com.galridex.reader.customviews.treeviews.TreeViewList;
import com.galridex.reader.utility.AppUtility;

import app.network4.ApiClient;
import app.network4.ApiResponse;
import app.reader.ui.TocAdapter;

import treeview.TocSink;
import treeview.TocStorage;
import treeview.TocTree;

import java.io.IOException;
import java.util.ArrayList;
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

public class ReflowReaderTocFragment extends Fragment implements TocAdapter.TocListener {
	private final Set openNodes = new HashSet();
    private TocAdapter treeAdapter;
    private TocAdapter.TocListener adapterListener;
	/**
	 * Static and shared by all instances. It is raised during parsing and reset in onDestroyView,
	 * and onActivityCreated starts a load only while it is 1.
	 */
	private static int tocDepth = 1;
	/**
	 * Incremented before each use, so the first node gets id 2.
	 */
	long nodeCounter = 1;
	 private TreeViewList treeView;
	 public ProgressBar progressBar;
	 private TocSink tocStore = null;
     private TocTree tocTree = null;
     Map nodeLabels = new HashMap();
	 private ReflowReaderActivity readerActivity;
     private ReflowTocLoadTask tocLoadTask;
    /**
     * Holds the top-level entries only, in TOC order, as the same "id#label" strings stored in
     * nodeLabels.
     */
    private ArrayList chapterLabels = new ArrayList();
    /**
     * Set by parseToc so doInBackground can report a failed parse instead of building an empty
     * tree.
     */
    private boolean tocParsed = false;

	@Override
	public void onNodeSelected(final String sl) {
        // The node's link string sl is passed through unchanged for the activity to resolve.
        readerActivity.jumpToParagraphFromLink(sl);
	}

    @Override
    public void onItemOpened(String url) {
        readerActivity.closeDrawer();
        readerActivity.goToSection(url);
    }

    @Override
    public boolean isSampleItem(String url) {
        return readerActivity.isSampleSection(url);
    }

    private class ReflowTocLoadTask extends AsyncTask<String, Void, String>{
		 @Override 
		 protected void onPreExecute() { 
			 super.onPreExecute(); 
			 progressBar.setVisibility(View.VISIBLE);
		 }

		 @Override 
		    protected String doInBackground(String... params)
		 { 
			 String str = "";
                    // A downloaded book supplies a bare JSON array, while the server body is an
                    // object with a "toc" key; parseToc picks the format by the same flag.
                    if(ReflowReaderActivity.isBookDownloaded) {
                        str = readerActivity.readBookSource();
                    } else {
                        // Kept when doGet throws, so the status check below still runs.
                        ApiResponse response=new ApiResponse("", AppUtility.pendingCount);
                        HashMap params1 = new HashMap();

                        try {
                            response = ApiClient.doGet("/books/" + params[0] + "/toc", params1);
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (response.getStatusCode() != 200) {
                            return "false";
                        } else {
                            str = response.getBody();
                            // The auth text is returned trimmed so onPostExecute can match it
                            // exactly and call the login redirect.
                            if (str.trim().equals("Auth token do not match")) {
                                return str.trim();
                            }
                        }
                    }
	   		  // A null, empty or blank body is treated as empty.
	   		  if(str==null || str.trim().isEmpty()){
	   			  str = "false";
	   		  }else{
                  parseToc(str);
                  // tocParsed is true only when the top-level loop finished. Errors inside
                  // parseTocBranch are caught there and leave it true.
                  str = tocParsed ? "true" : "false";
			  }
		    return str;
		 }
		 
		 @Override 
		 protected void onPostExecute(String result) { 
			 super.onPostExecute(result); 
			 progressBar.setVisibility(View.GONE);
				 if(result.equals("Auth token do not match")){
					 this.cancel(true);
					 AppUtility.redirectToSecondLogin(readerActivity);
					 readerActivity.finish();
				 }else if(result.equals("true")){
                     try{
                         treeAdapter = new TocAdapter(readerActivity, openNodes, tocStore, tocDepth, (HashMap)nodeLabels, "reflow");
						 treeAdapter.setListener(adapterListener);
						 treeView.setAdapter(treeAdapter);
						 treeView.setCollapsible(true);
                         // The labels are passed before beginReading; a failure in adapter setup
                         // or in either call shows the generic error toast.
                         readerActivity.setTocLabels(chapterLabels);
                         readerActivity.beginReading();
					 }catch(Exception e){
						 e.printStackTrace();
						 Toast.makeText(readerActivity, readerActivity.getResources().getString(StringRes.somethingwentwrong), Toast.LENGTH_LONG).show();
					 }
				}else{
					 Toast.makeText(readerActivity, readerActivity.getResources().getString(StringRes.somethingwentwrong), Toast.LENGTH_LONG).show();
				}
		 }
	 }
	
	/**
	 * depth is the parent's level, raised by one for the children: a top-level entry passes 1, so
	 * its children are level 2 and tocDepth becomes at least 2. Each child takes the next counter
	 * id under parent and recurses when it has a non-null "branch". A JSON error skips the rest of
	 * that level only.
	 */
	public void parseTocBranch(JSONObject jsonObj, long parent, int depth){
		depth +=1;
		if(depth>tocDepth){
			tocDepth = depth;
		}
	   try {
		JSONArray childArray = new JSONArray(jsonObj.getString("branch"));
		for(int i=0;i<childArray.length();i++)
		{
			JSONObject child = childArray.getJSONObject(i);
			++nodeCounter;
			tocTree.addChildNode(parent, nodeCounter);
			 nodeLabels.put(nodeCounter, child.getString("id")+"#"+child.getString("label"));
			if(child.isNull("branch")!=true){
				parseTocBranch(child, nodeCounter, depth);
			}
		}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void parseToc(final String jsonStr){
        // Cleared first so a result from an earlier call cannot report success for this one.
        tocParsed = false;
        try {
            JSONArray jsonArray;
            if(ReflowReaderActivity.isBookDownloaded) {
                jsonArray = new JSONArray(jsonStr);
            } else {
                jsonArray = new JSONObject(jsonStr).getJSONArray("toc");
            }

            // Example with nodeCounter at 1:
            // [{"id":"a","label":"A","branch":[{"id":"b","label":"B"}]}] gives node 2 with child
            // 3, nodeLabels {2:"a#A",3:"b#B"}, chapterLabels ["a#A"] and tocDepth 2.
            for(int i=0;i<jsonArray.length();i++)
            {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                long nodeId = ++nodeCounter;
                tocTree.addNode(nodeId, 0);
                chapterLabels.add(jsonObj.getString("id")+"#"+jsonObj.getString("label"));
                nodeLabels.put(nodeCounter, jsonObj.getString("id")+"#"+jsonObj.getString("label"));

                if(jsonObj.isNull("branch")!= true){
                    parseTocBranch(jsonObj, nodeCounter, 1);
                }
                // Collapsed after its subtree is added, so the tree opens showing only the
                // top-level entries.
                tocStore.collapseNode(nodeId);
            }
            tocParsed = true;
        } catch (Exception e) {
			e.printStackTrace();
		}
	}
	 
	@Override
	public void onActivityCreated(Bundle savedState) {
		super.onActivityCreated(savedState);
		adapterListener = this;

         tocStore = new TocStorage();
         tocTree = new TocTree((TocStorage) tocStore);
         treeView = (TreeViewList) getActivity().findViewById(IdRes.mainTreeView);
         treeView.setDivider(null);
         if(tocDepth == 1){
             nodeLabels = new HashMap();
             chapterLabels = new ArrayList();
             tocLoadTask = new ReflowTocLoadTask();
             tocLoadTask.execute(new String[]{getActivity().getIntent().getExtras().getString("BOOK_ID_EXIST")});
         }
	 
	 }
	 
	 @Override
	 public void onAttach(Activity activity) {
	 super.onAttach(activity);
		 // The host must be a ReflowReaderActivity, or this cast throws ClassCastException.
		 this.readerActivity = (ReflowReaderActivity) activity;
	 }

	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
	 Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutRes.ff_toc_fragment, container, false);
	 
	 	progressBar = (ProgressBar) view.findViewById(IdRes.bs_booktoc_progress_bar);
		return view;
	 }

	 @Override
	 public void onDestroyView() {

         // The task is cancelled before the fields are nulled, so its onPostExecute, which reads
         // them, is not called. Resetting the static depth lets the next onActivityCreated load
         // again.
         if(tocLoadTask != null) {
             tocLoadTask.cancel(true);
		 	 }
		 tocStore = null;
		 tocTree = null;
		 treeView = null;
		 treeAdapter = null;
		 nodeLabels = null; 
		 tocDepth = 1;
		 super.onDestroyView();
	 }
	 
}
