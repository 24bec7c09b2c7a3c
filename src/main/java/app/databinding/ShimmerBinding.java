/*
 * View binding over a view that is itself a ShimmerFrameLayout. bind casts the same view twice, so
 * getRoot and shimmerView return one object. A null view throws NullPointerException, and a view
 * of any other type throws ClassCastException.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.facebook.shimmer.ShimmerFrameLayout;

public final class ShimmerBinding implements ViewBinding {
  @NonNull
  private final ShimmerFrameLayout root;

  @NonNull
  public final ShimmerFrameLayout shimmerView;

  private ShimmerBinding(@NonNull ShimmerFrameLayout root,
      @NonNull ShimmerFrameLayout shimmerView) {
    this.root = root;
    this.shimmerView = shimmerView;
  }

  @NonNull
  @Override
  public ShimmerFrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static ShimmerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    ShimmerFrameLayout shimmerView = (ShimmerFrameLayout) rootView;

    return new ShimmerBinding((ShimmerFrameLayout) rootView, shimmerView);
  }
}
