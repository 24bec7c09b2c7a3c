package app.ui.binding;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import resources.LayoutRes;

/**
 * The part of the data-binding mapper that covers the profile-field layouts a form adds per field
 * (the date field, the list pickers of the profile and billing forms), as a data-binding build
 * generates it; the app's mapper (androidx.databinding.DataBinderMapperImpl) adds it beside the
 * checkout's.
 */
public class ProfileFieldBinderMapper extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId != LayoutRes.item_field_date && layoutId != LayoutRes.item_field_list_picker
                && layoutId != LayoutRes.item_field_list_picker_billing_details) {
            return null;
        }
        if (view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        if (layoutId == LayoutRes.item_field_date) return new ItemFieldDateImplBinding(component, view);
        if (layoutId == LayoutRes.item_field_list_picker) return new ItemFieldListPickerBindingImpl(component, view);
        return new AutoCompleteInputBinding(component, view);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) return 0;
        switch (tag) {
            case "layout/item_field_date_0": return LayoutRes.item_field_date;
            case "layout/item_field_list_picker_0": return LayoutRes.item_field_list_picker;
            case "layout/item_field_list_picker_billing_details_0": return LayoutRes.item_field_list_picker_billing_details;
            default: return 0;
        }
    }

    @Override
    public String convertBrIdToString(int localId) {
        // These layouts declare no variables.
        return null;
    }
}
