package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import resources.IdRes;

/**
 * View binding for the included "no content" block: its root and the line under its heading.
 */
public final class NoContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final AppCompatTextView subHeading;

  private NoContentBinding(@NonNull LinearLayout root, @NonNull AppCompatTextView subHeading) {
    this.root = root;
    this.subHeading = subHeading;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static NoContentBinding bind(@NonNull View rootView) {
    AppCompatTextView subHeading = ViewBindings.findChildViewById(rootView, IdRes.txt_sub_heading);
    if (subHeading == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(IdRes.txt_sub_heading)));
    }
    // The root must be a LinearLayout or this cast throws ClassCastException.
    return new NoContentBinding((LinearLayout) rootView, subHeading);
  }
}
