/*
 * Shows one book's bookmarks in a list. When the activity is created and no bookmarks are held, a
 * background task fetches them for the book id in the fragment arguments and parses them on the
 * worker thread into a separate list. On the UI thread the task then copies that list into the one
 * the adapter displays. A status string carries the outcome between the two threads and picks one
 * result: fill the list, show the empty message, show an error toast, or end the activity after an
 * auth failure. Removals are reported to the hosting annotations activity, and a tap returns the
 * bookmark's location as the activity result.
 */
package com.galridex.reader.fragments;

import android.content.Context;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.activity.AnnotationsActivity2;
import com.galridex.reader.entities.BookmarkEntity;
import com.galridex.reader.utility.AppUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

import app.network4.ApiClient;
import app.network4.ApiResponse;

import app.reader.ui.BookmarkAdapter;

public class BookmarksFragment extends Fragment implements BookmarkAdapter.BookmarkActionListener {
	/**
	 * Only one load runs at a time: startLoading cancels any earlier task before replacing it, and
	 * onDestroyView cancels the current one.
	 */
	private BookmarkLoadTask loadTask;
	private Context context;
	private String bookId;
	/**
	 * The list is shared with the adapter, so onLoadResult refills the same instance in place.
	 */
	private ArrayList bookmarks = new ArrayList();
	/**
	 * Written on the worker thread by parseBookmarks and read on the UI thread in onLoadResult
	 * once the task has finished; it is replaced, never modified.
	 */
	private ArrayList loadedBookmarks = new ArrayList();
	private BookmarkAdapter bookmarkAdapter;
	private TextView noDataView;
	private ProgressBar progressBar;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Bundle bookInfo = getArguments();
		// Without arguments bookId stays null.
		if (bookInfo != null)
			bookId = bookInfo.getString("BOOK_ID_EXIST");
		// The list is empty until a load succeeds with data, so when this instance already holds
		// bookmarks and its view is rebuilt, no request is made and only the spinner is hidden.
		if (bookmarks.size() == 0)
			startLoading();
		else
			progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(LayoutRes.annotations_fragment, container, false);

		noDataView = (TextView) rootView.findViewById(IdRes.no_data_message);
		RecyclerView bookmarkListRecyclerView = (RecyclerView) rootView.findViewById(IdRes.annotations_recycler_view);
		progressBar = (ProgressBar) rootView.findViewById(IdRes.annotation_progress_bar);

		bookmarkListRecyclerView.setLayoutManager(new LinearLayoutManager(context));
		// The adapter gets the same list instance that onLoadResult refills, and context must
		// already be set by onAttach.
		bookmarkAdapter = new BookmarkAdapter(context, bookmarks, this);
		bookmarkListRecyclerView.setAdapter(bookmarkAdapter);

		return rootView;
	}
	@Override
	public void onDestroyView() {
		// A cancelled AsyncTask skips onPostExecute, so no result reaches views that are being
		// torn down.
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		super.onDestroyView();
	}
	@Override
	public void onBookmarkRemoved(String id) {
		((AnnotationsActivity2) getActivity()).addDeletedBookmark(id);
	}
	
	private class BookmarkLoadTask extends AsyncTask<Void, Void, String> {
		/**
		 * Holds "true", "no_data", "no_internet", the auth-mismatch message or "false";
		 * onLoadResult sends "false" and any other value to its default branch.
		 */
		String status = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		protected String loadBookmarks(Void... params) {
			if (AppUtils.isNetworkAvailable(context)) {
				// The response starts with an empty body, so the checks below still run when doGet
				// throws.
				ApiResponse apiResponse = new ApiResponse("", AppUtils.pendingCount);
				Map<String, String> data = new HashMap<String, String>();
				// Only one request is made, for the first 100 bookmarks.
				data.put("limit", "100");
				data.put("skip", "0");
				try {
					apiResponse = ApiClient.doGet("activities/bookmarks/" + bookId, data);
				} catch (IllegalStateException e) {
					e.printStackTrace();
					status = "false";
				} catch (IOException e) {
					e.printStackTrace();
					status = "false";
				}
				// The body is tested against the exact auth message before the status code, so a
				// mismatch takes priority over any code.
				if (apiResponse.getBody().equals("Auth token do not match")) {
					status = "Auth token do not match";
				} else {
					if (apiResponse.getStatusCode() == 200) {
						try {
							// A parse error is reported as a failure and no partial data is kept.
							parseBookmarks(apiResponse.getBody());
							// Uses the list parseBookmarks has just built off the UI thread.
							if (loadedBookmarks.size() > 0)
								status = "true";
							else
								status = "no_data";
						} catch (JSONException e) {
							e.printStackTrace();
							status = "false";
						}
					} else {
						status = "false";
					}
				}

			} else {
				status = "no_internet";
			}
			return status;
		}

		/**
		 * Runs on the UI thread after the background work; the status picks which views and
		 * messages change.
		 */
		protected void onLoadResult(String status) {
			super.onPostExecute(status);
			progressBar.setVisibility(View.GONE);
			switch (status) {
			case "true":
				bookmarks.clear();
				bookmarks.addAll(loadedBookmarks);
				bookmarkAdapter.setBookmarks(bookmarks);
				updateEmptyView();
				break;
			case "no_data":
				bookmarks.clear();
				bookmarkAdapter.setBookmarks(bookmarks);
				updateEmptyView();
				break;
			case "no_internet":
				Toast.makeText(context, getString(StringRes.nointernet), Toast.LENGTH_SHORT).show();
				break;
			case "Auth token do not match":
				// The session is handed to handleAuthFailure and the hosting activity is closed.
				cancel(true);
				AppUtils.handleAuthFailure(context);
				getActivity().finish();
				break;
			default:
				Toast.makeText(context, getResources().getString(StringRes.somethingwentwrong), Toast.LENGTH_SHORT).show();
				break;
			}
		}
		@Override
		protected String doInBackground(Void... params) {
			return loadBookmarks(params);
		}
		@Override
		protected void onPostExecute(String status) {
			onLoadResult(status);
		}
	}
	private void startLoading() {
		if (loadTask != null)
			loadTask.cancel(true);

		loadTask = new BookmarkLoadTask();
		loadTask.execute();
	}

	private void parseBookmarks(String bookmarksJsonStr) throws JSONException {
		// Builds a new list, so earlier entries are dropped when a new response arrives.
		JSONArray bookmarksJson = new JSONObject(bookmarksJsonStr).getJSONArray("data");
		ArrayList parsed = new ArrayList();
		// The pattern reads millisecond timestamps with a literal Z, and the UTC zone makes them
		// read as UTC before timeAgo turns them into relative text.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		for (int i = 0; i < bookmarksJson.length(); i++) {
			JSONObject jsonObject = bookmarksJson.getJSONObject(i);
			BookmarkEntity bookmark = new BookmarkEntity();
			bookmark.setId(jsonObject.getString("_id"));
			bookmark.setCourseId(jsonObject.getString("documentId"));
			// Segments are optional; without them the title stays unset and onBookmarkClick sends
			// no SEGMENTS extra.
			if(jsonObject.has("segments")){
				bookmark.setItemTitle(jsonObject.getJSONArray("segments").toString());
			}
			// getString throws when a key is missing, which fails the whole load.
			bookmark.setNotes(jsonObject.getString("selected-text"));
			bookmark.setCreatedDate(AppUtils.timeAgo(jsonObject.getJSONObject("createdDate").getString("$date"), format));
			parsed.add(bookmark);
		}
		// Assigned only after every entry parses, so a failure leaves the previous list in place.
		loadedBookmarks = parsed;
	}
	@Override
	public void onBookmarksChanged() {
		updateEmptyView();
	}
	@Override
	public void onBookmarkClick(BookmarkEntity bookmark) {
		Intent result = new Intent();
		// The documentId read in parseBookmarks is stored as the course id and returned as the
		// page target.
		result.putExtra("GO_TO_PAGE", bookmark.getCourseId());
		if (bookmark.getItemTitle() != null && !bookmark.getItemTitle().isEmpty())
			result.putExtra("SEGMENTS", bookmark.getItemTitle());
		getActivity().setResult(1, result);
		getActivity().finish();
	}
	public void updateEmptyView() {
		// The message is shown for a null or empty list.
		if (bookmarks != null && bookmarks.size() > 0)
			noDataView.setVisibility(View.GONE);
		else
			noDataView.setVisibility(View.VISIBLE);
	}
}
