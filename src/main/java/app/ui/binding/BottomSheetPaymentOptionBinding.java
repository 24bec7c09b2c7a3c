/*
 * Holds typed references to every view of the bottomsheet_payment_option layout, each fixed once
 * by the constructor, plus a view model slot that a concrete subclass fills through setViewModel.
 * Callers get an instance from either inflate overload. Both end in
 * ViewDataBinding.inflateInternal, so the object returned is whatever concrete binding the data
 * binding library maps to that layout, and that object supplies setViewModel.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import resources.LayoutRes;
import app.viewmodel.LiveClassControlViewModel;

public abstract class BottomSheetPaymentOptionBinding extends ViewDataBinding {

    /**
     * Protected so the concrete subclass can store what setViewModel receives and read it when it
     * binds; it has no initializer here, so it stays null until a subclass assigns it.
     */
    protected LiveClassControlViewModel viewModel;

    /**
     * Filled from its own constructor argument, not from _root, which only goes to the superclass.
     */
    public final View root;

    public final MaterialButton payButton;

    public final ConstraintLayout cardOption;

    public final ConstraintLayout walletOption;

    public final ConstraintLayout netBankingOption;

    public final MaterialCardView cardContainer;

    public final MaterialCardView walletContainer;

    public final ImageView icon;

    public final AppCompatRadioButton cardRadio;

    public final AppCompatRadioButton walletRadio;

    public final TextView titleText;

    public final TextView subtitleText;

    public final TextView priceText;

    public final TextView discountText;

    public final TextView nameText;

    public final TextView descriptionText;

    public final TextView timeText;

    public final TextView statusText;

    public final TextView saveAmountText;

    public final TextView labelText;

    public final View divider;

    public final View separator;

    /**
     * The first three arguments belong to ViewDataBinding: the binding component, the inflated
     * root and the number of observable slots the subclass tracks. The remaining views are matched
     * by position, and many share a type, such as ten TextViews in a row. A subclass that swaps
     * two of them still compiles but fills the wrong fields.
     */
    protected BottomSheetPaymentOptionBinding(Object _bindingComponent, View _root,
            int _localFieldCount, View root, MaterialButton payButton,
            ConstraintLayout cardOption, ConstraintLayout walletOption,
            ConstraintLayout netBankingOption, MaterialCardView cardContainer,
            MaterialCardView walletContainer, ImageView icon,
            AppCompatRadioButton cardRadio, AppCompatRadioButton walletRadio, TextView titleText,
            TextView subtitleText, TextView priceText, TextView discountText, TextView nameText,
            TextView descriptionText, TextView timeText, TextView statusText, TextView saveAmountText,
            TextView labelText, View divider, View separator) {
        super(_bindingComponent, _root, _localFieldCount);

        this.root = root;
        this.payButton = payButton;
        this.cardOption = cardOption;
        this.walletOption = walletOption;
        this.netBankingOption = netBankingOption;
        this.cardContainer = cardContainer;
        this.walletContainer = walletContainer;
        this.icon = icon;
        this.cardRadio = cardRadio;
        this.walletRadio = walletRadio;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.priceText = priceText;
        this.discountText = discountText;
        this.nameText = nameText;
        this.descriptionText = descriptionText;
        this.timeText = timeText;
        this.statusText = statusText;
        this.saveAmountText = saveAmountText;
        this.labelText = labelText;
        this.divider = divider;
        this.separator = separator;
    }

    public static BottomSheetPaymentOptionBinding inflate(LayoutInflater inflater,
            ViewGroup components, boolean attachToComponents) {
        DataBindingUtil.getDefaultComponent();
        // Delegates with a null component, leaving inflation, parent handling and attachment to
        // the four-argument overload.
        return inflate(inflater, components, attachToComponents,
                null);
    }

    public static BottomSheetPaymentOptionBinding inflate(LayoutInflater inflater,
            ViewGroup components, boolean attachToComponents,
            Object component) {
        // inflateInternal inflates the layout into components, attaching it only when
        // attachToComponents is true, and builds the binding for it. No cast is needed because
        // that library method is generic in its result type.
        return ViewDataBinding.inflateInternal(inflater,
                LayoutRes.bottomsheet_payment_option,
                components, attachToComponents, component);
    }

    /**
     * Has no body here. The object that inflate returns implements it, so a call on any instance
     * reaches the concrete implementation.
     */
    public abstract void setViewModel(LiveClassControlViewModel viewModel);

}
