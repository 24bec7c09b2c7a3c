/*
 * Exposes the four views of the file list item layout as typed fields and offers static inflate
 * helpers. Both overloads end in ViewDataBinding.inflateInternal with the item_files layout, which
 * inflates it and returns the binding registered for that layout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class FileItemBinding extends ViewDataBinding {

    @NonNull
    public final AppCompatImageView fileIcon;

    @NonNull
    public final AppCompatImageView thumbnail;

    @NonNull
    public final AppCompatTextView dateText;

    @NonNull
    public final AppCompatTextView titleText;

    protected FileItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
            AppCompatImageView fileIcon, AppCompatImageView thumbnail, AppCompatTextView dateText,
            AppCompatTextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.fileIcon = fileIcon;
        this.thumbnail = thumbnail;
        this.dateText = dateText;
        this.titleText = titleText;
    }

    /**
     * Delegates to the four-argument overload with a null component.
     */
    @NonNull
    public static FileItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, parent, attachToParent, null);
    }

    /**
     * attachToParent is passed through, so the library adds the inflated view to parent only when
     * it is true.
     */
    @NonNull
    public static FileItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent,
            @Nullable Object component) {
        return ViewDataBinding.<FileItemBinding>inflateInternal(inflater, app.resources2.LayoutIds.item_files, parent, attachToParent, component);
    }
}
