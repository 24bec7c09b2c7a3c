/*
 * Gives typed access to a layout made of a linear root and one text view. bind looks the text view
 * up by id and throws if it is absent. The root must be a LinearLayoutCompat, or the cast in bind
 * fails.
 */
package app.ui.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import resources.IdRes;

public final class GreetingBinding implements ViewBinding {
    private final LinearLayoutCompat rootView;

    public final AppCompatTextView headingText;

    private GreetingBinding(LinearLayoutCompat rootView,
                            AppCompatTextView txtHello) {
        this.rootView = rootView;
        this.headingText = txtHello;
    }

    /**
     * Returns the view bind received, already cast to LinearLayoutCompat.
     */
    @Override
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    public static GreetingBinding bind(View rootView) {
        int id = IdRes.txt_hello;
        AppCompatTextView txtHello = ViewBindings.findChildViewById(rootView, id);
        // A missing text view fails at bind time, named by its resource name, so headingText is
        // never null.
        if (txtHello == null) {
            String missingIdName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
        }

        return new GreetingBinding((LinearLayoutCompat) rootView, txtHello);
    }
}
