/*
 * Data binding base for the activity_report_block layout, holding five child views as final
 * fields. The one-argument inflate forwards to the two-argument one, which asks
 * ViewDataBinding.inflateInternal to inflate the layout and build its concrete subclass.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

public abstract class ActivityReportBlockBinding extends ViewDataBinding {
    @NonNull
    public final MaterialButton reportButton;

    @NonNull
    public final AppCompatImageButton closeButton;

    @NonNull
    public final RecyclerView reasonList;

    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final AppCompatTextView descriptionText;

    /**
     * The subclass passes the views in the declared field order; swapping two arguments of the
     * same type, such as the two text views, would still compile but put each view in the other's
     * field.
     */
    protected ActivityReportBlockBinding(@NonNull Object _bindingComponent,
            @NonNull View _root, int _localFieldCount, @NonNull MaterialButton reportButton,
            @NonNull AppCompatImageButton closeButton, @NonNull RecyclerView reasonList,
            @NonNull AppCompatTextView titleText, @NonNull AppCompatTextView descriptionText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.reportButton = reportButton;
        this.closeButton = closeButton;
        this.reasonList = reasonList;
        this.titleText = titleText;
        this.descriptionText = descriptionText;
    }

    @NonNull
    public static ActivityReportBlockBinding inflate(@NonNull LayoutInflater inflater) {
        // The overload below is called with the default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityReportBlockBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object bindingComponent) {
        // No parent is given and attachToParent is false, so the root comes back detached and
        // without parent layout params; inflateInternal's result is cast to this type.
        return (ActivityReportBlockBinding)ViewDataBinding.inflateInternal(inflater, resources.LayoutRes.activity_report_block, null, false, bindingComponent);
    }
}
