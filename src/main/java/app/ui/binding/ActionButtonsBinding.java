/*
 * Exposes the button and two text views of a data-bound layout as public final fields over
 * ViewDataBinding. A concrete subclass finds these views and passes them through the protected
 * constructor, together with the binding component, the root view and the local field count.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

public abstract class ActionButtonsBinding extends ViewDataBinding {
    @NonNull
    public final MaterialButton primaryButton;
    @NonNull
    public final AppCompatTextView titleText;
    @NonNull
    public final AppCompatTextView subtitleText;

    protected ActionButtonsBinding(Object _bindingComponent, View _root, int _localFieldCount,
            MaterialButton primaryButton, AppCompatTextView titleText, AppCompatTextView subtitleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.primaryButton = primaryButton;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }
}
