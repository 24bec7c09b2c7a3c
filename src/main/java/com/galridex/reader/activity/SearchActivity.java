/*
 * Runs a search screen that shows suggestions while the user types and, once a query is chosen, a
 * paged set of result tabs. Each edit hides the results and restarts a background SuggestionTask.
 * The task picks an endpoint from the FROM_TAB extra, parses the reply into SearchItem rows, and
 * on the main thread fills the suggestion list or the empty layout. onSuggestionSelected writes
 * the chosen title into the field without firing the watcher, then builds or updates the pager
 * adapter. The views, fromTab and mTask are shared by all these paths, so onCreate must bind the
 * views before the watcher or a task can run.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.customviews.UnScrollableViewPager;
import com.galridex.reader.utility.AppUtils;
import com.galridex.reader.utility.GenUtil;
import com.galridex.reader.utility.SessionUtility;

import app.reader.ui.SearchResultsPagerAdapter;
import app.reader.ui.SearchSuggestionAdapter;

import app.network4.ApiClient;
import app.network4.ApiResponse;

import app.tabs.HomeTab;

import models.SearchItem;

import resources.DrawableRes;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity {

    private ApplicationLevel appLevel;

    private AppCompatEditText search;
    private ProgressBar mProgressBar;
    private AppCompatTextView recentSearches;
    private RecyclerView mRecyclerView;
    private AppCompatImageButton cancel;
    /**
     * Holds the most recent suggestion task; it is replaced on every start so that the older task
     * can be cancelled first.
     */
    private SuggestionTask mTask;
    private AppCompatImageButton backButton;

    private TabLayout tabLayout;
    private UnScrollableViewPager mViewPager;
    private SearchResultsPagerAdapter resultAdapter;
    /**
     * Starts empty so the equalsIgnoreCase checks in onCreate, showResults and the task still work
     * when FROM_TAB is absent; an empty value matches no HomeTab name.
     */
    private String fromTab = "";
    private LinearLayout container;
    private LinearLayoutCompat emptyLayout;

    /**
     * Kept in a field so that onSuggestionSelected can detach it and attach it again around its
     * own setText.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any edit makes the shown results stale, so the results container is hidden before
            // new suggestions are fetched.
            hideResults();
            if (s.toString().isEmpty()) {
                cancel.setVisibility(View.GONE);
            } else {
                cancel.setVisibility(View.VISIBLE);
            }
            // The community tab gets no live suggestions. Other tabs, and a null fromTab, refetch
            // on every change: typing "ab" starts two tasks, and the first is cancelled.
            if (fromTab == null || !fromTab.equalsIgnoreCase(HomeTab.COMMUNITY.name())) {
                startSuggestionTask(s.toString(), false);
            }
        }

    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The first call creates the adapter with the query and fromTab and attaches it to the pager
     * and the tab strip. Community extras and the bookmark assessment id are set only at creation;
     * later calls pass both query and id to updateSearch.
     */
    private void showResults(String query, String assessmentId) {
        if (resultAdapter != null) {
            resultAdapter.updateSearch(query, assessmentId);
        } else {
            resultAdapter = new SearchResultsPagerAdapter(getSupportFragmentManager(), this, query, fromTab);
            if (fromTab.equalsIgnoreCase(HomeTab.COMMUNITY.name())) {
                Bundle extras = getIntent().getExtras();
                resultAdapter.setExtras(extras);
            }
            if (fromTab.equalsIgnoreCase(HomeTab.BOOKMARKS.name())) {
                resultAdapter.setAssessmentId(assessmentId);
            }
            mViewPager.setAdapter(resultAdapter);
            tabLayout.setupWithViewPager(mViewPager);
        }
        // A single page needs no tab strip, so the strip is hidden. Nothing here makes it visible
        // again.
        if (resultAdapter.getCount() == 1) {
            tabLayout.setVisibility(View.GONE);
        }
        // The container is shown only after the adapter is ready. hideResults uses INVISIBLE, so
        // the container keeps its layout space.
        container.setVisibility(View.VISIBLE);
    }

    private void hideResults() {
        container.setVisibility(View.INVISIBLE);
    }

    private void closeActivity() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appLevel = ApplicationLevel.getInstance();
        // When the app-level setting is on, FLAG_SECURE is set before the content view, which
        // keeps the window out of screenshots and non-secure displays.
        if (appLevel.isSecureScreenEnabled()) {
            Window window = this.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(LayoutRes.activity_search);

        search = (AppCompatEditText) findViewById(IdRes.edt_search);
        mProgressBar = (ProgressBar) findViewById(IdRes.progress_bar);
        recentSearches = (AppCompatTextView) findViewById(IdRes.txt_recent_searches);
        mRecyclerView = (RecyclerView) findViewById(IdRes.rv_suggestions);
        cancel = (AppCompatImageButton) findViewById(IdRes.ib_clear_search);
        backButton = (AppCompatImageButton) findViewById(IdRes.ib_back);
        tabLayout = (TabLayout) findViewById(IdRes.tabs);
        mViewPager = (UnScrollableViewPager) findViewById(IdRes.search_result_view_pager);
        container = (LinearLayout) findViewById(IdRes.search_container);
        emptyLayout = (LinearLayoutCompat) findViewById(IdRes.ll_empty);
        recentSearches.setText(appLevel.getLabel(StringRes.recent_searches, "recent_searches"));
        Intent intent = getIntent();
        if (intent.hasExtra("FROM_TAB")) {
            fromTab = intent.getStringExtra("FROM_TAB");
        }

        // The preset query goes into the field before the watcher is attached further down, so
        // this setText starts no suggestion task. Results are shown at once with no assessment id.
        if (intent.hasExtra("PRE_SEARCH_QUERY")) {
            search.setText(intent.getStringExtra("PRE_SEARCH_QUERY"));
            showResults(intent.getStringExtra("PRE_SEARCH_QUERY"), null);
        } else {
            // With no preset query, the community, affiliate and bookmark tabs only get a hint.
            // Any other tab loads initial suggestions for the empty query.
            if (fromTab.equalsIgnoreCase(HomeTab.COMMUNITY.name())) {
                search.setHint(appLevel.getLabel(StringRes.search_in_discussion_hint, "search_in_discussion_hint"));
            } else if (fromTab.equalsIgnoreCase(HomeTab.AFFILIATE.name())) {
                search.setHint(appLevel.getLabel(StringRes.course_search_hint, "course_search_hint"));
            } else if (fromTab.equalsIgnoreCase(HomeTab.BOOKMARKS.name())) {
                search.setHint(appLevel.getLabel(StringRes.bookmark_search_hint, "bookmark_search_hint"));
            } else {
                startSuggestionTask("", true);
            }
        }
        // Listeners are attached last, so the setText calls above do not trigger the watcher.
        backButton.setOnClickListener(this::onBackClicked);
        search.addTextChangedListener(textWatcher);
        cancel.setOnClickListener(this::onClearClicked);
        search.setOnEditorActionListener(this::onEditorAction);
    }

    private void onBackClicked(View view) {
        GenUtil.INSTANCE.hideKeyboard(SearchActivity.this, search);
        // Finishing is posted to the main looper 100 ms after the hide-keyboard request rather
        // than run at once.
        new Handler(Looper.getMainLooper()).postDelayed(this::closeActivity, 100);
    }

    private void onClearClicked(View view) {
        search.setText("");
    }

    /**
     * Only hides the keyboard on the search action and starts no search. Returning false leaves
     * the default editor-action handling in place.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            GenUtil.INSTANCE.hideKeyboard(SearchActivity.this, search);
        }
        return false;
    }


    /**
     * cancel(true) interrupts the previous task, and AsyncTask skips onPostExecute for a cancelled
     * task, so only the newest task fills the list. THREAD_POOL_EXECUTOR runs tasks in parallel
     * instead of queuing them serially.
     */
    private void startSuggestionTask(String query, boolean fromInit) {
        if (mTask != null) {
            mTask.cancel(true);
        }
        mTask = new SuggestionTask(fromInit);
        mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query);
    }


    /**
     * The watcher is removed around setText, so picking a suggestion neither hides the results nor
     * starts a new fetch. The cursor is moved to the end only after the results are set up.
     */
    public void onSuggestionSelected(SearchItem searchItem) {
        mRecyclerView.setVisibility(View.GONE);
        search.removeTextChangedListener(textWatcher);
        search.setText(searchItem.title);
        search.addTextChangedListener(textWatcher);
        showResults(searchItem.title, searchItem.id);
        search.setSelection(searchItem.title.length());
    }

    /**
     * Shows either the progress bar or the clear button, never both.
     */
    public void setLoading(Boolean visible) {
        if (visible) {
            mProgressBar.setVisibility(View.VISIBLE);
            cancel.setVisibility(View.GONE);
        } else {
            mProgressBar.setVisibility(View.GONE);
            cancel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Collects suggestions on a background thread into its own list. onPostExecute reads that list
     * on the main thread; the returned string is not read there beyond the super call.
     */
    private class SuggestionTask extends AsyncTask<String, Void, String> {

        private final boolean isInitial;
        /**
         * Each task has its own list, so a cancelled task never touches the list of the task that
         * replaced it.
         */
        ArrayList<SearchItem> suggestions = new ArrayList<>();

        private SuggestionTask(boolean isInitial) {
            this.isInitial = isInitial;
        }

        @Override
        protected String doInBackground(String... p) {
            String query;
            SessionUtility util = SessionUtility.getInstance(SearchActivity.this);
            Boolean affilateSearch = false;
            Boolean bookmarkSearch = false;
            String bookmarkUrl = "assessments/suggestions/quizlivetest";
            if (fromTab.equalsIgnoreCase(HomeTab.AFFILIATE.name())) {
                affilateSearch = true;
            }
            if (fromTab.equalsIgnoreCase(HomeTab.BOOKMARKS.name())) {
                bookmarkSearch = true;
            }
            // Outside the affiliate tab, an empty query first tries the stored comma-separated
            // defaultSearchSuggest string. For example, "a,b" yields two history rows and skips
            // the network. If the stored string is empty, the code falls through to the API with
            // an empty query.
            if (p[0].equals("") && !affilateSearch) {
                String result = util.getString("defaultSearchSuggest");
                if (result.length() > 0) {
                    String[] strings = result.split(",");
                    for (String s : strings) {
                        SearchItem searchItem = new SearchItem(s, getResources().getDrawable(DrawableRes.ic_history));
                        suggestions.add(searchItem);
                    }
                    return "true";
                }
            }
            // If doGet throws, this pre-built response is the one the status check below sees.
            ApiResponse response = new ApiResponse("", AppUtils.pendingCount);
            Map<String, String> map = new HashMap<>();
            // Sets the default type; the affiliate branch overwrites it with "course".
            if (util.isCoursesEnabled()) {
                map.put("type", "courses");
            } else {
                map.put("type", "eBooks");
            }
            // Chooses one of three endpoints. Affiliate sends the text as value to
            // organizations/suggestions, bookmarks send it as name to the assessments path, and
            // all others send it as query to the organization's suggest path. The text is
            // lowercased in every case.
            if (affilateSearch) {
                map.put("type", "course");
                map.put("key", "galridex:resource.galridex:title");
                map.put("pubId", "");
                map.put("circleId", "");
                map.put("value", p[0].toLowerCase());
                query = "organizations/suggestions";
            } else if (bookmarkSearch) {
                map.put("name", p[0].toLowerCase());
                query = bookmarkUrl;
            } else {
                map.put("query", p[0].toLowerCase());
                query = "bs/organizations/" + appLevel.getOrgId() + "/suggest";
            }
            try {
                response = ApiClient.doGet(query, map);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }

            // A non-200 status returns "true" with an empty list, which makes the empty layout
            // appear. A parse error returns "false", and rows added before the failure stay in the
            // list.
            if (response.getStatusCode() == 200) {
                try {
                    // The bookmark reply is an object with a data array. Each title comes from the
                    // nested resource object, and the item's _id is passed as the third
                    // constructor argument.
                    if (bookmarkSearch) {
                        JSONObject jsonObject = new JSONObject(response.getBody());
                        JSONArray array = jsonObject.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            SearchItem searchItem = new SearchItem(object.getJSONObject("galridex:resource").getString("galridex:title"), getResources().getDrawable(DrawableRes.ic_history), array.getJSONObject(i).getString("_id"));
                            suggestions.add(searchItem);
                        }
                    } else {
                        JSONArray array = new JSONArray(response.getBody());
                        for (int i = 0; i < array.length(); i++) {
                            SearchItem searchItem;
                            // The affiliate reply is an array of strings. Other replies are arrays
                            // of objects whose _id goes into the first constructor argument, the
                            // slot the bookmark branch fills with the title.
                            if (affilateSearch) {
                                searchItem = new SearchItem(array.getString(i), getResources().getDrawable(DrawableRes.ic_history));
                            } else {
                                searchItem = new SearchItem(array.getJSONObject(i).getString("_id"), getResources().getDrawable(DrawableRes.ic_history));
                            }
                            suggestions.add(searchItem);
                        }
                    }
                    return "true";
                } catch (Exception e) {
                    return "false";
                }
            }
            return "true";
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // The list is always made visible. The recent label and the adapter's recent flag
            // depend on whether the field is empty when the task finishes, not when it started.
            mRecyclerView.setVisibility(View.VISIBLE);
            Boolean recent = search.getText().toString().isEmpty();
            if (recent) {
                recentSearches.setVisibility(View.VISIBLE);
            } else {
                recentSearches.setVisibility(View.GONE);
            }
            SearchSuggestionAdapter adapter = new SearchSuggestionAdapter(SearchActivity.this, suggestions, recent);
            mRecyclerView.setAdapter(adapter);
            // When there are no suggestions, the empty layout is filled with localized labels and
            // shown; otherwise it is hidden.
            if (suggestions == null || suggestions.isEmpty()) {
                AppCompatTextView emptyTitle = emptyLayout.findViewById(IdRes.txt_no_result_title);
                AppCompatTextView emptyMessage = emptyLayout.findViewById(IdRes.txt_no_result_message);
                emptyTitle.setText(appLevel.getLabel(StringRes.no_results_found, "no_results_found"));
                emptyMessage.setText(appLevel.getLabel(StringRes.we_couldnt_find_what_youre_looking_for, "we_couldnt_find_what_youre_looking_for"));
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.GONE);
            }

        }
    }

}
