// Stands in for androidx.viewbinding's ViewBindings where the code names it views.LayoutViews
// (findChildView is findChildViewById): hands on to the real class.
package views;

import android.view.View;

import androidx.viewbinding.ViewBindings;

public final class LayoutViews {

    private LayoutViews() {
    }

    public static <T extends View> T findChildView(View rootView, int id) {
        return ViewBindings.findChildViewById(rootView, id);
    }
}
