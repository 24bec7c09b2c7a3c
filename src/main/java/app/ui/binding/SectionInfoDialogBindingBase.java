/*
 * Declares the views of the section_info_dialog_fragment layout: a ConstraintLayout with a
 * barrier, fourteen text views and three separators. Subclasses pass the views to the constructor,
 * which stores them and forwards the component, root and observed-field count to ViewDataBinding.
 * The static inflate methods create the layout through inflateInternal and return the resulting
 * binding cast to this type. A binding of another type for this layout would fail that cast with a
 * ClassCastException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class SectionInfoDialogBindingBase extends ViewDataBinding {

    @NonNull
    public final Barrier barrier;
    @NonNull
    public final ConstraintLayout constraintLayout;
    /**
     * Fields are declared in text order (1, 10, 11 … 14, 2 … 9), while the constructor takes
     * infoText1 to infoText14 in numeric order.
     */
    @NonNull
    public final TextView infoText1;
    @NonNull
    public final TextView infoText10;
    @NonNull
    public final TextView infoText11;
    @NonNull
    public final TextView infoText12;
    @NonNull
    public final TextView infoText13;
    @NonNull
    public final TextView infoText14;
    @NonNull
    public final TextView infoText2;
    @NonNull
    public final TextView infoText3;
    @NonNull
    public final TextView infoText4;
    @NonNull
    public final TextView infoText5;
    @NonNull
    public final TextView infoText6;
    @NonNull
    public final TextView infoText7;
    @NonNull
    public final TextView infoText8;
    @NonNull
    public final TextView infoText9;
    /**
     * The three separators are plain View instances, with no text or image type assumed.
     */
    @NonNull
    public final View separator1;
    @NonNull
    public final View separator2;
    @NonNull
    public final View separator3;

    /**
     * Subclasses must match this parameter order: barrier, constraint layout, the fourteen texts
     * numbered 1 to 14, then the three separators.
     */
    protected SectionInfoDialogBindingBase(Object _bindingComponent, View _root, int _localFieldCount
            , Barrier barrier
            , ConstraintLayout constraintLayout
            , TextView infoText1
            , TextView infoText2
            , TextView infoText3
            , TextView infoText4
            , TextView infoText5
            , TextView infoText6
            , TextView infoText7
            , TextView infoText8
            , TextView infoText9
            , TextView infoText10
            , TextView infoText11
            , TextView infoText12
            , TextView infoText13
            , TextView infoText14
            , View separator1
            , View separator2
            , View separator3) {
        super(_bindingComponent, _root, _localFieldCount);
        this.barrier = barrier;
        this.constraintLayout = constraintLayout;
        this.infoText1 = infoText1;
        this.infoText2 = infoText2;
        this.infoText3 = infoText3;
        this.infoText4 = infoText4;
        this.infoText5 = infoText5;
        this.infoText6 = infoText6;
        this.infoText7 = infoText7;
        this.infoText8 = infoText8;
        this.infoText9 = infoText9;
        this.infoText10 = infoText10;
        this.infoText11 = infoText11;
        this.infoText12 = infoText12;
        this.infoText13 = infoText13;
        this.infoText14 = infoText14;
        this.separator1 = separator1;
        this.separator2 = separator2;
        this.separator3 = separator3;
    }

    @NonNull
    public static SectionInfoDialogBindingBase inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        DataBindingUtil.getDefaultComponent();
        // Delegates with no binding component.
        return inflate(inflater, root, attachToRoot, null);
    }

    @NonNull
    public static SectionInfoDialogBindingBase inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // root and attachToRoot are passed through unchanged, so the layout can be attached to the
        // given parent during inflation instead of afterwards.
        return (SectionInfoDialogBindingBase) ViewDataBinding.inflateInternal(inflater, resources.LayoutRes.section_info_dialog_fragment, root, attachToRoot, component);
    }
}
