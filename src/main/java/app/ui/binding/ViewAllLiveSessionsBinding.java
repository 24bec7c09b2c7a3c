/*
 * Android view binding for a live-sessions listing screen whose root is a SwipeRefreshLayout. The
 * inflate overloads inflate the layout, attach it when asked and delegate to bind, which looks up
 * twelve child views in a fixed order, wraps one of them in a nested CardsShimmerBinding and uses
 * the root itself as swipeRefreshLayout. The first lookup that finds nothing ends the search and
 * becomes a NullPointerException naming that view's resource.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import resources.IdRes;
import resources.LayoutRes;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ViewAllLiveSessionsBinding implements ViewBinding {
  /**
   * Same object as swipeRefreshLayout, since bind passes the root for both.
   */
  private final SwipeRefreshLayout rootView;

  public final AppCompatImageView backButton;

  public final LinearLayoutCompat emptyState;

  public final ProgressBar footerProgressBar;

  public final RecyclerView list;

  public final LinearLayout pastChipLayout;

  public final AppCompatTextView pastTitle;

  public final RelativeLayout rootLayout;

  public final NestedScrollView scrollView;

  /**
   * Holds a nested binding built from the view found at shimmer_layout_vertical, not that view
   * itself.
   */
  public final CardsShimmerBinding shimmerLayoutVertical;

  public final SwipeRefreshLayout swipeRefreshLayout;

  public final AppCompatTextView txtTitle;

  public final LinearLayout upcomingChipLayout;

  public final AppCompatTextView upcomingTitle;

  private ViewAllLiveSessionsBinding(SwipeRefreshLayout rootView, AppCompatImageView backButton,
      LinearLayoutCompat emptyState, ProgressBar footerProgressBar, RecyclerView list,
      LinearLayout pastChipLayout, AppCompatTextView pastTitle, RelativeLayout rootLayout,
      NestedScrollView scrollView, CardsShimmerBinding shimmerLayoutVertical,
      SwipeRefreshLayout swipeRefreshLayout, AppCompatTextView txtTitle,
      LinearLayout upcomingChipLayout, AppCompatTextView upcomingTitle) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.emptyState = emptyState;
    this.footerProgressBar = footerProgressBar;
    this.list = list;
    this.pastChipLayout = pastChipLayout;
    this.pastTitle = pastTitle;
    this.rootLayout = rootLayout;
    this.scrollView = scrollView;
    this.shimmerLayoutVertical = shimmerLayoutVertical;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.txtTitle = txtTitle;
    this.upcomingChipLayout = upcomingChipLayout;
    this.upcomingTitle = upcomingTitle;
  }

  @Override
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  public static ViewAllLiveSessionsBinding inflate(LayoutInflater inflater) {
    // Passes a null parent with attachToParent false, so the view gets no parent layout parameters
    // and addView is never called on null.
    return inflate(inflater, null, false);
  }

  public static ViewAllLiveSessionsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false so inflate returns the screen's own root view; attaching is done
    // afterwards by hand.
    View root = inflater.inflate(LayoutRes.activity_view_all_live_sessions, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must not be null.
      parent.addView(root);
    }
    return bind(root);
  }

  public static ViewAllLiveSessionsBinding bind(View rootView) {
    // Each lookup stores its id first so that a missing view can be reported by name.
    int id;
    missingId: {
      // Checks run in the order written, so when several views are missing only the first is
      // reported; for example, if both list and past_title are absent, id holds IdRes.list when
      // the block is left.
      id = IdRes.back;
      AppCompatImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = IdRes.empty_state;
      LinearLayoutCompat emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }

      id = IdRes.footer_progress_bar;
      ProgressBar footerProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (footerProgressBar == null) {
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

      id = IdRes.shimmer_layout_vertical;
      // Looked up as a plain View because it is handed to CardsShimmerBinding.bind rather than
      // stored directly.
      View shimmerLayoutVertical = ViewBindings.findChildViewById(rootView, id);
      if (shimmerLayoutVertical == null) {
        break missingId;
      }
      CardsShimmerBinding binding_shimmerLayoutVertical = CardsShimmerBinding.bind(shimmerLayoutVertical);

      // Not a lookup: the root itself fills this field, so a root that is not a SwipeRefreshLayout
      // throws ClassCastException here, before the remaining checks run.
      SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) rootView;

      id = IdRes.txt_title;
      AppCompatTextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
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

      // Reached only when every lookup succeeded.
      return new ViewAllLiveSessionsBinding((SwipeRefreshLayout) rootView, backButton, emptyState,
          footerProgressBar, list, pastChipLayout, pastTitle, rootLayout, scrollView,
          binding_shimmerLayoutVertical, swipeRefreshLayout, txtTitle, upcomingChipLayout,
          upcomingTitle);
    }
    // getResourceName turns the failing id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
