/*
 * View binding for the fragment_webinar_player layout, whose root is a LinearLayout. inflate
 * inflates the layout without attaching it, adds the root to parent only when asked, and hands the
 * root to bind. bind looks up each required child by ID in a fixed order and builds the binding
 * only when every lookup succeeds. The first view not found ends the search, and its resource name
 * goes into a NullPointerException. There is no dirty-flag or rebind cycle here; the object only
 * holds final view references.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.galridex.reader.customviews.GraphyStyledPlayerView;

import resources.IdRes;
import resources.LayoutRes;

/**
 * A view binding that has a root {@link LinearLayout}.
 */
public final class FragmentWebinarPlayerBinding implements ViewBinding {
  /**
   * The inflated root. The container field refers to this same LinearLayout object, because bind
   * passes rootView for both.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Not a separate child view: bind fills it with the root view cast to LinearLayout.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final GraphyStyledPlayerView playerView;

  @NonNull
  public final ConstraintLayout watchLimitLayout;

  @NonNull
  public final TextView recordingText;

  @NonNull
  public final TextView watchLimitReachedText;

  @NonNull
  public final ImageView lockIcon;

  @NonNull
  public final ComposeView composeViewWatermark;

  @NonNull
  public final TextView watchLimitMessageText;

  @NonNull
  public final ComposeView composeViewGoLive;

  @NonNull
  public final AppCompatTextView txtZoom;

  @NonNull
  public final SubtitleView subtitle;

  @NonNull
  public final LottieAnimationView lottieAnimationView;

  @NonNull
  public final AppCompatImageView pip_artwork;

  @NonNull
  public final FrameLayout player_container;

  @NonNull
  public final TextView debugTextView;

  /**
   * Private, so only bind creates instances, and only after every lookup has returned a view; no
   * field is therefore ever null.
   */
  private FragmentWebinarPlayerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull GraphyStyledPlayerView playerView,
      @NonNull ConstraintLayout watchLimitLayout, @NonNull TextView recordingText,
      @NonNull TextView watchLimitReachedText, @NonNull ImageView lockIcon,
      @NonNull ComposeView composeViewWatermark, @NonNull TextView watchLimitMessageText,
      @NonNull ComposeView composeViewGoLive, @NonNull AppCompatTextView txtZoom,
      @NonNull SubtitleView subtitle, @NonNull LottieAnimationView lottieAnimationView,
      @NonNull AppCompatImageView pip_artwork, @NonNull FrameLayout player_container,
      @NonNull TextView debugTextView) {
    this.rootView = rootView;
    this.container = container;
    this.playerView = playerView;
    this.watchLimitLayout = watchLimitLayout;
    this.recordingText = recordingText;
    this.watchLimitReachedText = watchLimitReachedText;
    this.lockIcon = lockIcon;
    this.composeViewWatermark = composeViewWatermark;
    this.watchLimitMessageText = watchLimitMessageText;
    this.composeViewGoLive = composeViewGoLive;
    this.txtZoom = txtZoom;
    this.subtitle = subtitle;
    this.lottieAnimationView = lottieAnimationView;
    this.pip_artwork = pip_artwork;
    this.player_container = player_container;
    this.debugTextView = debugTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebinarPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only supplies layout parameters; the explicit addView below
    // attaches the root just once, and only when requested.
    View root = inflater.inflate(LayoutRes.fragment_webinar_player, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true, since addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebinarPlayerBinding bind(@NonNull View rootView) {
    // Holds the ID currently being looked up. After a break it still names the view that was
    // missing, which the error message uses.
    int id;
    // The labelled block lets any failed lookup jump straight to the error path with a single
    // break, while the success path returns from inside the block.
    missingId: {
      id = IdRes.clWatchLimit;
      // findChildViewById returns null when no descendant has this ID. The result is assigned to
      // the declared type without a check, so a view of another class with the same ID fails with
      // a ClassCastException.
      ConstraintLayout watchLimitLayout = ViewBindings.findChildViewById(rootView, id);
      if (watchLimitLayout == null) {
        break missingId;
      }

      // Lookups run in a fixed order, so when several views are missing only the first is
      // reported. For example, if both ivLock and txt_zoom are absent, the message names ivLock.
      id = IdRes.composeViewGoLive;
      ComposeView composeViewGoLive = ViewBindings.findChildViewById(rootView, id);
      if (composeViewGoLive == null) {
        break missingId;
      }

      id = IdRes.composeViewWatermark;
      ComposeView composeViewWatermark = ViewBindings.findChildViewById(rootView, id);
      if (composeViewWatermark == null) {
        break missingId;
      }

      id = IdRes.debug_text_view;
      TextView debugTextView = ViewBindings.findChildViewById(rootView, id);
      if (debugTextView == null) {
        break missingId;
      }

      id = IdRes.ivLock;
      ImageView lockIcon = ViewBindings.findChildViewById(rootView, id);
      if (lockIcon == null) {
        break missingId;
      }

      id = IdRes.lottie_animation_view;
      LottieAnimationView lottieAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (lottieAnimationView == null) {
        break missingId;
      }

      id = IdRes.pip_artwork;
      AppCompatImageView pip_artwork = ViewBindings.findChildViewById(rootView, id);
      if (pip_artwork == null) {
        break missingId;
      }

      id = IdRes.player_container;
      FrameLayout player_container = ViewBindings.findChildViewById(rootView, id);
      if (player_container == null) {
        break missingId;
      }

      id = IdRes.player_view;
      GraphyStyledPlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      // No lookup happens here, since the root itself fills the container role. The cast throws a
      // ClassCastException if bind is given a root that is not a LinearLayout.
      LinearLayout container = (LinearLayout) rootView;

      id = IdRes.subtitle;
      SubtitleView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = IdRes.tvRecording;
      TextView recordingText = ViewBindings.findChildViewById(rootView, id);
      if (recordingText == null) {
        break missingId;
      }

      id = IdRes.tv_watch_limit_reached;
      TextView watchLimitReachedText = ViewBindings.findChildViewById(rootView, id);
      if (watchLimitReachedText == null) {
        break missingId;
      }

      id = IdRes.tv_watch_limit_reached_msg;
      TextView watchLimitMessageText = ViewBindings.findChildViewById(rootView, id);
      if (watchLimitMessageText == null) {
        break missingId;
      }

      id = IdRes.txt_zoom;
      AppCompatTextView txtZoom = ViewBindings.findChildViewById(rootView, id);
      if (txtZoom == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, which differs from the order of the
      // lookups above.
      return new FragmentWebinarPlayerBinding((LinearLayout) rootView, container, playerView,
          watchLimitLayout, recordingText, watchLimitReachedText, lockIcon, composeViewWatermark,
          watchLimitMessageText, composeViewGoLive, txtZoom, subtitle, lottieAnimationView,
          pip_artwork, player_container, debugTextView);
    }
    // Reached only through a break, while id still holds the ID whose lookup returned null;
    // getResourceName turns it into the package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is treated as a fatal mismatch between this binding and the layout, so
    // callers get an exception instead of a binding with null fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
