// Stands in for androidx.viewbinding's ViewBindings under its shortened name (u4.b_2); a() is
// findChildViewById.
package u4;

import android.view.View;

import androidx.viewbinding.ViewBindings;

public final class b_2 {

    private b_2() {
    }

    /** findChildViewById */
    public static <T extends View> T a(View rootView, int id) {
        return ViewBindings.findChildViewById(rootView, id);
    }
}
