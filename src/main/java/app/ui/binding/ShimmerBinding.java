/*
 * Wraps a layout whose root is itself the shimmer layout, so bind performs no child lookups: it
 * checks for null, casts the root once and stores it as both the root and shimmerView. A null root
 * throws NullPointerException with the message rootView, and a root of any other type throws
 * ClassCastException.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;

import com.facebook.shimmer.ShimmerFrameLayout;

import androidx.viewbinding.ViewBinding;

public final class ShimmerBinding implements ViewBinding {
    @NonNull
    private final ShimmerFrameLayout rootView;

    @NonNull
    public final ShimmerFrameLayout shimmerView;

    private ShimmerBinding(@NonNull ShimmerFrameLayout rootView, @NonNull ShimmerFrameLayout shimmerView) {
        this.rootView = rootView;
        this.shimmerView = shimmerView;
    }

    @Override
    @NonNull
    public ShimmerFrameLayout getRoot() {
        return rootView;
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
