/*
 * Binds a layout whose only view is its ShimmerFrameLayout root. bind rejects a null view
 * explicitly, casts it, and stores the same object as both root and content.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;

import com.facebook.shimmer.ShimmerFrameLayout;
import androidx.viewbinding.ViewBinding;

public final class ShimmerFrameBinding implements ViewBinding {
    private final ShimmerFrameLayout root;
    public final ShimmerFrameLayout content;

    private ShimmerFrameBinding(@NonNull ShimmerFrameLayout root, @NonNull ShimmerFrameLayout content) {
        this.root = root;
        this.content = content;
    }

    @Override
    public @NonNull ShimmerFrameLayout getRoot() {
        return root;
    }

    public static @NonNull ShimmerFrameBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        ShimmerFrameLayout content = (ShimmerFrameLayout) rootView;
        return new ShimmerFrameBinding((ShimmerFrameLayout) rootView, content);
    }
}
