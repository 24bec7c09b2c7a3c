/*
 * Binds the bottom section of a player screen: a watch-time block with limit text, minutes-left
 * text and a progress indicator, plus tabs, a title, a contact text and a view pager. inflate
 * builds the view tree and passes it to bind. bind looks up each child by id in a fixed order and
 * constructs the binding only when every one is found. On the first absent view, its resource name
 * goes into a thrown NullPointerException. Instances hold only final view references and share no
 * other state.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.tabs.TabLayout;

import resources.IdRes;
import resources.LayoutRes;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ExoPlayerBottomSectionBinding implements ViewBinding {
  /**
   * Same object as contentLayout, because bind casts the root view to both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final ConstraintLayout watchTimeLayout;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView contactUsText;

  @NonNull
  public final TextView watchLimitText;

  @NonNull
  public final TextView watchMinLeftText;

  @NonNull
  public final ViewPager videoPager;

  /**
   * Typed as plain View, so whatever view class carries this id is accepted.
   */
  @NonNull
  public final View viewpagerDivider;

  @NonNull
  public final LinearProgressIndicator watchTimeProgress;

  private ExoPlayerBottomSectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrier, @NonNull ConstraintLayout watchTimeLayout,
      @NonNull ConstraintLayout contentLayout, @NonNull TabLayout tabs,
      @NonNull TextView titleText, @NonNull TextView contactUsText,
      @NonNull TextView watchLimitText, @NonNull TextView watchMinLeftText,
      @NonNull ViewPager videoPager, @NonNull View viewpagerDivider,
      @NonNull LinearProgressIndicator watchTimeProgress) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.watchTimeLayout = watchTimeLayout;
    this.contentLayout = contentLayout;
    this.tabs = tabs;
    this.titleText = titleText;
    this.contactUsText = contactUsText;
    this.watchLimitText = watchLimitText;
    this.watchMinLeftText = watchMinLeftText;
    this.videoPager = videoPager;
    this.viewpagerDivider = viewpagerDivider;
    this.watchTimeProgress = watchTimeProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExoPlayerBottomSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here and attaching is done by hand below. So when
    // attachToParent is true, parent must not be null or addView throws NullPointerException.
    View root = inflater.inflate(LayoutRes.fragment_exo_player_bottom_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExoPlayerBottomSectionBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so that, after a break, it still holds the id whose
    // lookup failed.
    int id;
    // Any break jumps past the return straight to the error path; the block ends in a return, so a
    // successful bind never reaches the code after it.
    missingId: {
      // Lookups run in this fixed order and the first miss wins: if both tabs and title are
      // absent, the message names tabs.
      id = IdRes.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = IdRes.clWatchTime;
      ConstraintLayout watchTimeLayout = ViewBindings.findChildViewById(rootView, id);
      if (watchTimeLayout == null) {
        break missingId;
      }

      // The root doubles as contentLayout, so no lookup is needed. A root of another class throws
      // ClassCastException right here, before the remaining lookups run.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = IdRes.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = IdRes.title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = IdRes.tvContactUs;
      TextView contactUsText = ViewBindings.findChildViewById(rootView, id);
      if (contactUsText == null) {
        break missingId;
      }

      id = IdRes.tvWatchLimitMsg;
      TextView watchLimitText = ViewBindings.findChildViewById(rootView, id);
      if (watchLimitText == null) {
        break missingId;
      }

      id = IdRes.tvWatchMinLeft;
      TextView watchMinLeftText = ViewBindings.findChildViewById(rootView, id);
      if (watchMinLeftText == null) {
        break missingId;
      }

      id = IdRes.video_item_viewpager;
      ViewPager videoPager = ViewBindings.findChildViewById(rootView, id);
      if (videoPager == null) {
        break missingId;
      }

      id = IdRes.viewpager_divider;
      View viewpagerDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewpagerDivider == null) {
        break missingId;
      }

      id = IdRes.watchTimeProgressIndicator;
      LinearProgressIndicator watchTimeProgress = ViewBindings.findChildViewById(rootView, id);
      if (watchTimeProgress == null) {
        break missingId;
      }

      return new ExoPlayerBottomSectionBinding((ConstraintLayout) rootView, barrier,
          watchTimeLayout, contentLayout, tabs, titleText, contactUsText, watchLimitText,
          watchMinLeftText, videoPager, viewpagerDivider, watchTimeProgress);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
