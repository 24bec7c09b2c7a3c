/*
 * View binding for a no-internet layout: a LinearLayout root holding an image view and an included
 * layout, which is wrapped in its own GreetingBinding. bind looks up the image view first, then
 * the include's root. The first miss ends the lookup with a NullPointerException naming that id.
 * No inflate factory exists, so the caller inflates the layout and passes its root to bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import resources.IdRes;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class NoInternetBinding2 implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView iconView;

  /**
   * Holds the nested binding for the view found under title_layout, not a view itself.
   */
  @NonNull
  public final GreetingBinding noInternetIcon;

  private NoInternetBinding2(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView iconView, @NonNull GreetingBinding noInternetIcon) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.noInternetIcon = noInternetIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoInternetBinding2 bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = IdRes.no_internet_layout;
      AppCompatImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = IdRes.title_layout;
      // Found as a plain View so that GreetingBinding.bind can resolve the include's own children
      // from it.
      View noInternetIcon = ViewBindings.findChildViewById(rootView, id);
      if (noInternetIcon == null) {
        break missingId;
      }
      GreetingBinding binding_titleLayout = GreetingBinding.bind(noInternetIcon);

      // The root is cast to LinearLayout here, so a root of another class throws
      // ClassCastException even after both lookups succeed.
      return new NoInternetBinding2((LinearLayout) rootView, iconView, binding_titleLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
