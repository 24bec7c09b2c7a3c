/*
 * Wraps an already inflated view whose root is a ConstraintLayout and exposes only that root. bind
 * throws NullPointerException for a null view and ClassCastException for any other view type.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ConstraintLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  private ConstraintLayoutBinding(@NonNull ConstraintLayout root) {
    this.root = root;
  }

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ConstraintLayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ConstraintLayoutBinding((ConstraintLayout) rootView);
  }
}
