/*
 * Binds a small error layout. bind casts the root to LinearLayoutCompat and finds the error text
 * view under it, and throws a NullPointerException naming the id when the text view is missing.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import resources.IdRes;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ErrorMessageBinding implements ViewBinding {
    /**
     * root and container hold the same view, both taken from the cast in bind.
     */
    private final LinearLayoutCompat root;
    public final LinearLayoutCompat container;
    public final AppCompatTextView errorText;

    private ErrorMessageBinding(@NonNull LinearLayoutCompat root, @NonNull LinearLayoutCompat container, @NonNull AppCompatTextView errorText) {
        this.root = root;
        this.container = container;
        this.errorText = errorText;
    }

    @Override
    public @NonNull LinearLayoutCompat getRoot() {
        return root;
    }

    public static @NonNull ErrorMessageBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // The cast happens before any lookup, so a root of another type fails with
            // ClassCastException rather than with the missing-view message.
            LinearLayoutCompat container = (LinearLayoutCompat) rootView;
            id = IdRes.txt_error_message;
            AppCompatTextView errorText = ViewBindings.findChildViewById(rootView, id);
            if (errorText == null) {
                break missingId;
            }
            return new ErrorMessageBinding(container, container, errorText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
