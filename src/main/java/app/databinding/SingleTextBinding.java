/*
 * Declares a data binding exposing one AppCompatTextView, which a subclass passes to the protected
 * constructor after the three arguments forwarded to ViewDataBinding.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

public abstract class SingleTextBinding extends ViewDataBinding {

    @NonNull
    public final AppCompatTextView textView;

    protected SingleTextBinding(final Object _bindingComponent, final View _root, final int _localFieldCount,
                                @NonNull final AppCompatTextView textView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textView = textView;
    }

}
