/*
 * Holds a button and two text views of a dialog layout as public final fields. A subclass sets
 * them once through the protected constructor, and this type declares no variables or binding
 * logic of its own.
 */
package app.ui.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

public abstract class DialogActionBinding extends ViewDataBinding {
    public final MaterialButton actionButton;
    public final AppCompatTextView titleText;
    public final AppCompatTextView messageText;

    protected DialogActionBinding(Object bindingComponent, View root, int localFieldCount,
                                  MaterialButton actionButton, AppCompatTextView titleText,
                                  AppCompatTextView messageText) {
        super(bindingComponent, root, localFieldCount);
        this.actionButton = actionButton;
        this.titleText = titleText;
        this.messageText = messageText;
    }

}
