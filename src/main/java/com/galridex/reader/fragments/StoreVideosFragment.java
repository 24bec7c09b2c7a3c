/*
 * Shows the videos of the store package picked in StorePackageDetailActivity as a grid and fetches
 * them from the server in a background task. onCreateView binds the grid and spinner.
 * onActivityCreated puts an adapter over the static videos list and starts LoadVideosTask only
 * when that list is empty. The task parses the response off the main thread and hands its rows to
 * the list and adapter in onPostExecute. onDestroyView empties the list and cancels the task, so
 * the next view fetches again.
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

import app.network4.ApiClient;
import app.network4.ApiResponse;
import app.reader.ui.VideoListAdapter;

import com.galridex.reader.activity.StorePackageDetailActivity;
import com.galridex.reader.entities.BookEntity;
import com.galridex.reader.utility.AppUtility;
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

public class StoreVideosFragment extends Fragment implements VideoListAdapter.VideoClickListener{

	private RecyclerView videosRecycler;
	public ProgressBar videoProgressBar;
	public Activity activity;
	private VideoListAdapter videosAdapter;
	/**
	 * Static, so the list outlives one fragment instance. onActivityCreated skips the network call
	 * while it holds items, and onDestroyView clears it.
	 */
	public static ArrayList videos = new ArrayList();
	/**
	 * Read once when this fragment object is built, so a later change to the activity's static
	 * packageId is not seen by this instance.
	 */
	String packageId = StorePackageDetailActivity.packageId;
	LoadVideosTask loadTask;
	private SessionUtility sessionUtility;
	private String country;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		sessionUtility = SessionUtility.getInstance(activity);
		// country stays null unless this check passes, and a null country leaves the country
		// parameter out of the request.
		if( sessionUtility.isDefaultCountryCode()) {
			this.country = sessionUtility.getCountryCode();
		}
		videosAdapter = new VideoListAdapter(activity, videos, this);
		videosRecycler.setAdapter(videosAdapter);
		// An empty list means nothing is held yet, so the videos are fetched; otherwise the
		// spinner is hidden and the held items are shown at once.
		if(videos.size() == 0) { 
			loadTask = new LoadVideosTask();
			loadTask.execute(packageId);
		} else {
			videoProgressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				LayoutRes.store_videos_grid_layout, container, false);
		videosRecycler = (RecyclerView) rootView.findViewById(IdRes.videos_gridview);
		videoProgressBar = (ProgressBar) rootView.findViewById(IdRes.video_progress_bar);
		videosRecycler.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(	IntegerRes.video_columns_count_extra) ));
		return rootView;
	}

	@Override
	public void onDestroyView() {
		videosRecycler = null;
		videos.clear();
		if(loadTask != null) {
			loadTask.cancel(true);
		}
		super.onDestroyView();

	}	

	@Override
	public void onVideoSelected(BookEntity video) {
	}

	private class LoadVideosTask extends AsyncTask<String, String, String> {

		/**
		 * Filled on the background thread and merged into the shared videos list only in
		 * onPostExecute, on the UI thread.
		 */
		private final ArrayList loaded = new ArrayList();

		@Override
		protected String doInBackground(String... item) {
			// Starts as a placeholder, so a thrown IOException or IllegalStateException still
			// leaves a response to check below; parsing runs only for status 200.
			ApiResponse response = new ApiResponse("",AppUtility.pendingCount);
			Map<String, String> data = new HashMap<>();
			if( country != null) {
				data.put("country", country);	
			}

			try {
				response =  ApiClient.doGet("/packages/"+ item[0] +"/videos",data);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (response.getStatusCode() == 200) {
				
				try {
					JSONObject jsonObject = new JSONObject(response.getBody());
					JSONArray videoArray = jsonObject.getJSONArray("data");
					for (int i = 0; i < videoArray.length(); i++) {
						JSONObject subObj = videoArray.getJSONObject(i);
						// A JSONException on any item ends the loop, and items parsed before it
						// stay in loaded.
						BookEntity videoEntity = AppUtility.parseStoreItem(subObj, "videos", country);
						loaded.add(videoEntity);
					}
					}

				catch (JSONException e) {
					e.printStackTrace();
				}
			} 
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Hidden whether the request succeeded or not; the adapter is updated only when the
			// list ends up non-empty.
			videoProgressBar.setVisibility(View.GONE); 
			videos.addAll(loaded);
			if(videos!=null && videos.size() > 0) {
				videosAdapter.setItems(videos);	
			}
		}
	}

}
