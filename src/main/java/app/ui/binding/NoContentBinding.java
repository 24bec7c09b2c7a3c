package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * View binding for the included "no content" block; it exposes only its root.
 */
public final class NoContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  private NoContentBinding(@NonNull LinearLayout root) {
    this.root = root;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static NoContentBinding bind(@NonNull View rootView) {
    // The root must be a LinearLayout or this cast throws ClassCastException.
    return new NoContentBinding((LinearLayout) rootView);
  }
}
