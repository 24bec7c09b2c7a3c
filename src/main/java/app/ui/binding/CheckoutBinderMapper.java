package app.ui.binding;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import resources.LayoutRes;

/**
 * The part of the data-binding mapper that covers the checkout's layouts (the billing and payment
 * steps with their form fields, the promo code and payment option sheets, the plan sheet, the
 * applied-promo dialog), as a data-binding build generates it; the app's mapper
 * (androidx.databinding.DataBinderMapperImpl) adds it beside the home screen's.
 */
public class CheckoutBinderMapper extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        if (layoutId == LayoutRes.bottomsheet_pick_plan) return new PickPlanBindingImpl(component, view);
        if (layoutId == LayoutRes.dialog_code_applied) return new DiscountContinueBinding(component, view);
        if (layoutId == LayoutRes.activity_billing_details_new) return new FrameLayoutBinding(component, view);
        if (layoutId == LayoutRes.fragment_billing_details) return new AddressFormBindingImpl(component, view);
        if (layoutId == LayoutRes.fragment_payment_details) return new BillingSummaryBinding(component, view);
        if (layoutId == LayoutRes.fragment_promo_codes) return new PromoCodeBindingImpl(component, view);
        if (layoutId == LayoutRes.bottomsheet_payment_option) return new PaymentOptionsBinding2(component, view);
        if (layoutId == LayoutRes.item_field_input_layout_billing_details) return new TitledFieldInputBinding(component, view);
        if (layoutId == LayoutRes.item_field_phone_number) return new PhoneInputBindingImpl(component, view);
        if (layoutId == LayoutRes.item_field_upload_image) return new UploadImageBinding(component, view);
        if (layoutId == LayoutRes.fragment_already_enrolled) return new ConfirmDialogBinding3(component, view);
        if (layoutId == LayoutRes.fragment_billing_details_checkout_v2) return new ProfileFormBinding(component, view);
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) return 0;
        switch (tag) {
            case "layout/bottomsheet_pick_plan_0": return LayoutRes.bottomsheet_pick_plan;
            case "layout/dialog_code_applied_0": return LayoutRes.dialog_code_applied;
            case "layout/activity_billing_details_new_0": return LayoutRes.activity_billing_details_new;
            case "layout/fragment_billing_details_0": return LayoutRes.fragment_billing_details;
            case "layout/fragment_payment_details_0": return LayoutRes.fragment_payment_details;
            case "layout/fragment_promo_codes_0": return LayoutRes.fragment_promo_codes;
            case "layout/bottomsheet_payment_option_0": return LayoutRes.bottomsheet_payment_option;
            case "layout/item_field_input_layout_billing_details_0": return LayoutRes.item_field_input_layout_billing_details;
            case "layout/item_field_phone_number_0": return LayoutRes.item_field_phone_number;
            case "layout/item_field_upload_image_0": return LayoutRes.item_field_upload_image;
            default: return 0;
        }
    }

    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }
}
