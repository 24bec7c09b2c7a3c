/*
 * Shows the user's question bookmarks as a grid of WebView cards, fetched from the bookmark/get
 * endpoint 100 at a time. onActivityCreated turns stylesheet and script resources into an HTML
 * head and tail, attaches the adapter and starts the first load. Each BookmarkLoadTask sets skip
 * on the main thread, fetches and parses a page in the background, then appends it to the shared
 * bookmarks list and refreshes the adapter. Binding the last row asks for the next page. A tap
 * inside a card calls back into Java through a JavaScript bridge, which starts an
 * AssessmentLoadTask with that bookmark's id.
 */
package com.galridex.reader.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.QuestionBookMarkEntity;
import com.galridex.reader.utility.AppUtils;
import com.galridex.reader.utility.AssessmentLoadTask;
import com.galridex.reader.utility.Endpoints;
import com.galridex.reader.utility.ServerUrls;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import resources.IdRes;
import resources.IntegerRes;
import resources.LayoutRes;
import resources.RawRes;
import resources.StringRes;

import app.network4.ApiClient;
import app.network4.ApiResponse;

public class QuestionBookmarkFragment extends Fragment {

    private Context context;
    private RecyclerView recyclerView;
    private String htmlHead, htmlTail;
    private BookmarkAdapter adapter;
    /**
     * Set by loadBookmarks and read by onPreExecute to choose between resetting skip and advancing
     * it; onBookmarksLoaded sets it back to false.
     */
    private boolean isLoadMore = false;
    /**
     * Offset sent to the server. It starts at 0 and moves in steps of 100 to match the page limit,
     * so the third page is requested with skip 200.
     */
    private int skip = 0;
    private String searchQuery = "";
    private String assessmentId = "";
    /**
     * Every row the adapter shows, in server order; pages are appended on the main thread, and the
     * list is cleared only when a search starts.
     */
    private ArrayList bookmarks = new ArrayList();
    private ProgressBar progressBar;
    private ProgressBar footerProgressBar;
    private String bookmarkStyle = "";
    private String bookmarkScript = "";
    private String jqueryScript = "";
    private String mathJaxScript = "";
    /**
     * Set when the last row triggers paging and cleared when that load's results arrive while the
     * fragment is attached, so rebinding the last row in between does not start a second request.
     */
    private boolean loadMorePending = false;
    /**
     * True only when the arguments carry SEARCH_QUERY; it makes each request send the assessment
     * id in a queries object.
     */
    private boolean isSearch = false;
    private TextView noDataText;
    private ApplicationLevel appLevel;
    private BookmarkLoadTask loadTask;
    private AssessmentLoadTask removeTask;

    public int getSkip() {
        return skip;
    }

    /**
     * Cancels any running load before starting a new one. A cancelled AsyncTask gets onCancelled
     * instead of onPostExecute, so its page is never appended.
     */
    public void loadBookmarks(boolean isLoadMore){
        this.isLoadMore = isLoadMore;
        if(loadTask != null){
            loadTask.cancel(true);
        }
        loadTask = new BookmarkLoadTask();
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Starts an AssessmentLoadTask with the activity and the given bookmark id, cancelling any
     * earlier one first; onDestroy cancels the latest.
     */
    public void removeBookmark(String id){
        if(removeTask != null){
            removeTask.cancel(true);
        }
        removeTask = new AssessmentLoadTask(getActivity(), id);
        removeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The framework runs this after onCreateView, so recyclerView already exists when the
        // adapter is attached below.
        super.onActivityCreated(savedInstanceState);
        appLevel = ApplicationLevel.getInstance();
        Resources appResources = getResources();
        try {
            Bundle args = getArguments();
            if (args != null && args.containsKey("SEARCH_QUERY")) {
                isSearch = true;
                searchQuery = args.getString("SEARCH_QUERY");
                assessmentId = args.getString("ASSESSMENT_id", "");
                bookmarks.clear();
            }
            // Each raw resource is read whole into a buffer sized by available() and wrapped in a
            // script or style tag. If a read throws, the catch leaves that string and every later
            // one empty, and the page is built from whatever was read.
            InputStream inputStream = appResources.openRawResource(RawRes.question_bookmark);
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            bookmarkScript = "\n\n<script type=\"text/javascript\">\n\n" + new String(buffer) + "\n</script>\n\n";
            inputStream.close();

            inputStream = appResources.openRawResource(RawRes.jquery_min);
            buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            jqueryScript = "\n\n<script type=\"text/javascript\">\n\n" + new String(buffer) + "\n</script>\n\n";
            inputStream.close();

            inputStream = appResources.openRawResource(RawRes.mathjax);
            buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            mathJaxScript = "\n<script type=\"text/javascript\">\n" + new String(buffer) + "\n</script>\n";
            inputStream.close();

            inputStream = appResources.openRawResource(RawRes.bookmark);
            buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            bookmarkStyle = "<style type=\"text/css\">\n\n" + new String(buffer) + "\n\n</style>";
            inputStream.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The tail puts the inline MathJax resource after the card markup, so it runs once the
        // card elements have been parsed.
        htmlHead = "<html> <head>\n\n<meta name=\"viewport\" content=\"width=device-width, user-scalable=no, initial-scale=1\"/ http-equiv=\"Content-type\" value=\"text/html; charset=utf-8\">\n\n" + bookmarkStyle + "\n\n\n\n"
                + jqueryScript + "\n\n"
                + bookmarkScript +
                "\n\n\n\n<script type=\"text/javascript\" src=\"file:///android_asset/mathjax/MathJax.js?config=TeX-AMS-MML_HTMLorMML\"></script>\n\n\n\n" +
                "</head><body>";
        htmlTail = mathJaxScript + "</body>\n\n</html>";

        adapter = new BookmarkAdapter();
        recyclerView.setAdapter(adapter);

        // Only an empty list triggers the first load, so a fragment instance whose list already
        // holds rows shows them again without refetching.
        if(bookmarks.size() == 0){
            loadBookmarks(false);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutRes.store_courses_fragment, container, false);
        recyclerView = (RecyclerView) v.findViewById(IdRes.course_items_list);
        progressBar = (ProgressBar) v.findViewById(IdRes.course_progress_bar);
        footerProgressBar = (ProgressBar) v.findViewById(IdRes.course_footer_progress_bar);
        noDataText = (TextView) v.findViewById(IdRes.no_data_text);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(IntegerRes.store_courses_columns_count_list)));
        return v;
    }

    /**
     * One page load: onPreExecute sets skip and the spinners, fetchBookmarks fills page off the
     * main thread, and onBookmarksLoaded merges page and reacts to the result string.
     */
    private class BookmarkLoadTask extends AsyncTask<Void, Void, String> {
        // The page read in the background; it joins the list the adapter reads on the main thread.
        private final ArrayList page = new ArrayList();

        @Override
        protected String doInBackground(Void... voids) {
            return fetchBookmarks(voids);
        }

        @Override
        protected void onPostExecute(String result) {
            onBookmarksLoaded(result);
        }

        /**
         * Appends page whatever the result, then touches views only while the fragment is attached
         * to an activity.
         */
        protected void onBookmarksLoaded(String result) {
            super.onPostExecute(result);
            bookmarks.addAll(page);
            if(isAdded() && getActivity() != null) {
                footerProgressBar.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                isLoadMore = false;
                // An exact match on this text cancels the task, sends the user to the second login
                // screen and finishes the host activity.
                if (result.equals("Auth token do not match")) {
                    this.cancel(true);
                    AppUtils.redirectToSecondLogin(context);
                    getActivity().finish();
                } else if (result.equalsIgnoreCase("true")) {
                    adapter.refresh();
                    // After a successful load, zero rows in total shows the localized no-data
                    // message.
                    if (adapter.getItemCount() == 0) {
                        noDataText.setText(appLevel.getLocalizedString(StringRes.no_data_found, "no_data_found"));
                        noDataText.setVisibility(View.VISIBLE);
                    }
                } else if (result.equals("no_internet")) {
                    Toast.makeText(getContext(), appLevel.getLocalizedString(StringRes.nointernet, "nointernet"), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), appLevel.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
                }

                if (loadMorePending) {
                    loadMorePending = false;
                }
            }
        }

        /**
         * Returns the text true, false or no_internet for onBookmarksLoaded. A detached fragment
         * returns false at once; otherwise the request carries type question, limit 100 and the
         * current skip.
         */
        private String fetchBookmarks(Void... v){
            if(getActivity() == null){
                return "false";
            }

            if (AppUtils.isNetworkConnected(getActivity())) {
                Map params = new HashMap();
                params.put("type", "question");
                params.put("limit", "100");
                params.put("skip", skip + "");
                if (assessmentId == null) {
                    assessmentId = "";
                }
                // Only searches send queries, a JSON object such as {"assessmentId":"a1"}
                // serialized to a string.
                if(isSearch) {
                    try {
                        JSONObject queries = new JSONObject();
                        queries.put("assessmentId", assessmentId);
                        params.put("queries", queries.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    ApiResponse response = ApiClient.doGet("bookmark/get", params);
                    int status = response.getStatusCode();
                    // Any status other than 200 falls through to return false.
                    if (status == 200) {
                        String data = response.getBody();
                        JSONObject out = new JSONObject(data);
                        JSONArray bookmarkEntries = out.getJSONArray("data");
                        // Entries go into page one at a time, so if a later entry lacks a field,
                        // the JSONException returns false with the earlier entries still in page,
                        // and onBookmarksLoaded appends them.
                        for (int i = 0; i < bookmarkEntries.length(); i++) {
                            JSONObject courseObject = bookmarkEntries.getJSONObject(i);
                            QuestionBookMarkEntity questionBookEntity = new QuestionBookMarkEntity();
                            questionBookEntity.setCourseId(courseObject.getString("courseId"));
                            // The creation time arrives as an object whose $date string is
                            // formatted by AppUtils.formatIsoDate.
                            String createdDate = AppUtils.formatIsoDate(courseObject.getJSONObject("createdDate").getString("$date"));
                            questionBookEntity.setCreatedDate(createdDate);
                            questionBookEntity.setId(courseObject.getString("_id"));
                            questionBookEntity.setQuestionId(courseObject.getString("itemId"));
                            questionBookEntity.setQuestionText(courseObject.getString("textSummary"));
                            questionBookEntity.setQuizId(courseObject.getString("assessmentId"));
                            questionBookEntity.setQuizTitle(courseObject.getString("quizeTitle"));
                            page.add(questionBookEntity);
                        }
                        return "true";
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return "false";
            } else {
                return "no_internet";
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            noDataText.setVisibility(View.GONE);
            if (isLoadMore) {
                skip = skip + 100;
                progressBar.setVisibility(View.GONE);
                footerProgressBar.setVisibility(View.VISIBLE);
            } else {
                skip = 0;
                progressBar.setVisibility(View.VISIBLE);
                footerProgressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        if(removeTask != null){
            removeTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Reads the fragment's bookmarks list directly, so getItemCount follows every append and
     * refresh only has to notify.
     */
    private class BookmarkAdapter extends RecyclerView.Adapter {

        public void refresh() {
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return bookmarks.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ((BookmarkViewHolder) viewHolder).bind((QuestionBookMarkEntity)bookmarks.get(position), position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            View view = LayoutInflater.from(context).inflate(LayoutRes.bookmark_webview_item, viewGroup, false);
            return new BookmarkViewHolder(view);
        }

        /**
         * A full last page means more may exist. With skip 0 and 100 rows, 100 is not below 100,
         * so the next page loads with skip 100; with 73 rows the list ends there.
         */
        private void maybeLoadNextPage(){
            if(bookmarks.size() < getSkip() + 100){
                return;
            }
            loadMorePending = true;
            loadBookmarks(true);
        }

        private boolean isLastItem(int position) {
            return bookmarks.size() - 1 == position;
        }

        private class BookmarkViewHolder extends RecyclerView.ViewHolder {
            private final WebView webView;

            public BookmarkViewHolder(View itemView) {
                super(itemView);
                webView = (WebView) itemView.findViewById(IdRes.webview);
            }

            public void bind(final QuestionBookMarkEntity entry, int position) {
                if (isLastItem(position) && !loadMorePending) {
                    maybeLoadNextPage();
                }
                WebSettings webSettings = webView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setLoadWithOverviewMode(true);
                webSettings.setLoadsImagesAutomatically(true);
                webView.setHorizontalScrollBarEnabled(false);
                webView.setVerticalScrollBarEnabled(false);
                webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
                webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                // Relative links and images in the question text resolve against the server's
                // assessments path for this quiz, such as BASE/assessments/q1/.
                String baseUrl = ServerUrls.instance.getServerUrl(Endpoints.BASE_URL.name()) + "assessments/" + entry.getQuizId() + "/";
                // Id, quiz id, title and date are HTML-encoded, which also keeps them inside the
                // single-quoted data attributes; the question text goes in unencoded, so its
                // markup renders.
                String indexHtml = "<div onclick=\"bookmark.performClick()\" class=\"question_text\" data-id='" + htmlText(entry.getId()) + "' data-quizid='" + htmlText(entry.getQuizId()) + "'>\n" + htmlText(entry.getQuizTitle())
                        + "<div class=\"date\">" + htmlText(entry.getCreatedDate()) + "</div>"
                        + "<div class=\"question\">" + entry.getQuestionText() + "</div>\n</div> ";
                webView.loadDataWithBaseURL(baseUrl, htmlHead + indexHtml + htmlTail, "text/html", "UTF-8", null);
                // The object is exposed to the page under the name bookmark, the name the card's
                // onclick calls; @JavascriptInterface makes performClick callable from JavaScript.
                webView.addJavascriptInterface(new Object() {
                    @JavascriptInterface
                    public void performClick() {
                        removeBookmark(entry.getId());
                    }
                }, "bookmark");
            }

            /**
             * A null value becomes an empty string; otherwise TextUtils.htmlEncode escapes &, <,
             * >, and both kinds of quote, so A&B becomes A&amp;B.
             */
            private String htmlText(String value) {
                return value == null ? "" : TextUtils.htmlEncode(value);
            }
        }
    }
}
