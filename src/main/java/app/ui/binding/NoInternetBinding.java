/*
 * View binding for a LinearLayout-rooted layout with a heading, a sub-heading and an image. It has
 * no inflate method, so callers inflate the layout themselves and pass the root to bind. bind
 * finds each view by ID and throws a NullPointerException naming the first ID it did not find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import resources.IdRes;

/**
 * A view binding that has a root {@link LinearLayout}.
 */
public final class NoInternetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView heading;

  @NonNull
  public final AppCompatImageView noInternetLayout;

  @NonNull
  public final AppCompatTextView subHeading;

  /**
   * Private, so only bind creates instances, and only after all three lookups have succeeded.
   */
  private NoInternetBinding(@NonNull LinearLayout rootView, @NonNull AppCompatTextView heading,
      @NonNull AppCompatImageView noInternetLayout, @NonNull AppCompatTextView subHeading) {
    this.rootView = rootView;
    this.heading = heading;
    this.noInternetLayout = noInternetLayout;
    this.subHeading = subHeading;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoInternetBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup breaks out of this block on null, and id keeps the failing ID for the message
    // below.
    missingId: {
      id = IdRes.heading;
      AppCompatTextView heading = ViewBindings.findChildViewById(rootView, id);
      if (heading == null) {
        break missingId;
      }

      id = IdRes.no_internet_layout;
      AppCompatImageView noInternetLayout = ViewBindings.findChildViewById(rootView, id);
      if (noInternetLayout == null) {
        break missingId;
      }

      id = IdRes.sub_heading;
      AppCompatTextView subHeading = ViewBindings.findChildViewById(rootView, id);
      if (subHeading == null) {
        break missingId;
      }

      // The root is cast without a check, so bind fails with a ClassCastException if the root is
      // not a LinearLayout.
      return new NoInternetBinding((LinearLayout) rootView, heading, noInternetLayout, subHeading);
    }
    // For example, if heading is found but sub_heading is not, id equals IdRes.sub_heading here
    // and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
