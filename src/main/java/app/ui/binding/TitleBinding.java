/*
 * Abstract data-binding base exposing a single text view, set once through the constructor by a
 * subclass.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

public abstract class TitleBinding extends ViewDataBinding {
    @NonNull public final AppCompatTextView textView;

    /**
     * Forwards the component, root and observed-field count to ViewDataBinding, then stores the
     * view.
     */
    protected TitleBinding(Object _bindingComponent, View _root, int _localFieldCount,
            AppCompatTextView textView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textView = textView;
    }
}
