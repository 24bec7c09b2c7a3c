/*
 * Abstract holder for a titled input field: a card, the text input inside it, an error text and a
 * title text, all fixed by the constructor. Inflation goes through
 * ViewDataBinding.inflateInternal, which looks up the binding class registered for
 * item_field_input_layout_billing_details; TitledFieldInputBinding in this package is one subclass
 * that fills these fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.R;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;

public abstract class FieldInputBillingDetailsBinding extends ViewDataBinding {
  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final TextInputEditText input;

  @NonNull
  public final AppCompatTextView error;

  @NonNull
  public final AppCompatTextView title;

  protected FieldInputBillingDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialCardView card, TextInputEditText input, AppCompatTextView error, AppCompatTextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.card = card;
    this.input = input;
    this.error = error;
    this.title = title;
  }

  @NonNull
  public static FieldInputBillingDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Reads the default component and passes it on below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FieldInputBillingDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated with no parent and attachToParent false, so no parent layout params are applied and
    // the caller adds the root itself; the cast holds only if the binding registered for this
    // layout extends this class.
    return (FieldInputBillingDetailsBinding) ViewDataBinding.inflateInternal(inflater,
        R.layout.item_field_input_layout_billing_details, null, false, component);
  }
}
