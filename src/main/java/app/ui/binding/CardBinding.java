/*
 * Abstract data-binding base exposing a card, an image and two text views as public final fields,
 * set once from views a subclass supplies.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;

public abstract class CardBinding extends ViewDataBinding {
    @NonNull public final MaterialCardView card;

    @NonNull public final AppCompatImageView image;

    @NonNull public final AppCompatTextView titleText;

    @NonNull public final AppCompatTextView subtitleText;

    /**
     * Forwards the component, root and observed-field count to ViewDataBinding before storing each
     * view unchanged.
     */
    protected CardBinding(Object _bindingComponent, View _root, int _localFieldCount,
            MaterialCardView card, AppCompatImageView image, AppCompatTextView titleText,
            AppCompatTextView subtitleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.card = card;
        this.image = image;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }
}
