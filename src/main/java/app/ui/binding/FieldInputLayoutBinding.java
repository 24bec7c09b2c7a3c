/*
 * Exposes a TextInputLayout and its TextInputEditText from one input field layout as fields of a
 * data-binding class. The inflate overloads build it with no parent, using the default binding
 * component unless one is given.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import resources.LayoutRes;

public abstract class FieldInputLayoutBinding extends ViewDataBinding {
    @NonNull
    public final TextInputEditText inputField;
    @NonNull
    public final TextInputLayout inputLayout;

    protected FieldInputLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextInputEditText inputField,
            TextInputLayout inputLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.inputField = inputField;
        this.inputLayout = inputLayout;
    }

    /**
     * Shortcut for the two-argument form with DataBindingUtil's default component; the returned
     * root has no parent.
     */
    public static FieldInputLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static FieldInputLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<FieldInputLayoutBinding>inflateInternal(inflater, LayoutRes.item_field_input_layout, null, false, component);
    }
}
