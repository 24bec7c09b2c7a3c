/*
 * Abstract binding for a list-picker item with a title, a text input layout and an auto-complete
 * field. Both factories end in ViewDataBinding.inflateInternal with the item layout, no parent and
 * attachToRoot false. The data binding mapper for that layout picks the concrete class, and the
 * cast fails if it returns something that is not a subclass of this type.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;

import resources.LayoutRes;

public abstract class ItemFieldListPickerBinding extends ViewDataBinding {
    @NonNull public final AppCompatAutoCompleteTextView autoCompleteInput;
    @NonNull public final TextInputLayout inputLayout;
    @NonNull public final AppCompatTextView titleText;

    protected ItemFieldListPickerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatAutoCompleteTextView autoCompleteInput, TextInputLayout inputLayout,
      AppCompatTextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.autoCompleteInput = autoCompleteInput;
        this.inputLayout = inputLayout;
        this.titleText = titleText;
    }

    @NonNull
    public static ItemFieldListPickerBinding inflate(@NonNull LayoutInflater inflater) {
        // the default component is looked up but not passed on
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, null);
    }

    @NonNull
    public static ItemFieldListPickerBinding inflate(@NonNull LayoutInflater inflater, Object component) {
        // With no parent the root is returned detached; the caller adds getRoot() to its own
        // container.
        return (ItemFieldListPickerBinding) ViewDataBinding.inflateInternal(inflater, LayoutRes.item_field_list_picker, null, false, component);
    }
}
