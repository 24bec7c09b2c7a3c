/*
 * Holds the image, title and subtitle views of a title item for the data binding base class;
 * ItemTitleBindingImpl supplies them through the protected constructor.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

public abstract class ItemTitleBinding extends ViewDataBinding {

    @NonNull
    public final AppCompatImageView imageView;

    @NonNull
    public final AppCompatTextView subTitleText;

    @NonNull
    public final AppCompatTextView titleText;

    /**
     * The subtitle comes before the title in this parameter list, and the subclass relies on that
     * order.
     */
    protected ItemTitleBinding(final Object _bindingComponent, final View _root, final int _localFieldCount,
                               @NonNull final AppCompatImageView imageView,
                               @NonNull final AppCompatTextView subTitleText,
                               @NonNull final AppCompatTextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
        this.subTitleText = subTitleText;
        this.titleText = titleText;
    }

}
