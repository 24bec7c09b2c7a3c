// Stands in for androidx.viewbinding's ViewBindings where the code names it viewbinding.ViewBindings
// and also calls findChildViewById by its shortened name a(); hands on to the real class.
package viewbinding;

import android.view.View;

public final class ViewBindings {

    private ViewBindings() {
    }

    public static <T extends View> T findChildViewById(View rootView, int id) {
        return androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
    }

    /** findChildViewById */
    public static <T extends View> T a(View rootView, int id) {
        return androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
    }
}
