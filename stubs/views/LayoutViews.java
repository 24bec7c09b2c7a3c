/* Stands in for the view-binding library's ViewBindings under the name the code imports; hands on to androidx.viewbinding. */
package views;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

public final class LayoutViews {
    private LayoutViews() {
    }

    @Nullable
    public static <T extends View> T findChildView(View rootView, int id) {
        return ViewBindings.findChildViewById(rootView, id);
    }
}
