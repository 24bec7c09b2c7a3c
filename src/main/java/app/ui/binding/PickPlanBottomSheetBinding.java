/*
 * Abstract data binding for the bottomsheet_pick_plan layout, holding its enroll button, bottom
 * frame, close button, plan name text, root RelativeLayout and pricing RecyclerView. Callers use
 * the three-argument inflate, which forwards to the deprecated four-argument form with a null
 * component. That form has ViewDataBinding.inflateInternal inflate the layout and return its
 * binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import res.LayoutRes;

public abstract class PickPlanBottomSheetBinding extends ViewDataBinding {

    @NonNull
    public final MaterialButton enrollButton;

    @NonNull
    public final FrameLayout frameBottom;

    @NonNull
    public final AppCompatImageButton closeButton;

    @NonNull
    public final AppCompatTextView planNameText;

    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final RecyclerView pricingList;

    /**
     * Each view is stored once in a public final field, so the subclass must pass the views in
     * exactly this order.
     */
    protected PickPlanBottomSheetBinding(Object _bindingComponent, View _root, int _localFieldCount,
        MaterialButton enrollButton, FrameLayout frameBottom, AppCompatImageButton closeButton,
        AppCompatTextView planNameText, RelativeLayout rootLayout, RecyclerView pricingList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.enrollButton = enrollButton;
        this.frameBottom = frameBottom;
        this.closeButton = closeButton;
        this.planNameText = planNameText;
        this.rootLayout = rootLayout;
        this.pricingList = pricingList;
    }

    @NonNull
    public static PickPlanBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // The returned default component is not used; a null component is passed below instead.
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, root, attachToRoot, null);
    }

    @NonNull
    @Deprecated
    public static PickPlanBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The generic argument only fixes the return type; the layout id decides which layout is
        // inflated and bound.
        return ViewDataBinding.<PickPlanBottomSheetBinding>inflateInternal(inflater, LayoutRes.bottomsheet_pick_plan, root, attachToRoot, component);
    }
}
