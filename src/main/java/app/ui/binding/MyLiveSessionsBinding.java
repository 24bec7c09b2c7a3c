/*
 * Holds the views of a live-sessions screen whose root is a SwipeRefreshLayout. inflate creates
 * the tree from fragment_my_live_sessions and passes it to bind. bind resolves fifteen children by
 * ID in a fixed order, wraps the included shimmer layout in a CardsShimmerBinding and reuses the
 * root as refreshLayout. The result is either a binding with every field non-null or a
 * NullPointerException naming the first ID that was not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import resources.IdRes;
import resources.LayoutRes;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MyLiveSessionsBinding implements ViewBinding {
    @NonNull
    private final SwipeRefreshLayout rootView;

    /**
     * Some field names differ from their layout IDs: emptyStateLayout is found under
     * IdRes.empty_state and shimmerLayout under IdRes.shimmer_layout_vertical. Search by ID, not
     * by field name, when changing the layout.
     */
    @NonNull
    public final LinearLayoutCompat emptyStateLayout;

    @NonNull
    public final ProgressBar footerProgressBar;

    @NonNull
    public final LinearLayoutCompat happeningNowEmptyState;

    /**
     * happeningNowList and list are two independent RecyclerViews. Neither gets an adapter or
     * layout manager here, so the caller must configure each one.
     */
    @NonNull
    public final RecyclerView happeningNowList;

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final LinearLayout pastChipLayout;

    @NonNull
    public final AppCompatTextView pastTitle;

    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final NestedScrollView scrollView;

    /**
     * Holds a binding for the included layout rather than a view; its own fields give access to
     * the views inside that include.
     */
    @NonNull
    public final CardsShimmerBinding shimmerLayout;

    /**
     * The same object as getRoot(), exposed under a second name, so setting its refreshing state
     * or its listener acts on the root.
     */
    @NonNull
    public final SwipeRefreshLayout refreshLayout;

    @NonNull
    public final AppCompatTextView txtHappeningSoon;

    @NonNull
    public final AppCompatTextView txtWebinarEmptyState;

    @NonNull
    public final LinearLayout upcomingChipLayout;

    @NonNull
    public final AppCompatTextView upcomingTitle;

    @NonNull
    public final AppCompatTextView webinarEmptyState;

    /**
     * Private, and bind is its only caller, so the null checks there cover every argument. Several
     * parameters share a type (five AppCompatTextView, two RecyclerView, two LinearLayoutCompat,
     * two LinearLayout), so swapped arguments would still compile.
     */
    private MyLiveSessionsBinding(@NonNull SwipeRefreshLayout rootView,
            @NonNull LinearLayoutCompat emptyStateLayout, @NonNull ProgressBar footerProgressBar,
            @NonNull LinearLayoutCompat happeningNowEmptyState,
            @NonNull RecyclerView happeningNowList, @NonNull RecyclerView list,
            @NonNull LinearLayout pastChipLayout, @NonNull AppCompatTextView pastTitle,
            @NonNull RelativeLayout rootLayout, @NonNull NestedScrollView scrollView,
            @NonNull CardsShimmerBinding shimmerLayout,
            @NonNull SwipeRefreshLayout refreshLayout, @NonNull AppCompatTextView txtHappeningSoon,
            @NonNull AppCompatTextView txtWebinarEmptyState, @NonNull LinearLayout upcomingChipLayout,
            @NonNull AppCompatTextView upcomingTitle, @NonNull AppCompatTextView webinarEmptyState) {
        this.rootView = rootView;
        this.emptyStateLayout = emptyStateLayout;
        this.footerProgressBar = footerProgressBar;
        this.happeningNowEmptyState = happeningNowEmptyState;
        this.happeningNowList = happeningNowList;
        this.list = list;
        this.pastChipLayout = pastChipLayout;
        this.pastTitle = pastTitle;
        this.rootLayout = rootLayout;
        this.scrollView = scrollView;
        this.shimmerLayout = shimmerLayout;
        this.refreshLayout = refreshLayout;
        this.txtHappeningSoon = txtHappeningSoon;
        this.txtWebinarEmptyState = txtWebinarEmptyState;
        this.upcomingChipLayout = upcomingChipLayout;
        this.upcomingTitle = upcomingTitle;
        this.webinarEmptyState = webinarEmptyState;
    }

    @Override
    @NonNull
    public SwipeRefreshLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MyLiveSessionsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach set to false so layout params come from parent. The view is added
        // only when attachToParent is true, and then parent must be non-null or addView throws.
        View root = inflater.inflate(LayoutRes.fragment_my_live_sessions, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MyLiveSessionsBinding bind(@NonNull View rootView) {
        int id;
        // Each step assigns id before its lookup, so a break leaves id naming the missing view.
        // The order of checks decides which ID is reported when several are missing: with both
        // past_title and upcoming_title absent, the message names past_title.
        missingId: {
            id = IdRes.empty_state;
            LinearLayoutCompat emptyStateLayout = ViewBindings.findChildViewById(rootView, id);
            if (emptyStateLayout == null) {
                break missingId;
            }

            id = IdRes.footer_progress_bar;
            ProgressBar footerProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (footerProgressBar == null) {
                break missingId;
            }

            id = IdRes.happening_now_empty_state;
            LinearLayoutCompat happeningNowEmptyState = ViewBindings.findChildViewById(rootView, id);
            if (happeningNowEmptyState == null) {
                break missingId;
            }

            id = IdRes.happening_now_list;
            RecyclerView happeningNowList = ViewBindings.findChildViewById(rootView, id);
            if (happeningNowList == null) {
                break missingId;
            }

            id = IdRes.list;
            RecyclerView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            id = IdRes.past_chip_layout;
            LinearLayout pastChipLayout = ViewBindings.findChildViewById(rootView, id);
            if (pastChipLayout == null) {
                break missingId;
            }

            id = IdRes.past_title;
            AppCompatTextView pastTitle = ViewBindings.findChildViewById(rootView, id);
            if (pastTitle == null) {
                break missingId;
            }

            id = IdRes.root_layout;
            RelativeLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
            if (rootLayout == null) {
                break missingId;
            }

            id = IdRes.scroll_view;
            NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            // The include's root must exist under this ID before CardsShimmerBinding.bind is
            // called on it.
            id = IdRes.shimmer_layout_vertical;
            View shimmerLayout = ViewBindings.findChildViewById(rootView, id);
            if (shimmerLayout == null) {
                break missingId;
            }
            CardsShimmerBinding binding_shimmerLayout = CardsShimmerBinding.bind(shimmerLayout);

            // No lookup here: refreshLayout is the root cast to its declared type. A root of
            // another type throws ClassCastException at this point, after the earlier lookups have
            // succeeded, instead of the missing-ID exception.
            SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView;

            id = IdRes.txt_happening_soon;
            AppCompatTextView txtHappeningSoon = ViewBindings.findChildViewById(rootView, id);
            if (txtHappeningSoon == null) {
                break missingId;
            }

            id = IdRes.txt_webinar_empty_state;
            AppCompatTextView txtWebinarEmptyState = ViewBindings.findChildViewById(rootView, id);
            if (txtWebinarEmptyState == null) {
                break missingId;
            }

            id = IdRes.upcoming_chip_layout;
            LinearLayout upcomingChipLayout = ViewBindings.findChildViewById(rootView, id);
            if (upcomingChipLayout == null) {
                break missingId;
            }

            id = IdRes.upcoming_title;
            AppCompatTextView upcomingTitle = ViewBindings.findChildViewById(rootView, id);
            if (upcomingTitle == null) {
                break missingId;
            }

            id = IdRes.webinar_empty_state;
            AppCompatTextView webinarEmptyState = ViewBindings.findChildViewById(rootView, id);
            if (webinarEmptyState == null) {
                break missingId;
            }

            return new MyLiveSessionsBinding((SwipeRefreshLayout) rootView, emptyStateLayout,
                    footerProgressBar, happeningNowEmptyState, happeningNowList, list,
                    pastChipLayout, pastTitle, rootLayout, scrollView, binding_shimmerLayout,
                    refreshLayout, txtHappeningSoon, txtWebinarEmptyState, upcomingChipLayout,
                    upcomingTitle, webinarEmptyState);
        }
        // Reached only through a break; getResourceName gives the readable package:type/name of
        // the missing ID for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
