/*
 * Declares typed fields for a custom-fields screen layout: a save button, a close button, two
 * linear sections, three text views and a nested ProgressLayoutBinding for an included toolbar.
 * The inflate overloads create the binding without a parent view, so the returned root is not
 * attached anywhere.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import resources.LayoutRes;

public abstract class CustomFieldsBinding extends ViewDataBinding {
    @NonNull
    public final MaterialButton saveButton;
    @NonNull
    public final AppCompatImageButton closeButton;
    @NonNull
    public final LinearLayoutCompat firstLayout;
    @NonNull
    public final LinearLayoutCompat secondLayout;
    /**
     * This is a nested binding, not a view; the included layout's views are reached through it.
     */
    @NonNull
    public final ProgressLayoutBinding toolbar;
    @NonNull
    public final AppCompatTextView titleText,labelText,hintText;

    protected CustomFieldsBinding(Object _bindingComponent, View _root, int _localFieldCount, MaterialButton saveButton, AppCompatImageButton closeButton, LinearLayoutCompat firstLayout, LinearLayoutCompat secondLayout, ProgressLayoutBinding toolbar, AppCompatTextView titleText, AppCompatTextView labelText,AppCompatTextView hintText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.saveButton = saveButton;
        this.closeButton = closeButton;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.toolbar = toolbar;
        this.titleText = titleText;
        this.labelText = labelText;
        this.hintText=hintText;
    }

    public static CustomFieldsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Passes a null root with attachToRoot false, so the layout's root attributes are not resolved
     * against any parent.
     */
    public static CustomFieldsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<CustomFieldsBinding>inflateInternal(inflater, LayoutRes.activity_custom_fields, null, false, component);
    }
}
