/*
 * Holds four views of a dropdown field layout (an auto-complete text view inside a
 * TextInputLayout, a card and a label) and inflates that layout with no parent. Because there is
 * no container, layout_ attributes on the root get no parent to resolve against until the caller
 * adds the view somewhere.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputLayout;

import resources.LayoutRes;

public abstract class ListPickerFieldBinding extends ViewDataBinding {
    public final AppCompatAutoCompleteTextView dropdownField;
    public final MaterialCardView cardView;
    public final TextInputLayout inputLayout;
    public final AppCompatTextView labelText;

    protected ListPickerFieldBinding(Object bindingComponent, View root, int localFieldCount,
                                     AppCompatAutoCompleteTextView dropdownField,
                                     MaterialCardView cardView, TextInputLayout inputLayout,
                                     AppCompatTextView labelText) {
        super(bindingComponent, root, localFieldCount);
        this.dropdownField = dropdownField;
        this.cardView = cardView;
        this.inputLayout = inputLayout;
        this.labelText = labelText;
    }

    /**
     * Delegates to the two-argument form, passing null as the component.
     */
    public static ListPickerFieldBinding inflate(LayoutInflater inflater) {
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, null);
    }

    public static ListPickerFieldBinding inflate(LayoutInflater inflater, Object component) {
        // Passes a null parent and attachToParent false, so the caller must add getRoot() to a
        // view group itself.
        return ViewDataBinding.inflateInternal(inflater, LayoutRes.item_field_list_picker_billing_details, null, false, component);
    }

}
