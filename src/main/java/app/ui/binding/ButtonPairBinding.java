/*
 * Abstract data-binding base that exposes four views of one layout as public final fields; a
 * subclass supplies the looked-up views and does the binding work.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

public abstract class ButtonPairBinding extends ViewDataBinding {
    @NonNull public final MaterialButton primaryButton;

    @NonNull public final MaterialButton secondaryButton;

    @NonNull public final AppCompatTextView messageText;

    @NonNull public final AppCompatTextView footerText;

    /**
     * Hands the component, root view and observed-field count to ViewDataBinding, then stores each
     * view as given, without checking for null.
     */
    protected ButtonPairBinding(Object _bindingComponent, View _root, int _localFieldCount,
            MaterialButton primaryButton, MaterialButton secondaryButton,
            AppCompatTextView messageText, AppCompatTextView footerText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.messageText = messageText;
        this.footerText = footerText;
    }
}
