/*
 * Gives code typed access to 27 views through public final fields that are set once in the
 * constructor. A concrete subclass finds each view and passes it in. The binding component, root
 * view and local field count go straight to ViewDataBinding, and this class adds no lookups,
 * variables or binding logic of its own.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

/**
 * Abstract holder for the payment details fragment's views (fragment_payment_details): the sub
 * total, promo discount, applied coupon, wallet credits, gateway charges and payable total, the
 * pay button and the progress panel.
 */
public abstract class SwitchSettingsBinding extends ViewDataBinding {
  /**
   * Some fields are typed by widget class rather than by role: removePromoButton is a
   * LinearLayoutCompat and applyPromoButton an AppCompatTextView, so neither is a Button instance.
   */
  @NonNull
  public final MaterialButton payButton;

  @NonNull
  public final AppCompatTextView creditsValueText;

  @NonNull
  public final SwitchMaterial toggleSwitch;

  @NonNull
  public final AppCompatTextView creditRemarkText;

  @NonNull
  public final AppCompatImageButton editBillingButton;

  @NonNull
  public final LinearLayoutCompat removePromoButton;

  @NonNull
  public final LinearLayoutCompat pgChargesLayout;

  @NonNull
  public final LinearLayoutCompat creditsLayout;

  @NonNull
  public final LinearLayoutCompat discountLayout;

  @NonNull
  public final AppCompatTextView discountText;

  @NonNull
  public final AppCompatTextView discountLabel;

  @NonNull
  public final AppCompatTextView payableAmountLabel;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout promoCodeLayout;

  @NonNull
  public final RelativeLayout panelTwo;

  @NonNull
  public final AppCompatTextView subTotalLabel;

  @NonNull
  public final LinearLayoutCompat subTotalLayout;

  @NonNull
  public final AppCompatTextView subTotalText;

  @NonNull
  public final LinearLayout totalLayout;

  @NonNull
  public final AppCompatTextView totalText;

  /**
   * pgChargesText and pgChargesLabel are platform TextViews, unlike the AppCompatTextView text
   * fields around them.
   */
  @NonNull
  public final TextView pgChargesText;

  @NonNull
  public final TextView pgChargesLabel;

  @NonNull
  public final AppCompatTextView promoCodeText;

  @NonNull
  public final AppCompatTextView applyPromoButton;

  @NonNull
  public final AppCompatTextView promoCodeLabel;

  @NonNull
  public final AppCompatTextView promoDiscountText;

  @NonNull
  public final AppCompatTextView titleText;

  /**
   * The subclass's call must follow this parameter order exactly: thirteen parameters share the
   * AppCompatTextView type and five share LinearLayoutCompat, so a swap among them compiles but
   * binds the wrong view.
   */
  protected SwitchSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton payButton, AppCompatTextView creditsValueText,
      SwitchMaterial toggleSwitch, AppCompatTextView creditRemarkText,
      AppCompatImageButton editBillingButton, LinearLayoutCompat removePromoButton, LinearLayoutCompat pgChargesLayout,
      LinearLayoutCompat creditsLayout, LinearLayoutCompat discountLayout, AppCompatTextView discountText,
      AppCompatTextView discountLabel, AppCompatTextView payableAmountLabel,
      ProgressBar progressBar, RelativeLayout promoCodeLayout, RelativeLayout panelTwo,
      AppCompatTextView subTotalLabel, LinearLayoutCompat subTotalLayout,
      AppCompatTextView subTotalText, LinearLayout totalLayout, AppCompatTextView totalText,
      TextView pgChargesText, TextView pgChargesLabel, AppCompatTextView promoCodeText, AppCompatTextView applyPromoButton,
      AppCompatTextView promoCodeLabel, AppCompatTextView promoDiscountText, AppCompatTextView titleText) {
    // Java runs super first, so none of the fields below is set while ViewDataBinding's
    // constructor runs.
    super(_bindingComponent, _root, _localFieldCount);
    // Each reference is stored as given, with no null check, so the @NonNull annotations hold only
    // if the subclass passes views it found.
    this.payButton = payButton;
    this.creditsValueText = creditsValueText;
    this.toggleSwitch = toggleSwitch;
    this.creditRemarkText = creditRemarkText;
    this.editBillingButton = editBillingButton;
    this.removePromoButton = removePromoButton;
    this.pgChargesLayout = pgChargesLayout;
    this.creditsLayout = creditsLayout;
    this.discountLayout = discountLayout;
    this.discountText = discountText;
    this.discountLabel = discountLabel;
    this.payableAmountLabel = payableAmountLabel;
    this.progressBar = progressBar;
    this.promoCodeLayout = promoCodeLayout;
    this.panelTwo = panelTwo;
    this.subTotalLabel = subTotalLabel;
    this.subTotalLayout = subTotalLayout;
    this.subTotalText = subTotalText;
    this.totalLayout = totalLayout;
    this.totalText = totalText;
    this.pgChargesText = pgChargesText;
    this.pgChargesLabel = pgChargesLabel;
    this.promoCodeText = promoCodeText;
    this.applyPromoButton = applyPromoButton;
    this.promoCodeLabel = promoCodeLabel;
    this.promoDiscountText = promoDiscountText;
    this.titleText = titleText;
  }
}
