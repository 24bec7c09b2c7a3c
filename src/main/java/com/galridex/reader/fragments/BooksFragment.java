/*
 * Shows a grid of either courses or eBooks for the package ID read from
 * StorePackageDetailActivity.packageId, chosen by the "ITEM_TYPE" argument. onActivityCreated
 * reads that argument, binds an adapter to the static books list and starts a background load only
 * when the list is empty. The task picks the endpoint and the field mapping from the item type,
 * builds entities off the main thread, then appends them to the shared list and refreshes the
 * adapter on the main thread. onDestroyView clears the shared list and cancels a pending load.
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

import app.reader.ui.BookGridAdapter;

import com.galridex.reader.activity.StorePackageDetailActivity;
import com.galridex.reader.entities.BookEntity;
import com.galridex.reader.utility.AppUtils;
import com.galridex.reader.utility.Endpoints;
import com.galridex.reader.utility.ServerUrls;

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

public class BooksFragment extends Fragment {

	private BookGridAdapter adapter;

	/**
	 * Static and shared across instances; a non-empty list skips the network load. Courses and
	 * eBooks use this same list.
	 */
	public static ArrayList books = new ArrayList();

	public RecyclerView recyclerView;

	public ProgressBar progressBar;

	public Activity activity;

	/**
	 * Set only from the "ITEM_TYPE" argument; it selects both the request path and how each entry
	 * is mapped.
	 */
	private String itemType;

	LoadBooksTask loadTask;

	String packageId = StorePackageDetailActivity.packageId;

	public BooksFragment() {
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Bundle bundle = this.getArguments();
		if (bundle != null) {
			if (bundle.containsKey("ITEM_TYPE")) {
				itemType = bundle.getString("ITEM_TYPE");
			}
		}
		// itemType is also passed to the adapter, so the grid and the loader agree on the item
		// kind.
		adapter = new BookGridAdapter(activity, books, itemType);
		recyclerView.setAdapter(adapter);
		// Only an empty shared list triggers a fetch; cached items are shown as they are.
		if (books.size() == 0) {
			loadTask = new LoadBooksTask();
			loadTask.execute(packageId);
		} else {
			progressBar.setVisibility(View.GONE);
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return doInflate(inflater, container);
	}

	private View doInflate(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(LayoutRes.bookstore_books_fragment, container, false);
		recyclerView = (RecyclerView) view.findViewById(IdRes.bs_books_gridview);
		progressBar = (ProgressBar) view.findViewById(IdRes.bookstore_progress_bar);
		recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(IntegerRes.assessment_catagory_columns)));
		return view;
	}

	@Override
	public void onDestroyView() {
		recyclerView = null;
		// Emptying the static list makes the next view reload, possibly for another item type.
		books.clear();
		// Cancelling stops onPostExecute from running, so a late result never touches the cleared
		// list.
		if (loadTask != null)
			loadTask.cancel(true);
		super.onDestroyView();
	}


	private class LoadBooksTask extends AsyncTask<String, Void, String> {

		private final ArrayList loaded = new ArrayList();

		@Override
		protected String doInBackground(String... items) {
			return loadBooks(items);
		}

		@Override
		protected void onPostExecute(String result) {
			showResults(result);
		}

		protected String loadBooks(String... items) {
			HashMap<String, String> params = new HashMap<String, String>();
			ApiResponse apir = new ApiResponse("", AppUtils.pendingCount);
			String url = null;
			// Matching ignores case, so "Courses" and "EBOOKS" both match; any other value leaves
			// url null.
			if (itemType.equalsIgnoreCase("courses")) {
				// With packageId "42" this gives "/packages/42/courses"; eBooks give
				// "/packages/42/books".
				url = "/packages/" + items[0] + "/courses";
			} else if (itemType.equalsIgnoreCase("eBooks")) {
				url = "/packages/" + items[0] + "/books";
			}
			try {
				apir = ApiClient.doGet(url, params);
			} catch (IllegalStateException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			if (apir.getStatusCode() == 200) {
				JSONArray resultObject = null;
				try {
					JSONObject object = new JSONObject(apir.getBody());
					resultObject = object.getJSONArray("data");
					for (int i = 0; i < resultObject.length(); i++) {
						BookEntity entity = new BookEntity();
						// getJSONObject throws on a missing or non-object entry, and the catch
						// then stops the loop, keeping only the entries already parsed.
						JSONObject bookObject = resultObject.getJSONObject(i);
						JSONObject resource = bookObject.getJSONObject("galridex:resource");

						entity.setTitle(resource.getString("galridex:title"));
						// Courses take their ID from the top-level "_id" and show the subject
						// category as the publisher; eBooks take "id" from the resource and fill
						// in authors and publisher.
						if (itemType.equalsIgnoreCase("courses")) {
							entity.setBookId(bookObject.getString("_id"));
							entity.setPublisher(resource.optString("galridex:subject-category", ""));
							// The cover URL is the base URL plus a type path, e.g. _id "c7" gives
							// <base>courses/c7/cover.
							entity.setThumbnailUrl(ServerUrls.instance.getServerUrl(Endpoints.BASE_URL.name()) +
									"courses/" + bookObject.getString("_id") + "/cover");

						} else if (itemType.equalsIgnoreCase("eBooks")) {
							entity.setBookId(resource.getString("id"));
							entity.setAuthor(resource.optString("galridex:authors", ""));
							entity.setPublisher(resource.optString("galridex:publisher", ""));
							entity.setThumbnailUrl(ServerUrls.instance.getServerUrl(Endpoints.BASE_URL.name()) +
									"books/" + resource.getString("id") + "/cover");
						}

						// Price is fixed at "0" rather than read from the response.
						entity.setPrice("0");

						loaded.add(entity);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		protected void showResults(String result) {
			// Runs AsyncTask's base onPostExecute directly, avoiding recursion into this class's
			// override.
			super.onPostExecute(result);
			progressBar.setVisibility(View.GONE);
			books.addAll(loaded);
			// With no loaded entries the adapter is not refreshed; only the progress bar is
			// hidden.
			if (books != null && books.size() > 0)
				adapter.setItems(books);
		}


	}
}
