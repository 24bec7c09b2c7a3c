/*
 * Minimal view binding in which one view serves as both the root and the divider field.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class RootOnlyBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final View divider;

    private RootOnlyBinding(@NonNull View rootView, @NonNull View divider) {
        this.rootView = rootView;
        this.divider = divider;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static RootOnlyBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The same view is stored twice, so divider and getRoot() always return one object.
        return new RootOnlyBinding(rootView, rootView);
    }

}
