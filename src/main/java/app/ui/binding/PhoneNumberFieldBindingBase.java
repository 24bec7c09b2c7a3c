/*
 * Exposes the views of the item_field_phone_number layout: a card, a country code picker, a phone
 * number field and two text labels. The constructor only stores views passed in by a subclass. The
 * inflate methods are the entry points; they return the binding the data binding library creates
 * for the layout, cast to this type.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;

public abstract class PhoneNumberFieldBindingBase extends ViewDataBinding {

    @NonNull
    public final MaterialCardView cardView;
    @NonNull
    public final CountryCodePicker countryCodePicker;
    @NonNull
    public final AppCompatEditText edtPhoneNumber;
    @NonNull
    public final AppCompatTextView txtPrimary;
    @NonNull
    public final AppCompatTextView txtSecondary;

    protected PhoneNumberFieldBindingBase(Object _bindingComponent, View _root, int _localFieldCount
            , MaterialCardView cardView
            , CountryCodePicker countryCodePicker
            , AppCompatEditText edtPhoneNumber
            , AppCompatTextView txtPrimary
            , AppCompatTextView txtSecondary) {
        // Hands the component, root and observed-field count to ViewDataBinding before the views
        // are stored.
        super(_bindingComponent, _root, _localFieldCount);
        this.cardView = cardView;
        this.countryCodePicker = countryCodePicker;
        this.edtPhoneNumber = edtPhoneNumber;
        this.txtPrimary = txtPrimary;
        this.txtSecondary = txtSecondary;
    }

    @NonNull
    public static PhoneNumberFieldBindingBase inflate(@NonNull LayoutInflater inflater) {
        DataBindingUtil.getDefaultComponent();
        // Delegates with a null component.
        return inflate(inflater, null);
    }

    @NonNull
    public static PhoneNumberFieldBindingBase inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and no attach, so the root has no parent layout params. A
        // binding of another type for this layout would fail the cast with a ClassCastException.
        return (PhoneNumberFieldBindingBase) ViewDataBinding.inflateInternal(inflater, resources.LayoutRes.item_field_phone_number, null, false, component);
    }
}
