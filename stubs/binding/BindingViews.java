// Stands in for androidx.viewbinding's ViewBindings where the code names it binding.BindingViews
// (findChild is findChildViewById); hands on to the real class.
package binding;

import android.view.View;

public final class BindingViews {

    private BindingViews() {
    }

    public static <T extends View> T findChild(View rootView, int id) {
        return androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
    }
}
