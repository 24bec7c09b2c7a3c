/*
 * Holds five views (a button, an image and three text views) as final fields for data-binding
 * subclasses, and passes the binding component, root and observed-field count straight to
 * ViewDataBinding.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

public abstract class BaseBinding extends ViewDataBinding {

    @NonNull
    public final MaterialButton button;

    @NonNull
    public final AppCompatImageView image;

    @NonNull
    public final AppCompatTextView titleText, subtitleText, footerText;

    protected BaseBinding(Object bindingComponent, View root, int localFieldCount, MaterialButton button,
                          AppCompatImageView image, AppCompatTextView titleText, AppCompatTextView subtitleText,
                          AppCompatTextView footerText) {
        // localFieldCount sizes the base class's table of observed fields, so it must match the
        // number of observable values a subclass registers.
        super(bindingComponent, root, localFieldCount);
        this.button = button;
        this.image = image;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.footerText = footerText;
    }
}
