package app.ui.binding;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import resources.LayoutRes;

/**
 * The part of the data-binding mapper that covers the checkout's layouts (the plan sheet, the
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
            default: return 0;
        }
    }

    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }
}
