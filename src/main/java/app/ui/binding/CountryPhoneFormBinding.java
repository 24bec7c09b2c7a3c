package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputLayout;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;

/**
 * Data binding base for the country and phone form; the subclass must supply all ten views in this
 * parameter order. The edit fields and the state list are named after their view ids (edt_email,
 * edt_name, edt_phone_number, state_actv), as the checkout's billing form reads them.
 */
public abstract class CountryPhoneFormBinding extends ViewDataBinding {

    @NonNull
    public final CountryCodePicker countryCodePicker;

    @NonNull
    public final AppCompatEditText edtEmail;

    @NonNull
    public final AppCompatEditText edtName;

    @NonNull
    public final AppCompatEditText edtPhoneNumber;

    @NonNull
    public final LinearLayoutCompat formLayout;

    @NonNull
    public final MaterialCardView cardView;

    @NonNull
    public final AppCompatAutoCompleteTextView stateActv;

    @NonNull
    public final TextInputLayout inputLayout;

    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final AppCompatTextView subtitleText;

    /**
     * Parameter order must match the subclass's casts, or views land in the wrong fields.
     */
    protected CountryPhoneFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
        CountryCodePicker countryCodePicker, AppCompatEditText edtEmail,
        AppCompatEditText edtName, AppCompatEditText edtPhoneNumber,
        LinearLayoutCompat formLayout, MaterialCardView cardView,
        AppCompatAutoCompleteTextView stateActv, TextInputLayout inputLayout,
        AppCompatTextView titleText, AppCompatTextView subtitleText) {
        // The base class is set up before any field is assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.countryCodePicker = countryCodePicker;
        this.edtEmail = edtEmail;
        this.edtName = edtName;
        this.edtPhoneNumber = edtPhoneNumber;
        this.formLayout = formLayout;
        this.cardView = cardView;
        this.stateActv = stateActv;
        this.inputLayout = inputLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }
}
