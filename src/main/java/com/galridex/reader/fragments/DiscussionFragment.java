/*
 * Shows a paged discussion feed in a RecyclerView, loading the blocked-user list before any feed
 * page is fetched. onCreateView wires the views, and onActivityCreated reads the arguments and
 * builds the adapter. It then either shows a login prompt or calls loadUsers, whose callback
 * onUsersLoaded starts the first FeedLoadTask. Each task picks its skip value from the shared
 * refreshing flag, fetches up to 12 items from an endpoint chosen by the feed type, and merges
 * them into feedItems and the adapter on the main thread. The static pending and needsRefresh
 * fields let other screens ask for a comment patch or a full reload, which onResume and
 * setUserVisibleHint act on.
 */
package com.galridex.reader.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.LoginScreenActivity;
import com.galridex.reader.activity.StartDiscussionActivity;
import com.galridex.reader.entities.DiscussionEntity;
import app.community.model.BlockedUserList;
import com.galridex.reader.utility.AppUtility;
import com.galridex.reader.utility.BlockedUsersTask;
import com.galridex.reader.utility.ServerUrlType;
import com.galridex.reader.utility.ServerUrls;
import com.galridex.reader.utility.SessionUtility;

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

import resources.ColorRes;
import resources.DrawableRes;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

import app.network4.ApiClient;
import app.network4.ApiResponse;

import app.reader.ui.DiscussionFeedAdapter;

public class DiscussionFragment extends Fragment {

    /**
     * Feed id whose comments were changed on another screen; onResume consumes it together with
     * pendingComments, and onPause resets both.
     */
    public static String pendingFeedId = "";
    public static ArrayList pendingComments;

    /**
     * Reload requests for the "All" tab and for the other feed types; they are read on resume or
     * when the tab becomes visible, and cleared on pause.
     */
    public static boolean needsRefreshAll = false;
    public static boolean needsRefreshMine = false;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar progressBar;
    private ProgressBar footerProgressBar;
    private TextView feedEndMessage;
    private TextView noDataMessage;
    private Button noContentButton;
    private ImageView emptyIcon;
    private SessionUtility session;
    private String feedType = "All";
    private LinearLayout noDataView;
    private RelativeLayout rootLayout;
    private DiscussionFeedAdapter adapter;
    /**
     * Every DiscussionEntity loaded since the last skip-0 page, in server order; it is saved in
     * onSaveInstanceState and re-added to a fresh adapter in onUsersLoaded.
     */
    private ArrayList feedItems = new ArrayList();
    private Activity activity;
    /**
     * Offset sent to the server; FeedLoadTask.onPreExecute sets it to 0 on a refresh or adds 12
     * for the next page, e.g. 0, then 12, then 24.
     */
    private int skip = 0;
    BlockedUserList blockedUsers;
    /**
     * True while a fresh load is pending; it makes onPreExecute restart at skip 0 and keeps
     * onUsersLoaded from starting a second first load.
     */
    private boolean refreshing = false;
    ApplicationLevel appLevel;
    private boolean fromCourse = false;
    private boolean courseDownloaded = false;
    private boolean isSample = false;
    private boolean isVideo = false;

    private boolean isSearch = false;
    private String circleId = "";
    private String courseId = "";
    private String itemId = "";
    private String searchQuery = "";

    SimpleDateFormat dateFormat;

    public FeedLoadTask feedTask;

    /**
     * Marks the load as a refresh so the next task restarts at skip 0, empties both local and
     * adapter lists, then fetches. If the adapter is still null, the items are cleared but nothing
     * is loaded.
     */
    private void refreshFeed() {
        needsRefreshMine = false;
        feedItems.clear();
        refreshing = true;
        if (adapter != null) {
            adapter.clearFeed();
            // The course view skips the group selection.
            if (!fromCourse) {
                adapter.selectFirstGroup();
            }
            loadFeed(feedType);
            adapter.refreshHeader();
        }
    }

    /**
     * Replaces the list with the not-logged-in icon and a login button; onNoContentClick
     * recognises this button by its label.
     */
    private void showLoginPrompt() {
        rootLayout.setBackgroundColor(getResources().getColor(ColorRes.white));
        noDataView.setVisibility(View.VISIBLE);
        emptyIcon.setImageDrawable(getResources().getDrawable(DrawableRes.ic_not_logged_in));
        noDataMessage.setText(appLevel.getString(StringRes.login_discussion_alert, "login_discussion_alert"));
        noContentButton.setText(appLevel.getString(StringRes.login, "login"));
        noContentButton.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        feedEndMessage.setVisibility(View.GONE);
    }

    /**
     * Same empty-state layout as the login prompt, but with no button, because there is nothing to
     * act on offline.
     */
    private void showNoConnection() {
        rootLayout.setBackgroundColor(getResources().getColor(ColorRes.white));
        noDataView.setVisibility(View.VISIBLE);
        emptyIcon.setImageDrawable(getResources().getDrawable(DrawableRes.ic_no_connection_large));
        noDataMessage.setText(appLevel.getString(StringRes.no_internet_connection2,"no_internet_connection2"));
        noContentButton.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        feedEndMessage.setVisibility(View.GONE);
    }

    private void showFeedList() {
        rootLayout.setBackgroundColor(getResources().getColor(ColorRes.windowBackground));
        noDataView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Callback of BlockedUsersTask; the isAdded check drops results that arrive after the fragment
     * has left its activity. A null list keeps the blocked users set earlier.
     */
    private void onUsersLoaded(boolean refresh, BlockedUserList blockedUsers) {
        if (isAdded() && !requireActivity().isFinishing()) {
            if (blockedUsers != null) {
                this.blockedUsers = blockedUsers;
                adapter.setBlockedUsers(blockedUsers);
            }
            if (refresh) {
                refreshFeed();
            } else if (feedItems.size() == 0 && !refreshing) {
                refreshing = true;
                loadFeed(feedType);
            } else {
                adapter.addFeedItems(feedItems);
            }
        }
    }

    private void onSwipeRefresh() {
        loadUsers(true);
    }

    /**
     * The action depends on the label currently shown on the button, compared with the localized
     * strings, so changing those texts changes which branch runs.
     */
    private void onNoContentClick(ViewGroup view, View v) {
        if (noContentButton.getText().toString().equalsIgnoreCase(appLevel.getString(StringRes.login, "login"))) {
            // Flags clear the activities above any existing login screen and allow a start from a
            // non-activity context.
            AppUtility.isLoading = true;
            Intent loginIntent = new Intent(getActivity(), LoginScreenActivity.class);
            loginIntent.putExtra("IS_CART_READY", "false");
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            loginIntent.putExtra("IS_CART_READY", "false");
            startActivity(loginIntent);
        } else if (noContentButton.getText().toString().equalsIgnoreCase(appLevel.getString(StringRes.start_a_discussion,"start_a_discussion"))) {
            // The thumbnail URL is built from the base server URL and the current user id.
            String url = ServerUrls.instance.getServerUrl(ServerUrlType.BASE_URL.name()) + "profile/" +
                    appLevel.getUserId() + "" + "/thumb";
            Intent intent = new Intent(getActivity(), StartDiscussionActivity.class);
            intent.putExtra("profile_url", url);
            intent.putExtra("IS_COURSE", true);
            startActivity(intent);
        } else {
            // Any other label, such as the course "ask your doubts" text. On the "All" tab a
            // discussion can only start in course mode or when the adapter reports more than one
            // group; otherwise a toast explains why.
            if (feedType.equalsIgnoreCase("All")) {
                ArrayList groups = adapter.getGroups();
                if (fromCourse || (groups != null && groups.size() > 1)) {
                    // The full-size picture URL carries the user id and auth token as query
                    // parameters.
                    String pictureUrl = ServerUrls.instance.getServerUrl(ServerUrlType.BASE_URL.name()) + "profile/" + appLevel.getUserId() + "" + "/pic" + "?userId=" + appLevel.getUserId() + "&authToken=" + appLevel.getAuthToken();
                    Intent intent = new Intent(getActivity(), StartDiscussionActivity.class);
                    intent.putExtra("profile_url", pictureUrl);
                    if (fromCourse) {
                        intent.putExtra("IS_COURSE_DOWNLOADED", courseDownloaded);
                        intent.putExtra("IS_FROM_COURSE", true);
                        intent.putExtra("CIRCLE_ID", circleId);
                        intent.putExtra("COURSE_ID", courseId);
                        intent.putExtra("ITEM_ID", itemId);
                    }
                    // Course platforms get a flag instead of the group list.
                    if (session.isCoursePlatform()) {
                        intent.putExtra("IS_COURSE", true);
                    } else {
                        intent.putExtra("groups_data", groups);
                    }
                    getActivity().startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), appLevel.getString(StringRes.user_not_part_of_any_group_alert,"user_not_part_of_any_group_alert"), Toast.LENGTH_LONG).show();
                }
            } else {
                // On other feed types the button switches the parent's ViewPager back to its first
                // page; container may be null, so both lookups are guarded.
                if (view != null) {
                    ViewPager viewPager = (ViewPager) view.findViewById(IdRes.store_home_viewpager);
                    if (viewPager != null) {
                        viewPager.setCurrentItem(0);
                    }
                }
            }
        }
    }

    // Puts comments edited elsewhere back onto the matching feed item.
    private void applyPendingComments() {
        if (pendingFeedId.isEmpty() || pendingComments == null) return;
        // Only the first item with a matching id is updated, and the whole list is redrawn.
        for (Object object : feedItems) {
            DiscussionEntity item = (DiscussionEntity) object;
            if (item.getFeedId().equals(pendingFeedId)) {
                item.setComments(pendingComments);
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Also sets refreshing, which the next FeedLoadTask.onPreExecute reads to choose the
     * full-screen progress bar and a skip of 0.
     */
    public void setSkip(int skip) {
        refreshing = true;
        this.skip = skip;
    }

    public void hideFooterProgress() {
        footerProgressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the message alone: the label is set for the current mode, but the button, list, footer
     * spinner and end message are all hidden.
     */
    public void showEmptyMessage(String message) {
        noDataView.setVisibility(View.VISIBLE);
        noDataMessage.setText(message);
        if (fromCourse) {
            noContentButton.setText(appLevel.getString(StringRes.ask_your_doubts, "ask_your_doubts"));
        } else {
            noContentButton.setText(appLevel.getString(StringRes.start_a_discussion,"start_a_discussion"));
        }
        noContentButton.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        footerProgressBar.setVisibility(View.GONE);
        feedEndMessage.setVisibility(View.GONE);
    }

    /**
     * One page request. It returns a status string from the background thread: "true", "false",
     * "no_internet", the auth-mismatch body, or "" for a non-200 reply. onFetchResult turns that
     * string into UI changes.
     */
    public class FeedLoadTask extends AsyncTask<String, Void, String> {

        private String feedTabName;

        /**
         * Items of the page fetched by this task only.
         */
        private final ArrayList pageItems = new ArrayList();

        String result = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the fetch, so the skip value it sets is the one put
            // into the request.
            if (refreshing) {
                skip = 0;
                progressBar.setVisibility(View.VISIBLE);
                footerProgressBar.setVisibility(View.GONE);
            } else {
                // Adds 12, the same value as the "limit" parameter, so each page starts right
                // after the previous one.
                skip += 12;
                progressBar.setVisibility(View.GONE);
                footerProgressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            return fetchFeed(params);
        }

        protected String fetchFeed(String[] params) {
            if (AppUtility.isNetworkConnected(activity)) {
                ApiResponse data = new ApiResponse("", AppUtility.pendingCount);
                Map map = new HashMap();
                String url = "";
                boolean isAuth = true;

                // "All" uses the organization feed when logged in, or the public feed without auth
                // otherwise. "Mine" and "Started" share the user-feed endpoint; "Commented" and
                // "Tagged" each have their own. Every value except "All" is labelled "Mine" for
                // the empty-state check.
                if (params[0].equalsIgnoreCase("All")) {
                    feedTabName = "All";
                    if (session.isLoggedIn()) {
                        url = "activities/organization/" + appLevel.getOrgId();
                    } else {
                        url = "organization/feeds/all";
                        isAuth = false;
                    }
                } else {
                    feedTabName = "Mine";
                    if (params[0].isEmpty() || params[0].equalsIgnoreCase("Mine") || params[0].equalsIgnoreCase("Started")) {
                        url = "userfeed/get";
                    } else if (params[0].equalsIgnoreCase("Commented")) {
                        url = "commentedUserfeed/get";
                    } else if (params[0].equalsIgnoreCase("Tagged")) {
                        url = "taggedUserfeed/get";
                    }
                }

                map.put("limit", "12");
                map.put("skip", "" + skip);
                // Search and course filters are added on top of the paging parameters.
                if (isSearch) {
                    map.put("query", searchQuery);
                }
                if (fromCourse) {
                    map.put("courseId", courseId);
                    if (itemId != null && !itemId.isEmpty()) {
                        map.put("courseItemId", itemId);
                    }
                }
                // On an I/O or state error, data keeps its initial empty-body value and result
                // becomes "false".
                try {
                    data = ApiClient.doGetWithSession(url, map, isAuth);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    result = "false";
                } catch (IOException e) {
                    e.printStackTrace();
                    result = "false";
                }
                // The server signals an expired session with this exact body text; it is checked
                // before the status code.
                if (data.getBody().equals("Auth token do not match")) {
                    result = "Auth token do not match";
                    return result;
                } else {
                    if (data.getStatusCode() == 200) {
                        try {
                            JSONObject resp = new JSONObject(data.getBody());
                            JSONArray jsonFeed = resp.getJSONArray("data");
                            // pageItems holds only the page just fetched; onFetchResult adds it to
                            // feedItems and to the adapter.
                            pageItems.clear();
                            for (int i = 0; i < jsonFeed.length(); i++) {
                                DiscussionEntity d = AppUtility.parseDiscussion(jsonFeed.getJSONObject(i));
                                pageItems.add(d);
                            }
                            result = "true";
                        } catch (JSONException e) {
                            e.printStackTrace();
                            result = "false";
                        }
                    }
                }
            } else {
                result = "no_internet";
            }
            return result;
        }

        /**
         * Runs on the main thread. It always hides every spinner and clears refreshing and the
         * adapter's pagingRequested flag before handling the result, so results that match no
         * case, such as "false" or "", only stop the loading indicators.
         */
        protected void onFetchResult(String result) {
            super.onPostExecute(result);
            if (isAdded() && !requireActivity().isFinishing()) {
                progressBar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                footerProgressBar.setVisibility(View.GONE);
                refreshing = false;
                DiscussionFeedAdapter.pagingRequested = false;
                switch (result) {
                    case "Auth token do not match":
                        // Redirects to the second login screen and finishes the host activity.
                        cancel(true);
                        AppUtility.redirectToSecondLogin(activity);
                        getActivity().finish();
                        break;
                    case "true":

                        // feedItems keeps every page loaded since the first one (skip 0).
                        if (skip == 0)
                            feedItems.clear();
                        feedItems.addAll(pageItems);
                        recyclerView.setVisibility(View.VISIBLE);
                        // In search mode the adapter is emptied first, so it shows only this page
                        // while feedItems keeps accumulating.
                        if (isSearch)
                            adapter.clearFeed();
                        adapter.addFeedItems(pageItems);

                        // A later page with no new items still shows the list; the empty view
                        // appears only when the first page is empty.
                        if (feedItems.size() > 0 || skip > 0) {
                            showFeedList();
                        } else {
                            if (feedTabName.equalsIgnoreCase("Mine") || feedTabName.equalsIgnoreCase("All")) {
                                rootLayout.setBackgroundColor(getResources().getColor(ColorRes.windowBackground));
                                // Overlays the no-data view while keeping the list visible.
                                noDataView.setVisibility(View.VISIBLE);
                                noDataMessage.setText(StringRes.no_messages_here_yet);
                                recyclerView.setVisibility(View.VISIBLE);
                            } else {
                                showEmptyMessage(appLevel.getString(StringRes.no_messages_here_yet, "no_messages_here_yet"));
                            }
                        }
                        break;
                    case "no_internet":
                        showNoConnection();
                        break;
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {
            onFetchResult(result);
        }

    }

    /**
     * Cancelling the previous task stops its onPostExecute from running, so a stale page cannot be
     * merged after a newer request. The thread-pool executor lets the fetch run alongside other
     * AsyncTasks.
     */
    public void loadFeed(String feed) {
        if (feedTask != null) {
            feedTask.cancel(true);
        }
        feedTask = new FeedLoadTask();
        feedTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, feed);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // US locale keeps the digits ASCII on every device. UTC is set because the pattern writes
        // 'Z' as a literal, not as a zone.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        session = SessionUtility.getInstance(getActivity());

        Bundle data = getArguments();

        // The other arguments are read only when FEED_TYPE is present.
        if (data != null && data.containsKey("FEED_TYPE")) {
            feedType = data.getString("FEED_TYPE");
            if (data.containsKey("FROM_COURSE_TAB")) {
                courseDownloaded = data.getBoolean("IS_DOWNLOADED");
                fromCourse = data.getBoolean("FROM_COURSE_TAB");
                circleId = data.getString("CIRCLE_ID");
                itemId = data.getString("ITEM_ID");
                courseId = data.getString("COURSE_ID");
                String discussionType = data.getString("DISCUSSION_TYPE");
            }
            if (data.containsKey("IS_SAMPLE")) {
                isSample = data.getBoolean("IS_SAMPLE");
            }
            if(data.containsKey("SEARCH_QUERY")) {
                isSearch = true;
                searchQuery = data.getString("SEARCH_QUERY");
                // Drops any items restored in onCreateView so they do not mix with search results.
                feedItems.clear();
            }
            if (data.containsKey("IS_VIDEO")) {
                isVideo = data.getBoolean("IS_VIDEO");
            }
        }

        // Built after the arguments are read because it takes the course ids and flags; it also
        // needs the recyclerView from onCreateView.
        adapter = new DiscussionFeedAdapter(this, feedType, fromCourse, circleId, courseId, itemId, courseDownloaded, isSample);
        recyclerView.setAdapter(adapter);

        // A logged-out user in course mode gets the login prompt, and no users or feed are loaded.
        if (!session.isLoggedIn() && fromCourse) {
            showLoginPrompt();
        } else {
            loadUsers(false);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        appLevel = ApplicationLevel.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Restores paging state; onUsersLoaded later shows these restored items instead of
        // fetching page 0 again.
        if (savedInstanceState != null) {
            skip = savedInstanceState.getInt("skip");
            feedType = savedInstanceState.getString("type");
            feedItems = (ArrayList) savedInstanceState.getSerializable("data");
        } else {
            skip = 0;
        }

        View mainView = inflater.inflate(LayoutRes.discussion_fragment, container, false);

        swipeRefreshLayout = mainView.findViewById(IdRes.swipe_refresh_layout);
        progressBar = (ProgressBar) mainView.findViewById(IdRes.discussion_progress_bar);
        footerProgressBar = (ProgressBar) mainView.findViewById(IdRes.discussion_footer_progress_bar);
        feedEndMessage = mainView.findViewById(IdRes.feed_end_message);
        noDataMessage = mainView.findViewById(IdRes.no_data_message);
        emptyIcon = mainView.findViewById(IdRes.empty_list_icon);
        noContentButton = mainView.findViewById(IdRes.no_content_button);
        rootLayout = mainView.findViewById(IdRes.root);
        noDataView = mainView.findViewById(IdRes.no_data_view);
        recyclerView = mainView.findViewById(IdRes.discussion_vertical_list);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));

        // A swipe reloads the blocked users first; the refresh flag makes the callback call
        // refreshFeed.
        swipeRefreshLayout.setOnRefreshListener(() -> onSwipeRefresh());

        noContentButton.setOnClickListener(v -> onNoContentClick(container, v));

        return mainView;
    }

    @Override
    public void onDestroyView() {
        // Cancelling keeps onPostExecute from touching views that are being destroyed.
        if(feedTask != null){
            feedTask.cancel(true);
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared on pause so only requests made while another screen is in front are acted on at
        // the next resume.
        needsRefreshAll = false;
        needsRefreshMine = false;
        pendingFeedId = "";
        pendingComments = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A pending comment patch takes priority; the return skips the reload checks for this
        // resume.
        if (!pendingFeedId.isEmpty() && pendingComments != null) {
            applyPendingComments();
            pendingFeedId = "";
            pendingComments = null;
            return;
        }

        if (feedType.equalsIgnoreCase("All") && needsRefreshAll) {
            refreshFeed();
        }

        if (!feedType.equalsIgnoreCase("All") && needsRefreshMine) {
            refreshFeed();
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("type", feedType);
        outState.putInt("skip", skip);
        outState.putSerializable("data", feedItems);
    }

    void loadUsers(final boolean refresh) {
        // The callback runs onUsersLoaded with the refresh flag captured here, so the blocked list
        // reaches the adapter before any feed load starts.
        BlockedUsersTask task = new BlockedUsersTask(requireActivity(), users -> onUsersLoaded(refresh, users));
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Same reload checks as onResume, applied when a ViewPager makes this tab visible.
        if (isVisibleToUser && feedType.equalsIgnoreCase("All") && needsRefreshAll) {
            refreshFeed();
        }
        if (isVisibleToUser && !feedType.equalsIgnoreCase("All") && needsRefreshMine) {
            refreshFeed();
        }
    }

    public int getSkip() {
        return skip;
    }
}
