/*
 * Shows the description of one course video as an HTML page in a WebView, or a fallback page when
 * no description is available. The view is built in onCreateView, and onActivityCreated then
 * configures the WebView, loads a CSS block into cssStyle and reads the course id, item id and
 * flags from the arguments. For items not flagged as downloaded, it renders the description held
 * by the AnalyticsTracker2 singleton when that singleton's ids match, or a localized "no
 * description" string. Downloaded items are fetched from the server in an AsyncTask instead, and
 * every page built wraps the text with the same head and cssStyle. onDestroyView clears the shared
 * singleton.
 */
package com.galridex.reader.fragments;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.customviews.NestedWebView;
import com.galridex.reader.utility.AppUtils;
import com.galridex.reader.utility.AnalyticsTracker2;
import com.galridex.reader.utility.Endpoints;
import com.galridex.reader.utility.ServerUrls;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import resources.IdRes;
import resources.LayoutRes;
import resources.RawRes;
import resources.StringRes;

import app.network4.ApiClient;
import app.network4.ApiResponse;

public class CourseDescriptionFragment extends Fragment {

    /**
     * Created in onCreateView and used both by onActivityCreated and by the async task's post
     * step, so both must run after the view exists.
     */
    private NestedWebView webView;
    //this will store the cached description of video
    private AnalyticsTracker2 courseCache;

    /**
     * A complete style element built in onActivityCreated from a raw CSS resource and spliced into
     * the head of every page this fragment loads; it stays null if reading the resource fails.
     */
    String cssStyle = null;

    /**
     * Lets WebView content go full screen by attaching the supplied view to the activity's decor
     * view, saving the current UI visibility and requested orientation first so hiding can restore
     * them.
     */
    private class FullscreenChromeClient extends WebChromeClient {
        private View customView;
        private WebChromeClient.CustomViewCallback customViewCallback;
        private int originalOrientation;
        private int originalUiVisibility;

        @Override
        public Bitmap getDefaultVideoPoster() {
            // Supplies the poster bitmap decoded from a fixed drawable resource id.
            return BitmapFactory.decodeResource(getResources(), 2130837573);
        }

        /**
         * Undoes onShowCustomView in reverse: detaches the view, restores the saved UI visibility
         * and orientation, and then notifies the WebView through the stored callback; it relies on
         * a prior show, since customViewCallback is dereferenced without a check.
         */
        @Override
        public void onHideCustomView() {
            ((FrameLayout) getActivity().getWindow().getDecorView()).removeView(this.customView);
            this.customView = null;
            getActivity().getWindow().getDecorView().setSystemUiVisibility(this.originalUiVisibility);
            getActivity().setRequestedOrientation(this.originalOrientation);
            this.customViewCallback.onCustomViewHidden();
            this.customViewCallback = null;
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            // A show request while a view is already attached hides the current one and returns,
            // so the new view is not displayed and views never stack.
            if (this.customView != null) {
                onHideCustomView();
                return;
            }
            this.customView = view;
            // Saved before anything is changed so onHideCustomView can put back exactly the
            // previous state.
            this.originalUiVisibility = getActivity().getWindow().getDecorView().getSystemUiVisibility();
            this.originalOrientation = getActivity().getRequestedOrientation();
            this.customViewCallback = callback;
            ((FrameLayout) getActivity().getWindow().getDecorView()).addView(this.customView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // Applies a fixed system UI visibility value while the full-screen view is attached.
            getActivity().getWindow().getDecorView().setSystemUiVisibility(3846);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.plain_webview, container, false);
        webView = view.findViewById(IdRes.webview);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setNestedScrollingEnabled(true);
        return view;
    }

    /**
     * Runs the request off the main thread; the background step returns either the description or
     * one of the sentinel strings "false", "no_internet" or "Auth token do not match", and
     * showDescription tells them apart.
     */
    private void fetchDescription( final String courseId, final String itemId, final boolean isSample) {
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

            protected String loadDescription(Void... voids) {
                boolean isInternetConnected = AppUtils.isNetworkConnected(getActivity());
                if (isInternetConnected)
                {
                    ApiResponse response =  new ApiResponse("",AppUtils.pendingCount);
                    Map<String, String> params = new HashMap<>();
                    try {
                        // Sample items use the unauthenticated preview path; other items use the
                        // session request with apiVersion 2.
                        if(isSample) {
                            response = ApiClient.doGet("preview/courses/" + courseId + "/videos/" + itemId + "/get", params);
                        } else {
                            params.put("apiVersion", "2");
                            response = ApiClient.doGetWithSession("courses/" + courseId + "/videos/" + itemId + "/get", params, true);
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        return "false";
                    } catch (IOException e) {
                        e.printStackTrace();
                        return "false";
                    }
                    // Checked before the status code, so this body is reported as its own sentinel
                    // whatever the status is.
                    if(response.body().equals("Auth token do not match")) {
                        return "Auth token do not match";
                    }
                    if(response.statusCode() == 200) {
                        try {
                            JSONObject object = new JSONObject(response.body());
                            JSONObject videoObject = object.getJSONObject("galridex:resource");
                            // For a body such as
                            // {"galridex:resource":{"galridex:description":"<p>Intro</p>"}} this
                            // returns "<p>Intro</p>"; a missing description key yields "" and a
                            // missing resource object throws, which returns "false".
                            return videoObject.optString("galridex:description", "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return "false";
                        }
                    } else {
                        return "false";
                    }
                } else {
                    return "no_internet";
                }
            }

            protected void showDescription(String description) {
                super.onPostExecute(description);

                // Empty text and every sentinel fall through to the fixed "No description found."
                // page, which uses the server base URL rather than the base domain.
                if (!description.isEmpty() && !description.equalsIgnoreCase("no_internet") && !description.equalsIgnoreCase("false") && !description.equalsIgnoreCase("Auth token do not match")) {
                    description = "<html> <head>\n" +
                            "\n" +
                            "<meta name=\"viewport\" content=\"width=device-width, user-scalable=no, initial-scale=1\"/ http-equiv=\"Content-type\" value=\"text/html; charset=utf-8\">\n"+
                            cssStyle+"\n</head><body>" + description + "</body></html>";
                    String baseURL = ApplicationLevel.getInstance().getBaseDomain();
                    if(!baseURL.contains("http"))
                        baseURL = "https://"+baseURL;
                    webView.loadDataWithBaseURL(baseURL, description, "text/html", "UTF-8", null);
                } else {
                    webView.loadDataWithBaseURL(ServerUrls.instance.getServerUrl(Endpoints.BASE_URL.name()), "<html><body>No description found.</body></html>", "text/html", "UTF-8", null);
                }
            }

            @Override
            protected String doInBackground(Void... voids) {
                return loadDescription(voids);
            }

            @Override
            protected void onPostExecute(String description) {
                showDescription(description);
            }
        };
        task.execute(null, null, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Settings are applied here rather than in onCreateView, before any content is loaded
        // below.
        WebSettings webSettings = webView.getSettings();
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Enable java script for the web view
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        try {
            Resources res =  getResources();
            InputStream in_s = res.openRawResource(RawRes.course_activity_css);
            // The buffer is sized from available() and filled by a single read, so the whole
            // resource is expected to arrive in one call.
            byte[] b = new byte[in_s.available()];
            in_s.read(b);
            in_s.close();
            String JSConfig = new String(b);
            cssStyle = "<style type=\"text/css\">\n\n"+JSConfig+"\n\n</style>";
            // The regex matches a backslash followed by a double quote, so each \" sequence in the
            // CSS becomes &quot;.
            cssStyle = cssStyle.replaceAll("\\\\\"","&quot;");
        } catch (Exception e) {
            e.printStackTrace();
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links that AppUtils.openUrlInBrowser reports as handled are not loaded inside
                // the WebView.
                if(AppUtils.openUrlInBrowser(url, requireContext())) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.setWebChromeClient(new FullscreenChromeClient());
        boolean isItemDownloaded;
        boolean isSample;
        String courseId = "";
        String itemId = "";
        // With no arguments both flags are false and both ids stay ""; a bundle lacking the id
        // keys yields null ids, which the cache check below guards against.
        Bundle bundle = getArguments();
        if(bundle != null) {
            courseId = bundle.getString("COURSE_ID");
            itemId = bundle.getString("ITEM_ID");
            isSample = bundle.getBoolean("IS_SAMPLE");
            isItemDownloaded = bundle.getBoolean("IS_ITEM_DOWNLOADED");
        }  else {
            isItemDownloaded = false;
            isSample = false;
        }
        String description = "";
        courseCache = AnalyticsTracker2.getInstance();
        // The cached text is used only when the singleton's second value equals courseId and its
        // first value equals itemId.
        if(courseCache.getSecond() != null && courseId != null && courseCache.getFirst() != null && itemId != null) {
            if(courseCache.getSecond().equals(courseId) && courseCache.getFirst().equals(itemId)) {
                description = AnalyticsTracker2.getInstance().getThird();
            }
        }
        // Downloaded items always go to the server and ignore any cached text; returning here
        // skips the local rendering below.
        if(isItemDownloaded) {
            fetchDescription(courseId, itemId, isSample);
            return;
        }
        // Covers both a missing match and a cached value that is null or empty.
        if(description == null || description.isEmpty()) {
            description = ApplicationLevel.getInstance().getLocalizedString(StringRes.nodescavailable,"nodescavailable");
        }

        description = "<html> <head>\n" +
                "\n" +
                "<meta name=\"viewport\" content=\"width=device-width, user-scalable=no, initial-scale=1\"/ http-equiv=\"Content-type\" value=\"text/html; charset=utf-8\">\n"+
                cssStyle+"\n</head><body>" + description + "</body></html>";
        String baseURL = ApplicationLevel.getInstance().getBaseDomain();
        if(!baseURL.contains("http"))
            baseURL = "https://"+baseURL;
        webView.loadDataWithBaseURL(baseURL, description, "text/html", "UTF-8", null);
    }

    @Override
    public void onDestroyView() {
        // Clears the shared AnalyticsTracker2 instance when this view goes away.
        if(courseCache != null) {
            courseCache.clear();
        }
        super.onDestroyView();
    }
}
