/*
 * Declares the view references of an input dialog (an edit text, two buttons, a clear button, a
 * progress bar and a message text) as final fields. The class has no factory, so instances come
 * only through a subclass. That subclass resolves the views and passes them to the constructor
 * together with the binding component, root and local field count.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

public abstract class InputDialogBinding extends ViewDataBinding {
    @NonNull public final AppCompatEditText inputEditText;
    @NonNull public final MaterialButton primaryButton;
    @NonNull public final MaterialButton secondaryButton;
    @NonNull public final AppCompatImageButton clearButton;
    @NonNull public final ProgressBar progressBar;
    @NonNull public final AppCompatTextView messageText;

    /**
     * Parameters must arrive in the declared order, since each is assigned to the field of the
     * same name; the first three go unchanged to ViewDataBinding.
     */
    protected InputDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatEditText inputEditText, MaterialButton primaryButton, MaterialButton secondaryButton,
      AppCompatImageButton clearButton, ProgressBar progressBar, AppCompatTextView messageText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.inputEditText = inputEditText;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.clearButton = clearButton;
        this.progressBar = progressBar;
        this.messageText = messageText;
    }
}
