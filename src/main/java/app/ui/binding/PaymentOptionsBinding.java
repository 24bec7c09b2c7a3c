/*
 * Declares the typed view fields of a data-binding layout for choosing among three payment
 * options. Each option has its own row layout, radio button and text, and the screen also has a
 * summary text, a terms checkbox and a continue button. The class is abstract: a concrete subclass
 * finds the views and passes them in through the constructor, and the ViewDataBinding superclass
 * handles the rebinding machinery. No selection logic sits here; callers act on the exposed
 * fields.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

/**
 * The fields are final, so the views passed to the constructor stay bound for the whole life of
 * the instance.
 */
public abstract class PaymentOptionsBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView summaryText;

  @NonNull
  public final AppCompatCheckBox termsCheckBox;

  @NonNull
  public final MaterialButton continueButton;

  @NonNull
  public final LinearLayoutCompat firstOptionLayout;

  @NonNull
  public final LinearLayoutCompat secondOptionLayout;

  @NonNull
  public final AppCompatRadioButton firstRadioButton;

  @NonNull
  public final AppCompatRadioButton secondRadioButton;

  @NonNull
  public final AppCompatRadioButton thirdRadioButton;

  @NonNull
  public final AppCompatTextView firstOptionText;

  @NonNull
  public final AppCompatTextView secondOptionText;

  @NonNull
  public final AppCompatTextView thirdOptionText;

  @NonNull
  public final LinearLayoutCompat thirdOptionLayout;

  /**
   * The parameter order is not the field order: thirdOptionLayout comes right after
   * secondOptionLayout here but is declared last, so subclasses must pass arguments in this order.
   * _localFieldCount tells ViewDataBinding how many observable fields it tracks.
   */
  protected PaymentOptionsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView summaryText, AppCompatCheckBox termsCheckBox,
      MaterialButton continueButton, LinearLayoutCompat firstOptionLayout,
      LinearLayoutCompat secondOptionLayout, LinearLayoutCompat thirdOptionLayout,
      AppCompatRadioButton firstRadioButton, AppCompatRadioButton secondRadioButton,
      AppCompatRadioButton thirdRadioButton, AppCompatTextView firstOptionText,
      AppCompatTextView secondOptionText, AppCompatTextView thirdOptionText) {
    // The superclass must be set up first, with the binding component, the root and the field
    // count, before the view fields are stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.summaryText = summaryText;
    this.termsCheckBox = termsCheckBox;
    this.continueButton = continueButton;
    this.firstOptionLayout = firstOptionLayout;
    this.secondOptionLayout = secondOptionLayout;
    this.thirdOptionLayout = thirdOptionLayout;
    this.firstRadioButton = firstRadioButton;
    this.secondRadioButton = secondRadioButton;
    this.thirdRadioButton = thirdRadioButton;
    this.firstOptionText = firstOptionText;
    this.secondOptionText = secondOptionText;
    this.thirdOptionText = thirdOptionText;
  }
}
