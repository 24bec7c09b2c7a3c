/*
 * Shows one page of a fixed-format book in a WebView and lets the reader highlight text and attach
 * notes to it. Once the activity exists, the fragment reads the page id, book id and width from
 * its arguments. It starts AnnotationLoadTask (when annotations are supported) and PageLoadTask
 * side by side on the thread pool, and it wires up a WebViewClient, a tap gesture detector and a
 * JavaScript bridge. Page HTML comes either from the downloaded book through the host activity or
 * from the API. The WebView's onPageFinished and the annotation task meet through pageLoaded and
 * pendingHighlightRestore, so stored highlights are drawn after both have finished. Calls from the
 * page script come back through ReaderJsBridge onto the UI thread, where they save a highlight,
 * open the note editor or show a stored note; the annotations list is the shared record of this
 * page's highlights.
 */
package com.galridex.reader.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.network4.ApiClient;
import app.network4.ApiResponse;

import res.R;

import com.galridex.reader.activity.FixedFormatReaderActivity;
import com.galridex.reader.entities.AnnotationEntity;
import com.galridex.reader.utility.AppUtils;
import com.galridex.reader.utility.Endpoints;
import com.galridex.reader.utility.ServerUrls;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookPageFragment extends Fragment {

    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Inflated lazily the first time a note is edited or viewed; notesView then keeps the inflated
     * layout, so the stub is inflated at most once and later calls only toggle visibility.
     */
    private ViewStub notesStub;
    private FixedFormatReaderActivity activity;
    private View notesView;
    /**
     * Raw list of AnnotationEntity for this page, filled by parseAnnotations, extended after each
     * successful save and pruned by removeHighlights; it stays null until one of those first fills
     * it.
     */
    private ArrayList annotations;
    /**
     * Static, so every instance shares one value; this class only ever sets it to true, from a
     * long press inside the note editor.
     */
    public static boolean noteLongPressed;
    private AnnotationLoadTask annotationLoadTask;

    private GestureDetector gestureDetector;
    private View.OnTouchListener touchListener;
    /**
     * Page width taken from the arguments; onSingleTapConfirmed splits it into quarters to decide
     * which taps toggle the bars.
     */
    private int totalWidth = 0;
    private TextView watermarkText1;
    private TextView watermarkText2;
    private TextView watermarkText3;
    private PageLoadTask pageLoadTask;
    private SaveHighlightTask saveHighlightTask;
    /**
     * bookId and pageId stay empty strings until onActivityCreated reads the arguments, and every
     * request path and the page match in restoreHighlights depend on them.
     */
    private String bookId = "";
    private String pageId = "";
    /**
     * pageFinished and redirecting are driven by the WebViewClient callbacks and together decide
     * whether onPageFinished reveals the page or only clears the redirect flag.
     */
    boolean pageFinished = true;
    boolean redirecting = false;
    /**
     * Set when annotations arrive before the page has loaded, so onPageFinished knows it must draw
     * them.
     */
    private boolean pendingHighlightRestore = false;
    private boolean pageLoaded = false;
    /**
     * Toggled by showNote so that a second viewNote call closes the shown note instead of
     * reopening it.
     */
    private boolean noteVisible = false;
    Handler handler = new Handler();

    /**
     * Clears noteVisible even when nothing is shown, and hides the soft keyboard using the notes
     * view's window token before setting it GONE; if the stub was never inflated or the view is
     * already hidden, only the flag changes.
     */
    private void hideNoteView() {
        noteVisible = false;
        if (notesView != null && notesView.getVisibility() == View.VISIBLE) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(notesView.getWindowToken(), 0);
            notesView.setVisibility(View.GONE);
        }
    }

    /**
     * The bundle keys written here must match the ones onActivityCreated reads back; totalWidth is
     * stored as an int for the tap-zone check.
     */
    public static Fragment newInstance(String pageId, String bookId, int totalWidth) {
        Fragment fragment = new BookPageFragment();
        Bundle args = new Bundle();
        args.putString("PAGE_ID", pageId);
        args.putString("BOOK_ID_EXIST", bookId);
        args.putInt("TOTAL_WIDTH", totalWidth);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Expects a body like {"data":[...]}, and getJSONArray throws if "data" is missing. An empty
     * array leaves the existing list untouched. Each item must carry "_id", "documentId",
     * "segments" and "selected-text"; a missing key throws part way through and leaves the items
     * added so far. The color is fixed and the created date left empty for every parsed item.
     */
    private void parseAnnotations(String jsonResponse) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonResponse);
        JSONArray items = jsonObject.getJSONArray("data");
        if (items != null && items.length() > 0) {
            // An existing non-empty list is cleared and reused; a null or empty list is replaced
            // by a new one, so the result holds only this response's items.
            if (annotations != null && annotations.size() > 0) {
                annotations.clear();
            } else {
                annotations = new ArrayList();
            }
            for (int i = 0; i < items.length(); i++) {
                AnnotationEntity annotationEntity = new AnnotationEntity();
                JSONObject item = items.getJSONObject(i);
                annotationEntity.setColor("fee087");
                annotationEntity.setCreatedDate("");
                annotationEntity.setId(item.getString("_id"));
                annotationEntity.setSectionId(item.getString("documentId"));
                annotationEntity.setSegments(item.getJSONArray("segments").toString());
                annotationEntity.setSelectedText(item.getString("selected-text"));
                // An item counts as a note exactly when it has a "post-text" key; showNote later
                // reads that text by id.
                if (item.has("post-text")) {
                    annotationEntity.setIsNote(true);
                    annotationEntity.setPostText(item.getString("post-text"));
                } else {
                    annotationEntity.setIsNote(false);
                }
                annotations.add(annotationEntity);
            }
        }
    }

    /**
     * Does nothing unless annotations are supported. It calls the page's restoreHighlight(color,
     * id, segments, isNote) for each annotation whose section id equals this page's id, so entries
     * for other documents are skipped. Id and segments go through toJsString so their characters
     * cannot end the quoted script literal.
     */
    private void restoreHighlights() {
        if (FixedFormatReaderActivity.annotationsSupported) {
            if (annotations != null && annotations.size() > 0)
                for (int i = 0; i < annotations.size(); i++) {
                    AnnotationEntity annotationEntity = (AnnotationEntity) annotations.get(i);
                    if (pageId.equals(annotationEntity.getSectionId())) {
                        if (annotationEntity.isNote()) {
                            webView.loadUrl("javascript:restoreHighlight('fee087'," + toJsString(annotationEntity.getId()) + "," + toJsString(annotationEntity.getSegments()) + ",true);");
                        } else {
                            webView.loadUrl("javascript:restoreHighlight('fee087'," + toJsString(annotationEntity.getId()) + "," + toJsString(annotationEntity.getSegments()) + ",false);");
                        }
                    }
                }
        }
    }

    private static String toJsString(String value) {
        String text = String.valueOf(value);
        // Capacity covers the two quotes and the plain characters; escaped characters grow the
        // builder past it, which StringBuilder handles.
        StringBuilder sb = new StringBuilder(text.length() + 2);
        sb.append('\'');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_' || c == '-' || c == '.' || c == ',' || c == ':') {
                sb.append(c);
            } else {
                // A char is at most 0xffff, so four hex digits always suffice; characters outside
                // the BMP arrive as two surrogate units and are escaped separately, which
                // JavaScript joins back.
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        sb.append('\'');
        return sb.toString();
    }

    /**
     * AsyncTask.cancel keeps onPostExecute from running for the earlier task, so only the most
     * recent save adds to the list and draws its highlight. The parameter order selectedText,
     * segments, note is what uploadHighlight reads, and an empty note means a plain highlight.
     */
    private void saveHighlight(String selectedText, String segments, String note) {
        if (saveHighlightTask != null)
            saveHighlightTask.cancel(true);

        saveHighlightTask = new SaveHighlightTask();
        saveHighlightTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{selectedText, segments, note});
    }

    /**
     * Only runs the page's addHighlight function; saving happens later, when the bridge's
     * userSelectionResponse is called.
     */
    public void addHighlight() {
        webView.loadUrl("javascript:addHighlight();");
    }

    public void addNote() {
        webView.loadUrl("javascript:addNote();");
    }

    /**
     * Dismisses the activity's action mode first, then switches the shared notes layout into edit
     * mode: editor and submit button shown, read-only text hidden, editor cleared and focused with
     * the keyboard requested. The listeners are set again on every call so they capture this
     * selection's text and segments. noteVisible is not set here; it belongs to showNote.
     */
    private void showNoteEditor(final String selectedText, final String segments) {
        activity.dismissActionMode();
        if (notesView == null) {
            notesView = notesStub.inflate();
        } else {
            notesView.setVisibility(View.VISIBLE);
        }
        Button cancelButton = (Button) notesView.findViewById(R.id.cancel_button);
        Button submitButton = (Button) notesView.findViewById(R.id.submit_button);
        TextView noteTextView = (TextView) notesView.findViewById(R.id.view_note_text_view);
        final EditText notesEditText = (EditText) notesView.findViewById(R.id.notes_edittext);
        notesEditText.setVisibility(View.VISIBLE);
        noteTextView.setVisibility(View.GONE);
        submitButton.setVisibility(View.VISIBLE);
        notesEditText.setText("");
        notesEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(notesEditText, InputMethodManager.SHOW_IMPLICIT);
        // Returning false keeps the EditText's default long-press handling, such as text
        // selection, running after the flag is set.
        notesEditText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                noteLongPressed = true;
                return false;
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideNoteView();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String note = notesEditText.getText().toString();
                // The check is on the exact text, so a note of only spaces passes and is saved.
                if (note.isEmpty()) {
                    Toast.makeText(activity, "Please enter something.", Toast.LENGTH_SHORT).show();
                } else {
                    saveHighlight(selectedText, segments, note);
                    hideNoteView();
                }
            }
        });
    }

    /**
     * onPreExecute hides the WebView behind the progress bar, and onPostExecute hands the result
     * to onPageFetched on the UI thread. The result string is a small protocol: "true" means the
     * html field holds a page ready to load, "" means failure, and the auth message means the user
     * must log in again.
     */
    private class PageLoadTask extends AsyncTask {
        /**
         * Written on the background thread and read in onPageFetched; AsyncTask hands the work
         * over to onPostExecute only after doInBackground returns, so the UI thread sees the
         * finished value.
         */
        String html = "";

        /**
         * The WebView stays INVISIBLE until onPageFinished shows it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            webView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Only the progress bar is hidden, so the WebView stays invisible after a cancel.
         */
        @Override
        protected void onCancelled() {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchPage((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            onPageFetched((String) o);
        }

        protected String fetchPage(String... params) {
            // For a downloaded book the page file is read through the host activity and both
            // relative prefixes point at the same folder. For example ../styles/page.css becomes
            // the base URL followed by assets/page.css, and ../assets/a.png becomes base URL plus
            // assets/a.png. With the book downloaded, shouldInterceptRequest serves these URLs
            // through the activity's getWebResource.
            if (FixedFormatReaderActivity.bookDownloaded) {
                html = FixedFormatReaderActivity.readResourceText(params[0]);
                // A null or empty file gives "", so onPageFetched loads nothing and the spinner
                // stays up.
                if (html != null && html.length() > 0) {
                    html = html.replaceAll("[.][.]/assets", ServerUrls.INSTANCE.getServerUrl(Endpoints.BASE_URL.name()) + "assets");
                    html = html.replaceAll("[.][.]/styles", ServerUrls.INSTANCE.getServerUrl(Endpoints.BASE_URL.name()) + "assets");
                    html = html.replace("</head>", activity.buildPageHeader() + "</head>");
                } else {
                    return "";
                }

                return "true";
            } else {
                // Placeholder response; if doGet throws, it is kept and its default status decides
                // the result below.
                ApiResponse apiResponse = new ApiResponse("", AppUtils.DEFAULT_STATUS_CODE);

                Map<String, String> params2 = new HashMap<>();
                try {
                    // Sample books are fetched under the free/books path, full books under books,
                    // both followed by the book id and page id.
                    if (FixedFormatReaderActivity.isSample)
                        apiResponse = ApiClient.doGet("free/books/" + bookId + "/" + params[0], params2);
                    else
                        apiResponse = ApiClient.doGet("books/" + bookId + "/" + params[0], params2);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                int status = apiResponse.getStatusCode();
                if (status == 200) {
                    html = apiResponse.getResponse();
                    // The server sends this plain-text body with status 200. It is passed on
                    // trimmed so onPageFetched can send the user to log in again.
                    if (html.trim().equals("Auth token do not match")) {
                        return html.trim();
                    }

                    JSONObject jsonObject;
                    try {
                        // If the body is not JSON or has no "content" key, an empty result is
                        // returned and nothing is loaded.
                        jsonObject = new JSONObject(html);
                        // Online pages arrive as JSON whose "content" holds the HTML. The header
                        // goes before </head>, the MathJax script before </body>, and relative
                        // prefixes are rewritten per book. With book id 42, ../assets/x.png
                        // becomes base URL plus books/42/mob/assets/x.png, and ../styles/s.css
                        // becomes base URL plus books/42/styles/s.css.
                        html = jsonObject.getString("content");
                        html = html.replace("</head>", activity.buildPageHeader() + "</head>");
                        html = html.replace("</body>", activity.getMathJaxScript() + "</body>");
                        html = html.replaceAll("[.][.]/assets", ServerUrls.INSTANCE.getServerUrl(Endpoints.BASE_URL.name()) + "books/" + bookId + "/mob/assets");
                        html = html.replaceAll("[.][.]/styles", ServerUrls.INSTANCE.getServerUrl(Endpoints.BASE_URL.name()) + "books/" + bookId + "/styles");
                    } catch (Exception e) {
                        e.printStackTrace();
                        return "";
                    }
                    return "true";
                } else
                    return "";
            }
        }

        /**
         * super.onPostExecute does nothing in AsyncTask. The auth case cancels the task, opens the
         * second-login screen and finishes the activity. Only "true" loads the HTML, with the
         * server base URL as the base so remaining relative links resolve there. An empty result
         * leaves the progress bar visible and the WebView invisible.
         */
        protected void onPageFetched(String result) {
            super.onPostExecute(result);
            if (result.equals("Auth token do not match")) {
                cancel(true);
                AppUtils.redirectToSecondLogin(activity);
                activity.finish();
            } else if (result.equalsIgnoreCase("true")) {
                webView.loadDataWithBaseURL(ServerUrls.INSTANCE.getServerUrl(Endpoints.BASE_URL.name()), html, "text/html", "UTF-8", null);
            }
        }
    }

    private class AnnotationLoadTask extends AsyncTask {
        /**
         * Returns the raw body or null; parsing waits for onAnnotationsFetched on the UI thread.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return fetchAnnotations((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            onAnnotationsFetched((String) o);
        }

        /**
         * Runs on a background thread. The response body is returned so onAnnotationsFetched can
         * parse it on the UI thread, or null if the fetch failed.
         */
        protected String fetchAnnotations(String... params) {
            // Only the first 15 activities for this page are requested, with skip 0 and documentId
            // set to this page's id; more than 15 on one page are never loaded.
            if (FixedFormatReaderActivity.annotationsSupported) {
                ApiResponse apiResponse = new ApiResponse("", AppUtils.DEFAULT_STATUS_CODE);

                Map<String, String> params2 = new HashMap();
                params2.put("limit", "15");
                params2.put("skip", "0");
                params2.put("documentId", pageId);
                try {
                    apiResponse = ApiClient.doGet("activities/books/" + bookId, params2);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Any status other than 200, including the placeholder kept when doGet throws,
                // ends in null.
                int status = apiResponse.getStatusCode();
                if (status == 200) {
                    return apiResponse.getResponse();
                }
            }
            return null;
        }

        /**
         * Parse errors are only logged. Restoring still runs when the fetch failed, in that case
         * with whatever the list already held.
         */
        protected void onAnnotationsFetched(String o) {
            super.onPostExecute(o);
            if (o != null) {
                try {
                    parseAnnotations(o);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Highlights can only be drawn once the page has finished loading
            if (pageLoaded)
                restoreHighlights();
            else
                pendingHighlightRestore = true;
        }
    }

    /**
     * Cancelling both loads stops their onPostExecute, which would otherwise touch the views of a
     * destroyed view hierarchy.
     */
    @Override
    public void onDestroyView() {
        if (pageLoadTask != null)
            pageLoadTask.cancel(true);
        if (annotationLoadTask != null)
            annotationLoadTask.cancel(true);
        super.onDestroyView();
    }

    /**
     * The cast requires the host to be a FixedFormatReaderActivity; any other activity throws
     * ClassCastException here.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (FixedFormatReaderActivity) activity;
    }

    /**
     * Only looks up views; setup waits for onActivityCreated, when the arguments and the activity
     * reference are both available.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.ff_reader_webview, container, false);
        webView = (WebView) view.findViewById(R.id.reader_webview);
        progressBar = (ProgressBar) view.findViewById(R.id.reader_progress_bar);
        notesStub = (ViewStub) view.findViewById(R.id.stub_notes);
        watermarkText1 = (TextView) view.findViewById(R.id.water_mark_text_view1);
        watermarkText2 = (TextView) view.findViewById(R.id.water_mark_text_view2);
        watermarkText3 = (TextView) view.findViewById(R.id.water_mark_text_view3);
        return view;
    }

    // Shows the user id as a watermark at a randomly chosen position
    private void showWatermark() {
        // nextInt(3) returns 0, 1 or 2, so the user id appears in one of the three text views
        // while the other two keep the visibility set in the layout.
        int watermark = new Random().nextInt(3);
        switch (watermark) {
            case 0:
                watermarkText1.setText(activity.getUserId());
                watermarkText1.setVisibility(View.VISIBLE);
                break;
            case 1:
                watermarkText2.setText(activity.getUserId());
                watermarkText2.setVisibility(View.VISIBLE);
                break;
            case 2:
                watermarkText3.setText(activity.getUserId());
                watermarkText3.setVisibility(View.VISIBLE);
                break;
            default:
                watermarkText2.setText(activity.getUserId());
                watermarkText2.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Arguments are read first because both tasks and the page id match depend on pageId and
     * bookId. The annotation fetch starts before the WebView is configured, and the page load
     * starts last, so the WebViewClient is in place before any HTML is loaded.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            pageId = args.getString("PAGE_ID");
            bookId = args.getString("BOOK_ID_EXIST");
            totalWidth = args.getInt("TOTAL_WIDTH");
        }

        if (FixedFormatReaderActivity.annotationsSupported) {
            annotationLoadTask = new AnnotationLoadTask();
            annotationLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{pageId});
        }
        showWatermark();
        gestureDetector = new GestureDetector(activity, new TapGestureListener());
        // When the detector returns false, the WebView's own touch handling also runs, so
        // scrolling and pinch zoom keep working.
        touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        };
        webView.setOnTouchListener(touchListener);
        WebSettings webViewSettings = webView.getSettings();
        webViewSettings.setJavaScriptEnabled(true);
        webViewSettings.setLoadsImagesAutomatically(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webViewSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // The page script calls the bridge methods under the name ReaderJsInterface; JavaScript
        // must be enabled above for it to reach them.
        webView.addJavascriptInterface(new ReaderJsBridge(), "ReaderJsInterface");
        webViewSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        webViewSettings.setDisplayZoomControls(false);
        // Built-in zoom with the on-screen controls hidden gives pinch zoom without zoom buttons.
        webViewSettings.setBuiltInZoomControls(true);
        webViewSettings.setSupportZoom(true);
        // Wide viewport together with overview mode starts the page zoomed out to fit the screen
        // width.
        webViewSettings.setLoadWithOverviewMode(true);
        webViewSettings.setUseWideViewPort(true);
        webView.setWebViewClient(new WebViewClient() {
            // When the book is downloaded, every URL without "video" in it is served by the
            // activity's getWebResource, and video URLs go to the network. The string overload
            // below applies the same rule for older WebView versions.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                if (FixedFormatReaderActivity.bookDownloaded && !request.getUrl().toString().contains("video")) {
                    return loadWebResource(request.getUrl().toString());
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (FixedFormatReaderActivity.bookDownloaded && !url.contains("video")) {
                    return loadWebResource(url);
                }
                return super.shouldInterceptRequest(view, url);
            }

            private WebResourceResponse loadWebResource(String url) {
                return FixedFormatReaderActivity.getWebResource(url);
            }

            // pageFinished becomes true only when no redirect is pending, and preProcessContent
            // runs on every finish. pageLoaded is set even during a redirect. A normal finish
            // reveals the page and draws highlights that arrived earlier; otherwise the redirect
            // flag is cleared so the next finish counts.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!redirecting)
                    pageFinished = true;

                webView.loadUrl("javascript:preProcessContent();");
                pageLoaded = true;
                if (pageFinished && !redirecting) {
                    progressBar.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    if (pendingHighlightRestore)
                        restoreHighlights();
                } else {
                    redirecting = false;
                }
            }

            // Each new load hides the WebView behind the progress bar until onPageFinished shows
            // it again.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pageFinished = false;
                progressBar.setVisibility(View.VISIBLE);
                webView.setVisibility(View.INVISIBLE);
            }

            // Returning true cancels every navigation, so links never leave the loaded page. A
            // navigation that arrives before the current page finishes sets redirecting, and
            // either way the page is marked unfinished.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A navigation before the current page finished counts as a redirect
                if (!pageFinished) {
                    redirecting = true;
                }
                pageFinished = false;
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);

            }

            // Forwards page console output, with source and line, to the debug log; returning true
            // tells the WebView the message was handled.
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.d("MyApplication", consoleMessage.message() + " -- From line "
                        + consoleMessage.lineNumber() + " of "
                        + consoleMessage.sourceId());
                return true;
            }
        });

        pageLoadTask = new PageLoadTask();
        pageLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{pageId});
    }

    /**
     * Only onSingleTapConfirmed acts; the other callbacks return false or do nothing, leaving
     * those gestures to the WebView.
     */
    private class TapGestureListener implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {
        }

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {
        }

        @Override
        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
            return false;
        }

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return false;
        }

        /**
         * Both bounds are inclusive. With totalWidth 1000, taps with x from 250 to 750 toggle the
         * bars, while x 200 or 800 do nothing. The tap counts as handled either way.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            // Only taps in the middle half of the page toggle the bars
            if (!(motionEvent.getX() > (totalWidth * 0.75))
                    && !(motionEvent.getX() < (totalWidth * 0.25))) {
                activity.toggleBars();
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent motionEvent) {
            return false;
        }
    }

    /**
     * hasNote and annotationEntity are filled on the background thread and read by
     * onHighlightSaved on the UI thread after doInBackground returns.
     */
    private class SaveHighlightTask extends AsyncTask {
        boolean hasNote = false;
        AnnotationEntity annotationEntity;

        @Override
        protected void onPostExecute(Object o) {
            onHighlightSaved((String) o);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return uploadHighlight((String[]) params);
        }

        /**
         * params holds the selected text, the segments as a JSON array string, and the note, which
         * is empty for a plain highlight. If segments fail to parse, nothing has been put yet, so
         * "{}" is posted as activityData. The local entity is filled either way so it can be added
         * to the list once the post succeeds.
         */
        protected String uploadHighlight(String... params) {
            final String hlColor = "fee087";

            annotationEntity = new AnnotationEntity();
            // The current moment is formatted in UTC in this fixed pattern, then passed with the
            // same formatter to AppUtils.timeAgo for the entity's created date.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = new Date();
            ApiResponse apiResponse = new ApiResponse("", AppUtils.DEFAULT_STATUS_CODE);

            Map<String, String> params2 = new HashMap();
            JSONObject jsonObject = new JSONObject();
            try {
                JSONArray segmentJsonArray = new JSONArray(params[1]);
                jsonObject.put("activity-type", "highlight");
                jsonObject.put("privacy-level", "private");
                jsonObject.put("bookId", bookId);
                jsonObject.put("documentId", pageId);
                jsonObject.put("segments", segmentJsonArray);
                jsonObject.put("selected-text", params[0]);
                jsonObject.put("color", hlColor);
                if (!params[2].isEmpty()) {
                    hasNote = true;
                    jsonObject.put("post-text", params[2]);
                    annotationEntity.setPostText(params[2]);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The whole activity JSON is sent as one form value named activityData.
            params2.put("activityData", jsonObject.toString());
            annotationEntity.setCreatedDate(AppUtils.timeAgo(sdf.format(date), sdf));
            annotationEntity.setSelectedText(params[0]);
            annotationEntity.setSectionId(pageId);
            annotationEntity.setSegments(params[1]);
            annotationEntity.setColor(hlColor);

            try {
                apiResponse = ApiClient.doPost("activities", params2);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            int status = apiResponse.getStatusCode();
            if (status == 200) {
                // The response body itself becomes the annotation id, which later viewNote and
                // removeHighlights calls match against.
                annotationEntity.setId(apiResponse.getResponse());
                return "true";
            } else {
                return null;
            }
        }

        /**
         * A null result, from any non-200 status, does nothing, so the action mode stays open. On
         * success the new entity joins the list and is drawn right away with its server id, and
         * the isNote flag follows whether a note was saved.
         */
        protected void onHighlightSaved(String o) {
            super.onPostExecute(o);
            if (o != null) {
                activity.dismissActionMode();
                if (annotations != null) {
                    annotations.add(annotationEntity);
                } else {
                    annotations = new ArrayList();
                    annotations.add(annotationEntity);
                }

                if (hasNote)
                    webView.loadUrl("javascript:restoreHighlight('fee087'," + toJsString(annotationEntity.getId()) + "," + toJsString(annotationEntity.getSegments()) + ",true);");

                else
                    webView.loadUrl("javascript:restoreHighlight('fee087'," + toJsString(annotationEntity.getId()) + "," + toJsString(annotationEntity.getSegments()) + ",false);");

            }
        }
    }

    /**
     * WebView calls these methods on a background thread, so each one posts its work to the UI
     * thread; exceptions from posting are swallowed.
     */
    private class ReaderJsBridge {
        @JavascriptInterface
        public void setScale(String pages) {

            try {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            } catch (Exception ignore) {
            }
        }

        @JavascriptInterface
        public void userSelectionResponse(final String selectedText, final String segments) {
            try {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Selections of 1000 UTF-16 units or more are refused with a toast, so 999
                        // is the longest that is saved.
                        if (selectedText.length() < 1000)
                            saveHighlight(selectedText, segments, "");
                        else {
                            Toast.makeText(activity, "You cannot select more than 1000 characters.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } catch (Exception ignore) {
            }
        }

        /**
         * Same length limit as userSelectionResponse, but it opens the note editor instead of
         * saving right away.
         */
        @JavascriptInterface
        public void userSelectionResponseOfNotes(final String selectedText, final String segments) {
            try {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (selectedText.length() < 1000)
                            showNoteEditor(selectedText, segments);
                        else
                            Toast.makeText(activity, "You cannot select more than 1000 characters.", Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception ignore) {
            }
        }

        @JavascriptInterface
        public void viewNote(final String id) {
            try {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showNote(id);
                    }
                });
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Works as a toggle: when a note is shown it is hidden; otherwise the first annotation with
     * this id supplies its post text, shown read-only with the editor and submit button hidden.
     * Plain highlights have no post text, so nothing opens, yet noteVisible still becomes true and
     * the next call takes the hide branch.
     */
    private void showNote(String id) {
        if (noteVisible) {
            noteVisible = false;
            hideNoteView();
        } else {
            noteVisible = true;
            if (annotations != null && annotations.size() > 0) {
                String note = null;
                for (AnnotationEntity annotationEntity : (ArrayList<AnnotationEntity>) annotations) {
                    if (annotationEntity.getId().equals(id)) {
                        note = annotationEntity.getPostText();
                        break;
                    }
                }
                if (note != null) {
                    if (notesView == null) {
                        notesView = notesStub.inflate();
                    } else {
                        notesView.setVisibility(View.VISIBLE);
                    }
                    Button cancelButton = (Button) notesView.findViewById(R.id.cancel_button);
                    Button submitButton = (Button) notesView.findViewById(R.id.submit_button);
                    TextView noteTextView = (TextView) notesView.findViewById(R.id.view_note_text_view);
                    EditText notesEditText = (EditText) notesView.findViewById(R.id.notes_edittext);
                    notesEditText.setVisibility(View.GONE);
                    noteTextView.setVisibility(View.VISIBLE);
                    submitButton.setVisibility(View.GONE);
                    noteTextView.setText(note);
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideNoteView();
                        }
                    });
                }
            }
        }

    }

    /**
     * tokens is one string, and an id matches when it occurs anywhere in it, so "a1,b2" removes
     * the highlights with ids a1 and b2 from both the page and the list. Matches are collected
     * first and removed after the loop, because removing inside the for-each loop would throw
     * ConcurrentModificationException.
     */
    public void removeHighlights(String tokens) {
        if (annotations != null && annotations.size() > 0) {
            ArrayList<AnnotationEntity> temp = new ArrayList();
            for (AnnotationEntity annotationEntity : (ArrayList<AnnotationEntity>) annotations) {
                String id = annotationEntity.getId();
                if (tokens.contains(id)) {
                    temp.add(annotationEntity);
                    webView.loadUrl("javascript:removeHighlight(" + toJsString(id) + ",'" + "fee087" + "');");
                }
            }
            annotations.removeAll(temp);
        }
    }
}
