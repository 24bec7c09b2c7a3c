/*
 * Shows a store item's HTML description in a WebView, fetched in the background or restored from
 * saved state. onActivityCreated reads the item URL and type from the arguments. If a non-empty
 * description was saved, it loads that text at once; otherwise it starts DescriptionLoadTask. The
 * task asks a type-specific endpoint for the item and parses the first element of its "data" array
 * into the book field. On the main thread it then loads the book's description, or a localized "no
 * data" message, into the WebView. onCreateView must have run before onActivityCreated, because
 * both paths use the WebView and progress bar it looks up.
 */
package com.galridex.reader.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.BookEntity;
import com.galridex.reader.utility.SessionUtility;
import com.galridex.reader.utility.AppUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

import app.network4.ApiClient;
import app.network4.ApiResponse;

public class BookDescriptionFragment extends Fragment {

	private WebView webView;
	private String description = "";
	private BookEntity book;
	private ProgressBar progressBar;
	private String country;

	private String itemUrl = "";
	private String itemType = "";

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		SessionUtility sessionUtility = SessionUtility.getInstance(getActivity());
		// country is set only when isDefaultCountryCode returns true; otherwise it stays null and
		// fetchDescription sends no country query parameter.
		if(sessionUtility.isDefaultCountryCode()){
			country = sessionUtility.getCountryCode();
		}

		Bundle data = getArguments();

		if(data != null) {
			itemUrl = data.getString("ITEM_WEB_URL");
			itemType = data.getString("ITEM_TYPE");
		}

		String savedDescription = savedInstanceState == null ? null : savedInstanceState.getString("DESCRIPTION");
		// A saved description that is null or has zero length counts as nothing saved, so the
		// network fetch runs again.
		if (savedDescription == null || savedDescription.length() <= 0) {
			DescriptionLoadTask task = new DescriptionLoadTask();
			task.execute(new String[]{itemUrl});

		} else {
			// The saved text is restored into the description field, which is then loaded.
			description = savedDescription;
			webView.loadDataWithBaseURL(null, description, "text/html", "UTF-8", null);
		}

	}

	/**
	 * Raw AsyncTask: the background step returns the String "true" or "false", and onPostExecute
	 * casts it back before handing it to showDescription.
	 */
	private class DescriptionLoadTask extends AsyncTask {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(Object result) {
			showDescription((String) result);
		}

		@Override
		protected Object doInBackground(Object... params) {
			// The cast works because execute was given a String[] directly, which Java passes
			// through as the varargs array itself.
			return fetchDescription((String[])params);
		}

		protected String fetchDescription(String... params) {

			String apiPath = "";

			// Starting from a default status means a thrown IOException or IllegalStateException
			// falls through to the status check and ends as "false".
			ApiResponse webResponse = new ApiResponse("", AppUtils.defaultStatus);
			Map<String, String> queryParams = new HashMap<String, String>();

			if(country != null){
				queryParams.put("country", country);
			}

			// The item type picks the endpoint case-insensitively, e.g. "EBOOKS" maps to
			// "books/description/"; a type matching none leaves apiPath empty.
			if(itemType.equalsIgnoreCase("eBooks")){
				apiPath = "books/description/";

			}else if(itemType.equalsIgnoreCase("assessments")) {
				apiPath = "assessments/description/";

			}else if(itemType.equalsIgnoreCase("packages")) {
				apiPath = "packages/description/";

			} else if(itemType.equalsIgnoreCase("videos")) {
				apiPath = "videos/description/";

			}

			try {
				// The item URL is encoded as a single path segment after the type path, e.g.
				// "books/description/" followed by the encoded URL.
				webResponse = ApiClient.doGet(apiPath + URLEncoder.encode(params[0], "UTF-8"), queryParams);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (webResponse.getStatusCode() == 200) {
				try {
					JSONObject responseObject = new JSONObject(webResponse.getResponse());
					JSONArray dataArray =  responseObject.getJSONArray("data");
					// Only the first entry of "data" is used; the book field is written here on
					// the worker thread and read by showDescription once the task finishes.
					JSONObject bookObject = dataArray.getJSONObject(0);
					book = AppUtils.parseStoreItem(bookObject, itemType, country);
					return "true";
				} catch (JSONException e) {
					e.printStackTrace();
					return "false";
				}
			}

			return "false";
		}

		protected void showDescription(String responseStatus) {
			super.onPostExecute(responseStatus);
			progressBar.setVisibility(View.GONE);
			if(responseStatus.equals("true")) {
				description = book.getDescription();
				// A description of "{}" is treated like an empty one and shows the no-data
				// message.
				if (description != null && description.length() > 0 && !description.equals("{}")) {
					webView.loadDataWithBaseURL(null, description, "text/html", "UTF-8", null);
				}else{
					webView.loadDataWithBaseURL(null, ApplicationLevel.getInstance().getLocalizedString(StringRes.no_data_found, "no_data_found"), "text/html", "UTF-8", null);
				}

			}else{
				webView.loadDataWithBaseURL(null, ApplicationLevel.getInstance().getLocalizedString(StringRes.no_data_found, "no_data_found"), "text/html", "UTF-8", null);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance is retained across configuration changes, so fields such as book and
		// description survive a rotation.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(LayoutRes.bookstore_book_description_fragment, container, false);
		webView = (WebView) rootView.findViewById(IdRes.bookstore_book_description_textview);
		progressBar = (ProgressBar) rootView.findViewById(IdRes.description_progress_bar);
		return rootView;
	}

	/** The item the description belongs to, once it has arrived; null before. */
	public BookEntity getBook() {
		return book;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// This key is the one onActivityCreated checks to skip the network fetch on recreation.
		outState.putString("DESCRIPTION", description);
	}
}
