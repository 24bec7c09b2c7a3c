package com.galridex.reader.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.fragments.WebinarSearchFragment;
import com.galridex.reader.home.activities.BaseActivity;
import com.galridex.reader.utility.ExtraKeys;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;

import app.reader.ui.SearchSuggestionAdapter;
import app.viewmodel.SearchViewModel;
import models.SearchItem;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

/**
 * Searches the learner's own library. The results (chapters, courses, packages) come from the
 * activity-scoped SearchViewModel and are shown by one fragment per tab; "view all" on the All tab
 * switches to that section's tab. Opened from the library's live sessions tab (its second tab,
 * ExtraKeys.POSITION), it searches the learner's live sessions instead (WebinarSearchFragment).
 * Past queries are kept, newest first, and offered while the box is empty.
 */
public class LibrarySearchActivity extends BaseActivity {

    private static final String HISTORY_KEY = "librarySearchHistory";
    // Tab titles as SearchViewModel names its sections.
    private static final String[] TABS = {"All", "Courses", "Packages", "Chapters"};
    // The result list of each tab, named as a layout's fragment tag names its fragment.
    private static final String[] TAB_FRAGMENTS = {"com.galridex.reader.fragments.AllFragment",
            "com.galridex.reader.fragments.CourseSearchFragment", "com.galridex.reader.fragments.PackagesFragment",
            "com.galridex.reader.fragments.ChaptersFragment"};

    private SearchViewModel searchViewModel;
    private EditText searchInput;
    private TabLayout tabs;
    private RecyclerView recentList;
    private TextView noResultsText;
    // The live sessions' search, when the library's live sessions tab opened this screen.
    private WebinarSearchFragment sessionSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_library_search);
        searchViewModel = new ViewModelProvider(this).get(SearchViewModel.class);
        searchInput = findViewById(IdRes.search_input);
        tabs = findViewById(IdRes.search_tabs);
        recentList = findViewById(IdRes.recent_searches_list);
        noResultsText = findViewById(IdRes.no_results_text);
        findViewById(IdRes.back_button).setOnClickListener(v -> finish());

        searchInput.setHint(applicationLevel.getLocalizedString(StringRes.search, "search"));
        noResultsText.setText(applicationLevel.getLocalizedString(StringRes.no_results_found, "no_results_found"));
        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_SEARCH) return false;
            search(searchInput.getText().toString().trim());
            return true;
        });

        for (String title : TABS) tabs.addTab(tabs.newTab().setText(title));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        tabs.setVisibility(View.GONE);

        searchViewModel.getSelectedTab().observe(this, title -> {
            int index = Arrays.asList(TABS).indexOf(title);
            if (index > 0) tabs.selectTab(tabs.getTabAt(index));
        });
        searchViewModel.getNoResults().observe(this, none -> {
            noResultsText.setVisibility(none ? View.VISIBLE : View.GONE);
            // The live sessions' search has no library tabs.
            tabs.setVisibility(none || sessionSearch != null ? View.GONE : View.VISIBLE);
            findViewById(IdRes.results_container).setVisibility(none ? View.GONE : View.VISIBLE);
        });

        recentList.setLayoutManager(new LinearLayoutManager(this));
        showRecentSearches();
        if (getIntent().getIntExtra(ExtraKeys.POSITION, 0) == 1) {
            sessionSearch = new WebinarSearchFragment();
            getSupportFragmentManager().beginTransaction().replace(IdRes.results_container, sessionSearch).commitNow();
        } else {
            showTab(0);
        }
    }

    private void showTab(int position) {
        Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), TAB_FRAGMENTS[position]);
        getSupportFragmentManager().beginTransaction().replace(IdRes.results_container, fragment).commit();
    }

    private void search(String query) {
        if (TextUtils.isEmpty(query)) return;
        saveQuery(query);
        recentList.setVisibility(View.GONE);
        if (sessionSearch != null) {
            sessionSearch.searchSessions(query);
            return;
        }
        searchViewModel.search(query);
    }

    /** Called by SearchSuggestionAdapter when a past query is tapped. */
    public void onRecentSearchClicked(SearchItem suggestion) {
        searchInput.setText(suggestion.title);
        searchInput.setSelection(suggestion.title.length());
        search(suggestion.title);
    }

    private ArrayList<String> loadQueries() {
        ArrayList<String> queries = new ArrayList<>();
        for (String s : sessionUtility.getString(HISTORY_KEY).split("\n")) {
            if (!s.isEmpty()) queries.add(s);
        }
        return queries;
    }

    /** Keeps the last ten distinct queries, newest first. */
    private void saveQuery(String query) {
        ArrayList<String> queries = loadQueries();
        queries.remove(query);
        queries.add(0, query);
        while (queries.size() > 10) queries.remove(queries.size() - 1);
        sessionUtility.setPref(HISTORY_KEY, TextUtils.join("\n", queries));
    }

    private void showRecentSearches() {
        ArrayList<SearchItem> items = new ArrayList<>();
        for (String q : loadQueries()) items.add(new SearchItem(q, null));
        recentList.setAdapter(new SearchSuggestionAdapter(this, items, true));
    }
}
