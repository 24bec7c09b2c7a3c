/*
 * Shows one library tab as a book grid, picked by the "TAB_TITLE" argument: "Recent" reads the
 * session's saved recent list, "Downloaded" reads the cached book JSON filtered to owned ids, and
 * "All eBooks" asks the server for pages of 12 books, with an optional search query and a
 * horizontal row of subject tags. Background AsyncTasks fill the shared books buffer, and their
 * onPostExecute either passes it to BookListAdapter or shows an empty state whose button text
 * later decides what a tap does. The owned-id list comes from a comma-separated session string, is
 * re-read at many points, and sets each book's Download or Remove status. Static flags on
 * LibraryFragment tell the tabs when downloads changed, and tapping a book opens the reader that
 * matches its format and records it as recent.
 */
package com.galridex.reader.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.FixedFormatReaderActivity;
import com.galridex.reader.activity.MainPdfReaderActivity;
import com.galridex.reader.activity.RedeemCouponActivity;
import com.galridex.reader.activity.ReflowReaderActivity;
import com.galridex.reader.customviews.NpaLinearLayoutManager;
import com.galridex.reader.entities.BookEntity;
import com.galridex.reader.entities.SubjectCategoryEntity;
import com.galridex.reader.utility.AppUtils;
import com.galridex.reader.utility.ServerUrlType;
import com.galridex.reader.utility.ServerUrls;
import com.galridex.reader.utility.SessionUtility;

import app.network4.ApiClient;
import app.network4.ApiResponse;
import app.reader.ui.BookListAdapter;
import cache.BookCacheStore;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import resources.DrawableRes;
import resources.IdRes;
import resources.IntegerRes;
import resources.LayoutRes;
import resources.StringRes;

/**
 * Passes itself to BookListAdapter as the click listener, so onBookClick at the end receives taps
 * on grid items.
 */
public class BookCategoryFragment extends Fragment implements BookListAdapter.OnBookClickListener {

    private RecyclerView bookGrid;
    private RecyclerView subjectList;
    private LinearLayout searchResultContainer;
    private TextView emptyMessage;
    private TextView searchResultLabel;
    private ImageView emptyIcon;

    private Button emptyButton;
    private SessionUtility session;
    private Context context;
    /**
     * Static and set in onAttach. Intents, cache reads, toasts and login redirects use it instead
     * of the fragment's own context.
     */
    public static Activity hostActivity;
    private BookListAdapter bookAdapter;
    private SubjectTagAdapter subjectAdapter;
    /**
     * Ids of owned books, made by splitting the session string on commas with optional spaces
     * around them. For example "a1, b2 ,c3" gives ["a1","b2","c3"]. Arrays.asList returns a
     * fixed-size list, so it is replaced as a whole, never added to.
     */
    private List ownedBookIds = new ArrayList();
    /**
     * Shared result buffer. The parse methods and loadRecentBooks clear and refill it, on
     * background threads inside the tasks, and onPostExecute reads it on the main thread.
     */
    private final ArrayList books = new ArrayList();
    /**
     * One of "Recent", "Downloaded" or "All eBooks". Every branch in the lifecycle methods and the
     * tasks compares against these exact strings.
     */
    public String tabTitle = "";
    /**
     * Set when a reader is opened from the Recent tab, so onResume rebuilds the recent list on
     * return. It survives recreation through onSaveInstanceState.
     */
    private boolean refreshRecent = false;
    private String searchQuery = "";
    /**
     * Set only by the apply-access-code button, so onResume knows the user is coming back from the
     * coupon screen.
     */
    private boolean returningFromCoupon = false;
    /**
     * Server "skip" value for the paged All eBooks request. BookLoadTask.onPreExecute raises it by
     * 12 for a load-more and resets it to 0 otherwise.
     */
    private int skipOffset = 0;
    /**
     * Stored by loadBooks and read later in onPreExecute to decide between next page and first
     * page.
     */
    private boolean loadingMore = false;
    private ProgressBar progressBar;
    private ProgressBar footerProgressBar;
    private BookLoadTask booksTask;
    private SubjectLoadTask subjectsTask;
    private SubjectBooksTask subjectBooksTask;
    ApplicationLevel appLevel;
    /**
     * Made when the fragment is constructed. The reader-opening methods post the recent-list save
     * through it.
     */
    Handler mainHandler = new Handler();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so every view field is already bound. It also needs the context
        // stored in onAttach for the session lookup.
        super.onActivityCreated(savedInstanceState);
        appLevel = ApplicationLevel.getInstance();
        if (savedInstanceState != null) {
            refreshRecent = savedInstanceState.getBoolean("refresh_recent_books");
        }

        // Arguments set the tab and any search text. Everything below branches on them, so they
        // must be read before the first load.
        Bundle arguments = getArguments();
        if (arguments != null) {
            tabTitle = arguments.getString("TAB_TITLE");
            searchQuery = arguments.getString("SEARCH_QUERY");
        }

        session = SessionUtility.getInstance(context);
        // Owned ids have to exist before any book is parsed, because toBookEntity sets each
        // download status from this list.
        ownedBookIds = Arrays.asList(session.getDownloadedBookIds().split("\\s*,\\s*"));

        // The adapter starts empty. The load below, or the kept buffer, fills it.
        bookAdapter = new BookListAdapter(getActivity(), new ArrayList(), this, this);
        bookGrid.setAdapter(bookAdapter);

        // Books are only fetched when the buffer is empty. A fragment whose view is recreated but
        // keeps its instance hides the spinner and shows the kept list.
        if (books.size() == 0) {
            loadBooks(false);
        } else {
            bookAdapter.updateBookList(books);
            progressBar.setVisibility(View.GONE);
        }



        // The subject tag row belongs only to the unfiltered All eBooks tab. Search results and
        // the other tabs hide it.
        if (tabTitle.equals("All eBooks") && searchQuery.isEmpty()) {

            subjectList.setVisibility(View.VISIBLE);
            subjectAdapter = new SubjectTagAdapter();
            subjectList.setLayoutManager(new NpaLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            subjectList.setAdapter(subjectAdapter);
            // The adapter was just created and holds no subjects, so this path requests them.
            if (subjectAdapter.subjects.size() == 0) {
                loadSubjects();
            }
        } else {
            subjectList.setVisibility(View.GONE);
        }

        AppUtils.checkEmailVerification(context);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof Activity) {
            hostActivity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Binds every view used by the tasks and click handlers. The grid's column count comes
        // from an integer resource, so it can differ by screen configuration.
        View view = inflater.inflate(LayoutRes.library_book_category_fragment, container, false);
        bookGrid = (RecyclerView) view.findViewById(IdRes.org_book_gridview);
        subjectList = (RecyclerView) view.findViewById(IdRes.book_subject_category_list);
        emptyMessage = (TextView) view.findViewById(IdRes.library_no_book_message);
        emptyIcon = (ImageView) view.findViewById(IdRes.empty_list_icon);

        emptyButton = (Button) view.findViewById(IdRes.no_content_button);
        Button clearSearchButton = (Button) view.findViewById(IdRes.clear_search_button);
        searchResultLabel = (TextView) view.findViewById(IdRes.search_result_label);
        searchResultContainer = (LinearLayout) view.findViewById(IdRes.search_result_label_container);
        progressBar = (ProgressBar) view.findViewById(IdRes.book_progress_bar);
        footerProgressBar = (ProgressBar) view.findViewById(IdRes.library_footer_progress_bar);

        bookGrid.setLayoutManager(new GridLayoutManager(getActivity(),
                getResources().getInteger(IntegerRes.assessment_catagory_columns)));

        // The empty-state views stay hidden until a load reports no data or no connection.
        emptyIcon.setVisibility(View.GONE);
        emptyMessage.setVisibility(View.GONE);
        emptyButton.setVisibility(View.GONE);

        // The same button serves several empty states. onEmptyButtonClick reads its current text
        // to pick the action, and the container is passed so it can find the ViewPager.
        emptyButton.setOnClickListener(v -> onEmptyButtonClick(container, v));

        // Clearing the search drops the query and reloads the unfiltered library together with its
        // subject row.
        clearSearchButton.setOnClickListener(v -> reloadLibrary());

        return view;
    }

    @Override
    public void onDestroyView() {
        if (booksTask != null) booksTask.cancel(true);
        if (subjectsTask != null) subjectsTask.cancel(true);
        if (subjectBooksTask != null) subjectBooksTask.cancel(true);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (returningFromCoupon) {
            returningFromCoupon = false;
            // A coupon may have unlocked books. When the tab showed nothing, it restarts from the
            // first page and skips the other checks.
            if (books.size() == 0) {
                bookAdapter.clearBooks();
                skipOffset = 0;
                loadBooks(false);
                return;
            }
        }
        // Rebuilds the recent list at once on the main thread, since opening a book from this tab
        // moved it to the top.
        if (tabTitle.equals("Recent") && refreshRecent) {
            refreshRecent = false;
            ownedBookIds = Arrays.asList(session.getDownloadedBookIds().split("\\s*,\\s*"));
            books.clear();
            loadRecentBooks();
            // When the list is empty, the grid and empty views are left as they were.
            if (books.size() > 0) {
                bookAdapter.updateBookList(books);
                emptyIcon.setVisibility(View.GONE);
                emptyMessage.setVisibility(View.GONE);
                emptyButton.setVisibility(View.GONE);
            }
        } else if (tabTitle.equals("All eBooks") && books.size() > 0) {
            // These static flags are set in LibraryFragment when downloads change.
            // downloadBookFlag is not cleared here, while allBookFlag is cleared once
            // its statuses have been applied.
            if (LibraryFragment.downloadBookFlag || LibraryFragment.allBookFlag) {
                ownedBookIds = Arrays.asList(session.getDownloadedBookIds().split("\\s*,\\s*"));
                if (LibraryFragment.downloadBookFlag) {
                    // While downloadBookFlag is set, the list is only redrawn. Recomputing
                    // statuses is left to the allBookFlag branch.
                    bookAdapter.refreshList();
                } else if (LibraryFragment.allBookFlag) {
                    LibraryFragment.allBookFlag = false;
                    // Applies the re-read owned ids to each item's status before redrawing, so the
                    // Download and Remove labels match the current downloads.
                    bookAdapter.updateDownloadStatuses(ownedBookIds);
                    bookAdapter.refreshList();
                }
            } else {
                return;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only refreshRecent is saved. The book buffer and paging offset are not part of the saved
        // state.
        outState.putBoolean("refresh_recent_books", refreshRecent);
    }

    @Override
    public void onStart() {
        // Download broadcast receivers are active only between onStart and onStop, matching the
        // unregister call below.
        bookAdapter.registerDownloadReceivers();
        super.onStart();
    }

    @Override
    public void onStop() {
        bookAdapter.unregisterReceivers();
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The Downloaded and Recent tabs never show the subject row or the search label, whichever
        // way visibility changes.
        if (tabTitle.equals("Downloaded") || tabTitle.equals("Recent")) {
            subjectList.setVisibility(View.GONE);
            searchResultContainer.setVisibility(View.GONE);
        }
        // downloadBookFlag marks a download changed elsewhere. The Downloaded tab reloads once
        // when it becomes visible, then clears the flag.
        if (tabTitle.equals("Downloaded") && isVisibleToUser && LibraryFragment.downloadBookFlag) {
            // Clears the flag before reloading so later visibility changes do not reload again.
            LibraryFragment.downloadBookFlag = false;
            ownedBookIds = Arrays.asList(session.getDownloadedBookIds().split("\\s*,\\s*"));
            books.clear();
            loadBooks(false);
        } else if (isVisibleToUser && tabTitle.equals("Recent") && !refreshRecent) {
            refreshRecent = false;
            ownedBookIds = Arrays.asList(session.getDownloadedBookIds().split("\\s*,\\s*"));
            books.clear();
            loadRecentBooks();
            if (books.size() > 0) {
                bookAdapter.updateBookList(books);
                emptyIcon.setVisibility(View.GONE);
                emptyMessage.setVisibility(View.GONE);
                emptyButton.setVisibility(View.GONE);
            }
        } else if (isVisibleToUser && tabTitle.equals("All eBooks") && books.size() > 0) {
            // The search label follows the current query each time the All eBooks tab is shown.
            if (searchQuery != null && !searchQuery.isEmpty()) {
                searchResultContainer.setVisibility(View.VISIBLE);
            } else {
                searchResultContainer.setVisibility(View.GONE);
            }
            ownedBookIds = Arrays.asList(session.getDownloadedBookIds().split("\\s*,\\s*"));
            // Same flag handling as onResume, so a download made on another tab shows here without
            // a new network fetch.
            if (LibraryFragment.downloadBookFlag) {
                bookAdapter.refreshList();
            } else if (LibraryFragment.allBookFlag) {
                LibraryFragment.allBookFlag = false;
                bookAdapter.updateDownloadStatuses(ownedBookIds);
                bookAdapter.refreshList();
            }
        }
    }


    /**
     * With no connection the subject row is hidden and no request is made. Otherwise any running
     * subject task is cancelled first, so only the newest result fills the row.
     */
    private void loadSubjects() {
        if (AppUtils.isNetworkConnected(context)) {
            if (subjectsTask != null) {
                subjectsTask.cancel(true);
            }
            subjectsTask = new SubjectLoadTask();
            // Runs on the thread pool executor, so it can run at the same time as BookLoadTask,
            // which uses the default serial executor.
            subjectsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        } else {
            subjectList.setVisibility(View.GONE);
        }
    }

    /**
     * Only one book load runs at a time: a new call cancels the previous task. The flag is read in
     * onPreExecute to choose the next page or the first.
     */
    public void loadBooks(boolean isLoadMore) {
        loadingMore = isLoadMore;

        if (booksTask != null) booksTask.cancel(true);
        booksTask = new BookLoadTask();
        booksTask.execute();
    }

    /**
     * Cancels the paged catalog load so its result cannot overwrite the subject result. It also
     * hides the footer spinner, since subject lists are not paged.
     */
    private void loadSubjectBooks(String subjectName) {
        if (booksTask != null) booksTask.cancel(true);
        footerProgressBar.setVisibility(View.GONE);
        if (subjectBooksTask != null) subjectBooksTask.cancel(true);
        subjectBooksTask = new SubjectBooksTask();
        subjectBooksTask.execute(subjectName);
    }

    /**
     * Reads a bare JSON array of books. If the outer array fails to parse, the buffer is left
     * unchanged. If one item fails, the buffer keeps only the items read before it.
     */
    private void parseBookArray(String content) {
        try {
            JSONArray booksArray = new JSONArray(content);
            books.clear();
            for (int position = 0; position < booksArray.length(); position++) {
                JSONObject bookObject = booksArray.getJSONObject(position);
                books.add(toBookEntity(bookObject));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the {"data":[...]} cache form. Books still owned are kept; books no longer owned are
     * removed from the adapter's stored JSON, so the cache shrinks to match the downloads.
     */
    private void parseDownloadedBooks(String content) {
        try {
            JSONObject json = new JSONObject(content);
            JSONArray booksArray = json.getJSONArray("data");
            books.clear();
            for (int position = 0; position < booksArray.length(); position++) {
                JSONObject bookObject = booksArray.getJSONObject(position);
                BookEntity entity = toBookEntity(bookObject);
                if (ownedBookIds.contains(entity.getBookIdExist())) {
                    books.add(entity);
                } else {
                    bookAdapter.removeBookJsonFromDb(entity.getBookIdExist());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The circle data response nests the list one level deeper, as {"data":{"data":[...]}}.
     */
    private void parseCircleBooks(String content) {
        try {
            JSONObject json = new JSONObject(content);
            JSONObject dataObject = json.getJSONObject("data");
            JSONArray booksArray = dataObject.getJSONArray("data");
            books.clear();
            for (int position = 0; position < booksArray.length(); position++) {
                JSONObject bookObject = booksArray.getJSONObject(position);
                books.add(toBookEntity(bookObject));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads a subject's book list in {"data":[...]} form and replaces the buffer with it.
     */
    private void parseSubjectBooks(String content) {
        try {
            JSONObject json = new JSONObject(content);
            JSONArray booksArray = json.getJSONArray("data");
            books.clear();
            for (int position = 0; position < booksArray.length(); position++) {
                JSONObject bookObject = booksArray.getJSONObject(position);
                books.add(toBookEntity(bookObject));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets to the unfiltered library: it drops the query, re-reads owned ids, reloads the first
     * page and reloads subjects.
     */
    private void reloadLibrary() {
        searchQuery = "";
        searchResultContainer.setVisibility(View.GONE);
        ownedBookIds = Arrays.asList(session.getDownloadedBookIds().split("\\s*,\\s*"));
        books.clear();
        loadBooks(false);

        // An attached adapter with no subjects only needs a fetch. Otherwise a new empty adapter
        // is attached first, which also covers tabs where none was ever created.
        if (subjectAdapter != null && subjectAdapter.subjects.size() == 0) {
            loadSubjects();
        } else {
            subjectAdapter = new SubjectTagAdapter();
            subjectList.setLayoutManager(new NpaLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            subjectList.setAdapter(subjectAdapter);
            loadSubjects();
        }
    }

    /**
     * Turns the bare-array form of the Downloaded cache, a list of circles, into owned books. For
     * each circle's "_id.subject" it reads that subject's cached book list, keeps the books whose
     * "galridex:resource.id" is owned, and writes the result back as {"data":[...]}. Later reads
     * therefore take the object branch in BookLoadTask.
     */
    private String filterOwnedBooks(String jsonString) {
        // The collected books are wrapped as {"data":[...]} for the cache, while the method
        // returns just the array for parseBookArray.
        JSONObject outputObject = new JSONObject();
        JSONArray outputArray = new JSONArray();
        try {
            JSONArray jArray = new JSONArray(jsonString);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject circleObject = jArray.getJSONObject(i);
                // Each circle entry names its subject under "_id.subject". That name is the key
                // for the per-subject cache read next.
                String circleSubject = circleObject.getJSONObject("_id").getString("subject");
                String cachedCirlceString = BookCacheStore.readSubjectBooks(ApplicationLevel.getInstance().getCacheKey(), hostActivity, circleSubject);
                // An empty string means nothing is cached for that subject, so the circle adds no
                // books.
                if (!cachedCirlceString.equals("")) {
                    JSONObject cachedCircle = new JSONObject(cachedCirlceString);
                    JSONArray cachedCircleBooks = cachedCircle.getJSONArray("data");
                    for (int j = 0; j < cachedCircleBooks.length(); j++) {
                        JSONObject bookJson = cachedCircleBooks.getJSONObject(j);
                        // Keeps only books whose "galridex:resource.id" is in the owned list. The
                        // ids in the cache must therefore match the session's id strings exactly.
                        if (ownedBookIds.contains(bookJson.getJSONObject("galridex:resource").getString("id"))) {
                            outputArray.put(cachedCircleBooks.getJSONObject(j));
                        }
                    }
                }

            }
            outputObject.put("data", outputArray);
            // Writing the object form back means the next read of the Downloaded cache does not
            // start with "[".
            BookCacheStore.writeDownloadedBooks(appLevel.getCacheKey(), hostActivity, outputObject.toString());
        } catch (JSONException e) {
            // Parse errors are ignored; whatever was collected so far is returned.
        }

        // When parsing fails partway, the write above is skipped, but the books gathered so far
        // are still returned and shown.
        return outputArray.toString();
    }

    /**
     * Maps one book JSON to a BookEntity. The whole JSON is kept in the entity so it can be saved
     * to the recent list later. "galridex:resource", its "id" and "galridex:authors" must be present,
     * or a JSONException aborts the caller's loop.
     */
    private BookEntity toBookEntity(JSONObject bookObject) throws JSONException {
        BookEntity book = new BookEntity();
        // The raw JSON is stored as text. The reader-opening methods parse it back when saving the
        // book to the recent list.
        book.setBookJsonObject(bookObject.toString());
        book.setBookIdExist(bookObject.getJSONObject("galridex:resource").getString("id"));
        // A book without "galridex:format" is treated as reflow, which decides the reader opened in
        // onBookClick.
        if (bookObject.getJSONObject("galridex:resource").has("galridex:format")) {
            // optString returns an empty string when the key holds JSON null, so the book type can
            // end up empty rather than "reflow".
            book.setBookType(bookObject.getJSONObject("galridex:resource").optString("galridex:format"));
        } else {
            book.setBookType("reflow");
        }
        String authorNames = "";
        if (bookObject.getJSONObject("galridex:resource").getJSONObject("galridex:authors").has("galridex:author")) {
            JSONArray authorsArray;
            // "galridex:author" may be a single string or an array. A single string is wrapped so
            // both cases join the same way.
            if (bookObject.getJSONObject("galridex:resource").getJSONObject("galridex:authors").get("galridex:author") instanceof JSONArray) {
                authorsArray = bookObject.getJSONObject("galridex:resource").getJSONObject("galridex:authors").getJSONArray("galridex:author");
            } else {
                authorsArray = new JSONArray();
                authorsArray.put(bookObject.getJSONObject("galridex:resource").getJSONObject("galridex:authors").getString("galridex:author"));
            }

            // Puts a comma before each name and then drops the first character. For ["A","B"]:
            // ",A" then ",A,B", which becomes "A,B". With no authors the text stays "".
            for (byte n = 0; n < authorsArray.length(); n++) {
                authorNames = authorNames + "," + authorsArray.getString(n);
            }
            if (authorNames.length() > 0) {
                authorNames = authorNames.substring(1, authorNames.length());
            }
        }
        book.setAuthor(authorNames);
        book.setBookId(bookObject.getString("_id"));
        // The status shown on the item depends on whether the resource id is in ownedBookIds at
        // the moment of parsing.
        String status = ownedBookIds.contains(bookObject.getJSONObject("galridex:resource").getString("id")) ?
                "Remove" : "Download";
        book.setDonloadStatus(status);
        // The cover address is the server base URL followed by "/books/<resource id>/cover".
        book.setThumbnailUrl(ServerUrls.instance.getServerUrl(ServerUrlType.BASE_URL.name())
                + "/books/"
                + bookObject.getJSONObject("galridex:resource").getString("id")
                + "/cover");
        // A missing title becomes an empty string instead of throwing, unlike the required fields
        // above.
        book.setTitle(bookObject.getJSONObject("galridex:resource").optString("galridex:title", ""));
        return book;
    }



    /**
     * Reads the session's recent list, where each entry keeps the full book JSON under
     * "book_json". It is called from BookLoadTask in the background and from onResume and
     * setUserVisibleHint on the main thread.
     */
    private void loadRecentBooks() {
        String serviceResponse = "";
        try {
            serviceResponse = session.getRecentBooks();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The buffer is cleared even when the session read fails, so a failed read ends as an
        // empty list.
        books.clear();
        if (serviceResponse.length() > 0) {
            try {
                JSONArray recentArray = new JSONArray(serviceResponse);
                for (byte n = 0; n < recentArray.length(); n++) {
                    JSONObject entry = recentArray.getJSONObject(n);
                    books.add(toBookEntity(entry.getJSONObject("book_json")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void onEmptyButtonClick(final ViewGroup container, View view) {
        // The text set by BookLoadTask.onPostExecute for the current empty state decides the
        // action. Comparisons ignore case and use the same localized strings.
        String buttonText = emptyButton.getText().toString();
        if (buttonText.equalsIgnoreCase(appLevel.getLocalizedString(StringRes.try_again, "try_again"))) {
            // Retry does nothing while still offline, and the no-connection message stays on
            // screen.
            if (AppUtils.isNetworkConnected(context)) {
                loadBooks(false);
                loadSubjects();
            }
        } else if (buttonText.equalsIgnoreCase(appLevel.getLocalizedString(StringRes.apply_access_code, "apply_access_code"))) {
            // Marks the coupon trip so onResume reloads when the user returns, if the tab was
            // still empty.
            returningFromCoupon = true;
            Intent couponIntent = new Intent(hostActivity, RedeemCouponActivity.class);
            startActivity(couponIntent);
        } else if (buttonText.equalsIgnoreCase(getString(StringRes.back_to_library))) {
            reloadLibrary();
        } else if (buttonText.equalsIgnoreCase(getString(StringRes.gotostore))) {
            // The store button does nothing here.
        } else if (buttonText.equalsIgnoreCase("START READING NOW") || buttonText.equalsIgnoreCase(getString(StringRes.download_now))) {
            // The container is the parent given to onCreateView. When the pager found there has
            // three pages, it moves to the third, at index 2.
            if (container != null) {
                ViewPager pager = ((ViewPager) container.findViewById(IdRes.organizationLibraryViewPager));
                if (pager != null && pager.getAdapter().getCount() == 3) {
                    pager.setCurrentItem(2);
                }
            }
        }
    }

    private void saveRecentBook(BookEntity entity) {
        // Books without stored JSON are not added to the recent list. The current time becomes the
        // entry's timestamp.
        if (entity.getBookJsonObject().length() > 0) {
            try {
                session.addRecentBook(new JSONObject(entity.getBookJsonObject()), entity.getBookIdExist(), System.currentTimeMillis());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void openReflowReader(final BookEntity entity, boolean isDownloaded) {
        // The recent-list save is posted to the handler, so it runs after this click finishes and
        // after the reader intent is started.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Method to save the book in recents list.
                if (entity.getBookJsonObject().length() > 0) {
                    try {
                        session.addRecentBook(new JSONObject(entity.getBookJsonObject()), entity.getBookIdExist(), System.currentTimeMillis());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Opening from the Recent tab sets refreshRecent, so onResume rebuilds the list in its new
        // order.
        if (tabTitle.equals("Recent")) {
            refreshRecent = true;
        }
        // Intent to open the book in Reflow Reader Activity.
        Intent intent = new Intent(hostActivity, ReflowReaderActivity.class);
        intent.putExtra("BOOK_ID_EXIST", entity.getBookIdExist());
        intent.putExtra("BOOK_TITLE", entity.getTitle());
        // Tells the reader whether a local copy exists. onBookClick passes false only for reflow
        // books opened online.
        intent.putExtra("BOOK_DOWNLOAD_FLAG", isDownloaded);
        intent.putExtra("IS_SAMPLE", false);
        intent.putExtra("BOOK_WEB_URL", entity.getWebUrlId());
        startActivity(intent);
    }

    public void openFixedReader(final BookEntity entity, boolean isDownloaded) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Method to save the book in recents list.
                if (entity.getBookJsonObject().length() > 0) {
                    try {
                        session.addRecentBook(new JSONObject(entity.getBookJsonObject()), entity.getBookIdExist(), System.currentTimeMillis());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        if (tabTitle.equals("Recent")) {
            refreshRecent = true;
        }
        // Intent to open the book in Fixed Format Reader Activity.
        Intent intent = new Intent(hostActivity, FixedFormatReaderActivity.class);
        intent.putExtra("BOOK_ID_EXIST", entity.getBookIdExist());
        intent.putExtra("BOOK_TITLE", entity.getTitle());
        intent.putExtra("BOOK_DOWNLOAD_FLAG", isDownloaded);
        intent.putExtra("IS_SAMPLE", false);
        intent.putExtra("BOOK_WEB_URL", entity.getWebUrlId());
        startActivity(intent);
    }

    public void openPdfReader(BookEntity entity) {
        // Same recent-list save as the other readers, through saveRecentBook.
        mainHandler.post(() -> saveRecentBook(entity));
        if (tabTitle.equals("Recent")) {
            refreshRecent = true;
        }
        // Intent to open the book in Pdf Reader Activity.
        Intent intent = new Intent(hostActivity, MainPdfReaderActivity.class);
        intent.putExtra("BOOK_ID_EXIST", entity.getBookIdExist());
        intent.putExtra("BOOK_TITLE", entity.getTitle());
        intent.putExtra("BOOK_WEB_URL", entity.getWebUrlId());
        startActivity(intent);
    }

    /**
     * Shows the three empty-state views with whatever icon and text they hold at the time.
     */
    public void showEmptyState() {
        emptyIcon.setVisibility(View.VISIBLE);
        emptyMessage.setVisibility(View.VISIBLE);
        emptyButton.setVisibility(View.VISIBLE);
    }

    /**
     * Loads books for the current tab. The outcome is kept in the status field as "true",
     * "no_data", "no_internet", "false" or the auth-mismatch text, and onPostExecute reads that
     * field rather than its argument.
     */
    private class BookLoadTask extends AsyncTask<Void, Void, String> {

        String status = "";

        @Override
        protected String doInBackground(Void... voids) {
            // Recent needs no network and reads the session only.
            if (tabTitle.equals("Recent")) {
                loadRecentBooks();
                status = books.size() > 0 ? "true" : "no_data";
            } else if (tabTitle.equals("Downloaded")) {
                // An empty cache counts as no data. A cache starting with "[" is converted by
                // filterOwnedBooks; the object form is filtered by parseDownloadedBooks.
                status = (BookCacheStore.readDownloadedBooks(appLevel.getCacheKey(), hostActivity)).trim();
                if (status.isEmpty()) {
                    status = "no_data";
                } else {
                    if (status.startsWith("[")) {
                        parseBookArray(filterOwnedBooks(status));
                    } else {
                        parseDownloadedBooks(status);
                    }
                }
                // The outcome follows the buffer size, so a cache whose books are all no longer
                // owned also ends as "no_data".
                status = books.size() > 0 ? "true" : "no_data";
            } else if (tabTitle.equals("All eBooks") && AppUtils.isNetworkConnected(context)) {
                // A placeholder with an empty body keeps the response non-null when the request
                // throws, so the checks below still run.
                ApiResponse response = new ApiResponse("", AppUtils.pendingCount);
                Map<String, String> params = new HashMap<>();
                params.put("type", "books");
                // An empty object "{}" is sent as queryData.
                JSONObject queryObject = new JSONObject();
                params.put("queryData", queryObject.toString());
                params.put("categoryLevel", "1");
                params.put("isVerticalFilters", "false");
                // Page size 12 matches the 12-step in onPreExecute, so skip always points at the
                // start of the next page.
                params.put("limit", "12");
                params.put("skip", skipOffset + "");
                if (searchQuery != null && searchQuery.length() > 0) {
                    params.put("searchQuery", searchQuery);
                }
                try {
                    response = ApiClient.doGetWithSession("v1/users/circleData/get", params, true);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    status = "false";
                } catch (IOException e) {
                    e.printStackTrace();
                    status = "false";
                }
                // This exact body means the session token was rejected. The early return skips
                // parsing so onPostExecute can send the user to log in.
                if (response.getBody().equals("Auth token do not match")) {
                    status = "Auth token do not match";
                    return "Auth token do not match";
                } else {
                    if (response.getStatusCode() == 200) {
                        parseCircleBooks(response.getBody());
                        status = books.size() > 0 ? "true" : "no_data";
                    } else {
                        status = "false";
                    }
                }
            } else {
                status = "no_internet";
            }
            return status;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            footerProgressBar.setVisibility(View.GONE);
            if (status.equals("Auth token do not match")) {
                cancel(true);
                AppUtils.redirectToSecondLogin(hostActivity);
                // Finishes the host after starting the login redirect, so the library cannot be
                // reached with the rejected session.
                getActivity().finish();
            } else if (status.equals("true")) {
                // Later All eBooks pages are appended and the first page replaces the grid. With
                // skipOffset 24, the buffer holds the third page of 12, which is appended after
                // the first 24 items.
                if(tabTitle.equals("All eBooks") && skipOffset > 0 ){
                    bookAdapter.appendBooks(books);
                } else {
                    bookAdapter.updateBookList(books);
                }
                emptyIcon.setVisibility(View.GONE);
                emptyMessage.setVisibility(View.GONE);
                emptyButton.setVisibility(View.GONE);
                // With an active query, the label repeats it and the subject row is left as is;
                // without one the row is made visible.
                if (searchQuery != null && searchQuery.length() > 0) {
                    searchResultContainer.setVisibility(View.VISIBLE);
                    searchResultLabel.setText("showing results for \"" + searchQuery + "\"");
                } else {
                    searchResultContainer.setVisibility(View.GONE);
                    subjectList.setVisibility(View.VISIBLE);
                }
            } else if (status.equals("no_data")) {
                // The empty Recent tab offers the access-code button, which onEmptyButtonClick
                // sends to the coupon screen.
                if (tabTitle.equals("Recent")) {
                    emptyIcon.setImageDrawable(getResources().getDrawable(DrawableRes.ic_recent_large));
                    emptyMessage.setText(getResources().getString(StringRes.no_book_message2));
                    emptyButton.setText(appLevel.getLocalizedString(StringRes.apply_access_code, "apply_access_code"));
                    emptyIcon.setVisibility(View.VISIBLE);
                    emptyMessage.setVisibility(View.VISIBLE);
                    emptyButton.setVisibility(View.VISIBLE);
                } else if (tabTitle.equals("Downloaded")) {
                    emptyIcon.setImageDrawable(getResources().getDrawable(DrawableRes.ic_download_large));
                    emptyMessage.setText(getString(StringRes.no_data_message));
                    emptyButton.setText(getString(StringRes.download_now));
                    emptyIcon.setVisibility(View.VISIBLE);
                    emptyMessage.setVisibility(View.VISIBLE);
                    emptyButton.setVisibility(View.VISIBLE);
                } else if (tabTitle.equals("All eBooks") && skipOffset == 0) {
                    // A search with no matches offers a way back to the library. An empty catalog
                    // without a query offers the store button.
                    if (searchQuery != null && searchQuery.length() > 0) {
                        emptyMessage.setText(appLevel.getLocalizedFormattedString(StringRes.no_result_found, "no_result_found", searchQuery));
                        emptyButton.setText(getString(StringRes.back_to_library));

                    } else {
                        emptyMessage.setText(getResources().getString(StringRes.no_book_message));
                        emptyButton.setText(getString(StringRes.gotostore));
                    }
                    emptyIcon.setImageDrawable(getResources().getDrawable(DrawableRes.ic_no_data_large));
                    emptyIcon.setVisibility(View.VISIBLE);
                    emptyMessage.setVisibility(View.VISIBLE);
                    emptyButton.setVisibility(View.VISIBLE);
                    subjectList.setVisibility(View.GONE);
                    searchResultContainer.setVisibility(View.GONE);
                }
            } else if (status.equals("no_internet")) {
                emptyIcon.setImageDrawable(getResources().getDrawable(DrawableRes.ic_no_connection_large));
                emptyMessage.setText(appLevel.getLocalizedString(StringRes.no_internet_connection2, "no_internet_connection2"));
                emptyButton.setText(appLevel.getLocalizedString(StringRes.try_again, "try_again"));
                emptyIcon.setVisibility(View.VISIBLE);
                emptyMessage.setVisibility(View.VISIBLE);
                emptyButton.setVisibility(View.VISIBLE);
                searchResultContainer.setVisibility(View.GONE);
            } else {
                Toast.makeText(hostActivity, getResources().getString(StringRes.somethingwentwrong), Toast.LENGTH_SHORT).show();
            }
            // The adapter's static page-limit flag is cleared after each finished load, so another
            // page can be requested.
            if (BookListAdapter.pageLimitReached) {
                BookListAdapter.pageLimitReached = false;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (tabTitle.equalsIgnoreCase("All eBooks")) {
                // Each page holds 12 books.
                if (loadingMore) {
                    skipOffset = skipOffset + 12;
                    progressBar.setVisibility(View.GONE);
                    footerProgressBar.setVisibility(View.VISIBLE);
                } else {
                    skipOffset = 0;
                    progressBar.setVisibility(View.VISIBLE);
                    footerProgressBar.setVisibility(View.GONE);
                }
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fetches the circle list and turns it into subject tags. The first tag is a selected "All
     * eBooks" entry, followed by one unselected tag per circle subject.
     */
    private class SubjectLoadTask extends AsyncTask<String, Void, ArrayList> {

        String status = "";

        @Override
        protected ArrayList doInBackground(String... params) {
            ApiResponse response = new ApiResponse("", AppUtils.pendingCount);
            HashMap<String, String> map = new HashMap<>();
            try {
                response = ApiClient.doGetWithSession("v1/users/books/circles", map, true);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Any non-200 status, or a request that threw, yields null, and the row keeps its
            // current content.
            if (response.getStatusCode() == 200) {
                status = response.getBody();
                if (status.trim().equals("Auth token do not match")) {
                    return null;
                } else {
                    try {
                        JSONArray circles = new JSONArray(status);
                        ArrayList<SubjectCategoryEntity> subjectList = new ArrayList<>();
                        subjectList.clear();
                        SubjectCategoryEntity allSubjects = new SubjectCategoryEntity();
                        // The leading pseudo-tag lets the user return to the paged catalog. Its
                        // title matches the check in the tag click handler.
                        allSubjects.setTitle("All eBooks");
                        allSubjects.setSelected(true);

                        subjectList.add(allSubjects);
                        for (int i = 0; i < circles.length(); i++) {
                            JSONObject circleObject = circles.getJSONObject(i);
                            SubjectCategoryEntity entity = new SubjectCategoryEntity();
                            entity.setTitle(circleObject.getJSONObject("_id").getString("subject"));
                            entity.setSelected(false);
                            subjectList.add(entity);
                        }


                        // Returns on the first successful parse. A parse error falls through to
                        // the null result below.
                        return subjectList;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList result) {
            super.onPostExecute(result);
            if (status.equals("Auth token do not match")) {
                cancel(true);
                AppUtils.redirectToSecondLogin(hostActivity);
                hostActivity.finish();
            } else {
                // Size above 1 means at least one real subject besides the leading "All eBooks".
                // With only that tag, the row is not filled.
                if (result != null && result.size() > 1) {
                    // Tabs that never created a tag adapter ignore the result.
                    if (subjectAdapter != null) {
                        subjectList.setVisibility(View.VISIBLE);
                        subjectAdapter.setSubjects(result);
                    }
                }
            }

        }
    }

    /**
     * Fetches every book of one subject in a single request, with limit 500 and skip 0, and no
     * paging.
     */
    private class SubjectBooksTask extends AsyncTask<String, Void, String> {
        String status = "";

        @Override
        protected String doInBackground(String... subject) {
            if (AppUtils.isNetworkConnected(context)) {
                ApiResponse response = new ApiResponse("", AppUtils.pendingCount);

                Map<String, String> params = new HashMap<>();
                params.put("limit", "500");
                params.put("skip", "0");

                try {
                    // URLEncoder turns spaces into "+", which is changed to "%20" for a path
                    // segment. For example "Earth Science" becomes "Earth%20Science".
                    response = ApiClient.doGetWithSession("/books/subjects/" + URLEncoder.encode(subject[0], "UTF-8").replace("+", "%20"), params, true);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (response.getStatusCode() == 200) {
                    status = response.getBody();
                    if (status.trim().equals("Auth token do not match")) {
                        return status.trim();
                    } else {
                        // The subject list replaces the buffer, so the grid shows only that
                        // subject's books.
                        parseSubjectBooks(status);
                        status = "true";
                    }
                } else {
                    status = "false";
                }
            } else {
                status = "no_internet";
            }
            return status;
        }

        @Override
        protected void onPostExecute(String apiStatus) {
            super.onPostExecute(apiStatus);
            progressBar.setVisibility(View.GONE);
            if (status.equals("Auth token do not match")) {
                cancel(true);
                AppUtils.redirectToSecondLogin(hostActivity);
                getActivity().finish();

            } else if (status.equals("true")) {
                bookAdapter.updateBookList(books);

            } else if (status.equals("no_internet")) {
                Toast.makeText(hostActivity, getString(StringRes.nointernet), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(hostActivity, getResources().getString(StringRes.somethingwentwrong), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Exposes the current paging offset, which moves in steps of 12 on the All eBooks tab.
     */
    public int getSkipOffset() {
        return skipOffset;
    }
    /**
     * Single-select row of subject tags. Selecting a tag clears the grid and loads either the
     * paged catalog or that subject's full list.
     */
    private class SubjectTagAdapter extends RecyclerView.Adapter {

        private ArrayList subjects = new ArrayList();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.store_category_tags_view, parent, false);
            return new TagViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            TagViewHolder viewHolder = (TagViewHolder) holder;
            // Selected tags get the colored rounded background, and the others get the gray one.
            SubjectCategoryEntity categoryEntity = (SubjectCategoryEntity) subjects.get(position);
            viewHolder.titleView.setText(categoryEntity.getTitle());
            if (!categoryEntity.isSelected()) {
                viewHolder.titleView.setBackgroundResource(DrawableRes.bg_rounded_left_right_gray);
            } else {
                viewHolder.titleView.setBackgroundResource(DrawableRes.bg_rounded_left_right);
            }
            viewHolder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the tag that is already selected does nothing, so the same list is
                    // not fetched again.
                    if (((SubjectCategoryEntity) subjects.get(position)).isSelected()) {
                        return;
                    }
                    // Clears every selection before marking the tapped tag, so exactly one tag is
                    // selected.
                    for (SubjectCategoryEntity item : (ArrayList<SubjectCategoryEntity>) subjects) {
                        item.setSelected(false);
                    }
                    ((SubjectCategoryEntity) subjects.get(position)).setSelected(true);
                    // Empties the buffer and grid and resets paging before the new fetch, so old
                    // books never mix with the new result.
                    books.clear();
                    bookAdapter.clearBooks();
                    skipOffset = 0;
                    // The "All eBooks" tag reloads the first catalog page. Any other title is sent
                    // as the subject path.
                    if (((SubjectCategoryEntity) subjects.get(position)).getTitle().equals("All eBooks")) {
                        loadBooks(false);
                    } else {
                        loadSubjectBooks(((SubjectCategoryEntity) subjects.get(position)).getTitle());
                    }
                    // Redraws every tag so the old and new selection backgrounds both update.
                    SubjectTagAdapter.this.notifyDataSetChanged();
                }
            });
        }

        public void setSubjects(ArrayList subjects) {
            // Replaces the list reference with the one from SubjectLoadTask, then redraws the row.
            this.subjects = subjects;
            SubjectTagAdapter.this.notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return subjects.size();
        }

        private class TagViewHolder extends RecyclerView.ViewHolder {
            private final TextView titleView;

            public TagViewHolder(View view) {
                super(view);
                titleView = (TextView) view.findViewById(IdRes.store_category_tag_text);
            }
        }
    }


    @Override
    public void onBookClick(final BookEntity entity) {
        if (entity.getBookType().equalsIgnoreCase("fixed")) {
            if (bookAdapter.isBookDownloaded(entity.getBookIdExist())) {
                openFixedReader(entity, true);
            }
        } else if (entity.getBookType().equalsIgnoreCase("pdf")) {
            if (bookAdapter.isBookDownloaded(entity.getBookIdExist())) {
                openPdfReader(entity);
            }
        } else {
            // Reflow books open from the local copy when downloaded, online when connected, and
            // show an error dialog when neither holds.
            if (bookAdapter.isBookDownloaded(entity.getBookIdExist())) {
                openReflowReader(entity, true);
            } else {
                if (AppUtils.isNetworkConnected(hostActivity)) {
                    openReflowReader(entity, false);
                } else {
                    AppUtils.showAlertDialog(hostActivity, getString(StringRes.error), "No internet connection.This book is not yet downloaded. Please connect to internet to read the book.");
                }
            }
        }
    }
}
