package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import resources.LayoutRes;

/**
 * Data-binding variant: the concrete subclass and view lookup come from the ViewDataBinding base, so this
 * class only declares the three views the layout exposes.
 */
public abstract class ItemFieldRadioGroupBinding extends ViewDataBinding {

    @NonNull
    public final RadioGroup radioGroup;

    @NonNull
    public final AppCompatTextView subtitleText;

    @NonNull
    public final AppCompatTextView titleText;

    protected ItemFieldRadioGroupBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RadioGroup radioGroup, AppCompatTextView subtitleText, AppCompatTextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.radioGroup = radioGroup;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
    }

    @NonNull
    public static ItemFieldRadioGroupBinding inflate(@NonNull LayoutInflater inflater) {
        // DataBindingUtil.getDefaultComponent() is called before delegating to the overload that takes a component.
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, null);
    }

    @NonNull
    public static ItemFieldRadioGroupBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflated with no parent and no attachment. The caller must add the root view itself, and
        // the result is cast to this abstract type.
        ItemFieldRadioGroupBinding binding = (ItemFieldRadioGroupBinding)ViewDataBinding.inflateInternal(inflater, LayoutRes.item_field_radio_group, null, false, component);
        return binding;
    }
}
