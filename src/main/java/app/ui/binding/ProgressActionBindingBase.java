/*
 * Declares the views of an action layout for subclasses to fill: a title, a subtitle, a progress
 * bar, and primary and secondary buttons. The constructor only stores them and forwards the
 * component, root and observed-field count to ViewDataBinding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

public abstract class ProgressActionBindingBase extends ViewDataBinding {

    @NonNull
    public final MaterialButton primaryButton;
    @NonNull
    public final MaterialButton secondaryButton;
    @NonNull
    public final AppCompatTextView subtitleText;
    @NonNull
    public final AppCompatTextView titleText;
    @NonNull
    public final ProgressBar progressBar;

    /**
     * Subclasses must pass views in this order, which differs from the field declarations: the
     * progress bar comes third, before the title and subtitle.
     */
    protected ProgressActionBindingBase(Object _bindingComponent, View _root, int _localFieldCount
            , MaterialButton primaryButton
            , MaterialButton secondaryButton
            , ProgressBar progressBar
            , AppCompatTextView titleText
            , AppCompatTextView subtitleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.progressBar = progressBar;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }
}
