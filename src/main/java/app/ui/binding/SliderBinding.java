/*
 * Gives typed access to the fragment_slider layout: a FrameLayout root holding a play-video icon
 * and a slider image. inflate builds the tree and passes its root to bind. bind looks up both
 * images by ID below the root and either returns a filled binding or throws on the first missing
 * one. Only the three-argument inflate form exists here.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import resources.IdRes;
import resources.LayoutRes;

public final class SliderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView playVideoIcon;

  @NonNull
  public final AppCompatImageView sliderIcon;

  private SliderBinding(@NonNull FrameLayout rootView, @NonNull AppCompatImageView playVideoIcon,
      @NonNull AppCompatImageView sliderIcon) {
    this.rootView = rootView;
    this.playVideoIcon = playVideoIcon;
    this.sliderIcon = sliderIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SliderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent supplies layout params only. Attaching is done by hand below, so attachToParent
    // set to true with a null parent fails at addView.
    View root = inflater.inflate(LayoutRes.fragment_slider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SliderBinding bind(@NonNull View rootView) {
    // id is set before each lookup. If iv_play_video is missing, the block exits at once with that
    // ID and the iv_slider lookup never runs.
    int id;
    missingId: {
      id = IdRes.iv_play_video;
      AppCompatImageView playVideoIcon = ViewBindings.findChildViewById(rootView, id);
      if (playVideoIcon == null) {
        break missingId;
      }

      id = IdRes.iv_slider;
      AppCompatImageView sliderIcon = ViewBindings.findChildViewById(rootView, id);
      if (sliderIcon == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a FrameLayout, and does so
      // before a binding is built.
      return new SliderBinding((FrameLayout) rootView, playVideoIcon, sliderIcon);
    }
    // The numeric ID is turned into its full resource name, so the NullPointerException message
    // names the exact view that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
