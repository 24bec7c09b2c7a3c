/*
 * Shows blog items in a vertical RecyclerView, either from a list passed in the fragment arguments
 * or, in favorites mode, loaded in the background from ArticleStore. Tapping an item either opens
 * a membership bottom sheet or starts NewsDetailActivity with the item's link briefly extended by
 * session query parameters. A public static flag lets other code ask the favorites list to reload
 * the next time it resumes or becomes visible. onCreateView must run before onActivityCreated and
 * loadBlogs, because both use the views it looks up.
 */
package com.galridex.reader.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.reader.ui.BlogAdapter;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.NewsDetailActivity;
import com.galridex.reader.entities.RSSItem;
import com.galridex.reader.utility.AnalyticsTracker;
import com.galridex.reader.utility.SessionUtility;

import feeds.ArticleStore;

import java.util.ArrayList;

import app.drawer.MembershipBottomSheet;

import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

/**
 * Displays the list of blog items.
 */
public class BlogListFragment extends Fragment implements BlogAdapter.OnBlogClickListener {

    /**
     * Static, so it is shared by every instance; each check clears it before reloading, so one
     * request causes one reload.
     */
    public static boolean needsReload = false;
    private BlogAdapter adapter;
    /**
     * Raw list that is replaced by the argument list or by the store result, and then handed to
     * the adapter.
     */
    private ArrayList blogItems;
    private RecyclerView blogList;
    private ProgressBar progressBar;
    /**
     * Set from the IS_FAV argument; when true the list comes from ArticleStore instead of the
     * arguments.
     */
    private boolean isFavorites = false;
    private LinearLayoutCompat emptyView;
    private AppCompatTextView emptyMessage;
    private ProgressBar footerProgress;

    public BlogListFragment() {
        blogItems = new ArrayList();
    }

    @Override
    public void onBlogClick(RSSItem item, boolean isCourseMembershipRequired) {
        ApplicationLevel applevel = ApplicationLevel.getInstance();
        SessionUtility session = SessionUtility.getInstance(applevel);
        // When course purchase is not allowed, a tap does nothing.
        if (session.isCoursePurchaseAllowed()) {
            if (isCourseMembershipRequired) {
                DialogFragment membershipSheet = MembershipBottomSheet.Companion.newInstance(
                        "blog",
                        null
                );
                AnalyticsTracker.EventTracker.trackMembershipSheet("blog");
                if (getActivity() != null) {
                    membershipSheet.show(getActivity().getSupportFragmentManager(), "membership_sheet_tag");
                }
            } else {
                String url = item.getLink();
                // Kept so the item gets its plain link back once the detail activity has been
                // started.
                String originalLink = url;
                //add query parameters appropriately;
                if (session.isMembershipEnabled()) {
                    if (session.isLoggedIn()) {
                        // The separator depends on whether a query already exists: a link ending
                        // in /post gets "?authToken=…", while one ending in /post?a=1 gets
                        // "&authToken=…"; both then carry userId, orgId and mobile.
                        url = url + (url.contains("?") ? "&" : "?") + "authToken=" + applevel.getAuthToken() + "&userId=" + applevel.getUserId() + "&orgId=" + applevel.getOrgId() + "&mobile=mobile";
                    }
                }
                Log.d("mURL", "handleAppLinks: " + item.getLink());
                // The extended link is placed on the item before it goes into the intent and is
                // only restored after startActivity.
                item.setLink(url);

                Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                intent.putExtra("ITEM", item);
                intent.putExtra("IS_FROM_BLOG", true);
                startActivity(intent);
                item.setLink(originalLink);
            }
        }

    }

    @SuppressLint("StaticFieldLeak")
    public void loadBlogs() {
        // The result string is "false" when the fragment is detached, "true" when items loaded,
        // and "no_data" for an empty result.
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                if (getActivity() == null)
                    return "false";
                // Runs off the main thread and replaces the field that onPostExecute then gives to
                // the adapter.
                blogItems = ArticleStore.loadBlogItems(getActivity());
                if (blogItems.size() > 0)
                    return "true";
                return "no_data";
            }

            @Override
            protected void onPostExecute(String value) {
                // Runs on the main thread once loading ends, so both spinners are hidden whatever
                // the result.
                progressBar.setVisibility(View.GONE);
                footerProgress.setVisibility(View.GONE);
                if (blogItems != null) {
                    adapter.setItems(blogItems);
                }
                // Only "no_data" shows the empty message; "false" and "true" both hide it.
                if (value.equals("no_data")) {
                    emptyMessage.setText(StringRes.blogs_aren_t_available_yet);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                footerProgress.setVisibility(View.GONE);
                // The spinner stays visible until the load finishes, and onResume reads it to
                // avoid starting a second load.
                progressBar.setVisibility(View.VISIBLE);
            }

        };
        task.execute(null, null, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter and layout manager are set up only when arguments are present.
        Bundle bundle = getArguments();
        if (bundle != null) {
            blogItems = (ArrayList) bundle.getSerializable("BLOG_ITEM_LIST");
            isFavorites = bundle.getBoolean("IS_FAV");
            adapter = new BlogAdapter(getActivity(), blogItems, this);
            blogList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            blogList.setAdapter(adapter);
        }

        // Favorites always reload from the store; otherwise the passed list alone decides whether
        // the empty view shows.
        if (isFavorites) {
            loadBlogs();
        } else {
            if (blogItems.size() > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyMessage.setText(StringRes.blogs_aren_t_available_yet);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.rss_item_list, container, false);
        blogList = view.findViewById(IdRes.rss_item_list);
        emptyView = view.findViewById(IdRes.ll_empty);
        emptyMessage = emptyView.findViewById(IdRes.txt_error_message);
        footerProgress = view.findViewById(IdRes.news_feed_footer_progress_bar);
        progressBar = view.findViewById(IdRes.rss_progress_bar);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFavorites && needsReload) {
            needsReload = false;

            // A visible spinner means a load is already running, so no second task is started.
            if (progressBar.getVisibility() != View.VISIBLE) {
                loadBlogs();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Only a fragment that becomes visible and is in favorites mode consumes the reload flag
        // here.
        if (isVisibleToUser) {
            //load blogs
            if (isFavorites && needsReload) {
                needsReload = false;
                loadBlogs();
            }
        }

    }

}
